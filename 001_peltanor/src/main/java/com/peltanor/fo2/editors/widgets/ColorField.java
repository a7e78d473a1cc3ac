/*
 * Shows a color as a swatch label filled with it next to a label with the color's text; clicking
 * either opens a color dialog placed over the parent shell. A confirmed choice goes through
 * setColor, which updates color, the text and the swatch, and then the single stored
 * ModifyListener gets a synthetic event. setColor must run before the first click, because the
 * dialog is seeded from color and the new Color is made on color's device.
 */
package com.peltanor.fo2.editors.widgets;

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
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ColorField extends Composite
{

	Label text;
	Label colorLabel;
	Color color;
	/**
	 * Holds one listener only; addModifyListener replaces any earlier one, and it is called from
	 * showColorDialog but not from setColor.
	 */
	ModifyListener listener;
	public ColorField(final Composite parent, int style, String id)
	{

		super(parent, style);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.makeColumnsEqualWidth = false;
		this.setLayout(gridLayout);
		
		colorLabel = new Label(this, SWT.BORDER);
		// The spaces give the swatch its width, since the label shows no image and only its
		// background carries the color.
		colorLabel.setText("        ");
		colorLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, false));
		colorLabel.addMouseListener(new MouseAdapter()
		{
			public void mouseDown(MouseEvent e)
			{
				showColorDialog();
			}
		});
		Color c = parent.getDisplay().getSystemColor(SWT.COLOR_WHITE);
		this.setBackground(c);
		
		text = new Label(this, SWT.BORDER);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		text.setData("ID", id);
		text.addMouseListener(new MouseAdapter()
		{
			public void mouseDown(MouseEvent e)
			{
				showColorDialog();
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
				rtext = new Rectangle(rtext.x - 1, rtext.y - 1, rtext.width + 2, rtext.height + 2);

				gc.setForeground(ColorConstants.lightGray);
				gc.drawRectangle(rtext);

			}
		});

		this.addControlListener(new ControlAdapter()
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

	private void showColorDialog()
	{

		Shell centerShell = new Shell(this.getParent().getShell(), SWT.NO_TRIM);
		centerShell.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_RED));

		// Assumed dialog size in pixels, used only to position the helper. With an 800x600 shell
		// at (0,0) the helper goes to (289, 147); the shell's location is added.
		int guessColorDialogWidth = 222;
		int guessColorDialogHeight = 306;

		// invisible shell placed so that the default dialog appears centered
		centerShell.setSize(0, 0);

		centerShell.setLocation(this.getParent().getShell().getLocation().x + (this.getParent().getShell().getSize().x - guessColorDialogWidth) / 2, this.getParent().getShell().getLocation().y + (this.getParent().getShell().getSize().y - guessColorDialogHeight) / 2);

		ColorDialog dialog = new ColorDialog(centerShell, SWT.NONE);
		dialog.setRGB(this.color.getRGB());
		// open returns null on cancel, in which case neither the color nor the listener is
		// touched.
		if (dialog.open() != null)
		{
			setColor(new Color(color.getDevice(), dialog.getRGB()));
			if (this.listener != null)
			{
				Event event = new Event();
				// The widget is the text label, which carries the "ID" tag, so the listener can
				// identify this field from the event.
				event.widget = this.text;
				ModifyEvent me = new ModifyEvent(event);
				this.listener.modifyText(me);
			}
		}
		// The helper shell is disposed after the dialog closes, whether or not a color was chosen.
		centerShell.dispose();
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
	 * Stores the listener notified when the dialog changes the color.
	 * @param listener
	 */
	public void addModifyListener(ModifyListener listener)
	{
		this.listener = listener;
	}

	public void setColor(Color newColor)
	{
		// newColor must be non-null, because both the text and the swatch read from it.
		this.color = newColor;
		text.setText(newColor.toString());
		colorLabel.setBackground(newColor);
	}
	
	public Color getColor()
	{
		return this.color;
	}
	
}
