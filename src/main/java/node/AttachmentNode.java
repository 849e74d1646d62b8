/*
 * A Serializable diary image holding a type, a remote URL, a local file path and a description.
 * Its plain accessors perform no checks.
 */
package node;

import java.io.Serializable;

/**
 * 日记附件(图片)。
 */
public class AttachmentNode implements Serializable {

	/**
	 * A fixed serialVersionUID keeps stored copies readable as long as field changes stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private int type;
	private String webUrl;
	private String localFilePath;
	private String description;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	public String getLocalFilePath() {
		return localFilePath;
	}

	public void setLocalFilePath(String localFilePath) {
		this.localFilePath = localFilePath;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
