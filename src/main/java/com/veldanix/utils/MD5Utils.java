/*
 * Returns the MD5 of the bytes as 32 lowercase hex characters, or null if the digest fails.
 */
package com.veldanix.utils;

import java.security.MessageDigest;

/**
 * MD5 摘要
 */
public class MD5Utils {

	/** 小写十六进制的 MD5，失败时返回 null */
	public static String getMessageDigest(byte[] data) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(data);
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff stops negative bytes from sign-extending, so -1 prints as
				// "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
