package com.peltanor.fo2.fop.gen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.when;

import com.peltanor.fo2.Activator;
import com.peltanor.fo2.PreferencesInitializer;
import com.peltanor.fo2.model.*;
import com.peltanor.fo2.util.ResourceUtils;
import com.peltanor.fo2.model.bc.azteccode.AztecCodeComponent;
import com.peltanor.fo2.model.bc.barcode1d.Barcode1DComponent;
import com.peltanor.fo2.model.bc.datamatrix.DatamatrixComponent;
import com.peltanor.fo2.model.bc.maxicode.MaxicodeComponent;
import com.peltanor.fo2.model.bc.pdf417.PDF417Component;
import com.peltanor.fo2.model.bc.qrcode.QRCodeComponent;
import com.peltanor.xreport.fop.FOProcessor;
import com.peltanor.xreport.fop.ProtectInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;
import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;
import org.osgi.framework.Bundle;
import org.osgi.framework.Version;

/**
 * The report's stylesheet as CreatePDFHandler makes it and FOProcessor's first step applies it to a
 * test XML; FOP takes the result as a PDF. What the generator reads from the running designer is
 * given by mocks: the workbench's open report (its project's templates folder empty), the plug-in's
 * preferences (their defaults) and the bundle's version.
 */
class FOGeneratorTest {

	@Test
	void everyObjectTypeGivesFOWithTheXMLValues() throws Exception {
		ReportModel report = ModelFactory.getReportModel();
		MasterModel master = (MasterModel) report.getChildren().get(0);
		AreaModel header = master.getHeaderArea();
		FieldModel title = new FieldModel();
		title.setXpath("/order/title");
		MemoModel memo = new MemoModel();
		SLineModel line = new SLineModel();
		line.setData("Note $1");
		line.setLength(7);
		memo.getText().addLine(line);
		SRangeModel range = new SRangeModel();
		range.setLength(7);
		range.setFont(new FontData("Arial", 10, 0));
		memo.getText().addRange(range);
		memo.setXpathVar1("/order/note");
		ChartModel chart = new ChartModel();
		chart.getParameters().setProperty("TITLE", "none");
		chart.setParam1("TITLE");
		chart.setXpath1("/order/chart");
		ComboFieldModel combo = new ComboFieldModel();
		combo.setXpath("/order/status");
		combo.getKeys().addKey("U", "Urgent order");
		LinkFieldModel link = new LinkFieldModel();
		link.setValue("http://localhost/");
		// The memo as the palette places it (no text) and the MaxiCode with its default primary values.
		BaseModel[] objects = { title, memo, new MemoModel(), new ImageFieldModel(), new LineFieldModel(), new BoxFieldModel(),
				new FloatingTableModel(), chart, new CheckFieldModel(), new ComboFieldModel(), combo,
				new ButtonFieldModel(), link, new Barcode1DComponent(), new PDF417Component(),
				new DatamatrixComponent(), new QRCodeComponent(), new AztecCodeComponent(), new MaxicodeComponent() };
		header.setHeight(objects.length * 1.5);
		for (int i = 0; i < objects.length; i++) {
			objects[i].setLocationY(i * 1.5);
			if (i > 12)
				objects[i].setXpath("/order/code");
			header.addObject(objects[i]);
		}
		FieldModel input = new FieldModel();
		input.setXpath("item");
		input.setFormInputField(true);
		AreaModel detail = (AreaModel) master.getChildren().get(0);
		detail.setXmlNode("/order/line");
		detail.addObject(input);

		IWorkbench workbench = mock(IWorkbench.class, RETURNS_DEEP_STUBS);
		IFile file = mock(IFile.class, RETURNS_DEEP_STUBS);
		when(workbench.getActiveWorkbenchWindow().getActivePage().getActiveEditor().getEditorInput())
				.thenReturn(new FileEditorInput(file));
		when(file.getProject().getFolder(ResourceUtils.TEMPLATES_FOLDER).members()).thenReturn(new IResource[0]);
		Activator plugin = mock(Activator.class);
		when(plugin.getPreferenceStore()).thenReturn(new PreferenceStore());
		Bundle bundle = mock(Bundle.class);
		when(bundle.getVersion()).thenReturn(new Version(2, 0, 0));
		ByteArrayOutputStream xsl = new ByteArrayOutputStream();
		try (MockedStatic<PlatformUI> ui = mockStatic(PlatformUI.class);
				MockedStatic<Platform> platform = mockStatic(Platform.class);
				MockedStatic<Activator> activator = mockStatic(Activator.class)) {
			ui.when(PlatformUI::getWorkbench).thenReturn(workbench);
			platform.when(() -> Platform.getBundle("com.peltanor.fo2")).thenReturn(bundle);
			activator.when(Activator::getDefault).thenReturn(plugin);
			new PreferencesInitializer().initializeDefaultPreferences();
			new FOGenerator().generate(report, xsl, false, true, false, false, false);
		}

		String xml = "<order><title>Big order</title><note>urgent</note><chart>Sales</chart><status>U</status><code>12345678</code>"
				+ "<line><item>Bolt</item></line><line><item>Nut</item></line></order>";
		ByteArrayOutputStream fo = new ByteArrayOutputStream();
		FOProcessor processor = new FOProcessor(new File(".").toURI(),
				new ByteArrayInputStream("<fop version=\"1.0\"/>".getBytes()));
		processor.generateFO(new ByteArrayInputStream(xml.getBytes("UTF-8")), "UTF-8",
				new ByteArrayInputStream(xsl.toByteArray()), fo, false);
		processor.generatePDF(fo.toByteArray(), new ByteArrayOutputStream(), new ProtectInfo());
		String out = fo.toString("UTF-8");
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		assertEquals("root", dbf.newDocumentBuilder().parse(new ByteArrayInputStream(fo.toByteArray()))
				.getDocumentElement().getLocalName(), out);
		for (String value : new String[] { "Big order", "Note urgent", ">Sales</param>", "Urgent order", "Bolt", "Nut",
				">B1050<" })
			assertTrue(out.contains(value), value);
		assertEquals(6, out.split("12345678").length - 1, out);
	}
}
