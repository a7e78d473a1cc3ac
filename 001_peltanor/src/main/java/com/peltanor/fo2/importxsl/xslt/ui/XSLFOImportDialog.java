/*
 * Shows a modal two-pane SWT window where the left tree lists the nodes of a loaded Stylesheet and
 * the right tree shows an output layout under rootOut; open() reports whether the user chose to
 * create the report. Callers set the stylesheet and the output root (setStylesheet, setRootOut)
 * before open(). open() then builds the widgets, calls loadTree to fill both models and link
 * output items to matching source items, and runs the event loop until the shell closes. Both
 * panes are backed by XSLTreeItem models, so edits change the model first and the viewers are
 * refreshed afterwards.
 */
package com.peltanor.fo2.importxsl.xslt.ui;

import com.peltanor.fo2.Util;
import com.peltanor.fo2.importxsl.xslt.Stylesheet;
import com.peltanor.fo2.importxsl.xslt.XSLFONode;

import java.util.ArrayList;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wb.swt.SWTResourceManager;

public class XSLFOImportDialog extends Dialog {

	 Label ldlFun=null;
	 TreeViewer treeViewer=null;
	 Label lblNewLabel;

	 protected Shell shlXpathSelector;

	private String XPath="";
	
	 Label lblOutput=null;
	 Combo combo=null;

	 /**
	  * treeroot is passed to the source viewer as its input; root is created as its child, holds
	  * the stylesheet and receives the loaded nodes.
	  */
	 XSLTreeItem treeroot=null, root=null;

	 /**
	  * treerootOut is the output viewer's input; rootOut comes from the caller and is attached
	  * under treerootOut in loadTree.
	  */
	 XSLTreeItem treerootOut=null, rootOut=null;

	String rootName="";

	private Shell shell;
	
	/**
	 * Starts true, so closing the window any way other than the Create report button counts as a
	 * cancel.
	 */
	boolean cancel=true;

	Button btnInsert=null;
	Button btnOK=null;

	Button btnCancel=null;

	boolean fullMode=true;

	Stylesheet stylesheet;
	private Composite composite;
	private Composite composite_1;
	private Tree tree_1;
	private Tree tree_out;
	private TreeViewer treeViewerOut;
	private Button btnBelow;
	/**
	 * Create the dialog.
	 */
	public XSLFOImportDialog(Shell parent, int style) {
		super(parent, style);
		setText("SWT Dialog");
		shell=parent;
	}

	public void allowXpathOnly(){
		fullMode=false;
	}
	
	/**
	 * Attaches the stylesheet to root, loads its node tree beneath root, hangs rootOut under a new
	 * OutXSLTreeItem, then links output items to source items. rootOut must already be set,
	 * because it is dereferenced here.
	 */
	public void loadTree(Stylesheet ss) throws CoreException, Exception{

		
		treeroot =new XSLTreeItem(tree_1);
		root=new XSLTreeItem(treeroot);
		root.setUserData( ss);

		treerootOut=new OutXSLTreeItem(tree_out);
		rootOut.setParent(treerootOut);
		
		XSLFOTreeLoader loader=new XSLFOTreeLoader();
		
		loader.load(ss, root);
		
		refDestination((OutXSLTreeItem) treerootOut);
	}

	
	/**
	 * Walks the output tree depth-first and, for each item that carries a node, records the source
	 * item holding that same node object, so that selecting the output item can reveal its source.
	 * Children are cast, so every item in the output tree must be an OutXSLTreeItem.
	 */
	public void refDestination(OutXSLTreeItem out){
		if(out.getUserData()!=null){
			XSLTreeItem item=findTreeitem(treeroot, out.getUserData());
			if(item!=null){
				out.setSourceTreeItem(item);
			}
		}
		ArrayList<XSLTreeItem> c=out.getChildren();
		for(int i=0;i<c.size();i++){
			refDestination((OutXSLTreeItem)c.get(i));
		}
	}
	
	/**
	 * Preorder depth-first search that compares by reference, not equals, and returns the first
	 * item holding the very object given, or null. With a null argument, the first item without
	 * user data matches, such as treeroot itself.
	 */
	public XSLTreeItem findTreeitem(XSLTreeItem item,XSLFONode find){
		if(item.getUserData()==find)
			return item;
		ArrayList<XSLTreeItem> c=item.getChildren();
		for(int i=0;i<c.size();i++){
			XSLTreeItem item2=findTreeitem(c.get(i), find);
			if(item2!=null)
				return item2;
		}
		return null;
	}
	
	
	/**
	 * Returns Boolean true only when Create report was pressed. A load failure is shown in an
	 * error box and the method carries on.
	 */
	public Object open() {
		
		createContents();
		
		try {
			loadTree(stylesheet);
		} catch (Exception e) {
			e.printStackTrace();
			MessageDialog.openError(shell,"Error", "Error loading schema: "+e.getMessage());
		}
		
		treeViewer.setInput(treeroot);
		treeViewerOut.setInput(treerootOut);
	
		Util.centerDialog(shlXpathSelector);
		// The OK and Cancel buttons go into the two-column composite created last in
		// createContents, so they sit side by side in the bottom-right cell.
		btnOK=new Button(composite, SWT.NONE);
		GridData gd_btnOK = new GridData(SWT.RIGHT, SWT.TOP, false, false, 1, 1);
		gd_btnOK.widthHint = 100;
		btnOK.setLayoutData(gd_btnOK);
		btnOK.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				cancel=false;
				shlXpathSelector.close();
			}
		});
		btnOK.setText("Create report");
		btnCancel=new Button(composite, SWT.NONE);
		btnCancel.setLayoutData(new GridData(SWT.RIGHT, SWT.TOP, false, false, 1, 1));
		btnCancel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				cancel=true;
				shlXpathSelector.close();
			}
		});
		btnCancel.setText("Cancel");
	
		// Shows two levels of each tree, then opens one more level under each top-level output
		// child whose name does not contain page in any letter case.
		treeViewer.expandToLevel(2);
		treeViewerOut.expandToLevel(2);
		
		
		// For example, a child named fo:flow is expanded, while one named simple-page-master is
		// left collapsed.
		ArrayList l=rootOut.getChildren();
		for(int i=0;i<l.size();i++){
			if(((XSLTreeItem)l.get(i)).getName().toLowerCase().indexOf("page")==-1)
				treeViewerOut.expandToLevel((XSLTreeItem)l.get(i),1);
		}
		
		shlXpathSelector.open();
		shlXpathSelector.layout();
		Display display = getParent().getDisplay();
		// Dispatches events until either button, or the window frame, disposes the shell.
		while (!shlXpathSelector.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return new Boolean(!cancel);
	}
	
	
	private void createContents() {
		// Lays out a three-column grid in rows: a help link and two filler labels; the pane
		// captions; the source tree, the button strip and the output tree; then two filler labels
		// and the composite that open() fills. The empty labels only occupy cells, so later
		// widgets land in the intended column.
		shlXpathSelector = new Shell(getParent(), getStyle());
		shlXpathSelector.setSize(1000, 700);
		shlXpathSelector.setText("XSLFO migration wizard");
		shlXpathSelector.setLayout(new GridLayout(3, false));
		
		Link link_1 = new Link(shlXpathSelector, SWT.NONE);
		link_1.setFont(SWTResourceManager.getFont("Segoe UI", 9, SWT.BOLD | SWT.ITALIC));
		link_1.setText("<a>Read the help page before you use the tool</a>");
		link_1.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
					PlatformUI.getWorkbench().getHelpSystem().displayHelpResource("/com.peltanor.fo2/res/html/importxslfo.htm");	
			}
		});
		new Label(shlXpathSelector, SWT.NONE);
		new Label(shlXpathSelector, SWT.NONE);
		
				lblNewLabel = new Label(shlXpathSelector, SWT.NONE);
				lblNewLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 2, 1));
				lblNewLabel.setText("Available input areas");
		
				lblNewLabel = new Label(shlXpathSelector, SWT.NONE);
				lblNewLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
				lblNewLabel.setText("Output report layout");
		
		treeViewer = new TreeViewer(shlXpathSelector);
		tree_1=treeViewer.getTree();
		GridData gd_tree = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		gd_tree.widthHint = 180;
		gd_tree.heightHint = 131;
		tree_1.setLayoutData(gd_tree);
		treeViewer.setContentProvider(new XSLTreeProvider());
		treeViewer.setLabelProvider(new DelegatingStyledCellLabelProvider(new XSLTreeLabelProvider()));
	
		treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
	
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
	
				if(event.getSelection().isEmpty()){
					return;
				}
				if(event.getSelection() instanceof IStructuredSelection){
					IStructuredSelection selection=(IStructuredSelection) event.getSelection();
				}
				
			}});
		
		composite_1 = new Composite(shlXpathSelector, SWT.NONE);
		composite_1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		composite_1.setLayout(null);
		Button btnRemove = new Button(composite_1, SWT.NONE);
		btnRemove.setToolTipText("Remove area from output");
		btnRemove.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Removes the first selected output item from the viewer and from its parent's
				// child list, which makes its subtree unreachable too.
				if(!treeViewerOut.getSelection().isEmpty()){
					IStructuredSelection sel=(IStructuredSelection) treeViewerOut.getSelection();
					XSLTreeItem target=(XSLTreeItem)sel.getFirstElement();
					treeViewerOut.remove(target);
					target.getParent().removeChild(target);
					treeViewerOut.refresh();
				}
			}
		});
		btnRemove.setBounds(0, 238, 83, 25);
		btnRemove.setText("Remove");
		btnRemove.setVisible(false);
		
		Button btnAdd = new Button(composite_1, SWT.NONE);
		btnAdd.setToolTipText("Add area at level");
		btnAdd.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if(!treeViewer.getSelection().isEmpty()){
					IStructuredSelection sel=(IStructuredSelection) treeViewer.getSelection();
					XSLTreeItem source=(XSLTreeItem)sel.getFirstElement();
					
					XSLTreeItem target=null;
					
					if(!treeViewerOut.getSelection().isEmpty()){
						IStructuredSelection sel2=(IStructuredSelection) treeViewerOut.getSelection();
						target=(XSLTreeItem)sel2.getFirstElement();
					}
					if(target==null){
						target=rootOut;
					}
					// Add at level makes the new item a sibling of the selected output item by
					// attaching it to that item's parent, or to rootOut when nothing is selected.
					// For example, selecting 1.2 adds a child of 1 with id 1.(n+1), where n is the
					// previous child count of 1.
					if(target!=rootOut)
						target=target.getParentItem();
					XSLTreeItem out=new XSLTreeItem(target);
					out.setUserData(source.getUserData());
					
					treeViewerOut.refresh();
				}
			}
		});
		btnAdd.setBounds(0, 151, 83, 25);
		btnAdd.setText("Add  >>");
		btnAdd.setVisible(false);
		
		btnBelow = new Button(composite_1, SWT.NONE);
		btnBelow.setToolTipText("Add area below");
		btnBelow.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if(!treeViewer.getSelection().isEmpty()){
					IStructuredSelection sel=(IStructuredSelection) treeViewer.getSelection();
					XSLTreeItem source=(XSLTreeItem)sel.getFirstElement();
					
					XSLTreeItem target=null;
					
					if(!treeViewerOut.getSelection().isEmpty()){
						IStructuredSelection sel2=(IStructuredSelection) treeViewerOut.getSelection();
						target=(XSLTreeItem)sel2.getFirstElement();
					}
					if(target==null){
						target=rootOut;
					}
					// Below appends the new item as the last child of the selected output item, or
					// of rootOut. Its user data is the source item's node object itself, not a
					// copy.
					XSLTreeItem out=new XSLTreeItem(target);
					out.setUserData(source.getUserData());
					
					treeViewerOut.refresh();
				}
			}
		});
		btnBelow.setText("Below >>");
		btnBelow.setBounds(0, 194, 83, 25);
		btnBelow.setVisible(false);
		
		treeViewerOut = new TreeViewer(shlXpathSelector);
	
				GridData gd_tree_out = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
				gd_tree_out.widthHint = 180;
				
				tree_out=treeViewerOut.getTree();
				tree_out.setLayoutData(gd_tree_out);
				treeViewerOut.setContentProvider(new XSLTreeProvider());
				// The plain label provider is used here, so the output labels are unstyled, unlike
				// the source pane's labels.
				treeViewerOut.setLabelProvider(new XSLTreeLabelProvider());
			
				treeViewerOut.addSelectionChangedListener(new ISelectionChangedListener() {
			
					@Override
					public void selectionChanged(SelectionChangedEvent event) {
			
						if(event.getSelection().isEmpty()){
							return;
						}
						if(event.getSelection() instanceof IStructuredSelection){
							IStructuredSelection selection=(IStructuredSelection) event.getSelection();
								// Expands and selects the source item linked by refDestination;
								// unlinked items leave the source pane unchanged.
								OutXSLTreeItem source=(OutXSLTreeItem)selection.getFirstElement();
								if(source.getSourceTreeItem()!=null){
									XSLTreeItem item=source.getSourceTreeItem();
									treeViewer.expandToLevel(item, 1);
									treeViewer.setSelection(new StructuredSelection(item));
								}
						}
					}});
		lblNewLabel = new Label(shlXpathSelector, SWT.NONE);
		
		lblNewLabel = new Label(shlXpathSelector, SWT.NONE);
		
		composite = new Composite(shlXpathSelector, SWT.NONE);
		GridData gd_composite = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		gd_composite.widthHint = 50;
		composite.setLayoutData(gd_composite);
		composite.setLayout(new GridLayout(2, false));
		
	}


	public Stylesheet getStylesheet() {
		return stylesheet;
	}

	public void setStylesheet(Stylesheet stylesheet) {
		this.stylesheet = stylesheet;
	}

	public XSLTreeItem getRootOut() {
		return rootOut;
	}

	/**
	 * Must be called before open(), because loadTree attaches this item and open() reads its
	 * children.
	 */
	public void setRootOut(XSLTreeItem rootOut) {
		this.rootOut = rootOut;
	}
}
