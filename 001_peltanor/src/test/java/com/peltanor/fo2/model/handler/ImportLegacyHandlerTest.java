/*
 * Reads the legacy report orders.xrp from the test resources through importLegacy and checks where
 * its objects land in the new model. It then serializes the result and loads it back to check that
 * the embedded image survives. The checks reach objects by their index in each area's children, so
 * the order of the legacy objects matters.
 */
package com.peltanor.fo2.model.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peltanor.fo2.model.AreaModel;
import com.peltanor.fo2.model.ButtonFieldModel;
import com.peltanor.fo2.model.ChartModel;
import com.peltanor.fo2.model.CheckFieldModel;
import com.peltanor.fo2.model.ComboFieldModel;
import com.peltanor.fo2.model.FieldModel;
import com.peltanor.fo2.model.ImageFieldModel;
import com.peltanor.fo2.model.LineFieldModel;
import com.peltanor.fo2.model.LinkFieldModel;
import com.peltanor.fo2.model.MasterModel;
import com.peltanor.fo2.model.ModelFactory;
import com.peltanor.fo2.model.ReportModel;
import com.peltanor.fo2.model.bc.barcode1d.Barcode1DComponent;
import com.peltanor.fo2.model.bc.qrcode.QRCodeComponent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

/**
 * The legacy import as the handler runs it outside the workbench: RVReport.importFromStream reads
 * orders.xrp, importLegacy converts it to the report model, which is written as the project's .xre.
 */
class ImportLegacyHandlerTest {

	@Test
	void importsLegacyReport() throws Exception {
		Display.getDefault();
		ReportModel report;
		try (InputStream in = getClass().getResourceAsStream("orders.xrp")) {
			report = new ImportLegacyHandler().importLegacy(in);
		}
		assertEquals("orders", report.getName());
		// Margins are doubles, so they are compared within 0.001.
		assertEquals(1.5, report.getMarginLeft(), 0.001);
		MasterModel master = (MasterModel) report.getChildren().get(0);
		assertEquals("Orders master", master.getName());

		// Header children by index: 0 is the title field, 1 the picture and 2 the line.
		ArrayList header = master.getHeaderArea().getChildren();
		assertEquals("Orders", ((FieldModel) header.get(0)).getValue());
		// The picture's BASE64 block is the embedded 16x16 image
		assertEquals(16, ((ImageFieldModel) header.get(1)).getImageData().getImage().getBounds().width);
		assertInstanceOf(LineFieldModel.class, header.get(2));
		// The chart lands in the master's footer area, not in the header.
		assertInstanceOf(ChartModel.class, master.getFooterArea().getChildren().get(0));

		// The detail area under the report header, after its two column markers
		AreaModel items = (AreaModel) master.getChildren().get(0);
		assertEquals("order/item", items.getXmlNode());
		assertEquals("Product", ((FieldModel) items.getHeaderArea().getChildren().get(2)).getValue());
		ArrayList objects = items.getChildren();
		// Indexes 0 and 1 of the detail area hold the column markers, so the name field is at 2,
		// the status combo at 3 and so on.
		assertEquals("name", ((FieldModel) objects.get(2)).getXpath());
		ComboFieldModel status = (ComboFieldModel) objects.get(3);
		// The combo's children are its flavours; the first, urgent, holds one key, U with the
		// label Urgent.
		assertEquals(2, status.getChildren().size());
		ComboFieldModel urgent = (ComboFieldModel) status.getChildren().get(0);
		assertEquals("urgent", urgent.getFlavourName());
		assertEquals("U;Urgent;", urgent.getKeys().toString());
		// Main object and flavour have the same legacy alignment
		assertEquals(status.getAlign(), urgent.getAlign());
		assertInstanceOf(CheckFieldModel.class, objects.get(4));
		// The imported barcode keeps the legacy bar type 10.
		assertEquals(10, ((Barcode1DComponent) objects.get(5)).getBarType());
		assertTrue(((Barcode1DComponent) objects.get(5)).isAddText()); // no BC_TEXTFONT: the text shows
		assertInstanceOf(QRCodeComponent.class, objects.get(6));
		// Index 7 is a nested area that holds a link with its label and a button with its caption.
		AreaModel links = (AreaModel) objects.get(7);
		assertEquals("Order page", ((LinkFieldModel) links.getChildren().get(0)).getLinkLabel());
		assertEquals("Send", ((ButtonFieldModel) links.getChildren().get(1)).getButtonCaption());

		// Writing the imported report in .xre form and loading it back must keep the picture's
		// image data.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ModelFactory.serializeModel(report, out);
		ReportModel loaded = ModelFactory.loadModel(new ByteArrayInputStream(out.toByteArray()));
		assertNotNull(((ImageFieldModel) ((MasterModel) loaded.getChildren().get(0)).getHeaderArea().getChildren().get(1))
				.getImageData().getImage());
	}
}
