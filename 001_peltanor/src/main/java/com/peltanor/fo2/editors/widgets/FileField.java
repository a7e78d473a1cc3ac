package com.peltanor.fo2.editors.widgets;

import java.io.File;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;

/**
 * A label showing a full file path; clicking opens a FileDialog filtered to .txt files.
 */
public class FileField extends Composite
{
	Label text;
	Button btn;
	/**
	 * Starts empty; it becomes null only if setFileName is given null.
	 */
	String fileName = "";

	ModifyListener listener;

	public FileField(Composite parent, int style, String id)
	{
		super(parent, style);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		
		this.setLayout(gridLayout);

		Color c = parent.getDisplay().getSystemColor(SWT.COLOR_WHITE);
		this.setBackground(c);

		text = new Label(this, SWT.BORDER);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		text.setData("ID", id);

		text.addMouseListener(new MouseAdapter()
		{
			public void mouseDown(MouseEvent e)
			{
				FileDialog dialog = new FileDialog(parent.getShell());
				dialog.setFilterExtensions(new String[] { "*.txt", "*.*" });
				// getAbsolutePath resolves even an empty name against the working directory, so
				// the filter path is set to the file's folder, or to the working directory when
				// the name is empty. An empty name gives an empty getName, so no file name is preset.
				File f = new File(fileName);
				String dir = f.getName().length() > 0 ? f.getAbsoluteFile().getParent() : f.getAbsolutePath();
				if (dir != null && dir.length() > 0)
					dialog.setFilterPath(dir);
				if (f.getName() != null && f.getName().length() > 0)
					dialog.setFileName(f.getName());

				if (dialog.open() != null)
				{
					// The directory and name are joined with the platform separator, e.g. "docs"
					// and "a.txt" give "docs" + File.separator + "a.txt".
					fileName = dialog.getFilterPath() + File.separator + dialog.getFileName();
					text.setText(fileName);
					// The listener hears only dialog choices, never setFileName.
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

		this.addPaintListener(new PaintListener()
		{
			@Override
			public void paintControl(PaintEvent e)
			{
				GC gc = e.gc;
				Color rtextColor = e.display.getSystemColor(SWT.COLOR_RED);

				gc.setBackground(rtextColor);

				// light gray frame one pixel around the text
				Rectangle rtext = text.getBounds();
				// Grows the label bounds by one pixel on each side so the frame sits just outside
				// it.
				rtext = new Rectangle(rtext.x - 1, rtext.y - 1, rtext.width + 2, rtext.height + 2);

				gc.setForeground(ColorConstants.lightGray);
				gc.drawRectangle(rtext);

			}
		});

		FileField.this.addControlListener(new ControlAdapter()
		{

			@Override
			public void controlResized(ControlEvent e)
			{
				super.controlResized(e);
			}

		});
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		text.setEnabled(enabled);
		text.redraw();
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
	 * Stores the listener notified when the dialog changes the file.
	 * @param listener
	 */
	public void addModifyListener(ModifyListener listener)
	{
		this.listener = listener;
	}

	public String getFileName()
	{
		return fileName;
	}

	/**
	 * Updates the label without notifying the listener; fileName must be non-null for
	 * Label.setText.
	 */
	public void setFileName(String fileName)
	{
		this.fileName = fileName;
		this.text.setText(fileName);
	}

}
