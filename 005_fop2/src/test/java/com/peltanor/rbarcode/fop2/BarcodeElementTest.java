/*
 * Builds one XSL-FO document with a page for each barcode field and renders it to PDF through FOP,
 * where the j4lbarcode foreign objects are drawn. It then rasterizes each page with PDFBox at 300
 * dpi and reads it back with ZXing. Pages 0 to 4 must decode to the expected format and text, in
 * the order the fields are written; the sixth page, Aztec, is checked only by the place and shape
 * of its black area.
 */
package com.peltanor.rbarcode.fop2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringReader;
import java.util.Map;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.jupiter.api.Test;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

class BarcodeElementTest {

	/** One barcode field as the designer's FO generator writes it, on a page of its own. */
	private static String field(String type, String codeTag, String code, String props) {
		// Each call makes its own page-sequence, and each page-sequence starts a new page, so page
		// i holds the i-th field. props goes inside the type element, after the shared code,
		// rotation, color and tilde settings.
		return "<fo:page-sequence master-reference=\"p\"><fo:flow flow-name=\"xsl-region-body\">"
				+ "<fo:block margin-left=\"1cm\" margin-top=\"1cm\" font-size=\"0pt\" color=\"white\" >"
				+ "<fo:instream-foreign-object  >\n"
				+ "<j4lbarcode xmlns=\"http://peltanor.com/j4lbarcode/fop\" mode=\"inline\"><" + type + ">\n"
				+ "<" + codeTag + ">" + code + "</" + codeTag + ">\n"
				+ "<ROTATE>0</ROTATE>\n<BARCOLOR>#000000</BARCOLOR>\n<BACKCOLOR>#ffffff</BACKCOLOR>\n"
				+ "<PROCESSTILDE>false</PROCESSTILDE>\n" + props
				+ "</" + type + "></j4lbarcode></fo:instream-foreign-object>      </fo:block>\n"
				+ "</fo:flow></fo:page-sequence>";
	}

	@Test
	void eachBarcodeTypeIsDrawnIntoThePdfAndDecodes() throws Exception {
		// The 10cm square page master "p" is shared by all six sequences, so every page has the
		// same size and the same block offset.
		String fo = "<fo:root xmlns:fo=\"http://www.w3.org/1999/XSL/Format\"><fo:layout-master-set>"
				+ "<fo:simple-page-master master-name=\"p\" page-width=\"10cm\" page-height=\"10cm\">"
				+ "<fo:region-body/></fo:simple-page-master></fo:layout-master-set>"
				+ field("Barcode1D", "VALUE", "12345",
						"<TEXTFONT>Arial|PLAIN|10|Arial</TEXTFONT>\n<FONTCOLOR>#000000</FONTCOLOR>\n<X>1</X>\n<I>1</I>\n"
								+ "<H>0.45</H>\n<N>2</N>\n<TYPE>CODE128</TYPE>\n<SET>B</SET>\n<UPCESYSTEM>1</UPCESYSTEM>\n"
								+ "<BARHEIGHT>40</BARHEIGHT>\n<CHECKSUM>true</CHECKSUM>\n<LEFTMARGIN>0</LEFTMARGIN>\n"
								+ "<TOPMARGIN>0</TOPMARGIN>\n<TEXTONTOP>false</TEXTONTOP>\n")
				+ field("QRCode", "CODE", "https://shop.example/p?id=77421&amp;u=kx",
						"<TEXTFONT>NULL</TEXTFONT>\n<ECLEVEL>M</ECLEVEL>\n<CONFIGURATION>1</CONFIGURATION>\n"
								+ "<FNC1MODE>NO</FNC1MODE>\n<ENCODING>AUTO</ENCODING>\n<MARGIN>0</MARGIN>\n"
								+ "<MODULESIZE>2</MODULESIZE>\n")
				+ field("PDF417", "CODE", "Peltanor PDF417",
						"<TEXTFONT>NULL</TEXTFONT>\n<COMPACTION>Text</COMPACTION>\n<X>1</X>\n<H>3</H>\n<BARHEIGHT>3</BARHEIGHT>\n"
								+ "<ECLEVEL>2</ECLEVEL>\n<ROWS>0</ROWS>\n<MAXROWS>30</MAXROWS>\n<COLS>4</COLS>\n<MARGIN>0</MARGIN>\n")
				+ field("Datamatrix", "CODE", "Peltanor DM",
						"<TEXTFONT>NULL</TEXTFONT>\n<FORMAT>AUTO</FORMAT>\n<ENCODING>AUTO</ENCODING>\n<MARGIN>0</MARGIN>\n"
								+ "<MODULESIZE>2</MODULESIZE>\n")
				+ field("maxicode", "CODE", "Peltanor MaxiCode",
						"<TEXTFONT>NULL</TEXTFONT>\n<MARGIN>0</MARGIN>\n<MODE>4</MODE>\n")
				+ field("aztec", "CODE", "Peltanor Aztec",
						"<TEXTFONT>NULL</TEXTFONT>\n<ENCODING>Normal</ENCODING>\n<ECLEVEL>23</ECLEVEL>\n"
								+ "<CONFIGURATION>0</CONFIGURATION>\n<CONFIGURATIONTYPE>0</CONFIGURATIONTYPE>\n<MARGIN>0</MARGIN>\n"
								+ "<MODULESIZE>2</MODULESIZE>\n")
				+ "</fo:root>";

		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		// Relative URIs resolve against the working directory; the PDF goes to memory and is never
		// written to disk.
		Fop fop = FopFactory.newInstance(new File(".").toURI()).newFop("application/pdf", pdf);
		// An identity transformer streams the FO text as SAX events into FOP's handler, which lays
		// out the pages and writes the PDF.
		TransformerFactory.newInstance().newTransformer().transform(new StreamSource(new StringReader(fo)),
				new SAXResult(fop.getDefaultHandler()));

		// Five entries only: the sixth page, Aztec, is not decoded.
		String[] expected = { "CODE_128 12345", "QR_CODE https://shop.example/p?id=77421&u=kx", "PDF_417 Peltanor PDF417", "DATA_MATRIX Peltanor DM",
				"MAXICODE Peltanor MaxiCode" };
		try (PDDocument doc = PDDocument.load(pdf.toByteArray())) {
			// Six pages confirm that each field got its own page.
			assertEquals(6, doc.getNumberOfPages());
			for (int i = 0; i < 6; i++) {
				// At 300 dpi, 1cm is 300 / 2.54 ≈ 118 pixels, the figure the Aztec check below
				// uses for the block's margins.
				BinaryBitmap page = new BinaryBitmap(new HybridBinarizer(
						new BufferedImageLuminanceSource(new PDFRenderer(doc).renderImageWithDPI(i, 300))));
				if (i < 5) { // PURE_BARCODE: the symbol alone on a white page, which MaxiCode needs
					// With PURE_BARCODE, ZXing reads the page as one unrotated symbol on white;
					// the format and text are joined by a space to match expected[i].
					Result r = new MultiFormatReader().decode(page,
							Map.of(DecodeHintType.TRY_HARDER, true, DecodeHintType.PURE_BARCODE, true));
					assertEquals(expected[i], r.getBarcodeFormat() + " " + r.getText());
				} else {
					// Aztec: AztecCode.paint draws its "DEMO" overlay over the bullseye on about 40% of the renders
					// (by the clock's milliseconds), so it decodes only now and then; 004's AztecCodeTest decodes the
					// module grid. Here: a square symbol drawn at the block's place, 1cm (118px) from the page corner.
					int[] box = page.getBlackMatrix().getEnclosingRectangle();
					// The rectangle is left, top, width and height of all black pixels; the
					// tolerance of 2 pixels allows for rounding of the 1cm margin.
					assertEquals(118, box[0], 2);
					assertEquals(118, box[1], 2);
					// Width and height equal within 2 pixels show a square symbol; more than 100
					// pixels rules out a blank page or a small stray mark.
					assertEquals(box[2], box[3], 2);
					assertTrue(box[2] > 100, "aztec symbol " + box[2] + "px");
				}
			}
		}
	}
}
