package com.peltanor.rchart.fop;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.peltanor.xreport.fop.FOProcessor;
import com.peltanor.xreport.fop.ProtectInfo;

class RChartElementTest {

	@Test
	void chartIsDrawnIntoThePdf(@TempDir Path dir) throws Exception {
		// A chart field as the designer's generator writes it; the series comes from the XML.
		String xsl = "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\""
				+ " xmlns:fo=\"http://www.w3.org/1999/XSL/Format\""
				+ " xmlns:j4lext=\"xalan://com.peltanor.xreport.fop.XLSTExtension\" extension-element-prefixes=\"j4lext\">"
				+ "<xsl:template match=\"/DOCUMENT\"><fo:root><fo:layout-master-set>"
				+ "<fo:simple-page-master master-name=\"p\" page-width=\"21cm\" page-height=\"29.7cm\">"
				+ "<fo:region-body/></fo:simple-page-master></fo:layout-master-set>"
				+ "<fo:page-sequence master-reference=\"p\"><fo:flow flow-name=\"xsl-region-body\">"
				+ "      <fo:block   margin-left=\"1cm\"  margin-top=\"1cm\" ><fo:instream-foreign-object  >\n\n"
				+ "<rchart xmlns=\"http://peltanor.com/rchart/fop\"  mode=\"inline\">"
				+ "\n<param name=\"CHART_WIDTH\">300</param>\n<param name=\"CHART_HEIGHT\">200</param>"
				+ "\n<param name=\"SERIE_DATA_1\"><xsl:value-of select=\"j4lext:listOfValues(V)\"></xsl:value-of></param>"
				+ "\n<param name=\"XAXIS_LABELS\">a|b|c</param>"
				+ "</rchart></fo:instream-foreign-object></fo:block>\n"
				+ "</fo:flow></fo:page-sequence></fo:root></xsl:template></xsl:stylesheet>";
		String xml = "<DOCUMENT><V>3</V><V>5</V><V>4</V></DOCUMENT>";
		Path config = Files.writeString(dir.resolve("fopUserConfig.xml"), "<fop version=\"1.0\"></fop>");

		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		new FOProcessor(config.toString()).process(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)),
				"UTF-8", new ByteArrayInputStream(xsl.getBytes(StandardCharsets.UTF_8)), pdf, false, new ProtectInfo());

		BufferedImage page;
		try (PDDocument doc = PDDocument.load(pdf.toByteArray())) {
			page = new PDFRenderer(doc).renderImageWithDPI(0, 72);
		}
		// The chart takes 300 x 200 pt from 1cm, 1cm: its bars are the coloured pixels there.
		int coloured = 0;
		for (int x = 28; x < 328; x++) {
			for (int y = 28; y < 228; y++) {
				int rgb = page.getRGB(x, y);
				int r = (rgb >> 16) & 0xff, g = (rgb >> 8) & 0xff, b = rgb & 0xff;
				if (Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b)) > 60) coloured++;
			}
		}
		assertTrue(coloured > 2000, "coloured pixels in the chart area: " + coloured);
	}
}
