/*
 * Runs the Report menu's output handlers (PDF, trace, Excel, print server and cloud) against a
 * small order report and checks the files and dialogs they produce. The constructor builds the
 * shared report, and each test adds its own objects and then calls run. run stubs the workbench
 * statics, sends output into the temporary workspace ws, records each dialog text in messages and
 * calls handler.execute. Afterwards the test opens the written PDF, XLSX or trace HTML and checks
 * its contents, using decode to read barcodes from rendered pages. Tests that reach a server start
 * a local HttpServer and point the print server preferences at it.
 */
package com.peltanor.fo2.model.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockConstruction;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.when;

import com.peltanor.fo.server.common.EmailSender;
import com.peltanor.fo2.Activator;
import com.peltanor.fo2.PreferencesInitializer;
import com.peltanor.fo2.editors.DesignEditor;
import com.peltanor.fo2.editors.MultiPageEditor;
import com.peltanor.fo2.editors.dialog.PswDialog;
import com.peltanor.fo2.model.*;
import com.peltanor.fo2.model.bc.azteccode.AztecCodeComponent;
import com.peltanor.fo2.model.bc.barcode1d.Barcode1DComponent;
import com.peltanor.fo2.model.bc.datamatrix.DatamatrixComponent;
import com.peltanor.fo2.model.bc.maxicode.MaxicodeComponent;
import com.peltanor.fo2.model.bc.pdf417.PDF417Component;
import com.peltanor.fo2.model.bc.qrcode.QRCodeComponent;
import com.peltanor.fo2.util.ResourceUtils;

import java.awt.Desktop;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.imageio.ImageIO;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDVariableText;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.MockedConstruction;
import org.mockito.MockedStatic;
import org.osgi.framework.Bundle;
import org.osgi.framework.Version;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.sun.net.httpserver.HttpServer;

/**
 * The Report menu's output commands run as the designer runs them, on a report and its test XML. The
 * workbench around them is given by mocks: the open report's editor and project, the plug-in's
 * preferences and bundle, the workspace root (a temporary folder), the dialogs (the "view it now?"
 * question answered no, the password dialog answered "secret") and the desktop browser.
 */
class CreateOutputHandlersTest {

	@TempDir
	Path ws;
	/**
	 * Preference store handed to the plug-in mock; tests set values on it before run, and run then
	 * loads the defaults into it.
	 */
	final PreferenceStore prefs = new PreferenceStore();
	/**
	 * Dialog texts in the order they were shown, each prefixed with its kind, such as "question:
	 * ".
	 */
	final List<String> messages = new ArrayList<>();
	/**
	 * JUnit builds a new instance for each test, so this report and the xml below start out fresh
	 * every time.
	 */
	ReportModel report = ModelFactory.getReportModel();
	/**
	 * Test XML returned by ResourceUtils.getByteContent; the stub reads this field when run is
	 * called, so a test may replace it before that.
	 */
	String xml = "<order><title>Big order</title><note>urgent</note><code>INV20240042</code>"
			+ "<email>buyer@example.test</email><status>U</status><paid>true</paid><zip>B2000</zip><country>250</country>"
			+ "<service>001</service><line><item>Bolt</item><qty>3</qty></line><line><item>Nut</item><qty>5</qty></line></order>";

	/** Title in the report header, one detail row (item) per order line. */
	CreateOutputHandlersTest() {
		// header() and master() both read the report's first master, so this placement and every
		// later one edit the same tree; the XML's two line elements give the rows Bolt and Nut.
		field(header(), "/order/title", 0.5);
		AreaModel detail = (AreaModel) master().getChildren().get(0);
		detail.setXmlNode("/order/line");
		FieldModel item = new FieldModel();
		item.setXpath("/order/line/item");
		detail.addObject(item);
		// traceWithoutATestFileOnlySaysSo clears this name to get the "No XML test file selected"
		// error.
		report.setTestFileName("order.xml");
	}

	MasterModel master() {
		return (MasterModel) report.getChildren().get(0);
	}

	AreaModel header() {
		return master().getHeaderArea();
	}

	/**
	 * Puts the object at x 1 and the given y in the area and returns it with its own type, so
	 * callers can go on setting it.
	 */
	static <T extends BaseModel> T place(AreaModel area, T object, double y) {
		object.setLocationX(1);
		object.setLocationY(y);
		area.addObject(object);
		return object;
	}

	/**
	 * Places a field bound to the XPath, 8 wide, the shape most tests use.
	 */
	static FieldModel field(AreaModel area, String xpath, double y) {
		FieldModel f = place(area, new FieldModel(), y);
		f.setXpath(xpath);
		f.setWidth(8);
		return f;
	}

	/** Runs the handler in the mocked workbench and returns the messages its dialogs showed. */
	List<String> run(AbstractHandler handler) throws Exception {
		Display.getDefault();
		// This shell is returned as the active window's shell and is disposed in the finally
		// block.
		Shell shell = new Shell();
		// Each run copies the FOP user configuration into ws, replacing a copy left by an earlier
		// run in the same test.
		Files.copy(getClass().getResourceAsStream("/fopUserConfig.xml"), ws.resolve("fopUserConfig.xml"),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		// The launcher path points into ws and is cleared again in finally, so it does not carry
		// over into other tests.
		System.setProperty("eclipse.launcher", ws.resolve("designer.sh").toString());
		// Deep stubs let chained calls such as getActiveWorkbenchWindow().getShell() be stubbed
		// without mocking each link by hand.
		IWorkbench workbench = mock(IWorkbench.class, RETURNS_DEEP_STUBS);
		when(workbench.getActiveWorkbenchWindow().getShell()).thenReturn(shell);
		MultiPageEditor editor = mock(MultiPageEditor.class);
		DesignEditor design = mock(DesignEditor.class);
		// The active editor is a multi-page editor whose design page returns this test's report,
		// so the handler works on the report built here.
		when(workbench.getActiveWorkbenchWindow().getActivePage().getActiveEditor()).thenReturn(editor);
		when(editor.getEditor()).thenReturn(design);
		when(design.getReport()).thenReturn(report);
		IProject project = mock(IProject.class, RETURNS_DEEP_STUBS);
		when(project.getName()).thenReturn("Orders");
		IFolder templates = mock(IFolder.class, RETURNS_DEEP_STUBS);
		when(templates.members()).thenReturn(new IResource[0]);
		Activator plugin = mock(Activator.class);
		when(plugin.getPreferenceStore()).thenReturn(prefs);
		Bundle bundle = mock(Bundle.class);
		when(bundle.getVersion()).thenReturn(new Version(2, 0, 0));
		IWorkspace workspace = mock(IWorkspace.class, RETURNS_DEEP_STUBS);
		// The workspace root resolves to ws, which is where the tests later look for Orders.pdf,
		// report.xlsx and the other outputs.
		when(workspace.getRoot().getLocation()).thenReturn(new org.eclipse.core.runtime.Path(ws.toString()));
		// The static mocks and the PswDialog construction mock last only inside this try, so the
		// real classes are back once the handler returns.
		try (MockedStatic<PlatformUI> ui = mockStatic(PlatformUI.class);
				MockedStatic<Platform> platform = mockStatic(Platform.class);
				MockedStatic<Activator> activator = mockStatic(Activator.class);
				MockedStatic<ResourcesPlugin> resources = mockStatic(ResourcesPlugin.class);
				MockedStatic<ResourceUtils> files = mockStatic(ResourceUtils.class);
				MockedStatic<MessageDialog> dialogs = mockStatic(MessageDialog.class);
				MockedStatic<Desktop> desktop = mockStatic(Desktop.class);
				MockedConstruction<PswDialog> psw = mockConstruction(PswDialog.class, (d, c) -> {
					// Each PswDialog built during the run returns FALSE from open and "secret" as
					// the password, the store password that signedPdfIsMailedToTheReportsRecipient
					// gives its key.
					when(d.open()).thenReturn(Boolean.FALSE);
					when(d.getPsw()).thenReturn("secret");
				})) {
			ui.when(PlatformUI::getWorkbench).thenReturn(workbench);
			platform.when(() -> Platform.getBundle("com.peltanor.fo2")).thenReturn(bundle);
			activator.when(Activator::getDefault).thenReturn(plugin);
			resources.when(ResourcesPlugin::getWorkspace).thenReturn(workspace);
			files.when(() -> ResourceUtils.getProjectForActiveReport(any())).thenReturn(project);
			files.when(() -> ResourceUtils.getFoldertForActiveReport(any(), eq(ResourceUtils.TEMPLATES_FOLDER)))
					.thenReturn(templates);
			files.when(() -> ResourceUtils.getByteContent(any())).thenReturn(xml.getBytes(StandardCharsets.UTF_8));
			// Files created through createOrReplace are written to ws/Trace under the given name
			// with the given bytes, and the Trace folder is created on first use.
			files.when(() -> ResourceUtils.createOrReplace(any(), anyString(), any())).thenAnswer(call -> {
				Files.createDirectories(ws.resolve("Trace"));
				Files.write(ws.resolve("Trace").resolve((String) call.getArgument(1)), (byte[]) call.getArgument(2));
				return mock(IFile.class);
			});
			dialogs.when(() -> MessageDialog.openError(any(), any(), any()))
					.thenAnswer(call -> messages.add("error: " + call.getArgument(2)));
			dialogs.when(() -> MessageDialog.openWarning(any(), any(), any()))
					.thenAnswer(call -> messages.add("warning: " + call.getArgument(2)));
			// List.add returns true, so the negation answers every question with false, that is,
			// no.
			dialogs.when(() -> MessageDialog.openQuestion(any(), any(), any()))
					.thenAnswer(call -> !messages.add("question: " + call.getArgument(2)));
			dialogs.when(() -> MessageDialog.openInformation(any(), any(), any()))
					.thenAnswer(call -> messages.add("info: " + call.getArgument(2)));
			desktop.when(Desktop::getDesktop).thenReturn(mock(Desktop.class));
			// Defaults are loaded into the store on every run; values the test set before run stay
			// in force, because a stored value wins over a default.
			new PreferencesInitializer().initializeDefaultPreferences();
			prefs.setValue("ASKEXCELLOCAL", false);
			handler.execute(null);
			// When the report signs or mails its PDF, exactly one password dialog must have been
			// constructed.
			if (report.isSign() || report.isMail())
				assertEquals(1, psw.constructed().size(), "password asked");
		} finally {
			shell.dispose();
			System.clearProperty("eclipse.launcher");
		}
		return messages;
	}

	@Test
	void createPdfCarriesTheXmlValuesBarcodesChartAndFormFields() throws Exception {
		AreaModel header = header();
		header.setHeight(30);
		// The note "urgent" split at 4 characters prints as "urge" and "nt" on two lines, the
		// urge\nnt looked for below.
		FieldModel split = field(header, "/order/note", 0.5);
		split.setLocationX(10);
		split.setSplitAt(4);
		// Every path of the parent area in an expression is made relative to the row.
		field((AreaModel) master().getChildren().get(0), "concat(/order/line/item,'-',/order/line/qty)", 0).setLocationX(10);
		// A 40 by 20 PNG is written into ws, and its file URI goes into the XML as /order/logo for
		// the image field to load.
		File logo = ws.resolve("logo.png").toFile();
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", logo);
		xml = xml.replace("</order>", "<logo>" + logo.toURI() + "</logo></order>");
		MemoModel memo = place(header, new MemoModel(), 1);
		SLineModel line = new SLineModel();
		// $1 in the memo line takes the value of xpathVar1, so "Note $1", 7 characters long,
		// prints as Note urgent.
		line.setData("Note $1");
		line.setLength(7);
		memo.getText().addLine(line);
		SRangeModel range = new SRangeModel();
		range.setLength(7);
		range.setFont(new FontData("Arial", 10, 0));
		memo.getText().addRange(range);
		memo.setXpathVar1("/order/note");
		place(header, new MemoModel(), 3); // as the palette places it, with no text
		ImageFieldModel image = place(header, new ImageFieldModel(), 2);
		image.setImageConstant(0);
		image.setXpath("/order/logo");
		place(header, new LineFieldModel(), 3.5);
		place(header, new BoxFieldModel(), 4).setLocationX(10);
		place(header, new FloatingTableModel(), 4);
		ChartModel chart = place(header, new ChartModel(), 5);
		// The chart parameters are paired with XPaths through param1/xpath1 and param2/xpath2; the
		// text check below only looks for its "Serie 1" label.
		chart.getParameters().setProperty("SERIE_DATA_1", "1|2");
		chart.getParameters().setProperty("XAXIS_LABELS", "a|b");
		chart.setParam1("SERIE_DATA_1");
		chart.setXpath1("/order/line/qty");
		chart.setParam2("XAXIS_LABELS");
		chart.setXpath2("/order/line/item");
		chart.setChartWidth(200);
		chart.setChartHeight(120);
		// Combos that are not form fields print the label of the value's key, or with no keys the value;
		// a link prints its address.
		BaseModel[] plain = { place(header, new ComboFieldModel(), 5), place(header, new ComboFieldModel(), 6),
				place(header, new LinkFieldModel(), 7) };
		((ComboFieldModel) plain[0]).getKeys().addKey("U", "Urgent order");
		// Status U maps to Urgent order, and the keyless zip combo prints B2000; both are looked
		// for in the page text.
		plain[0].setXpath("/order/status");
		plain[1].setXpath("/order/zip");
		plain[2].setValue("http://localhost/");
		for (BaseModel m : plain) {
			m.setLocationX(10);
			m.setWidth(8);
		}
		BaseModel[] barcodes = { new Barcode1DComponent(), new PDF417Component(), new DatamatrixComponent(),
				new QRCodeComponent(), new AztecCodeComponent(), new MaxicodeComponent() };
		// The six barcodes stack at y 10, 12.5, 15, 17.5, 20 and 22.5, all encoding /order/code,
		// spaced so that decode can cut them apart.
		for (int i = 0; i < barcodes.length; i++)
			place(header, barcodes[i], 10 + i * 2.5).setXpath("/order/code");
		MaxicodeComponent maxi = (MaxicodeComponent) barcodes[5];
		// This MaxiCode takes its postcode, country and service class from the XML, which decodes
		// as B2000, 250 and 001.
		maxi.setZipExpression("/order/zip");
		maxi.setCountryExpression("/order/country");
		maxi.setServiceExpression("/order/service");
		place(header, new MaxicodeComponent(), 27.5).setXpath("/order/code"); // its default primary values
		// The five form fields share y 25 and are placed by the loop below at x 1, 4.5, 8, 11.5
		// and 15, each 3 wide.
		BaseModel[] form = { field(header, "/order/email", 25), place(header, new ComboFieldModel(), 25),
				place(header, new CheckFieldModel(), 25), place(header, new ButtonFieldModel(), 25),
				place(header, new CheckFieldModel(), 25) }; // the last one constant, initially off
		((ComboFieldModel) form[1]).getKeys().addKey("U", "Urgent order");
		form[1].setXpath("/order/status");
		form[2].setXpath("/order/paid");
		((ButtonFieldModel) form[3]).setButtonCaption("Send");
		for (int i = 0; i < form.length; i++) {
			form[i].setFormInputField(true);
			form[i].setLocationX(1 + i * 3.5);
			form[i].setWidth(3);
		}

		// The success question is the only dialog, and run answers it no.
		assertEquals(List.of("question: PDF file " + ws.resolve("Orders.pdf")
				+ " has been created successfully. Do you want to view it now?"), run(new CreatePDFHandler()));

		// PDF_FILENAME (on by default) names the file after the project.
		try (PDDocument pdf = PDDocument.load(ws.resolve("Orders.pdf").toFile())) {
			String text = new PDFTextStripper().getText(pdf);
			// Every XML value must reach the page text, among them the memo, the split note, the
			// combo label, the keyless combo value and the link address.
			for (String value : new String[] { "Big order", "Note urgent", "Bolt-3", "Nut-5", "Serie 1", "urge\nnt",
					"Urgent order", "B2000", "http://localhost/" })
				assertTrue(text.contains(value), value + " in " + text);
			// Field type and value pairs go into a set, so the check does not depend on the order
			// of the fields.
			Set<String> fields = new TreeSet<>();
			for (PDField f : pdf.getDocumentCatalog().getAcroForm().getFields())
				fields.add(f.getFieldType() + " " + f.getValueAsString());
			// Expected: the button with no value, the constant check off, the paid check on, the
			// combo holding U and the text field holding the email.
			assertEquals(Set.of("Btn ", "Btn Off", "Btn Yes", "Ch [U]", "Tx buyer@example.test"), fields);
			assertTrue(pdf.getPage(0).getResources().getXObjectNames().iterator().hasNext(), "the logo");
			Set<String> codes = new TreeSet<>();
			// Every page is rendered at 300 DPI and scanned for barcodes.
			for (int p = 0; p < pdf.getNumberOfPages(); p++)
				decode(new PDFRenderer(pdf).renderImageWithDPI(p, 300), codes);
			// The Aztec code carries the evaluation overlay, so it is left out here. MaxiCode separates
			// postcode, country, service class and message with control characters (shown as |).
			assertEquals(Set.of("CODE_39 INV20240042", "DATA_MATRIX INV20240042", "MAXICODE B2000 |250|001|INV20240042",
					"MAXICODE B1050 |056|999|INV20240042",
					"PDF_417 INV20240042", "QR_CODE INV20240042"), codes);
		}
	}

	@Test
	void createPdfPrintsEachBandsOwnObjectsAndFormValuesWithAmpersands() throws Exception {
		// The detail area has columns; its header has two bands and none of its own.
		AreaModel detail = (AreaModel) master().getChildren().get(0);
		place(detail, new ColumnMarkerModel(), 0).setLocationX(9);
		AreaModel columns = detail.getHeaderArea();
		columns.setHeight(2);
		// label.length() is 7 only for Product, so Product goes to 0.2 in the first band and
		// Quantity to 1.2 in the second.
		place(columns, new RowMarkerModel(), 1);
		for (String label : new String[] { "Product", "Quantity" }) {
			FieldModel f = field(columns, "", label.length() == 7 ? 0.2 : 1.2);
			f.setConstant(true);
			f.setValue(label);
		}
		ComboFieldModel combo = place(header(), new ComboFieldModel(), 1.5);
		// The & in the combo label and in the button URL checks that ampersands survive into the
		// form values.
		combo.getKeys().addKey("U", "Urgent & open");
		combo.setXpath("/order/status");
		combo.setFont(new FontData("Arial", 10, SWT.BOLD | SWT.ITALIC));
		ButtonFieldModel button = place(header(), new ButtonFieldModel(), 1.5);
		button.setButtonURL("http://localhost/send?a=1&b=2");
		for (BaseModel m : new BaseModel[] { combo, button }) {
			m.setFormInputField(true);
			m.setWidth(3);
		}
		// The button moves to x 5 so it does not overlap the combo, which runs from x 1 to 4.
		button.setLocationX(5);

		assertEquals(List.of("question: PDF file " + ws.resolve("Orders.pdf")
				+ " has been created successfully. Do you want to view it now?"), run(new CreatePDFHandler()));
		try (PDDocument pdf = PDDocument.load(ws.resolve("Orders.pdf").toFile())) {
			String text = new PDFTextStripper().getText(pdf);
			assertTrue(text.contains("Product") && text.contains("Quantity"), text);
			List<String> fields = new ArrayList<>();
			for (PDField f : pdf.getDocumentCatalog().getAcroForm().getFields())
				fields.add(f.getFieldType());
			// The fields come in the order the objects were added: the combo, then the button.
			assertEquals(List.of("Ch", "Btn"), fields);
			// The combo's bold italic font reaches its field.
			PDAcroForm form = pdf.getDocumentCatalog().getAcroForm();
			// A default appearance string starts with the font resource as /Name followed by size
			// and Tf; split and substring take that name to look the font up in the form's
			// resources.
			String font = ((PDVariableText) form.getFields().get(0)).getDefaultAppearance().split(" ")[0].substring(1);
			assertEquals("Helvetica-BoldOblique", form.getDefaultResources().getFont(COSName.getPDFName(font)).getName());
		}
	}

	/** Decodes each block of ink that white bands separate from the others, cut to its width. */
	static void decode(BufferedImage page, Set<String> codes) {
		// start is the first ink row of the block being collected, or -1 between blocks.
		int start = -1;
		// y runs one past the last row, so a block that touches the bottom edge is still closed.
		for (int y = 0; y <= page.getHeight(); y++) {
			boolean blank = y == page.getHeight() || blankRow(page, y);
			if (!blank && start < 0)
				start = y;
			// A block closes at a blank row that begins 20 blank rows, or at the bottom, so
			// shorter white gaps stay inside it. For example, with ink on rows 100 to 159 and
			// white rows from 160 on, the block closes at y 160 with a height of 60.
			if (blank && start >= 0 && (y == page.getHeight() || blankRows(page, y, 20))) {
				int left = page.getWidth(), right = 0;
				for (int x = 0; x < page.getWidth(); x++)
					for (int yy = start; yy < y; yy++)
						if ((page.getRGB(x, yy) & 0xff) < 128) {
							left = Math.min(left, x);
							right = Math.max(right, x);
						}
				// The cut-out is copied onto a canvas with 40 pixels of margin on each side: for
				// ink in columns 200 to 299 over 60 rows, the canvas is 180 by 140.
				BufferedImage band = new BufferedImage(right - left + 81, y - start + 80, BufferedImage.TYPE_INT_RGB);
				band.getGraphics().setColor(java.awt.Color.WHITE);
				band.getGraphics().fillRect(0, 0, band.getWidth(), band.getHeight());
				band.getGraphics().drawImage(page.getSubimage(left, start, right - left + 1, y - start), 40, 40, null);
				Map<DecodeHintType, Object> hints = new HashMap<>();
				hints.put(DecodeHintType.TRY_HARDER, true);
				hints.put(DecodeHintType.ASSUME_CODE_39_CHECK_DIGIT, true);
				hints.put(DecodeHintType.POSSIBLE_FORMATS, List.of(BarcodeFormat.CODE_39, BarcodeFormat.PDF_417,
						BarcodeFormat.DATA_MATRIX, BarcodeFormat.QR_CODE, BarcodeFormat.AZTEC, BarcodeFormat.MAXICODE));
				// The first try decodes the block as a normal image; if that fails, a second try
				// adds PURE_BARCODE, and the first success ends the loop.
				for (boolean pure : new boolean[] { false, true }) {
					try {
						if (pure)
							hints.put(DecodeHintType.PURE_BARCODE, true);
						Result r = new MultiFormatReader().decode(
								new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(band))), hints);
						// Each hit is stored as its format and text, for example QR_CODE
						// INV20240042.
						codes.add(r.getBarcodeFormat() + " " + r.getText().replaceAll("\\p{Cntrl}", "|"));
						break;
					} catch (Exception e) {
						// not a barcode, or not this way
					}
				}
				// Resetting start lets the next row with ink open a new block.
				start = -1;
			}
		}
	}

	/**
	 * Checks n rows starting at y itself and stops at the page bottom, so near the bottom fewer
	 * than n blank rows are enough.
	 */
	static boolean blankRows(BufferedImage page, int y, int n) {
		for (int i = y; i < Math.min(page.getHeight(), y + n); i++)
			if (!blankRow(page, i))
				return false;
		return true;
	}

	/**
	 * A row is blank when no pixel has a blue value below 128.
	 */
	static boolean blankRow(BufferedImage page, int y) {
		for (int x = 0; x < page.getWidth(); x++)
			if ((page.getRGB(x, y) & 0xff) < 128)
				return false;
		return true;
	}

	@Test
	void traceOfAFailedRunLinksToTheFoTrace() throws Exception {
		// The unknown FO attribute bogus makes the XSL-FO step fail, and the trace must point at
		// that failure.
		field(header(), "/order/note", 1).setFoAttributes("bogus=\"1\"");

		run(new CreatePDFTraceHandler());

		// Trace pages land in ws/Trace through createOrReplace; the XPath page links to the error
		// anchor on the XSL-FO page.
		String xpath = Files.readString(ws.resolve("Trace/traceXPATH.html"));
		assertTrue(xpath.contains("order/title</td>"), xpath);
		assertTrue(xpath.contains("<a href=\"traceXSLFO.html#error\">"), xpath);
		String fo = Files.readString(ws.resolve("Trace/traceXSLFO.html"));
		assertTrue(fo.contains("<span id=\"error\" class=\"errele\">") && fo.contains("bogus"), fo);
	}

	@Test
	void traceWithoutATestFileOnlySaysSo() throws Exception {
		// With an empty test file name the handler stops with one error and writes no trace.
		report.setTestFileName("");

		assertEquals(List.of("error: No XML test file selected"), run(new CreatePDFTraceHandler()));
		assertFalse(Files.exists(ws.resolve("Trace")));
	}

	@Test
	void createExcelHoldsTheReportContents() throws Exception {
		field(header(), "/order/email", 1).setFormInputField(true);

		// The Excel output is named report.xlsx in ws, not after the project as the PDF is.
		assertEquals(List.of("question: XLSX file " + ws.resolve("report.xlsx")
				+ " has been created successfully. Do you want to view it now?"), run(new CreateXLSHandler()));

		// Only non-empty cells are collected, row by row, in sheet order.
		List<String> cells = new ArrayList<>();
		try (XSSFWorkbook xlsx = new XSSFWorkbook(ws.resolve("report.xlsx").toFile())) {
			for (Row row : xlsx.getSheetAt(0))
				for (Cell cell : row)
					if (cell.getStringCellValue().length() > 0)
						cells.add(cell.getStringCellValue());
		}
		// The form field's hidden place marker (@...@) is left out.
		assertEquals(List.of("Big order", "Bolt", "Nut"), cells);
	}

	@Test
	void signedPdfIsMailedToTheReportsRecipient() throws Exception {
		// keytool from the running JDK creates a 2-day RSA key pair in a PKCS12 store, with
		// "secret" as the store and key password, the same password the dialog mock returns.
		String p12 = ws.resolve("test.p12").toString();
		Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
				"-genkeypair", "-alias", "test", "-keyalg", "RSA", "-dname", "CN=Test", "-validity", "2", "-storetype",
				"PKCS12", "-keystore", p12, "-storepass", "secret", "-keypass", "secret").inheritIO().start();
		assertEquals(0, keytool.waitFor());
		// P12_FILE points the signing at that store, and the SMTP preferences point at a local
		// address; the send itself is stubbed below.
		prefs.setValue("P12_FILE", p12);
		prefs.setValue("SMTP_HOST", "127.0.0.1");
		prefs.setValue("SMTP_PORT", 3025);
		report.setSign(true);
		report.setMail(true);
		report.setMailTo("/order/email");
		// %1 in the subject is filled from xpathVar1, giving Order Big order; the mail file name
		// is an XPath string literal, giving order.pdf.
		report.setMailSubject("Order %1");
		report.setXpathVar1("/order/title");
		report.setMailFileName("'order.pdf'");
		List<Object[]> mails = new ArrayList<>();

		try (MockedStatic<EmailSender> smtp = mockStatic(EmailSender.class)) {
			// sendPDFMail is replaced by a stub that records its seven arguments: index 1 is the
			// recipient, 3 the subject, 5 the attachment name and 6 the PDF bytes.
			smtp.when(() -> EmailSender.sendPDFMail(any(), any(), any(), any(), any(), any(), any()))
					.thenAnswer(call -> mails.add(call.getArguments()));
			assertEquals(List.of("info: PDF sent to buyer@example.test"), run(new CreatePDFHandler()));
		}

		// The handler copies the SMTP host and port preferences into EmailSender's static fields
		// before sending.
		assertEquals("127.0.0.1:3025", EmailSender.smtpHost + ":" + EmailSender.smtpPort);
		assertEquals(1, mails.size());
		assertEquals(List.of("buyer@example.test", "Order Big order", "order.pdf"),
				List.of(mails.get(0)[1], mails.get(0)[3], mails.get(0)[5]));
		byte[] mailed = (byte[]) mails.get(0)[6];
		try (PDDocument pdf = PDDocument.load(mailed)) {
			assertEquals(1, pdf.getSignatureDictionaries().size());
		}
		// The mailed bytes equal the signed Orders.pdf written to the workspace.
		assertTrue(java.util.Arrays.equals(mailed, Files.readAllBytes(ws.resolve("Orders.pdf"))));
	}

	@Test
	void printServerReplyIsStoredAsPdfOrAsErrorPage() throws Exception {
		List<Map<String, String>> posts = new ArrayList<>();
		// Port 0 lets the system pick a free port, which is read back through getAddress to build
		// the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/J4LFOPServer/Apex", exchange -> {
			Map<String, String> form = new HashMap<>();
			// The form body is split on &; each key is the text before the first = and each value
			// is the text after it, URL-decoded.
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&"))
				form.put(pair.split("=")[0], URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
			posts.add(form);
			// XML that contains a <title> gets a PDF reply with status 200, and anything else gets
			// an HTML error page with status 500.
			boolean ok = form.get("xml").contains("<title>");
			byte[] reply = (ok ? "%PDF-1.4 from the server" : "<html>Premature end of file</html>").getBytes("UTF-8");
			exchange.getResponseHeaders().add("Content-Type", ok ? "application/pdf" : "text/html");
			exchange.sendResponseHeaders(ok ? 200 : 500, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
		try {
			prefs.setValue("PRINTSERVER", "J4L");
			prefs.setValue("PRINTSERVERURL", "http://127.0.0.1:" + server.getAddress().getPort() + "/J4LFOPServer/Apex");

			// Success shows no dialog and stores the reply body as report.pdf.
			assertEquals(List.of(), run(new CreatePDFServerHandler()));
			assertEquals("%PDF-1.4 from the server", Files.readString(ws.resolve("report.pdf")));
			assertEquals(xml, posts.get(0).get("xml"));
			// The template posted with the XML uses the relative path order/title for the header
			// field.
			assertTrue(posts.get(0).get("template").contains("<xsl:value-of select=\"order/title\""));

			// An unclosed <order> has no <title>, so the server answers 500; after that run there
			// is no report.pdf, and the reply is stored in reportError.html.
			xml = "<order>";
			run(new CreatePDFServerHandler());
			assertFalse(Files.exists(ws.resolve("report.pdf")));
			assertEquals("<html>Premature end of file</html>", Files.readString(ws.resolve("reportError.html")));

			messages.clear();
			// With the J4L server, Excel output stops at one warning and posts nothing, so the
			// count stays at the two PDF requests.
			assertEquals(1, run(new CreateXLSServerHandler()).size());
			assertTrue(messages.get(0).startsWith("warning: Generation of Excel files only supported in the premium"));
			assertEquals(2, posts.size());
		} finally {
			server.stop(0);
		}
	}

	@Test
	void fieldCallingAUserFunctionShowsItsResultInThePdf() throws Exception {
		// The report names a class of user functions, and the field's expression calls toUpperCase
		// through the j4luserext prefix.
		report.setUserFunctionsClass("com.peltanor.test.Functions");
		field(header(), "j4luserext:toUpperCase(/order/title)", 1);

		// The message list is shown in the failure text if the first dialog is not the success
		// question.
		assertTrue(run(new CreatePDFHandler()).get(0).startsWith("question: PDF file "), messages.toString());

		try (PDDocument pdf = PDDocument.load(ws.resolve("Orders.pdf").toFile())) {
			assertTrue(new PDFTextStripper().getText(pdf).contains("BIG ORDER"));
		}
	}

	@Test
	void cloudExcelIsAskedWithXlsOnTheUrlAndStoredAsXlsx() throws Exception {
		List<String> queries = new ArrayList<>();
		HttpServer cloud = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		cloud.createContext("/SaasFOP", exchange -> {
			String post = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// Each request records its query string, plus " xml" when the body holds the
			// URL-encoded &xml=<order> pair.
			queries.add(exchange.getRequestURI().getQuery() + (post.contains("&xml=%3Corder%3E") ? " xml" : ""));
			exchange.sendResponseHeaders(200, 4);
			exchange.getResponseBody().write("xlsx".getBytes(StandardCharsets.UTF_8));
			exchange.close();
		});
		cloud.start();
		try {
			prefs.setValue("PRINTSERVER", "CLOUD");
			// The URL's own query DEBUG=ON must be kept, with XLS=1 added after it, as the
			// expected DEBUG=ON&XLS=1 shows.
			prefs.setValue("PRINTSERVERURL", "http://127.0.0.1:" + cloud.getAddress().getPort() + "/SaasFOP/KEY?DEBUG=ON");
			prefs.setDefault("ASKEXCEL", true); // so that false is stored
			prefs.setValue("ASKEXCEL", false);

			assertEquals(List.of(), run(new CreateXLSServerHandler()));
			assertEquals(List.of("DEBUG=ON&XLS=1 xml"), queries);
			// The four reply bytes are saved as report.xlsx.
			assertEquals("xlsx", Files.readString(ws.resolve("report.xlsx")));
		} finally {
			cloud.stop(0);
		}
	}
}
