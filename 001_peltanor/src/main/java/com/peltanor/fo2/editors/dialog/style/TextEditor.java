package com.peltanor.fo2.editors.dialog.style;

import com.peltanor.fo2.model.SLineModel;
import com.peltanor.fo2.model.SRangeModel;
import com.peltanor.fo2.model.STextModel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.Bullet;
import org.eclipse.swt.custom.ST;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GlyphMetrics;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Resource;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FontDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Rich text editor of a memo field. The text is edited in a StyledText as wide as the memo; font,
 * colours and underline apply to the selected characters, alignment and bullets to the selected
 * lines. After OK, getModel returns a new STextModel: one line per text line, and ranges covering
 * the whole text (unstyled parts get the SRangeModel defaults).
 */
public class TextEditor extends Dialog {

	/** Width of the room left for a bullet or a number in front of a line. */
	private static final int BULLET_WIDTH = 25;

	protected Shell shell;

	private StyledText text;

	private STextModel model;

	private boolean cancel = true;

	/** Fonts and colours made for the text being edited, disposed when the dialog closes. */
	private List<Resource> resources = new ArrayList<Resource>();

	/** Style of text with no range of its own: the SRangeModel defaults. */
	private Font defaultFont;

	private Color defaultForeground;

	private Color defaultBackground;

	public TextEditor(Shell parent, int style) {
		super(parent, style);
		setText("Text editor");
	}

	/**
	 * Opens the dialog and blocks until it is closed.
	 * 
	 * @param width
	 *            the width of the memo in pixels, so the text wraps as in the report
	 */
	public void open(int width) {
		cancel = true;
		createContents(width);
		shell.pack();
		shell.open();
		Display display = getParent().getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		for (int i = 0; i < resources.size(); i++) {
			resources.get(i).dispose();
		}
		resources.clear();
	}

	private void createContents(int width) {
		shell = new Shell(getParent(), getStyle() | SWT.RESIZE);
		shell.setText(getText());
		shell.setLayout(new GridLayout(1, false));
		final Display display = shell.getDisplay();

		Composite tools = new Composite(shell, SWT.NONE);
		tools.setLayout(new RowLayout(SWT.HORIZONTAL));

		text = new StyledText(shell, SWT.MULTI | SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.widthHint = width;
		gd.heightHint = 200;
		text.setLayoutData(gd);

		SRangeModel defaults = new SRangeModel();
		defaultFont = keep(new Font(display, defaults.getFont()));
		defaultForeground = keep(new Color(display, defaults.getFontColor()));
		defaultBackground = keep(new Color(display, defaults.getBackColor()));
		text.setFont(defaultFont);
		if (model != null) {
			load(text, model, display, resources);
		}

		addButton(tools, "Font...", new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				FontDialog dialog = new FontDialog(shell);
				StyleRange current = styleAtSelection();
				dialog.setFontList(current.font.getFontData());
				dialog.setRGB(current.foreground.getRGB());
				final FontData data = dialog.open();
				if (data == null)
					return;
				final Font font = keep(new Font(display, data));
				final Color color = dialog.getRGB() == null ? null : keep(new Color(display, dialog.getRGB()));
				applyStyle(new StyleChange() {
					public void apply(StyleRange r) {
						r.font = font;
						if (color != null)
							r.foreground = color;
					}
				});
			}
		});
		addButton(tools, "Color...", new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				final Color color = chooseColor(styleAtSelection().foreground.getRGB());
				if (color == null)
					return;
				applyStyle(new StyleChange() {
					public void apply(StyleRange r) {
						r.foreground = color;
					}
				});
			}
		});
		addButton(tools, "Background...", new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				final Color color = chooseColor(styleAtSelection().background.getRGB());
				if (color == null)
					return;
				applyStyle(new StyleChange() {
					public void apply(StyleRange r) {
						r.background = color;
					}
				});
			}
		});
		addButton(tools, "Underline", new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				final boolean underline = !styleAtSelection().underline;
				applyStyle(new StyleChange() {
					public void apply(StyleRange r) {
						r.underline = underline;
					}
				});
			}
		});
		addButton(tools, "Left", new AlignListener(SWT.LEFT, false));
		addButton(tools, "Center", new AlignListener(SWT.CENTER, false));
		addButton(tools, "Right", new AlignListener(SWT.RIGHT, false));
		addButton(tools, "Justify", new AlignListener(SWT.LEFT, true));
		addButton(tools, "Bullets", new BulletListener(1));
		addButton(tools, "Numbers", new BulletListener(2));

		Composite buttons = new Composite(shell, SWT.NONE);
		buttons.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
		buttons.setLayout(new RowLayout(SWT.HORIZONTAL));
		addButton(buttons, "OK", new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				model = saveModel();
				cancel = false;
				shell.close();
			}
		});
		addButton(buttons, "Cancel", new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				shell.close();
			}
		});
	}

	private void addButton(Composite parent, String label, SelectionAdapter listener) {
		Button button = new Button(parent, SWT.PUSH);
		button.setText(label);
		button.addSelectionListener(listener);
	}

	private <T extends Resource> T keep(T resource) {
		resources.add(resource);
		return resource;
	}

	private Color chooseColor(RGB rgb) {
		ColorDialog dialog = new ColorDialog(shell);
		dialog.setRGB(rgb);
		RGB chosen = dialog.open();
		return chosen == null ? null : keep(new Color(shell.getDisplay(), chosen));
	}

	/** A change made to the style of each selected character. */
	private interface StyleChange {
		void apply(StyleRange r);
	}

	/**
	 * The style of the first selected character, with the defaults filled in.
	 */
	private StyleRange styleAtSelection() {
		Point sel = text.getSelectionRange();
		StyleRange r = null;
		if (sel.x < text.getCharCount())
			r = text.getStyleRangeAtOffset(sel.x);
		return complete(r == null ? new StyleRange() : (StyleRange) r.clone());
	}

	private StyleRange complete(StyleRange r) {
		if (r.font == null)
			r.font = defaultFont;
		if (r.foreground == null)
			r.foreground = defaultForeground;
		if (r.background == null)
			r.background = defaultBackground;
		return r;
	}

	/**
	 * Applies the change to every selected character, keeping the rest of each character's style,
	 * and joins neighbouring characters of the same style into one range.
	 */
	private void applyStyle(StyleChange change) {
		Point sel = text.getSelectionRange();
		if (sel.y == 0)
			return;
		List<StyleRange> ranges = new ArrayList<StyleRange>();
		for (int i = sel.x; i < sel.x + sel.y; i++) {
			StyleRange cur = text.getStyleRangeAtOffset(i);
			StyleRange r = complete(cur == null ? new StyleRange() : (StyleRange) cur.clone());
			r.start = i;
			r.length = 1;
			change.apply(r);
			StyleRange last = ranges.isEmpty() ? null : ranges.get(ranges.size() - 1);
			if (last != null && last.similarTo(r))
				last.length++;
			else
				ranges.add(r);
		}
		text.replaceStyleRanges(sel.x, sel.y, ranges.toArray(new StyleRange[ranges.size()]));
	}

	/** First and last line touched by the selection. */
	private int[] selectedLines() {
		Point sel = text.getSelectionRange();
		int first = text.getLineAtOffset(sel.x);
		int last = text.getLineAtOffset(sel.x + sel.y);
		return new int[] { first, last - first + 1 };
	}

	private class AlignListener extends SelectionAdapter {
		private int alignment;
		private boolean justify;

		AlignListener(int alignment, boolean justify) {
			this.alignment = alignment;
			this.justify = justify;
		}

		public void widgetSelected(SelectionEvent e) {
			int[] lines = selectedLines();
			text.setLineAlignment(lines[0], lines[1], alignment);
			text.setLineJustify(lines[0], lines[1], justify);
		}
	}

	/** Turns bullets (1) or numbers (2) on for the selected lines, or off if the first has them. */
	private class BulletListener extends SelectionAdapter {
		private int type;

		BulletListener(int type) {
			this.type = type;
		}

		public void widgetSelected(SelectionEvent e) {
			int[] lines = selectedLines();
			Bullet current = text.getLineBullet(lines[0]);
			if (current != null && bulletType(current) == type)
				text.setLineBullet(lines[0], lines[1], null);
			else
				text.setLineBullet(lines[0], lines[1], createBullet(type, BULLET_WIDTH));
		}
	}

	private static int bulletType(Bullet bullet) {
		return (bullet.type & ST.BULLET_DOT) != 0 ? 1 : 2;
	}

	private static Bullet createBullet(int type, int width) {
		StyleRange style = new StyleRange();
		style.metrics = new GlyphMetrics(0, 0, width > 0 ? width : BULLET_WIDTH);
		if (type == 1)
			return new Bullet(ST.BULLET_DOT, style);
		Bullet bullet = new Bullet(ST.BULLET_NUMBER | ST.BULLET_TEXT, style);
		bullet.text = ".";
		return bullet;
	}

	/**
	 * Builds the model of the edited text.
	 */
	private STextModel saveModel() {
		STextModel m = new STextModel();
		String data = text.getText();
		m.setData(data);
		m.setSpacing(text.getLineSpacing());
		m.setLineFeedLength(text.getLineDelimiter().length());

		for (int i = 0; i < text.getLineCount(); i++) {
			SLineModel line = new SLineModel();
			String s = text.getLine(i);
			line.setStart(text.getOffsetAtLine(i));
			line.setLength(s.length());
			line.setData(s);
			line.setAligment(text.getLineAlignment(i));
			line.setJustify(text.getLineJustify(i));
			line.setIndent(text.getLineIndent(i));
			Bullet bullet = text.getLineBullet(i);
			if (bullet != null) {
				line.setBullet(bulletType(bullet));
				line.setBulletLength(bullet.style.metrics.width);
			}
			m.addLine(line);
		}

		// The ranges cover the whole text: the generator writes only text that lies in a range
		int pos = 0;
		StyleRange[] styles = text.getStyleRanges();
		for (int i = 0; i < styles.length; i++) {
			StyleRange sr = styles[i];
			if (sr.start > pos)
				m.addRange(createRange(pos, sr.start - pos, data, null));
			m.addRange(createRange(sr.start, sr.length, data, sr));
			pos = sr.start + sr.length;
		}
		if (pos < data.length())
			m.addRange(createRange(pos, data.length() - pos, data, null));
		return m;
	}

	private SRangeModel createRange(int start, int length, String data, StyleRange sr) {
		SRangeModel r = new SRangeModel();
		r.setStart(start);
		r.setLength(length);
		r.setData(data.substring(start, start + length));
		if (sr != null) {
			if (sr.font != null)
				r.setFont(sr.font.getFontData()[0]);
			if (sr.foreground != null)
				r.setFontColor(sr.foreground.getRGB());
			if (sr.background != null)
				r.setBackColor(sr.background.getRGB());
			r.setFontUnderlined(sr.underline);
		}
		r.setFontStyle(r.getFont().getStyle());
		return r;
	}

	/**
	 * Shows a memo text in a StyledText: the text, the style of each range and the alignment,
	 * justification, indent and bullet of each line. The fonts and colours made for the ranges
	 * belong to the StyledText's style ranges; the caller disposes them.
	 */
	public static void loadModel(StyledText text, STextModel model, Display display) {
		load(text, model, display, null);
	}

	private static void load(StyledText text, STextModel model, Display display, List<Resource> made) {
		text.setText(model.getData());
		text.setLineSpacing(model.getSpacing());

		List<SRangeModel> ranges = model.getRanges();
		for (int i = 0; i < ranges.size(); i++) {
			SRangeModel r = ranges.get(i);
			StyleRange sr = new StyleRange();
			sr.start = r.getStart();
			sr.length = r.getLength();
			sr.font = new Font(display, r.getFont());
			sr.foreground = new Color(display, r.getFontColor());
			sr.background = new Color(display, r.getBackColor());
			sr.underline = r.isFontUnderlined();
			if (made != null) {
				made.add(sr.font);
				made.add(sr.foreground);
				made.add(sr.background);
			}
			text.setStyleRange(sr);
		}

		List<SLineModel> lines = model.getLines();
		Bullet previous = null;
		for (int i = 0; i < lines.size(); i++) {
			SLineModel line = lines.get(i);
			text.setLineAlignment(i, 1, line.getAligment());
			text.setLineJustify(i, 1, line.isJustify());
			text.setLineIndent(i, 1, line.getIndent());
			if (line.getBullet() == 0)
				previous = null;
			else {
				if (previous == null || bulletType(previous) != line.getBullet()
						|| previous.style.metrics.width != (line.getBulletLength() > 0 ? line.getBulletLength() : BULLET_WIDTH))
					previous = createBullet(line.getBullet(), line.getBulletLength());
				text.setLineBullet(i, 1, previous);
			}
		}
	}

	public STextModel getModel() {
		return model;
	}

	public void setModel(STextModel model) {
		this.model = model;
	}

	public boolean isCancel() {
		return cancel;
	}
}
