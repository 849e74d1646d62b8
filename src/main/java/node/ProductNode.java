/*
 * A Serializable product with counters, score data, a list of ReviewNode, a ScoreNode, a list of
 * ThirdProdReviewNode and the current user's own ReviewNode. Serializing it writes every nested
 * object as well, so each list and element type must also be Serializable; ReviewNode and
 * ScoreNode are. The accessors store and return references without copying them.
 */
package node;

import java.io.Serializable;
import java.util.List;

/**
 * 产品及其评论、评分。
 */
public class ProductNode implements Serializable {

	/**
	 * Fixed so serialized copies stay readable across compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private int prodId;
	private int uid;
	/**
	 * aUid is separate from uid; both are plain ints, and nothing here relates them.
	 */
	private int aUid;
	private String title;
	/**
	 * Price is a plain int; this class applies no unit or scale.
	 */
	private int price;
	private long saveTime;
	private String buyUrl;
	private String details;
	private String category;
	private String secondId;
	/**
	 * skinList and ageList are kept as raw strings and are not split into lists.
	 */
	private String skinList;
	private String ageList;
	/**
	 * The counters are stored as given; nothing here keeps them in step with the sizes of
	 * reviewNodes or thirdNodeList.
	 */
	private int chatNum;
	private int reviewNum;
	private int subjectNum;
	private int usedNum;
	private int usingNum;
	private int wishNum;
	private int topicId;
	/**
	 * score can be set but this class never reads it back.
	 */
	private int score;
	private List<ReviewNode> reviewNodes;
	private ScoreNode scoreNode;
	private List<ThirdProdReviewNode> thirdNodeList;
	/**
	 * The current user's own review, kept apart from reviewNodes; it is null when not set.
	 */
	private ReviewNode userStatus;

	public int getProdId() {
		return prodId;
	}

	public void setProdId(int prodId) {
		this.prodId = prodId;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getaUid() {
		return aUid;
	}

	public void setaUid(int aUid) {
		this.aUid = aUid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public long getSaveTime() {
		return saveTime;
	}

	public void setSaveTime(long saveTime) {
		this.saveTime = saveTime;
	}

	public String getBuyUrl() {
		return buyUrl;
	}

	public void setBuyUrl(String buyUrl) {
		this.buyUrl = buyUrl;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getSecondId() {
		return secondId;
	}

	public void setSecondId(String secondId) {
		this.secondId = secondId;
	}

	public String getSkinList() {
		return skinList;
	}

	public void setSkinList(String skinList) {
		this.skinList = skinList;
	}

	public String getAgeList() {
		return ageList;
	}

	public void setAgeList(String ageList) {
		this.ageList = ageList;
	}

	public int getChatNum() {
		return chatNum;
	}

	public void setChatNum(int chatNum) {
		this.chatNum = chatNum;
	}

	public int getReviewNum() {
		return reviewNum;
	}

	public void setReviewNum(int reviewNum) {
		this.reviewNum = reviewNum;
	}

	public int getSubjectNum() {
		return subjectNum;
	}

	public void setSubjectNum(int subjectNum) {
		this.subjectNum = subjectNum;
	}

	public int getUsedNum() {
		return usedNum;
	}

	public void setUsedNum(int usedNum) {
		this.usedNum = usedNum;
	}

	public int getUsingNum() {
		return usingNum;
	}

	public void setUsingNum(int usingNum) {
		this.usingNum = usingNum;
	}

	public int getWishNum() {
		return wishNum;
	}

	public void setWishNum(int wishNum) {
		this.wishNum = wishNum;
	}

	public int getTopicId() {
		return topicId;
	}

	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}

	public void setScore(int score) {
		this.score = score;
	}

	/**
	 * Returns the same list passed to setReviewNodes, so changes made through either reference are
	 * shared.
	 */
	public List<ReviewNode> getReviewNodes() {
		return reviewNodes;
	}

	public void setReviewNodes(List<ReviewNode> reviewNodes) {
		this.reviewNodes = reviewNodes;
	}

	public ScoreNode getScoreNode() {
		return scoreNode;
	}

	public void setScoreNode(ScoreNode scoreNode) {
		this.scoreNode = scoreNode;
	}

	public List<ThirdProdReviewNode> getThirdNodeList() {
		return thirdNodeList;
	}

	public void setThirdNodeList(List<ThirdProdReviewNode> thirdNodeList) {
		this.thirdNodeList = thirdNodeList;
	}

	public ReviewNode getUserStatus() {
		return userStatus;
	}

	public void setUserStatus(ReviewNode userStatus) {
		this.userStatus = userStatus;
	}

	/**
	 * The count comes from the list, not from a stored counter: null gives 0, and a list of three
	 * gives 3.
	 */
	public int getThirdNum() {
		return thirdNodeList != null ? thirdNodeList.size() : 0;
	}
}
