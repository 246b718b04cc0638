/*
 * Builds the comma-separated parameter strings sent with register and login requests. Plain values
 * go through ActivityUtil.toURLEncoded, while confidential values are RSA-encrypted with the
 * embedded public key, Base64-encoded and then URL-encoded. join can append an MD5 signature.
 * getRegisterAndLoginParams and getPhoneRegistParams collect fields in positional order before
 * joining, while getEncryptedParams joins first and then encrypts the whole string once.
 */
package com.sylavel.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;

/**
 * 请求参数加密：按位置以逗号连接，机密值用服务器公钥 RSA 加密，服务器按位置读取
 */
public final class RsaEncryptor {

	private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAry++3jBPdbfwMocE2BJ9B90YhJRP6hxad3ntIu2RS0plL8lAPjdnoOUS3Lka1bUkSEMsYG7cEKm0wReuxjMTi6cflMcmfn5BPp1g/7Ce+NNABRx44EvB+lV8YqPp/zUXbBAFVEAD64IaAQooKAzdXL4cd5Yy5cQA0Nabvpvnp/bEg/NWJ/5dx/OQJJDanR1Nlnx92r5abt9oanaPhDwzhzuUm0Nv/tezgovFI7WgBgMF5tBtU8RuDSOoJyayMzjwHaoXClYQq/H6zgBA4qur9jRTZXW75i/F+KX8E3BslTMkHsuVw91YWwYPqTPK/7xGUTVfNLk9nXLz1mAWNTIPrQIDAQAB";

	/**
	 * Used only as extra input to the MD5 signature and never written into the output string.
	 */
	private static final String SIGN_SALT = "SIGN_SALT_PLACEHOLDER";

	/**
	 * head 与 tail 的值 URL 编码，secret 的值逐个加密；sign 为 true 时末尾加上签名
	 */
	public static String getRegisterAndLoginParams(String[] head, String[] secret, String[] tail, boolean sign) {
		// A null array adds no fields, so every field after it moves forward in the result.
		List<String> parts = new ArrayList<String>();
		addEncoded(parts, head);
		addEncrypted(parts, secret);
		addEncoded(parts, tail);
		return join(parts, sign);
	}

	/**
	 * 手机注册：secret 加密，tail 与短信验证的 token 依次在后
	 */
	public static String getPhoneRegistParams(String[] secret, String[] tail, String token, boolean sign) {
		List<String> parts = new ArrayList<String>();
		addEncrypted(parts, secret);
		addEncoded(parts, tail);
		parts.add(ActivityUtil.toURLEncoded(token));
		return join(parts, sign);
	}

	/**
	 * 所有值以逗号连接后一起加密
	 */
	public static String getEncryptedParams(String[] values) {
		StringBuilder plain = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				plain.append(",");
			}
			plain.append(ActivityUtil.toURLEncoded(values[i]));
		}
		// Unlike the other builders, this returns bare Base64 with no signature and no URL
		// encoding of the ciphertext. An empty array encrypts the empty string.
		return encrypt(plain.toString());
	}

	private static void addEncoded(List<String> parts, String[] values) {
		if (values != null) {
			for (String value : values) {
				parts.add(ActivityUtil.toURLEncoded(value));
			}
		}
	}

	private static void addEncrypted(List<String> parts, String[] values) {
		if (values != null) {
			for (String value : values) {
				// A null secret is encrypted as the empty string.
				parts.add(ActivityUtil.toURLEncoded(encrypt(value == null ? "" : value)));
			}
		}
	}

	private static String join(List<String> parts, boolean sign) {
		StringBuilder param = new StringBuilder();
		for (int i = 0; i < parts.size(); i++) {
			if (i > 0) {
				param.append(",");
			}
			param.append(parts.get(i));
		}
		if (sign) {
			// The signature covers the joined fields exactly as sent, commas included. For parts a
			// and b it is the MD5 of "a,b" followed by SIGN_SALT, and the result becomes "a,b,"
			// followed by that hash.
			String md5 = ActivityUtil.getMD5(param + SIGN_SALT);
			param.append(",").append(md5);
		}
		return param.toString();
	}

	private static String encrypt(String plain) {
		try {
			// The key is parsed again from PUBLIC_KEY, an X.509 SubjectPublicKeyInfo encoding, on
			// every call.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
			// PKCS#1 v1.5 padding is randomized, so encrypting the same text twice gives different
			// ciphertexts. One doFinal encrypts a single block, so input longer than the key's
			// block limit fails.
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			// NO_WRAP keeps the Base64 on one line, with no line breaks inside a field.
			return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			// Every failure, from key parsing to an oversized input, reaches the caller as an
			// unchecked IllegalStateException.
			throw new IllegalStateException("RSA encrypt failed", e);
		}
	}
}
