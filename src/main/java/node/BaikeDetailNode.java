/*
 * Holds detail text and a class id; isNull treats a null or empty detail as absent.
 */
package node;

/**
 * 百科详情。
 */
public class BaikeDetailNode {

	private String detail;
	private int classID;

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setClassID(int classID) {
		this.classID = classID;
	}

	public boolean isNull() {
		return detail == null || detail.length() == 0;
	}
}
