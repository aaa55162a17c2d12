package jp.sybenex.traincrasherq.util;

/**
 * Standard Base64 (RFC 4648), without line breaks.
 */
public class Base64 {
	public static String encode(byte[] source) {
		return java.util.Base64.getEncoder().encodeToString(source);
	}

	public static byte[] decode(String s) {
		return java.util.Base64.getDecoder().decode(s);
	}
}
