/*
 * Shows a font's name in a label drawn in that font; clicking opens a font selection dialog seeded
 * with the current FontData. If the dialog isn't cancelled, setFontData stores the new FontData,
 * builds a matching Font for the label and disposes the previous one, and the single stored
 * ModifyListener receives a synthetic event. textFont is owned by this field: each setFontData
 * replaces it, and the label's dispose listener frees the last one.
 */
package com.peltanor.fo2.editors.widgets;

import com.peltanor.fo2.editors.dialog.FontSelectionDialog;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;

public class FontField extends Composite
{
	Label text;
	/**
	 * Stays null until setFontData is first called.
	 */
	FontData fontData;
	Font textFont; 
	ModifyListener listener;

	public FontField(Composite parent, int style, String id)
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
				FontSelectionDialog dialog = new FontSelectionDialog(parent.getShell(), SWT.DIALOG_TRIM | SWT.SYSTEM_MODAL);
				// On the first click this can be null, since no FontData has been set yet.
				dialog.setFontData(getFontData());
				dialog.open();
				if (!dialog.isCancelled())
				{
					setFontData(dialog.getFontData());
					if (listener != null)
					{
						Event event = new Event();
						event.widget = text;
						ModifyEvent me = new ModifyEvent(event);
						// The widget is the label carrying the "ID" tag, so the listener can
						// identify this field.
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
		text.addDisposeListener(new DisposeListener()
		{
			@Override
			public void widgetDisposed(DisposeEvent e)
			{
				// Frees the Font made by setFontData when the label goes away; the null check
				// covers a field that never received a font.
				if (textFont != null)
				{
					textFont.dispose();
				}
			}
		});
	}
	
	/**
	 * Named setEnable, so it is a separate method and not an override of setEnabled; it disables
	 * both the composite and the label and repaints the label.
	 */
	public void setEnable(boolean enabled)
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
		{
			this.listener = null;
		}
	}

	/**
	 * Stores the listener notified when the dialog changes the font.
	 * @param listener
	 */
	public void addModifyListener(ModifyListener listener)
	{
		this.listener = listener;
	}

	public void setFontData(FontData data)
	{
		this.fontData = data;
		Font oldFont = null;
		if (textFont != null)
		{
			oldFont = textFont;
		}
		// Built from data on the device of the label's current font; data must be non-null, since
		// its name is also read below.
		textFont = new Font(text.getFont().getDevice(), data);
		if (oldFont != null)
		{
			// The previous Font is disposed only after its replacement exists, so each call leaves
			// exactly one Font owned by the field.
			oldFont.dispose();
		}
		text.setFont(textFont);
		// The label shows the font's name rendered in that same font, so it works as a preview.
		text.setText(data.getName());
	}
	
	public FontData getFontData()
	{
		return this.fontData;
	}

}
