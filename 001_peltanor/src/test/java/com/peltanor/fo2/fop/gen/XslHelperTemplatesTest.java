package com.peltanor.fo2.fop.gen;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.xalan.processor.TransformerFactoryImpl;
import org.junit.jupiter.api.Test;

/**
 * The helper templates FOGenerator appends to its stylesheet, called as replaceVars and the split
 * field (splitAt 4) emit the calls.
 */
class XslHelperTemplatesTest {

	private static String resource(String name) throws Exception {
		try (InputStream is = FOGenerator.class.getResourceAsStream(name)) {
			return new String(is.readAllBytes(), "UTF-8");
		}
	}

	@Test
	void replaceAndSplitTemplates() throws Exception {
		String xsl = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">\n"
				+ "<xsl:output method=\"text\"/>\n<xsl:template match=\"/\">\n"
				+ "<xsl:variable name=\"var1\" >\n<xsl:call-template name=\"string-replace-all\">\n"
				+ "<xsl:with-param name=\"text\" select=\"r/t\" />\n<xsl:with-param name=\"replace\" select=\"'$1'\" />\n"
				+ "<xsl:with-param name=\"by\" select=\"r/v\" />\n</xsl:call-template>\n</xsl:variable>\n"
				+ "<xsl:value-of select=\"$var1\"  ></xsl:value-of>\n"
				+ "<xsl:text>|</xsl:text>\n"
				+ "<xsl:call-template name=\"split-string\">\n<xsl:with-param name=\"text\">\n"
				+ "<xsl:value-of select=\"r/t\"  ></xsl:value-of>\n</xsl:with-param>\n"
				+ "<xsl:with-param name=\"w\" select=\"5\" />\n</xsl:call-template>\n"
				+ "</xsl:template>\n" + resource("replace.xsl") + resource("splitstring.xsl") + "</xsl:stylesheet>";
		StringWriter out = new StringWriter();
		new TransformerFactoryImpl().newTransformer(new StreamSource(new StringReader(xsl)))
				.transform(new StreamSource(new StringReader("<r><t>a$1b$1cde</t><v>XY</v></r>")), new StreamResult(out));
		assertEquals("aXYbXYcde|a$1b\n$1cd\ne", out.toString());
	}
}
