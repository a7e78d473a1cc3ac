/*
 * Tracks inherited formatting and layout position while the FO tree is walked, using one static
 * stack shared by every instance. Creating a status pushes it and records the previous top entry
 * as its parent. inheritStatus then copies font, color, border and position values from that
 * parent into the top entry. restoreStatus pops it again and adds the child's height and vertical
 * offset to the parent's top. Column layouts are kept as parallel lists of widths and margins,
 * built by addColumnWidth or addColumnProportional and walked with nextColumn, which moves the
 * column offset and width that children inherit.
 */
package com.peltanor.fo2.importxsl.xslt;

import com.peltanor.fo2.importxsl.xslt.ui.LogEntry;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Stack;

/**
 * Represents the formatting status of the fo document, and the open parents
 *
 */
public class FOStatus {

	/**
	 * Formatting values are kept as strings as read from attributes; these defaults stay in effect
	 * for a status that has no parent to inherit from.
	 */
	String textAlign = "";
	String borderStyle = "";
	String fontSize = "12pt";
	String fontWeight = "";
	String color = "";
	String backgroundColor = "";
	String textDecoration = "";
	String fontFamily = "SansSerif";
	int fontStyle = Font.PLAIN;
	String absolutePosition = "";
	double top = 0;
	/**
	 * Set to the parent's top by inheritStatus; restoreStatus uses top minus this value as the
	 * extra vertical offset the child added.
	 */
	double inheritedTop = 0;
	double left = 0;
	double width = 0;
	/**
	 * Fallback used whenever width is not positive; 21.0 is the starting value for a status with
	 * no parent.
	 */
	double inheritedWidth = 21.0;
	double height = 0.5;
	double right = 0;

	/**
	 * Grows by height plus top offset of each child that restoreStatus pops while this status is
	 * the new top.
	 */
	double accumulatedChidrenHeight = 0;

	/**
	 * Index into columnsWidth and columnsMargin; -1 means no column has been entered yet.
	 */
	int currentColumn = -1;
	/**
	 * Running total of the margins of the columns entered so far; inheritStatus adds it to the
	 * left of children.
	 */
	double currentColMargin = 0;
	double currentColWidth = 0;
	/**
	 * Sum of every proportion added so far, used as the divisor for each proportional width.
	 */
	double proportionalSum = 0;
	ArrayList<Double> columnsProportional = new ArrayList<Double>();
	/**
	 * Parallel to columnsWidth: entry i holds the width of column i-1, or 0 for the first column,
	 * not a running sum.
	 */
	ArrayList<Double> columnsMargin = new ArrayList<Double>();
	ArrayList<Double> columnsWidth = new ArrayList<Double>();

	FOStatus parent = null;
	XSLFONode node = null;
	double inlineWidth = 0;

	/**
	 * Static, so all instances share one nesting of statuses; reset empties it.
	 */
	static Stack<FOStatus> stack = new Stack<FOStatus>();

	/**
	 * The parent is whatever was on top before this push, so the first status gets null; the new
	 * status becomes current at once.
	 */
	public FOStatus(XSLFONode node) {
		this.node = node;
		this.parent = getCurrent();
		stack.push(this);
	}

	public String getNodeName() {
		if (node == null)
			return "";
		else
			return node.getNodeName();
	}

	public XSLFONode getNode() {
		return node;
	}

	/**
	 * Appends a column of fixed width w whose margin is the previous column's width. Example:
	 * adding 3 then 4 gives widths [3, 4] and margins [0, 3].
	 */
	public void addColumnWidth(double w) {
		if (columnsMargin.size() == 0) {
			columnsMargin.add(new Double(0));
			columnsWidth.add(w);
		} else {
			double prevW = columnsMargin.get(columnsMargin.size() - 1);
			// The index is computed before the add, so it points at the last existing column.
			columnsMargin.add(columnsWidth.get(columnsMargin.size() - 1));
			columnsWidth.add(w);
		}
	}

	/**
	 * Adds proportion p and rebuilds the width and margin lists from all proportions, over width
	 * or over inheritedWidth when width is not positive. The newest column's width is returned
	 * rather than stored, so the lists end one entry shorter than columnsProportional. Example:
	 * width 20 with proportions 1, 1, 2 leaves widths [5, 5] and margins [0, 5], and returns 10. A
	 * zero sum makes the division give NaN or infinity instead of throwing.
	 */
	public double addColumnProportional(double p) {
		proportionalSum += p;

		columnsProportional.add(p);
		double w = width;
		if (width <= 0)
			w = inheritedWidth;

		// Both lists are rebuilt from scratch on each call, which drops any entries that
		// addColumnWidth added.
		columnsMargin.clear();
		columnsWidth.clear();

		double prevW = 0;
		for (int i = 0; i < columnsProportional.size(); i++) {
			double w1 = (w * columnsProportional.get(i)) / proportionalSum;
			if (i == columnsProportional.size() - 1)
				return w1;
			columnsWidth.add(w1);
			columnsMargin.add(prevW);
			prevW = w1;
		}
		return 0;
	}

	/**
	 * After this, getCurrent returns null and the next status created has no parent.
	 */
	public static void reset() {
		stack.clear();
	}

	public static void restoreStatus() {
		restoreStatus(true);
	}

	/**
	 * Pops the current status. When accumulateHeight is true, it raises the new top's top and
	 * accumulated children height by the child's height plus how far the child's top moved past
	 * the top it inherited. Example: child top 3, inheritedTop 2 and height 0.5 raise the parent's
	 * top by 1.5. Needs at least two entries: the pop throws on an empty stack, and with only one
	 * entry current is null and the call on it throws.
	 */
	public static void restoreStatus(boolean accumulateHeight) {
		FOStatus child = stack.pop();
		String childName = child.getNodeName();
		FOStatus current = getCurrent();
		String currentName = current.getNodeName();
		if (accumulateHeight) {
			double topDif = child.getTop() - child.getInheritedTop();
			current.setAccumulatedChidrenHeight(current.getAccumulatedChidrenHeight() + child.getHeight() + topDif);
			current.setTop(current.getTop() + child.getHeight() + topDif);
		}
	}

	public FOStatus getParent() {
		return parent;
	}

	/**
	 * Points this status's column lists at the parent's lists rather than copying them, so later
	 * changes through either status are seen by both, including the clears in
	 * addColumnProportional. proportionalSum and the current column are not taken over.
	 */
	public void inheritCols() {
		if (getParent() != null) {
			columnsProportional = parent.getColumnsProportional();
			columnsMargin = parent.getColumnsMargin();
			columnsWidth = parent.getColumnsWidth();
		}
	}

	/**
	 * Acts on the top of the stack, not necessarily on this object, so it only affects this status
	 * while it is current. left is shifted by the parent's current column margin.
	 */
	public void inheritStatus() {
		FOStatus status = getCurrent();
		if (status.getParent() != null) {
			status.setColor(status.getParent().getColor());
			status.setBorderStyle(status.getParent().getBorderStyle());
			status.setBackgroundColor(status.getParent().getBackgroundColor());
			status.setFontFamily(status.getParent().getFontFamily());
			status.setFontWeight(status.getParent().getFontWeight());
			status.setFontSize(status.getParent().getFontSize());
			status.setFontStyle(status.getParent().getFontStyle());
			status.setTextAlign(status.getParent().getTextAlign());
			status.setTextDecoration(status.getParent().getTextDecoration());
			status.setRight(status.getParent().getRight());
			status.setLeft(status.getParent().getLeft() + status.getParent().getCurrentColMargin());
			status.setTop(status.getParent().getTop());
			status.setInheritedTop(status.getParent().getTop());
			// Available width is the parent's width, or its inheritedWidth when width is not
			// positive, narrowed to the parent's current column width when that is positive and
			// smaller. Example: width 0, inheritedWidth 21 and column width 5 give 5.
			double parentWidth =status.getParent().getWidth();
			double parentColWidth = status.getParent().getCurrentColWidth();
			if (parentWidth <= 0)
				parentWidth = status.getParent().getInheritedWidth();
			if (parentColWidth > 0 && parentColWidth < parentWidth)
				parentWidth = parentColWidth;
			status.setInheritedWidth(parentWidth);
		}
	}

	/**
	 * Returns null rather than throwing when the stack is empty.
	 */
	public static FOStatus getCurrent() {
		if (stack.size() == 0)
			return null;
		else
			return stack.peek();
	}

	public void printStatus(String indent) {
		String line;
		int size = stack.size();
		line = indent + "Inherit ";
		for (int i = 0; i < size; i++)
			line += " ";
	}

	public String getTextAlign() {
		return textAlign;
	}

	public String getBorderStyle() {
		return borderStyle;
	}

	public String getFontSize() {
		return fontSize;
	}

	public String getFontWeight() {
		return fontWeight;
	}

	public String getColor() {
		return color;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public String getTextDecoration() {
		return textDecoration;
	}

	public String getFontFamily() {
		return fontFamily;
	}

	public int getFontStyle() {
		return fontStyle;
	}

	public String getAbsolutePosition() {
		return absolutePosition;
	}

	public void setTextAlign(String textAlign) {
		this.textAlign = textAlign;
	}

	public void setBorderStyle(String borderStyle) {
		this.borderStyle = borderStyle;
	}

	public void setFontSize(String fontSize) {
		this.fontSize = fontSize;
	}

	public void setFontWeight(String fontWeight) {
		this.fontWeight = fontWeight;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public void setTextDecoration(String textDecoration) {
		this.textDecoration = textDecoration;
	}

	public void setFontFamily(String fontFamily) {
		this.fontFamily = fontFamily;
	}

	public void setFontStyle(int fontStyle) {
		this.fontStyle = fontStyle;
	}

	public void setAbsolutePosition(String absolutePosition) {
		this.absolutePosition = absolutePosition;
	}

	public double getTop() {
		return top;
	}

	public double getLeft() {
		return left;
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}

	public void setTop(double top) {
		this.top = top;
	}

	public void setLeft(double left) {
		this.left = left;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public int getCurrentColumn() {
		return currentColumn;
	}

	public ArrayList<Double> getColumnsMargin() {
		return columnsMargin;
	}

	public void setCurrentColumn(int currentColumn) {
		this.currentColumn = currentColumn;
	}

	public double getRight() {
		return right;
	}

	public void setRight(double right) {
		this.right = right;
	}

	public double getInheritedWidth() {
		return inheritedWidth;
	}

	public void setInheritedWidth(double inheritedWidth) {
		this.inheritedWidth = inheritedWidth;
	}

	public ArrayList<Double> getColumnsProportional() {
		return columnsProportional;
	}

	public void setColumnsProportional(ArrayList<Double> columnsProportional) {
		this.columnsProportional = columnsProportional;
	}

	public double getProportionalSum() {
		return proportionalSum;
	}

	public double getCurrentColMargin() {
		return currentColMargin;
	}

	/**
	 * Adds the next column's margin to currentColMargin, so the offset becomes the sum of the
	 * earlier column widths. With widths [5, 5] and margins [0, 5], two calls give offsets 0 then
	 * 5. A third call finds no column, only logs a level-3 entry on the cell and leaves the state
	 * unchanged.
	 */
	public void nextColumn(TableCell cell) {
		if (columnsMargin.size() <= currentColumn + 1)
			cell.addLog(new LogEntry("No column " + currentColumn + " defined", 3));
		else {
			currentColumn++;
			currentColMargin += columnsMargin.get(currentColumn);
			currentColWidth = columnsWidth.get(currentColumn);
		}
	}

	/**
	 * Returns to the state before the first column, so the next nextColumn enters column 0 with
	 * offset 0.
	 */
	public void resetColumn() {
		currentColumn = -1;
		currentColMargin = 0;
		currentColWidth = 0;
	}

	public void setCurrentColMargin(double currentColMargin) {
		this.currentColMargin = currentColMargin;
	}

	public double getCurrentColWidth() {
		return currentColWidth;
	}

	public void setCurrentColWidth(double currentColWidth) {
		this.currentColWidth = currentColWidth;
	}

	public double getAccumulatedChidrenHeight() {
		return accumulatedChidrenHeight;
	}

	public void setAccumulatedChidrenHeight(double accumulatedChidrenHeight) {
		this.accumulatedChidrenHeight = accumulatedChidrenHeight;
	}

	public ArrayList<Double> getColumnsWidth() {
		return columnsWidth;
	}

	public double getInlineWidth() {
		return inlineWidth;
	}

	public void setInlineWidth(double inlineWidth) {
		this.inlineWidth = inlineWidth;
	}

	public double getInheritedTop() {
		return inheritedTop;
	}

	public void setInheritedTop(double inheritedTop) {
		this.inheritedTop = inheritedTop;
	}

}
