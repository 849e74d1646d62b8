/*
 * A product record kept under a user, with ids, score, two timestamps, a product name, review
 * text, the latest ReviewNode and a status. Unlike ReviewNode, it is not Serializable, and status
 * has only a setter.
 */
package node;

/**
 * 用户名下的产品记录。
 */
public class CommentNode {

	/**
	 * The ids are plain ints, with zero simply the unset default.
	 */
	private int commentid;
	private int pid;
	private int uid;
	private int auid;
	private int score;
	private long savetime;
	private long prodtime;
	private String prodname;
	private String review;
	/**
	 * The setter stores the given ReviewNode reference itself, so later edits to that object show
	 * through here.
	 */
	private ReviewNode lastReviewNode;
	private int status;

	public int getCommentid() {
		return commentid;
	}

	public void setCommentid(int commentid) {
		this.commentid = commentid;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getAuid() {
		return auid;
	}

	public void setAuid(int auid) {
		this.auid = auid;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public long getSavetime() {
		return savetime;
	}

	public void setSavetime(long savetime) {
		this.savetime = savetime;
	}

	public long getProdtime() {
		return prodtime;
	}

	public void setProdtime(long prodtime) {
		this.prodtime = prodtime;
	}

	public String getProdname() {
		return prodname;
	}

	public void setProdname(String prodname) {
		this.prodname = prodname;
	}

	public String getReview() {
		return review;
	}

	public void setReview(String review) {
		this.review = review;
	}

	public ReviewNode getLastReviewNode() {
		return lastReviewNode;
	}

	public void setLastReviewNode(ReviewNode lastReviewNode) {
		this.lastReviewNode = lastReviewNode;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
