package cn.melvirio.medicine.net;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encodes the "encrypt" request parameter: AES (ECB, PKCS5 padding) with a fixed 16-byte key,
 * sent as Base64 text.
 */
public class AESUtils {

	private static final String KEY = "mdc7K2pQ9xWv4LtZ";
	private static final Charset UTF_8 = Charset.forName("UTF-8");

	public static String encode(String value) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(UTF_8), "AES"));
			byte[] bytes = cipher.doFinal(value.getBytes(UTF_8));
			return Base64.encodeToString(bytes, Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException("AES encode failed", e);
		}
	}
}
