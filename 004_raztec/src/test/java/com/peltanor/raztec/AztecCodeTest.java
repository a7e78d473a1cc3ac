package com.peltanor.raztec;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import com.google.zxing.aztec.decoder.Decoder;
import com.google.zxing.aztec.detector.Detector;
import com.google.zxing.common.BitMatrix;

class AztecCodeTest {

	@Test
	void paintedSymbolDecodesToTheText() throws Exception {
		String text = "Invoice 2024-117: 3 items, total $59.90";
		AztecCode code = new AztecCode();
		code.setCode(text);
		code.setPreferredConfiguration(AztecCode.CONFIGURATION_15X15_COMPACT);
		assertEquals(text, decode(code));
	}

	@Test
	void tildeEscapesAndAStructuredAppendHeaderDecodeAsWritten() throws Exception {
		// The FNC1 escape follows a Latin-1 letter, and the ECI escape ends the text.
		AztecCode code = new AztecCode();
		code.setProcessTilde(true);
		code.setCode("\u00e9~fA~e000026");
		assertEquals("\u00e9\u001dA", decode(code));

		// The header is " file id " and then the index and counter letters, all in upper mode.
		code = new AztecCode();
		code.setStructuredAppend(true);
		code.setFileId("inv12");
		code.setStructuredAppendIndex(2);
		code.setStructuredAppendCounter(3);
		code.setCode("PAGE");
		assertEquals(" inv12 BCPAGE", decode(code));
	}

	private static String decode(AztecCode code) throws Exception {
		code.setSize(300, 300);
		code.setModuleSize(4);
		code.setMargin(30);
		code.paint(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB).getGraphics());

		// The modules paint draws, 3 pixels each with a quiet zone (the "DEMO" overlay left out).
		a grid = code.bitmap;
		int size = grid.c() - grid.a() + 1;
		BitMatrix matrix = new BitMatrix((size + 4) * 3);
		for (int x = grid.a(); x <= grid.c(); x++) {
			for (int y = grid.b(); y <= grid.d(); y++) {
				if (grid.a(x, y) == a.a || grid.a(x, y) == a.b) {
					matrix.setRegion((x - grid.a() + 2) * 3, (y - grid.b() + 2) * 3, 3, 3);
				}
			}
		}
		return new Decoder().decode(new Detector(matrix).detect(false)).getText();
	}
}
