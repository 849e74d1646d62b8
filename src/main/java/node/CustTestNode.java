/*
 * A daily test question with its ids, all kept as Strings. ageId and visible can be set but not
 * read back, and visible starts as false.
 */
package node;

/**
 * 每日测试题。
 */
public class CustTestNode {

	/**
	 * Because these ids are Strings, comparisons must use equals rather than ==.
	 */
	private String id;
	private String placeId;
	private String question;
	private String effectId;
	private String secondId;
	private String ageId;
	private boolean visible;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPlaceId() {
		return placeId;
	}

	public void setPlaceId(String placeId) {
		this.placeId = placeId;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getEffectId() {
		return effectId;
	}

	public void setEffectId(String effectId) {
		this.effectId = effectId;
	}

	public String getSecondId() {
		return secondId;
	}

	public void setSecondId(String secondId) {
		this.secondId = secondId;
	}

	public void setAgeId(String ageId) {
		this.ageId = ageId;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
