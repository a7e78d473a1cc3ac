/*
 * Builds a report in memory, saves it with ModelFactory.serializeModel, loads it back with
 * loadModel and compares the two. A second test checks that createCopy carries each option set on
 * a field, a box and a memo into the copy. Both tests open the default SWT display first. The
 * first test places its objects in the first area of the report's first master.
 */
package com.peltanor.fo2.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peltanor.fo2.model.bc.azteccode.AztecCodeComponent;
import com.peltanor.fo2.model.bc.barcode1d.Barcode1DComponent;
import com.peltanor.fo2.model.bc.datamatrix.DatamatrixComponent;
import com.peltanor.fo2.model.bc.maxicode.MaxicodeComponent;
import com.peltanor.fo2.model.bc.pdf417.PDF417Component;
import com.peltanor.fo2.model.bc.qrcode.QRCodeComponent;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A report with one object of each palette tool, a combo key list and a test file, saved to a .xre and read back the way the report
 * editor does (ModelFactory.serializeModel in doSave, ModelFactory.loadModel in setInput).
 */
class ReportFileTest {

	@Test
	void savedReportReadsBackTheSame(@TempDir Path dir) throws Exception {
		Display.getDefault();
		ReportModel report = ModelFactory.getReportModel();
		// A fresh report from getReportModel has a master as its first child, and that master's
		// first child is the area the objects are added to.
		AreaModel area = (AreaModel) ((MasterModel) report.getChildren().get(0)).getChildren().get(0);
		Class<?>[] palette = { ColumnMarkerModel.class, RowMarkerModel.class, FieldModel.class, ComboFieldModel.class,
				MemoModel.class, ImageFieldModel.class, CheckFieldModel.class, LineFieldModel.class, BoxFieldModel.class,
				FloatingTableModel.class, LinkFieldModel.class, ButtonFieldModel.class, ChartModel.class,
				FreeFieldModel.class, Barcode1DComponent.class, PDF417Component.class, DatamatrixComponent.class,
				QRCodeComponent.class, AztecCodeComponent.class, MaxicodeComponent.class };
		// Each palette class is built through its no-argument constructor in array order, so index
		// 2 is the FieldModel and index 3 the ComboFieldModel that the lines below edit.
		for (Class<?> c : palette)
			area.addObject((BaseModel) c.getDeclaredConstructor().newInstance());
		FieldModel field = (FieldModel) area.getChildren().get(2);
		field.setName("Title");
		field.setXpath("/order/title");
		field.setLocationX(2.5);
		((ComboFieldModel) area.getChildren().get(3)).getKeys().addKey("U", "Urgent");
		TestXMLFileModel test = new TestXMLFileModel();
		test.setId("t1");
		test.setName("orders.xml");
		// The test file is registered by name, so isXmlTestCase can find it again after the
		// reload.
		report.updateTestCaseByName(test);

		Path file = dir.resolve("report.xre");
		try (OutputStream out = new FileOutputStream(file.toFile())) {
			ModelFactory.serializeModel(report, out);
		}
		ReportModel back;
		try (InputStream in = new FileInputStream(file.toFile())) {
			back = ModelFactory.loadModel(in);
		}

		// Serializing both the original and the reloaded report and comparing the text catches any
		// setting the file loses, beyond the few values checked one by one below.
		ByteArrayOutputStream first = new ByteArrayOutputStream(), second = new ByteArrayOutputStream();
		ModelFactory.serializeModel(report, first);
		ModelFactory.serializeModel(back, second);
		assertEquals(first.toString("UTF-8"), second.toString("UTF-8"));
		AreaModel backArea = (AreaModel) ((MasterModel) back.getChildren().get(0)).getChildren().get(0);
		assertEquals(palette.length, backArea.getChildren().size());
		FieldModel backField = (FieldModel) backArea.getChildren().get(2);
		assertEquals("/order/title", backField.getXpath());
		assertEquals(2.5, backField.getLocationX());
		// Loading must also rebuild the link from a field back to its own area, which the
		// serialized text alone would not show.
		assertSame(backArea, backField.getArea());
		// Combo keys print as key;label; pairs, so the one key added above reads U;Urgent;.
		assertEquals("U;Urgent;", ((ComboFieldModel) backArea.getChildren().get(3)).getKeys().toString());
		assertTrue(back.isXmlTestCase("orders.xml"));
	}

	/** Edit > Copy and Paste place the objects' createCopy: every setting comes along. */
	@Test
	void pastedCopiesKeepTheirSettings() {
		Display.getDefault();
		FieldModel field = new FieldModel();
		field.setWrapOption(1);
		field.setOverflowOption(1);
		field.setSkipFieldIfMissing(true);
		field.setLang1Label("Titre");
		field.setUnescape(true);
		field.setPreserveSpaces(true);
		// The six options set above are compared as one list, so a single option that is not
		// copied fails the assertion.
		FieldModel f = (FieldModel) field.createCopy();
		assertEquals(List.of(1, 1, true, "Titre", true, true), List.of(f.getWrapOption(), f.getOverflowOption(),
				f.isSkipFieldIfMissing(), f.getLang1Label(), f.isUnescape(), f.isPreserveSpaces()));
		BoxFieldModel box = new BoxFieldModel();
		box.setRoundCorners(true);
		assertTrue(((BoxFieldModel) box.createCopy()).isRoundCorners());
		MemoModel memo = new MemoModel();
		memo.setPreserveSpaces(true);
		SRangeModel range = new SRangeModel();
		range.setFontStyle(SWT.BOLD);
		// A styled range on the memo's text must come along too, with its bold font style intact.
		memo.getText().addRange(range);
		MemoModel m = (MemoModel) memo.createCopy();
		assertTrue(m.isPreserveSpaces());
		assertEquals(SWT.BOLD, m.getText().getRanges().get(0).getFontStyle());
	}
}
