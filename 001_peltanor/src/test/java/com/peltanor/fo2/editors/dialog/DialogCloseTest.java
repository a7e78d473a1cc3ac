package com.peltanor.fo2.editors.dialog;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * The password, database login and database report dialogs closed with the title bar (or Escape), not
 * with OK or Connect: the caller must be told that they were cancelled.
 */
class DialogCloseTest {

	@Test
	void closedWithTheTitleBarTheDialogsAreCancelled() {
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		try {
			PswDialog psw = new PswDialog(shell, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
			LoginDBDialog login = new LoginDBDialog(shell, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
			display.asyncExec(() -> shell.getShells()[0].close());
			psw.open();
			display.asyncExec(() -> shell.getShells()[0].close());
			login.open();
			// this one builds its shell when it is made
			OpenFromDBDialog reports = new OpenFromDBDialog(shell, SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);
			display.asyncExec(() -> shell.getShells()[0].close());
			reports.open();
			assertTrue(psw.isCancel(), "password");
			assertTrue(login.isCancel(), "login");
			assertTrue(reports.isCancel(), "reports");
		} finally {
			shell.dispose();
		}
	}
}
