// Part of the replacement server (stubs/server) that stands in for the app's web service and picture server.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The server side of the app's password wrappings (classes/LoginPassWord, mytools/AesUtil):
 * CreateLoginPassWordAes sends Base64(AES/CBC/PKCS5(password)) with AesUtil's key and IV;
 * CreateLoginPassWord sends Base64(MD5("P%y2K&amp;ja" + password)).
 */
public final class Crypto {
	private static final String KEY = "PLACEHOLDER_KEY1";
	private static final String IV = "PLACEHOLDER_IV01";
	private static final String PREFIX = "P%y2K&ja";

	private Crypto() {
	}

	/** The password inside an AES wrapping, or null when it is no valid wrapping. */
	public static String aesDecrypt(String wrapped) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
					new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
			return new String(cipher.doFinal(Base64.getMimeDecoder().decode(wrapped.trim())), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	/** The MD5 wrapping of a password as the app sends it (after one URL decoding). */
	public static String md5Wrap(String password) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest((PREFIX + password).getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(d);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static boolean md5Matches(String password, String wrapped) {
		return password != null && md5Wrap(password).equals(wrapped.trim());
	}
}
