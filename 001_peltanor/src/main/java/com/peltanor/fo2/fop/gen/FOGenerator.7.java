package com.peltanor.fo2.fop.gen;
import com.peltanor.fo2.fop.FOPUtil;
import com.peltanor.fo2.model.AreaModel;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.BoxFieldModel;
import com.peltanor.fo2.model.ButtonFieldModel;
import com.peltanor.fo2.model.ChartModel;
import com.peltanor.fo2.model.CheckFieldModel;
import com.peltanor.fo2.model.ColumnMarkerModel;
import com.peltanor.fo2.model.ComboFieldModel;
import com.peltanor.fo2.model.FieldModel;
import com.peltanor.fo2.model.FloatingTableModel;
import com.peltanor.fo2.model.FreeFieldModel;
import com.peltanor.fo2.model.ImageFieldModel;
import com.peltanor.fo2.model.LineFieldModel;
import com.peltanor.fo2.model.LinkFieldModel;
import com.peltanor.fo2.model.MasterModel;
import com.peltanor.fo2.model.MemoModel;
import com.peltanor.fo2.model.bc.BaseBarcodeComponent;
import java.util.ArrayList;
import java.util.Vector;

public class FOGenerator {
	int[] lastFieldId = new int[100];
	 // level, fieldid
	int[] lastAreaId = new int[100];
	// level, areaid
	int currentLevel =0;
	String currentLevelPrefix ="";
	boolean warningBoxInOpaqueArea=false;
	private String generateCellContent(AreaModel area, Vector inObjects,String parentXPath, double margin, double width,
			int colSpan,int colCount, int totalCols, double rowStartPos,int rowSpan,String indent) throws SuiteLicenseException, ApexException, InvalidTableException, LanguageLabelMissingException {
		String borderDef="";
		// Type 3 draws only separators between columns. The right border is skipped on the cell
		// reaching the last column, e.g. totalCols 4, colCount 2, colSpan 2 gives 4, which is not
		// below 4.
		if (area.getBorderType() == 3) {
			if(colCount+colSpan<totalCols)borderDef = FOPUtil.borderAreaToFOP("border-right", area.getBorderStyle(), area.getBorderColor(), 
					area.getBorderType(),area.getBorderWidth());
		} else if (area.getBorderType() == 4) {
			borderDef =FOPUtil.borderAreaToFOP("border",area.getBorderStyle(),  area.getBorderColor(),  area.getBorderType(),area.getBorderWidth());
		} else {
			ColumnMarkerModel separator = area.getSortedColMarker(colCount);
			if (separator!=null && separator.isBorder()) {
				borderDef =FOPUtil.borderFieldToFOP("border-right", separator.getBorderStyle(),  separator.getBorderColor(), separator.getBorderType(),separator.getBorderWidth());; 
			}
		}
		BaseModel[] sortedArray = new BaseModel[inObjects.size()];
		for (int i = 0; i < inObjects.size(); i++) {
			sortedArray[i] = (BaseModel) inObjects.elementAt(i);
		}
		// Selection sort into reading order: top to bottom, then left to right for objects on the
		// same row. Ties and ordering go through compareDouble, not ==.
		for (int i = 0; i < sortedArray.length; i++) {
			int minIndex = i;
			double minValueY = sortedArray[i].getLocationY();
			double minValueX = sortedArray[i].getLocationX();
			for (int j = i + 1; j < sortedArray.length; j++) {
				BaseModel o = sortedArray[j];
				boolean swap = false;
				if (compareDouble(minValueY,o.getLocationY()) > 0) {
					swap = true;
				} else if (compareDouble(minValueY,o.getLocationY()) == 0 && compareDouble(minValueX,o.getLocationX()) > 0) {
					swap = true;
				}
				if (swap) {
					sortedArray[j] = sortedArray[minIndex];
					sortedArray[minIndex] = o;
					minValueY = o.getLocationY();
					minValueX = o.getLocationX();
				}
			}
		}
		ArrayList objects = new ArrayList();
		for (int i = 0; i < sortedArray.length; i++) {
			objects.add(sortedArray[i]);
		}
		String rowSpanStr = "";
		if(rowSpan>1) {
			rowSpanStr =" number-rows-spanned=\""+rowSpan+"\" ";
		}
		
		String padding = "";
		if (area.getBorderType() == 4)
			padding = " padding=\"1mm\" ";
		if (area.getBorderType() == 2)
			padding = " padding=\"1mm\" ";
		String cellAtt = getFree(objects,1);
	
		String s = indent + "        <fo:table-cell " + cellAtt + " " + padding + borderDef
				+ " "+rowSpanStr+" number-columns-spanned=\"" + colSpan	+ "\">\n";
		boolean doInLine = false;
		String celloutput ="";
		if(area.isFixedFields()) {
			celloutput +=indent+"<fo:block-container absolute-position=\"absolute\""+  ">\n";
		}
		for (int i = 0; i < objects.size(); i++) {
			BaseModel obj = (BaseModel) objects.get(i);
			if (obj instanceof LineFieldModel) {
				LineFieldModel line = (LineFieldModel) obj;
				if (line.isTableContents()) {
					doInLine = true;
				}
			}
		}
		// A table-contents line puts the whole cell into one justified block so its parts share a
		// line.
		if(doInLine){
			celloutput =indent+"        <fo:block text-align-last=\"justify\">";
		}
		BaseModel previousObject = null;
		double yPosition = rowStartPos;
		double currentLineHeightestObject =0;
		if(objects.size()==0) {
			celloutput+="<fo:block />";
		}
		boolean allConditonalFields= true;
		for (int i = 0; i < objects.size(); i++) {
			BaseModel obj = (BaseModel) objects.get(i);
			if(!(obj instanceof FieldModel)) allConditonalFields= false;
			if (area.isFixedFields()||obj instanceof FloatingTableModel||obj instanceof BoxFieldModel) {
				// don't set y position 
			}else {
				// A change of Y starts a new line, which is placed below the tallest object of the
				// line before, e.g. previous Y 10 with tallest height 5 gives yPosition 15.
				// Fixed-field areas, floating tables and boxes neither move nor count toward this
				// running height.
				if(previousObject!=null&&compareDouble(previousObject.getLocationY(),obj.getLocationY())!=0) {
					// new line: start below the tallest object of the previous line
					yPosition = previousObject.getLocationY()+currentLineHeightestObject;
					currentLineHeightestObject =obj.getHeight();
				}else {
					if(obj.getHeight()>currentLineHeightestObject)currentLineHeightestObject =obj.getHeight();
				}
			}
			if (obj instanceof FieldModel) {
				if(obj.isSkipFieldIfMissing()==false)allConditonalFields=false;
				celloutput += toFOPFlavours((FieldModel) obj, parentXPath, margin, width,yPosition,area,false,doInLine,indent);
			}
			if (obj instanceof ChartModel) {
				celloutput += toFOP((ChartModel) obj, parentXPath, margin, width,yPosition,area,false,indent);
			}
			if (obj instanceof BaseBarcodeComponent) {
				celloutput += toFOP((BaseBarcodeComponent) obj, parentXPath, margin, width,yPosition,false,indent);
			}
			if (obj instanceof BoxFieldModel) {
				// Boxes and floating tables in a non-fixed opaque area only raise a warning flag.
				// Nothing here ever resets it.
				if(area.isFixedFields()==false&&area.isBackOpaque()) {
					warningBoxInOpaqueArea=true;
				}
				celloutput += toFOP((BoxFieldModel) obj, margin, width,yPosition,indent,false);
			}
			if (obj instanceof FloatingTableModel) {
				if(area.isFixedFields()==false&&area.isBackOpaque()) {
					warningBoxInOpaqueArea=true;
				}
				celloutput += toFOP((FloatingTableModel) obj, margin, width,yPosition,indent,false);
			}
			if (obj instanceof LineFieldModel) {
				celloutput += toFOP((LineFieldModel) obj, parentXPath, margin, width,yPosition,area,false,doInLine,indent);
			}
			if (obj instanceof ComboFieldModel) {
				celloutput += toFOPFlavours((ComboFieldModel) obj, parentXPath, margin, width,yPosition,area,false,doInLine,indent);
			}
			if (obj instanceof LinkFieldModel) {
				celloutput += toFOP((LinkFieldModel) obj, parentXPath, margin, width,yPosition,area,false,indent);
			}
			if (obj instanceof MemoModel) {
				celloutput += toFOP((MemoModel) obj, parentXPath, margin, width,yPosition,area,false,indent);
			}
			if (obj instanceof FreeFieldModel) {
				celloutput += toFOP((FreeFieldModel) obj, parentXPath, margin, width,yPosition,area,false,indent);
			}
			if (obj instanceof CheckFieldModel) {
				celloutput += toFOPInputField((CheckFieldModel) obj, parentXPath, margin, width,yPosition,area,indent);
			}
			if (obj instanceof ButtonFieldModel) {
				celloutput += toFOPInputField((ButtonFieldModel) obj, parentXPath, margin, width,yPosition,area,indent);
			}
			if (obj instanceof ImageFieldModel) {
				celloutput += toFOP((ImageFieldModel) obj, parentXPath, margin, width,yPosition,area,false,indent);
			}
			
			previousObject= obj;

		}
		// A cell made only of skip-if-missing fields could produce no content at all, so it is
		// rejected. Any non-field object, or any field that is not skipped, clears the flag.
		if(objects.size()>0&&allConditonalFields==true) {
			throw new InvalidTableException("Possible empty output. Not all fields can be conditional (Skip missing elements). Check field \""+((BaseModel) objects.get(0)).getName()+"\"");
		}
		if(doInLine){
			
			celloutput +=indent+"        </fo:block>\n";
		}
		// An XSL-FO table-cell needs at least one block child, so an empty result still gets one.
		if(celloutput.length()==0) {
			celloutput =indent+"        <fo:block></fo:block>\n";
			
		}
		if(area.isFixedFields()) {
			celloutput +=indent+"        </fo:block-container>\n";
		}

		s += celloutput;
		s += "\n" + indent + "        </fo:table-cell>\n";

		return s;
	}


	private void incrementFormLevelCounter(){
	}
	/**
	 * Counts this area at the current level, appends its number to the prefix and resets field
	 * numbering one level down. For example, the second child of the first top area gets "1_2_".
	 * Both arrays hold 100 levels, so nesting must stay below 99.
	 */
	private void newLevelStart(){
		lastAreaId[currentLevel]++;
		currentLevelPrefix = currentLevelPrefix+""+ lastAreaId[currentLevel]+"_";
		currentLevel++;
		lastFieldId[currentLevel]= 0;
	}

	private void newLevelEnd(){
		currentLevel--;
	}

	private String generateAreaOutput(MasterModel master, AreaModel area,
			AreaModel parentArea, String parentAbsoluteXpath,String groupByStartParent,String indent) throws SuiteLicenseException, ApexException, InvalidTableException, LanguageLabelMissingException {
		// newLevelEnd only drops the level, so the prefix is restored by hand. Without this,
		// sibling areas would inherit this area's prefix.
		String previousLevelPrefix = currentLevelPrefix;
		newLevelStart();
		String out = indent;
		
		out += "\n<xsl:comment> START Area "+area.getName()+" </xsl:comment>\n";
		String absoluteXPath = getAbsoluteXPath(area.getXmlNode(),area.getXmlNodeType(), parentAbsoluteXpath);

		String pageBreak = "";
		// The header never gets a forced page break.
		if (area.isNewPage() && !area.equals(master.getHeaderArea())) {
			pageBreak = indent+"<fo:block break-before=\"page\"></fo:block>\n";
		}
		String tmpXPath = "";
		boolean addIf = area.getXmlNode().length() > 0;
		// A header in its own page sequence is not wrapped in an xsl:if.
		if (master.isNewPageSequenceForHeader() && area.equals(master.getHeaderArea())) {
			addIf = false;
		}
		if (addIf) {
			// get relative node in grouping situation
			tmpXPath = getRelativeXPath(area.getXmlNode(),area.getXmlNodeType(),
					parentAbsoluteXpath,null,false);
			out += indent +"<xsl:if test=\"" + tmpXPath+ "\" >\n";
		}
		out+=pageBreak;
		
		if (area.equals(master.getHeaderArea())) {
			out += generateReportHeaderContent(area, master, absoluteXPath,
					true,parentArea,parentAbsoluteXpath,indent);
		} else {
			out += generateAreaContent(area, master, absoluteXPath, true,
					parentArea,parentAbsoluteXpath,groupByStartParent,indent);
		}
	

		if (addIf) {
			out += indent +"</xsl:if>\n";
		}
		out +="\n"+indent+"<xsl:comment> END Area "+area.getName()+" </xsl:comment>\n";
		newLevelEnd();
		currentLevelPrefix =previousLevelPrefix;
		return out;
	}
	
	private String generateDependentAreas(MasterModel master, AreaModel area,
			AreaModel parentArea, String parentAbsoluteXpath, int parentCols, String groupByStartParent,String indent,boolean topLevel) throws SuiteLicenseException, ApexException, InvalidTableException, LanguageLabelMissingException {
		String out = "";
		String absoluteXPath = getAbsoluteXPath(area.getXmlNode(),
				area.getXmlNodeType(), parentAbsoluteXpath);
		ArrayList children = area.getChildren();
		// Top-level calls walk the master's children instead of the area's.
		if(topLevel) children =master.getChildren();
		for (int i = 0; i < children.size(); i++) {
			if (!(children.get(i) instanceof AreaModel))
				continue;
			AreaModel child = (AreaModel) children.get(i);
			// When grouping, each child is rebound to the parent's XML node. This changes the
			// model object itself.
			if(groupByStartParent.length()>0) {
				child.setXmlNode(area.getXmlNode());			
				child.setXmlNodeType(area.getXmlNodeType());			
			}	
			// Each child area gets its own row with a single cell spanning all parent columns.
			out += indent+"<fo:table-row>\n";
			out += indent+"<fo:table-cell number-columns-spanned=\""
					+ parentCols + "\">\n";
			out+= indent+"<fo:block>\n";
			out += generateAreaOutput(master, child, area, absoluteXPath,groupByStartParent,indent);
			out+= indent+"</fo:block>\n";
			out += indent+"</fo:table-cell>\n";
			out += indent+"</fo:table-row>\n";
		}
		return out;
	}


	protected String getRelativeXPath(String xpath, int type, String parentAbsoluteXPath, AreaModel area, boolean fieldMode) throws ApexException {
		String directParentXpath = "";
		if(area!=null&&fieldMode)directParentXpath = area.getXmlNode();
		// j4lext functions need a target server that supports them
		if(xpath.startsWith("j4lext")) {checkTargetServer("j4lext","j4lext: functions in XPath");}
		// Conditions are stripped so a parent path with predicates still matches as a plain
		// prefix.
		parentAbsoluteXPath = removeConditions(parentAbsoluteXPath);
		// Only type 0 paths are rewritten. Others are returned unchanged.
		if (type == 0) {
			// Example: "/a/b/c" under "/a/b" gives "c". A path equal to the parent gives ".".
			if (xpath.startsWith(parentAbsoluteXPath)) {
				String s =  xpath.substring(parentAbsoluteXPath.length());
				if (s.startsWith("/"))
					s = s.substring(1);
				if(s.equals("")&&xpath.length()>0) {
					return ".";
				}
				return s;
			}
			// Check if nodename appears in middle of xpath.
			int p = 0;
			if(!parentAbsoluteXPath.endsWith("/")) parentAbsoluteXPath+="/";
			p = xpath.indexOf(parentAbsoluteXPath,p);
			
			if(p==-1&&directParentXpath.length()>0) {
				// try if area xmlNode is valid
				if (xpath.startsWith(directParentXpath)) {
					String s =  xpath.substring(directParentXpath.length());
					if (s.startsWith("/"))
						s = s.substring(1);
					if(s.equals("")&&xpath.length()>0) {
						return ".";
					}
					return s;
				}
			}else {
				// Removes each inner occurrence of the parent path, e.g. "sum(/a/b/c)" under
				// "/a/b" gives "sum(c)". A path not containing the parent is returned as is.
				while(p>0)  {
					// remove parent path
					int endIndex = p+parentAbsoluteXPath.length();
					xpath = xpath.substring(0, p)+xpath.substring(endIndex);
					p = xpath.indexOf(parentAbsoluteXPath,endIndex);
				}
				return xpath;
				
			}
		}
		return xpath;
	}

	/**
	 * Paths starting with "/" are returned as they are, and the type is ignored. Otherwise the
	 * path is joined with exactly one slash, e.g. "/a" and "b" give "/a/b".
	 */
	private String getAbsoluteXPath(String xpath, int type,
			String parentAbsoluteXPath) {
		if (xpath.startsWith("/"))
			return xpath;
		if(!parentAbsoluteXPath.endsWith("/")) parentAbsoluteXPath+="/";
		return parentAbsoluteXPath + xpath;
	}

}
