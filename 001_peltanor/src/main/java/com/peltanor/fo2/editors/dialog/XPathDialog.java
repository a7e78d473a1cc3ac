/*
 * An SWT dialog for composing an XPath expression. Its tree shows the schema of the active report
 * editor. Double-clicking a node inserts that node's XPath, and the function and XSL template
 * combos insert call snippets into the output text. open() builds the widgets with
 * createContents(), then fills the tree through loadTree() unless setTree() supplied one, and runs
 * its own event loop until the shell is disposed. The cached tree, last schema and last report
 * name stay in instance fields between calls to open(). loadUserFunctions() fills a static index
 * of user function signatures, which createContents() appends to the function combo.
 */
package com.peltanor.fo2.editors.dialog;

import com.peltanor.fo2.Activator;
import com.peltanor.fo2.Util;
import com.peltanor.fo2.editors.MultiPageEditor;
import com.peltanor.fo2.editors.templates.Template;
import com.peltanor.fo2.editors.templates.TemplatesLoader;
import com.peltanor.fo2.util.ResourceUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * The caller configures the dialog through setXPath, setTree, allowXpathOnly and setAllowTemplates
 * before open(), which returns Boolean true unless Cancel was pressed; the chosen expression is
 * then read with getXPath().
 */
public class XPathDialog extends Dialog {

	Label ldlFun = null;
	Label ldlFun1 = null;
	TreeViewer treeViewer = null;
	Label lblNewLabel;
	protected Shell shlXpathSelector;
	private Text text;

	/**
	 * Seeds the output text when open() runs and is overwritten only by the OK button; closing the
	 * shell in any other way leaves it unchanged.
	 */
	private String XPath = "";

	Label lblOutput = null;
	Combo combo = null;
	/**
	 * treeroot is the invisible input of the viewer, and root is its single child that the schema
	 * loader fills.
	 */
	J4LTreeItem treeroot = null;
	J4LTreeItem root = null;

	String rootName = "";
	/**
	 * Compared case-insensitively in loadTree() to decide whether the cached tree and the template
	 * list can be reused.
	 */
	String lastLoadedSchema = "";
	String lastReport = "";
	private Shell shell;
	/**
	 * Set only by Cancel and never reset; the window close box leaves it false, so open() then
	 * reports true.
	 */
	boolean cancel = false;
	Button btnInsert = null;
	Button btnOK = null;
	Button btnCancel = null;
	/**
	 * When true, open() skips loadTree() and shows the tree passed to setTree(); the template
	 * combo then stays empty until Reload is used.
	 */
	boolean donotloadtree = false;
	/**
	 * Cleared by allowXpathOnly(), which disables the function combo, its Insert button and
	 * editing of the output text; double-click insertion from the tree still works.
	 */
	boolean fullMode = true;
	/**
	 * Null until the first load; the XSL Insert button indexes it with the same position as the
	 * template combo entry.
	 */
	ArrayList<Template> templates=null;
	
	/**
	 * Disabled unless enabled explicitly through setAllowTemplates.
	 */
	boolean allowTemplates=false;
	
	
	/**
	 * Each row holds the combo label, the text to insert and the description; the row order must
	 * match the items array in createContents(), because both are read with the combo selection
	 * index, 40 rows each. Header and blank rows carry an empty insert string.
	 */
	String builtInFunctionsArray[][] = {
			{ "--- Aggregate functions ---", "", "" },
			{ "count(<item>,<item>,...)", "count(<param>)", "Returns the count of nodes" },
			{ "sum(<item>,<item>,...)", "sum(<param>)", "Returns the sum of the numeric value of each node in the specified node-set" },
			{ "", "", "" },
			{ "--- Boolean functions ---", "", "" },
			{ "boolean(<arg>)", "boolean(<param>)", "Returns a boolean value for a number, string, or node-set" },
			{ "not(<arg>)", "not(<param>)", "Returns true if the boolean value is false, and false if the boolean value is true" },
			{ "true()", "true()", "Returns the boolean value true" },
			{ "false()", "false()", "Returns the boolean value false" },
			{ "iif(<cond>,<value>,<else>)", "j4lext:iif(<param>,<param>,<param>)", "The first parameter is a condition, if true, it return the second parameter, otherwise the thrid" },
			{ "", "", "" },
			{ "--- Context functions ---", "", "" },
			{ "current()", "current()", "Returns the current node" },
			{ "last()", "last()", "Returns the number of items in the processed node list" },
			{ "position()", "position()", "Returns the index position of the node. Example: book[position()<=3], select the first 3 books." },
			{ "", "", "" },
			{ "--- Datetime functions ---", "", "" },
			{ "currentDate()", "j4lext:currentDate('dd-MM-yyyy')", "Returns the current date and time. Example j4lext:formatDate('dd-MM-yyyy hh:nn:ss')" },
			{ "", "", "" },
			{ "--- Numeric functions ---", "", "" },
			{ "number(<arg>)", "number(<param>)", "Returns the numeric value of the argument" },
			{ "format-number(<number>, <format>)", "format-number(<param>, <format>)", "Convert a single number into a string. Example format-number('9','###.00')" },
			{ "floor(<num>)", "floor(<param>)", "Returns the largest integer that is not greater than the number argument" },
			{ "round(<num>)", "round(<param>)", "Rounds the number argument to the nearest integer" },
			{ "ceiling(<num>)", "ceiling(<param>)", "Returns the smallest integer that is greater than the number argument" },
			{ "", "", "" },
			{ "--- String Functions ---", "", "" },
			{ "concat(<param>,<param>)", "concat(<param>,<param>)", "Returns the concatenation of the strings" },
			{ "contains(<string1>,<string2>)", "contains(<param>,<param>)", "Returns true if string1 contains string2" },
			{ "lower-case(<string>)", "translate(<param>, 'ABCDEFGHIJKLMNOPQRSTUVWXYZ', 'abcdefghijklmnopqrstuvwxyz')", "Converts the string argument to lower-case" }, //lower-case
			{ "replace(<string>,<searchString>,<replace>) ", "j4lext:replaceStr(<param>,<param>,<param>) ", "Returns a string that is created by replacing the given search string with the replace argument" },
			{ "toArabic(<string>) ", "j4lext:toArabic(<param>)", "Process Arabic string adding ligatures and changing the order" },
			{ "starts-with(<string1>,<string2>)", "starts-with(<param>,<param>)", "Returns true if string1 starts with string2" },
			{ "string(<arg>)", "string(<param>)", "Returns the string value of the argument.The argument could be a number, boolean, or node-set." },
			{ "substring-after(<string1>,<string2>)", "substring-after(<param>,<param>)", "Returns the remainder of string1 after string2 occurs in it" },
			{ "substring-before(<string1>,<string2>)", "substring-before(<param>,<param>)", "Returns the start of string1 before string2 occurs in it" },
			{ "string-length(<str>)", "string-length(<param>)", "Returns the length of the specified string" },
			{ "substring(<string>,<start>,<len>)", "substring(<param>,<param>,<param>)", "Returns the substring from the start position to the specified length" },
			{ "translate(<str1>,<str2>,<str3>)", "translate(<param>,<param>,<param>)", "Converts string1 by replacing the characters in string2 with the characters in string3" },
			{ "upper-case(<string>)", "translate(<param>, 'abcdefghijklmnopqrstuvwxyz', 'ABCDEFGHIJKLMNOPQRSTUVWXYZ')", "Converts the string argument to upper-case" }, //  upper-case
	};

	/**
	 * Static, so the user functions loaded once are shared by every dialog instance; keys and
	 * values are both the signature text.
	 */
	static Hashtable userFunctionsIndex = new Hashtable();
	private Composite composite;
	private Composite composite_1;
	private Composite composite_2;
	private Combo comboXSL;
	private Button btnInsertXSL;
	/**
	 * Create the dialog.
	 * 
	 * @param parent
	 * @param style
	 */
	public XPathDialog(Shell parent, int style) {
		super(parent, style);
		setText("SWT Dialog");
		shell = parent;
		// Instance initializers, including presistDialogPos = true, run before this body, so the
		// stored preference decides whether the position is kept.
		presistDialogPos = Activator.getDefault().getPreferenceStore().getBoolean("XPATH_DIALOG_PERSIST");
	}

	/**
	 * Supplies a ready-made tree and marks it so that open() does not rebuild it from the editor's
	 * schema.
	 */
	public void setTree(J4LTreeItem t, J4LTreeItem r) throws CoreException,
			Exception {
		treeroot = t;
		root = r;
		donotloadtree = true;
	}

	public void allowXpathOnly() {
		fullMode = false;
	}

	/**
	 * Must run after createContents(), because it refills comboXSL and passes shlXpathSelector to
	 * the schema loader. The active editor is cast to MultiPageEditor, so it only works while such
	 * an editor is active.
	 */
	public void loadTree() throws CoreException, Exception {

		IWorkbenchPage page;
		IWorkbenchWindow win = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow();
		page = win.getActivePage();
		MultiPageEditor editor = (MultiPageEditor) page.getActiveEditor();
		// Falls back to the XML test data file when no schema file is set; that name is only used
		// in the comparison below.
		String currentSchema=editor.getSchemaDataFile();
		if(currentSchema.length()==0 && editor.getXmlTestDataFile().length()>0){
			currentSchema = editor.getXmlTestDataFile();
		}
		String currentReport = editor.getEditorInput().getName();
		// The templates are read from the file system again only when the report name differs from
		// the previous call; otherwise the combo is refilled from the cached list.
		loadTemplatesList(!currentReport.equalsIgnoreCase(lastReport));
		lastReport = currentReport;
		
		// The tree is rebuilt when the editor reports a schema change, when there is no tree yet,
		// or when the schema name differs from the one last loaded.
		if (editor.isSchemaChanged() || root == null
				|| currentSchema.equalsIgnoreCase(lastLoadedSchema) == false) {
			treeroot = new J4LTreeItem(null);
			root = new J4LTreeItem(treeroot);

			IProject project = ResourceUtils.getProjectForActiveReport(win);
			// With only a test data file set, the tree is left as empty new items and
			// lastLoadedSchema is not updated, so the comparison above fails again on the next
			// call.
			if (editor.getSchemaDataFile().length() != 0) {
				IFolder folder = ResourceUtils.createFolder(project, ResourceUtils.SCHEMAS_FOLDER);
				IFile ifile = folder.getFile(editor.getSchemaDataFile());

				SchemaLoader loader = new SchemaLoader(shlXpathSelector);
				loader.loadFile(ifile.getContents(), root, rootName);
				lastLoadedSchema = editor.getSchemaDataFile();
				// Stores the root element chosen during loading back on the editor, so the editor
				// knows which root the XPaths are relative to.
				Util.getCurrentMultiEditor().setSchemaDataRootNode(loader.getSelectedRootName());
			}
		}
	}

	/**
	 * Fills the templates combo, reloading the templates first if requested.
	 * 
	 * @param loadFromFileSystem
	 */
	private void loadTemplatesList(boolean loadFromFileSystem) {
		// Any CoreException from loading is only printed, and the combo keeps whatever entries it
		// had.
		TemplatesLoader tempLoader = new TemplatesLoader();
		try {
			if(loadFromFileSystem){
				templates = tempLoader.load();		
			}
			// The combo is cleared and refilled only when a list exists, so on the first call a
			// failed load leaves it empty.
			if (templates != null) {
				comboXSL.removeAll();
				for (int h = 0; h < templates.size(); h++) {
					comboXSL.add(templates.get(h).getName());
				}
			}
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Open the dialog.
	 * 
	 * @return the result
	 */
	public Object open() {
		createContents();
		// These calls override the setEnabled(true) calls in createContents(), so templates stay
		// disabled unless setAllowTemplates(true) was called.
		comboXSL.setEnabled(allowTemplates);
		btnInsertXSL.setEnabled(allowTemplates);
		btnReload.setEnabled(allowTemplates);

		try {
			// A schema load failure is reported in a message box, and the dialog still opens with
			// whatever tree the fields hold.
			if (donotloadtree == false)
				this.loadTree();
		} catch (Exception e) {
			e.printStackTrace();
			MessageDialog.openError(shell, "Error", "Error loading schema: "
					+ e.getMessage());
		}

		treeViewer.setInput(treeroot);

		text.setText(XPath);
		
		text.forceFocus();
		
		// Restore the last saved dialog position
		Rectangle prevRectangle=null;
		// The preference holds "x,y,width,height", for example "100,200,428,531". An unset string
		// preference reads as "", which splits into one part, so the length check fails and the
		// dialog is centered.
		if(presistDialogPos){
			String prevousBound = Activator.getDefault().getPreferenceStore().getString("XPATH_DIALOG_POS");
			if (prevousBound != null) {
				String[] rectStr = prevousBound.split(",");
				if (rectStr.length == 4) {
					try {
						// Any part that does not parse aborts before prevRectangle is assigned, so
						// the centering below still applies.
						int rX = Integer.parseInt(rectStr[0]);
						int rY = Integer.parseInt(rectStr[1]);
						int rW = Integer.parseInt(rectStr[2]);
						int rH = Integer.parseInt(rectStr[3]);
						prevRectangle = new Rectangle(rX, rY, rW, rH);
						shlXpathSelector.setBounds(prevRectangle);
					} catch (Exception e) {
					}
				}
			}

		}

		if(prevRectangle==null){
			Util.centerDialog(shlXpathSelector);
		}

		
		GridData gd_btnOK;
		// OK and Cancel are created here, after createContents(), in the two-column composite that
		// closes the layout.
		btnOK = new Button(composite, SWT.NONE);
		gd_btnOK = new GridData(SWT.RIGHT, SWT.TOP, false, false, 1, 1);
		gd_btnOK.widthHint = 50;
		btnOK.setLayoutData(gd_btnOK);
		btnOK.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				// Copies the text into XPath only on OK; getXPath() returns this value after
				// open() returns.
				XPath = text.getText();
				shlXpathSelector.close();
			}

		});

		btnOK.setText("OK");

		btnCancel = new Button(composite, SWT.NONE);
		btnCancel.setLayoutData(new GridData(SWT.RIGHT, SWT.TOP, false,
				false, 1, 1));
		btnCancel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				cancel = true;
				shlXpathSelector.close();
			}

		});
		btnCancel.setText("Cancel");

		// Save the most recent coordinates
		
			shlXpathSelector.addListener(SWT.Close, new Listener(){
					
				@Override
				public void handleEvent(Event event) {
					// Runs on every close, including OK, Cancel and the close box, and stores the
					// current bounds in the preference format read above.
					Rectangle r = shlXpathSelector.getBounds();
					if(presistDialogPos){
						Activator.getDefault().getPreferenceStore().putValue("XPATH_DIALOG_POS", r.x+","+r.y+","+r.width+","+r.height);
					}
				}
			});
		shlXpathSelector.open();
		shlXpathSelector.layout();
		Display display = getParent().getDisplay();
		// Blocks the caller, running the display loop until the shell is disposed.
		while (!shlXpathSelector.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return new Boolean(!cancel);
	}

	/**
	 * Create contents of the dialog.
	 */
	private void createContents() {
		// The shell, not the Dialog title set in the constructor, is the window the user sees.
		shlXpathSelector = new Shell(getParent(), getStyle());
		shlXpathSelector.setSize(428, 531);
		shlXpathSelector.setText("XPath selector");
		shlXpathSelector.setLayout(new GridLayout(1, true));

		lblNewLabel = new Label(shlXpathSelector, SWT.NONE);
		lblNewLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true,
				false, 2, 1));
		lblNewLabel.setForeground(SWTResourceManager.getColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND));
		lblNewLabel.setText(" Double click to select element");

		treeViewer = new TreeViewer(shlXpathSelector);
		Tree tree = treeViewer.getTree();
		GridData gd_tree = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
		gd_tree.heightHint = 131;
		tree.setLayoutData(gd_tree);
		treeViewer.setContentProvider(new XPathTreeProvider());
		treeViewer.setLabelProvider(new XPathTreeLabelProvider());

		// The first selected element must be a J4LTreeItem; its user object supplies the XPath
		// that is inserted.
		treeViewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				TreeViewer viewer = (TreeViewer) event.getViewer();
				IStructuredSelection thisSelection = (IStructuredSelection) event
						.getSelection();
				Object selectedNode = thisSelection.getFirstElement();
				insertValue(((J4LTreeItem) selectedNode).getUserObject()
						.getXpath());
			}
		});

		ldlFun1 = new Label(shlXpathSelector, SWT.WRAP);
		ldlFun1.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false,
				false, 3, 1));
		ldlFun1.setFont(SWTResourceManager.getFont("Tahoma", 9, SWT.ITALIC));
		ldlFun1.setText("Functions");
		
		composite_1 = new Composite(shlXpathSelector, SWT.NONE);
		GridData gd_composite_1 = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gd_composite_1.heightHint = 30;
		composite_1.setLayoutData(gd_composite_1);
		composite_1.setLayout(new GridLayout(2, false));

		combo = new Combo(composite_1, SWT.READ_ONLY);
		GridData gd_combo = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_combo.widthHint = 300;
		gd_combo.minimumWidth = 300;
		combo.setLayoutData(gd_combo);
		// Shows the description of the chosen row in ldlFun, replacing its "XSL Templates"
		// caption. Indexes 40 and up are user rows; index 0 and -1 are ignored.
		combo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				int index = ((Combo) e.getSource()).getSelectionIndex();
				if (index >= builtInFunctionsArray.length) {
					ldlFun.setText("User defined function");
				} else {
					if (index > 0)
						ldlFun.setText(builtInFunctionsArray[index][2]);
				}
			}
		});

		combo.setEnabled(fullMode);

		// Labels in the same order as column 0 of builtInFunctionsArray; an entry added here
		// without the matching row would shift every index after it.
		String[] items = {
				"--- Aggregate functions ---",
				"count(<item>,<item>,...)",
				"sum(<item>,<item>,...)",
				"",
				"--- Boolean functions ---",
				"boolean(<arg>)",
				"not(<arg>)",
				"true()",
				"false()",
				"iif(<cond>,<value>,<else>)",
				"",
				"--- Context functions ---",
				"current()",
				"last()",
				"position()",
				"",
				"--- Datetime functions ---",
				"currentDate()",
				"",
				"--- Numeric functions ---",
				"number(<arg>)",
				"format-number(<number>, <format>)",
				"floor(<num>)",
				"round(<num>)",
				"ceiling(<num>)",
				"",
				"--- String Functions ---",
				"concat(<param>,<param>)",
				"contains(<string1>,<string2>)",
				"lower-case(<string>)", // lower-case
				"replace(<string>,<searchString>,<replace>) ",
				"toArabic(<string>) ",
				"starts-with(<string1>,<string2>)",
				"string(<arg>)",
				"substring-after(<string1>,<string2>)",
				"substring-before(<string1>,<string2>)",
				"string-length(<str>)",
				"substring(<string>,<start>,<len>)",
				"translate(<str1>,<str2>,<str3>)",
				"upper-case(<string>)", // upper-case

		};

		// User functions follow the built-ins after a blank entry and a heading, so they start at
		// index 42.
		if (userFunctionsIndex.isEmpty() == false) {
			int i, size = combo.getItemCount();
			// Two extra slots hold that blank entry and the heading; the signatures follow in the
			// Hashtable's enumeration order.
			String items2[] = new String[items.length
					+ userFunctionsIndex.size() + 2];
			System.arraycopy(items, 0, items2, 0, items.length);
			i = items.length;
			items2[i++] = "";
			items2[i++] = "-- User functions --";
			for (Enumeration e = userFunctionsIndex.keys(); e
					.hasMoreElements();) {
				items2[i++] = (String) e.nextElement();
			}
			combo.setItems(items2);
		} else {
			combo.setItems(items);
		}

		GridData gd_btnInsert;
		btnInsert = new Button(composite_1, SWT.NONE);
		gd_btnInsert = new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1);
		gd_btnInsert.widthHint = 50;
		btnInsert.setLayoutData(gd_btnInsert);
		btnInsert.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				int index = combo.getSelectionIndex();
				// Indexes 40 and 41 are the blank entry and the heading and insert nothing; from
				// 42 on, the signature is inserted with the j4luserext: prefix.
				if (index >= builtInFunctionsArray.length) {
					if (index >= builtInFunctionsArray.length + 2)
						insertValue("j4luserext:" + combo.getItem(index));
				} else {
					if (index > 0)
						insertValue(builtInFunctionsArray[index][1]);
				}
			}

		});
		btnInsert.setText("Insert");
		btnInsert.setEnabled(fullMode);
		
		ldlFun = new Label(shlXpathSelector, SWT.WRAP);
		ldlFun.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false,
				false, 3, 1));
		ldlFun.setFont(SWTResourceManager.getFont("Tahoma", 9, SWT.ITALIC));
		ldlFun.setText("XSL Templates");
		
		composite_2 = new Composite(shlXpathSelector, SWT.NONE);
		composite_2.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		composite_2.setLayout(new GridLayout(3, false));
		
				comboXSL = new Combo(composite_2, SWT.READ_ONLY);
				comboXSL.setEnabled(true);
				GridData gd_comboXSL = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
				gd_comboXSL.widthHint = 250;
				gd_comboXSL.minimumWidth = 250;
				comboXSL.setLayoutData(gd_comboXSL);
		
		btnInsertXSL = new Button(composite_2, SWT.NONE);
		btnInsertXSL.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				String templateCall="";
				int index = comboXSL.getSelectionIndex();
				// With an empty combo the index is -1, so this check stops before templates,
				// possibly null, is read.
				if(index>=0 && index <templates.size()){
					templateCall=templates.get(index).createTemplateCall();
					insertValue(templateCall);
				}
			}
		});
		GridData gd_btnInsertXSL = new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1);
		gd_btnInsertXSL.widthHint = 50;
		btnInsertXSL.setLayoutData(gd_btnInsertXSL);
		btnInsertXSL.setText("Insert");
		btnInsertXSL.setEnabled(true);

		// After a Yes answer, the list is reloaded from the file system whatever report is open.
		btnReload = new Button(composite_2, SWT.NONE);
		btnReload.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				int rc = SWT.NO;

				MessageBox messageBox = new MessageBox(shlXpathSelector,
						SWT.ICON_WARNING | SWT.YES | SWT.NO);
				messageBox.setMessage("Do you want to reload the templates from the project's '"+ResourceUtils.TEMPLATES_FOLDER+"' folder?");

				rc = messageBox.open();
				// Take action on dialog button clicked
				if (SWT.YES == rc) {
					loadTemplatesList(true);
				}
			}
		});
		btnReload.setText("Reload");
		
		lblOutput = new Label(shlXpathSelector, SWT.NONE);
		lblOutput.setText(" Output:");

		text = new Text(shlXpathSelector, SWT.BORDER | SWT.WRAP);
		GridData gd_text = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		gd_text.heightHint = 65;
		text.setLayoutData(gd_text);
		
		composite = new Composite(shlXpathSelector, SWT.NONE);
		GridData gd_composite = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		gd_composite.widthHint = 50;
		composite.setLayoutData(gd_composite);
		composite.setLayout(new GridLayout(2, false));

		// Set last, once fullMode has been fixed by allowXpathOnly() before open().
		text.setEditable(fullMode);
	}

	/**
	 * Places a snippet into the output text. Any exception is printed and the text is left as it
	 * was.
	 */
	private void insertValue(String s) {
		
		try {

			String paramMaker="<param>";
			String doc = text.getText();
			// Only the first "<param>" marker is replaced. For example, text
			// "concat(<param>,<param>)" and s "/a/b" give "concat(/a/b,<param>)", so repeated
			// inserts fill the arguments from left to right.
			int p = doc.indexOf(paramMaker);
			int len = doc.length();
			if(p>=0){
				text.setText(doc.substring(0,p)+s+doc.substring(p+paramMaker.length()));
			}else {
				int rc = SWT.NO;
				// Without a marker, an empty text is set without asking; otherwise the user must
				// confirm replacing it, and No keeps the text.
				if(len!=0){

					MessageBox messageBox = new MessageBox(shlXpathSelector,SWT.ICON_WARNING | SWT.YES | SWT.NO);
					messageBox.setMessage("Do you want to replace the ouput expression?");
					rc = messageBox.open();
				}
				if ( len==0|| SWT.YES == rc) {
					text.setText(s);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getXPath() {
		return XPath;
	}

	/**
	 * Takes effect only if called before open(), which copies the value into the text field.
	 */
	public void setXPath(String xPath) {
		XPath = xPath;
	}

	public String getRootName() {
		return rootName;
	}

	public void setRootName(String rootName) {
		this.rootName = rootName;
	}
	
	/**
	 * Replaced in the constructor by the XPATH_DIALOG_PERSIST preference; it controls both
	 * restoring and saving the position.
	 */
	boolean presistDialogPos = true;
	private Button btnReload;
	
	/**
	 * Builds a signature for each public static method of the named class and adds it to the
	 * shared index; an empty name does nothing.
	 */
	public static void loadUserFunctions(String userClassName) {

		if (userClassName.length() == 0)
			return;

		// The jar is looked for as userfunctions.jar in the directory that contains the launcher
		// named by the eclipse.launcher property.
		String eclipseExecutablePath = System.getProperty("eclipse.launcher", "");
		File exeFile = new File(eclipseExecutablePath);
		String jarPath = exeFile.getParent()+File.separatorChar+"userfunctions.jar";

		// System is loaded by the bootstrap loader, so this is null, and the URLClassLoader below
		// delegates only to the bootstrap loader before searching the jar.
		ClassLoader loader = System.class.getClassLoader();
		Class userClass = null;
		try {
			// The class is first looked up through the loader of this class; a miss leaves
			// userClass null and falls through to the jar.
			userClass = Class.forName(userClassName);
		} catch (ClassNotFoundException e1) {
		}

		try {

			if (userClass == null) {
				File f = new File(jarPath);
				URLClassLoader urlCl = new URLClassLoader(
						new URL[] { f.toURI().toURL() }, loader);
				  userClass = Class.forName(userClassName, true, urlCl);
			}
			
			// Use reflection to dynamically discover method signatures

			Vector userFunctions = new Vector();
			// getMethods() returns public methods only, including inherited ones; the check below
			// keeps the static ones.
			Method method[] = userClass.getMethods();
			Class params[];
			for (int i = 0; i < method.length; i++) {
				if (Modifier.isStatic(method[i].getModifiers())) {
					params = method[i].getParameterTypes();
					String functionSignature = method[i].getName();
					functionSignature += "(";
					// Adds one "<param>" per parameter and ignores the types, so foo(String,int)
					// gives "foo(<param>,<param>)", and a method with no parameters gives "foo()".
					for (int j = 0; j < params.length; j++) {
						if (j > 0) {
							functionSignature += ",<param>";
						} else {
							functionSignature += "<param>";
						}
					}
					functionSignature += ")";

					// Overloads with the same number of parameters produce the same key and are
					// stored once.
					if (userFunctionsIndex.containsKey(functionSignature) == false) {
						userFunctionsIndex.put(functionSignature,
								functionSignature);
					}
				}
			}
		} catch (Exception e) {
			// A missing jar or class, or any other failure, is shown in an error box on the active
			// shell; signatures added before the failure stay in the index.
			MessageDialog.openError(Display.getCurrent().getActiveShell(),
					"Error",
					"Error loading user defined functions: " + e.getMessage());
			e.printStackTrace();
		}

	}

	public boolean isDonotloadtree() {
		return donotloadtree;
	}

	/**
	 * Setting this to true without calling setTree() makes open() show whatever tree the fields
	 * already hold.
	 */
	public void setDonotloadtree(boolean donotloadtree) {
		this.donotloadtree = donotloadtree;
	}

	public void setAllowTemplates(boolean b) {
		allowTemplates=b;
	}
}
