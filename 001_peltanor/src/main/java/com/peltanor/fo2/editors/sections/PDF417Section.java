/*
 * Builds a tabbed property sheet section that edits the PDF417 barcode settings of the selected
 * model object through labeled text, combo and check-box fields. createControls lays out the
 * fields, each tagged with a property id string. setInput then resolves the model and command
 * stack from the selection, and refresh copies the model's property values into the fields. Two
 * shared listeners turn user edits into SetPropertyValueCommand executions on the command stack,
 * picking the field by the source control's "ID" data. Because refresh writes values with the
 * listeners detached, only user edits produce commands.
 */
package com.peltanor.fo2.editors.sections;

import com.peltanor.fo2.editors.part.ObjectEditPart;
import com.peltanor.fo2.editors.properties.Messages;
import com.peltanor.fo2.editors.tree.BaseTreeEditPart;
import com.peltanor.fo2.editors.widgets.CheckBoxField;
import com.peltanor.fo2.editors.widgets.ComboBoxField;
import com.peltanor.fo2.editors.widgets.TextField;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.adapters.PDF417FieldAdapter;

import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.ui.properties.SetPropertyValueCommand;
import org.eclipse.jface.util.Assert;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class PDF417Section extends BaseSection{

	/**
	 * Created in createControls only to make the row labels, and disposed together with
	 * contentpane in dispose.
	 */
	protected FormToolkit toolkit;
	/**
	 * Stays null until createControls runs, so dispose uses it to tell whether there are widgets
	 * to release.
	 */
	protected Composite contentpane;
	private TextField txtBarHeight;
	private TextField txtBarWidth;
	private TextField txtPDFMacroFileId;
	private TextField txtPDFMacroSender;
	private TextField txtPDFMacroFileName;
	private TextField txtPDFMacroAddressee;
	private TextField txtPDFMacroTimestamp;
	private TextField txtPDFSegment;
	private TextField txtPDFSegmentCount;
	private TextField txtPDFFileSize;
	private TextField txtPDFColumns;
	private TextField txtPDFRows;
	private TextField txtPDFMaxRows;
	private ComboBoxField comboPDFECLevel;
	private ComboBoxField comboEncoding;
	private CheckBoxField checkPDFCompact;
	private CheckBoxField checkPDFMacroLastSegment;
	
	/**
	 * Set by setInput. Both listeners and refresh read its IPropertySource adapter, so setInput
	 * must run before refresh or any edit.
	 */
	private BaseModel model;
	/**
	 * Taken from the workbench part in setInput. Every edit is executed through it, so changes go
	 * through that stack's execute path.
	 */
	CommandStack commandStack;


	/**
	 * Shared by the two combos and the two check boxes. A selection change maps the source's id to
	 * the field's current value and a label, then executes one property command.
	 */
	private SelectionListener selListener =  new SelectionListener() {
		
		public void widgetSelected(SelectionEvent e) {
			Object newValue=null;
			// lbl starts as the raw id. If no branch below matches, the command is labelled with
			// the id and carries a null value.
			String lbl= (String) ((Control)e.getSource()).getData("ID");
			String id= (String) ((Control)e.getSource()).getData("ID");
			// Combos send their selected entry as an int via getValueInt, while check boxes send
			// getValue. Every id tested here is one of the strings given to the matching field's
			// constructor in createControls.
			if (id.equals("Object.PDFECLevel")) {
				newValue=comboPDFECLevel.getValueInt();
				lbl=Messages.bcECLevelLabel;
			} else if (id.equals("Object.pdfMode")) {
				newValue=comboEncoding.getValueInt();
				lbl=Messages.bcEncodingLabel;
			} else if (id.equals("Object.pdfCompact")) {
				newValue=checkPDFCompact.getValue();
				lbl=Messages.bcPDFCompactLabel;
			} else if (id.equals("Object.macroLastSegment")) {
				newValue=checkPDFMacroLastSegment.getValue();
				lbl=Messages.bcPDFLastSegmentLabel;
			}
			// The label names the command. The target is the model's property source, resolved
			// again on each event so it follows the current model.
			SetPropertyValueCommand cmd=
				new SetPropertyValueCommand(
						lbl,
						(IPropertySource) model.getAdapter(IPropertySource.class),
						id, 
						newValue);
			commandStack.execute(cmd);
		}
		
		public void widgetDefaultSelected(SelectionEvent e) {
		}
	};
	
	/**
	 * Shared by every text field. SWT fires a modify event on each change of the text, so typing
	 * "120" executes three commands, with "1", "12" and "120". Values are passed as raw strings,
	 * numeric fields included.
	 */
	private ModifyListener listener =new ModifyListener() {
		public void modifyText(ModifyEvent e) {
			Object newValue=null;
			String lbl= (String) ((Control)e.getSource()).getData("ID");
			// The source control must carry an "ID" string, or id.equals below would fail.
			String id= (String) ((Control)e.getSource()).getData("ID");						
			if (id.equals("Object.BarcodeH")) {
				newValue=txtBarHeight.getText();
				lbl=Messages.bcPDF_H_Label;
			} else if (id.equals("Object.BarcodeW")) {
				newValue=txtBarWidth.getText();
				lbl=Messages.bcPDF_W_Label;
			} else if (id.equals("Object.PDFRows")) {
				newValue=txtPDFRows.getText();
				lbl=Messages.bcPDFRowsLabel;
			} else if (id.equals("Object.PDFMaxRows")) {
				newValue=txtPDFMaxRows.getText();
				lbl=Messages.bcPDFMaxRowsLabel;
			} else if (id.equals("Object.PDFColumns")) {
				newValue=txtPDFColumns.getText();
				lbl=Messages.bcPDFColumnsLabel;
			} else if (id.equals("Object.macroSender")) {
				newValue=txtPDFMacroSender.getText();
				lbl=Messages.bcPDFSenderLabel;
			} else if (id.equals("Object.macroAddresse")) {
				newValue=txtPDFMacroAddressee.getText();
				lbl=Messages.bcPDFAddresseeLabel;
			} else if (id.equals("Object.macroSegment")) {
				newValue=txtPDFSegment.getText();
				lbl=Messages.bcPDFSegmentLabel;
			} else if (id.equals("Object.macroSegmentCount")) {
				newValue=txtPDFSegmentCount.getText();
				lbl=Messages.bcPDFSegmentCountLabel;
			} else if (id.equals("Object.macroFileId")) {
				newValue=txtPDFMacroFileId.getText();
				lbl=Messages.bcPDFFileIdLabel;
			} else if (id.equals("Object.macroFilename")) {
				newValue=txtPDFMacroFileName.getText();
				lbl=Messages.bcPDFFileNameLabel;
			} else if (id.equals("Object.macroFileSize")) {
				newValue=txtPDFFileSize.getText();
				lbl=Messages.bcPDFFileSizeLabel;
			} else if (id.equals("Object.macroTimestamp")) {
				newValue=txtPDFMacroTimestamp.getText();
				lbl=Messages.bcPDFTimestamptLabel;
			} 
			// Same command shape as the selection listener. For an id outside the list the label
			// stays the id and the value stays null.
			SetPropertyValueCommand cmd=
				new SetPropertyValueCommand(
						lbl,
						(IPropertySource) model.getAdapter(IPropertySource.class),
						id, 
						newValue);
			commandStack.execute(cmd);
		}
	};

		
	/* (non-Javadoc)
	 * @see org.eclipse.ui.views.properties.tabbed.ISection#createControls(org.eclipse.swt.widgets.Composite, org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage)
	 */
	public void createControls(Composite parent,
			TabbedPropertySheetPage aTabbedPropertySheetPage) {
		// The base section is set up first, because getWidgetFactory() below comes from it.
		super.createControls(parent, aTabbedPropertySheetPage);
	
		contentpane = getWidgetFactory().createFlatFormComposite(parent);
		// Display.getCurrent() is non-null only on the UI thread, so this must run there, as
		// property sections normally do.
		toolkit = new FormToolkit(Display.getCurrent());
		
		// Each row is a label followed by its field, so the creation order sets the row order. A
		// new field needs both a label and a field to keep later rows aligned.
		GridLayout layout = new GridLayout(2,false);
		layout.marginLeft=8;
		layout.verticalSpacing = 0;		
		contentpane.setLayout(layout);
	    toolkit.createLabel(contentpane, Messages.bcPDF_H_Label+":");
		// The third argument is the property id that the listeners and refresh use for this field.
		// These must stay the same strings.
		txtBarHeight= new TextField(contentpane,SWT.None,"Object.BarcodeH");
		txtBarHeight.setNumeric();
	    toolkit.createLabel(contentpane, Messages.bcPDF_W_Label+":");
		txtBarWidth= new TextField(contentpane,SWT.None,"Object.BarcodeW");
		txtBarWidth.setNumeric();
	    toolkit.createLabel(contentpane, Messages.bcPDFRowsLabel+":");
		txtPDFRows= new TextField(contentpane,SWT.None,"Object.PDFRows");
		txtPDFRows.setNumeric();
	    toolkit.createLabel(contentpane, Messages.bcPDFMaxRowsLabel+":");
		txtPDFMaxRows= new TextField(contentpane,SWT.None,"Object.PDFMaxRows");
		txtPDFMaxRows.setNumeric();
	    toolkit.createLabel(contentpane, Messages.bcPDFColumnsLabel+":");
		txtPDFColumns= new TextField(contentpane,SWT.None,"Object.PDFColumns");
		txtPDFColumns.setNumeric();
	    toolkit.createLabel(contentpane, Messages.bcPDFMode+":");
		// The combo entries come from PDF417FieldAdapter.modeLabels. The int sent by selListener
		// for "Object.pdfMode" is read from this combo.
		comboEncoding=new ComboBoxField(contentpane,SWT.None,"Object.pdfMode",PDF417FieldAdapter.modeLabels);
	    toolkit.createLabel(contentpane, Messages.bcECLevelLabel+":");
		// The error-correction combo lists PDF417FieldAdapter.ecLevelLabels and writes
		// "Object.PDFECLevel" as an int.
		comboPDFECLevel=new ComboBoxField(contentpane,SWT.None,"Object.PDFECLevel",PDF417FieldAdapter.ecLevelLabels);
	    toolkit.createLabel(contentpane, Messages.bcPDFCompactLabel+":");
		checkPDFCompact = new CheckBoxField(contentpane,SWT.None,"Object.pdfCompact");
	    toolkit.createLabel(contentpane, Messages.bcPDFLastSegmentLabel+":");
		checkPDFMacroLastSegment = new CheckBoxField(contentpane,SWT.None,"Object.macroLastSegment");
	    toolkit.createLabel(contentpane, Messages.bcPDFSenderLabel+":");
		txtPDFMacroSender= new TextField(contentpane,SWT.None,"Object.macroSender");
	    toolkit.createLabel(contentpane, Messages.bcPDFAddresseeLabel+":");
		txtPDFMacroAddressee= new TextField(contentpane,SWT.None,"Object.macroAddresse");
	    toolkit.createLabel(contentpane, Messages.bcPDFSegmentLabel+":");
		txtPDFSegment= new TextField(contentpane,SWT.None,"Object.macroSegment");
		// The two segment fields use setNumericInt, while the size and dimension fields use
		// setNumeric.
		txtPDFSegment.setNumericInt();
	    toolkit.createLabel(contentpane, Messages.bcPDFSegmentCountLabel+":");
		txtPDFSegmentCount= new TextField(contentpane,SWT.None,"Object.macroSegmentCount");
		txtPDFSegmentCount.setNumericInt();
	    toolkit.createLabel(contentpane, Messages.bcPDFFileIdLabel+":");
		txtPDFMacroFileId= new TextField(contentpane,SWT.None,"Object.macroFileId");
	    toolkit.createLabel(contentpane, Messages.bcPDFFileNameLabel+":");
		txtPDFMacroFileName= new TextField(contentpane,SWT.None,"Object.macroFilename");
	    toolkit.createLabel(contentpane, Messages.bcPDFFileSizeLabel+":");
		txtPDFFileSize= new TextField(contentpane,SWT.None,"Object.macroFileSize");
		txtPDFFileSize.setNumeric();
	    toolkit.createLabel(contentpane, Messages.bcPDFTimestamptLabel+":");
		// Sender, addressee, file id, file name and timestamp get no numeric setting and accept
		// free text.
		txtPDFMacroTimestamp= new TextField(contentpane,SWT.None,"Object.macroTimestamp");

	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.views.properties.tabbed.ISection#setInput(org.eclipse.ui.IWorkbenchPart, org.eclipse.jface.viewers.ISelection)
	 */
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
		
		// Refreshed on every selection, so commands go to the stack of the part the selection came
		// from.
		commandStack = getCommandStack(part);
		// The selection must be structured, and its first element must be a graphical
		// ObjectEditPart or a tree BaseTreeEditPart. Any other input fails these assertions.
		Assert.isTrue(selection instanceof IStructuredSelection);
		Object input = ((IStructuredSelection) selection).getFirstElement();
		Assert.isTrue(input instanceof ObjectEditPart || input instanceof BaseTreeEditPart);
		// Both branches cast the edit part's model to BaseModel. Only the edit part type used to
		// reach it differs.
		if (input instanceof BaseTreeEditPart)
			model = (BaseModel)((BaseTreeEditPart)input).getModel(); 
		else
			model = (BaseModel)((ObjectEditPart)input).getModel(); 
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.views.properties.tabbed.ISection#refresh()
	 */
	public void refresh() {
		// Listeners come off before values are written, because setText and setValue would
		// otherwise fire them and execute a command for every field on each refresh.
		comboEncoding.removeSelectionListener(selListener);
		comboPDFECLevel.removeSelectionListener(selListener);
		
		txtBarHeight.removeModifyListener(listener);
		txtBarWidth.removeModifyListener(listener);
		txtPDFRows.removeModifyListener(listener);
		txtPDFMaxRows.removeModifyListener(listener);
		txtPDFColumns.removeModifyListener(listener);
		txtPDFMacroSender.removeModifyListener(listener);
		txtPDFMacroAddressee.removeModifyListener(listener);
		txtPDFSegment.removeModifyListener(listener);
		txtPDFSegmentCount.removeModifyListener(listener);
		txtPDFMacroFileId.removeModifyListener(listener);
		txtPDFMacroFileName.removeModifyListener(listener);
		txtPDFFileSize.removeModifyListener(listener);
		txtPDFMacroTimestamp.removeModifyListener(listener);
		
		checkPDFCompact.removeSelectionListener(selListener);
		checkPDFMacroLastSegment.removeSelectionListener(selListener);
		
		// All values are read from the same property source that the listeners write to, so the
		// ids here must match those used in createControls and the listeners.
		IPropertySource properties = (IPropertySource) model.getAdapter(IPropertySource.class);
		
		// The combo properties are read as Integer, the same type the selection listener sends
		// back.
		comboEncoding.setValue((Integer) properties.getPropertyValue("Object.pdfMode"));
		comboPDFECLevel.setValue((Integer) properties.getPropertyValue("Object.PDFECLevel"));
		
		// Numeric properties are turned into text by concatenating with "". The string properties
		// below are cast to String and set directly.
		txtBarHeight.setText(properties.getPropertyValue("Object.BarcodeH")+"");
		txtBarWidth.setText(properties.getPropertyValue("Object.BarcodeW")+"");
		txtPDFRows.setText(properties.getPropertyValue("Object.PDFRows")+"");
		txtPDFMaxRows.setText(properties.getPropertyValue("Object.PDFMaxRows")+"");
		txtPDFColumns.setText(properties.getPropertyValue("Object.PDFColumns")+"");
		txtPDFMacroSender.setText((String)properties.getPropertyValue("Object.macroSender"));
		txtPDFMacroAddressee.setText((String)properties.getPropertyValue("Object.macroAddresse"));
		txtPDFSegment.setText(properties.getPropertyValue("Object.macroSegment")+"");
		txtPDFSegmentCount.setText(properties.getPropertyValue("Object.macroSegmentCount")+"");
		txtPDFMacroFileId.setText((String)properties.getPropertyValue("Object.macroFileId"));
		txtPDFMacroFileName.setText((String)properties.getPropertyValue("Object.macroFilename"));
		txtPDFFileSize.setText(properties.getPropertyValue("Object.macroFileSize")+"");
		txtPDFMacroTimestamp.setText((String)properties.getPropertyValue("Object.macroTimestamp"));
		// The check-box properties are read as Boolean, the type these fields hold.
		checkPDFCompact.setValue((Boolean) properties.getPropertyValue("Object.pdfCompact"));
		checkPDFMacroLastSegment.setValue((Boolean) properties.getPropertyValue("Object.macroLastSegment"));
		
		// Listeners are reattached only after every field holds the model's value, so from here on
		// only user edits reach the command stack.
		comboEncoding.addSelectionListener(selListener);
		comboPDFECLevel.addSelectionListener(selListener);
		
		txtBarHeight.addModifyListener(listener);
		txtBarWidth.addModifyListener(listener);
		txtPDFRows.addModifyListener(listener);
		txtPDFMaxRows.addModifyListener(listener);
		txtPDFColumns.addModifyListener(listener);
		txtPDFMacroSender.addModifyListener(listener);
		txtPDFMacroAddressee.addModifyListener(listener);
		txtPDFSegment.addModifyListener(listener);
		txtPDFSegmentCount.addModifyListener(listener);
		txtPDFMacroFileId.addModifyListener(listener);
		txtPDFMacroFileName.addModifyListener(listener);
		txtPDFFileSize.addModifyListener(listener);
		txtPDFMacroTimestamp.addModifyListener(listener);
		
		checkPDFCompact.addSelectionListener(selListener);
		checkPDFMacroLastSegment.addSelectionListener(selListener);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.views.properties.tabbed.ISection#dispose()
	 */
	public void dispose() {
		// The individual fields are disposed before their parent composite, then the toolkit. If
		// createControls never ran, only the base section is disposed.
		if (contentpane!=null) {
			txtBarHeight.dispose();
			txtBarWidth.dispose();
			txtPDFMacroFileId.dispose();
			txtPDFMacroSender.dispose();
			txtPDFMacroFileName.dispose();
			txtPDFMacroAddressee.dispose();
			txtPDFMacroTimestamp.dispose();
			txtPDFSegment.dispose();
			txtPDFSegmentCount.dispose();
			txtPDFFileSize.dispose();
			txtPDFColumns.dispose();
			txtPDFRows.dispose();
			txtPDFMaxRows.dispose();
			comboPDFECLevel.dispose();
			comboEncoding.dispose();
			checkPDFCompact.dispose();
			checkPDFMacroLastSegment.dispose();
				
			contentpane.dispose();
			toolkit.dispose();
		}
		// The base section is disposed last, after this section's own widgets.
		super.dispose();
	}

}
