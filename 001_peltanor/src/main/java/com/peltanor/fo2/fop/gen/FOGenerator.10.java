package com.peltanor.fo2.fop.gen;
import com.peltanor.fo2.fop.FOPUtil;
import com.peltanor.fo2.iforms.objects.ButtonObject;
import com.peltanor.fo2.iforms.objects.CheckBox;
import com.peltanor.fo2.iforms.objects.ComboBox;
import com.peltanor.fo2.iforms.objects.InputField;
import com.peltanor.fo2.model.AreaModel;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.ButtonFieldModel;
import com.peltanor.fo2.model.CheckFieldModel;
import com.peltanor.fo2.model.ComboFieldModel;
import com.peltanor.fo2.model.FieldModel;
import com.peltanor.fo2.model.LineFieldModel;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;

/**
 * Generates XSL-FO and can generate automatically the PDF using the 
 * Apache FOP.
 */
public class FOGenerator {

	int fieldCounter=0;
	/**
	 * One counter per nesting level, indexed by currentLevel, so currentLevel must stay below 100.
	 */
	int []lastFieldId = new int[100]; 
	int currentLevel =0;
	String currentLevelPrefix ="";
	/**
	 * These stay 0 until a page size is set. Form field sizes are divided by them, so with 0 the
	 * sizes become Infinity or NaN.
	 */
	double currentPageWidth=0,currentPageHeight=0;
	private boolean createPDFInDesigner=false;
	
	public boolean apexEncoding=false;

	private String toFOP(LineFieldModel line,  String parentAbsoluteXpath, double margin, double width,double rowStartPos,  AreaModel area,  boolean absolutePos, boolean doInLine, String indent ) {
		fieldCounter++;
		String s="";
		
		String containerFixedField ="";
		// With fixed fields the output is wrapped in an absolutely positioned container, which is
		// closed as the last step.
		if (area.isFixedFields()) {
			containerFixedField =indent+"     <fo:block-container  absolute-position=\"absolute\" >\n";
			s+= containerFixedField;
		}
		
		
		// Line
		String background ="";
		if (line.isBackOpaque()) {
			background="background-color=\""+FOPUtil.colorToFOP(line.getBackColor())+"\"";
		}
		
		String leaderLengthStr = line.getDirLen();
		// The leader length is URL-encoded only for output outside the designer.
		if (apexEncoding && !createPDFInDesigner) {
			leaderLengthStr = encodeURL(leaderLengthStr);
		}
		
		 
		
		 // Direction 1 rotates the line by -90 inside its own container. That container is closed
		 // after the block and before the fixed-field container, so the nesting is mirrored.
		 if (line.getLineDirection()==1) { // 90 degree
			 s+="	<fo:block-container reference-orientation=\"-90\">";
		 
		 }
		
		
		String type ="block";

		// In inline mode no block is opened and no leader-length is set, so the leader uses its
		// default length.
		if (!doInLine) {
			s+=indent+"      <fo:"+type+" ";
			// Margins are computed only in flow layout. With absolute positioning the block gets
			// no offsets.
			if (!absolutePos) {
				s+="margin-left=\""+roundDecs(noNeg(line.getLocationX()-margin))+"cm\" margin-right=\""+roundDecs(noNeg(width-(line.getLocationX()-margin) - line.getWidth()))+"cm\"  margin-top=\""+roundDecs(noNeg(line.getLocationY()-rowStartPos))+"cm\" "; 
			}		
			s+=">\n";
		}
		
		s+=indent+"      "+getIdComment(line)+"\n";
		s+="      <fo:leader leader-pattern=\"rule\" "+background+" "; 
		 s+=" color=\""+FOPUtil.colorToFOP(line.getLineColor())+"\" ";
		 s+=" rule-thickness=\""+FOPUtil.lineToThickness(line.getLineWidth())+"pt\" ";
		 s+=" rule-style=\""+FOPUtil.styleAreaToFOP(line.getLineStyle())+"\" ";
		 if (!doInLine) {
		 	s+=" leader-length=\""+leaderLengthStr+"\" ";
		 }
		
		 s+="/>";
		 
		 if (!doInLine) {
		 	s+=indent+"      </fo:"+type+">\n";
		 }
		 
		 if (line.getLineDirection()==1) { // 90 degree
			 s+="	</fo:block-container>";
		 
		 }
		 
		 if (containerFixedField.length()>0) {
				s+=indent+"      </fo:block-container>\n";
			}
		
				
		return s;
	}
	

	
	/**
	 * Create complex fields for FOP. 
	 * 
	 * - Default representation in forms.
	 * - Default behaviour in forms.
	 * - Set names and return the values in XML. 
	 * @param combo field
	 * @param parentAbsoluteXpath xpath
	 * @param margin margin
	 * @param width width
	 * @param area area
	 * @return code
	 * @throws ApexException error
	 * @throws LanguageLabelMissingException missing translation
	 * @throws SuiteLicenseException error
	 */
	private String toFOPInputField (ComboFieldModel combo, String parentAbsoluteXpath, double margin, double width,double rowStartPos,  AreaModel area  , String indent) throws SuiteLicenseException, ApexException, LanguageLabelMissingException {

		// The checks run before any markup is built, so nothing is produced when they throw.
		checkTargetServer("forms", "forms");
		checkSuiteLicense();		





		FontData fontData = new FontData("SansSerif",11,SWT.NORMAL);

		String border = "";
		String background = "";

		// Offsets are taken from the margin and the row start. Example: x=5, margin=1, width=19
		// and field width 4 give a left margin of 4cm and a right margin of 11cm. The text colour
		// is the area's background colour.
		String s =indent+"      "+ getIdComment(combo)+
				"\n"+indent+"      <fo:block "+border+" "+background+"  margin-left=\""+roundDecs(noNeg(combo.getMainFlavourModel().getLocationX()-margin))+"cm\" margin-right=\""+roundDecs(noNeg(width-(combo.getMainFlavourModel().getLocationX()-margin) - combo.getMainFlavourModel().getWidth()))+"cm\"  margin-top=\""+roundDecs(noNeg(combo.getMainFlavourModel().getLocationY()-rowStartPos))+"cm\" "+ FOPUtil.fontToFOP(fontData,"" , false) +" color=\""+FOPUtil.colorToFOP(area.getBackColor())+"\" "; 
		s+=  ">";

		String currentId = getFormFieldId();
		s+=getFormFieldIdText(currentId);

		s+=indent+"</fo:block>\n" ;


		// Geometry and name come from the main flavour model. Font, colours and border come from
		// the combo itself. Unlike the check box and button, no absolute container is added here,
		// even for fixed fields.
		ComboBox comboField = new ComboBox (currentId);
		comboField.setName(combo.getMainFlavourModel().getName());
		// The size is stored as a fraction of the page. Example: 2cm high on a 29.7cm page gives
		// about 0.067.
		comboField.setHeight(combo.getMainFlavourModel().getHeight()/currentPageHeight);
		comboField.setWidth(combo.getMainFlavourModel().getWidth()/currentPageWidth);
		comboField.setColor(combo.getFontColor());
		// Font
		comboField.setFont(combo.getFont());
		comboField.setTtfFont(combo.getTtfFont());
		if (combo.isBackOpaque()) comboField.setBackColor(combo.getBackColor());
		else  comboField.setBackColor(null);
		comboField.setIsborder(combo.isBorder());
		if (combo.isBorder()) {
			comboField.setBorderType(combo.getBorderType());
			comboField.setBorderStyle(combo.getBorderStyle());
			comboField.setBorderWidth(combo.getBorderWidth());
			comboField.setBorderColor(combo.getBorderColor());
		}
		else {
			// Without a border only the type and style are reset. Width and colour keep whatever
			// the object already has.
			comboField.setBorderType(0);
			comboField.setBorderStyle(0);
		}
		comboField.setMandatory(combo.isFormMandatory());
		// Alignment 0 and 1 are passed through. Any other value becomes 2.
		comboField.setAlign(2);
		if (combo.getAlign()==0)comboField.setAlign(0);
		if (combo.getAlign()==1)comboField.setAlign(1);

		comboField.setValues (combo.getKeys());




		/*
		 * Detects if the text will display other values. The XML is different
		 */
		String valueXML = getValueForFormField(combo,parentAbsoluteXpath,margin,width, rowStartPos, area, indent); 
		s +="\n"+indent+comboField.createXML(valueXML);

		return s;
	}
	
	
	/**
	 * Returns an XSLT expression, not a number. The count is produced when the stylesheet is run.
	 */
	private String formFielCounter() {
		return "generate-id()";
	}

	public String toFOPInputField (CheckFieldModel checkbox, String parentAbsoluteXpath, double margin, double width,double rowStartPos,  AreaModel area ,String indent) throws SuiteLicenseException, ApexException, LanguageLabelMissingException {

		checkTargetServer("forms", "forms");
		checkSuiteLicense();		

		FontData fontData = new FontData("SansSerif",11,SWT.NORMAL);

		String border = "";
		String background = "";

		String s = indent+"      "+ getIdComment(checkbox)+
				"\n"; 

		
		String containerFixedField ="";
		if (area.isFixedFields()) {
			containerFixedField =indent+"     <fo:block-container  absolute-position=\"absolute\" >\n";
			s+= containerFixedField;
		}
		
		
				
				s+=indent+"      <fo:block "+border+" "+background+"  margin-left=\""+roundDecs(noNeg(checkbox.getLocationX()-margin))+"cm\" margin-right=\""+roundDecs(noNeg(width-(checkbox.getLocationX()-margin) - checkbox.getWidth()))+"cm\"  margin-top=\""+roundDecs(noNeg(checkbox.getLocationY()-rowStartPos))+"cm\" "+ FOPUtil.fontToFOP(fontData,"" , false) +" color=\""+FOPUtil.colorToFOP(area.getBackColor())+"\" "; 
				s+=  ">";
		
				String currentId = getFormFieldId();
				s+=getFormFieldIdText(currentId);
				
				s+="</fo:block>\n";
				
				CheckBox checkField = new CheckBox(currentId);
				checkField.setName(checkbox.getName());
				checkField.setHeight(checkbox.getHeight()/currentPageHeight);
				checkField.setWidth(checkbox.getWidth()/currentPageWidth);
				if (checkbox.isBorder()) checkField.setBackColor(checkbox.getBackColor());
				else  checkField.setBackColor(null);
				checkField.setIsborder(checkbox.isBorder());
				if (checkbox.isBorder()) {
					checkField.setBorderType(checkbox.getBorderType());
					checkField.setBorderStyle(checkbox.getBorderStyle());
					checkField.setBorderWidth(checkbox.getBorderWidth());
					checkField.setBorderColor(checkbox.getBorderColor());
				}
				else {
					checkField.setBorderType(0);
					checkField.setBorderStyle(0);
				}

				
				
				
					/*
					 * Detects if the text will display other values. The XML is different
					 */
					String valueXML = getValueForFormField(checkbox,parentAbsoluteXpath,margin,width, rowStartPos, area, indent); 
					s +="\n"+indent+checkField.createXML(valueXML);

					
					if (containerFixedField.length()>0) {
						s+=indent+"      </fo:block-container>\n";
					}
					
					return s;
	}

	/**
	 * Create a button form field for FOP.
	 * @param btn button
	 * @param parentAbsoluteXpath path
	 * @param margin margin
	 * @param width width
	 * @param area area
	 * @return markup
	 * @throws ApexException apex
	 * @throws LanguageLabelMissingException missing translation
	 * @throws SuiteLicenseException license
	 */
	private String toFOPInputField (ButtonFieldModel btn, String parentAbsoluteXpath, double margin, double width,double rowStartPos,  AreaModel area  , String indent) throws SuiteLicenseException, ApexException, LanguageLabelMissingException {

		checkTargetServer("forms", "forms");
		checkSuiteLicense();		


		FontData fontData = new FontData("SansSerif",11,SWT.NORMAL);

		String border = "";
		String background = "";

		String s = indent+"      "+ getIdComment(btn)+
				"\n"; 

		String containerFixedField ="";
		if (area.isFixedFields()) {
			containerFixedField =indent+"     <fo:block-container  absolute-position=\"absolute\" >\n";
			s+= containerFixedField;
		}
		
		s+=indent+"      <fo:block "+border+" "+background+"  margin-left=\""+roundDecs(noNeg(btn.getLocationX()-margin))+"cm\" margin-right=\""+roundDecs(noNeg(width-(btn.getLocationX()-margin) - btn.getWidth()))+"cm\"  margin-top=\""+roundDecs(noNeg(btn.getLocationY()-rowStartPos))+"cm\" "+ FOPUtil.fontToFOP(fontData,"" , false) +" color=\""+FOPUtil.colorToFOP(area.getBackColor())+"\" "; 
		s+=  ">";
		
		String currentId = getFormFieldId();
		s+=getFormFieldIdText(currentId);
		
		s+="</fo:block>\n";
		
		ButtonObject btnField = new ButtonObject (currentId);
		btnField.setName(btn.getName());
		btnField.setHeight(btn.getHeight()/currentPageHeight);
		btnField.setWidth(btn.getWidth()/currentPageWidth);
		
		btnField.setBackColor(btn.getBackColor());
		btnField.setIsborder(btn.isBorder());
		if (btn.isBorder()) {
			btnField.setBorderType(btn.getBorderType());
			btnField.setBorderStyle(btn.getBorderStyle());
			btnField.setBorderWidth(btn.getBorderWidth());
			btnField.setBorderColor(btn.getBorderColor());
		}
		else {
			btnField.setBorderType(0);
			btnField.setBorderStyle(0);
		}
		// Action 0 means submit. Every other value means reset.
		if (btn.getButtonAction()==0) btnField.setAction("SubmitForm");
		else btnField.setAction("ResetForm");
		
		
		btnField.setSubmitURL(btn.getButtonURL());
		// Format 0 means HTML and 2 means PDF. Any other value, 1 included, means XML.
		if (btn.getButtonFormat()==0)btnField.setSubmitFormat("HTML");
		else if (btn.getButtonFormat()==2)btnField.setSubmitFormat("PDF");
		else btnField.setSubmitFormat("XML");
		
		btnField.setFont(btn.getFont());
		btnField.setTtfFont(btn.getTtfFont());
		btnField.setColor(btn.getFontColor());
		
		btnField.setCaption(getLanguageLabelLabel(btn));
		
		/*
		 * Detects if the text will display other values. The XML is different
		 */
		String valueXML = getValueForFormField(btn,parentAbsoluteXpath,margin,width, rowStartPos, area, indent); 
		s+="\n"+ indent+ btnField.createXML(valueXML);

		
		if (containerFixedField.length()>0) {
			s+=indent+"      </fo:block-container>\n";
		}
		
		return s;
	}
	
	private String getFormFieldId() {
		
		// Each call consumes one number from the counter of the current nesting level, so calling
		// it twice for one field gives two different ids. The generate-id() part is evaluated when
		// the stylesheet runs, which keeps ids distinct when the same template repeats for several
		// source nodes. Example: prefix "2_" and counter 7 give "@2_7_<xsl:value-of
		// select="generate-id()"/>@".
		return "@"+currentLevelPrefix+(lastFieldId[currentLevel]++)+"_<xsl:value-of select=\""+formFielCounter() +"\"/>@";
		
	}
	/**
	 * The id is written into the flow as inline text in a 1-point font. The same id is given to
	 * the form object, so the marker and the object can be matched.
	 */
	private String getFormFieldIdText(String id) {
		FontData fontData = new FontData("SansSerif",1,SWT.NONE);
		String s="<fo:inline "+FOPUtil.fontToFOP(fontData,"" , false) +">";	
		s+=id;
		s+="</fo:inline>";
		
		return s;
	}

	/**
	 * Create fields for FOP. 
	 * 
	 * - Default representation in forms.
	 * - Default behaviour in forms.
	 * - Set names and return the values in XML. 
	 * @param field field
	 * @param parentAbsoluteXpath xpath
	 * @param margin margin
	 * @param width width
	 * @param area area
	 * @return code
	 * @throws ApexException error
	 * @throws LanguageLabelMissingException missing translation
	 * @throws SuiteLicenseException error
	 */
	private String toFOPInputField (FieldModel field, String parentAbsoluteXpath, double margin, double width,double rowStartPos,  AreaModel area  , String indent) throws SuiteLicenseException, ApexException, LanguageLabelMissingException {

		checkTargetServer("forms", "forms");
		checkSuiteLicense();		





		FontData fontData = new FontData("SansSerif",11,SWT.NORMAL);

		String background = "";
		String border = "";

		String s =indent+"      "+ getIdComment(field)+
				"\n"+indent+"      <fo:block "+border+" "+background+" margin-left=\""+roundDecs(noNeg(field.getMainFlavourModel().getLocationX()-margin))+"cm\" margin-right=\""+roundDecs(noNeg(width-(field.getMainFlavourModel().getLocationX()-margin) - field.getMainFlavourModel().getWidth()))+"cm\"  margin-top=\""+roundDecs(noNeg(field.getMainFlavourModel().getLocationY()-rowStartPos))+"cm\" "+ FOPUtil.fontToFOP(fontData,"" , false) +" color=\""+FOPUtil.colorToFOP(area.getBackColor())+"\" "; 
		s+=  ">";

		String currentId = getFormFieldId();
		s+=getFormFieldIdText(currentId);
		
		s+="</fo:block>\n";
		
		// Geometry and name come from the main flavour model. Read-only, mandatory, hidden,
		// multiline and maximum length are copied straight from the field.
		InputField inputField = new InputField (currentId);
		inputField.setName(field.getMainFlavourModel().getName());
		inputField.setHeight(field.getMainFlavourModel().getHeight()/currentPageHeight);
		inputField.setWidth(field.getMainFlavourModel().getWidth()/currentPageWidth);
		inputField.setColor(field.getFontColor());
		// Font
		inputField.setFont(field.getFont());
		inputField.setTtfFont(field.getTtfFont());
		if (field.isBackOpaque()) inputField.setBackColor(field.getBackColor());
		else  inputField.setBackColor(null);
		inputField.setIsborder(field.isBorder());
		if (field.isBorder()) {
			inputField.setBorderType(field.getBorderType());
			inputField.setBorderStyle(field.getBorderStyle());
			inputField.setBorderWidth(field.getBorderWidth());
			inputField.setBorderColor(field.getBorderColor());
		}
		else {
			inputField.setBorderType(0);
			inputField.setBorderStyle(0);
		}
		inputField.setReadOnly(field.isFormReadOnly());
		inputField.setMandatory(field.isFormMandatory());
		inputField.setAlign(2);
		if (field.getAlign()==0)inputField.setAlign(0);
		if (field.getAlign()==1)inputField.setAlign(1);
		// Password
		inputField.setHidden(field.isFormIsHidden());
		inputField.setMultiline(field.isFormMultiline());
		inputField.setMaxlen(field.getFormMaxLen());

		/*
		 * Detects if the text will display other values. The XML is different
		 */
		String valueXML = getValueForFormField(field,parentAbsoluteXpath,margin,width, rowStartPos, area, indent); 
		s +="\n"+indent+inputField.createXML(valueXML);

		return s;
	}

	/**
	 * Get the value of a fo:form fields.
	 * @param field field model
	 * @param parentAbsoluteXpath path
	 * @param margin f
	 * @param width f
	 * @param area f
	 * @return XML
	 * @throws LanguageLabelMissingException language
	 * @throws ApexException error
	 */
	protected String getValueForFormField(BaseModel field, String parentAbsoluteXpath, double margin, double width,double rowStartPos,  AreaModel area, String indent) throws ApexException, LanguageLabelMissingException {
		String value ="";
		// A constant field, or one with an empty XPath, gets a literal value. A check box gives
		// "true" or "false", a FieldModel gives its label, and a model that is neither gets an
		// empty value.
		if (field.isConstant()||field.getXpath().length()==0) {
			if (field instanceof CheckFieldModel) {
				if (((CheckFieldModel) field).isInitialValue()) 
					value = "true";
				else
					value = "false";
			}
			if (field instanceof FieldModel) {
				value =getLanguageLabelLabel(field);
			}
		}
		else {
			String xml = getRelativeXPath(field.getXpath(), field.getXpathType(), parentAbsoluteXpath,area,true);
			// An empty relative XPath means the field has no own path below the area. This stops
			// generation.
			if (xml.equals("")) {
				throw new RuntimeException("XPath for "+field.getName()+" is empty or is the same as the XPath of the area");
			}
			// A template call is inserted as it is. Any other path is wrapped in xsl:value-of.
			if (isTemplateCall(xml)) {
				value =xml;
			}
			else {
				value = "<xsl:value-of select=\""+xml+"\"></xsl:value-of>";
			}
		}

		// The result is always wrapped in a value element, even when it is empty.
		return "<value>"+value+"</value>";		
	}

}
