/*
 * A plain data holder for a user profile: thirteen string fields, each read and written only
 * through its getter and setter. Setters store whatever they are given with no checks, so any
 * field may be null, and values such as birthday, sex or mobile number are kept as free text
 * rather than parsed. The class defines no equals or hashCode, so two accounts with the same field
 * values still compare unequal.
 */
package com.renraro.seed.diary.model;

/**
 * 用户资料模型
 */
public class Account {

	/**用户名*/
	private String username;
	/**真实姓名*/
	private String realname;
	/**性别*/
	private String sex;
	/**生日*/
	private String birthday;
	/**邮箱*/
	private String email;
	/**城市*/
	private String city;
	/**手机号*/
	private String mobileno;
	/**职业*/
	private String position;
	/**爱好*/
	private String hobby;
	/**QQ*/
	private String qq;
	/**微信*/
	private String microqq;
	/**签名*/
	private String signing;
	/**头像地址*/
	private String userImageUrl;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	/**
	 * No date format is enforced, so code reading the birthday must handle any text or null.
	 */
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getMobileno() {
		return mobileno;
	}

	public void setMobileno(String mobileno) {
		this.mobileno = mobileno;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getHobby() {
		return hobby;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getMicroqq() {
		return microqq;
	}

	public void setMicroqq(String microqq) {
		this.microqq = microqq;
	}

	public String getSigning() {
		return signing;
	}

	public void setSigning(String signing) {
		this.signing = signing;
	}

	public String getUserImageUrl() {
		return userImageUrl;
	}

	/**
	 * Kept only as a string; nothing here loads or checks it.
	 */
	public void setUserImageUrl(String userImageUrl) {
		this.userImageUrl = userImageUrl;
	}
}
