/*
 * End-to-end tests of FOProcessor. Each test sends the fixed XML through an XSL-FO stylesheet to a
 * PDF in memory, then reopens the PDF with PDFBox and checks the page text, the AcroForm fields,
 * encryption and the trace logs. xsl() wraps flow content in an A4 page with a 1cm top margin.
 * formField() writes the pair the form support works from: an @id@ placeholder in the page text
 * and a j4lif element with the same id that describes the field. run() is the one entry point into
 * the processor.
 */
package com.peltanor.xreport.fop;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDComboBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDPushButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDTerminalField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;

import com.peltanor.xreport.fop.foptrace.FOPTraceLog;

class FOProcessorTest {
	/**
	 * Source data: NAME and TOTAL are the nodes the stylesheets select and whose values the
	 * assertions expect.
	 */
	static final String XML = "<DOCUMENT><NAME>Peltanor Invoice</NAME><TOTAL>123.45</TOTAL></DOCUMENT>";

	/** A stylesheet as the designer writes it: page at 1cm top margin, then the given flow content. */
	static String xsl(String flow) {
		// The page is 21cm × 29.7cm (A4, 595.27pt wide). The j4lif prefix is bound here so that
		// form-field elements placed in the flow are well-formed XML.
		return "<xsl:stylesheet version=\"1.0\" xmlns:j4lif=\"http://peltanor.com/fop/iform\""
				+ " xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" xmlns:fo=\"http://www.w3.org/1999/XSL/Format\">"
				+ "<xsl:template match=\"/DOCUMENT\"><fo:root><fo:layout-master-set>"
				+ "<fo:simple-page-master master-name=\"p\" page-width=\"21cm\" page-height=\"29.7cm\" margin-top=\"1cm\">"
				+ "<fo:region-body/></fo:simple-page-master></fo:layout-master-set>"
				+ "<fo:page-sequence master-reference=\"p\"><fo:flow flow-name=\"xsl-region-body\">"
				+ flow + "</fo:flow></fo:page-sequence></fo:root></xsl:template></xsl:stylesheet>";
	}

	static final String VALUES = "<fo:block>Name: <xsl:value-of select=\"NAME\"/></fo:block>"
			+ "<fo:block>Total: <xsl:value-of select=\"TOTAL\"/></fo:block>";

	/**
	 * Runs with a fresh ProtectInfo. The protection test turns protection on explicitly with
	 * setProtect(true).
	 */
	static byte[] run(FOProcessor p, String xsl) throws Exception {
		return run(p, xsl, new ProtectInfo());
	}

	/**
	 * The XML is encoded as UTF-8 bytes, which matches the "UTF-8" encoding name passed alongside
	 * it.
	 */
	static byte[] run(FOProcessor p, String xsl, ProtectInfo protect) throws Exception {
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		p.process(new ByteArrayInputStream(XML.getBytes(StandardCharsets.UTF_8)), "UTF-8",
				new ByteArrayInputStream(xsl.getBytes(StandardCharsets.UTF_8)), pdf, false, protect);
		return pdf.toByteArray();
	}

	/** Placeholder block and j4lif object of a form field in a nested area (id prefix 1_2_), as the designer writes them. */
	static String formField(String tag, int n, String typeXml) {
		// generate-id() is evaluated on the DOCUMENT node, so the placeholder text and the id
		// element get the same value and the field can be matched to its position. For n = 3 the
		// text reads @1_2_3_<generated>@.
		String id = "@1_2_" + n + "_<xsl:value-of select=\"generate-id()\"/>@";
		// The 1pt inline keeps the placeholder text tiny. margin-left 2cm sets where the field
		// lands horizontally.
		return "<fo:block margin-left=\"2cm\" margin-right=\"12cm\" margin-top=\"0.5cm\" font-size=\"11pt\" font-family=\"SansSerif\">"
				+ "<fo:inline font-size=\"1pt\" font-family=\"SansSerif\">" + id + "</fo:inline></fo:block>"
				+ "<j4lif:" + tag + "><id>" + id + "</id><name>f" + n + "_<xsl:value-of select=\"position()\"/></name>"
				+ "<width>0.2</width><height>0.03</height><border>1.0|0x0|NORMAL</border><color>0x0</color><backcolor></backcolor>"
				+ "<font>Arial|PLAIN|10</font><mandatory>false</mandatory>" + typeXml + "</j4lif:" + tag + ">";
	}

	static FOProcessor processor() throws Exception {
		// fopUserConfig.xml is taken from the test class path and passed on as a file-system path
		// string.
		return new FOProcessor(Paths.get(FOProcessorTest.class.getResource("/fopUserConfig.xml").toURI()).toString());
	}

	@Test
	void rendersTheXmlValuesIntoThePdf() throws Exception {
		try (PDDocument doc = PDDocument.load(run(processor(), xsl(VALUES)))) {
			String text = new PDFTextStripper().getText(doc);
			assertTrue(text.contains("Name: Peltanor Invoice"), text);
			assertTrue(text.contains("Total: 123.45"), text);
		}
	}

	@Test
	void placesABorderlessCheckboxAtItsPlaceholder() throws Exception {
		// Placeholder block and j4lif:checkbox as the designer's generator writes them (borderless: empty border).
		String id = "@0_<xsl:value-of select=\"generate-id()\"/>@";
		// margin-right 17cm leaves a 2cm-wide block (21 − 2 − 17). margin-top 0 puts it right at
		// the body's top edge.
		String flow = "<fo:block margin-left=\"2cm\" margin-right=\"17cm\" margin-top=\"0cm\" font-size=\"11pt\" font-family=\"SansSerif\">"
				+ "<fo:inline font-size=\"1pt\" font-family=\"SansSerif\">" + id + "</fo:inline></fo:block>"
				+ "<j4lif:checkbox><id>" + id + "</id><name>paid_<xsl:value-of select=\"generate-id()\"/></name>"
				+ "<width>0.05</width><height>0.02</height><border></border><color></color><backcolor></backcolor>"
				+ "<font></font><mandatory>false</mandatory><value>true</value></j4lif:checkbox>";
		try (PDDocument doc = PDDocument.load(run(processor(), xsl(flow)))) {
			PDAcroForm form = doc.getDocumentCatalog().getAcroForm();
			assertNotNull(form);
			assertEquals(1, form.getFields().size());
			PDCheckBox box = (PDCheckBox) form.getFields().get(0);
			assertTrue(box.getPartialName().startsWith("paid_"));
			PDRectangle r = box.getWidgets().get(0).getRectangle();
			float pageHeight = doc.getPage(0).getMediaBox().getHeight();
			// 2cm is 56.69pt; the 2pt tolerance allows for rounding in the placement.
			assertEquals(56.7f, r.getLowerLeftX(), 2f);        // margin-left 2cm
			// PDF y runs upward, so the distance from the top is the page height minus the
			// widget's upper edge.
			float top = pageHeight - r.getUpperRightY();         // page top margin 1cm, then the block's 11pt line
			// 1cm is 28.35pt. The extra 13pt allows for one 11pt line with its leading before the
			// widget top.
			assertTrue(top > 28.35f && top < 28.35f + 13f, "top " + top);
			// 0.05 × 595.27 = 29.76, which the int cast truncates to 29. With the 0.01 tolerance,
			// the widget width must be that whole number of points.
			assertEquals((int) (0.05 * 595.27), r.getWidth(), 0.01f);
			// The widget's page reference must be the same page object the document holds as page
			// 0, not a copy.
			assertSame(doc.getPage(0).getCOSObject(), box.getWidgets().get(0).getPage().getCOSObject());
			// The placeholder text must be gone from the rendered page.
			assertFalse(new PDFTextStripper().getText(doc).contains("@"), "placeholder left in the page text");
		}
	}

	@Test
	void addsTextComboCheckAndButtonFieldsFlatOrGroupedByArea() throws Exception {
		// Four fields, in the order input, combo, checkbox, button, numbered 0 to 3. That index
		// appears in their names and in the order the assertions expect.
		String flow = formField("input", 0, "<value><xsl:value-of select=\"NAME\"/></value><align>0</align><readonly>false</readonly>"
						+ "<multiline>false</multiline><hidden>false</hidden><maxlen>30</maxlen>")
				+ formField("combo", 1, "<value>b</value><list><entry key=\"a\" value=\"Alpha\"></entry>"
						+ "<entry key=\"b\" value=\"Beta\"></entry></list><align>0</align>")
				+ formField("checkbox", 2, "<value>true</value>")
				+ formField("button", 3, "<value>Send</value><action>SubmitForm</action><submiturl>http://localhost/submit</submiturl>"
						+ "<submitformat>XML</submitformat><caption>Send</caption>");
		FOProcessor p = processor();
		// In flat mode every field is a direct child of the AcroForm, so getFields() returns all
		// four.
		p.setFlatForm(true);
		try (PDDocument doc = PDDocument.load(run(p, xsl(flow)))) {
			List<PDField> fields = doc.getDocumentCatalog().getAcroForm().getFields();
			assertEquals(List.of(PDTextField.class, PDComboBox.class, PDCheckBox.class, PDPushButton.class),
					fields.stream().map(Object::getClass).collect(Collectors.toList()));
			assertEquals("Peltanor Invoice", fields.get(0).getValueAsString());
			// The combo's export values are the entry keys, not the display values, and its value
			// "b" selects by key.
			assertEquals(List.of("a", "b"), ((PDComboBox) fields.get(1)).getOptionsExportValues());
			assertEquals(List.of("b"), ((PDComboBox) fields.get(1)).getValue());
			assertEquals("f3_1", fields.get(3).getFullyQualifiedName());
			// The button's submit action is the widget's /A dictionary, and its /F entry holds the
			// target URL.
			COSDictionary submit = ((PDPushButton) fields.get(3)).getWidgets().get(0).getCOSObject().getCOSDictionary(COSName.A);
			assertEquals("http://localhost/submit", submit.getString(COSName.F));
		}
		// The same processor is reused with flat mode off, to check that the setting is read on
		// each run.
		p.setFlatForm(false);
		try (PDDocument doc = PDDocument.load(run(p, xsl(flow)))) {
			PDAcroForm form = doc.getDocumentCatalog().getAcroForm();
			// Grouped, there is one top-level field, the area, with the real fields nested under
			// it.
			assertEquals(1, form.getFields().size());
			List<String> names = new ArrayList<>();
			// Only terminal fields are collected; the area and record parents along the way are
			// skipped.
			form.getFieldTree().forEach(f -> { if (f instanceof PDTerminalField) names.add(f.getFullyQualifiedName()); });
			assertEquals(4, names.size());
			for (int i = 0; i < 4; i++)
				assertTrue(names.get(i).matches("1_2_\\w+_AREA\\.1_2_\\w+_RECORD\\.f" + i + "_1"), names.get(i));
		}
	}

	@Test
	void protectionOptionsReachThePdfWithItsFormFields() throws Exception {
		ProtectInfo protect = new ProtectInfo();
		protect.setProtect(true);
		protect.setUserPsw("reader");
		protect.setOwnerPsw("owner");
		protect.setProtectPrint(true);
		protect.setProtectCopy(true);
		FOProcessor p = processor();
		p.setFlatForm(true);
		byte[] pdf = run(p, xsl(VALUES + formField("input", 0, "<value><xsl:value-of select=\"NAME\"/></value><align>0</align><readonly>false</readonly><multiline>false</multiline><hidden>false</hidden><maxlen>30</maxlen>")), protect);
		// With a user password set, loading without a password must fail.
		assertThrows(InvalidPasswordException.class, () -> PDDocument.load(pdf));
		// Opening with the user password decrypts the file but grants only the restricted
		// permissions checked below.
		try (PDDocument doc = PDDocument.load(pdf, "reader")) {
			assertTrue(doc.isEncrypted());
			assertEquals("Peltanor Invoice", doc.getDocumentCatalog().getAcroForm().getFields().get(0).getValueAsString());
			assertFalse(doc.getCurrentAccessPermission().canPrint());
			assertFalse(doc.getCurrentAccessPermission().canExtractContent());
			assertFalse(doc.getCurrentAccessPermission().canModify());
		}
		try (PDDocument doc = PDDocument.load(pdf, "owner")) {
			// The owner password grants full owner permission, whatever restrictions were set.
			assertTrue(doc.getCurrentAccessPermission().isOwnerPermission());
		}
	}

	@Test
	void traceModeFillsTheTraces() throws Exception {
		FOProcessor p = processor();
		// Trace mode must be on before run, so the trace lists are filled during processing.
		p.setTraceMode(true);
		run(p, xsl(VALUES));
		// A SELECT entry records the XPath that was evaluated; a VALUE entry records the node and
		// the text it produced.
		assertTrue(p.getTrace().getTrace().stream().anyMatch(t -> t.getType() == TraceLog.SELECT && t.getLog().contains("NAME")));
		assertTrue(p.getTrace().getTrace().stream().anyMatch(t -> t.getType() == TraceLog.VALUE && t.getLog().equals("Node NAME = Peltanor Invoice")));
		assertFalse(p.getXLSTrace().isEmpty());
		assertFalse(p.getTracefop().isEmpty());

		// Each FOP event code is printed under its own name.
		for (java.lang.reflect.Field code : FOPTraceLog.class.getFields()) {
			assertEquals(code.getName(), new FOPTraceLog(code.getInt(null), "", 0).getTypeName());
		}
	}
}
