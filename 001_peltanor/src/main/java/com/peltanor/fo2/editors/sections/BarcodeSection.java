/*
 * Property-sheet section that edits a one-dimensional barcode object through labelled widgets in a
 * two-column grid. createControls builds each widget with a property id string. setInput resolves
 * the selected edit part's model and its command stack. refresh copies the model's property values
 * into the widgets. Edits reach one of two shared listeners, which read an id back from the source
 * control's "ID" data, pick a value and a display label, and run a SetPropertyValueCommand on the
 * stack. refresh and both listeners read model and commandStack, so setInput must run before them.
 */
package com.peltanor.fo2.editors.sections;

import com.peltanor.fo2.editors.part.ObjectEditPart;
import com.peltanor.fo2.editors.properties.Messages;
import com.peltanor.fo2.editors.tree.BaseTreeEditPart;
import com.peltanor.fo2.editors.widgets.CheckBoxField;
import com.peltanor.fo2.editors.widgets.ColorField;
import com.peltanor.fo2.editors.widgets.ComboBoxField;
import com.peltanor.fo2.editors.widgets.FontField;
import com.peltanor.fo2.editors.widgets.TextField;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.adapters.Barcode1DFieldAdapter;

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
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * All widgets share the same two listener instances, so the id string carried by the event source,
 * not the listener, decides which property changes.
 */
public class BarcodeSection extends BaseSection {

	/**
	 * Created in createControls and released in dispose together with contentpane.
	 */
	protected FormToolkit toolkit;
	protected Composite	contentpane;


	/**
	 * The model holds a label string for this setting, so the combo index is translated through
	 * Barcode1DFieldAdapter.code128SetLabels in both directions.
	 */
	private ComboBoxField comboCode128Set;

	private ComboBoxField comboUPCESytem;
	/**
	 * Unlike the other two combos, the model stores the bar type as the plain integer index.
	 */
	private ComboBoxField comboBarType;
	private CheckBoxField checkUPCEANSupplement2;
	private CheckBoxField checkUPCEANSupplement5;
	private CheckBoxField checksum;
	private CheckBoxField checkTilde;
	private CheckBoxField checkAddText;
	private CheckBoxField checkScaleToFit;
	
	private ColorField	barColor;
	private FontField textFont;
	private TextField txtH;
	private TextField txtMargin;
	private TextField txtN;
	private TextField txtI;
	private TextField barWidth;
	private TextField barHeight;
	
	private TextField codeTest;


	/**
	 * Set by setInput from the selected edit part; refresh and both listeners read it through its
	 * IPropertySource adapter.
	 */
	private BaseModel 	model;

	/**
	 * Fetched in setInput for each new input, because the part can be an editor or the outline
	 * view.
	 */
	CommandStack		commandStack;


	/**
	 * Handles the combos and checkboxes; text, font and colour fields go through the modify
	 * listener instead.
	 */
	private SelectionListener selListener = new SelectionListener() {
		
		public void widgetSelected(SelectionEvent e) {
			Object newValue = null;
			// lbl starts as the raw id, so an id that matches no branch is still executed, with
			// the id as its label and a null value.
			String lbl=(String)((Control)e.getSource()).getData("ID");
			String id = (String) ((Control)e.getSource()).getData("ID");
			
			if (id.equals("Object.Barcodecode128Charset")) {
				// The index is turned into its label string, the form refresh reads back; for
				// example index 2 sends code128SetLabels[2].
				newValue=Barcode1DFieldAdapter.code128SetLabels[comboCode128Set.getValueInt()];
				lbl=Messages.bcCode128SetLabel;
				
			} else if (id.equals("Object.BarcodeupceSystem")) {
				newValue=Barcode1DFieldAdapter.upceSystemLabels[comboUPCESytem.getValueInt()];
				lbl = Messages.bcUPCESytemLabel;
				
			} else if (id.equals("Object.BarcodeType")) {
				 
				// Autoboxed to Integer, which matches the (Integer) cast refresh applies to this
				// property.
				newValue=comboBarType.getValueInt();
				lbl = Messages.bcBarTypeLabel;
				
			} else if (id.equals("Object.Barcodesupplement2")) {
				 
				newValue=checkUPCEANSupplement2.getValue();
				lbl=Messages.checkUPCEANSupplement2Label;
				
			} else if (id.equals("Object.Barcodesupplement5")) {
				 
				newValue=checkUPCEANSupplement5.getValue();
				lbl = Messages.checkUPCEANSupplement5Label;
								
			} else if (id.equals("Object.Barcodechecksum")) {
				
				newValue=checksum.getValue();
				lbl = Messages.checksumLabel;
				
			} else if (id.equals("Object.BarcodeAddText")) {
				
				newValue=checkAddText.getValue();
				lbl = Messages.checkAddTextLabel;
				
			} else if (id.equals("Object.BarcodeScaleToFit")) {
				
				newValue=checkScaleToFit.getValue();
				lbl = Messages.checkScaleToFitLabel;
						
			} else if (id.equals("Object.BarcodetextOnTop")) {
				
				// Only the label is set in this branch, so the command is built with newValue
				// still null.
				lbl = Messages.textOnTopLabel;
			} else if (id.equals("Object.BarcodeProcessTilde")) {
				
				newValue=checkTilde.getValue();
				lbl = Messages.bcProcessTilde;
			}
			
			
			// Every branch ends here: the property source stores newValue under id, and routing it
			// through the command stack makes the change undoable under the name lbl.
			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl,
				(IPropertySource)model.getAdapter(IPropertySource.class), id, newValue);
			commandStack.execute(cmd);
		}

		
		// Default selection, such as pressing Enter, writes nothing.
		public void widgetDefaultSelected(SelectionEvent e) {
		}
	};

	/**
	 * Handles the text, font and colour fields, all of which report changes through modify events.
	 */
	private ModifyListener listener=new ModifyListener(){

		public void modifyText(ModifyEvent e) {
			Object newValue = null;
			String lbl=(String)((Control)e.getSource()).getData("ID");
			String id = (String) ((Control)e.getSource()).getData("ID");
			
			// This plain "Object.Barcode" id is the one given to txtH in createControls.
			if (id.equals("Object.Barcode")) {
				// The text goes out as a raw string; this listener does no numeric parsing before
				// sending it.
				newValue=txtH.getText();
				lbl=Messages.bcHLabel;
				
			} else if (id.equals( "Object.BarcodeN")) {
				
				newValue=txtN.getText();
				lbl = Messages.bcNLabel;
				
			} else if (id.equals("Object.BarcodeMargin")) {
				newValue=txtMargin.getText();
				lbl = Messages.bcMarginLabel;
				
			} else if (id.equals("Object.BarcodeI")) {
				newValue=txtI.getText();
				lbl=Messages.bcILabel;
			} else if (id.equals("Object.BarcodebarWidth")) {
				newValue=barWidth.getText();
				lbl = Messages.bcWidthLabel;
			} else if (id.equals("Object.BarcodebarHeight")) {
				newValue=barHeight.getText();
				lbl = Messages.bcHeightLabel;
			} else if (id.equals("Object.BarcodesuplementExpression")) {
				
			
				// Only the label is set in this branch, so the command carries a null value.
				lbl = Messages.bcSupplementLabel;
			} else if (id.equals("Object.BarcodecodeTextExpression")) {
				
			
				lbl = Messages.bcCodeTextLabel;
			} else if (id.equals("Object.BarcodeCodeTest")) {
				newValue=codeTest.getText();
				lbl = Messages.bcCodeTestLabel;

			} else if (id.equals("Object.BarcodeCode")) {
				
			
				lbl = Messages.bcCodeLabel;
			} else if (id.equals("Object.BarcodeForeColor")) {
				// The colour field reports its change as a modify event, which is why its value is
				// read here rather than in the selection listener.
				newValue=barColor.getColor();
				lbl = Messages.bcBarColorLabel;
				
			} else if (id.equals( "Object.BarcodetextFont")) {
				newValue=textFont.getFontData();
				lbl = Messages.bcTextFontLabel;
				
			}

			
			// The command is built fresh on each keystroke or change, so each modify event becomes
			// its own entry on the command stack.
			SetPropertyValueCommand cmd = new SetPropertyValueCommand(lbl,
				(IPropertySource)model.getAdapter(IPropertySource.class), id, newValue);
			commandStack.execute(cmd);
			
		}
		
	};

    public BarcodeSection(){
    }
    
	/**
	 * Widgets are created in pairs, label then field, so the two-column grid keeps each label
	 * beside its field; creation order is on-screen order.
	 */
	public void createControls(Composite parent,
			TabbedPropertySheetPage aTabbedPropertySheetPage) {
		// The superclass keeps the page, which getWidgetFactory below depends on.
		super.createControls(parent, aTabbedPropertySheetPage);

		
		contentpane= getWidgetFactory().createFlatFormComposite(parent);

		// Display.getCurrent only returns a display on the UI thread, so this must run there; the
		// toolkit belongs to this section and is disposed in dispose.
		toolkit = new FormToolkit(Display.getCurrent());
		
		GridLayout layout = new GridLayout(2, false);
		layout.marginLeft=8;
		// Zero vertical spacing packs the many rows tightly.
		layout.verticalSpacing=0;
		contentpane.setLayout(layout);
		
		toolkit.createLabel(contentpane, Messages.bcCodeTestLabel + ":");
		codeTest= new TextField(contentpane, SWT.NONE,"Object.BarcodeCodeTest");
		

		toolkit.createLabel(contentpane, Messages.bcBarTypeLabel + ":");
		// The combo entries follow the order of symbologyLabels, so an entry's position is the
		// integer stored as the bar type.
		comboBarType=new ComboBoxField(contentpane, SWT.NONE,"Object.BarcodeType",Barcode1DFieldAdapter.symbologyLabels);

		toolkit.createLabel(contentpane, Messages.bcUPCESytemLabel + ":");
		comboUPCESytem=new ComboBoxField(contentpane, SWT.NONE,"Object.BarcodeupceSystem",Barcode1DFieldAdapter.upceSystemLabels);


		toolkit.createLabel(contentpane, Messages.bcCode128SetLabel + ":");
		comboCode128Set=new ComboBoxField(contentpane, SWT.NONE,"Object.Barcodecode128Charset",Barcode1DFieldAdapter.code128SetLabels);

		toolkit.createLabel(contentpane, Messages.checkUPCEANSupplement2Label + ":");
		checkUPCEANSupplement2= new CheckBoxField(contentpane, SWT.NONE,"Object.Barcodesupplement2");

		toolkit.createLabel(contentpane, Messages.checkUPCEANSupplement5Label + ":");
		checkUPCEANSupplement5= new CheckBoxField(contentpane, SWT.NONE,"Object.Barcodesupplement5");

		toolkit.createLabel(contentpane, Messages.bcHLabel+":");
		txtH=new TextField(contentpane, SWT.NONE,"Object.Barcode");
		// txtH is the only field set up with setDecimal; the other number fields use setNumeric.
		txtH.setDecimal();
		
		toolkit.createLabel(contentpane, Messages.bcHeightLabel+ ":");
		barHeight=new TextField(contentpane, SWT.NONE,"Object.BarcodebarHeight");
		barHeight.setNumeric();

		toolkit.createLabel(contentpane, Messages.bcNLabel+":");
		txtN= new TextField(contentpane, SWT.NONE,"Object.BarcodeN");
		txtN.setNumeric();

		toolkit.createLabel(contentpane, Messages.bcILabel+":");
		txtI= new TextField(contentpane, SWT.NONE,"Object.BarcodeI");
		txtI.setNumeric();

		toolkit.createLabel(contentpane, Messages.bcWidthLabel+":");
		barWidth= new TextField(contentpane, SWT.NONE,"Object.BarcodebarWidth");
		barWidth.setNumeric();


		toolkit.createLabel(contentpane, Messages.bcProcessTilde+":");
		checkTilde= new CheckBoxField(contentpane, SWT.NONE,"Object.BarcodeProcessTilde");

		toolkit.createLabel(contentpane, Messages.checksumLabel+":");
		checksum= new CheckBoxField(contentpane, SWT.NONE,"Object.Barcodechecksum");

		toolkit.createLabel(contentpane, Messages.checkScaleToFitLabel+":");
		checkScaleToFit= new CheckBoxField(contentpane, SWT.NONE,"Object.BarcodeScaleToFit");

		toolkit.createLabel(contentpane, Messages.checkAddTextLabel+":");
		checkAddText= new CheckBoxField(contentpane, SWT.NONE,"Object.BarcodeAddText");
		
		toolkit.createLabel(contentpane, Messages.bcTextFontLabel+":");
		textFont= new FontField(contentpane, SWT.NONE,"Object.BarcodetextFont");
		
		toolkit.createLabel(contentpane, Messages.bcBarColorLabel+":");
		barColor= new ColorField(contentpane, SWT.NONE,"Object.BarcodeForeColor");

		toolkit.createLabel(contentpane, Messages.bcMarginLabel+":");
		txtMargin= new TextField(contentpane, SWT.NONE,"Object.BarcodeMargin");
		txtMargin.setNumeric();
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.views.properties.tabbed.ISection#setInput(org.eclipse.ui.IWorkbenchPart,
	 *      org.eclipse.jface.viewers.ISelection)
	 */

	public void setInput(IWorkbenchPart part, ISelection selection){
		super.setInput(part, selection);

		// Re-read on every input, since the stack depends on whether the part is the editor or the
		// outline.
		commandStack=getCommandStack(part);

		// assert
		Assert.isTrue(selection instanceof IStructuredSelection);
		// Only the first selected element is edited; any further elements in a multi-selection are
		// ignored.
		Object input = ((IStructuredSelection) selection).getFirstElement();

		Assert.isTrue(input instanceof ObjectEditPart || input instanceof BaseTreeEditPart);
		// Both edit part kinds hand back the BaseModel through getModel, so only the cast differs.
		if (input instanceof BaseTreeEditPart)
			model = (BaseModel) ((BaseTreeEditPart) input).getModel();
		else
			model = (BaseModel) ((ObjectEditPart) input).getModel();
	}

	/**
	 * Listeners are removed first so that loading values with setValue and setText does not fire
	 * commands back into the stack; they must be re-added at the end or later edits would be lost.
	 */
	public void refresh() {
		comboBarType.removeSelectionListener(selListener);
		comboCode128Set.removeSelectionListener(selListener);
		comboUPCESytem.removeSelectionListener(selListener);
		
		checkAddText.removeSelectionListener(selListener);
		checksum.removeSelectionListener(selListener);
		checkScaleToFit.removeSelectionListener(selListener);
		checkTilde.removeSelectionListener(selListener);
		checkUPCEANSupplement2.removeSelectionListener(selListener);
		checkUPCEANSupplement5.removeSelectionListener(selListener);

		textFont.removeModifyListener(listener);
		txtH.removeModifyListener(listener);
		txtN.removeModifyListener(listener);
		txtI.removeModifyListener(listener);
		txtMargin.removeModifyListener(listener);
		barColor.removeModifyListener(listener);
		barWidth.removeModifyListener(listener);
		barHeight.removeModifyListener(listener);
		codeTest.removeModifyListener(listener);
		

		// The adapter is fetched fresh on each refresh, so it always belongs to the model set by
		// the latest setInput.
		IPropertySource properties= (IPropertySource)model.getAdapter(IPropertySource.class);

		comboBarType.setValue((Integer) properties.getPropertyValue("Object.BarcodeType"));
		// Util.getIndexForString turns the stored label back into a combo index, the reverse of
		// the lookup in selListener.
		comboCode128Set.setValue(Util.getIndexForString(Barcode1DFieldAdapter.code128SetLabels, 
				(String)(properties.getPropertyValue("Object.Barcodecode128Charset"))));
		comboUPCESytem.setValue(Util.getIndexForString(Barcode1DFieldAdapter.upceSystemLabels, 
				(String)(properties.getPropertyValue("Object.BarcodeupceSystem"))));
		
		 checkTilde.setValue((Boolean)properties.getPropertyValue("Object.BarcodeProcessTilde"));
		checksum.setValue((Boolean)properties.getPropertyValue("Object.Barcodechecksum"));
		checkAddText.setValue((Boolean)properties.getPropertyValue("Object.BarcodeAddText"));
		checkScaleToFit.setValue((Boolean)properties.getPropertyValue("Object.BarcodeScaleToFit"));
		checkUPCEANSupplement2.setValue((Boolean)properties.getPropertyValue("Object.Barcodesupplement2"));
		checkUPCEANSupplement5.setValue((Boolean)properties.getPropertyValue("Object.Barcodesupplement5"));
		textFont.setFontData((FontData)properties.getPropertyValue("Object.BarcodetextFont"));

		// String concatenation turns a number into its text, and a null value shows as "null".
		txtH.setText(""+properties.getPropertyValue("Object.Barcode"));
		txtN.setText(""+properties.getPropertyValue("Object.BarcodeN"));
		txtI.setText(""+properties.getPropertyValue("Object.BarcodeI"));
		txtMargin.setText(""+properties.getPropertyValue("Object.BarcodeMargin"));

		barWidth.setText(""+properties.getPropertyValue("Object.BarcodebarWidth"));
		barHeight.setText(""+properties.getPropertyValue("Object.BarcodebarHeight"));

		barColor.setColor((Color)(properties.getPropertyValue("Object.BarcodeForeColor")));
		
		// Unlike the numeric fields, the test code is cast directly and passed to setText, so it
		// must be a String.
		codeTest.setText((String)properties.getPropertyValue("Object.BarcodeCodeTest"));
		


		// Re-attached only after every widget shows the model's values, so the next change a
		// listener sees comes from the user.
		comboBarType.addSelectionListener(selListener);
		comboCode128Set.addSelectionListener(selListener);
		comboUPCESytem.addSelectionListener(selListener);

		checksum.addSelectionListener(selListener);
		checkTilde.addSelectionListener(selListener);
		checkAddText.addSelectionListener(selListener);
		checkScaleToFit.addSelectionListener(selListener);
		
		checkUPCEANSupplement2.addSelectionListener(selListener);
		checkUPCEANSupplement5.addSelectionListener(selListener);

		textFont.addModifyListener(listener);
		txtH.addModifyListener(listener);
		txtN.addModifyListener(listener);
		txtI.addModifyListener(listener);
		txtMargin.addModifyListener(listener);
		barColor.addModifyListener(listener);
		barWidth.addModifyListener(listener);
		barHeight.addModifyListener(listener);
		codeTest.addModifyListener(listener);
	}
	
    /* (non-Javadoc)
     * @see org.eclipse.ui.views.properties.tabbed.ISection#dispose()
     */
    public void	dispose(){
    	// contentpane is null only when createControls never ran, in which case the widgets were
    	// never built and are skipped.
    	if(contentpane!=null){
        	
        	comboCode128Set.dispose();
        	comboUPCESytem.dispose();
        	comboBarType.dispose();
        	checkUPCEANSupplement2.dispose();
        	checkUPCEANSupplement5.dispose();
        	checksum.dispose();
        	checkTilde.dispose();
        	checkAddText.dispose();
        	checkScaleToFit.dispose();
        	barColor.dispose();
        	textFont.dispose();
        	txtH.dispose();
        	txtMargin.dispose();
        	txtN.dispose();
        	txtI.dispose();
        	barWidth.dispose();
        	barHeight.dispose();
        	codeTest.dispose();
        	
        	// The individual fields are disposed first, then their parent pane, then the toolkit
        	// made in createControls.
        	contentpane.dispose();
        	toolkit.dispose();
    	}
        // The superclass is disposed whether or not controls were built.
        super.dispose();
    }

}
