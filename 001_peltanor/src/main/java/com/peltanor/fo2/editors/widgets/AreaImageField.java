/*
 * Edits an image reference for a form: clicking the read-only text opens a file dialog, reads the
 * chosen file fully into memory, and stores its name, folder and bytes as an ImageDataModel that
 * setImageData puts in imageData and shows by file name. The delete button resets the field to a
 * fresh ImageDataModel. Modify listeners are attached to the text itself, so they fire whenever
 * setImageData changes the shown name. A paint listener draws a light gray frame around the text.
 */
package com.peltanor.fo2.editors.widgets;

import com.peltanor.fo2.model.ImageDataModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class AreaImageField extends Composite
{

	/**
	 * Not editable, so only setImageData changes its content; the "ID" tag set on it lets
	 * listeners tell fields apart through the event's widget.
	 */
	Text text;
	Button btn;

	ImageDataModel imageData = new ImageDataModel();
	private static Image DEL_ICON = null;
	static
	{
		// Loaded once when the class loads, from the workbench's shared images, so the class can
		// only be loaded while a workbench is running.
		DEL_ICON = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_ETOOL_DELETE);
	}
	public AreaImageField(final Composite parent, int style, String id)
	{

		super(parent, style);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.makeColumnsEqualWidth = false;
		this.setLayout(gridLayout);
		Color c = parent.getDisplay().getSystemColor(SWT.COLOR_WHITE);
		this.setBackground(c);

		text = new Text(this, SWT.BORDER);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		text.setData("ID", id);
		text.setEditable(false);

		text.addMouseListener(new MouseAdapter()
		{
			public void mouseDown(MouseEvent e)
			{
				FileDialog dialog = new FileDialog(parent.getShell());
				dialog.setFilterExtensions(new String[] { "*.gif", "*.jpg", "*.jpeg", "*.png", "*.*" });
				// The last folder and file name, when present and not empty, preset the dialog so
				// it reopens where the previous image was chosen.
				if (imageData.getImageFilepath() != null && imageData.getImageFilepath().length() > 0)
					dialog.setFilterPath(imageData.getImageFilepath());
				if (imageData.getImageFilename() != null && imageData.getImageFilename().length() > 0)
					dialog.setFileName(imageData.getImageFilename());

				// open returns null when the dialog is cancelled, leaving the current image
				// untouched.
				if (dialog.open() != null)
				{
					ImageDataModel newImageData = new ImageDataModel();
					newImageData.setImageFilename(dialog.getFileName());
					newImageData.setImageFilepath(dialog.getFilterPath());
					byte[] readBuf = new byte[32768];
					try (FileInputStream is = new FileInputStream(dialog.getFilterPath() + File.separator + dialog.getFileName()))
					{
						ByteArrayOutputStream bout = new ByteArrayOutputStream();
						// read returns -1 at end of file, which stops the loop; a 70000-byte file
						// arrives as chunks of 32768, 32768 and 4464 bytes before -1.
						int readCnt = is.read(readBuf);
						while (readCnt > 0)
						{
							bout.write(readBuf, 0, readCnt);
							readCnt = is.read(readBuf);
						}
						is.close();
						newImageData.setImageBytes(bout.toByteArray());
						// The new model is applied only after the whole file was read; on any
						// exception the field keeps its previous image and only a stack trace is
						// printed.
						setImageData(newImageData);
					}
					catch (Exception e1)
					{
						e1.printStackTrace();
						newImageData.setImageBytes(null);
					}
				}

			}
		});

		btn = new Button(this, SWT.FLAT);
		btn.setImage(DEL_ICON);
		btn.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, false));
		btn.addMouseListener(new MouseAdapter()
		{
			public void mouseDown(MouseEvent e)
			{
				// Clearing by click installs an empty ImageDataModel rather than null.
				setImageData(new ImageDataModel());
			}
		});

		GridData gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;
		this.setLayoutData(gd);

		AreaImageField.this.addControlListener(new ControlAdapter()
		{

			@Override
			public void controlResized(ControlEvent e)
			{
				super.controlResized(e);
			}

		});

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
				// Grows the bounds by one pixel on each side so the frame sits outside the text:
				// bounds (5,5,100,20) become (4,4,102,22).
				rtext = new Rectangle(rtext.x - 1, rtext.y - 1, rtext.width + 2, rtext.height + 2);

				gc.setForeground(ColorConstants.lightGray);
				gc.drawRectangle(rtext);

			}
		});
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		// The text is disabled as well and redrawn so its disabled look shows at once.
		text.setEnabled(enabled);
		text.redraw();
	}

	public void removeModifyListener(ModifyListener listener)
	{
		this.text.removeModifyListener(listener);
	}

	public void addModifyListener(ModifyListener listener)
	{
		this.text.addModifyListener(listener);
	}

	public ImageDataModel getImageData()
	{
		return imageData;
	}

	public void setImageData(ImageDataModel imageData)
	{
		this.imageData = imageData;
		// A null model clears the text; otherwise only the file name is shown, not the folder.
		if (imageData == null)
		{
			text.setText("");
		}
		else
		{
			text.setText(imageData.getImageFilename());
		}
	}

}
