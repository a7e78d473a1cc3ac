/*
 * Checks that the current and the legacy quoted-printable encoders agree: characters up to 255
 * become one =xx byte, and higher ones become their UTF-8 bytes.
 */
package com.peltanor.fo2.mime;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MimeEncoderTest {

	@Test
	void quotedPrintableWritesCharsAbove255AsTheirUtf8Bytes() {
		String text = "caf\u00e9 \u20ac\ud83d\ude00";
		assertEquals("caf=e9 =e2=82=ac=f0=9f=98=80", MimeEncoder.encodeQuoted(text));
		assertEquals("caf=e9 =e2=82=ac=f0=9f=98=80", com.peltanor.legacy.xreport.rmime.MimeEncoder.encodeQuoted(text));
	}
}
