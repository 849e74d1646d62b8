/*
 * A Serializable product review with the author, text, save time, score, skin id, status and
 * review id. It also has ageId and productId, which can be set but not read back. ProductNode
 * keeps lists of these, and CommentNode holds its latest one.
 */
package node;

import java.io.Serializable;

/**
 * 一条产品评论。
 */
public class ReviewNode implements Serializable {

	/**
	 * Fixed so serialized copies stay readable across compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private int uid;
	private String nickname;
	private String review;
	private long saveTime;
	/**
	 * The score is stored as given; no range is enforced here.
	 */
	private int score;
	private String skinId;
	private int status;
	private int reviewId;
	/**
	 * ageId is an int here, unlike the String ids in CustTestNode.
	 */
	private int ageId;
	private int productId;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getReview() {
		return review;
	}

	public void setReview(String review) {
		this.review = review;
	}

	public long getSaveTime() {
		return saveTime;
	}

	public void setSaveTime(long saveTime) {
		this.saveTime = saveTime;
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

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getReviewId() {
		return reviewId;
	}

	public void setReviewId(int reviewId) {
		this.reviewId = reviewId;
	}

	public void setAgeId(int ageId) {
		this.ageId = ageId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}
}
