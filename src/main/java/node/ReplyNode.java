/*
 * A Serializable reply with the author's uid and nickname, save time, content, status, an attached
 * file URL, a skin id and the topic id it belongs to. Every field has a plain getter and setter
 * with no checks.
 */
package node;

import java.io.Serializable;

/**
 * 百科回复。
 */
public class ReplyNode implements Serializable {

	/**
	 * Fixed so serialized copies stay readable across compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private int uid;
	private String nickname;
	private long saveTime;
	private String content;
	private int status;
	private String fileUrl;
	/**
	 * skinId is a String here, while topicId is an int, the same as ProductNode's topicId.
	 */
	private String skinId;
	private int topicId;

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

	public long getSaveTime() {
		return saveTime;
	}

	public void setSaveTime(long saveTime) {
		this.saveTime = saveTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getSkinId() {
		return skinId;
	}

	public void setSkinId(String skinId) {
		this.skinId = skinId;
	}

	public int getTopicId() {
		return topicId;
	}

	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}
}
