/*
 * Serializable value object for one product review taken from a third party. It holds the reviewer
 * nickname, review text, an integer score, skin id, a time string, the review id and an age id.
 * All values are set and read through plain accessors, with no validation.
 */
package node;

import java.io.Serializable;

/**
 * 第三方产品评论。
 */
public class ThirdProdReviewNode implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable after compatible field changes; changing it
	 * makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String nickname;
	private String reviewCont;
	private int score;
	private String skinId;
	private String time;
	private int reviewId;
	private String ageId;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getReviewCont() {
		return reviewCont;
	}

	public void setReviewCont(String reviewCont) {
		this.reviewCont = reviewCont;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getSkinId() {
		return skinId;
	}

	public void setSkinId(String skinId) {
		this.skinId = skinId;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setReviewId(int reviewId) {
		this.reviewId = reviewId;
	}

	public void setAgeId(String ageId) {
		this.ageId = ageId;
	}
}
