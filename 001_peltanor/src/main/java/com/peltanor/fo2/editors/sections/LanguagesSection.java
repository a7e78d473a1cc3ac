/*
 * Property section that shows five report language keys as read-only fields next to editable
 * per-object labels for each language. createControls builds the key and label rows, and setInput
 * takes the model from the first selected edit part together with the part's command stack.
 * refresh fills the labels from the model's IPropertySource and the keys from the owning report.
 * Edits to a label field reach the modify listener, which runs a SetPropertyValueCommand on the
 * stack. Keys are never written back, and refresh depends on the model that setInput sets.
 */
package com.peltanor.fo2.editors.sections;

import com.peltanor.fo2.editors.part.ObjectEditPart;
import com.peltanor.fo2.editors.properties.Messages;
import com.peltanor.fo2.editors.tree.BaseTreeEditPart;
import com.peltanor.fo2.editors.widgets.TextField;
import com.peltanor.fo2.model.BaseModel;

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

/**
 * Property section to edit the object's labels for the report languages
 */
public class LanguagesSection extends BaseSection {

  protected FormToolkit toolkit;
  protected Composite contentpane;

  /**
   * The key fields are filled from the report in refresh, are read-only and get no listeners.
   */
  private TextField  txtLang1key;
  private TextField  txtLang2key;
  private TextField  txtLang3key;
  private TextField  txtLang4key;
  private TextField  txtLang5key;
  
  /**
   * The label fields use the property IDs "Object.Lang1Label" to "Object.Lang4Label" and
   * "Object.Lang5abel".
   */
  private TextField  txtLang1Label;
  private TextField  txtLang2Label;
  private TextField  txtLang3Label;
  private TextField  txtLang4Label;
  private TextField  txtLang5Label;



  private BaseModel model;
  CommandStack commandStack;


  @Override
  public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
    super.createControls(parent, aTabbedPropertySheetPage);

    contentpane = getWidgetFactory().createFlatFormComposite(parent);

    toolkit = new FormToolkit(Display.getCurrent());

    // Uses the same two-column grid as the other sections, giving ten rows that alternate between
    // the key and the label for each language.
    GridLayout layout = new GridLayout(2, false);
    layout.marginLeft = 8;
    layout.verticalSpacing = 0;
    contentpane.setLayout(layout);

    toolkit.createLabel(contentpane, Messages.lang1Key + ":");
    txtLang1key = new TextField(contentpane, SWT.NONE, "Object.Lang1Key");
    // Key fields are set read-only because their values belong to the report, not to this object.
    txtLang1key.setReadOnly(true);
    
    toolkit.createLabel(contentpane, Messages.lang1Label + ":");
    txtLang1Label = new TextField(contentpane, SWT.NONE, "Object.Lang1Label" );
    

    toolkit.createLabel(contentpane, Messages.lang2Key + ":");
    txtLang2key = new TextField(contentpane, SWT.NONE, "Object.Lang2Key");
    txtLang2key.setReadOnly(true);
    
    toolkit.createLabel(contentpane, Messages.lang2Label + ":");
    txtLang2Label = new TextField(contentpane, SWT.NONE, "Object.Lang2Label");

    
    toolkit.createLabel(contentpane, Messages.lang3Key + ":");
    txtLang3key = new TextField(contentpane, SWT.NONE, "Object.Lang3Key");
    txtLang3key.setReadOnly(true);
    
    toolkit.createLabel(contentpane, Messages.lang3Label + ":");
    txtLang3Label = new TextField(contentpane, SWT.NONE, "Object.Lang3Label");

    
    toolkit.createLabel(contentpane, Messages.lang4Key + ":");
    txtLang4key = new TextField(contentpane, SWT.NONE, "Object.Lang4Key");
    txtLang4key.setReadOnly(true);
    
    toolkit.createLabel(contentpane, Messages.lang4Label + ":");
    txtLang4Label = new TextField(contentpane, SWT.NONE, "Object.Lang4Label");

    
    toolkit.createLabel(contentpane, Messages.lang5Key + ":");
    txtLang5key = new TextField(contentpane, SWT.NONE, "Object.Lang5Key");
    txtLang5key.setReadOnly(true);
    
    toolkit.createLabel(contentpane, Messages.lang5Label + ":");
    // The ID "Object.Lang5abel" is used unchanged in refresh and in the listener, and all three
    // places must stay identical for the fifth label to load and save.
    txtLang5Label = new TextField(contentpane, SWT.NONE, "Object.Lang5abel");

  }

  /**
   * @see org.eclipse.ui.views.properties.tabbed.ISection#setInput(org.eclipse.ui.IWorkbenchPart, org.eclipse.jface.viewers.ISelection)
   */
  public void setInput(IWorkbenchPart part, ISelection selection) {
    super.setInput(part, selection);
    commandStack = getCommandStack(part);

    Assert.isTrue(selection instanceof IStructuredSelection);
    Object input = ((IStructuredSelection) selection).getFirstElement();
    // Any BaseTreeEditPart is accepted, not only one specific tree part type, so every tree node
    // whose model is a BaseModel can feed this section.
    Assert.isTrue(input instanceof ObjectEditPart || input instanceof BaseTreeEditPart );

    if( input instanceof BaseTreeEditPart )
    {
       model = (BaseModel) ((BaseTreeEditPart) input).getModel();
    } else model = (BaseModel) ((ObjectEditPart) input).getModel();
  }

  /**
   * @see org.eclipse.ui.views.properties.tabbed.ISection#refresh()
   */
  public void refresh() {

    // The listeners are detached so that setText below cannot turn the reload into property
    // commands.
    txtLang1Label.removeModifyListener(listener);
    txtLang2Label.removeModifyListener(listener);
    txtLang3Label.removeModifyListener(listener);
    txtLang4Label.removeModifyListener(listener);
    txtLang5Label.removeModifyListener(listener);
    
    IPropertySource properties = (IPropertySource) model.getAdapter(IPropertySource.class);
    txtLang1Label.setText((String) properties.getPropertyValue("Object.Lang1Label"));
    txtLang2Label.setText((String) properties.getPropertyValue("Object.Lang2Label"));
    txtLang3Label.setText((String) properties.getPropertyValue("Object.Lang3Label"));
    txtLang4Label.setText((String) properties.getPropertyValue("Object.Lang4Label"));
    txtLang5Label.setText((String) properties.getPropertyValue("Object.Lang5abel"));
    
    // Keys come from the report, reached through the area and the master, rather than from the
    // property source, so they show whatever that report holds each time refresh runs.
    txtLang1key.setText(model.getArea().getMaster().getReport().getLang1key());
    txtLang2key.setText(model.getArea().getMaster().getReport().getLang2key());
    txtLang3key.setText(model.getArea().getMaster().getReport().getLang3key());
    txtLang4key.setText(model.getArea().getMaster().getReport().getLang4key());
    txtLang5key.setText(model.getArea().getMaster().getReport().getLang5key());

    
    // The listeners are attached again only after every field holds the model's values.
    txtLang1Label.addModifyListener(listener);
    txtLang2Label.addModifyListener(listener);
    txtLang3Label.addModifyListener(listener);
    txtLang4Label.addModifyListener(listener);
    txtLang5Label.addModifyListener(listener);
    
  }


  private SelectionListener selListener = new SelectionListener() {
  	public void widgetSelected(SelectionEvent e) {
        Object newValue   = null;
  		String lbl   = (String) ((Control) e.getSource()).getData("ID");
  		String id    = (String) ((Control) e.getSource()).getData("ID");

        
    	SetPropertyValueCommand cmd =
    		new SetPropertyValueCommand(lbl, (IPropertySource) model.getAdapter(IPropertySource.class), id, newValue);

    	try {
    		commandStack.execute(cmd);
    	}
    	catch ( Exception ex) {
    		ex.printStackTrace();
    	}
  	}
  	public void widgetDefaultSelected(SelectionEvent e) {}
  };

  /**
   * Maps the edited field's ID to its text and localized label, then sets that property through
   * the command stack.
   */
  private ModifyListener listener = new ModifyListener() {
  	public void modifyText(ModifyEvent e) {
        Object newValue   = null;
  		String lbl   = (String) ((Control) e.getSource()).getData("ID");
  		String id    = (String) ((Control) e.getSource()).getData("ID");
  		
        // For example, typing "Titre" in the second label field gives the id "Object.Lang2Label",
        // the newValue "Titre" and the lbl Messages.lang2Label, so the command sets that property
        // to "Titre".
        if (id.equals("Object.Lang1Label")) {
        	newValue = txtLang1Label.getText();
            lbl = Messages.lang1Label;
        } else if (id.equals("Object.Lang2Label")) {
        	newValue = txtLang2Label.getText();
            lbl = Messages.lang2Label;
        } else if (id.equals("Object.Lang3Label")) {
        	newValue = txtLang3Label.getText();
            lbl = Messages.lang3Label;
        } else if (id.equals("Object.Lang4Label")) {
        	newValue = txtLang4Label.getText();
            lbl = Messages.lang4Label;
        } else if (id.equals("Object.Lang5abel")) {
        	newValue = txtLang5Label.getText();
            lbl = Messages.lang5Label;
        }
       
    	// An ID that matches no branch keeps lbl as the raw ID and sends a null value.
    	SetPropertyValueCommand cmd =
    		new SetPropertyValueCommand(lbl, (IPropertySource) model.getAdapter(IPropertySource.class), id, newValue);

    	// Each modify event becomes its own command on the stack, so undo steps back one change at
    	// a time.
    	commandStack.execute(cmd);
    		
  	}
  };
  public void dispose() {
	  // A null contentpane means createControls never ran and the text fields were never created,
	  // so only the superclass is disposed.
	  if ( contentpane != null ) {
		  txtLang1key.dispose();
		  txtLang2key.dispose();
		  txtLang3key.dispose();
		  txtLang4key.dispose();
		  txtLang5key.dispose();
		  txtLang1Label.dispose();
		  txtLang2Label.dispose();
		  txtLang3Label.dispose();
		  txtLang4Label.dispose();
		  txtLang5Label.dispose();

	      contentpane.dispose();
	      toolkit.dispose();
	  }
	  super.dispose();
  }
}
