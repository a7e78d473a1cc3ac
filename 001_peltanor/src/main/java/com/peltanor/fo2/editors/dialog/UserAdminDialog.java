/*
 * An SWT dialog for listing, creating, editing and deleting users through a PersistanceFacade.
 * setPerFacade and setLoginUser have to be called before open, which builds the widgets, fills the
 * combo via loadUsers and runs the event loop until the shell is disposed. The form always edits
 * currentUser. Selecting a combo entry loads a fresh copy from the facade, the new button swaps in
 * an empty User, and save copies the fields back and persists it. After a save or delete the list
 * is reloaded and the first user is selected again.
 */
package com.peltanor.fo2.editors.dialog;

import com.peltanor.fo2.Util;
import com.peltanor.fo2.model.sql.PersistanceFacade;
import com.peltanor.fo2.model.sql.User;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.ResourceManager;
import org.eclipse.wb.swt.SWTResourceManager;

public class UserAdminDialog extends Dialog {

	protected Object result;
	protected Shell shlUserAdministration;
	private Text text_psw;
	private Text text_name;
	private Text userid;
	Combo combo_userList;
	Button btnAdministrator;
	/**
	 * Set while loadUsers rebuilds the combo, so that userSelected does nothing until the list is
	 * complete.
	 */
	boolean loadingUsers=false;
	/**
	 * The user the form edits, and the one that save and delete act on.
	 */
	User currentUser;
	/**
	 * The logged-in user. deleteUser refuses to delete an account with the same id.
	 */
	User loginUser;
	
	List usersList;
	PersistanceFacade perFacade;
	
	/**
	 * Create the dialog.
	 * @param parent
	 * @param style
	 */
	public UserAdminDialog(Shell parent, int style) {
		super(parent, style);
		setText("SWT Dialog");
	}

	/**
	 * Open the dialog.
	 * @return the result
	 */
	public Object open() {
		createContents();
		// Uses perFacade, so the facade must be set before open.
		loadUsers();
		Util.centerDialog(shlUserAdministration);
		
		shlUserAdministration.open();
		shlUserAdministration.layout();
		Display display = getParent().getDisplay();
		// Blocks the caller in a nested event loop until the Close button or a window close
		// disposes the shell.
		while (!shlUserAdministration.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return result;
	}

	/**
	 * Create contents of the dialog.
	 */
	private void createContents() {
		shlUserAdministration = new Shell(getParent(), getStyle());
		
		shlUserAdministration.setSize(366, 320);
		shlUserAdministration.setText("User administration");
		
		combo_userList = new Combo(shlUserAdministration, SWT.NONE);
		combo_userList.setBounds(147, 10, 145, 23);
		
		combo_userList.addSelectionListener(
				new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						userSelected();
					}
				});
		
		
		Label lblSelectUser = new Label(shlUserAdministration, SWT.NONE);
		lblSelectUser.setFont(SWTResourceManager.getFont("Segoe UI", 10, SWT.BOLD));
		lblSelectUser.setBounds(53, 11, 88, 23);
		lblSelectUser.setText("Select user:");
		
		Composite composite = new Composite(shlUserAdministration, SWT.BORDER);
		composite.setBounds(10, 43, 336, 182);
		
		Label lblUserId = new Label(composite, SWT.NONE);
		lblUserId.setBounds(10, 20, 55, 15);
		lblUserId.setText("User Id:");
		
		Label lblName = new Label(composite, SWT.NONE);
		lblName.setBounds(10, 53, 55, 15);
		lblName.setText("Name:");
		
		Label lblPassword = new Label(composite, SWT.NONE);
		lblPassword.setBounds(10, 89, 55, 15);
		lblPassword.setText("Password:");
		
		btnAdministrator = new Button(composite, SWT.CHECK);
		btnAdministrator.setBounds(148, 130, 93, 16);
		
		Label lblAdministrator = new Label(composite, SWT.NONE);
		lblAdministrator.setBounds(10, 131, 83, 15);
		lblAdministrator.setText("Administrator:");
		
		userid = new Text(composite, SWT.BORDER);
		userid.setBounds(147, 20, 141, 21);
		
		text_name = new Text(composite, SWT.BORDER);
		text_name.setBounds(147, 55, 141, 21);
		
		text_psw = new Text(composite, SWT.BORDER | SWT.PASSWORD);
		text_psw.setBounds(147, 89, 141, 21);
		
		Composite composite_1 = new Composite(shlUserAdministration, SWT.BORDER);
		composite_1.setBounds(10, 231, 336, 51);
		
		Button btnNewButton = new Button(composite_1, SWT.FLAT);
		btnNewButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				newUser();
			}
		});
		btnNewButton.setImage(ResourceManager.getPluginImage("com.peltanor.fo2", "com/peltanor/fo2/editors/icons/new.png"));
		btnNewButton.setBounds(10, 7, 32, 32);
		
		Button button = new Button(composite_1, SWT.FLAT);
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				saveUser();
			}
		});
		button.setImage(ResourceManager.getPluginImage("com.peltanor.fo2", "com/peltanor/fo2/editors/icons/Save2.png"));
		button.setBounds(48, 7, 32, 32);
		
		Button button_1 = new Button(composite_1, SWT.FLAT);
		button_1.setImage(ResourceManager.getPluginImage("com.peltanor.fo2", "com/peltanor/fo2/editors/icons/Delete.gif"));
		button_1.addSelectionListener(
		new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				deleteUser();
			}
		});
		button_1.setBounds(86, 7, 32, 32);
		
		Button btnClose = new Button(composite_1, SWT.NONE);
		btnClose.setBounds(247, 11, 75, 25);
		btnClose.setText("Close");
		btnClose.addSelectionListener(
		new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				shlUserAdministration.close();
			}
		});

	}
	private void copyDataFromDAO(){
		text_name.setText(currentUser.getName());
		text_psw.setText(currentUser.getPsw());
		userid.setText(currentUser.getUserid());
		
		// Only the exact string "0" clears the check box. Any other value marks the user as an
		// administrator.
		if(currentUser.getIsAdmin().equals("0"))
			btnAdministrator.setSelection(false); 
		else
			btnAdministrator.setSelection(true);
		
	}
	private void copyDataToDAO() throws Exception{
		// The checks run in this order, and the first failure aborts before any field of
		// currentUser changes. Ids, names and passwords are limited to 50 characters.
		if(userid.getText().length()==0)throw(new Exception("User id missing"));
		if(text_name.getText().length()==0)throw(new Exception("User name missing"));
		if(text_name.getText().length()>50)throw(new Exception("User name is too long"));
		if(userid.getText().length()>50)throw(new Exception("User id is too long"));
		if(text_psw.getText().length()>50)throw(new Exception("Password is too long"));
		// The id is only taken from the field while it is editable for a new user, so an existing
		// user's id is never changed here.
		if(userid.getEnabled()) currentUser.setUserid(userid.getText());
				
		currentUser.setName(text_name.getText());
		currentUser.setPsw(new String(text_psw.getText()));
		if(btnAdministrator.getSelection())
			currentUser.setIsAdmin("1"); 
		else
			currentUser.setIsAdmin("0");
		// The user with id admin is always saved as an administrator, whatever the check box says.
		if(currentUser.getUserid().equals("admin"))currentUser.setIsAdmin("1");
	}
	private void userSelected(){
		if(loadingUsers)return;
		// The id field is locked because an existing user's id is not changed by copyDataToDAO.
		userid.setEnabled(false);
		// The combo index is used against usersList, which loadUsers fills in the same order as
		// the combo entries.
		User user = (User)usersList.get(combo_userList.getSelectionIndex());
		// A fresh copy is fetched by id instead of editing the list entry.
		currentUser = perFacade.getUser(user.getUserid());
		copyDataFromDAO();
		
	}
	private void newUser(){
		// Only a new user gets an editable id. copyDataFromDAO then fills the form from the blank
		// User.
		userid.setEnabled(true);
		currentUser = new User();
		copyDataFromDAO();
	}
	private void saveUser(){
		try {
			copyDataToDAO();
			perFacade.saveUser(currentUser);
		} catch (Exception e) {
			// Validation and persistence failures both end up here. The message is shown, the form
			// keeps its input, and the list is not reloaded.
			MessageBox messageBox = new MessageBox(shlUserAdministration,SWT.ICON_ERROR|SWT.OK );
			messageBox.setText("Error");
			messageBox.setMessage("Cannot save user: "+e.getMessage());
			messageBox.open();
			return;
		}
		
		loadUsers();
		userid.setEnabled(false);
	}
	private void deleteUser(){
		// Both checks compare user ids, so neither the admin account nor the account currently
		// logged in can be deleted.
		if(currentUser.getUserid().equals("admin")){
			MessageBox messageBox = new MessageBox(shlUserAdministration,SWT.ICON_ERROR|SWT.OK );
			messageBox.setText("Error");
			messageBox.setMessage("Deletion of admin user not allowed");
			messageBox.open();
			return;			
		}
		if(currentUser.getUserid().equals(loginUser.getUserid())){
			MessageBox messageBox = new MessageBox(shlUserAdministration,SWT.ICON_ERROR|SWT.OK );
			messageBox.setText("Error");
			messageBox.setMessage("Deletion of active user not allowed");
			messageBox.open();
			return;			
		}
		perFacade.deleteUser(currentUser);
		loadUsers();
	}
	public void loadUsers(){
		loadingUsers=true;
		combo_userList.removeAll();
		usersList = perFacade.getUsers();
		for(int i=0;i<usersList.size();i++){
			User user = (User)usersList.get(i);
			combo_userList.add(user.getUserid());
		}
		loadingUsers=false;
		// A programmatic select fires no selection event in SWT, so userSelected is called
		// directly to load the first entry into the form.
		combo_userList.select(0);
		this.userSelected();
		
	}

	public void setPerFacade(PersistanceFacade p){
		this.perFacade=p;
	}
	public void setLoginUser(User u){
		this.loginUser = u;
	}
}
