package com.peltanor.xls.fop;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.peltanor.xreport.fop.FOProcessor;
import com.peltanor.xreport.fop.ProtectInfo;

class XLSHandlerTest {

	@Test
	void blocksAndTableCellsGoToTheSheet(@TempDir Path dir) throws Exception {
		String xsl = "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\""
				+ " xmlns:fo=\"http://www.w3.org/1999/XSL/Format\">"
				+ "<xsl:template match=\"/DOCUMENT\"><fo:root><fo:layout-master-set>"
				+ "<fo:simple-page-master master-name=\"p\" page-width=\"21cm\" page-height=\"29.7cm\">"
				+ "<fo:region-body/></fo:simple-page-master></fo:layout-master-set>"
				+ "<fo:page-sequence master-reference=\"p\"><fo:flow flow-name=\"xsl-region-body\">"
				+ "<fo:block>\n  Invoice <xsl:value-of select=\"NAME\"/>\n</fo:block>"
				+ "<fo:table><fo:table-column column-width=\"5cm\"/><fo:table-column column-width=\"5cm\"/><fo:table-body>"
				+ "<xsl:for-each select=\"LINE\"><fo:table-row>"
				+ "<fo:table-cell><fo:block><xsl:value-of select=\"ITEM\"/></fo:block></fo:table-cell>"
				+ "<fo:table-cell><fo:block><xsl:value-of select=\"PRICE\"/></fo:block></fo:table-cell>"
				+ "</fo:table-row></xsl:for-each></fo:table-body></fo:table>"
				+ "<fo:block>Total <xsl:value-of select=\"TOTAL\"/></fo:block>"
				+ "</fo:flow></fo:page-sequence></fo:root></xsl:template></xsl:stylesheet>";
		String xml = "<DOCUMENT><NAME>Peltanor</NAME><LINE><ITEM>Pen</ITEM><PRICE>1.50</PRICE></LINE>"
				+ "<LINE><ITEM>Ink</ITEM><PRICE>4.00</PRICE></LINE><TOTAL>5.50</TOTAL></DOCUMENT>";
		Path config = Files.writeString(dir.resolve("fopUserConfig.xml"), "<fop version=\"1.0\"></fop>");

		FOProcessor processor = new FOProcessor(config.toString());
		processor.setOutputExcel(true);
		ByteArrayOutputStream xlsx = new ByteArrayOutputStream();
		processor.process(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), "UTF-8",
				new ByteArrayInputStream(xsl.getBytes(StandardCharsets.UTF_8)), xlsx, false, new ProtectInfo());

		List<List<String>> rows = new ArrayList<>();
		try (XSSFWorkbook wb = new XSSFWorkbook(new ByteArrayInputStream(xlsx.toByteArray()))) {
			for (Row r : wb.getSheetAt(0)) {
				List<String> cells = new ArrayList<>();
				for (Cell c : r) cells.add(c.getStringCellValue());
				rows.add(cells);
			}
		}
		assertEquals(List.of(List.of("Invoice Peltanor"), List.of("Pen", "1.50"), List.of("Ink", "4.00"),
				List.of("Total 5.50")), rows);
	}
}
