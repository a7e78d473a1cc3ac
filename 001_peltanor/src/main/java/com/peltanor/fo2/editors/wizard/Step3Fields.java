/*
 * Lets the user pick which fields go into a report area and in what order, using two SWT lists:
 * available fields on the left and selected fields on the right. createControl builds the page.
 * The > button or a double click moves the chosen available item to the end of the selected list,
 * the < button moves it back, and up and down reorder the selected list. Callers fill the lists
 * through setFields and setSelectedFields, which need createControl to have run first. They read
 * the result through getFields and getSelectedFields, which rewrite those same ArrayList objects
 * from the current list contents.
 */
package com.peltanor.fo2.editors.wizard;

import com.peltanor.fo2.editors.dialog.FontCreatorDialog;

import java.util.ArrayList;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * 
 * Wizard step 3 for editing report XSL.
 *
 */
public class Step3Fields extends J4LWizardPage {

	protected Object result;
	protected Shell shlNewReportWizard;

	/**
	 * Wizard page
	 * 
	 * @param pageName
	 */

	protected Step3Fields(String pageName) {
		super(pageName);
	}

	
	List listAval;
	List listSel;

	int selectedAval = -1;
	int selectedSel = -1;

	ArrayList<String> fields;
	ArrayList<String> selectedFields;

	/**
	 * Loaded once, when the class is initialised, from the open.gif resource beside
	 * FontCreatorDialog, and shared by every instance.
	 */
	static Image imgOpen = ImageDescriptor.createFromFile(FontCreatorDialog.class, "open.gif").createImage();

	@Override
	public void createControl(Composite parent) {

		shlNewReportWizard = parent.getShell();

		Composite composite = new Composite(parent, SWT.BORDER);
		composite.setBounds(10, 10, 606, 346);

		Label lblTitle = new Label(composite, SWT.NONE);
		lblTitle.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.BOLD));
		lblTitle.setBounds(20, 10, 519, 29);
		lblTitle.setText("Select fields for the area");

		// If createControl runs again, the previous list widget is disposed before a new one
		// replaces it, so only the newest widget stays referenced.
		if (listAval != null)
			listAval.dispose();

		listAval = new List(composite, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		listAval.setBounds(10, 79, 277, 240);

		listAval.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				selectedAval = listAval.getSelectionIndex();
			}
		});

		listAval.addMouseListener(new MouseListener() {

			@Override
			public void mouseUp(MouseEvent e) {

			}

			@Override
			public void mouseDown(MouseEvent e) {

			}

			// Does the same move as the > button. listSel is only assigned later in createControl,
			// but this listener can fire only after createControl has finished, so listSel is set
			// by then.
			@Override
			public void mouseDoubleClick(MouseEvent e) {
				selectedAval = listAval.getSelectionIndex();
				if (listAval.getSelectionIndex() > -1) {
					listSel.add(listAval.getItem(listAval.getSelectionIndex()));
					listAval.remove(listAval.getSelectionIndex());
				}

			}
		});

		if (listSel != null)
			listSel.dispose();

		listSel = new List(composite, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.WRAP);
		listSel.setBounds(335, 79, 261, 240);

		listSel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				selectedSel = listSel.getSelectionIndex();
			}
		});

		Label lblAvailable = new Label(composite, SWT.NONE);
		lblAvailable.setBounds(10, 58, 55, 15);
		lblAvailable.setText("Available");

		Label lblSelected = new Label(composite, SWT.NONE);
		lblSelected.setText("Selected");
		lblSelected.setBounds(313, 58, 55, 15);

		Button btnAdd = new Button(composite, SWT.NONE);
		btnAdd.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (listAval.getSelectionIndex() > -1) {
					listSel.add(listAval.getItem(listAval.getSelectionIndex()));
					listAval.remove(listAval.getSelectionIndex());
				}
			}
		});
		btnAdd.setBounds(293, 156, 36, 25);
		btnAdd.setText(">");

		Button btnDel = new Button(composite, SWT.NONE);
		btnDel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (listSel.getSelectionIndex() > -1) {
					listAval.add(listSel.getItem(listSel.getSelectionIndex()));
					listSel.remove(listSel.getSelectionIndex());
				}

			}
		});
		btnDel.setText("<");
		btnDel.setBounds(293, 201, 36, 25);

		Button btnUp = new Button(composite, SWT.NONE);
		btnUp.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				// Index 0 is excluded because the top item cannot move up. With the third item
				// selected (index 2), tmp is 1, the item is removed and reinserted at 1, and the
				// selection follows it.
				if (listSel.getSelectionIndex() > 0) {
					int tmp = listSel.getSelectionIndex() - 1;
					String s = listSel.getItem(listSel.getSelectionIndex());
					listSel.remove(listSel.getSelectionIndex());
					listSel.add(s, tmp);
					listSel.select(tmp);
				}

			}
		});
		btnUp.setFont(SWTResourceManager.getFont("Segoe UI", 8, SWT.NORMAL));
		btnUp.setText("up");
		btnUp.setBounds(493, 330, 46, 25);

		Button btnDown = new Button(composite, SWT.NONE);
		btnDown.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The last item is excluded. With three items and index 1 selected, tmp is 2;
				// removing index 1 leaves two items, so inserting at 2 appends the item at the
				// end, and it stays selected.
				if (listSel.getSelectionIndex() >= 0 && listSel.getSelectionIndex() < listSel.getItemCount() - 1) {
					int tmp = listSel.getSelectionIndex() + 1;
					String s = listSel.getItem(listSel.getSelectionIndex());
					listSel.remove(listSel.getSelectionIndex());

					listSel.add(s, tmp);
					listSel.select(tmp);
				}

			}
		});
		btnDown.setFont(SWTResourceManager.getFont("Segoe UI", 8, SWT.NORMAL));
		btnDown.setText("down");
		btnDown.setBounds(550, 330, 46, 25);
		setControl(composite);

		// The page counts as complete from the start, even when no field has been selected.
		setPageComplete(true);

	}

	/**
	 * Set the list of aval fields
	 */
	public void setFields(ArrayList<String> fields) {
		this.fields = fields;

		// listAval exists only after createControl, so this must be called afterwards. The given
		// list object is kept and later rewritten by getFields.
		listAval.removeAll();
		for (int i = 0; i < fields.size(); i++) {
			listAval.add(fields.get(i));
		}
		// An index of -1 is out of range, so SWT clears the current selection and selects nothing.
		listAval.setSelection(-1);
		selectedAval = -1;

	}

	/**
	 * Get the fields array list (updated)
	 */
	public ArrayList<String> getFields() {

		// Clears and refills the list object passed to setFields, so the caller's own list sees
		// the change. setFields must have been called first.
		fields.clear();

		for (int i = 0; i < listAval.getItems().length; i++) {
			fields.add(listAval.getItem(i));
		}

		return fields;
	}

	/**
	 * Get the selected fields array list (updated)
	 */
	public ArrayList<String> getSelectedFields() {

		// Same pattern for the right-hand list: the object passed to setSelectedFields is
		// rewritten in place and must have been supplied beforehand.
		selectedFields.clear();

		for (int i = 0; i < listSel.getItems().length; i++) {
			selectedFields.add(listSel.getItem(i));
		}

		return selectedFields;
	}

	/**
	 * Just set the selected fields
	 * 
	 * @param selectedFields
	 */
	public void setSelectedFields(ArrayList<String> selectedFields) {
		this.selectedFields = selectedFields;
		listSel.removeAll();
		for (int i = 0; i < selectedFields.size(); i++) {

			listSel.add(selectedFields.get(i));
		}
		listSel.setSelection(-1);
		selectedSel = -1;

	}
}
