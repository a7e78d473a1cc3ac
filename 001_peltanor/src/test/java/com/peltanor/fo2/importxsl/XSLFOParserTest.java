/*
 * Runs the XSL-FO import on orders.xsl. It reads the file into a Stylesheet, writes its named
 * templates to a temporary folder and builds a ReportModel. It then checks the page setup, the
 * page header and header fields, the detail area made from the table, and the free field holding
 * the trailing xsl:if. Last, the report must survive a serialize-and-load round trip.
 */
package com.peltanor.fo2.importxsl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peltanor.fo2.importxsl.xslt.Stylesheet;
import com.peltanor.fo2.model.AreaModel;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.FieldModel;
import com.peltanor.fo2.model.FreeFieldModel;
import com.peltanor.fo2.model.MasterModel;
import com.peltanor.fo2.model.ModelFactory;
import com.peltanor.fo2.model.ReportModel;
import com.peltanor.fo2.util.ResourceUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The XSL-FO import up to the dialog: orders.xsl is read into the Stylesheet model, its named
 * template is written to the templates folder and the report is built from the page master, the
 * static header and the flow.
 */
class XSLFOParserTest {

	@Test
	void importsOrdersStylesheet(@TempDir Path tmp) throws Exception {
		Display.getDefault();
		String path = new File(getClass().getResource("orders.xsl").toURI()).getPath();
		// TMP_TEMPLATES_FOLDER is a static field, so it is pointed at the temporary directory and
		// restored in finally, even when reading or saving throws.
		String folder = ResourceUtils.TMP_TEMPLATES_FOLDER;
		ResourceUtils.TMP_TEMPLATES_FOLDER = tmp.resolve("tmp_xsl").toString();
		XSLFOParser parser = new XSLFOParser(null);
		Stylesheet ss;
		try {
			ss = parser.readStylesheet(path);
			parser.saveTemplates(path);
		} finally {
			ResourceUtils.TMP_TEMPLATES_FOLDER = folder;
		}
		// saveTemplates wrote the template named money to a file of the same name.
		String money = new String(Files.readAllBytes(tmp.resolve("tmp_xsl").resolve("money.xsl")), "UTF-8");
		// (?s) lets .* run across line breaks in the written file.
		assertTrue(money.matches("(?s).*<xsl:template [^>]*name=\"money\".*"), money);

		ReportModel report = parser.createReport(ss, "orders");
		assertEquals("orders", report.getName());
		assertEquals(BaseModel.PAGESIZE_A4, report.getPageSize());
		assertEquals(1.0, report.getMarginLeft(), 0.001);
		MasterModel master = (MasterModel) report.getChildren().get(0);
		assertEquals("Orders", ((FieldModel) master.getPageHeaderArea().getChildren().get(0)).getValue());

		ArrayList header = master.getHeaderArea().getChildren();
		assertEquals("Customer:", ((FieldModel) header.get(0)).getValue());
		assertEquals("order/customer", ((FieldModel) header.get(1)).getXpath());

		// The table with a for-each body is a detail area; the xsl:if after it is free code in a
		// static area
		assertEquals(2, master.getChildren().size());
		AreaModel items = (AreaModel) master.getChildren().get(0);
		assertEquals("order/item", items.getXmlNode());
		assertEquals("Price", ((FieldModel) items.getHeaderArea().getChildren().get(2)).getValue());
		ArrayList<String> xpaths = new ArrayList<String>();
		for (Object o : items.getChildren())
			if (o instanceof FieldModel)
				xpaths.add(((FieldModel) o).getXpath());
		assertEquals("name", xpaths.get(0));
		// The price cell's xpath holds the whole call-template markup; " *" allows optional spaces
		// before each closing bracket.
		assertTrue(xpaths.get(1).matches("<xsl:call-template name=\"money\" *><xsl:with-param name=\"v\" select=\"price\" *>.*"), xpaths.get(1));
		// The third child of the detail area is the price field, placed at x 12.
		FieldModel price = (FieldModel) items.getChildren().get(2);
		assertEquals(12.0, price.getLocationX(), 0.001);
		FreeFieldModel note = (FreeFieldModel) ((AreaModel) master.getChildren().get(1)).getChildren().get(0);
		assertTrue(note.getFreeXSLFO().matches("<xsl:if test=\"order/note\" *><fo:block font-style=\"italic\"><xsl:value-of select=\"order/note\" *></xsl:value-of></fo:block></xsl:if>"), note.getFreeXSLFO());

		// The handler writes the report as the project's .xre
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The report is written and read back through ModelFactory, and the loaded master must
		// still have both areas.
		ModelFactory.serializeModel(report, out);
		ReportModel loaded = ModelFactory.loadModel(new ByteArrayInputStream(out.toByteArray()));
		assertEquals(2, ((MasterModel) loaded.getChildren().get(0)).getChildren().size());
	}
}
