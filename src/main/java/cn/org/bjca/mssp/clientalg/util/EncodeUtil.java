/*
 * Converts between bytes, Base64 text and BigInteger, with fixed-width and unsigned variants.
 */
package cn.org.bjca.mssp.clientalg.util;

import cn.org.bjca.mssp.msspjce.util.encoders.Base64;

import java.math.BigInteger;

public class EncodeUtil {
	
	public static String base64Encode(byte[] data) {
		return new String(Base64.encode(data));
	}

	public static byte[] base64Decode(String text) {
		try {
			return Base64.decode(text);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * toByteArray uses two's complement, so a sign byte may lead: 255 becomes {0x00,0xFF}.
	 */
	public static byte[] bigInteger2ByteArray(BigInteger i) {
		if (i == null) {
			return new byte[0];
		} else {
			return i.toByteArray();
		}
	}

	/**
	 * Forces exactly length bytes. Longer encodings keep their last bytes (255 at length 1 gives
	 * {0xFF}), and shorter ones are zero-padded on the left (1 at length 4 gives {0,0,0,1}).
	 */
	public static byte[] bigInteger2ByteArray(BigInteger i, int length) {
		if (i == null) {
			return new byte[0];
		}
		byte[] data = i.toByteArray();
		byte[] ret = new byte[length];
		if (data.length > length) {
			System.arraycopy(data, data.length - length, ret, 0, length);
			return ret;
		} else if (data.length < length) {
			System.arraycopy(data, 0, ret, length - data.length, data.length);
			return ret;
		} else {
			return data;
		}
	}

	/**
	 * Reads the bytes as an unsigned big-endian number; null or empty gives zero.
	 */
	public static BigInteger byteArray2BigInteger(byte[] data) {
		if (data != null && data.length != 0) {
			return new BigInteger(1, data);
		} else {
			return BigInteger.ZERO;
		}
	}
}
