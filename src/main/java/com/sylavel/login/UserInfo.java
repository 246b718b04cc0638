/*
 * Holds the uid and token reported to the game on login; the four-argument constructor keeps only
 * uid and token.
 */
package com.sylavel.login;

public class UserInfo {

	private String uid;// 用户账号标识
	private String token;// 用户账号token

	public UserInfo() {

	}

	public UserInfo(String uid, String timestamp, String token, String username) {
		this.uid = uid;
		this.token = token;
	}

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

}
