/*
 * A Serializable category with an id, name and tag; CategorySubAdapter shows getName in each grid
 * cell. colorId can be set but has no getter.
 */
package node;

import java.io.Serializable;

/**
 * 产品分类。
 */
public class CategoryNode implements Serializable {

	/**
	 * Fixed so serialized copies stay readable.
	 */
	private static final long serialVersionUID = 1L;

	private int catId;
	private String name;
	private String tag;
	private int colorId;

	public int getCatId() {
		return catId;
	}

	public void setCatId(int catId) {
		this.catId = catId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setColorId(int colorId) {
		this.colorId = colorId;
	}
}
