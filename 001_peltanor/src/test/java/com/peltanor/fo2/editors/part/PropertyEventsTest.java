/*
 * Checks that a property set through a model's IPropertySource adapter fires a change that the
 * model's edit part hears and answers with refreshVisuals. Each edit part is an anonymous subclass
 * whose refreshVisuals only bumps the static refreshed counter, so no figure or viewer is built.
 * Two more cases pass selections of Outline tree parts to MemoSection and ObjectDimensionsSection,
 * using a proxy as the workbench part.
 */
package com.peltanor.fo2.editors.part;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peltanor.fo2.editors.sections.MemoSection;
import com.peltanor.fo2.editors.sections.ObjectDimensionsSection;
import com.peltanor.fo2.editors.tree.MemoTreeEditPart;
import com.peltanor.fo2.model.AreaModel;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.CheckFieldModel;
import com.peltanor.fo2.model.ComboFieldModel;
import com.peltanor.fo2.model.FieldModel;
import com.peltanor.fo2.model.FreeFieldModel;
import com.peltanor.fo2.model.MasterModel;
import com.peltanor.fo2.model.MemoModel;
import com.peltanor.fo2.model.bc.barcode1d.Barcode1DComponent;
import com.peltanor.fo2.model.bc.pdf417.PDF417Component;
import com.peltanor.fo2.model.bc.qrcode.QRCodeComponent;

import java.beans.PropertyChangeListener;
import java.lang.reflect.Proxy;
import java.util.function.Supplier;
import java.util.stream.Stream;

import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

/**
 * A value a property section sets through the object's adapter reaches the edit part that draws
 * the object, which then refreshes its figure.
 */
class PropertyEventsTest {

	/**
	 * Shared by every case and reset to 0 just before the change it counts.
	 */
	static int refreshed;

	/**
	 * Each argument set is a model, a supplier of a fresh edit part for it, a property id and the
	 * value to set.
	 */
	static Stream<Arguments> changes() {
		Supplier<AbstractGraphicalEditPart> check = () -> new CheckFieldObjectEditPart() {
			public void refreshVisuals() { refreshed++; }
		};
		Supplier<AbstractGraphicalEditPart> combo = () -> new ComboFieldObjectEditPart() {
			public void refreshVisuals() { refreshed++; }
		};
		Supplier<AbstractGraphicalEditPart> field = () -> new FieldObjectEditPart() {
			public void refreshVisuals() { refreshed++; }
		};
		Supplier<AbstractGraphicalEditPart> qr = () -> new QRCodeObjectEditPart() {
			public void refreshVisuals() { refreshed++; }
		};
		Supplier<AbstractGraphicalEditPart> bc1d = () -> new BarcodeObjectEditPart() {
			public void refreshVisuals() { refreshed++; }
		};
		Supplier<AbstractGraphicalEditPart> pdf = () -> new PDF417ObjectEditPart() {
			public void refreshVisuals() { refreshed++; }
		};
		// The area and master parts have their child refresh (and, for the master, the height
		// computation) emptied, so the change reaches only the counting refreshVisuals while the
		// part sits in no viewer.
		Supplier<AbstractGraphicalEditPart> area = () -> new AreaObjectEditPart() {
			public void refreshVisuals() { refreshed++; }
			public void refreshChildren() { }
		};
		Supplier<AbstractGraphicalEditPart> master = () -> new MasterObjectEditPart() {
			public void refreshVisuals() { refreshed++; }
			public void refreshChildren() { }
			public void calculateMasterHeight() { }
		};
		return Stream.of(
				Arguments.of(new CheckFieldModel(), check, "Object.InputField", Boolean.TRUE),
				Arguments.of(new ComboFieldModel(), combo, "Object.InputMandatory", Boolean.TRUE),
				Arguments.of(new FieldModel(), field, "Object.BackOpaque", Boolean.TRUE),
				Arguments.of(new QRCodeComponent(), qr, "Object.BarcodeCodeTest", "67890"),
				Arguments.of(new Barcode1DComponent(), bc1d, "Object.Barcodecode128Charset", "A"),
				Arguments.of(new PDF417Component(), pdf, "Object.BarcodeH", "12"),
				Arguments.of(new PDF417Component(), pdf, "Object.pdfMode", 1),
				Arguments.of(new AreaModel(), area, "Area.BackVAlign", 1),
				Arguments.of(new MasterModel(), master, "Master.Orientation", 1));
	}

	@ParameterizedTest
	@MethodSource("changes")
	void sectionChangeRefreshesTheFigure(BaseModel model, Supplier<AbstractGraphicalEditPart> part, String id, Object value) {
		Display.getDefault();
		AbstractGraphicalEditPart p = part.get();
		p.setModel(model);
		// The part is never activated, so it is registered as a listener by hand. The cast throws
		// ClassCastException if a part class does not implement PropertyChangeListener.
		model.addPropertyChangeListener((PropertyChangeListener) p);
		refreshed = 0;
		((IPropertySource) model.getAdapter(IPropertySource.class)).setPropertyValue(id, value);
		// More than zero rather than exactly one, since one set may fire several events.
		assertTrue(refreshed > 0, id);
	}

	@Test
	void appendPartActivatesOnAFreeFieldAndRedrawsOnceOnARename() {
		BarcodeAppendObjectEditPart p = new BarcodeAppendObjectEditPart() {
			protected void refreshVisuals() { refreshed++; }
		};
		FreeFieldModel model = new FreeFieldModel();
		p.setModel(model);
		// Unlike the parameterized case, the part is activated here and hooks itself to the model.
		// A rename must then give exactly one refresh.
		p.activate();
		refreshed = 0;
		model.setName("Renamed");
		assertEquals(1, refreshed);
	}

	@Test
	void memoSectionTakesTheOutlinesMemo() throws Exception {
		MemoModel memo = new MemoModel();
		// A dynamic proxy implementing IWorkbenchPart whose handler returns null for every call.
		IWorkbenchPart part = (IWorkbenchPart) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IWorkbenchPart.class }, (proxy, method, args) -> null);
		MemoSection section = new MemoSection();
		// The selection holds a tree edit part, as the Outline's does, and the section must reach
		// the memo through it.
		section.setInput(part, new StructuredSelection(new MemoTreeEditPart(memo)));
		// MemoSection keeps its input in a private field named model, so reflection reads it.
		java.lang.reflect.Field model = MemoSection.class.getDeclaredField("model");
		model.setAccessible(true);
		assertSame(memo, model.get(section));
	}

	@Test
	void objectSelectedInTheOutlineEarlierResizesAfterItsSectionIsGone() {
		Shell shell = new Shell(Display.getDefault());
		try {
			TabbedPropertySheetWidgetFactory factory = new TabbedPropertySheetWidgetFactory();
			// getWidgetFactory is overridden to return a factory made here for the section's
			// controls.
			ObjectDimensionsSection section = new ObjectDimensionsSection() {
				public TabbedPropertySheetWidgetFactory getWidgetFactory() { return factory; }
			};
			section.createControls(shell, null);
			IWorkbenchPart part = (IWorkbenchPart) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class<?>[] { IWorkbenchPart.class }, (proxy, method, args) -> null);
			MemoModel first = new MemoModel(), second = new MemoModel();
			// The section sees first, then second, and is then disposed. Changing first afterwards
			// must still work, and its width must keep the new value 7.
			section.setInput(part, new StructuredSelection(new MemoTreeEditPart(first)));
			section.setInput(part, new StructuredSelection(new MemoTreeEditPart(second)));
			section.dispose();
			first.setWidth(7);
			first.setLocationX(3);
			assertEquals(7, first.getWidth());
		} finally {
			shell.dispose();
		}
	}
}
