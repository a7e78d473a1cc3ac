package com.peltanor.rbarcode.fop2;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringReader;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.jupiter.api.Test;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

class BarcodeElementTest {

	/** One barcode field as the designer's FO generator writes it. */
	private static String field(String type, String codeTag, String code, String props) {
		return "<fo:block margin-left=\"1cm\" margin-top=\"1cm\" font-size=\"0pt\" color=\"white\" >"
				+ "<fo:instream-foreign-object  >\n"
				+ "<j4lbarcode xmlns=\"http://peltanor.com/j4lbarcode/fop\" mode=\"inline\"><" + type + ">\n"
				+ "<" + codeTag + ">" + code + "</" + codeTag + ">\n"
				+ "<ROTATE>0</ROTATE>\n<BARCOLOR>#000000</BARCOLOR>\n<BACKCOLOR>#ffffff</BACKCOLOR>\n"
				+ "<PROCESSTILDE>false</PROCESSTILDE>\n" + props
				+ "</" + type + "></j4lbarcode></fo:instream-foreign-object>      </fo:block>\n";
	}

	@Test
	void barcodesInFoAreDrawnIntoThePdf() throws Exception {
		String fo = "<fo:root xmlns:fo=\"http://www.w3.org/1999/XSL/Format\"><fo:layout-master-set>"
				+ "<fo:simple-page-master master-name=\"p\" page-width=\"21cm\" page-height=\"29.7cm\">"
				+ "<fo:region-body/></fo:simple-page-master></fo:layout-master-set>"
				+ "<fo:page-sequence master-reference=\"p\"><fo:flow flow-name=\"xsl-region-body\">"
				+ field("Barcode1D", "VALUE", "12345",
						"<TEXTFONT>Arial|PLAIN|10|Arial</TEXTFONT>\n<FONTCOLOR>#000000</FONTCOLOR>\n<X>1</X>\n<I>1</I>\n"
								+ "<H>0.45</H>\n<N>2</N>\n<TYPE>CODE128</TYPE>\n<SET>B</SET>\n<UPCESYSTEM>1</UPCESYSTEM>\n"
								+ "<BARHEIGHT>40</BARHEIGHT>\n<CHECKSUM>true</CHECKSUM>\n<LEFTMARGIN>0</LEFTMARGIN>\n"
								+ "<TOPMARGIN>0</TOPMARGIN>\n<TEXTONTOP>false</TEXTONTOP>\n")
				+ field("QRCode", "CODE", "Peltanor QR",
						"<TEXTFONT>NULL</TEXTFONT>\n<ECLEVEL>M</ECLEVEL>\n<CONFIGURATION>1</CONFIGURATION>\n"
								+ "<FNC1MODE>NO</FNC1MODE>\n<ENCODING>AUTO</ENCODING>\n<MARGIN>0</MARGIN>\n"
								+ "<MODULESIZE>2</MODULESIZE>\n")
				+ "</fo:flow></fo:page-sequence></fo:root>";

		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		Fop fop = FopFactory.newInstance(new File(".").toURI()).newFop("application/pdf", pdf);
		TransformerFactory.newInstance().newTransformer().transform(new StreamSource(new StringReader(fo)),
				new SAXResult(fop.getDefaultHandler()));

		BufferedImage page;
		try (PDDocument doc = PDDocument.load(pdf.toByteArray())) {
			page = new PDFRenderer(doc).renderImageWithDPI(0, 300);
		}
		Map<String, String> found = new TreeMap<>();
		for (Result r : new GenericMultipleBarcodeReader(new MultiFormatReader())
				.decodeMultiple(new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(page))))) {
			found.put(r.getBarcodeFormat().toString(), r.getText());
		}
		assertEquals(Map.of("CODE_128", "12345", "QR_CODE", "Peltanor QR"), found);
	}
}
