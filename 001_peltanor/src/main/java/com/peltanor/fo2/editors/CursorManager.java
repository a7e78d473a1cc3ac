package com.peltanor.fo2.editors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class CursorManager {

	private Cursor waitCursor;
	private Cursor arrowCursor;
	Shell shell;
	Display display;
	
	public CursorManager(Shell shell, Display display) {
		this.shell=shell;
		this.display=display;
	}
	
	/**
	 * The shell is disabled while waiting; setToDefault enables it again.
	 */
	public void setToWait() {
		shell.setEnabled(false);
		if (waitCursor==null)
			waitCursor = new Cursor(display, SWT.CURSOR_WAIT);
		shell.setCursor(waitCursor);
	}
	
	/**
	 * The wait cursor is disposed and recreated on the next wait; the arrow cursor is the display's
	 * shared system cursor and is reused.
	 */
	public void setToDefault() {
		if (waitCursor!=null) {
			waitCursor.dispose();
			waitCursor = null;
		}
		if (arrowCursor==null)
			arrowCursor = display.getSystemCursor(SWT.CURSOR_ARROW);
		shell.setCursor(arrowCursor);
		shell.setEnabled(true);
	}
}
