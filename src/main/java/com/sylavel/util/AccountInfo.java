package com.sylavel.util;

/**
 * 记住的账号：address 为账号，userName 为其密码
 */
public final class AccountInfo {
	public String address;
	public String userName;
}
