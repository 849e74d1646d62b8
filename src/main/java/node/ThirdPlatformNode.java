/*
 * Plain mutable holder for one third-party account sign-in. It carries the platform-side uid and
 * token, the nickname and signs text, a platform number and an expires value together through
 * setters and getters. Nothing is checked, so any field stays null or zero until it is set.
 */
package node;

/**
 * 第三方平台帐号信息。
 */
public class ThirdPlatformNode {

	private String uid;
	private String token;
	private String nickname;
	private String signs;
	private int platform;
	private long expires;
	private String avatarUrl;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSigns() {
		return signs;
	}

	public void setSigns(String signs) {
		this.signs = signs;
	}

	public int getPlatform() {
		return platform;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}

	public long getExpires() {
		return expires;
	}

	public void setExpires(long expires) {
		this.expires = expires;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}
}
