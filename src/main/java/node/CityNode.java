/*
 * A city record. nameSort and cityName can only be set, while zipCode and index can also be read
 * back; nothing is validated.
 */
package node;

/**
 * 城市。
 */
public class CityNode {

	private String nameSort;
	private String cityName;
	private String zipCode;
	private String index;

	public void setNameSort(String nameSort) {
		this.nameSort = nameSort;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}
}
