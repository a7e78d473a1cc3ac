/*
 * Encodes and decodes MIME text: Base64 and quoted-printable bodies, and RFC 2047 encoded words in
 * headers. encodeB64 and decodeB64 work in blocks of three bytes and four characters through
 * encodeGroup and decodeGroup, which both index the B64CharSet table. decodeQuoted and
 * encodeQuoted handle body text, while encodeQ and decodeQ handle the header Q form, where an
 * underscore stands for a space. encodeHeader wraps a value as =?charset?B?text?= or
 * =?charset?Q?text?=, and decodeHeader splits a header on spaces and newlines and passes each word
 * to decodeWord, which undoes that wrapping.
 */
package com.peltanor.xreport.rmime;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class MimeEncoder {

    public final static int NO_ENCODE  = 0;
    public final static int BASE64     = 1;
    public final static int QUOTED     = 2;

    /**
     * A character's position in this string is its 6-bit Base64 value, so charAt encodes a value
     * and indexOf decodes one.
     */
    private static String B64CharSet  = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";


    /**
     * Whitespace and CR/LF are skipped and decoding stops at the first block that cannot be
     * completed, so leftover characters after the last full block of four are ignored.
     */
    public static byte [] decodeB64(String DataIn) {

        // Sized to the input length, which is always at least the decoded length because four
        // characters yield at most three bytes.
        byte tmpResult []    = new byte [DataIn.length()];
        int  counter         = 0;
        byte GroupStr []     = new byte[4];
        int i;

        i = 0;
        for(;;) {
            // Stops once three or fewer characters remain from i; exactly four remaining still
            // forms a block.
            if(i+3 >= DataIn.length()) break;
            GroupStr[0] = '=';
            GroupStr[1] = '=';
            GroupStr[2] = '=';
            GroupStr[3] = '=';
            int j=0;
            // collect four significant characters, skipping spaces and line breaks
            for(;j<4;i++) {
                if(i>=DataIn.length()) break;
                GroupStr[j] = (byte)DataIn.charAt(i);
                if(GroupStr[j] != ' ' && GroupStr[j] != '\r' && GroupStr[j] != '\n') j++;
            }
		    if(j < 4) break;
		    byte group [] = decodeGroup(GroupStr);
		    for(j=0;j<group.length;j++) tmpResult[j+counter] = group[j];
		    counter += group.length;
        }
        // Copies only the bytes actually produced into an array of exact length.
        byte result [] = new byte[counter];
        for(i=0;i<counter;i++) result[i] = tmpResult[i];
        return result;
    }

    /**
     * A character not in B64CharSet, including the '=' padding, gives indexOf -1 and so counts as
     * 0. For example "QQ==" gives indices 16 and 16, so o1 = (16 << 2) | (16 >>> 4) = 65, and
     * since c3 is '=' only that one byte is returned.
     */
    private static byte [] decodeGroup(byte g []) {

        byte result1 [] = new byte [1];
        byte result2 [] = new byte [2];
        byte result3 [] = new byte [3];
        char c1 = 0, c2 = 0, c3 = 0, c4 = 0;
        byte o1 = 0, o2 = 0, o3 = 0;
        byte i1 = 0, i2 = 0, i3 = 0, i4 = 0;
        int p = 0;

        c1 = (char)g[0]; c2 = (char)g[1]; c3 = (char)g[2]; c4 = (char)g[3];
        i1 = i2 = i3 = i4 = 0;
        p = B64CharSet.indexOf("" + c1);
        if(p>0) i1 = (byte)p;
        p = B64CharSet.indexOf("" + c2);
        if(p>0) i2 = (byte)p;
        p = B64CharSet.indexOf("" + c3);
        if(p>0) i3 = (byte)p;
        p = B64CharSet.indexOf("" + c4);
        if(p>0) i4 = (byte)p;
        o1 = (byte)(((i1 << 2) & 0xFF)| ((i2 >>> 4) & 3));
        o2 = (byte)(((i2 << 4) & 0xFF)| ((i3 >>> 2) & 15));
        o3 = (byte)(((i3 << 6 )& 0xFF)| (i4 & 63));
        result1[0] = o1;
        result2[0] = o1; result2[1] = o2;
        result3[0] = o1; result3[1] = o2; result3[2] = o3;
        // Padding decides the length: '=' in the third place means one byte, in the fourth place
        // two bytes, otherwise three.
        if(c3 == '=') return result1;
        if(c4 == '=') return result2;
        return result3;
    }

    /**
     * Output lines are broken with CRLF after every 19 blocks: len reaches 72 after 18 blocks,
     * which is not over 72, and 76 after the 19th, so each full line holds 76 characters.
     */
    public static String encodeB64(byte DataIn [] ) {

        final char cr = 13;
        final char lf = 10;
        byte g1 [] = new byte[1];
        byte g2 [] = new byte[2];
        byte g3 [] = new byte[3];
        String DataOut = "";
        String encodedGroup = "";
        int    len;

        len = 0;
        // Estimates four output characters per three input bytes plus slack, then adds room for
        // two line-break bytes per 70 characters.
        double bufferSize = DataIn.length * 4.0 / 3.0 + 4;
        bufferSize += bufferSize / 70 * 2;

        DataOut = "";
        byte DataOutb[] = new byte[(int)bufferSize];
        int DataOutCount = 0;

        // The step i+=2, i++ advances three bytes per block; the last block may hold only one or
        // two bytes.
        for(int i=0;i<DataIn.length; i+=2, i++) {
		    int groupL = 3;
		    if(i+groupL > DataIn.length) groupL = DataIn.length - i;
		    g1[0] = DataIn[i];
		    g2[0] = DataIn[i];
		    g3[0] = DataIn[i];
		    encodedGroup = "";
		    if(groupL == 1) encodedGroup = encodeGroup(g1);
		    if(groupL == 2) { g2[1] = DataIn[i+1]; encodedGroup = encodeGroup(g2); }
		    if(groupL >  2) { g3[2] = DataIn[i+2]; g3[1] = DataIn[i+1]; encodedGroup = encodeGroup(g3); }
            len += 4;
            DataOutb[DataOutCount    ] = (byte)encodedGroup.charAt(0);
            DataOutb[DataOutCount + 1] = (byte)encodedGroup.charAt(1);
            DataOutb[DataOutCount + 2] = (byte)encodedGroup.charAt(2);
            DataOutb[DataOutCount + 3] = (byte)encodedGroup.charAt(3);
            DataOutCount += 4;
            if(len > 72) {
                DataOutb[DataOutCount    ] = (byte)cr;
                DataOutb[DataOutCount + 1] = (byte)lf;
                DataOutCount += 2;
            	len = 0;
            }
        }

        DataOut = new String(DataOutb, 0, DataOutCount);

        return DataOut;
    }

    /**
     * An input of one or two bytes is padded with '='. For example a single byte 65 gives bo1 = 65
     * >>> 2 = 16 and bo2 = (65 << 4) & 63 = 16, so the result is "QQ==".
     */
    private static String encodeGroup (byte g []) {

    	boolean   haveb2 = true, haveb3 = true;
    	byte b1, b2, b3;
        byte bo1, bo2, bo3, bo4;
        char c1, c2, c3, c4;

    	b1 = g[0];
    	if(g.length > 1) b2 = g[1]; else { b2 = 0; haveb2 = false; }
    	if(g.length > 2) b3 = g[2]; else { b3 = 0; haveb3 = false; }

    	// The masks keep each value within 0 to 63 even when a byte is negative and sign-extends.
    	bo1 = (byte)((b1 >>> 2)                 & 63);
	    bo2 = (byte)((b2 >>> 4)           & 15  | ((b1 << 4) & 63));
        bo3 = (byte)((b3 >>> 6 )          & 3   | ((b2 << 2) & 63));
        bo4 = (byte)((b3)                       & 63);
        c1 = B64CharSet.charAt((int)bo1);
        c2 = B64CharSet.charAt((int)bo2);
        c3 = B64CharSet.charAt((int)bo3);
        c4 = B64CharSet.charAt((int)bo4);

        if (haveb2 == false) { c3 = '='; c4 = '='; }
        if (haveb3 == false) { c4 = '='; }
        return "" + c1 + c2 + c3 + c4;
    }

    /**
     * Each =XX escape becomes one char whose value is the byte; an =CRLF soft line break is
     * dropped.
     */
    public static String decodeQuoted(String DataIn) {
    	String DataOut = "";
    	char c = 0;
    	char co = 0;
    	final char cr = 13;
        final char lf = 10;
        int i;
    	boolean cok;

    	for(i=0; i<DataIn.length();i++) {
    		c = DataIn.charAt(i);
    		cok = false;
    		// An '=' in the last two positions has no room for two hex digits, so it is copied as
    		// it stands.
    		if(c == '=' && i+2 < DataIn.length()) {
    			if(DataIn.charAt(i+1) == cr && DataIn.charAt(i+2) == lf) {
    			    i += 2;
    			    cok = true;
    			}
    			else {
    				co = ' ';
    				try {
    				    co = (char)Integer.parseInt("" + DataIn.charAt(i+1) + DataIn.charAt(i+2),16);
    				} catch (Exception e) {}
    				DataOut = DataOut + co;
    				i += 2;
    				cok = true;
    			}
    		}
    		if(!cok) DataOut = DataOut + c;
    	}
    	return DataOut;
    }

    /**
     * Works like decodeQuoted, but an underscore becomes a space, and escaped bytes are buffered
     * and decoded in charSet, so a multi-byte sequence such as "=C3=A9" in UTF-8 turns into one
     * character.
     */
    private static String decodeQ(String DataIn, String charSet) {
    	String  DataOut = "";
    	char c = 0;
    	final char cr = 13;
        final char lf = 10;
        int i;
    	boolean cok;
    	ByteArrayOutputStream pending = new ByteArrayOutputStream();

    	for(i=0; i<DataIn.length();i++) {
    		c = DataIn.charAt(i);
    		cok = false;
    		if(c == '_') c = ' ';
    		if(c == '=' && i+2 < DataIn.length()) {
    			if(DataIn.charAt(i+1) == cr && DataIn.charAt(i+2) == lf) {
    			    i += 2;
    			    cok = true;
    			}
    			else {
    				// Each escape is turned into one byte; a run of them is decoded in charSet
    				// together, and an unsupported charSet throws.
    				int coi = 0;
    				try {
    				    coi = Integer.parseInt("" + DataIn.charAt(i+1) + DataIn.charAt(i+2), 16);
    				} catch (Exception e) {}
    				pending.write(coi);
    				i += 2;
    				cok = true;
    			}
    		}
    		// A literal character first flushes the bytes buffered so far, which keeps the decoded
    		// text in input order.
    		if(!cok) DataOut = DataOut + flushQ(pending, charSet) + c;
    	}
    	return DataOut + flushQ(pending, charSet);
    }

    /**
     * Decodes and empties the buffer; reset runs in finally, so the buffer is empty even when the
     * charset name is rejected.
     */
    private static String flushQ(ByteArrayOutputStream pending, String charSet) {
    	try {
    	    return new String(pending.toByteArray(), charSet);
    	} catch (UnsupportedEncodingException e) {
    	    throw new IllegalArgumentException(e);
    	} finally {
    	    pending.reset();
    	}
    }

    public static String encodeQuoted(String DataIn) {

    	String DataOut = "";
    	char c = 0;
    	final char cr = 13;
        final char lf = 10;
        int i;
        String hex;
        int len;
    	boolean cok;

    	for(len = i = 0; i<DataIn.length();i++) {
    		c = DataIn.charAt(i);
    		cok = false;
    		// A soft break "=CRLF" is added before the next character once the current line passes
    		// 72 characters.
    		if(len > 72) {
       		   // soft line break
       		   DataOut = DataOut + "=" + cr + lf;
    		   len = 0;
    		}

    		if(c >= '!' && c <= '<' || c >= '>' && c <= '~') { DataOut = DataOut + c; len++; cok = true; }
    		// The check is on the whole output length, not the current line, so after the first 72
    		// output characters every tab or space is written as =09 or =20.
    		if((c == '\t' || c == ' ') && DataOut.length() < 72) { len++; DataOut = DataOut + c; cok = true; }
    		if(!cok) {
    			// A char above 255 is written as the UTF-8 bytes of its code point; e.g. U+20AC
    			// becomes "=e2=82=ac". Hex digits come out lowercase.
    			String ch = DataIn.substring(i, i + Character.charCount(DataIn.codePointAt(i)));
    			// Skips the low surrogate when a surrogate pair has been consumed as one code
    			// point.
    			i += ch.length() - 1;
    			for(byte b : c > 255 ? ch.getBytes(StandardCharsets.UTF_8) : new byte[] { (byte) c }) {
    				hex = Integer.toHexString(b & 0xff);
    				if(hex.length() == 1 ) hex = "0" + hex;
    				DataOut = DataOut + "=" + hex;
    				len += 3;
    			}
    		}
    	}

    	return DataOut;
    }

    /**
     * Builds the Q text for a header encoded word: a space becomes "_", and '=', '?', '_' and
     * characters outside printable ASCII are written as =XX.
     */
    public static String encodeQ(String DataIn) {

    	String DataOut = "";
    	char c = 0;
    	final char cr = 13;
        final char lf = 10;
        int i;
        String hex;
        int len;
    	boolean cok;

    	for(len = i = 0; i<DataIn.length();i++) {
    		c = DataIn.charAt(i);
    		cok = false;
    		// A space sets cok, so it produces only "_" and is not counted in len.
    		if(c == ' ') {
    		    DataOut = DataOut + "_";
    		    cok = true;
    		}

    		if(len > 72) {
       		  DataOut = DataOut + "=" + cr + lf;
    		   len = 0;
    		}

    		if((c >= '!' && c <= '<' || c >= '>' && c <= '~') && c != '_' && c != '?') { DataOut = DataOut + c; len++; cok = true; }
    		if(c == '\t' && DataOut.length() < 72) { len++; DataOut = DataOut + c; cok = true; }
    		if(!cok) {
    			// For a char above 255 only the last two hex digits are kept, so U+20AC becomes
    			// "=ac"; encodeHeader passes only chars up to 255.
    			hex = Integer.toHexString(c);
    			if(hex.length() > 2) hex = hex.substring(hex.length() - 2 , hex.length());
    			if(hex.length() == 1 ) hex = "0" + hex;
    			DataOut = DataOut + "=" + hex;
    			len += 3;
    		}
    	}

    	return DataOut;
    }

    /**
     * encoding must be exactly "B" or "Q"; any other value returns s unchanged. Charset.forName
     * throws for an unknown charset name.
     */
    public static String encodeHeader(String s, String encoding, String charSet) {
        if(encoding.compareTo("B") == 0) {
            // The bytes come from charSet, the name the label carries.
            return "=?" + charSet + "?B?" + encodeB64(s.getBytes(Charset.forName(charSet))) + "?=";
        }
        if(encoding.compareTo("Q") == 0) {
            // The charSet bytes are read back as ISO-8859-1 so each byte becomes one char from 0
            // to 255 that encodeQ escapes as that byte; for example "é" in UTF-8 is bytes C3 A9
            // and comes out as "=c3=a9".
            return "=?" + charSet + "?Q?" + encodeQ(new String(s.getBytes(Charset.forName(charSet)), Charset.forName("ISO-8859-1"))) + "?=";
        }

        return s;
    }

    /**
     * Each space or newline is kept in the output, and blank pieces between separators add
     * nothing, so "a  b" keeps both spaces.
     */
    public static String decodeHeader(String s) {

        String out = "";
        String word = "";
        int p1 = s.indexOf("\n");
        int p2 = s.indexOf(" ");
        int offset = 0;

        for(;p1 > -1 || p2 > -1; p1 = s.indexOf("\n", offset), p2 = s.indexOf(" ", offset)) {
            // Only one branch runs per pass: whichever separator comes first is consumed, and the
            // loop then searches again from the new offset.
            if(p1 > -1 && (p1 < p2 || p2 ==  -1)) {
                word = s.substring(offset, p1);      // take the word
                offset = p1 + 1;                     // offset after this word
                if(word.trim().length() > 0) {
                    word = decodeWord(word);
                    out += word;
                }
                out += "\n";
            }
            if(p2 > -1 && (p2 <= p1 || p1 ==  -1)) {
                word = s.substring(offset, p2);      // take the word
                offset = p2 + 1;                     // offset after this word
                if(word.trim().length() > 0) {
                    word = decodeWord(word);
                    out += word;
                }
                out += " ";
            }
        }
        // The text after the last separator is handled here, since the loop only ends words at a
        // separator.
        word = s.substring(offset, s.length());      // take the word
        if(word.trim().length() > 0) {
            word = decodeWord(word);
            out += word;
        }
        return out;
    }

    /**
     * Returns the word unchanged unless it is =?charset?encoding?text?= with encoding exactly "B"
     * or "Q"; everything after the second '?' is taken as the text.
     */
    private static String decodeWord(String word) {

        if(word.startsWith("=?") && word.endsWith("?=")) { // "=?" + charset + "?" + encoding + "?" + encodedText + "?="
            String eWord = word.substring(2, word.length() - 2);
            String charSet = "";
            String decoded = "";
            String encoding = "";
            int p = eWord.indexOf("?");
            if(p > -1) {
                charSet = eWord.substring(0, p);
                eWord = eWord.substring(p + 1, eWord.length());
                p = eWord.indexOf("?");
                if(p > -1) {
                    encoding = eWord.substring(0, p);
                    eWord = eWord.substring(p + 1, eWord.length());
                    decoded = eWord;
                    if(encoding.compareTo("B") == 0) {
                        try {
                            word = new String(decodeB64(eWord), charSet);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if(encoding.compareTo("Q") == 0) {
                        try {
                            word = decodeQ(eWord, charSet);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return word;
    }

}
