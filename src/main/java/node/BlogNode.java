/*
 * A Serializable post with an id, title, abbre, cover URL, time, body text, id strings and status.
 * auid, catId, pid, nickname and sourceType have setters but no getters. Outside code can write
 * those fields, but only serialization carries them back out.
 */
package node;

import java.io.Serializable;

/**
 * 一篇囧事(贴士)。
 */
public class BlogNode implements Serializable {

	/**
	 * Fixed so cached copies stay readable across compatible changes.
	 */
	private static final long serialVersionUID = 1L;

	private int blogId;
	private String title;
	private String abbre;
	private String coverUrl;
	/**
	 * Stored as a raw long; this class converts no units.
	 */
	private long time;
	private String details;
	/**
	 * Both id lists stay raw strings; nothing here splits or parses them.
	 */
	private String ids;
	private String tagIds;
	private int status;
	private int auid;
	private int catId;
	private int pid;
	private String nickname;
	private int sourceType;

	public int getBlogId() {
		return blogId;
	}

	public void setBlogId(int blogId) {
		this.blogId = blogId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAbbre() {
		return abbre;
	}

	public void setAbbre(String abbre) {
		this.abbre = abbre;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getIds() {
		return ids;
	}

	public void setIds(String ids) {
		this.ids = ids;
	}

	public String getTagIds() {
		return tagIds;
	}

	public void setTagIds(String tagIds) {
		this.tagIds = tagIds;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setAuid(int auid) {
		this.auid = auid;
	}

	public void setCatId(int catId) {
		this.catId = catId;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}
}
