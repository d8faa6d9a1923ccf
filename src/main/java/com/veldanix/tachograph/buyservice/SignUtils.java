/*
 * Signs a text with an RSA private key through java.security and returns the signature as one
 * Base64 string.
 */
package com.veldanix.tachograph.buyservice;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝订单 RSA 签名
 */
public class SignUtils {

	/**
	 * SHA1withRSA 签名；privateKey 为 Base64 的 PKCS#8 私钥，返回 Base64 签名，失败时为 null
	 */
	public static String sign(String content, String privateKey) {
		try {
			// The key text is Base64-decoded into bytes before KeyFactory reads them as a PKCS#8
			// key.
			PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(spec);
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP leaves out line breaks, so the signature is one line.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
