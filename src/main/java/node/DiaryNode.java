/*
 * A diary post with the author's uid and nickname, content, save time, agree count, an optional
 * AttachmentNode, a plaza id and a skin id. Every field has a plain getter and setter.
 */
package node;

/**
 * 一篇日记(漂流瓶)。
 */
public class DiaryNode {

	/**
	 * Only AttachmentNode, not DiaryNode, implements Serializable, so a DiaryNode cannot be passed
	 * to CacheData.saveSerializedObject.
	 */
	private int diaryId;
	private int uid;
	private String nickname;
	private String content;
	private long savetime;
	private int agreeNum;
	/**
	 * Holds the reference passed in; null means no attachment has been set.
	 */
	private AttachmentNode attachment;
	private int plazaID;
	private String skinID;

	public int getDiaryId() {
		return diaryId;
	}

	public void setDiaryId(int diaryId) {
		this.diaryId = diaryId;
	}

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getSavetime() {
		return savetime;
	}

	public void setSavetime(long savetime) {
		this.savetime = savetime;
	}

	public int getAgreeNum() {
		return agreeNum;
	}

	public void setAgreeNum(int agreeNum) {
		this.agreeNum = agreeNum;
	}

	public AttachmentNode getAttachment() {
		return attachment;
	}

	public void setAttachment(AttachmentNode attachment) {
		this.attachment = attachment;
	}

	public int getPlazaID() {
		return plazaID;
	}

	public void setPlazaID(int plazaID) {
		this.plazaID = plazaID;
	}

	public String getSkinID() {
		return skinID;
	}

	public void setSkinID(String skinID) {
		this.skinID = skinID;
	}
}
