/*
 * Holds the three colon-separated parts of a category line (key, value and items) as separate
 * strings; no parsing happens here.
 */
package node;

/**
 * 分类行 "key:value:items"。
 */
public class TinyKeyValue {

	private String key;
	private String value;
	private String items;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getItems() {
		return items;
	}

	public void setItems(String items) {
		this.items = items;
	}
}
