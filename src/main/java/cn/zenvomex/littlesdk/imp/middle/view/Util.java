/*
 * Helpers for the registration and login requests: Encrypt turns a JSON payload into an
 * AES-encrypted, Base64 and URL-encoded string for a query parameter, deriving its key and IV by
 * hashing two constant strings; matches checks account and password characters; getLocalIpAddress
 * supplies the device address sent with login.
 */
package cn.zenvomex.littlesdk.imp.middle.view;

import android.annotation.SuppressLint;
import android.util.Base64;

import cn.zenvomex.littlesdk.imp.middle.common.Constants;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Util {

	/**
	 * The key is the SHA-256 digest of the UTF-16LE bytes, 32 bytes and so an AES-256 key; an
	 * error returns null, which makes Encrypt fail.
	 */
	private static byte[] GeneralKey(String pass) {
		try {
			byte[] davebyte = pass.getBytes("utf-16le");
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			md.update(davebyte);
			return md.digest();
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * The IV is the MD5 digest of the UTF-16LE bytes, 16 bytes to match the AES block size.
	 */
	private static byte[] GeneralIv(String pass) {
		try {
			byte[] davebyte = pass.getBytes("utf-16le");
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(davebyte);
			return md.digest();
		} catch (Exception ex) {
			return null;
		}
	}

	@SuppressLint("TrulyRandom")
	public static String Encrypt(String sSrc) {
		try {
			byte[] raw = GeneralKey(Constants.GAME_KEY);
			byte[] iv = GeneralIv(Constants.GAME_IV);
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			IvParameterSpec _iv = new IvParameterSpec(iv);
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, _iv);
			byte[] encrypted = cipher.doFinal(sSrc.getBytes("utf-8"));
			return URLEncoder.encode(
					Base64.encodeToString(encrypted, Base64.DEFAULT), "UTF-8");
		} catch (Exception ex) {
			return null;
		}
	}

	public static boolean matches(String str)
			throws PatternSyntaxException {
		boolean isMatch = false;
		// Anchored, 6 to 20 characters from letters, digits, underscore and hyphen; "user_01"
		// matches, while "abc" (too short) and "user 01" (space) do not.
		String regEx = "^[A-Za-z0-9_-]{6,20}$";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		isMatch = m.matches();
		return isMatch;
	}

	/**
	 * Returns the first non-loopback address in interface enumeration order, IPv4 or IPv6,
	 * URL-encoded for the query; null if none is found or enumeration fails.
	 */
	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return URLEncoder
								.encode(inetAddress.getHostAddress().toString(),
										"UTF-8");
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

}
