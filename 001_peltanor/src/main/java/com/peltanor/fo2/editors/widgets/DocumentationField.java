/*
 * Shows wrapped, scrollable multi-line text; a click opens a documentation dialog seeded with the
 * current text. If the dialog isn't cancelled, its result replaces the text and the single stored
 * ModifyListener receives a synthetic event whose widget is the StyledText.
 */
package com.peltanor.fo2.editors.widgets;

import com.peltanor.fo2.editors.dialog.DocumentationDialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

public class DocumentationField extends Composite
{
	StyledText text;
	/**
	 * Not registered on the StyledText, so setText and typing into the control don't call it; only
	 * the dialog path does.
	 */
	ModifyListener listener;
	
	public DocumentationField(Composite parent, int style, String id)
	{
		super(parent, style);
		GridLayout gridLayout = new GridLayout();
		
		gridLayout.numColumns = 1;
		this.setLayout(gridLayout);
		
		Color c = parent.getDisplay().getSystemColor(SWT.COLOR_WHITE);
		this.setBackground(c);

		text = new StyledText(this, SWT.WRAP | SWT.MULTI | SWT.BORDER |  SWT.V_SCROLL);
		GridData gd2 = new GridData();
		gd2.grabExcessVerticalSpace = true;
		gd2.grabExcessHorizontalSpace = true;
		
		gd2.horizontalAlignment  = GridData.FILL;
		// Preferred width of 250 pixels, while the text fills and grabs extra space in both
		// directions.
		gd2.widthHint = 250;

		gd2.verticalAlignment  = GridData.FILL;
		text.setLayoutData(gd2);
		text.setData("ID", id);
		text.addMouseListener(new MouseAdapter()
		{
			public void mouseDown(MouseEvent e)
			{
				DocumentationDialog dialog = new DocumentationDialog(parent.getShell(), SWT.DIALOG_TRIM | SWT.SYSTEM_MODAL);
				dialog.open(text.getText());
				// A cancelled dialog leaves both the text and the listener untouched.
				if (!dialog.isCancel())
				{
					text.setText(dialog.getDocumentation());
					if (listener != null)
					{
						Event event = new Event();
						event.widget = text;
						ModifyEvent me = new ModifyEvent(event);
						listener.modifyText(me);
					}
				}
			}
		});

		GridData gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;
		this.setLayoutData(gd);
	}

	/**
	 * Clears the stored listener if it is the given one.
	 * @param listener
	 */
	public void removeModifyListener(ModifyListener listener)
	{
		if (this.listener == listener)
			this.listener = null;
	}

	/**
	 * Stores the listener notified when the dialog changes the text.
	 * @param listener
	 */
	public void addModifyListener(ModifyListener listener)
	{
		// Replaces any earlier listener, so only one is notified at a time.
		this.listener = listener;
	}
	public String getText()
	{
		return text.getText();
	}

	public void setText(String documentation)
	{
		text.setText(documentation);
	}
	
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		// Disables the StyledText too and redraws it so the change shows at once.
		text.setEnabled(enabled);
		text.redraw();
	}

}
