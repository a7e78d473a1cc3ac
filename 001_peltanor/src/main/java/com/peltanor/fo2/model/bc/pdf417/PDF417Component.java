/*
 * Models a PDF417 barcode element. It holds the symbol layout (rows, maximum rows, columns, error
 * correction level and a compact flag), the bar height and width, and a group of macro values:
 * segment index and count, a last-segment flag, and file id, name, size, timestamp, sender and
 * addressee. Every setter records the old value, writes the new one and fires a named property
 * change. The protected copy constructor pulls values through the source's getters and also
 * reapplies encoding and rotation through inherited setters. createCopy builds a default instance,
 * calls cloneBc and assigns the component's own fields directly.
 */
package com.peltanor.fo2.model.bc.pdf417;

import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.adapters.PDF417FieldAdapter;
import com.peltanor.fo2.model.bc.BaseBarcodeAppendComponent;
import com.peltanor.fo2.model.bc.IBaseComponent;

import java.io.Serializable;

public class PDF417Component extends BaseBarcodeAppendComponent implements IBaseComponent, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The segment index starts at -1, unlike the other numeric macro fields, which start at 0.
	 */
	private int PDFMacroSegment = -1;
	
	private String PDFMacroFileId = "";
	
	private String PDFMacroFileName = "";
	
	private String PDFMacroTimeStamp = "";
	
	private String PDFMacroSender = "";
	
	private String PDFMacroAddresse = "";
	
	/**
	 * This field is a long, so its setter boxes the old value as a Long rather than an Integer.
	 */
	private long PDFMacroFileSize = 0;
	
	private int PDFMacroSegmentCount = 0;
	
	private boolean PDFMacroLastSegment = false;
	
	/**
	 * The layout defaults are 3 rows, at most 30 rows, 10 columns and level 0. The four share one
	 * declaration but are set, copied and fired separately.
	 */
	private int PDFRows = 3, PDFMaxRows = 30, PDFColumns = 10, PDFECLevel = 0;
	
	private boolean PDFCompact = false;
	
	/**
	 * Bar height and bar width default to 6 and 1, and their events are named Object.BarcodeH and
	 * Object.BarcodebarWidth.
	 */
	private int barHeight = 6;
	
	private int barWidth = 1;

	public PDF417Component() {
		super();
		
	}

	protected PDF417Component(PDF417Component bc) {
		super(bc);
		
		
		// The component's own fields are assigned directly, bypassing the setters, so building the
		// copy fires no events for them.
		PDFColumns=bc.getPDFColumns();
		PDFRows=bc.getPDFRows();
		PDFMaxRows=bc.getPDFMaxRows();
		PDFCompact=bc.isPDFCompact();
		PDFECLevel=bc.getPDFECLevel();
		barHeight=bc.getBarHeight();
		barWidth=bc.getBarWidth();
		
		PDFMacroAddresse=bc.getPDFMacroAddresse();
		PDFMacroSender=bc.getPDFMacroSender();
		PDFMacroFileId=bc.getPDFMacroFileId();
		PDFMacroFileName=bc.getPDFMacroFileName();
		PDFMacroFileSize=bc.getPDFMacroFileSize();
		PDFMacroLastSegment=bc.isPDFMacroLastSegment();
		PDFMacroSegment=bc.getPDFMacroSegment();
		PDFMacroSegmentCount=bc.getPDFMacroSegmentCount();
		PDFMacroTimeStamp=bc.getPDFMacroTimeStamp();
		
		// Encoding and rotation are set through the inherited setters after super(bc), so they end
		// up with the source's values whatever the superclass constructor left there.
		this.setEncoding(bc.getEncoding());
		
		this.setRotation(bc.getRotation());
		
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Object getAdapter(Class adapter) {
		// The argument is ignored, and every call wraps this component in a new
		// PDF417FieldAdapter.
		return new PDF417FieldAdapter(this);
	}

	public int getBarHeight() {
		return barHeight;
	}

	public void setBarHeight(int value) {
		// The old value is captured before the write so the event carries old and new. Listeners
		// match on the exact name "Object.BarcodeH".
		Object old = this.barHeight;
		this.barHeight = value;
		this.firePropertyChange("Object.BarcodeH", old, this.barHeight);
	}

	public int getBarWidth() {
		return barWidth;
	}

	public void setBarWidth(int value) {
		Object old = this.barWidth;
		this.barWidth = value;
		// The event name joins "Barcode" with the field name, so it matches neither the getter nor
		// the setter name.
		this.firePropertyChange("Object.BarcodebarWidth", old, this.barWidth);
	}

	public int getPDFMacroSegment() {
		return PDFMacroSegment;
	}

	public void setPDFMacroSegment(int macroSegment) {
		Object old = this.PDFMacroSegment;
		this.PDFMacroSegment = macroSegment;
		this.firePropertyChange("Object.macroSegment", old, this.PDFMacroSegment);
	}

	public String getPDFMacroFileId() {
		return PDFMacroFileId;
	}

	public void setPDFMacroFileId(String macroFileId) {
		Object old = this.PDFMacroFileId;
		this.PDFMacroFileId = macroFileId;
		this.firePropertyChange("Object.macroFileId", old, this.PDFMacroFileId);
	}

	public String getPDFMacroFileName() {
		return PDFMacroFileName;
	}

	public void setPDFMacroFileName(String macroFileName) {
		Object old = this.PDFMacroFileName;
		this.PDFMacroFileName = macroFileName;
		// The event key spells Filename with a lowercase n, unlike the getter and setter, so
		// listeners must use Object.macroFilename exactly.
		this.firePropertyChange("Object.macroFilename", old, this.PDFMacroFileName);
	}

	public String getPDFMacroTimeStamp() {
		return PDFMacroTimeStamp;
	}

	public void setPDFMacroTimeStamp(String macroTimeStamp) {
		Object old = this.PDFMacroTimeStamp;
		this.PDFMacroTimeStamp = macroTimeStamp;
		this.firePropertyChange("Object.macroTimestamp", old, this.PDFMacroTimeStamp);
	}

	public String getPDFMacroSender() {
		return PDFMacroSender;
	}

	public void setPDFMacroSender(String macroSender) {
		Object old = this.PDFMacroSender;
		this.PDFMacroSender = macroSender;
		this.firePropertyChange("Object.macroSender", old, this.PDFMacroSender);
	}

	public String getPDFMacroAddresse() {
		return PDFMacroAddresse;
	}

	public void setPDFMacroAddresse(String macroAddresse) {
		Object old = this.PDFMacroAddresse;
		this.PDFMacroAddresse = macroAddresse;
		this.firePropertyChange("Object.macroAddresse", old, this.PDFMacroAddresse);
	}

	public long getPDFMacroFileSize() {
		return PDFMacroFileSize;
	}

	public void setPDFMacroFileSize(long macroFileSize) {
		Object old = this.PDFMacroFileSize;
		this.PDFMacroFileSize = macroFileSize;
		this.firePropertyChange("Object.macroFileSize", old, this.PDFMacroFileSize);
	}

	public int getPDFMacroSegmentCount() {
		return PDFMacroSegmentCount;
	}

	public void setPDFMacroSegmentCount(int macroSegmentCount) {
		Object old = this.PDFMacroSegmentCount;
		this.PDFMacroSegmentCount = macroSegmentCount;
		this.firePropertyChange("Object.macroSegmentCount", old, this.PDFMacroSegmentCount);
	}

	public boolean isPDFMacroLastSegment() {
		return PDFMacroLastSegment;
	}

	public void setPDFMacroLastSegment(boolean macroLastSegment) {
		Object old = this.PDFMacroLastSegment;
		this.PDFMacroLastSegment = macroLastSegment;
		this.firePropertyChange("Object.macroLastSegment", old, this.PDFMacroLastSegment);
	}

	public int getPDFRows() {
		return PDFRows;
	}

	public void setPDFRows(int nrows) {
		Object old = this.PDFRows;
		this.PDFRows = nrows;
		// Only the value is stored; nothing here checks it against PDFMaxRows or PDFColumns.
		this.firePropertyChange("Object.PDFRows", old, this.PDFRows);
	}

	public int getPDFMaxRows() {
		return PDFMaxRows;
	}

	public void setPDFMaxRows(int nmrows) {
		Object old = this.PDFMaxRows;
		this.PDFMaxRows = nmrows;
		this.firePropertyChange("Object.PDFMaxRows", old, this.PDFMaxRows);
	}

	public int getPDFColumns() {
		return PDFColumns;
	}

	public void setPDFColumns(int ncols) {
		Object old = this.PDFColumns;
		this.PDFColumns = ncols;
		this.firePropertyChange("Object.PDFColumns", old, this.PDFColumns);
	}

	public int getPDFECLevel() {
		return PDFECLevel;
	}

	public void setPDFECLevel(int ecLevel) {
		Object old = this.PDFECLevel;
		this.PDFECLevel = ecLevel;
		this.firePropertyChange("Object.PDFECLevel", old, this.PDFECLevel);
	}

	public boolean isPDFCompact() {
		return PDFCompact;
	}

	public void setPDFCompact(boolean compact) {
		Object old = this.PDFCompact;
		this.PDFCompact = compact;
		// The key is Object.pdfCompact in lower camel case, unlike the "Object.PDF" keys of the
		// other layout setters.
		this.firePropertyChange("Object.pdfCompact", old, this.PDFCompact);
	}


	@Override
	public BaseModel createCopy() {
		PDF417Component bc = new PDF417Component();
		
		// Unlike the copy constructor, this path sets nothing inherited itself, so all inherited
		// state comes from cloneBc. The component's own fields follow as direct assignments that
		// fire no events.
		bc.cloneBc(this);

		
		bc.PDFMacroSegment=this.PDFMacroSegment;
		bc.PDFMacroFileId=this.PDFMacroFileId;
		bc.PDFMacroFileName=this.PDFMacroFileName;
		bc.PDFMacroTimeStamp=this.PDFMacroTimeStamp;
		bc.PDFMacroSender=this.PDFMacroSender;
		bc.PDFMacroAddresse=this.PDFMacroAddresse;
		bc.PDFMacroFileSize=this.PDFMacroFileSize;
		bc.PDFMacroSegmentCount=this.PDFMacroSegmentCount;
		bc.PDFMacroLastSegment=this.PDFMacroLastSegment;
		
		bc.PDFRows=this.PDFRows;
		bc.PDFMaxRows=this.PDFMaxRows;
		bc.PDFColumns=this.PDFColumns;
		bc.PDFECLevel=this.PDFECLevel;
		bc.PDFCompact=this.PDFCompact;
		
		bc.barHeight=this.barHeight;
		bc.barWidth=this.barWidth;
	
		return bc;
	}
	
	@Override
	public String toString(){
		// Labels the element with the fixed prefix "PDF417" followed by the inherited name.
		return "PDF417 "+this.getName();
		
	}
}
