/*
 * Imports a legacy report file into a new workspace project. execute asks the user for a file and
 * hands its stream to importLegacy, which parses it with RVReport and builds a ReportModel master
 * by master. copyArea recursively fills AreaModel trees from the legacy area panels and their
 * objects. The finished model is serialized into a new project and opened in an editor. Helper
 * methods convert AWT fonts and colours to SWT, legacy images to ImageDataModel, and legacy
 * alignment codes to the model's codes. Sub-areas are linked to their parent only by matching the
 * parent's name against each panel's super-area name.
 */
package com.peltanor.fo2.model.handler;

import com.peltanor.fo2.Util;
import com.peltanor.fo2.editors.CursorManager;
import com.peltanor.fo2.mime.MimeEncoder;
import com.peltanor.fo2.model.AreaModel;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.ButtonFieldModel;
import com.peltanor.fo2.model.ChartModel;
import com.peltanor.fo2.model.CheckFieldModel;
import com.peltanor.fo2.model.ColumnMarkerModel;
import com.peltanor.fo2.model.ComboFieldModel;
import com.peltanor.fo2.model.FieldModel;
import com.peltanor.fo2.model.FlavourFieldModel;
import com.peltanor.fo2.model.FreeFieldModel;
import com.peltanor.fo2.model.ImageDataModel;
import com.peltanor.fo2.model.ImageFieldModel;
import com.peltanor.fo2.model.KeyListDataModel;
import com.peltanor.fo2.model.LineFieldModel;
import com.peltanor.fo2.model.LinkFieldModel;
import com.peltanor.fo2.model.MasterModel;
import com.peltanor.fo2.model.ModelFactory;
import com.peltanor.fo2.model.ReportModel;
import com.peltanor.fo2.model.RowMarkerModel;
import com.peltanor.fo2.model.bc.BaseBarcodeComponent;
import com.peltanor.fo2.model.bc.azteccode.AztecCodeComponent;
import com.peltanor.fo2.model.bc.barcode1d.Barcode1DComponent;
import com.peltanor.fo2.model.bc.datamatrix.DatamatrixComponent;
import com.peltanor.fo2.model.bc.maxicode.MaxicodeComponent;
import com.peltanor.fo2.model.bc.pdf417.PDF417Component;
import com.peltanor.fo2.model.bc.qrcode.QRCodeComponent;
import com.peltanor.fo2.util.ResourceUtils;
import com.peltanor.legacy.xreport.KeyValueList;
import com.peltanor.legacy.xreport.RArea;
import com.peltanor.legacy.xreport.RCombo;
import com.peltanor.legacy.xreport.RField;
import com.peltanor.legacy.xreport.RImageFile;
import com.peltanor.legacy.xreport.RObject;
import com.peltanor.legacy.xreportdes.RVAreaPanel;
import com.peltanor.legacy.xreportdes.RVAztec;
import com.peltanor.legacy.xreportdes.RVBarcode1D;
import com.peltanor.legacy.xreportdes.RVBarcoding;
import com.peltanor.legacy.xreportdes.RVButton;
import com.peltanor.legacy.xreportdes.RVCheck;
import com.peltanor.legacy.xreportdes.RVCombo;
import com.peltanor.legacy.xreportdes.RVDatamatrix;
import com.peltanor.legacy.xreportdes.RVField;
import com.peltanor.legacy.xreportdes.RVFree;
import com.peltanor.legacy.xreportdes.RVGraph;
import com.peltanor.legacy.xreportdes.RVLine;
import com.peltanor.legacy.xreportdes.RVLink;
import com.peltanor.legacy.xreportdes.RVMaxicode;
import com.peltanor.legacy.xreportdes.RVObject;
import com.peltanor.legacy.xreportdes.RVPDF417;
import com.peltanor.legacy.xreportdes.RVPageBreak;
import com.peltanor.legacy.xreportdes.RVPicture;
import com.peltanor.legacy.xreportdes.RVQRCode;
import com.peltanor.legacy.xreportdes.RVReport;
import com.peltanor.legacy.xreportdes.RVReportMaster;

import java.awt.Font;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Vector;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

/**
 * Command handler with no fields, so each call works only on its arguments, the workspace and the
 * current display.
 */
public class ImportLegacyHandler extends AbstractHandler
{

	/**
	 * No-argument overload with an empty body; the workbench calls execute(ExecutionEvent) below,
	 * not this method.
	 */
	public void execute() 
	{
	}

	/**
	 * Builds SWT FontData from an AWT Font: the name comes from getFontName (the face name), the
	 * height from the point size, and italic and bold are OR-ed into the style, so a bold italic
	 * font yields SWT.BOLD | SWT.ITALIC.
	 */
	private FontData convertFont(Font font)
	{
		FontData fd = new FontData();
		fd.setName(font.getFontName());
		fd.setHeight(font.getSize());
		if (font.isItalic())
			fd.setStyle(fd.getStyle() | SWT.ITALIC);
		if (font.isBold())
			fd.setStyle(fd.getStyle() | SWT.BOLD);
		return fd;
	}
	
	/**
	 * Allocates a new SWT Color from the AWT colour's red, green and blue components, dropping
	 * alpha; Display.getCurrent() is null off the UI thread, so this must run on the SWT UI
	 * thread.
	 */
	private Color toSWTColor(java.awt.Color color)
	{
	    int r, g, b;
	    
	    r = color.getRed();
	    g = color.getGreen();
	    b = color.getBlue();


		return new Color(Display.getCurrent(), r,g,b);
	}

	/**
	 * Converts a legacy image reference, returning null when both the URL location and the base64
	 * text are empty; location is dereferenced first, so it must not be null.
	 */
	private ImageDataModel convertImage(RImageFile image)
	{
		String location=image.getUrlLocation();
		String base64=image.getBase64Image();
		String name=image.getName();
		String type=image.getImageType();
		if (location.equals("") && base64.equalsIgnoreCase(""))
			return null;
		
		ImageDataModel model=new ImageDataModel();
		model.setImageType(type);
		
		// The image bytes are decoded only when base64 text is present, so a file-only image keeps
		// just its name and path.
		if (base64!=null && base64.length()>0)
		{
		    model.setImageBytes(MimeEncoder.decodeB64(base64));
		}
		model.setImageFilename(name);
		// Cuts the file name off the location so the path holds only the folder, e.g.
		// "/img/logo.png" with name "logo.png" gives "/img/"; a location not ending in the name is
		// kept whole.
		if (location.endsWith(name))
			location=location.substring(0, location.length()-name.length());
		model.setImageFilepath(location);
		
		return model;
	}

	/**
	 * Copies one legacy panel into area: its own properties, grid markers, header area, each
	 * converted object with its flavours, then, if readSubareas is set, every sub-area whose super
	 * area is src, recursing through the same method. areas is the master's full panel list and is
	 * searched only for sub-areas; header and fixed areas pass false, and sub-areas pass true so
	 * nesting continues to any depth.
	 */
	public void copyArea(RVAreaPanel [] areas,RVAreaPanel src, AreaModel area, boolean readSubareas)
	{
		area.setBackColor(toSWTColor(src.getPropBack()));
		area.setBackOpaque(src.getPropBack_opaque());
		area.setImageData(this.convertImage(src.getPropBackgroundImage()));
		area.setBackVAlign (src.getPropBackgroundImageY());
		area.setBackHAlign (src.getPropBackgroundImageX());

		area.setBorderColor(toSWTColor(src.getPropFrame_Color()));
		
		// Legacy frame styles are one higher than the model's: legacy 2 becomes 1, and legacy 0
		// would become -1, which is clamped to 0, so legacy 0 and 1 both give style 0.
		area.setBorderStyle(src.getPropFrame_Style()-1);
		if (area.getBorderStyle()==-1)
			area.setBorderStyle(0);
		area.setBorderWidth((int)src.getPropFrame_Width());
		area.setBorderType(src.getPropFrame());
		
		area.setXmlGroupBy(src.getPropXML_Group_by());
		area.setXmlNode(src.getPropXML_node());

		// Only "Relative", in any case, gives a relative node type; any other text, including
		// empty, is absolute.
		if (src.getPropXML_node_type().equalsIgnoreCase("Relative"))
			area.setXmlNodeType(BaseModel.NODE_RELATIVE);
		else
			area.setXmlNodeType(BaseModel.NODE_ABSOLUTE);
		
		area.setXmlSort(src.getPropXML_Sort());
		area.setXmlSortType (src.getPropXML_Sort_type());
		area.setXmlSortOrder (src.getPropXML_Sort_dir());
		area.setKeepTogether(src.getPropKeep_together()); 
		area.setNewPage (src.getPropNew_Page());
		
		
		area.setName (src.getPropName());
		area.setShowColumns(src.getPropShow_columns_header());
		// Width comes from the report, not the legacy panel, so area must already belong to a
		// master that has a report; only the height is taken from the legacy panel.
		area.setWidth(area.getMaster().getReport().getWidth());
		area.setHeight(src.getPropHeight());
		
		
		// Each legacy grid column becomes a ColumnMarkerModel at its x position on the top edge; a
		// null array adds no markers.
		double [] columns=src.getPropColumnsGrid();
		if (columns!=null)
		{
			for (int i=0; i<columns.length; i++)
			{
				ColumnMarkerModel c=new ColumnMarkerModel();
				c.setLocationX(columns[i]);
				c.setLocationY(0);				
				area.addObject(c);
			}
		}
		
		// Row grid lines become RowMarkerModel objects at their y position on the left edge; a
		// null array adds none.
		double [] rows=src.getPropRowsGrid();
		if (rows!=null)
		{
			for (int i=0; i<rows.length;i++)
			{
				RowMarkerModel r=new RowMarkerModel();
				r.setLocationY(rows[i]);
				r.setLocationX(0);				
				area.addObject(r);
				
			}
		}

		
		// The header is copied only when both sides have one, and with readSubareas false so no
		// sub-areas are attached to it; its visibility follows the same show-columns-header flag
		// set on the area.
		if (src.getHeaderArea()!=null && area.getHeaderArea()!=null)
		{
			copyArea(areas,src.getHeaderArea(), area.getHeaderArea(),false);
			area.getHeaderArea().setVisible(src.getPropShow_columns_header());
		}
		
		// Each object is tested against every legacy class in turn rather than with else-if, so
		// the last matching branch decides the model; an object no branch converts leaves model
		// null and is skipped.
		Vector objs=src.getArea().getObjects();
		
		for (int i=0; i<objs.size(); i++)
		{
			RVObject object=(RVObject)objs.get(i);	
			BaseModel model=null;
			
			if (object instanceof RVField)
			{
				RVField field=(RVField)object;
				FieldModel fmodel=new FieldModel();
				
				fmodel.setValue(((RVField) object).getPropValue());
				fmodel.setFoAttributes(((RVField) object).getPropUserFOAttributes());
				fmodel.setPreserveLF(((RVField) object).getPropPreserveLineFeed());
				fmodel.setPreserveSpaces(((RVField) object).getPropPreserveSpaces());
				fmodel.setSubtotalRef(((RVField) object).getPropSubtotal_ref());
				fmodel.setSubtotalType(((RVField) object).getPropSubtotal_type());
				fmodel.setMultiple(((RVField) object).getPropMultiElement());
				fmodel.setRotation(((RVField) object).getPropRotation());
				fmodel.setAlign(this.convertAlign(((RVField) object).getPropAlign()));
				fmodel.setConstant(((RVField) object).getPropConstant());
				fmodel.setFormat(((RVField) object).getPropFormat());
				fmodel.setFormReadOnly(((RVField) object).getPropIsReadOnly());
				fmodel.setFormInputField(((RVField) object).getPropIsInputField());
				fmodel.setFormMandatory(((RVField) object).getPropIsMandatory());
				fmodel.setFormIsHidden(((RVField) object).getPropIsInputHidden());
				fmodel.setFormMaxLen(((RVField) object).getPropMaxLen());
				fmodel.setFormMultiline(((RVField) object).getPropMultiline());
				fmodel.setFont(convertFont(((RVField) object).getPropFont()));
				fmodel.setFontColor(toSWTColor(((RVField) object).getPropFont_Color()));
				fmodel.setUseForSubtotal(((RVField) object).getPropUse_for_subtotal());
				
				// The two legacy subtotal constants map to the running subtotal value and the
				// last-page subtotal value respectively.
				fmodel.setSubtotalValue(((RVField) object).getPropSubtotal_Cst1());
				fmodel.setSubtotalLastPageValue(((RVField) object).getPropSubtotal_Cst2());
			
				
				model=fmodel;
				

			}
			
			if (object instanceof RVCombo)
			{
				RVCombo legacy=(RVCombo)object;
				ComboFieldModel fmodel=new ComboFieldModel();  
				fmodel.setAlign(convertAlign(legacy.getPropAlign()));
				fmodel.setFont(convertFont(legacy.getPropFont()));
				fmodel.setFontColor(toSWTColor(legacy.getPropFont_Color()));
				fmodel.setFormMandatory(legacy.getPropIsMandatory());
				fmodel.setFormInputField(legacy.getPropIsInputField());
				fmodel.setFoAttributes(legacy.getPropUserFOAttributes());
				fmodel.setValue(legacy.getPropValue() );
				// Key/value pairs are copied in list index order into a new KeyListDataModel.
				KeyValueList list=legacy.getPropKeys_List();
				KeyListDataModel keys=new KeyListDataModel();
				for (int j=0; j<list.size(); j++)
				{
					String k=list.keyAt(j);
					String v=list.valueAt(j);
					keys.addKey(k, v);
				}
				fmodel.setKeys(keys);
				
				model=fmodel;
			}
			
			if (object instanceof RVAztec)
			{
				RVAztec legacy=(RVAztec)object;
				AztecCodeComponent fmodel=new AztecCodeComponent();  
				// The legacy Aztec configuration is used as the preferred symbol version.
				fmodel.setPreferredVersion(legacy.getPropConfiguration() );
				fmodel.setConfigurationType(legacy.getPropConfiguration_type());
				fmodel.setBinaryBase64(legacy.getPropBinary_base64());
				fmodel.setEncoding(legacy.getPropEncoding());
				fmodel.setErrorCorrectionLevel(legacy.getPropEC_level());
				fmodel.setModuleSize(legacy.getPropModule_size());
				fmodel.setMargin(legacy.getPropMargin());
				fmodel.setProcessTilde(legacy.getPropProcess_Tilde());
				fmodel.setImageScaleToFit(legacy.getPropScale_to_fit());
				model=fmodel;
			}
			
			if (object instanceof RVBarcode1D)
			{
				RVBarcode1D legacy=(RVBarcode1D)object;
				Barcode1DComponent fmodel=new Barcode1DComponent();
				fmodel.setAddText(legacy.getPropShow_Text());
				fmodel.setN(legacy.getPropBarcode_N());
				fmodel.setBarHeight(legacy.getPropBar_Height());
				fmodel.setWidth(legacy.getPropBarcode_X());
				fmodel.setChecksum(legacy.getPropChecksum());
				fmodel.setMargin(legacy.getPropLeft_Margin());
				fmodel.setFullSize(legacy.getPropScale_to_fit());
				
				// Legacy Code128 set 1 gives "B", 2 gives "C", and any other number, including 0,
				// leaves "A".
				fmodel.setCode128Set("A");
				if (legacy.getPropCode128_Set()==1)
					fmodel.setCode128Set("B");
				if (legacy.getPropCode128_Set()==2)
					fmodel.setCode128Set("C");

				fmodel.setRotation(legacy.getPropRotate());
				fmodel.setProcessTilde(legacy.getPropProcess_Tilde());

				fmodel.setBarType(legacy.getPropType());
				
				model=fmodel;
			}
			
			if (object instanceof RVButton)
			{
				RVButton legacy=(RVButton)object;
				ButtonFieldModel fmodel=new ButtonFieldModel();
				// Any action text containing "submit", in any case, gives a submit button;
				// everything else, including an empty string, gives reset.
				if (legacy.getPropAction().toLowerCase().indexOf("submit")>=0)
					fmodel.setButtonAction(BaseModel.BUTTON_ACTION_SUBMIT);
				else
					fmodel.setButtonAction(BaseModel.BUTTON_ACTION_RESET);
				fmodel.setButtonCaption(legacy.getPropCaption());
				// "html" is tested before "xml", so a format mentioning both becomes HTML; a
				// format containing neither becomes PDF.
				if (legacy.getPropSubmitFormat().toLowerCase().indexOf("html")>=0)
					fmodel.setButtonFormat(BaseModel.BUTTON_FORMAT_HTML);
				else if (legacy.getPropSubmitFormat().toLowerCase().indexOf("xml")>=0)
					fmodel.setButtonFormat(BaseModel.BUTTON_FORMAT_XML);
				else
					fmodel.setButtonFormat(BaseModel.BUTTON_FORMAT_PDF);
				fmodel.setButtonURL(legacy.getPropSubmitURL());
				fmodel.setFont(convertFont(legacy.getPropFont()));
				fmodel.setFontColor(toSWTColor(legacy.getPropFont_Color()));
				
				model=fmodel;
			}
			
			if (object instanceof RVCheck)
			{
				RVCheck legacy=(RVCheck)object;
				CheckFieldModel fmodel=new CheckFieldModel();
				fmodel.setValue(legacy.getPropValue());
				model=fmodel;
			}
			
			if (object instanceof RVDatamatrix)
			{
				RVDatamatrix legacy=(RVDatamatrix)object;
				DatamatrixComponent fmodel=new DatamatrixComponent();
				fmodel.setPreferredVersion(legacy.getPropFormat());
				fmodel.setBinaryBase64(legacy.getPropBinary_base64());
				fmodel.setEncoding(legacy.getPropEncoding());
				fmodel.setModuleSize(legacy.getPropModule_size());
				fmodel.setMargin(legacy.getPropMargin());
				fmodel.setProcessTilde(legacy.getPropProcess_Tilde());
				fmodel.setFullSize(legacy.getPropScale_to_fit());
				model=fmodel;
			}
			
			if (object instanceof RVFree)
			{
				RVFree legacy=(RVFree)object;
				FreeFieldModel fmodel=new FreeFieldModel();
				fmodel.setFreeLocation(legacy.getPropLocation());
				fmodel.setFreeXSLFO(legacy.getPropValue());
				model=fmodel;
			}
			
			
			if (object instanceof RVGraph)
			{
				RVGraph legacy=(RVGraph)object;
				ChartModel fmodel=new ChartModel();
				fmodel.setParam1(legacy.getProp1_Parameter());
				fmodel.setXpath1(legacy.getProp1_XPath());

				fmodel.setParam2(legacy.getProp2_Parameter());
				fmodel.setXpath2(legacy.getProp2_XPath());

				fmodel.setParam3(legacy.getProp3_Parameter());
				fmodel.setXpath3(legacy.getProp3_XPath());

				fmodel.setParam4(legacy.getProp4_Parameter());
				fmodel.setXpath4(legacy.getProp4_XPath());

				fmodel.setParam5(legacy.getProp5_Parameter());
				fmodel.setXpath5(legacy.getProp5_XPath());

				fmodel.setParam6(legacy.getProp6_Parameter());
				fmodel.setXpath6(legacy.getProp6_XPath());

				fmodel.setParam7(legacy.getProp7_Parameter());
				fmodel.setXpath7(legacy.getProp7_XPath());

				fmodel.setParam8(legacy.getProp8_Parameter());
				fmodel.setXpath8(legacy.getProp8_XPath());

				fmodel.setParam9(legacy.getProp9_Parameter());
				fmodel.setXpath9(legacy.getProp9_XPath());
				
				fmodel.setChartHeight(legacy.getPropChart_Height());
				fmodel.setChartWidth(legacy.getPropChart_Width());

				// The data file value is turned into its string form, so it must be non-null.
				fmodel.setDataFile(legacy.getPropData_File().toString());
				
				fmodel.setRebuild(legacy.getPropRebuild());
				fmodel.setScaleToFit(legacy.getPropScale_to_fit());
				
				model=fmodel;
			}
			
			if (object instanceof RVLine)
			{
				RVLine legacy=(RVLine)object;
				LineFieldModel fmodel=new LineFieldModel();

				fmodel.setLineWidth((int)legacy.getPropLine_Width() );
				fmodel.setLineStyle(legacy.getPropStyle() );
				fmodel.setLineDirection(legacy.getPropDirection() );
				fmodel.setDirLen(legacy.getPropLine_Length() );
				fmodel.setTableContents(legacy.getPropTable_Contents() );

				fmodel.setLineColor(toSWTColor(legacy.getPropColor()));
				model=fmodel;
			}
			
			if (object instanceof RVLink)
			{
				RVLink legacy=(RVLink)object;
				LinkFieldModel fmodel=new LinkFieldModel();
				fmodel.setAlign(convertAlign(legacy.getPropAlign()));
				fmodel.setFont(convertFont(legacy.getPropFont()));
				fmodel.setFontColor(toSWTColor(legacy.getPropFont_Color()));
				fmodel.setConstant(legacy.getPropConstant());
				fmodel.setFormInputField(legacy.getPropIsInputField());
				fmodel.setFormMandatory(legacy.getPropIsMandatory());
				fmodel.setLinkLabel(legacy.getPropLink_Label());
				fmodel.setValue(legacy.getPropValue());
				fmodel.setFoAttributes(legacy.getPropUserFOAttributes());
				model=fmodel;
			}
			
			if (object instanceof RVMaxicode)
			{
				RVMaxicode legacy=(RVMaxicode)object;
				MaxicodeComponent fmodel=new MaxicodeComponent();
				fmodel.setMode(legacy.getPropMode());
				fmodel.setBinaryBase64(legacy.getPropBinary_base64());
				model=fmodel;
			}
			
			
			// No model is built here, so page breaks are not carried into the imported area.
			if (object instanceof RVPageBreak)
			{
				RVPageBreak rvpb=(RVPageBreak)object;
				
				
			}
			
			if (object instanceof RVPDF417)
			{
				RVPDF417 legacy=(RVPDF417)object;
				PDF417Component fmodel=new PDF417Component();
				fmodel.setBarHeight(legacy.getPropBarcode_H());
				fmodel.setBarWidth(legacy.getPropBarcode_X());
				fmodel.setBinaryBase64(legacy.getPropBinary_base64());
				fmodel.setPDFColumns(legacy.getPropCols());
				fmodel.setPDFECLevel(legacy.getPropEC_level());
				fmodel.setEncoding(legacy.getPropEncoding());
				fmodel.setPDFMaxRows(legacy.getPropMax_rows());
				fmodel.setPDFRows(legacy.getPropRows());
				model=fmodel;
			}

			if (object instanceof RVPicture)
			{
				RVPicture legacy=(RVPicture)object;
				ImageFieldModel fmodel=new ImageFieldModel();

				fmodel.setAlign(convertAlign(legacy.getPropAlign()));
				
				fmodel.setImageData(convertImage(legacy.getPropImage()));
				fmodel.setImageType(legacy.getPropImageType());
				fmodel.setImageConstant(legacy.getPropReference());
				fmodel.setImageScaleToFit(legacy.getPropScale_to_fit());
				
				fmodel.setImageScaling(legacy.getPropScaling());
				
				// The local and server image URLs both receive the same location from the
				// converted image data.
				if (fmodel.getImageData()!=null)
					fmodel.setLocalImageURL(fmodel.getImageData().getUrlLocation());

				if (fmodel.getImageData()!=null) 
					fmodel.setServerImageURL(fmodel.getImageData().getUrlLocation());
				
				// The image is embedded in XSL-FO only when image data exists and its base64 text
				// is non-empty.
				if (fmodel.getImageData()!=null)
					fmodel.setLoadImageInXSLFO(fmodel.getImageData().getBase64Image().length()!=0);
				else
					fmodel.setLoadImageInXSLFO(false);
				fmodel.setFoAttributes(legacy.getPropUserFOAttributes());
				model=fmodel;
			}
			
			if (object instanceof RVQRCode)
			{
				RVQRCode legacy=(RVQRCode)object;
				QRCodeComponent fmodel=new QRCodeComponent();

				fmodel.setBinaryBase64(legacy.getPropBinary_base64());
				fmodel.setPreferredVersion(legacy.getPropConfiguration());
				fmodel.setEncoding(legacy.getPropEncoding());
				// Error correction defaults to 0; "M" gives 1, "L" gives 2, "Q" gives 3, and any
				// other level text stays 0.
				fmodel.setErrorCorrectionLevel(0);
				if (legacy.getPropEC_level().equalsIgnoreCase("M"))
				fmodel.setErrorCorrectionLevel(1);
				if (legacy.getPropEC_level().equalsIgnoreCase("L"))
				fmodel.setErrorCorrectionLevel(2);
				if (legacy.getPropEC_level().equalsIgnoreCase("Q"))
				fmodel.setErrorCorrectionLevel(3);
				fmodel.setMargin(legacy.getPropMargin());
				fmodel.setModuleSize(legacy.getPropModule_size());
				model=fmodel;
			}
			
			// For barcode models built from an RVBarcoding object, tilde processing and
			// scale-to-fit are read again from the shared getters, overwriting whatever the type
			// branch set for these two properties.
			if (model instanceof BaseBarcodeComponent)
				if (object instanceof RVBarcoding)
				{
					((BaseBarcodeComponent)model).setProcessTilde(((RVBarcoding)object).getPropProcess_Tilde());
					((BaseBarcodeComponent)model).setImageScaleToFit(((RVBarcoding)object).getPropScale_to_fit());
				}
			
			// Properties common to every converted object are applied after the type-specific
			// ones: name, background, position, XPath, size and border.
			if (model!=null)
			{
			   model.setName(object.getPropName());
				model.setBackColor(toSWTColor(object.getPropBackground()));
				model.setBackOpaque(object.getPropBackground_opaque());
				model.setLocationX(object.getPropX());
				model.setLocationY(object.getPropY());
				model.setXpath(object.getPropXPath());
				// Only an exact, case-insensitive match with RArea.XMLNODE_ABSOLUTE gives an
				// absolute XPath; any other text is relative.
				if (object.getPropXPath_type().equalsIgnoreCase(RArea.XMLNODE_ABSOLUTE))
				  model.setXpathType(BaseModel.XPATHTYPE_ABSOLUTE);
				else
					model.setXpathType(BaseModel.XPATHTYPE_RELATIVE);
				model.setWidth(object.getPropWidth());
				model.setHeight(object.getPropHeight());
	
				model.setBorder(object.getPropBorder());
				model.setBorderColor(toSWTColor(object.getPropBorder_Color()));
				model.setBorderWidth((int)object.getPropBorder_Width());
				// The border style is copied unchanged here, unlike the area frame style above,
				// which is shifted down by one.
				model.setBorderStyle(object.getPropBorder_Style());
				model.setBorderType(object.getPropBorder_Type());

				// For objects that allow flavours, the main model takes the flavour name and
				// condition, and each additional flavour on the underlying RObject becomes a child
				// flavour; children are built only for fields and combos, so extra flavours of
				// other object types are not imported.
				if (object.isAllowFlavours())
				{
					if (model instanceof FlavourFieldModel)
					{
						((FlavourFieldModel)model).setFlavourName(object.getPropBFlavourName());
						((FlavourFieldModel)model).setFlavourCondition(object.getPropFlavourCondition());
					}
					
					Vector flavours=object.robject.getFlavours();
					for (int j=0; j<flavours.size(); j++)
					{
						RObject flavour=(RObject)flavours.get(j);
						// The main flavour is skipped because its values were already copied to
						// model from the RVObject getters.
						if (!flavour.mainFlavour)
						{
							if (object instanceof RVField)
							{
								// The child comes from the parent's createChildFlavour and is
								// never passed to area.addObject; only the parent model is added
								// below.
								FieldModel fmodel=(FieldModel)((FlavourFieldModel)model).createChildFlavour();
								fmodel.setFlavourCondition(flavour.flavourCondition);
								fmodel.setFlavourName (flavour.flavourName);
								fmodel.setValue((String)flavour.getdefaultValue());

								fmodel.setFoAttributes(((RField)flavour).userFOAttributes);
								fmodel.setPreserveLF(((RField)flavour).preserveLineFeed);
								fmodel.setPreserveSpaces(((RField)flavour).preserveSpaces);
								fmodel.setSubtotalRef(((RField)flavour).subtotalRef);
								fmodel.setSubtotalType(((RField)flavour).subTotalType);
								fmodel.setMultiple(((RField)flavour).multielement);
								fmodel.setRotation(((RField)flavour).rotation);
								fmodel.setAlign(convertAlign(((RField)flavour).align));
								fmodel.setConstant(((RField)flavour).isConstant());
								fmodel.setFormat(((RField)flavour).format);
								fmodel.setFormReadOnly(((RField)flavour).isReadOnly);
								fmodel.setFormInputField(((RField)flavour).isInputField);
								fmodel.setFormMandatory(((RField)flavour).isMandatory);
								fmodel.setFormIsHidden(((RField)flavour).isHidden);
								fmodel.setFormMaxLen(((RField)flavour).maxLen);
								fmodel.setFormMultiline(((RField)flavour).multiLine);
								fmodel.setFont(convertFont(((RField)flavour).fontType));
								fmodel.setFontColor(toSWTColor(((RField)flavour).fontColor));
								fmodel.setUseForSubtotal(((RField)flavour).useForSubtotal);
								
								fmodel.setSubtotalValue(((RField)flavour).subtotalCst1);
								fmodel.setSubtotalLastPageValue(((RField)flavour).subtotalCst2);
								
		                        // Each child flavour takes its background, XPath and border from
		                        // its own RObject rather than from the parent; position and size
		                        // are not set on it.
		                        fmodel.setBackColor(toSWTColor(((RField)flavour).getBackColor()));
								fmodel.setBackOpaque(flavour.isBackColorOpaque());
								fmodel.setXpath(flavour.xPath);
								if (flavour.xPathType.equalsIgnoreCase(RArea.XMLNODE_ABSOLUTE))
								  fmodel.setXpathType(BaseModel.XPATHTYPE_ABSOLUTE);
								else
								  fmodel.setXpathType(BaseModel.XPATHTYPE_RELATIVE);
	
								fmodel.setBorder(flavour.isPaintBorder());
								fmodel.setBorderColor(toSWTColor(flavour.getBorder().getColor()));
								fmodel.setBorderWidth((int)flavour.getBorder().getWidth());
								fmodel.setBorderStyle(flavour.getBorder().getType());
								fmodel.setBorderType(flavour.getBorder().getBorderLayout());

								
								
							}
							else
								if (object instanceof RVCombo)
								{
									// Combo flavours follow the field pattern, reading align, font
									// and form flags from the RCombo fields and building their own
									// key list.
									ComboFieldModel fmodel=(ComboFieldModel)((FlavourFieldModel)model).createChildFlavour();
									
									fmodel.setFlavourCondition(flavour.flavourCondition);
									fmodel.setFlavourName(flavour.flavourName);
									fmodel.setAlign(convertAlign(((RCombo)flavour).align));
									fmodel.setFont(convertFont(((RCombo)flavour).FontType));
									fmodel.setFontColor(toSWTColor(((RCombo)flavour).FontColor));
									
									fmodel.setFormMandatory(((RCombo)flavour).isMandatory);
									fmodel.setFormInputField(((RCombo)flavour).isInputField);
									fmodel.setFoAttributes(((RCombo)flavour).userFOAttributes);
									fmodel.setValue((String)flavour.getdefaultValue() );
									
									fmodel.setBackColor(toSWTColor(flavour.getBackColor()));
								    fmodel.setBackOpaque(flavour.isBackColorOpaque());
									fmodel.setXpath(flavour.xPath);
									if (flavour.xPathType.equalsIgnoreCase(RArea.XMLNODE_ABSOLUTE))
									  fmodel.setXpathType(BaseModel.XPATHTYPE_ABSOLUTE);
									else
									  fmodel.setXpathType(BaseModel.XPATHTYPE_RELATIVE);
		
									fmodel.setBorder(flavour.isPaintBorder());
									fmodel.setBorderColor(toSWTColor(flavour.getBorder().getColor()));
									fmodel.setBorderWidth((int)flavour.getBorder().getWidth());
									fmodel.setBorderStyle(flavour.getBorder().getType());
									fmodel.setBorderType(flavour.getBorder().getBorderLayout());


									
									// The flavour's own key list replaces the parent's, copied
									// pair by pair in index order.
									KeyValueList list=((RCombo)flavour).list;
									KeyListDataModel keys=new KeyListDataModel();
									for (int k=0; k<list.size(); k++)
									{
										String key=list.keyAt(k);
										String value=list.valueAt(k);
										keys.addKey(key, value);
									}
									fmodel.setKeys(keys);
									
								}
						}
					}
						
				}
				// The model is added only after all its child flavours exist, so the area receives
				// a fully built object.
				area.addObject(model);
			}
		}

		// Each panel of legacy type 128 whose super area equals src's name becomes a new AreaModel
		// nested inside area. It is added before copyArea runs, so it is already attached to the
		// master when its width is read, and its footer, if any, is then renamed, e.g. "Detail"
		// gives "Detail footer".
		if ( readSubareas )
		{
			for (int j=0; j<areas.length; j++)
				{
					// 128 is the legacy sub area type
					if (areas[j].area.runtimeArea.getAreaType()==128)
					{
						if (areas[j].getPropSuper_area().equals(src.getPropName()))
						{
							RVAreaPanel a=areas[j];
							AreaModel newarea=ModelFactory.getAreaModel(area.getMaster());
							newarea.setSuperArea(src.getPropName());
							area.addObject(newarea);
							copyArea (areas,a, newarea,true);
							if (newarea.getFooterArea()!=null)
								newarea.getFooterArea().setName(newarea.getName()+" footer");
						}
					}
				}
		}

	}
	
	
	
	/**
	 * Imports in two stages: reading the chosen file into a model, then creating a project named
	 * after the file and writing the serialized model into it. Cancelling the dialog returns null
	 * with no side effects. Read and parse errors are caught by the outer catch; project errors
	 * are caught by the inner one, which returns Boolean false instead of null.
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException
	{ 		
		Shell shell = Util.getShell();

		try
		{
		
			FileDialog fd = new FileDialog(shell, SWT.OPEN);
		    fd.setText("Select legacy ("+ResourceUtils.REPORT_LEGACY_EXTENSION+") file");
		    // The dialog starts at a fixed folder and offers the legacy extension first, with all
		    // files as the second filter.
		    fd.setFilterPath("C:/");
		    String[] filterExt = { "*."+ResourceUtils.REPORT_LEGACY_EXTENSION, "*.*" };
		    fd.setFilterExtensions(filterExt);
		    String selected = fd.open();
		    if (selected==null)
		    	return null;
			File inputFile=new File (selected);

			InputStream is=new FileInputStream(inputFile);
			
			ReportModel model;
			// The input stream is closed in finally, so it is released even when importLegacy
			// throws.
			try
			{
				model=importLegacy(is);
			}
			finally
			{
				is.close();
			}
			
			try 
			{
				String projectName =inputFile.getName();
				// The suffix check ignores case, then the last four characters are cut; for a
				// four-character suffix such as ".abc" on "sales.abc", this leaves "sales".
				if (projectName.toUpperCase().endsWith("."+ResourceUtils.REPORT_LEGACY_EXTENSION.toUpperCase()))
					projectName =projectName.substring(0, projectName.length()-4);
				
				//Check whether the project exists
				IProject [] projects=ResourcesPlugin.getWorkspace().getRoot().getProjects();
				// Project names are compared ignoring case; a match shows an error box and returns
				// before anything is created.
				for (int i=0; i<projects.length; i++)
					if (projects[i].getName().equalsIgnoreCase(projectName))
					{
	                      MessageBox messageBox = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
	                      messageBox.setText("Import legacy report");
	                      messageBox.setMessage("Project with name "+projectName+ " already exists");
	                      messageBox.open();

						return null; //The project already exists
					}
				// The wait cursor is restored in the finally block even if project or file
				// creation fails.
				CursorManager cursor=new CursorManager(shell, Display.getDefault());
				try
				{
					cursor.setToWait();
					
					IProject  project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
					// The project must be created and opened before its folders and files can be
					// created.
					project.create(null);
					project.open(null);
				
					IFolder folder = project.getFolder(ResourceUtils.TEST_FOLDER);
					// Folders are created without force and as local resources.
					folder.create(false, true, null);
					IFolder folder2 = project.getFolder(ResourceUtils.SCHEMAS_FOLDER);
					folder2.create(false, true, null);
	
				    IFile newFile = project.getFile(projectName+"."+ResourceUtils.REPORT_EXTENSION);
					
					ByteArrayInputStream bais = null;
	
					// The model is serialized to memory first, and those bytes become the contents
					// of the new report file, created with force set.
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					ModelFactory.serializeModel(model, baos);
					bais = new ByteArrayInputStream(baos.toByteArray());
				
					newFile.create(bais, true, new NullProgressMonitor());
					
					IWorkbenchPage page=PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			
					// The editor is opened only when an active page exists; without one the
					// project is still created but no editor appears.
					if( null != newFile ) 
					{
						if( null != page )
						{
							IDE.openEditor( page, newFile, true );
						}
					}
				}
				finally
				{
				    cursor.setToDefault();
				}

			} catch (Exception e) 
			{
				e.printStackTrace();
				MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),"Error","Error creating project: "+e.getMessage());
				return false;
			}

		} catch (Exception e) 
	    {
	    	e.printStackTrace();
			MessageDialog.openError(shell,"Error","Error loading file: "+e.getMessage());
	    }
		
		return null;
	}
	
	
	
	/**
	 * Parses the legacy stream and builds a new ReportModel. Page size, margins, orientation and
	 * date format are copied first. Masters are then filled by index from the factory model's
	 * children, so the legacy report must have a master for each index, and each child is cast to
	 * MasterModel. For each master, the five fixed areas are copied, the factory's first child is
	 * removed, and top-level sub-areas are added.
	 */
	public ReportModel importLegacy(InputStream is)
	{
		RVReport legacy=new RVReport();
		legacy.importFromStream(is);
		
		ReportModel model=ModelFactory.getReportModel();
		
		model.setDateFormat(legacy.getPropDate_Format());
		model.setName(legacy.getPropName());
		model.setHeight(legacy.getPropHeight());
		model.setWidth(legacy.getPropWidth());
		model.setMarginBottom(legacy.getPropMargin_Bottom());
		model.setMarginLeft(legacy.getPropMargin_Left());
		model.setMarginRight(legacy.getPropMargin_Right());
		model.setMarginTop(legacy.getPropMargin_Top());
		model.setOrientation(legacy.getPropOrientation());
		
		for (int i=0; i<model.getChildren().size(); i++)
		{
			MasterModel master=(MasterModel)model.getChildren().get(i);
			RVReportMaster legacyMaster=legacy.getMaster(i);
			// The legacy master is made current before its panels are read.
			legacy.setCurrentMaster(i);
			
			master.setMasterActive(legacyMaster.isActive());
			master.setName(legacyMaster.getName());

			RVAreaPanel [] areas=legacyMaster.getAreas();
			
			// Fixed areas are copied with readSubareas false, so sub-areas are attached only
			// through the loop below.
			copyArea (areas,legacyMaster.gethdrArea(), master.getHeaderArea(), false);
			copyArea (areas,legacyMaster.gethdrPageArea(), master.getPageHeaderArea(), false);
			copyArea (areas,legacyMaster.getfooterArea(), master.getFooterArea(), false);
			copyArea (areas,legacyMaster.getfooterPageArea(), master.getPageFooterArea(), false);
			copyArea (areas,legacyMaster.getbackArea(), master.getBackArea(), false);

			// Remove original area and add ones coming from legacy file
			master.getChildren().remove(0);
			

			// Only sub-areas whose super area is the legacy header area's name are attached
			// directly to the master; deeper levels are reached through copyArea's recursion.
			for (int j=0; j<areas.length; j++)
			{
				// Add subareas depending on their super area
				if (areas[j].area.runtimeArea.getAreaType()==128)
				{
					if (areas[j].getPropSuper_area().equals(legacyMaster.gethdrArea().getPropName()))
					{
						RVAreaPanel a=areas[j];
						AreaModel area=ModelFactory.getAreaModel(master);
						master.addObject(area);
						copyArea (areas,a, area,true);
						if (area.getFooterArea()!=null)
							area.getFooterArea().setName(area.getName()+" footer");
					}
				}
			}

		}
		
		// Clears the local reference to the parsed legacy report before returning.
		legacy=null;
		
		return model;

	}
	
	/**
	 * Swaps the first three codes, 0 to 2, 1 to 0 and 2 to 1, and returns any other value
	 * unchanged, so 3 stays 3.
	 */
	public int convertAlign(int i)
	{
		// Maps legacy alignment codes to the model's codes
		if (i==0)
			return 2;
		if (i==1)
			return 0;
		if (i==2)
			return 1;
		return i;
	}


}
