/*
 * A Serializable encyclopedia entry with an id, a display name, a category, class, icon and image
 * numbers, a selected flag and a tag. The accessors only store and return values.
 */
package node;

import java.io.Serializable;

/**
 * 百科条目。
 */
public class BaikeNode implements Serializable {

	/**
	 * Fixed so serialized copies survive compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * baikeID is a String, while classID, iconID and imageRes are ints.
	 */
	private String baikeID;
	private String skinShowName;
	private String category;
	private int classID;
	private int iconID;
	private int imageRes;
	/**
	 * The field is not transient, so the selected state is serialized together with the entry
	 * data.
	 */
	private boolean selected;
	private String skinTag;

	public String getBaikeID() {
		return baikeID;
	}

	public void setBaikeID(String baikeID) {
		this.baikeID = baikeID;
	}

	public String getSkinShowName() {
		return skinShowName;
	}

	public void setSkinShowName(String skinShowName) {
		this.skinShowName = skinShowName;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public int getClassID() {
		return classID;
	}

	public void setClassID(int classID) {
		this.classID = classID;
	}

	public int getIconID() {
		return iconID;
	}

	public void setIconID(int iconID) {
		this.iconID = iconID;
	}

	public int getImageRes() {
		return imageRes;
	}

	public void setImageRes(int imageRes) {
		this.imageRes = imageRes;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getSkinTag() {
		return skinTag;
	}

	public void setSkinTag(String skinTag) {
		this.skinTag = skinTag;
	}
}
