/*
 * Builds the palette for the graphical editor. The palette has two containers: a toolbar with the
 * two selection tools, and a drawer with one creation entry for each model class. createPalette is
 * the only entry point; it adds the toolbar first and the drawer second, so the toolbar sits
 * above. Each creation entry wraps a SimpleFactory over its model class, so choosing that entry
 * and clicking on the canvas asks GEF for a new object of exactly that class. Every entry passes
 * the same icon file as both its small and its large icon.
 */
package com.peltanor.fo2.editors;

import com.peltanor.fo2.model.BoxFieldModel;
import com.peltanor.fo2.model.ButtonFieldModel;
import com.peltanor.fo2.model.ChartModel;
import com.peltanor.fo2.model.CheckFieldModel;
import com.peltanor.fo2.model.ColumnMarkerModel;
import com.peltanor.fo2.model.ComboFieldModel;
import com.peltanor.fo2.model.FieldModel;
import com.peltanor.fo2.model.FloatingTableModel;
import com.peltanor.fo2.model.FreeFieldModel;
import com.peltanor.fo2.model.ImageFieldModel;
import com.peltanor.fo2.model.LineFieldModel;
import com.peltanor.fo2.model.LinkFieldModel;
import com.peltanor.fo2.model.MemoModel;
import com.peltanor.fo2.model.RowMarkerModel;
import com.peltanor.fo2.model.bc.azteccode.AztecCodeComponent;
import com.peltanor.fo2.model.bc.barcode1d.Barcode1DComponent;
import com.peltanor.fo2.model.bc.datamatrix.DatamatrixComponent;
import com.peltanor.fo2.model.bc.maxicode.MaxicodeComponent;
import com.peltanor.fo2.model.bc.pdf417.PDF417Component;
import com.peltanor.fo2.model.bc.qrcode.QRCodeComponent;

import org.eclipse.gef.palette.CombinedTemplateCreationEntry;
import org.eclipse.gef.palette.MarqueeToolEntry;
import org.eclipse.gef.palette.PaletteContainer;
import org.eclipse.gef.palette.PaletteDrawer;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.palette.PaletteToolbar;
import org.eclipse.gef.palette.PanningSelectionToolEntry;
import org.eclipse.gef.palette.ToolEntry;
import org.eclipse.gef.requests.SimpleFactory;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Utility class that can create a GEF Palette.
 * 
 * @see #createPalette()
 */
public final class EditorPaletteFactory {

	
	/**
	 * Builds the drawer of creation entries. Each entry pairs a label and a tooltip with the model
	 * class as its template and a SimpleFactory that creates that class. The drawer comes back
	 * unattached; createPalette adds it to the root.
	 */
	private static PaletteContainer createDesignDrawer() {
		// The drawer has the same "Tools" label as the toolbar from createToolsGroup, so the
		// palette tells the two containers apart only by their position and kind.
		PaletteDrawer componentsDrawer = new PaletteDrawer("Tools");

		// markers
		CombinedTemplateCreationEntry entry = new CombinedTemplateCreationEntry(
				"Column marker", "Create column marker",
				ColumnMarkerModel.class, new SimpleFactory(
						ColumnMarkerModel.class), ImageDescriptor
						.createFromFile(EditorPaletteFactory.class,
								"icons/col.png"), ImageDescriptor
						.createFromFile(EditorPaletteFactory.class,
								"icons/col.png"));

		// Entries appear in the drawer in the order they are added, so moving an add call reorders
		// the palette. Reassigning the local variable afterwards does not affect the object the
		// drawer already holds.
		componentsDrawer.add(entry);

		// As with the column marker, the same file is given for the small and the large icon, so
		// the entry shows one picture in every palette layout.
		entry = new CombinedTemplateCreationEntry("Row marker",
				"Create row marker", RowMarkerModel.class, new SimpleFactory(
						RowMarkerModel.class), ImageDescriptor
						.createFromFile(EditorPaletteFactory.class,
								"icons/row.png"), ImageDescriptor
						.createFromFile(EditorPaletteFactory.class,
								"icons/row.png"));

		componentsDrawer.add(entry);

		// Unlike its neighbours, the generic field entry uses the FieldModel class itself as its
		// template. The entries that follow each name their own subclass-style model type.
		entry = new CombinedTemplateCreationEntry("Field", "Create field",
				FieldModel.class, new SimpleFactory(FieldModel.class),
				ImageDescriptor.createFromFile(EditorPaletteFactory.class,
						"icons/RVField.png"), ImageDescriptor.createFromFile(
						EditorPaletteFactory.class, "icons/RVField.png"));

		// Icon paths are resolved relative to the package of EditorPaletteFactory, as class
		// resource lookup does. The icons folder therefore has to sit beside this class on the
		// classpath.
		componentsDrawer.add(entry);

		entry = new CombinedTemplateCreationEntry("Combo",
				"Create combobox", ComboFieldModel.class, new SimpleFactory(
						ComboFieldModel.class), ImageDescriptor
						.createFromFile(EditorPaletteFactory.class,
								"icons/RVCombo.png"), ImageDescriptor
						.createFromFile(EditorPaletteFactory.class,
								"icons/RVCombo.png"));

		componentsDrawer.add(entry);

		entry = new CombinedTemplateCreationEntry("Memo",
				"Create memo field", MemoModel.class, new SimpleFactory(
						MemoModel.class), ImageDescriptor.createFromFile(
						EditorPaletteFactory.class, "icons/memo.png"),
						ImageDescriptor.createFromFile(
								EditorPaletteFactory.class, "icons/memo.png"));

		componentsDrawer.add(entry);

		entry = new CombinedTemplateCreationEntry("Image", "Create image",
				ImageFieldModel.class, new SimpleFactory(ImageFieldModel.class),
				ImageDescriptor.createFromFile(EditorPaletteFactory.class,
						"icons/RVPicture.png"), ImageDescriptor
						.createFromFile(EditorPaletteFactory.class,
								"icons/RVPicture.png"));

		componentsDrawer.add(entry);

		entry = new CombinedTemplateCreationEntry("Checkbox",
				"Create checkbox", CheckFieldModel.class, new SimpleFactory(
						CheckFieldModel.class), ImageDescriptor
						.createFromFile(EditorPaletteFactory.class,
								"icons/RVCheck.png"), ImageDescriptor
						.createFromFile(EditorPaletteFactory.class,
								"icons/RVCheck.png"));

		componentsDrawer.add(entry);

		entry = new CombinedTemplateCreationEntry("Line", "Create line",
				LineFieldModel.class, new SimpleFactory(LineFieldModel.class),
				ImageDescriptor.createFromFile(EditorPaletteFactory.class,
						"icons/RVLine.png"), ImageDescriptor.createFromFile(
						EditorPaletteFactory.class, "icons/RVLine.png"));

		componentsDrawer.add(entry);

		entry = new CombinedTemplateCreationEntry("Box",
				"Create border box", BoxFieldModel.class, new SimpleFactory(
						BoxFieldModel.class), ImageDescriptor.createFromFile(
						EditorPaletteFactory.class, "icons/rectangle.png"),
						ImageDescriptor.createFromFile(
								EditorPaletteFactory.class,
								"icons/rectangle.png"));

		componentsDrawer.add(entry);
		
		// The entry is labelled "Table" but creates a FloatingTableModel, so searching for the
		// label will not lead to the model class.
		entry = new CombinedTemplateCreationEntry("Table",
				"Create table frame", FloatingTableModel.class, new SimpleFactory(
						FloatingTableModel.class), ImageDescriptor.createFromFile(
						EditorPaletteFactory.class, "icons/table.png"),
						ImageDescriptor.createFromFile(
								EditorPaletteFactory.class,
								"icons/table.png"));

		componentsDrawer.add(entry);
		

		entry = new CombinedTemplateCreationEntry("Link", "Create hyperlink",
				LinkFieldModel.class, new SimpleFactory(LinkFieldModel.class),
				ImageDescriptor.createFromFile(EditorPaletteFactory.class,
					"icons/RVLink.png"), ImageDescriptor
					.createFromFile(EditorPaletteFactory.class,
						"icons/RVLink.png"));

		componentsDrawer.add(entry);

		entry = new CombinedTemplateCreationEntry("Button",
				"Create button", ButtonFieldModel.class, new SimpleFactory(
						ButtonFieldModel.class), ImageDescriptor
						.createFromFile(EditorPaletteFactory.class,
								"icons/RVButton.png"), ImageDescriptor
						.createFromFile(EditorPaletteFactory.class,
								"icons/RVButton.png"));

		componentsDrawer.add(entry);

		entry = new CombinedTemplateCreationEntry("Chart",
				"Create Chart", ChartModel.class, new SimpleFactory(
						ChartModel.class), ImageDescriptor
						.createFromFile(EditorPaletteFactory.class,
								"icons/RVGraph.png"), ImageDescriptor
						.createFromFile(EditorPaletteFactory.class,
								"icons/RVGraph.png"));

		componentsDrawer.add(entry);
		
		
		// The "Free code" entry creates a FreeFieldModel; here too the label and the class name do
		// not match.
		entry = new CombinedTemplateCreationEntry("Free code",
				"Create free code", FreeFieldModel.class, new SimpleFactory(
						FreeFieldModel.class), ImageDescriptor
						.createFromFile(EditorPaletteFactory.class,
								"icons/RVFree.png"), ImageDescriptor
						.createFromFile(EditorPaletteFactory.class,
								"icons/RVFree.png"));

		componentsDrawer.add(entry);
		
		
		// The entries from here to the end create the barcode components from the bc packages.
		// There is one for each format: 1D, PDF417, Datamatrix, QRCode, Azteccode and Maxicode.
		entry = new CombinedTemplateCreationEntry("Barcode 1D",
				"Create 1D barcode", Barcode1DComponent.class, new SimpleFactory(
						Barcode1DComponent.class), ImageDescriptor
						.createFromFile(EditorPaletteFactory.class,
								"icons/bc16.png"), ImageDescriptor
						.createFromFile(EditorPaletteFactory.class,
								"icons/bc16.png"));

		componentsDrawer.add(entry);
		
		entry = new CombinedTemplateCreationEntry("PDF417",
				"Create PDF417", PDF417Component.class, new SimpleFactory(
						PDF417Component.class), ImageDescriptor
						.createFromFile(EditorPaletteFactory.class,
								"icons/PDF417.png"), ImageDescriptor
						.createFromFile(EditorPaletteFactory.class,
								"icons/PDF417.png"));

		componentsDrawer.add(entry);

		// This is the only entry that loads a .gif icon; all the others use .png. Renaming or
		// converting the icon set has to keep this extension in step.
		entry = new CombinedTemplateCreationEntry("Datamatrix",
				"Create Datamatrix", DatamatrixComponent.class, new SimpleFactory(
						DatamatrixComponent.class), ImageDescriptor
						.createFromFile(EditorPaletteFactory.class,
								"icons/Datamatrix.gif"), ImageDescriptor
						.createFromFile(EditorPaletteFactory.class,
								"icons/Datamatrix.gif"));

		componentsDrawer.add(entry);
		
		entry = new CombinedTemplateCreationEntry("QRCode",
				"Create QRCode", QRCodeComponent.class, new SimpleFactory(
						QRCodeComponent.class), ImageDescriptor
						.createFromFile(EditorPaletteFactory.class,
								"icons/QRCode.png"), ImageDescriptor
						.createFromFile(EditorPaletteFactory.class,
								"icons/QRCode.png"));

		componentsDrawer.add(entry);

		entry = new CombinedTemplateCreationEntry("Azteccode",
				"Create Azteccode", AztecCodeComponent.class, new SimpleFactory(
						AztecCodeComponent.class), ImageDescriptor
						.createFromFile(EditorPaletteFactory.class,
								"icons/AztecCode.png"), ImageDescriptor
						.createFromFile(EditorPaletteFactory.class,
								"icons/AztecCode.png"));

		componentsDrawer.add(entry);

		entry = new CombinedTemplateCreationEntry("Maxicode",
				"Create Maxicode", MaxicodeComponent.class, new SimpleFactory(
						MaxicodeComponent.class), ImageDescriptor
						.createFromFile(EditorPaletteFactory.class,
								"icons/Maxicode.png"), ImageDescriptor
						.createFromFile(EditorPaletteFactory.class,
								"icons/Maxicode.png"));

		componentsDrawer.add(entry);

		// The returned drawer now holds twenty entries, from the column marker down to Maxicode.
		return componentsDrawer;
	}

	/**
	 * Creates the PaletteRoot and adds all palette elements. Use this factory
	 * method to create a new palette for your graphical editor.
	 * 
	 * @return a new PaletteRoot
	 */
	static PaletteRoot createPalette() {

		// A new root is built on each call, so every editor that calls this gets its own palette
		// tree and shares no entries.
		PaletteRoot palette = new PaletteRoot();
		// The root is passed in so the toolbar can register its selection tool as the root's
		// default entry.
		palette.add(createToolsGroup(palette));

		palette.add(createDesignDrawer());
		return palette;
	}

	/**
	 * Creates the "Tools" group.
	 * 
	 * @param paletteRoot the root of the palette
	 * @return the created PaletteContainer
	 */
	private static PaletteContainer createToolsGroup(PaletteRoot paletteRoot) {
		//Creates the tool container
		PaletteToolbar toolbar = new PaletteToolbar("Tools");

		// Add a selection tool to the group
		ToolEntry tool = new PanningSelectionToolEntry();
		toolbar.add(tool);
		// Makes the panning selection tool the palette's default entry. GEF activates that entry
		// when the palette is first loaded.
		paletteRoot.setDefaultEntry(tool);

		// Add a marquee selection tool to the group
		tool = new MarqueeToolEntry();
		// The marquee tool is added but not made the default, so it is active only when the user
		// picks it.
		toolbar.add(tool);


		return toolbar;
	}

	/**
	 * Utility class
	 */
	private EditorPaletteFactory() {
		// Utility class
	}
}
