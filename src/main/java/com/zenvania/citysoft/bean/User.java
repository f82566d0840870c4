/*
 * Plain holder for the logged-in user's profile: login name, password, display name, icon, contact
 * fields and permission. All values are strings, with one getter and one setter each and no
 * checks. It is not declared Serializable.
 */
package com.zenvania.citysoft.bean;

/**
 * 当前登录用户的基本信息（GET_BASIC_INFO 返回的 body）
 */
public class User {
	
	private String loginName;
	/**
	 * The getter and setter keep this field's spelling as it stands.
	 */
	private String passwrod;
	private String name;
	private String icon;
	private String sex;
	private String address;
	private String tel;
	private String mail;
	private String phone;
	private String wechat;
	private String qq;
	/**
	 * Held as a plain string; nothing in this class interprets its value.
	 */
	private String permission;
	
	/**
	 * Each getter returns the field as last set, which is null until its setter is called.
	 */
	public String getLoginName() {
		return loginName;
	}
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
	public String getPasswrod() {
		return passwrod;
	}
	public void setPasswrod(String passwrod) {
		this.passwrod = passwrod;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getMail() {
		return mail;
	}
	public void setMail(String mail) {
		this.mail = mail;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getWechat() {
		return wechat;
	}
	public void setWechat(String wechat) {
		this.wechat = wechat;
	}
	public String getQq() {
		return qq;
	}
	public void setQq(String qq) {
		this.qq = qq;
	}
	public String getPermission() {
		return permission;
	}
	public void setPermission(String permission) {
		this.permission = permission;
	}

}
