/*
 * Converts between raw bytes or text and MIME transfer encodings: base64, quoted-printable, and
 * the "=?charset?B|Q?text?=" encoded words used in headers. Base64 works in groups: encodeB64 cuts
 * input into 3-byte groups for encodeGroup, and decodeB64 gathers 4 symbols for decodeGroup.
 * Header text goes through encodeHeader, which wraps encodeB64 or encodeQ output, and
 * decodeHeader, which splits on spaces and newlines and passes each piece to decodeWord, which
 * uses decodeB64 or decodeQ. All methods are static, and the only shared state is the read-only
 * alphabet string, so no call order is needed.
 */
package com.peltanor.fo2.mime;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class MimeEncoder {
	

	public static final int NO_ENCODE = 0;
	public static final int BASE64 = 1;
	public static final int QUOTED = 2;

	/**
	 * The index of a symbol is its 6-bit value, so 'A' is 0 and '/' is 63; '=' is not in it.
	 */
	private static String B64CharSet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	/**
	 * The result can be no longer than the input, so tmpResult sized to the input length is copied
	 * down to the decoded count at the end.
	 */
	public static byte[] decodeB64(String DataIn) {
		byte[] tmpResult = new byte[DataIn.length()];
		int counter = 0;
		byte[] GroupStr = new byte[4]; // 4 bytes
		int i, j;
		byte[] group;
		i = 0;
		while (i + 3 < DataIn.length()) {
			// build group
			GroupStr[0] = 0x3d;
			GroupStr[1] = 0x3d;
			GroupStr[2] = 0x3d;
			GroupStr[3] = 0x3d;
			j = 0;
			while (j < 4 && i < DataIn.length()) {
				GroupStr[j] = (byte) DataIn.charAt(i);
				if (GroupStr[j] == 0x20 || GroupStr[j] == 0x0d
						|| GroupStr[j] == 0x0a) {
					// unxpected chars, skip and dont count
				} else {
					j++; // Count good ones
				}
				i++;
			}
			// Fewer than four usable symbols left means a trailing partial group, which is
			// dropped.
			if (j < 4) {
				break;
			}
			group = decodeGroup(GroupStr); // decode group
			for (j = 0; j < group.length; j++)
				tmpResult[j + counter] = group[j];
			counter = counter + group.length;

		}

		byte[] result = new byte[counter];
		for (int n = 0; n < counter; n++)
			result[n] = tmpResult[n];

		return result;
	}

	private static byte[] decodeGroup(byte[] g) {
		byte[] result1 = new byte[1];
		byte[] result2 = new byte[2];
		byte[] result3 = new byte[3];
		char c1 = (char) g[0];
		char c2 = (char) g[1];
		char c3 = (char) g[2];
		char c4 = (char) g[3];
		byte bi1 = 0;
		byte bi2 = 0;
		byte bi3 = 0;
		byte bi4 = 0;
		
		// A symbol not in the alphabet, such as '=', gives -1 and is left as 0, the same value as
		// 'A'.
		int p = B64CharSet.indexOf(c1 + "");
		if (p > 0) {
			bi1 = (byte) p;
		}
		p = B64CharSet.indexOf(c2 + "");
		if (p > 0) {
			bi2 = (byte) p;
		}
		p = B64CharSet.indexOf(c3 + "");
		if (p > 0) {
			bi3 = (byte) p;
		}
		p = B64CharSet.indexOf(c4 + "");
		if (p > 0) {
			bi4 = (byte) p;
		}
		// The 6-bit values are repacked into three bytes, e.g. "TWFu" gives 19, 22, 5, 46, so b1 =
		// 76|1 = 77 'M', b2 = 96|1 = 97 'a', b3 = 64|46 = 110 'n'.
		byte b1 = (byte) ((bi1 << 2 & 0xff) | (((bi2) >>> 4) & 0x03));
		byte b2 = (byte) ((bi2 << 4 & 0xff) | (((bi3) >>> 2) & 0x0f));
		byte b3 = (byte) ((bi3 << 6 & 0xff) | (bi4 & 0x3f));

		result1[0] = b1;
		result2[0] = b1;
		result3[0] = b1;
		result2[1] = b2;
		result3[1] = b2;
		result3[2] = b3;

		// One '=' in the third slot means one byte, and one in the fourth slot means two.
		if (c3 == '=') {
			return result1;
		}
		if (c4 == '=') {
			return result2;
		}
		return result3;
	}

	public static String encodeB64(byte[] DataIn) {


		char cr = (char) 13;
		char lf = (char) 10;
		byte[] g1 = new byte[1];
		byte[] g2 = new byte[2];
		byte[] g3 = new byte[3];
		String DataOut = "";
		int len = 0;

		// Four output chars per three input bytes, plus room for one padded group and a CRLF pair
		// per 70 chars.
		double bufferSize = DataIn.length * 4.0 / 3.0 + 4.0;
		bufferSize = bufferSize + ((bufferSize / 70) * 2); // to account for /r/n

		byte[] DataOutb = new byte[(int)bufferSize];
		int DataOutCount = 0;
		int groupL;
		String encodedGroup;
		// Only the last group can be shorter than three bytes; groupL picks which array, and so
		// which padding, encodeGroup sees.
		for (int i = 0; i < DataIn.length; i = i + 3) {
			groupL = 3;
			if (i + groupL > DataIn.length) {
				groupL = DataIn.length - i;
			}

			g1[0] = DataIn[i]; // Quantum ver = 1
			g2[0] = DataIn[i]; // Quantum ver = 2
			g3[0] = DataIn[i]; // Quantum ver = 3
			
			encodedGroup = "";
			
			if (groupL == 1) {
				encodedGroup = encodeGroup(g1);
			}
			if (groupL == 2) {
				g2[1] = DataIn[i + 1];
				encodedGroup = encodeGroup(g2);
			}
			if (groupL > 2) {
				g3[2] = DataIn[i + 2];
				g3[1] = DataIn[i + 1];
				encodedGroup = encodeGroup(g3);
			}
			len = len + 4;

			DataOutb[DataOutCount] = (byte) encodedGroup.charAt(0);
			DataOutb[DataOutCount + 1] = (byte) encodedGroup.charAt(1);
			DataOutb[DataOutCount + 2] = (byte) encodedGroup.charAt(2);
			DataOutb[DataOutCount + 3] = (byte) encodedGroup.charAt(3);
			DataOutCount = DataOutCount + 4;
			// len grows by 4 per group, so the first break comes after 19 groups, making lines of
			// 76 symbols; output can end with a CRLF.
			if (len > 72) {
				DataOutb[DataOutCount] = (byte) cr;
				DataOutb[DataOutCount + 1] = (byte) lf;
				DataOutCount = DataOutCount + 2;
				len = 0;
			}
		}

		DataOut = (new String(DataOutb, 0, DataOutCount));

		return DataOut;
	}

	private static String encodeGroup(byte[] g) {
		byte bo1, bo2, bo3, bo4;
		byte b1, b2, b3;
		char c1, c2, c3, c4;
		boolean haveb2 = true;
		boolean haveb3 = true;

		b1 = g[0];
		if (g.length > 1) {
			b2 = g[1];
		} else {
			b2 = 0;
			haveb2 = false;
		}
		if (g.length > 2) {
			b3 = g[2];
		} else {
			b3 = 0;
			haveb3 = false;
		}

		// The mask after each unsigned shift removes sign-extension bits from negative bytes, e.g.
		// the single byte 77 gives 19 'T' and 16 'Q', then "==", so "TQ==".
		bo1 = (byte) (((b1) >>> 2) & 0x3f);
		bo2 = (byte) ((b1 << 4 & 0x3f) | (((b2) >>> 4) & 0x0f));
		bo3 = (byte) ((b2 << 2 & 0x3f) | ((b3 >>> 6) & 0x03));
		bo4 = (byte) (b3 & 0x3f);
		c1 = B64CharSet.charAt(bo1);
		c2 = B64CharSet.charAt(bo2);
		c3 = B64CharSet.charAt(bo3);
		c4 = B64CharSet.charAt(bo4);
		if (!haveb2) {
			c3 = c4 = '=';
		}

		if (!haveb3) {
			c4 = '=';
		}
		return c1 + "" + c2 + c3 + c4;
	}

	public static String decodeQuoted(String DataIn) {
		String DataOut = "";
		char cr = (char) 13;
		char lf = (char) 10;
		boolean cok;
		char c;
		char co;

		for (int i = 0; i < DataIn.length(); i++) {
			c = DataIn.charAt(i);
			cok = false;
			// An '=' within the last two chars has no full escape and is kept as a literal.
			if (c == '=' && i + 2 < DataIn.length()) { // Special char
				// A soft line break "=\r\n" is removed.
				if (DataIn.charAt(i + 1) == cr && DataIn.charAt(i + 2) == lf) { // code break
					cok = true;
					i = i + 2;
				} else {
					co = ' ';
					try {
						// Each escape becomes one char with that code, e.g. "=41" gives 'A'; a bad
						// hex pair gives a space.
						int hex = Integer.parseInt(DataIn.charAt(i + 1) + "" + DataIn.charAt(i + 2), 16);

						co = (char) hex;

					} catch (Exception e) {
					}
					DataOut = DataOut + co;
					i = i + 2;
					cok = true;
				}
			}
			if (!cok) {
				DataOut = DataOut + c;
			}
		}

		return DataOut;
	}

	private static String decodeQ(String DataIn, String charSet) {
		String DataOut = "";
		char cr = (char) 13;
		char lf = (char) 10;
		boolean cok;
		char c;
		int co;

		for (int i = 0; i < DataIn.length(); i++) {
			c = DataIn.charAt(i);
			cok = false;
			if (c == '_') {
				c = ' ';
			}
			// Runs of escaped bytes are decoded together with charSet, and an invalid pair gives byte
			// 0.
			if (c == '=' && i + 2 < DataIn.length()) { // Special char
				if (DataIn.charAt(i + 1) == cr && DataIn.charAt(i + 2) == lf) { // code break
					cok = true;
					i = i + 2;
				} else {
					co = 0;
					try {
						co = Integer.parseInt(DataIn.charAt(i + 1) + "" + DataIn.charAt(i + 2), 16);

					} catch (Exception e) {
					}
					ByteArrayOutputStream b = new ByteArrayOutputStream();
					b.write(co);
					// A run is collected while the next three chars are another escape that is not
					// a soft break, e.g. "=C3=A9" with UTF-8 becomes "é"; if charSet is unknown,
					// the whole run is dropped.
					while (i + 5 < DataIn.length() && DataIn.charAt(i + 3) == '='
							&& !(DataIn.charAt(i + 4) == cr && DataIn.charAt(i + 5) == lf)) {
						co = 0;
						try {
							co = Integer.parseInt(DataIn.charAt(i + 4) + "" + DataIn.charAt(i + 5), 16);
						} catch (Exception e) {
						}
						b.write(co);
						i = i + 3;
					}
					try {
						DataOut = DataOut + new String(b.toByteArray(), charSet);
					} catch (Exception e) {
						e.printStackTrace();
					}
					i = i + 2;
					cok = true;
				}
			}
			if (!cok) {
				DataOut = DataOut + c;
			}
		}

		return DataOut;
	}

	public static String encodeQuoted(String DataIn) {

		String DataOut = "";
		char cr = (char) 13;
		char lf = (char) 10;
		boolean cok = false;
		char c;
		int len = 0;

		for (int i = 0; i < DataIn.length(); i++) {
			c = DataIn.charAt(i);
			cok = false;

			// The soft break check comes before each char, so a line can run past 72 by one
			// escape.
			if (len > 72) {
				DataOut = DataOut + "=" + cr + lf;
				len = 0;
			}

			// Printable ASCII except '=' (61) stays literal.
			if ((c >= 33 && c <= 60) || (c >= 62 && c <= 126)) {
				DataOut = DataOut + c;
				len++;
				cok = true;
			}

			// DataOut.length() is the whole output, not the current line, so tabs and spaces after
			// the first 72 output chars are escaped as =09 or =20.
			if ((c == 9 || c == 32) && DataOut.length() < 72) {
				len++;
				DataOut = DataOut + c;
				cok = true;
			}

			if (!cok) {
				// Two hex digits a byte, in lower case; a char above 0xFF is written as the UTF-8
				// bytes of its code point.
				String ch = DataIn.substring(i, i + Character.charCount(DataIn.codePointAt(i)));
				i += ch.length() - 1;
				// E.g. 'é' gives "=e9" and '€' gives "=e2=82=ac"; for a surrogate pair, i skips
				// the low half.
				for (byte b : c > 255 ? ch.getBytes(StandardCharsets.UTF_8) : new byte[] { (byte) c }) {
					String hex = Integer.toHexString(b & 0xff);
					if (hex.length() == 1) {
						hex = "0" + hex;
					}
					DataOut = DataOut + "=" + hex;
					len = len + 3;
				}
			}

		}

		return DataOut;

	}

	public static String encodeQ(String DataIn) {

		String DataOut = "";
		char cr = (char) 13;
		char lf = (char) 10;
		boolean cok = false;
		char c;
		int len = 0;

		for (int i = 0; i < DataIn.length(); i++) {
			c = DataIn.charAt(i);
			cok = false;

			// A space becomes "_" before the soft break check, and len is not increased.
			if (c == ' ') {
				DataOut = DataOut + "_";
				cok = true;
			}
			
			if (len > 72) {
				DataOut = DataOut + "=" + cr + lf;
				len = 0;
			}

			// '=' (61), '?' (63) and '_' (95) are left out, so they are escaped.
			if ((c >= 33 && c <= 60) || (c >= 62 && c <= 94 && c != 63) || (c >= 96 && c <= 126)) {
				DataOut = DataOut + c;
				len++;
				cok = true;
			}

			if (c == 9 && DataOut.length() < 72) {
				len++;
				DataOut = DataOut + c;
				cok = true;
			}

			if (!cok) {
				// Only the low 8 bits are kept, e.g. U+20AC becomes "=ac"; encodeHeader passes
				// chars below 256, so nothing is lost there.
				String hex = Integer.toHexString(c);
				if (hex.length() > 2) {
					hex = hex.substring(hex.length() - 2, hex.length());
				}
				if (hex.length() == 1) {
					hex = "0" + hex;
				}
				DataOut = DataOut + "=" + hex;
				len = len + 3;
			}

		}

		return DataOut;

	}

	public static String encodeHeader(String s, String encoding, String charSet) {
		
		// Encoding names match case-sensitively; any other value returns s unchanged.
		// Charset.forName throws on an unknown charSet.
		if (encoding.compareTo("B") == 0) {
			// The bytes use charSet.
			return "=?" + charSet + "?B?" + encodeB64(s.getBytes(Charset.forName(charSet))).replace("\r\n", "") + "?=";
		}
		if (encoding.compareTo("Q") == 0) {
			// The charSet bytes are reread as ISO-8859-1 so each char holds one byte for encodeQ;
			// soft breaks are removed because an encoded word cannot contain them. E.g. ("Hi
			// there", "Q", "UTF-8") gives "=?UTF-8?Q?Hi_there?=".
			return "=?" + charSet + "?Q?"
					+ encodeQ(new String(s.getBytes(Charset.forName(charSet)), StandardCharsets.ISO_8859_1)).replace("=\r\n", "")
					+ "?=";
		}
		return s;

	}

	public static String decodeHeader(String s) {
		String out = "";
		String word = "";
		int p1 = s.indexOf("\n");
		int p2 = s.indexOf(" ");
		int offset = 0;
		
		// Whichever separator comes first ends the piece, and only one branch runs each round;
		// blank pieces are skipped but every separator is kept, so "=?UTF-8?Q?caf=C3=A9?= ok"
		// gives "café ok".
		while (p1 > -1 || p2 > -1) { // More new lines exists
			if (p1 > -1 && (p1 < p2 || p2 == -1)) { // EOL
				word = s.substring(offset, p1);
				offset = p1 + 1;
				if (word.trim().length() > 0)
					out = out + decodeWord(word);
				out += "\n";
			}
			if (p2 > -1 && (p2 <= p1 || p1 == -1)) { // EOS
				word = s.substring(offset, p2);
				offset = p2 + 1;
				if (word.trim().length() > 0)
					out = out + decodeWord(word);
				out += " ";
			}
			p1 = s.indexOf("\n", offset);
			p2 = s.indexOf(" ", offset);
		}
		
		// The text after the last separator is decoded as the final piece.
		word = s.substring(offset, s.length());
		if (word.trim().length() > 0)
			out = out + decodeWord(word);

		return out;
	}

	/**
	 * A word only counts if it begins with "=?" and ends with "?="; the charset runs to the first
	 * '?' and the encoding to the next. For other encodings, or a failed B decode, the word is
	 * returned as given.
	 */
	private static String decodeWord(String word) {
		if (word.startsWith("=?") && word.endsWith("?=")) {
			String eWord = word.substring(2, word.length() - 2);
			int p = eWord.indexOf("?");
			if (p > -1) { 
				String charSet = eWord.substring(0, p);
				eWord = eWord.substring(p + 1, eWord.length());
				p = eWord.indexOf("?");
				if (p > -1) {
					String encoding = eWord.substring(0, p);
					eWord = eWord.substring(p + 1, eWord.length());
					if (encoding.compareTo("B") == 0) {
						try {
							word = new String(decodeB64(eWord), charSet);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (encoding.compareTo("Q") == 0) {
						word = decodeQ(eWord, charSet);
					}
				}
			}
		}
		return word;
	}
	
	
}
