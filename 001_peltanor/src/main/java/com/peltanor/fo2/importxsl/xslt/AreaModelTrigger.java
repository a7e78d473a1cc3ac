/*
 * Pairs an AreaModel with the element that opened it (a ForEach, a Table or an ApplyTemplates) and
 * stores the progress state that callers update while they convert that area. Each constructor
 * that takes an element sets exactly one of the three triggers. The other constructors leave all
 * three null and may mark the area as static. The column widths, row and cell counters, data and
 * sub-area flags, look-ahead lists and header tree item are only stored here. Callers read and
 * write them through the accessors.
 */
package com.peltanor.fo2.importxsl.xslt;

import com.peltanor.fo2.importxsl.xslt.ui.OutXSLTreeItem;
import com.peltanor.fo2.model.AreaModel;
import com.peltanor.fo2.model.BaseModel;

import java.util.ArrayList;

public class AreaModelTrigger {

	AreaModel area;
	/**
	 * At most one of these three fields is set by a constructor, so the non-null getter shows
	 * which kind of element opened the area.
	 */
	ForEach forEachTrigger;
	Table tableTrigger;
	ApplyTemplates templateTrigger;
	boolean hasData = false;
	boolean hasSubArea = false;
	/**
	 * Stays null until setColsWidth is called. The array passed in is stored as is, not copied.
	 */
	double colsWidth[];
	boolean inRow = false;
	/**
	 * Starts at 0 and changes only through setCellCounter.
	 */
	int cellCounter = 0;
	boolean isStatic = false;
	// This list keeps all the fields and areas identified while building the
	// look ahead
	ArrayList<BaseModel> lookAheadFields = new ArrayList();
	/**
	 * Both look-ahead lists start empty, and the getters return the lists themselves, so callers
	 * add to them directly.
	 */
	ArrayList<XSLFONode> lookAheadFieldsXSLFONode = new ArrayList();
	/**
	 * Set only through setHasSubArea, together with hasSubArea, so the flag and the last sub-area
	 * trigger always change in one call.
	 */
	AreaModelTrigger lastSubAreaTrigger = null;
	OutXSLTreeItem headerAreaTreeItem;

	public AreaModelTrigger(AreaModel area, ForEach t) {
		// this(area) must run first, so the area is set before the trigger is assigned.
		this(area);
		this.forEachTrigger = t;
	}

	public AreaModelTrigger(AreaModel area, Table t) {
		this(area);
		this.tableTrigger = t;
	}

	public AreaModelTrigger(AreaModel area, ApplyTemplates t) {
		this(area);
		this.templateTrigger = t;
	}

	public AreaModelTrigger(AreaModel a) {
		area = a;
	}

	/**
	 * No trigger is set here, so all three trigger getters return null for this object.
	 */
	public AreaModelTrigger(AreaModel a, boolean isStatic) {
		area = a;
		this.isStatic = isStatic;
	}

	public AreaModel getArea() {
		return area;
	}

	public ForEach getForEachTrigger() {
		return forEachTrigger;
	}

	public Table getTableTrigger() {
		return tableTrigger;
	}

	public ApplyTemplates getTemplateTrigger() {
		return templateTrigger;
	}

	public void setArea(AreaModel area) {
		this.area = area;
	}

	public void setForEachTrigger(ForEach forEachTrigger) {
		this.forEachTrigger = forEachTrigger;
	}

	public void setTableTrigger(Table tableTrigger) {
		this.tableTrigger = tableTrigger;
	}

	public void setTemplateTrigger(ApplyTemplates templateTrigger) {
		this.templateTrigger = templateTrigger;
	}

	public boolean isHasData() {
		return hasData;
	}

	public void setHasData(boolean hasData) {
		this.hasData = hasData;
	}

	public double[] getColsWidth() {
		return colsWidth;
	}

	public void setColsWidth(double colsWidth[]) {
		this.colsWidth = colsWidth;
	}

	public boolean isInRow() {
		return inRow;
	}

	public int getCellCounter() {
		return cellCounter;
	}

	public void setInRow(boolean inRow) {
		this.inRow = inRow;
	}

	public void setCellCounter(int cellCounter) {
		this.cellCounter = cellCounter;
	}

	public boolean isHasSubArea() {
		return hasSubArea;
	}

	public void setHasSubArea(boolean hasSubArea, AreaModelTrigger t) {
		this.hasSubArea = hasSubArea;
		this.lastSubAreaTrigger = t;
	}

	public ArrayList<BaseModel> getLookAheadFields() {
		return lookAheadFields;
	}

	public ArrayList<XSLFONode> getLookAheadFieldsXSLFONode() {
		return lookAheadFieldsXSLFONode;
	}

	public AreaModelTrigger getLastSubAreaTrigger() {
		return lastSubAreaTrigger;
	}

	public boolean isStatic() {
		return isStatic;
	}

	public void setStatic(boolean isStatic) {
		this.isStatic = isStatic;
	}

	public OutXSLTreeItem getHeaderAreaTreeItem() {
		return headerAreaTreeItem;
	}

	public void setHeaderAreaTreeItem(OutXSLTreeItem headerAreaTreeItem) {
		this.headerAreaTreeItem = headerAreaTreeItem;
	}

}
