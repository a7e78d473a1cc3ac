/*
 * Builds a two-column property section for editing an image-bearing model object through its
 * IPropertySource adapter. createControls lays out label and widget pairs, and each widget is
 * tagged with a property ID. setInput takes the model from the first selected edit part and the
 * part's command stack. refresh copies the current property values into the widgets. User edits
 * reach one of two listeners, which map the source widget's ID to a value and a display label and
 * then run a SetPropertyValueCommand on the stack. refresh reads the model, so setInput must run
 * before it.
 */
package com.peltanor.fo2.editors.sections;

import com.peltanor.fo2.editors.part.ObjectEditPart;
import com.peltanor.fo2.editors.properties.Messages;
import com.peltanor.fo2.editors.tree.ImageTreeEditPart;
import com.peltanor.fo2.editors.widgets.CheckBoxField;
import com.peltanor.fo2.editors.widgets.ComboBoxField;
import com.peltanor.fo2.editors.widgets.ImageField;
import com.peltanor.fo2.editors.widgets.TextField;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.ImageDataModel;
import com.peltanor.fo2.model.adapters.ImageFieldAdapter;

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

public class ImageSection extends BaseSection {

  /**
   * Created per section in createControls and disposed together with contentpane in dispose.
   */
  protected FormToolkit toolkit;
  protected Composite contentpane;

  private TextField txtLocalURL;
  private TextField txtServerURL;
  private CheckBoxField checkLoadBase64;
  
  private ImageField imageField;
  private ComboBoxField  comboImageType;
  private ComboBoxField  comboImageScaling;
  private CheckBoxField  checkImageScaleToFit;
  private ComboBoxField  comboImageConstant;

  /**
   * Set by setInput and read by refresh and both listeners through its IPropertySource adapter.
   */
  private BaseModel model;
  /**
   * Replaced on every setInput, and every edit from this section is executed on it.
   */
  CommandStack commandStack;


  @Override
  public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
    super.createControls(parent, aTabbedPropertySheetPage);

    contentpane = getWidgetFactory().createFlatFormComposite(parent);

    toolkit = new FormToolkit(Display.getCurrent());

    // Two columns of unequal width, so each createLabel followed by one field fills exactly one
    // row; adding a widget without its label would shift every later pair.
    GridLayout layout = new GridLayout(2, false);
    layout.marginLeft = 8;
    layout.verticalSpacing = 0;
    contentpane.setLayout(layout);

    toolkit.createLabel(contentpane, Messages.imageLabel + ":");
    // The last argument is the property ID that the listeners read back from the control's "ID"
    // data, so it must match the strings compared against there and in refresh.
    imageField = new ImageField(contentpane, SWT.NONE, "Object.Image");
	    
    toolkit.createLabel(contentpane, Messages.imageLoadInXSLFOLabel + ":");
    checkLoadBase64 = new CheckBoxField(contentpane, SWT.NONE, "Object.LoadImageBase64");
	        
    toolkit.createLabel(contentpane, Messages.imageLocalURLLabel + ":");
    txtLocalURL = new TextField(contentpane, SWT.NONE, "Object.ImageLocalUrl");
    // The local URL is shown read-only, yet refresh still attaches the modify listener to it.
    txtLocalURL.setReadOnly(true);
	        
    toolkit.createLabel(contentpane, Messages.imageServerURLLabel + ":");
    txtServerURL = new TextField(contentpane, SWT.NONE, "Object.ImageServerUrl");
    
    toolkit.createLabel(contentpane, Messages.imageTypeLabel + ":");
    // The choices come from ImageFieldAdapter.imageType, and refresh and selListener exchange the
    // selection as an int.
    comboImageType = new ComboBoxField(contentpane, SWT.NONE, "Object.ImageType", ImageFieldAdapter.imageType);
    
    toolkit.createLabel(contentpane, Messages.imageScaleToFitLabel + ":");
    checkImageScaleToFit = new CheckBoxField(contentpane, SWT.NONE, "Object.ImageScaleToFit");
   
    toolkit.createLabel(contentpane, Messages.imageScalingLabel + ":");
    comboImageScaling = new ComboBoxField(contentpane, SWT.NONE, "Object.ImageScaling", ImageFieldAdapter.imageScaling);

    toolkit.createLabel(contentpane, Messages.imageConstantLabel + ":");
    comboImageConstant = new ComboBoxField(contentpane, SWT.NONE, "Object.ImageConstant", ImageFieldAdapter.imageConstant);
  }

  /**
   * @see org.eclipse.ui.views.properties.tabbed.ISection#setInput(org.eclipse.ui.IWorkbenchPart, org.eclipse.jface.viewers.ISelection)
   */
  public void setInput(IWorkbenchPart part, ISelection selection) {
    super.setInput(part, selection);
    commandStack = getCommandStack(part);

    // Assert.isTrue throws when the condition is false, so an unexpected selection or part type
    // stops here before model is replaced.
    Assert.isTrue(selection instanceof IStructuredSelection);
    // Only the first selected element is used, so with a multi-selection only that object is
    // edited.
    Object input = ((IStructuredSelection) selection).getFirstElement();
    Assert.isTrue(input instanceof ObjectEditPart || input instanceof ImageTreeEditPart );

    if( input instanceof ImageTreeEditPart )
    {
       model = (BaseModel) ((ImageTreeEditPart) input).getModel();
    } else model = (BaseModel) ((ObjectEditPart) input).getModel();
  }

  /**
   * @see org.eclipse.ui.views.properties.tabbed.ISection#refresh()
   */
  public void refresh() {

    // Listeners are removed before the values are written so these programmatic updates cannot
    // push commands onto the stack, and they are attached again at the end.
    imageField.removeModifyListener(listener);
    txtLocalURL.removeModifyListener(listener);
    txtServerURL.removeModifyListener(listener);
    comboImageConstant.removeSelectionListener(selListener);
    comboImageType.removeSelectionListener(selListener);
    comboImageScaling.removeSelectionListener(selListener);
    checkImageScaleToFit.removeSelectionListener(selListener);
    checkLoadBase64.removeSelectionListener(selListener);

    // Each value is cast to the type its field expects, and the Integer values are unboxed, so the
    // property source must return non-null Integers for the three combo IDs.
    IPropertySource properties = (IPropertySource) model.getAdapter(IPropertySource.class);
    imageField.setImageData((ImageDataModel) properties.getPropertyValue("Object.Image"));
    comboImageConstant.setValue(((Integer) properties.getPropertyValue("Object.ImageConstant")).intValue());
    comboImageType.setValue(((Integer) properties.getPropertyValue("Object.ImageType")).intValue());
    comboImageScaling.setValue(((Integer) properties.getPropertyValue("Object.ImageScaling")).intValue());
    checkImageScaleToFit.setValue((Boolean) properties.getPropertyValue("Object.ImageScaleToFit"));
    checkLoadBase64.setValue((Boolean) properties.getPropertyValue("Object.LoadImageBase64"));
    txtLocalURL.setText((String) properties.getPropertyValue("Object.ImageLocalUrl"));
    txtServerURL.setText((String) properties.getPropertyValue("Object.ImageServerUrl"));

    imageField.addModifyListener(listener);
    comboImageConstant.addSelectionListener(selListener);
    comboImageType.addSelectionListener(selListener);
    comboImageScaling.addSelectionListener(selListener);
    checkImageScaleToFit.addSelectionListener(selListener);
    txtLocalURL.addModifyListener(listener);
    txtServerURL.addModifyListener(listener);
    checkLoadBase64.addSelectionListener(selListener);
  }

  /**
   * Handles the combo boxes and check boxes, turning each selection into one undoable property
   * command.
   */
  private SelectionListener selListener = new SelectionListener() {
  	public void widgetSelected(SelectionEvent e) {
        Object newValue   = null;
  		// lbl starts as the raw ID and is replaced by the localized label for known IDs; an
  		// unmatched ID keeps the raw label and sends a null value.
  		String lbl   = (String) ((Control) e.getSource()).getData("ID");
  		String id    = (String) ((Control) e.getSource()).getData("ID");

        if (id.equals("Object.ImageType")) {
    		newValue = comboImageType.getValueInt();
            lbl = Messages.imageTypeLabel;
        } else if (id.equals("Object.ImageConstant")) {
    		newValue = comboImageConstant.getValueInt();
            lbl = Messages.imageConstantLabel;
        } else if (id.equals("Object.ImageScaling")) {
    		newValue = comboImageScaling.getValueInt();
            lbl = Messages.imageScalingLabel;
        } else if (id.equals("Object.ImageScaleToFit")) {
    		newValue = checkImageScaleToFit.getValue();
            lbl = Messages.imageScaleToFitLabel;
        } else if (id.equals("Object.LoadImageBase64")) {
    		newValue = checkLoadBase64.getValue();
            lbl = Messages.imageLoadInXSLFOLabel;
        }
       
    	// The label becomes the command's label, and running the command through the stack makes
    	// the change undoable.
    	SetPropertyValueCommand cmd =
    		new SetPropertyValueCommand(lbl, (IPropertySource) model.getAdapter(IPropertySource.class), id, newValue);

    	commandStack.execute(cmd);
    }
  	public void widgetDefaultSelected(SelectionEvent e) {}
  };


  /**
   * Handles the image field and both URL text fields.
   */
  private ModifyListener listener = new ModifyListener() {
  	public void modifyText(ModifyEvent e) {
        Object newValue   = null;
  		String lbl   = (String) ((Control) e.getSource()).getData("ID");
  		String id    = (String) ((Control) e.getSource()).getData("ID");

        if (id.equals("Object.Image")) {
    		newValue = imageField.getImageData();
            lbl = Messages.imageLabel;
        } else  if (id.equals("Object.ImageServerUrl")) {
        	newValue = txtServerURL.getText();
            lbl = Messages.imageServerURLLabel;
        } else  if (id.equals("Object.ImageLocalUrl")) {
        	newValue = txtLocalURL.getText();
            lbl = Messages.imageLocalURLLabel;
        }
        
    	SetPropertyValueCommand cmd =
    		new SetPropertyValueCommand(lbl, (IPropertySource) model.getAdapter(IPropertySource.class), id, newValue);

    	commandStack.execute(cmd);
    	
        // After the image changes, every field is reloaded from the property source so the other
        // widgets show its current state; refresh detaches this listener while it writes, so the
        // reload does not recurse.
        if (id.equals("Object.Image")) {
        	refresh();
        }
    		
  	}
  };
  public void dispose() {
	  // A null contentpane means createControls never ran and the fields are null too; children
	  // are disposed before their composite, and the toolkit is disposed last.
	  if ( contentpane != null ) {
		  imageField.dispose();
		  comboImageType.dispose();
		  comboImageScaling.dispose();
		  checkImageScaleToFit.dispose();
		  comboImageConstant.dispose();
		  checkLoadBase64.dispose();
	      txtLocalURL.dispose();
	      txtServerURL.dispose();
	      contentpane.dispose();
	      toolkit.dispose();
	  }
	  super.dispose();
  }
}
