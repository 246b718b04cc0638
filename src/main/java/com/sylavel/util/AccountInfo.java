package com.sylavel.util;

/**
 * 记住的账号：name 为账号，password 为其密码
 */
public final class AccountInfo {
	public String name;
	public String password;
}
