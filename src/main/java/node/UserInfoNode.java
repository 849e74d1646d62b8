/*
 * Mutable profile of the signed-in account, returned by the application object and read and
 * written through plain getters and setters. It holds identity (uid, account, token, platform),
 * device and city codes, profile choices stored as ids, cover and avatar data, and free text such
 * as the nickname, skin intro and signature. No setter validates its input, so callers must keep
 * these values consistent themselves.
 */
package node;

/**
 * 当前帐号的资料。
 */
public class UserInfoNode {

	/**
	 * Zero means no account is signed in. The account tests reset it to 0 to sign out locally,
	 * expect a positive value after register or login, and expect 0 again after log off.
	 */
	private int uid;
	private String nickname;
	private String account;
	/**
	 * The account tests expect it to become an empty string, not null, after log off.
	 */
	private String token;
	private String deviceCode;
	private String cityCode;
	private int ageId;
	private String skinId;
	private int kongqiId;
	private int costId;
	private int coverId;
	private String localCoverID;
	private int genderId;
	/**
	 * An int flag rather than a boolean; the avatar test expects it to become 1 once an avatar has
	 * been uploaded.
	 */
	private int hasAvatar;
	private String skinIntro;
	/**
	 * Sign-in source: the account tests expect 0 after email login, 1 after Weibo sign-in and 2
	 * after QQ sign-in.
	 */
	private int platform;
	private String signature;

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

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getDeviceCode() {
		return deviceCode;
	}

	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public int getAgeId() {
		return ageId;
	}

	public void setAgeId(int ageId) {
		this.ageId = ageId;
	}

	public String getSkinId() {
		return skinId;
	}

	public void setSkinId(String skinId) {
		this.skinId = skinId;
	}

	public int getKongqiId() {
		return kongqiId;
	}

	public void setKongqiId(int kongqiId) {
		this.kongqiId = kongqiId;
	}

	public int getCostId() {
		return costId;
	}

	public void setCostId(int costId) {
		this.costId = costId;
	}

	public int getCoverId() {
		return coverId;
	}

	public void setCoverId(int coverId) {
		this.coverId = coverId;
	}

	public String getLocalCoverID() {
		return localCoverID;
	}

	public void setLocalCoverID(String localCoverID) {
		this.localCoverID = localCoverID;
	}

	public int getGenderId() {
		return genderId;
	}

	public void setGenderId(int genderId) {
		this.genderId = genderId;
	}

	public int getHasAvatar() {
		return hasAvatar;
	}

	public void setHasAvatar(int hasAvatar) {
		this.hasAvatar = hasAvatar;
	}

	public String getSkinIntro() {
		return skinIntro;
	}

	public void setSkinIntro(String skinIntro) {
		this.skinIntro = skinIntro;
	}

	public int getPlatform() {
		return platform;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}
}
