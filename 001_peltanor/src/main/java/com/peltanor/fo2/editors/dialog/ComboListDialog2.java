/*
 * Shows a key/value table with Add, Remove, OK and Cancel. open copies the model given to setData,
 * listens to the copy and runs a modal loop. Table edits and the buttons change only the copy. The
 * copy's change notices come back through addEntry, removeEntry and updateEntry to refresh the
 * viewer. On OK the copy's list goes into the original model.
 */
package com.peltanor.fo2.editors.dialog;

import com.peltanor.fo2.editors.dialog.table.IKeyListListViewer;
import com.peltanor.fo2.model.KeyListDataModel;
import com.peltanor.fo2.model.KeyValuePair;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Modal dialog editing the key/value list of a combo box. Call setData before open. The dialog
 * edits a copy; OK puts the edited pairs into the model given to setData, Cancel leaves it as it
 * was. open returns Boolean.TRUE after OK and Boolean.FALSE otherwise.
 */
public class ComboListDialog2 extends Dialog implements IKeyListListViewer {

	/**
	 * These are the column property names. The cell modifier uses them to tell a key edit from a
	 * value edit; any other property is treated as the value.
	 */
	private static final String KEY = "key";
	private static final String VALUE = "value";

	protected Boolean result = Boolean.FALSE;
	protected Shell shell;
	/**
	 * The caller's model is written only by OK. The edited field holds the working copy, which is
	 * rebuilt on each open.
	 */
	private KeyListDataModel data;
	private KeyListDataModel edited;
	private TableViewer viewer;

	public ComboListDialog2(Shell parent, int style) {
		super(parent, style);
		setText("Combo box values");
	}

	/**
	 * setData must be called before open, because open copies this model; if it is null, open
	 * fails.
	 */
	public void setData(KeyListDataModel data) {
		this.data = data;
	}

	/**
	 * Open the dialog.
	 * @return Boolean.TRUE if the list was accepted with OK
	 */
	public Object open() {
		result = Boolean.FALSE;
		edited = data.copy();
		// This dialog listens only to the copy, and only while the shell is open. It is removed
		// after the loop so that changes made after closing never reach the disposed table.
		edited.addChangeListener(this);
		createContents();
		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		// The loop blocks until OK, Cancel or the window's close button disposes the shell. The
		// close button leaves result at FALSE.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		edited.removeChangeListener(this);
		return result;
	}

	private void createContents() {
		shell = new Shell(getParent(), getStyle() | SWT.RESIZE);
		shell.setText(getText());
		shell.setLayout(new GridLayout(2, false));

		viewer = new TableViewer(shell, SWT.BORDER | SWT.FULL_SELECTION | SWT.SINGLE);
		Table table = viewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		// The grid has two columns. The table spans three rows on the left, beside Add, Remove and
		// an empty Label, and OK and Cancel form the fourth row.
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 3);
		gd.widthHint = 330;
		gd.heightHint = 200;
		table.setLayoutData(gd);

		TableColumn keyColumn = new TableColumn(table, SWT.LEFT);
		keyColumn.setText("Key");
		keyColumn.setWidth(160);
		TableColumn valueColumn = new TableColumn(table, SWT.LEFT);
		valueColumn.setText("Value");
		valueColumn.setWidth(160);

		// The input is edited's list itself, so each row is one KeyValuePair of the copy.
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setLabelProvider(new PairLabelProvider());
		viewer.setColumnProperties(new String[] { KEY, VALUE });
		viewer.setCellEditors(new CellEditor[] { new TextCellEditor(table), new TextCellEditor(table) });
		viewer.setCellModifier(new ICellModifier() {
			public boolean canModify(Object element, String property) {
				return true;
			}

			public Object getValue(Object element, String property) {
				KeyValuePair pair = (KeyValuePair) element;
				return KEY.equals(property) ? pair.getKey() : pair.getValue();
			}

			// modify receives the table Item, not the pair, so the pair is read from its data.
			// changeKey then reports the edit so updateEntry can repaint the row.
			public void modify(Object element, String property, Object value) {
				KeyValuePair pair = (KeyValuePair) ((Item) element).getData();
				if (KEY.equals(property))
					pair.setKey((String) value);
				else
					pair.setValue((String) value);
				edited.changeKey(pair);
			}
		});
		viewer.setInput(edited.getKeyList());

		Button btnAdd = new Button(shell, SWT.NONE);
		btnAdd.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		btnAdd.setText("Add");
		btnAdd.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// A blank pair is added to the copy; addEntry then shows it and opens its Key cell
				// for typing.
				edited.addKey(new KeyValuePair("", ""));
			}
		});

		Button btnRemove = new Button(shell, SWT.NONE);
		btnRemove.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		btnRemove.setText("Remove");
		btnRemove.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The selection can be empty, and then nothing is removed.
				Object pair = ((IStructuredSelection) viewer.getSelection()).getFirstElement();
				if (pair != null)
					edited.removeKey((KeyValuePair) pair);
			}
		});
		new Label(shell, SWT.NONE);

		Button btnOk = new Button(shell, SWT.NONE);
		btnOk.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false));
		btnOk.setText("OK");
		btnOk.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// A cell still being typed in has not reached the pair yet. Applying it first
				// keeps that text from being lost on OK.
				if (viewer.isCellEditorActive())
					viewer.applyEditorValue();
				data.setKeyList(edited.getKeyList());
				result = Boolean.TRUE;
				shell.close();
			}
		});

		Button btnCancel = new Button(shell, SWT.NONE);
		btnCancel.setText("Cancel");
		btnCancel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				result = Boolean.FALSE;
				shell.close();
			}
		});
		shell.setDefaultButton(btnOk);
		shell.pack();
	}

	public void addEntry(KeyValuePair pair) {
		viewer.add(pair);
		// Column 0 is Key, so a new row starts with its key being edited.
		viewer.editElement(pair, 0);
	}

	public void removeEntry(KeyValuePair pair) {
		viewer.remove(pair);
	}

	public void updateEntry(KeyValuePair pair) {
		// A null property list refreshes every column of the row.
		viewer.update(pair, null);
	}

	private static class PairLabelProvider extends LabelProvider implements ITableLabelProvider {
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		public String getColumnText(Object element, int columnIndex) {
			KeyValuePair pair = (KeyValuePair) element;
			return columnIndex == 0 ? pair.getKey() : pair.getValue();
		}
	}
}
