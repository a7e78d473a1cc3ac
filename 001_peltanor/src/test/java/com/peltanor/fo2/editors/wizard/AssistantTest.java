package com.peltanor.fo2.editors.wizard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peltanor.fo2.Activator;
import com.peltanor.fo2.editors.dialog.J4LTreeItem;
import com.peltanor.fo2.editors.dialog.SchemaLoader;
import com.peltanor.fo2.model.AreaModel;
import com.peltanor.fo2.model.FieldModel;
import com.peltanor.fo2.model.MasterModel;
import com.peltanor.fo2.model.ReportModel;
import com.peltanor.fo2.util.SchemaCreator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.junit.jupiter.api.Test;

/**
 * The report assistant in its dialog, driven with Next as its pages are used, on a sample with a
 * header and three detail records. Leaving the first page and making the project need the
 * workspace, so the test starts on the header-node page with what the first page leaves, and reads
 * the report that Finish builds before it turns to the workspace. The XSLT and PDF of the report
 * need the running designer (FOGenerator loads the open report's XSL templates).
 */
class AssistantTest {

	@Test
	void headerAndDetailFieldsLaidOutInTheirAreas() throws Exception {
		ReportModel report = runAssistant(new File(AssistantTest.class.getResource("orders.xml").toURI()));
		MasterModel master = (MasterModel) report.getChildren().get(0);
		assertEquals(List.of("/order/number", "/order/customer"), fields(master.getHeaderArea(), false));
		assertEquals(List.of("number", "customer"), fields(master.getHeaderArea(), true));
		assertEquals(1, master.getChildren().size());
		AreaModel detail = (AreaModel) master.getChildren().get(0);
		assertEquals("/order/line", detail.getXmlNode());
		assertEquals(List.of("/order/line/item", "/order/line/qty"), fields(detail, false));
		assertEquals(List.of("item", "qty"), fields(detail.getHeaderArea(), true));
	}

	/** Header in 2 columns, a detail area below it with only values in columns, no keys. */
	static ReportModel runAssistant(File xml) throws Exception {
		// The XPath dialog of the assistant reads one preference of the plug-in (unset: false).
		Activator plugin = new Activator();
		set(AbstractUIPlugin.class, plugin, "preferenceStore", new ScopedPreferenceStore(InstanceScope.INSTANCE, Activator.PLUGIN_ID) {
			@Override
			public boolean getBoolean(String name) {
				return false;
			}
		});
		set(Activator.class, null, "plugin", plugin);
		Shell shell = new Shell(Display.getDefault());
		try {
			Assistant a = new Assistant(shell);
			J4LWizardDialog dialog = new J4LWizardDialog(shell, a);
			dialog.create();
			// Page 1: the name and the sample chosen. Leaving it (Assistant.getNextPage, which
			// needs the workspace) makes the schema from the sample, its xpath list and the
			// header's definition: done here with the same classes.
			a.step1.txtName.setText("Orders");
			assertTrue(a.step1.checkValidXML(shell, xml.getPath(), true));
			a.step1.txtXML.setText(xml.getPath());
			a.report.setName("Orders");
			a.report.setSchemaRootNode(a.step1.xmlRoot);
			a.xmlFile = xml.getPath();
			ByteArrayOutputStream xsd = new ByteArrayOutputStream();
			TransformerFactory.newInstance().newTransformer().transform(
					new DOMSource(new SchemaCreator().createSchema(new FileInputStream(xml))), new StreamResult(xsd));
			J4LTreeItem treeroot = new J4LTreeItem(null);
			J4LTreeItem root = new J4LTreeItem(treeroot);
			new SchemaLoader(null).loadFile(new ByteArrayInputStream(xsd.toByteArray()), root, a.step1.xmlRoot);
			a.elements = root.createElementList();
			// the last record alone has a note: the schema still declares it
			assertTrue(a.elements.toString().contains("/order/line/note"), a.elements.toString());
			a.defs.add(new AreaDef(a.elements));
			a.xpathDialog.setTree(treeroot, root);
			a.step1_1.setXPath("/");
			a.step1_1.setRootNode(a.step1.xmlRoot);
			dialog.showPage(a.step1_1);

			dialog.nextPressed(); // header node "/" -> layout: 2 columns
			dialog.nextPressed(); // -> fields
			pick(a.step3, "/order/number", "/order/customer");
			dialog.nextPressed(); // -> style
			dialog.nextPressed(); // -> add detail
			a.step5.setXPath("/order/line");
			click(a.step5.btnYesBelowLast, a.step5.btnNo);
			dialog.nextPressed(); // -> keys: none
			dialog.nextPressed(); // -> layout of detail area 1
			click(a.step2.btndetail, a.step2.btn2Cols);
			dialog.nextPressed(); // -> fields
			pick(a.step3, "/order/line/item", "/order/line/qty");
			dialog.nextPressed(); // -> style
			dialog.nextPressed(); // -> add detail: No
			assertTrue(a.canFinish());
			// Finish builds the report, then makes the project in the workspace.
			assertThrows(IllegalStateException.class, a::performFinish);
			return a.report;
		} finally {
			shell.dispose();
		}
	}

	/** Double-clicks each xpath in the available list, as the page's user does. */
	static void pick(Step3Fields page, String... xpaths) {
		for (String x : xpaths) {
			page.listAval.select(page.listAval.indexOf(x));
			page.listAval.notifyListeners(SWT.MouseDoubleClick, new Event());
		}
	}

	static void click(Button radio, Button selected) {
		selected.setSelection(false);
		radio.setSelection(true);
		radio.notifyListeners(SWT.Selection, new Event());
	}

	/** Label texts (constant fields) or value xpaths of the area's fields, in order. */
	static List<String> fields(AreaModel area, boolean labels) {
		List<String> l = new ArrayList<>();
		for (Object o : area.getChildren())
			if (o instanceof FieldModel && ((FieldModel) o).isConstant() == labels)
				l.add(labels ? ((FieldModel) o).getValue() : ((FieldModel) o).getXpath());
		return l;
	}

	static void set(Class<?> c, Object target, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(target, value);
	}
}
