/*
 * Shows a memo element in the report editor as a MemoLabel stacked over an unfilled rectangle,
 * both sized to the figure through an XYLayout. Each paint refreshes the label text from the
 * model, falling back to the element name when the value is empty. It then chooses the label
 * border: a dashed one-pixel marker when the model has no border of its own, otherwise a border
 * built from the model's colour, width and line style.
 */
package com.peltanor.fo2.editors.graphics;

import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.MemoModel;

import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Shell;

public class MemoFigure extends Figure {

  private MemoLabel label;
  private Font labelFont;
  private RectangleFigure rectangle;
  private MemoModel model;
  private Shell shell;

  public MemoFigure(MemoModel model,Shell shell) {
    setLayoutManager(new XYLayout());
    setBackgroundColor(null);
    setOpaque(false);

    rectangle = new RectangleFigure();
    rectangle.setOpaque(false);
    rectangle.setFill(false);
    add(rectangle);
    // The label is given the shell and its display because it builds the SWT StyledText it prints
    // its content from.
    label = new MemoLabel(model,shell,shell.getDisplay());
    label.setOpaque(false);
    add(label);
    this.model = model;
    setPreferredSize(50, 50);
    setBounds(new Rectangle(0,0,10,10));
    super.setOpaque(false);
  }

  protected void paintFigure(Graphics graphics) {

    Rectangle r =  getBounds().getCopy();

    // Constraints are reset on every paint so both children follow the current figure size.
    setConstraint(rectangle, new Rectangle(0, 0, r.width, r.height));

    String s = model.getValue();
    if (s.length() == 0)
      s = model.getName();


    label.setText(s);
    int style=Graphics.LINE_SOLID;
    if (!model.isBorder()){
      Color c =ColorConstants.blue;
      // The dashed marker is blue when the first XPath variable is set and black when it is empty.
      if (model.getXpathVar1().length()==0) c =ColorConstants.black;
      Border b = new StyledLineBorder(c, 1, Graphics.LINE_DASH);
        label.setBorder(b);
    }
    // Only border styles 2 and 3 map to a non-solid line
    if (model.getBorderStyle() == BaseModel.BORDER_STYLE_SOLID)
      style = Graphics.LINE_SOLID;
    if (model.getBorderStyle() == BaseModel.BORDER_STYLE_DASHED)
      style = Graphics.LINE_DASH;
    if (model.getBorderStyle() == BaseModel.BORDER_STYLE_DOUBLE)
      style = Graphics.LINE_SOLID;
    if (model.getBorderStyle() == BaseModel.BORDER_STYLE_GROOVE)
      style = Graphics.LINE_SOLID;

    if (model.getBorderStyle() == BaseModel.BORDER_STYLE_DOTS)
      style = Graphics.LINE_DOT;

    if (model.getBorderStyle() == BaseModel.BORDER_STYLE_INSET)
      style = Graphics.LINE_SOLID;
    if (model.getBorderStyle() == BaseModel.BORDER_STYLE_OUTSET)
      style = Graphics.LINE_SOLID;

    if (model.getBorderStyle() == BaseModel.BORDER_STYLE_RIDGE)
      style = Graphics.LINE_SOLID;

    // The width is one more than the model value, so a border width of 0 still draws a one-pixel
    // line; any border style not matched above stays solid.
    Border b = new StyledLineBorder(model.getBorderColor(), model.getBorderWidth() + 1, style);
    if (model.isBorder()) {
      label.setBorder(b);
    }


    setConstraint(label, new Rectangle(0,0,r.width,r.height));
  }

  public Label getLabel() {
    return label;
  }

}
