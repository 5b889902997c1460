/*
 * Converts between bytes and standard Base64 text, using the A–Z, a–z, 0–9, '+' and '/' alphabet
 * with '=' padding. Two lookup tables filled in the static block drive both directions:
 * encodeTable maps a 6-bit value to a character, and decodeTable maps an ASCII code to its 6-bit
 * value or -1. encode works through 3-byte groups and pads the last group. decode first compacts
 * out whitespace, then reads 4-character groups, letting only the final group carry padding, and
 * returns null rather than throwing on malformed input.
 */
package cn.draritro.gamesdk.base.util;

/**
 * ClassName: Base64<br>
 * Function: (base 64编码)<br>
 */
public class Base64 {
	public Base64() {
	}

	/**
	 * Chars at or above 128 are rejected before the lookup, so the 128-entry table is never
	 * indexed out of range; '=' maps to -1 and so fails this test.
	 */
	private static boolean isBase64Char(char c) {
		return c < 128 && decodeTable[c] != -1;
	}

	public static byte[] decode(String s) {
		if (s == null)
			return null;
		char rawData[] = s.toCharArray();
		// Whitespace is removed in place, so only the first rawLen entries of rawData are
		// meaningful from here on.
		int rawLen = stripWhitespace(rawData);
		byte decodabet[] = decodeTable;
		// After stripping, the input must be whole 4-character groups; for example, a 3-character
		// input returns null.
		if (rawLen % 4 != 0)
			return null;
		int encodedCharCount = rawLen / 4;
		if (encodedCharCount == 0)
			return new byte[0];
		// Sized for full groups only; when the last group is padded, a shorter copy is returned
		// instead.
		byte byteDecodeArray[] = new byte[encodedCharCount * 3];
		int state = 0;
		int userIndex = 0;
		// Every group except the last is decoded here and may not contain '='; the last group is
		// handled separately because only it may carry padding.
		for (int i = 0; i < encodedCharCount - 1; i++) {
			char c0 = rawData[userIndex++];
			char c1 = rawData[userIndex++];
			char c2 = rawData[userIndex++];
			char c3 = rawData[userIndex++];
			if (!isBase64Char(c0) || !isBase64Char(c1) || !isBase64Char(c2)
					|| !isBase64Char(c3))
				return null;
			byte k0 = decodabet[c0];
			byte k1 = decodabet[c1];
			byte k2 = decodabet[c2];
			byte k3 = decodabet[c3];
			// Four 6-bit values pack into three bytes: k0 with the top 2 bits of k1, then the low
			// 4 bits of k1 with the top 4 of k2, then the low 2 bits of k2 with k3.
			byteDecodeArray[state++] = (byte) ((k0 << 2) | (k1 >> 4));
			byteDecodeArray[state++] = (byte) (((k1 & 0xf) << 4)
					| ((k2 >> 2) & 0xf));
			byteDecodeArray[state++] = (byte) ((k2 << 6) | (k3));
		}

		char c0 = rawData[userIndex++];
		char c1 = rawData[userIndex++];
		if (!isBase64Char(c0) || !isBase64Char(c1))
			return null;
		byte k0 = decodabet[c0];
		byte k1 = decodabet[c1];
		char c2 = rawData[userIndex++];
		char c3 = rawData[userIndex++];
		byte results[];
		if (!isBase64Char(c2) || !isBase64Char(c3)) {
			// Two pads yield one byte, and the low 4 bits of k1 must be zero; for example, "TQ=="
			// gives k0=19 and k1=16, so the byte is 19<<2 | 16>>4 = 77.
			if (isPadding(c2) && isPadding(c3)) {
				if ((k1 & 0xf) != 0)
					return null;
				results = new byte[state + 1];
				System.arraycopy(byteDecodeArray, 0, results, 0, state);
				results[state] = (byte) ((k0 << 2) | (k1 >> 4));
				return results;
			}
			// One pad yields two bytes, and the low 2 bits of k2 must be zero; '=' in the third
			// position with a data char in the fourth returns null.
			if (!isPadding(c2) && isPadding(c3)) {
				byte k2 = decodabet[c2];
				if ((k2 & 3) != 0)
					return null;
				results = new byte[state + 2];
				System.arraycopy(byteDecodeArray, 0, results, 0, state);
				results[state] = (byte) ((k0 << 2) | (k1 >> 4));
				results[state + 1] = (byte) (((k1 & 0xf) << 4) | ((k2 >> 2) & 0xf));
				return results;
			} else {
				return null;
			}
		} else {
			byte k2 = decodabet[c2];
			byte k3 = decodabet[c3];
			byteDecodeArray[state++] = (byte) ((k0 << 2) | (k1 >> 4));
			byteDecodeArray[state++] = (byte) (((k1 & 0xf) << 4)
					| ((k2 >> 2) & 0xf));
			byteDecodeArray[state++] = (byte) ((k2 << 6) | (k3));
			return byteDecodeArray;
		}
	}

	public static String encode(byte raw[]) {
		char encoded[] = null;
		if (raw == null)
			return null;
		int rawLen = raw.length;
		if (rawLen == 0)
			return "";
		// Worked size: 5 bytes is 40 bits, which is 1 full group plus 16 leftover bits, so the
		// output is 4 + 4 = 8 chars ending in one '='.
		int rawBitLen = rawLen * 8;
		int fewerThan24bits = rawBitLen % 24;
		int encodedLen = rawBitLen / 24;
		int encodedCharCount = encodedLen * 4;
		encoded = new char[fewerThan24bits == 0 ? encodedCharCount
				: encodedCharCount + 4];
		int encodedIndex = 0;
		int rawIndex = 0;
		for (int i = 0; i < encodedLen; i++) {
			int b0 = raw[rawIndex++];
			int b1 = raw[rawIndex++];
			int b2 = raw[rawIndex++];
			int k = (b0 & 3) << 4;
			int _b1 = b1 & 0xf;
			// Java bytes are signed, so >> copies the sign bit; XOR with 0xc0 (or 0xf0 and 0xfc
			// below) clears those copies. For example, b0 = -1 gives -1>>2 = -1, and the XOR
			// leaves 0x3f after the cast, which is index 63.
			byte val1 = ((b0 & -128) == 0 ? (byte) (b0 >> 2) : (byte) ((b0 >> 2) ^ 0xc0));
			byte val2 = ((b1 & -128) == 0 ? (byte) (b1 >> 4) : (byte) ((b1 >> 4) ^ 0xf0));
			byte val3 = ((b2 & -128) == 0 ? (byte) (b2 >> 6) : (byte) ((b2 >> 6) ^ 0xfc));
			encoded[encodedIndex++] = encodeTable[val1];
			encoded[encodedIndex++] = encodeTable[k | val2];
			encoded[encodedIndex++] = encodeTable[(_b1 << 2) | val3];
			encoded[encodedIndex++] = encodeTable[b2 & 0x3f];
		}

		// With 8 leftover bits, one byte gives two chars plus "=="; with 16 leftover bits, two
		// bytes give three chars plus "=".
		if (fewerThan24bits == 8) {
			int b0 = raw[rawIndex];
			int k = (b0 & 3) << 4;
			byte val1 = ((b0 & -128) == 0 ? (byte) (b0 >> 2) : (byte) ((b0 >> 2) ^ 0xc0));
			encoded[encodedIndex++] = encodeTable[val1];
			encoded[encodedIndex++] = encodeTable[k];
			encoded[encodedIndex++] = '=';
			encoded[encodedIndex++] = '=';
		} else if (fewerThan24bits == 16) {
			int b0 = raw[rawIndex];
			int b1 = raw[rawIndex + 1];
			int k = (b0 & 3) << 4;
			int _b1 = b1 & 0xf;
			byte val1 = ((b0 & -128) == 0 ? (byte) (b0 >> 2) : (byte) ((b0 >> 2) ^ 0xc0));
			byte val2 = ((b1 & -128) == 0 ? (byte) (b1 >> 4) : (byte) ((b1 >> 4) ^ 0xf0));
			encoded[encodedIndex++] = encodeTable[val1];
			encoded[encodedIndex++] = encodeTable[k | val2];
			encoded[encodedIndex++] = encodeTable[_b1 << 2];
			encoded[encodedIndex++] = '=';
		}
		return new String(encoded);
	}

	/**
	 * Shifts the non-whitespace chars to the front of the same array and returns how many were
	 * kept; entries past that count are stale.
	 */
	private static int stripWhitespace(char array[]) {
		if (array == null)
			return 0;
		int length = 0;
		for (int i = 0, c = array.length; i < c; i++) {
			if (!isWhitespace(array[i])) {
				array[length++] = array[i];
			}
		}

		return length;
	}

	private static boolean isPadding(char c) {
		return c == '=';
	}

	private static boolean isWhitespace(char c) {
		return c == ' ' || c == '\r' || c == '\n' || c == '\t';
	}

	private static final byte decodeTable[] = new byte[128];
	private static final char encodeTable[] = new char[64];

	static {
		// A value of -1 marks every code outside the alphabet, including '=' and whitespace.
		for (int i = 0; i < decodeTable.length; i++)
			decodeTable[i] = -1;

		// Codes 65–90 ('A'–'Z') map to 0–25, 97–122 to 26–51 and 48–57 to 52–61, while 43 ('+')
		// and 47 ('/') map to 62 and 63; encodeTable is filled as the exact inverse.
		for (int i = 90 - 65; i >= 0; i--)
			decodeTable[65 + i] = (byte) i;

		for (int i = 122 - 97; i >= 0; i--)
			decodeTable[97 + i] = (byte) (i + 26);

		for (int i = 57 - 48; i >= 0; i--)
			decodeTable[48 + i] = (byte) (i + 52);

		decodeTable[43] = 62;
		decodeTable[47] = 63;
		for (int i = 0; i <= 25; i++)
			encodeTable[i] = (char) (65 + i);

		int i = 0;
		for (int j = 26; i <= 25; j++) {
			encodeTable[j] = (char) (97 + i);
			i++;
		}

		i = 0;
		for (int l = 52; i <= 9; l++) {
			encodeTable[l] = (char) (48 + i);
			i++;
		}

		encodeTable[62] = '+';
		encodeTable[63] = '/';
	}
}
