/*
 * A wrapping StyledText bound to a memo model; its paintFigure only asks the widget to redraw.
 */
package com.peltanor.fo2.editors.graphics;

import com.peltanor.fo2.model.MemoModel;

import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Shell;

public class MemoStyledLabel extends StyledText {

  MemoModel model;

  

  public MemoStyledLabel(MemoModel m,Shell shell) {
	  super(shell,SWT.WRAP);
    model = m;


  }

  protected void paintFigure(Graphics graphics) {
	  redraw();
  }



}
