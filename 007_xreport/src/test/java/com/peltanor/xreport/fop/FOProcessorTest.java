package com.peltanor.xreport.fop;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;

class FOProcessorTest {
    static final String XML = "<DOCUMENT><NAME>Peltanor Invoice</NAME><TOTAL>123.45</TOTAL></DOCUMENT>";

    /** A stylesheet as the designer writes it: page at 1cm top margin, then the given flow content. */
    static String xsl(String flow) {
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

    static byte[] run(FOProcessor p, String xsl) throws Exception {
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        p.process(new ByteArrayInputStream(XML.getBytes(StandardCharsets.UTF_8)), "UTF-8",
                new ByteArrayInputStream(xsl.getBytes(StandardCharsets.UTF_8)), pdf, false, new ProtectInfo());
        return pdf.toByteArray();
    }

    static FOProcessor processor() throws Exception {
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
            assertEquals(56.7f, r.getLowerLeftX(), 2f);        // margin-left 2cm
            float top = pageHeight - r.getUpperRightY();         // page top margin 1cm, then the block's 11pt line
            assertTrue(top > 28.35f && top < 28.35f + 13f, "top " + top);
            assertEquals((int) (0.05 * 595.27), r.getWidth(), 0.01f);
            assertSame(doc.getPage(0).getCOSObject(), box.getWidgets().get(0).getPage().getCOSObject());
            assertFalse(new PDFTextStripper().getText(doc).contains("@"), "placeholder left in the page text");
        }
    }

    @Test
    void traceModeFillsTheTraces() throws Exception {
        FOProcessor p = processor();
        p.setTraceMode(true);
        run(p, xsl(VALUES));
        assertTrue(p.getTrace().getTrace().stream().anyMatch(t -> t.getType() == TraceLog.SELECT && t.getLog().contains("NAME")));
        assertTrue(p.getTrace().getTrace().stream().anyMatch(t -> t.getType() == TraceLog.VALUE && t.getLog().equals("Node NAME = Peltanor Invoice")));
        assertFalse(p.getXLSTrace().isEmpty());
        assertFalse(p.getTracefop().isEmpty());
    }
}
