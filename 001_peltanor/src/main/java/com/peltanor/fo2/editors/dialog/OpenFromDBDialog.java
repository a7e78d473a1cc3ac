/*
 * Modal SWT dialog that lists reports from a PersistanceFacade in a table and lets the user pick
 * or delete one. The constructor builds the shell once. The caller then calls load to fill rows
 * and the table, open to block until the shell is disposed, and getSelectedReport to fetch the
 * chosen row. Table items and the rows list stay index-aligned, and selectedIndex, updated by the
 * table listener, indexes both. Deleting also clears the in-DB marker of a workspace project whose
 * name matches the report.
 */
package com.peltanor.fo2.editors.dialog;

import com.peltanor.fo2.Util;
import com.peltanor.fo2.editors.CursorManager;
import com.peltanor.fo2.model.sql.PersistanceFacade;
import com.peltanor.fo2.model.sql.Report;
import com.peltanor.fo2.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;

public class OpenFromDBDialog extends Dialog {

	protected Object result;
	protected Shell shlSelectReport;
	private Table table;
	/**
	 * Starts true so that closing the shell by its trim counts as cancel; only OK sets it to
	 * false.
	 */
	private boolean cancelled = true;
	/**
	 * Raw list of Report objects, in the same order as the table items.
	 */
	List rows;
	/**
	 * -1 means no selection, and getSelectedReport returns null in that case.
	 */
	private int selectedIndex = -1;
	private PersistanceFacade perFacade;
	Button btnDelete;

	Shell tip = null;
	Label label = null;


	public OpenFromDBDialog(Shell parent, int style) {
		super(parent, style);
		setText("SWT Dialog");
		// Built here rather than in open, so load can fill the table before the dialog is shown.
		createContents();
	    
	}

	public Object open() {
		Util.centerDialog(shlSelectReport);
		shlSelectReport.open();
		shlSelectReport.layout();
		Display display = getParent().getDisplay();
		while (!shlSelectReport.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		// True only when OK was pressed. OK only closes the shell, so callers still need
		// getSelectedReport, which is null when nothing was selected.
		return new Boolean(!cancelled);
	}

	public boolean isCancel() {
		return cancelled;
	}

	private void createContents() {
		shlSelectReport = new Shell(getParent(),
				SWT.DIALOG_TRIM);
		shlSelectReport.setSize(450, 443);
		shlSelectReport.setText("DB Report selection");

		table = new Table(shlSelectReport, SWT.BORDER | SWT.FULL_SELECTION | SWT.SINGLE);
		table.setBounds(10, 10, 424, 356);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		table.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				// Valid for rows too, because loadTable adds items in list order.
				selectedIndex = table.getSelectionIndex();
			}
		});

		TableColumn tblclmnName = new TableColumn(table, SWT.NONE);
		tblclmnName.setWidth(155);
		tblclmnName.setText("Name");
		
		TableColumn tblclmnNewColumn = new TableColumn(table, SWT.NONE);
		tblclmnNewColumn.setWidth(94);
		tblclmnNewColumn.setText("Modified");
		
		TableColumn tblclmnNewColumn_1 = new TableColumn(table, SWT.NONE);
		tblclmnNewColumn_1.setWidth(87);
		tblclmnNewColumn_1.setText("User");
		
		TableColumn tblclmnNewColumn_2 = new TableColumn(table, SWT.NONE);
		tblclmnNewColumn_2.setWidth(79);
		tblclmnNewColumn_2.setText("Version");

		Button btnOpen = new Button(shlSelectReport, SWT.NONE);
		btnOpen.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				cancelled = false;
				
				shlSelectReport.close();
			}
		});
		btnOpen.setBounds(197, 380, 75, 25);
		btnOpen.setText("OK");


		Button btnClose = new Button(shlSelectReport, SWT.NONE);
		btnClose.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				cancelled = true;
				shlSelectReport.close();
			}
		});
		btnClose.setBounds(359, 380, 75, 25);
		btnClose.setText("Close");
		
		btnDelete = new Button(shlSelectReport, SWT.NONE);
		btnDelete.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				int rc = SWT.NO;
				Report report = getSelectedReport();
				// Both checks must pass; otherwise a warning asks the user to select a report.
				if (report != null && selectedIndex != -1){
					
					MessageBox messageBox = new MessageBox(shlSelectReport,SWT.ICON_QUESTION | SWT.YES |SWT.NO  );
					messageBox.setText("Delete report");
					messageBox.setMessage("Do you want to delete \""+report.getName()+"\" and all its versions?");
					rc = messageBox.open();
					
				
					
				if( SWT.YES == rc){
					
					CursorManager cursor = new CursorManager(shlSelectReport,
							Display.getDefault());
				try {
					cursor.setToWait();
					
					// The database entry is deleted first. The table item and list entry are then
					// removed at the same index so they stay aligned, and selectedIndex is reset
					// because nothing is selected afterwards.
					perFacade.deleteReport(report.getId());
					table.remove(selectedIndex);
					rows.remove(selectedIndex);
					selectedIndex=-1;
					
					// Delete the "in DB" marker
					IProject[] projects = ResourcesPlugin.getWorkspace()
							.getRoot().getProjects();
					String rname = report.getName();
					// The trailing four characters are dropped to turn the report name into a
					// project name; names without the extension are used as they are.
					if (rname.endsWith("."+ResourceUtils.REPORT_EXTENSION)) {
						rname = rname.substring(0,
								rname.length() - 4);
					}

					// Matching ignores case and stops at the first matching project, whose marker
					// is cleared before the decorators are refreshed.
					for (int i = 0; i < projects.length; i++) {
						if (projects[i].getName()
								.equalsIgnoreCase(rname)) {

							ResourceUtils.setReportInDB(projects[i],
									false);
							PlatformUI
									.getWorkbench()
									.getDecoratorManager()
									.update("com.peltanor.fo2.decorators");

							break;
						}
					}

					}
					finally{
						// Restores the cursor even when deleteReport or the marker update throws.
						cursor.setToDefault();
					}
				}
				}
				else{
					MessageBox messageBox = new MessageBox(shlSelectReport,SWT.ICON_WARNING | SWT.OK );
					messageBox.setText("Delete report");
					messageBox.setMessage("Please select report");
					messageBox.open();
					
				}
			}
		});
		btnDelete.setBounds(278, 380, 75, 25);
		btnDelete.setText("Delete");
		
		
		
	}

	/**
	 * With onlyLastVersion true it lists one entry per report id, sorted by name. With false it
	 * lists every version of reportId and disables Delete. It must run before open, since the
	 * table is only filled here.
	 */
	public void load(PersistanceFacade perFacade,boolean onlyLastVersion, String reportId) {
		CursorManager cursor = new CursorManager(shlSelectReport,
				Display.getDefault());
		try {
			cursor.setToWait();
			
			if (! onlyLastVersion){
				btnDelete.setEnabled(false);
			}
			
			this.perFacade = perFacade;
			List prows = null;
			if (onlyLastVersion){
				prows = perFacade.getReportList();
				// File list does not include every version, only the last one
				
				rows = new ArrayList();
				String lastid = "";
				String id = "";
				// Only consecutive entries with equal ids, ignoring case, collapse, and the first
				// entry of each run is kept; ids A, A, B, A give A, B, A.
				for (int i = 0; i < prows.size(); i++) {

					Report rep = (Report) prows.get(i);
					
					id = rep.getId();
					if (!id.equalsIgnoreCase(lastid)){
						rows.add(rep);
						lastid = id;
					}
					
				}
				// Sort
				for (int i=1;i<rows.size();i++){
					for (int j=0;j<rows.size()-i;j++){
						Report rep1 = (Report) rows.get(j);
						Report rep2 = (Report) rows.get(j+1);
						if (rep1.getName().compareTo(rep2.getName())>0){
							rows.remove(j);
							rows.add(j+1, rep1);
						}
					}
				}
			}
			else{
				// Load all versions for this ID
				
				prows = perFacade.getAllVersions(reportId);
				rows = prows;
				
			}
	
			loadTable();
		}
		finally{
			cursor.setToDefault();
		}
	}

	public Report getSelectedReport() {
		int i = selectedIndex;

		if (i == -1)
			return null;

		return (Report) rows.get(i);

	}

	/**
	 * Appends items without clearing the table, so each call to load adds to what is already
	 * shown.
	 */
	private void loadTable() {

		for (int i = 0; i < rows.size(); i++) {
			Report r = (Report) rows.get(i);

			TableItem item1 = new TableItem(table, SWT.NONE);
			item1.setText(new String[] { r.getName(), r.getLastChange(),
					r.getUserid(), "" + r.getVersion() });
		}
	}
}
