/*
 * Holds report-level settings (page margins, orientation and size, PDF metadata and protection
 * flags, mail options, five language keys, number formatting and XPath variables) together with
 * the list of master pages and the XML test cases, and is bound to XML as the report root element.
 * Many setters record the old value, assign the new one, then call firePropertyChange with a named
 * key so listeners get both values; the rest change their field without any event. Orientation and
 * width changes are pushed down to the masters in children, so that list must hold only
 * MasterModel objects. Each instance builds its own ReportAdapter, which getAdapter hands out.
 */
package com.peltanor.fo2.model;

import com.peltanor.fo2.model.adapters.ReportAdapter;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * A Report with all its attributes and children 
 */

@XmlRootElement(name="report")
 public class ReportModel extends BaseModel 
 {
	
	/**
	 * Master pages of the report, in insertion order; setOrientation and setWidth cast each entry
	 * to MasterModel, so any other type here throws ClassCastException. The field is transient and
	 * reaches XML through the annotated getChildren, under a Masters wrapper with one Master
	 * element per entry.
	 */
	private transient ArrayList children=new ArrayList();

	// All attributes of the report
	String reportName="";
	String baseTemplateFile="";
	/**
	 * Each margin starts at 2.0; its setter notifies listeners under Report.MarginTop,
	 * Report.MarginBottom, Report.MarginLeft or Report.MarginRight.
	 */
	double marginTop=2.0;
	double marginBottom=2.0;
	double marginLeft=2.0;
	double marginRight=2.0;
	int orientation=0;
	/**
	 * Row index into the standardSizes table, read by getWidthForPageSize and
	 * getHeightForPageSize.
	 */
	int pageSize=0;
	String dateFormat="";
	String userFunctionsClass="";
	String schemaRootNode="";
	String schemaFileName="";
	String testFileName="";
	/**
	 * Holds TestXMLFileModel entries; removeTestCase matches them by id, updateTestCaseByName and
	 * isXmlTestCase by name, all ignoring case.
	 */
	ArrayList xmlTestCases=new ArrayList();
	String initCode="";
	String documentation="";
	boolean excel=false;
	boolean sign=false;
	boolean mail=false;
	String mailSubject="";
	String mailBody="";
	String mailReplyTo="";
	String mailTo="";
	String mailFileName="";
	
	/**
	 * Keys for language slots 1 to 5, chosen by activeLanguage in getActiveLanguageKey.
	 */
	String lang1key="DE";
	String lang2key="ES";
	String lang3key="FR";
	String lang4key="IT";
	String lang5key="NL";
	
	boolean decOverrideDefault=false;
	/**
	 * setDecimalSep, setGroupSep and setMinusSign cut their input to its first character before
	 * storing it.
	 */
	String decimalSep=".";
	String groupSep=",";
	String infintyText="Infinity";
	String NaNText="NaN";
	String minusSign="-";
	
	
	/**
	 * 0 selects no slot, so getActiveLanguageKey returns an empty string until this is set to a
	 * value from 1 to 5.
	 */
	int activeLanguage=0;
	
	String xpathVar1="";
	String xpathVar2="";
	String xpathVar3="";
	String xpathVar4="";
	String xpathVar5="";
	
	String userPsw="";
	String ownerPsw="";
	boolean protect=false;
	boolean protectPrint=false;
	boolean protectCopy=false;
	boolean flatForm=true;
	boolean addFileToPDF=false;
	String fileName="";
	String metaTitle="";
	String metaAuthor="";
	String metaDesc="";
	String metaKeyWords="";
	
	String metaApplication="";
	String pdf_a_mode="";
	String pdf_x_mode="";
	
	/**
	 * Changed only through its setter; nothing in this class increments it.
	 */
	int createdMasterCounter=0;

	
	public int getCreatedMasterCounter() {
		return createdMasterCounter;
	}
	public void setCreatedMasterCounter(int createdMasterCounter) {
		this.createdMasterCounter = createdMasterCounter;
	}
	public String getMetaApplication() {
		return metaApplication;
	}
	public void setMetaApplication(String metaApplication) {
		this.metaApplication = metaApplication;
	}
	public String getPdf_a_mode() {
		return pdf_a_mode;
	}
	public void setPdf_a_mode(String pdf_a_mode) {
		this.pdf_a_mode = pdf_a_mode;
	}
	public String getPdf_x_mode() {
		return pdf_x_mode;
	}
	public void setPdf_x_mode(String pdf_x_mode) {
		this.pdf_x_mode = pdf_x_mode;
	}
	public boolean isAddFileToPDF() {
		return addFileToPDF;
	}
	public void setAddFileToPDF(boolean addFileToPDF) {
		this.addFileToPDF = addFileToPDF;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getMetaTitle() {
		return metaTitle;
	}
	public void setMetaTitle(String metaTitle) {
		this.metaTitle = metaTitle;
	}
	public String getMetaAuthor() {
		return metaAuthor;
	}
	public void setMetaAuthor(String metaAuthor) {
		this.metaAuthor = metaAuthor;
	}
	public String getMetaDesc() {
		return metaDesc;
	}
	public void setMetaDesc(String metaDesc) {
		this.metaDesc = metaDesc;
	}
	public String getMetaKeyWords() {
		return metaKeyWords;
	}
	public void setMetaKeyWords(String metaKeyWords) {
		this.metaKeyWords = metaKeyWords;
	}
	
	/**
	 * Excluded from XML binding, like currentMaster, so neither the adapter nor the selected
	 * master is written out.
	 */
	@XmlTransient
	ReportAdapter adapter=null;
	
	@XmlTransient
	private MasterModel currentMaster;
	

	/**
	 * Constructor
	 */
	public ReportModel() 
	{
		// The adapter is bound to this instance at construction, so it exists before any setter
		// runs.
		adapter=new ReportAdapter(this);
	}

	@XmlElementWrapper(name="Masters")
	@XmlElement(name="Master")
	/**
	 * @return ArrayList with the Masters
	 */
	public ArrayList getChildren()
	{
		// Returns the list itself, so changes made through it bypass addObject and removeObject
		// and fire no event.
		return children;
	}
	
	
	/**
	 * @param list of masters to include
	 */
	public void setChildren(ArrayList children)
	{
		// Replaces the whole list without firing an event.
		this.children=children;
	}
	
	
	/**
	 * Get adapter
	 */
	public Object getAdapter(Class adapterType) 
	{
		// adapterType is ignored; the same adapter comes back for any requested type.
		return adapter;
	}

	/**
	 * Add model
	 */
	public void addObject(BaseModel o)
	{
		// The model is added before the event fires, so listeners of Report.ChildAdded already
		// find it in children; the old value is always null.
		children.add(o);
		this.firePropertyChange("Report.ChildAdded", null, o);		
	}

	/**
	 * Remove model
	 */
	public void removeObject(BaseModel o)
	{
		// remove drops only the first equal entry and its result is not checked, so
		// Report.ChildRemoved fires even when o was not in the list.
		children.remove(o);
		this.firePropertyChange("Report.ChildRemoved", null, o);		
	}
	
	
	/**
	 * Returns the name of the Report
	 */
	public String toString()
	{
		// Uses getName() rather than the reportName field, so the text shown can differ from
		// reportName.
		return getName();
	}
	
	public String getReportName() {
		return reportName;
	}
	public double getMarginTop() {
		return marginTop;
	}
	public double getMarginBottom() {
		return marginBottom;
	}
	public double getMarginLeft() {
		return marginLeft;
	}
	public double getMarginRight() {
		return marginRight;
	}
	public int getOrientation() {
		return orientation;
	}
	public int getPageSize() {
		return pageSize;
	}
	public String getDateFormat() {
		return dateFormat;
	}
	public String getUserFunctionsClass() {
		return userFunctionsClass;
	}
	public void setReportName(String reportName) {
		this.reportName = reportName;
	}
	public void setMarginTop(double marginTop) 
	{
		// The old value is captured before assignment so the event carries both; the other
		// notifying setters below follow the same order.
		double old=this.marginTop;
		this.marginTop = marginTop;
		this.firePropertyChange("Report.MarginTop", old, this.marginTop);
	}
	public void setMarginBottom(double marginBottom) 
	{
		double old=this.marginBottom;
		this.marginBottom = marginBottom;
		this.firePropertyChange("Report.MarginBottom", old, this.marginBottom);
	}
	public void setMarginLeft(double marginLeft) 
	{
		double old=this.marginLeft;
		this.marginLeft = marginLeft;
		this.firePropertyChange("Report.MarginLeft", old, this.marginLeft);
	}
	public void setMarginRight(double marginRight) 
	{
		double old=this.marginRight;
		this.marginRight = marginRight;
		this.firePropertyChange("Report.MarginRight", old, this.marginRight);	
	}
	public void setOrientation(int orientation) 
	{
		int old=this.orientation;
		this.orientation = orientation;
		// Every master gets the new orientation before Report.Orientation fires, so listeners see
		// masters that already match the report.
		for (int i=0;i<children.size();i++)
			((MasterModel)children.get(i)).setRuntimeOrientation(orientation);
		this.firePropertyChange("Report.Orientation", old, orientation);
	}
	/**
	 * Unlike the margin setters, pageSize, dateFormat and userFunctionsClass change without an
	 * event.
	 */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}
	public void setUserFunctionsClass(String userFunctionsClass) {
		this.userFunctionsClass = userFunctionsClass;
	}
	public String getSchemaFileName() {
		return schemaFileName;
	}
	public String getTestFileName() {
		return testFileName;
	}
	public void setSchemaFileName(String schemaFileName) {
		this.schemaFileName = schemaFileName;
	}
	public void setTestFileName(String testFileName) {
		this.testFileName = testFileName;
	}
	
	/**
	 * Marked transient for XML, so the selected master is not saved with the report.
	 */
	@XmlTransient
	public MasterModel getCurrentMaster() {
		return currentMaster;
	}
	public void setCurrentMaster(MasterModel currentMaster) 
	{
		Object old=this.currentMaster;
		this.currentMaster = currentMaster;
		this.firePropertyChange("Report.CurrentMaster", old, currentMaster);
	}
	
	/**
	 * Determines width for a page size.
	 * @return
	 */
	public double getWidthForPageSize()
	{
		// Only the upper bound is checked: with a table of four rows, pageSize 3 reads row 3 and
		// pageSize 4 returns 0 instead of an index error. Column 0 holds the width.
		if (pageSize>=standardSizes.length)
			return 0;
		return standardSizes[pageSize][0];		
	}

	/**
	 * Determines heght for a page size.
	 * @return
	 */
	public double getHeightForPageSize()
	{
		if (pageSize>=standardSizes.length)
			return 0;
		// Column 1 of the same row holds the height.
		return standardSizes[pageSize][1];		
	}
	
	/**
	 * Sets the width of the report and of every master without its own format
	 */
	public void setWidth(double width)
	{
		// Masters whose isDiffFormat is true keep their own width; the others take the new one,
		// and then the report's width is set through the inherited setWidth. With two masters, one
		// of them flagged, setWidth(21.0) changes only the unflagged master and the report.
		for (int i=0;i<children.size();i++)
			if (!((MasterModel)(children.get(i))).isDiffFormat()) ((MasterModel)children.get(i)).setWidth(width);
		super.setWidth(width);
	}
	
	public String getId()
	{
		// Exposes the inherited id field directly.
		return id;
	}
	
	public void setId(String id)
	{
		this.id=id;
	}

	public ArrayList getXmlTestCases() {
		return xmlTestCases;
	}
	public void setXmlTestCases(ArrayList xmlTestCases) {
		this.xmlTestCases = xmlTestCases;
	}
	public void removeTestCase(String id)
	{
		// The loop stops after the first match because removing shifts later entries down; only
		// one entry goes even if several ids match ignoring case.
		for (int i=0;i<xmlTestCases.size();i++)
		{
			TestXMLFileModel test=((TestXMLFileModel)xmlTestCases.get(i));
			if (test.getId().equalsIgnoreCase(id))
			{
				xmlTestCases.remove(i);
				break;
			}
		}
	}
	
	public void updateTestCaseByName(TestXMLFileModel inputTest)
	{
		for (int i=0;i<xmlTestCases.size();i++)
		{
			TestXMLFileModel test=((TestXMLFileModel)xmlTestCases.get(i));
			// A case-insensitive name match removes the old entry and appends inputTest at the
			// end, so order changes: for tests a, b, c, updating with B gives a, c, B. Without a
			// match, inputTest is just appended.
			if (test.getName().equalsIgnoreCase(inputTest.getName()))
			{
				xmlTestCases.remove(i);
				xmlTestCases.add(inputTest);
				return;
			}
		}
		xmlTestCases.add(inputTest);
	}
	
	public boolean isXmlTestCase(String file)
	{
		for (int i=0;i<xmlTestCases.size();i++)
		{
			TestXMLFileModel test=((TestXMLFileModel)xmlTestCases.get(i));
			// Returns true at the first name equal to file ignoring case; an empty list gives
			// false.
			if (test.getName().equalsIgnoreCase(file))	return true;
		}
		return false;
	}
	
	public String getSchemaRootNode() {
		return schemaRootNode;
	}
	public void setSchemaRootNode(String schemaRootNode) {
		this.schemaRootNode = schemaRootNode;
	}

	public String getInitCode() {
		return initCode;
	}
	
	public void setInitCode(String initCode) 
	{
		Object old=this.initCode;
		this.initCode = initCode;
		this.firePropertyChange("Report.InitCode",old, this.initCode);		
	}

	public String getDocumentation() {
		return documentation;
	}
	
	public void setDocumentation(String documentation) 
	{
		Object old=this.documentation;
		this.documentation = documentation;
		this.firePropertyChange("Report.Documentation", old, this.documentation);
	}

	public String getBaseTemplateFile() {
		return baseTemplateFile;
	}

	public void setBaseTemplateFile(String baseTemplateFile) {
		Object old=this.baseTemplateFile;
		this.baseTemplateFile = baseTemplateFile;
		// Fires under the key "Base template", without the Report. prefix, so listeners must match
		// that exact string.
		this.firePropertyChange("Base template", old, this.baseTemplateFile);
	}

	public boolean isSign() {
		return sign;
	}

	public boolean isMail() {
		return mail;
	}

	public String getMailSubject() {
		return mailSubject;
	}

	public String getMailBody() {
		return mailBody;
	}

	public String getMailReplyTo() {
		return mailReplyTo;
	}

	public String getMailTo() {
		return mailTo;
	}

	
	
	
	
	
	public void setXpathVar1(String xpathVar1) {
		Object old=this.xpathVar1;
		this.xpathVar1 = xpathVar1;
		// The XPath variable setters fire under Object.XPathVar1 to Object.XPathVar5, not under a
		// Report. key.
		this.firePropertyChange("Object.XPathVar1", old, this.xpathVar1);		
	}
	public void setXpathVar2(String xpathVar2) {
		Object old=this.xpathVar2;
		this.xpathVar2 = xpathVar2;
		this.firePropertyChange("Object.XPathVar2", old, this.xpathVar2);
	}
	public void setXpathVar3(String xpathVar3) {
		Object old=this.xpathVar3;
		this.xpathVar3 = xpathVar3;
		this.firePropertyChange("Object.XPathVar3", old, this.xpathVar3);		
	}
	public void setXpathVar4(String xpathVar4) {
		Object old=this.xpathVar4;
		this.xpathVar4 = xpathVar4;
		this.firePropertyChange("Object.XPathVar4", old, this.xpathVar4);
	}
	public void setXpathVar5(String xpathVar5) {
		Object old=this.xpathVar5;
		this.xpathVar5 = xpathVar5;
		this.firePropertyChange("Object.XPathVar5", old, this.xpathVar5);
	}
	public void setSign(boolean sign) {
		// The sign and mail setters assign without any event.
		this.sign = sign;
	}
	public void setMail(boolean mail) {
		this.mail = mail;
	}
	public void setMailSubject(String mailSubject) {
		this.mailSubject = mailSubject;
	}
	public void setMailBody(String mailBody) {
		this.mailBody = mailBody;
	}
	public void setMailReplyTo(String mailReplyTo) {
		this.mailReplyTo = mailReplyTo;
	}
	public void setMailTo(String mailTo) {
		this.mailTo = mailTo;
	}
	

	public String getMailFileName() {
		return mailFileName;
	}
	public void setMailFileName(String mailFileName) {
		this.mailFileName = mailFileName;
	}
	public String getXpathVar1() {
		return xpathVar1;
	}
	public String getXpathVar2() {
		return xpathVar2;
	}
	public String getXpathVar3() {
		return xpathVar3;
	}
	public String getXpathVar4() {
		return xpathVar4;
	}
	public String getXpathVar5() {
		return xpathVar5;
	}
	
	
	/**
	 * @return field containing PDF user password
	 */
	public String getUserPsw() {
		return userPsw;
	}
	/**
	 * @param set PDF user password
	 */
	public void setUserPsw(String userPsw) {
		Object old=this.userPsw;
		this.userPsw = userPsw;
		// Listeners receive the old and new password as the event values.
		this.firePropertyChange("Report.EncryptUserPsw", old, this.userPsw);
	}
	/**
	 * 
	 * @return PDF owner password
	 */
	public String getOwnerPsw() {
		return ownerPsw;
	}
	/**
	 * 
	 * @param Set PDF owner password
	 */
	public void setOwnerPsw(String ownerPsw) {
		Object old=this.ownerPsw;
		this.ownerPsw = ownerPsw;
		this.firePropertyChange("Report.EncryptOwnerPsw", old, this.ownerPsw);
	}
	public boolean isProtect() {
		return protect;
	}
	public void setProtect(boolean protect) {
		// The boolean is boxed into old so both values can travel in the event.
		Object old=this.protect;
		this.protect = protect;
		this.firePropertyChange("Report.Encrypt", old, this.protect);		
	}
	public boolean isProtectPrint() {
		return protectPrint;
	}
	public void setProtectPrint(boolean protectPrint) {
		Object old=this.protectPrint;
		this.protectPrint = protectPrint;
		this.firePropertyChange("Report.EncryptPrint", old, this.protectPrint);	
	}
	public boolean isProtectCopy() {
		return protectCopy;
	}
	public void setProtectCopy(boolean protectCopy) {
		Object old=this.protectCopy;
		this.protectCopy = protectCopy;
		this.firePropertyChange("Report.EncryptCopy", old, this.protectCopy);		
	}
	
	
	/**
	 * Execl download is enabled
	 */
	public boolean isExcel() {
		return excel;
	}
	/**
	 * Enable excel download
	 */
	public void setExcel(boolean excel) {
		// The excel and flatForm flags change without any event.
		this.excel = excel;
	}
	
	/**
	 * Check whether an AcroForm is generated or a flat form instead
	 */
	public boolean isFlatForm() {
		return flatForm;
	}
	
	/**
	 * Set whether an AcroForm is generated or a flat form instead
	 */
	public void setFlatForm(boolean flat) {
		flatForm = flat;
	}
	
	public String getLang1key() {
		return lang1key;
	}
	
	public void setLang1key(String lang1key) {
		Object old=this.lang1key;
		this.lang1key = lang1key;
		this.firePropertyChange("Object.Lang1Key", old, this.lang1key);
	}
	
	public String getLang2key() {
		return lang2key;
	}
	
	public void setLang2key(String lang2key) 
	{
		Object old=this.lang2key;
		this.lang2key = lang2key;
		this.firePropertyChange("Object.Lang2Key", old, this.lang2key);
	}
	
	public String getLang3key() {
		return lang3key;
	}
	
	public void setLang3key(String lang3key) {
		Object old=this.lang3key;
		this.lang3key = lang3key;
		this.firePropertyChange("Object.Lang3Key", old, this.lang3key);
	}
	
	public String getLang4key() {
		return lang4key;
	}
	
	public void setLang4key(String lang4key) {
		Object old=this.lang4key;
		this.lang4key = lang4key;
		this.firePropertyChange("Object.Lang4Key", old, this.lang4key);
	}
	
	public String getLang5key() {
		return lang5key;
	}
	
	public void setLang5key(String lang5key) 
	{
		Object old=this.lang5key;
		this.lang5key = lang5key;
		this.firePropertyChange("Object.Lang5Key", old, this.lang5key);
	}
	
	public int getActiveLanguage() {
		return activeLanguage;
	}
	
	public String getActiveLanguageKey() 
	{		
		// Slots 1 to 5 map to their key, and 0 or any other value gives an empty string; with the
		// default keys, activeLanguage 2 returns ES.
		switch (activeLanguage)
		{
			case 1: return getLang1key();
			case 2: return getLang2key();
			case 3: return getLang3key();
			case 4: return getLang4key();
			case 5: return getLang5key();
			default: return "";
		}
	}
	
	public void setActiveLanguage(int activeLanguage) {
		Object old=this.activeLanguage;
		this.activeLanguage = activeLanguage;
		this.firePropertyChange("Object.LangActive", old, this.activeLanguage);		
	}

	public String getDecimalSep() {
		return decimalSep;
	}
	public void setDecimalSep(String decimalSep) {
		// Keeps only the first character, so ",." becomes ","; an empty string is stored
		// unchanged; a null argument throws NullPointerException at length() before any field
		// changes.
		if (decimalSep.length()>0) decimalSep=decimalSep.substring(0,1);
		Object old=this.decimalSep;
		this.decimalSep = decimalSep;
		this.firePropertyChange("Object.DecSep", old, this.decimalSep);
	}
	public String getGroupSep() {
		return groupSep;
	}
	public void setGroupSep(String groupSep) {
		// Same one-character cut as setDecimalSep, here for the grouping separator.
		if (groupSep.length()>0) groupSep=groupSep.substring(0,1);
		Object old=this.groupSep;
		this.groupSep = groupSep;
		this.firePropertyChange("Object.DecGroupSep", old, this.groupSep);
	}
	public String getInfintyText() {
		return infintyText;
	}
	public void setInfintyText(String infintyText) {
		Object old=this.infintyText;
		this.infintyText = infintyText;
		this.firePropertyChange("Object.DecInfinity", old, this.infintyText);
	}
	public String getNaNText() {
		return NaNText;
	}
	public void setNaNText(String naNText) {
		// The parameter differs from the field only by case, so the field can be named without
		// this.
		Object old=NaNText;
		NaNText = naNText;
		this.firePropertyChange("Object.DecNaN", old, NaNText);
	}

	public String getMinusSign() {
		return minusSign;
	}

	public void setMinusSign(String minusSign) {
		// Same one-character cut, so "--" is stored as "-".
		if (minusSign.length()>0) minusSign=minusSign.substring(0,1);
		Object old=this.minusSign;
		this.minusSign = minusSign;
		this.firePropertyChange("Object.DecMinus", old, this.minusSign);
	}

	
	public boolean isDecOverrideDefault() {
		return decOverrideDefault;
	}
	
	public void setDecOverrideDefault(boolean decOverrideDefault) {
		Object old=this.decOverrideDefault;
		this.decOverrideDefault = decOverrideDefault;
		this.firePropertyChange("Object.DecOverrideDefault", old, this.decOverrideDefault);
	}

	
	
	
	
 }
