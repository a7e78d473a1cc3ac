/*
 * Turns a ReportModel into an XSLT 1.0 stylesheet whose single root template writes XSL-FO, and
 * writes it to a stream as UTF-8. generate() drives the run: it builds the layout-master-set, then
 * one page-sequence per active master, with static header and footer content and a body flow. The
 * body flow descends through generateAreaOutput, generateAreaContent or
 * generateReportHeaderContent, generateTableRows or generateTableRowsNoCols, and
 * generateCellContent, down to one toFOP overload per field type. XPaths are rewritten relative to
 * the enclosing xsl:for-each by getRelativeXPath. Instance fields carry state across the run:
 * collected xsl:key declarations, helper-template flags, the field count and the nesting counters
 * used for form field ids.
 */
package com.peltanor.fo2.fop.gen;

import com.peltanor.fo2.Activator;
import com.peltanor.fo2.editors.MultiPageEditor;
import com.peltanor.fo2.editors.templates.Template;
import com.peltanor.fo2.editors.templates.TemplatesLoader;
import com.peltanor.fo2.fop.FOPUtil;
import com.peltanor.fo2.iforms.objects.ButtonObject;
import com.peltanor.fo2.iforms.objects.CheckBox;
import com.peltanor.fo2.iforms.objects.ComboBox;
import com.peltanor.fo2.iforms.objects.InputField;
import com.peltanor.fo2.model.AreaModel;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.BoxFieldModel;
import com.peltanor.fo2.model.ButtonFieldModel;
import com.peltanor.fo2.model.ChartModel;
import com.peltanor.fo2.model.CheckFieldModel;
import com.peltanor.fo2.model.ColumnMarkerModel;
import com.peltanor.fo2.model.ComboFieldModel;
import com.peltanor.fo2.model.FieldModel;
import com.peltanor.fo2.model.FlavourFieldModel;
import com.peltanor.fo2.model.FloatingTableCellModel;
import com.peltanor.fo2.model.FloatingTableModel;
import com.peltanor.fo2.model.FreeFieldModel;
import com.peltanor.fo2.model.IModelVariables;
import com.peltanor.fo2.model.ImageFieldModel;
import com.peltanor.fo2.model.KeyValuePair;
import com.peltanor.fo2.model.LineFieldModel;
import com.peltanor.fo2.model.LinkFieldModel;
import com.peltanor.fo2.model.MarkerModel;
import com.peltanor.fo2.model.MasterModel;
import com.peltanor.fo2.model.MemoModel;
import com.peltanor.fo2.model.ModelFactory;
import com.peltanor.fo2.model.ReportModel;
import com.peltanor.fo2.model.RowMarkerModel;
import com.peltanor.fo2.model.SLineModel;
import com.peltanor.fo2.model.SRangeModel;
import com.peltanor.fo2.model.STextModel;
import com.peltanor.fo2.model.adapters.AztecFieldAdapter;
import com.peltanor.fo2.model.adapters.Barcode1DFieldAdapter;
import com.peltanor.fo2.model.adapters.DatamatrixFieldAdapter;
import com.peltanor.fo2.model.adapters.MaxicodeFieldAdapter;
import com.peltanor.fo2.model.adapters.PDF417FieldAdapter;
import com.peltanor.fo2.model.adapters.QRCodeFieldAdapter;
import com.peltanor.fo2.model.bc.BaseBarcodeComponent;
import com.peltanor.fo2.model.bc.BaseBarcodeComponent2D;
import com.peltanor.fo2.model.bc.azteccode.AztecCodeComponent;
import com.peltanor.fo2.model.bc.barcode1d.Barcode1DComponent;
import com.peltanor.fo2.model.bc.datamatrix.DatamatrixComponent;
import com.peltanor.fo2.model.bc.maxicode.MaxicodeComponent;
import com.peltanor.fo2.model.bc.pdf417.PDF417Component;
import com.peltanor.fo2.model.bc.qrcode.QRCodeComponent;
import com.peltanor.fo2.util.ResourceUtils;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import javax.xml.bind.JAXBException;
import org.bouncycastle.util.encoders.Base64;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.Bundle;
import org.osgi.framework.Version;

/**
 * Generates all the XSL:FO code for each type of items
 * 
 * 
 */
public class FOGenerator {

	/**
	 * Number of fields written in the current run. Each field writer adds one, generate resets it
	 * to 0 and compares it with 10 after the output has been written.
	 */
	int fieldCounter = 0;
	/**
	 * Report being generated. generate assigns it before the stylesheet header, which reads the
	 * user functions class, the attachment flag and the metadata from it.
	 */
	ReportModel rvreport;
	/**
	 * Model loaded from the report's base template file. Its first five masters supply header,
	 * footer and background areas that the report leaves empty.
	 */
	ReportModel baseTemp;
	// Format of the dates received on input fields
	String inputDateFormat = "";
	/**
	 * xsl:key declarations collected while the body is generated. They must be top-level
	 * stylesheet elements, so generate places them in the prefix, after the stylesheet start tag
	 * and before the template.
	 */
	String xmlKeys = "";
	/**
	 * Suffix that makes generated key names ("bykeyN", "MyKeyN") unique within one stylesheet.
	 * generate never resets it, so later runs on the same instance continue the numbering.
	 */
	int keyCounter = 0;
	/**
	 * Count of form fields per nesting level, indexed by currentLevel. newLevelStart zeroes the
	 * entry of the level it enters, and getFormFieldId post-increments the current entry.
	 */
	int lastFieldId[] = new int[100];
	 // level, fieldid
	int lastAreaId[] = new int[100];
	// level, areaid
	int level = 0;
	/**
	 * Depth of the generateAreaOutput nesting; newLevelStart raises it and newLevelEnd lowers it.
	 */
	int currentLevel = 0;
	/**
	 * Prefix of form field ids built from lastAreaId at each level. The first top-level area gives
	 * "1_", its first child "1_1_", its second child "1_2_", because generateAreaOutput restores
	 * the parent's prefix after each child.
	 */
	String currentLevelPrefix = "";
	/**
	 * Width of the current master; the form field writers divide field widths by it to get a
	 * fraction of the page.
	 */
	double currentPageWidth = 0;
	/**
	 * Height of the current master's report; form field heights are divided by it the same way.
	 */
	double currentPageHeight = 0;
	/**
	 * Edition flag that checkSuiteLicense tests; generate sets it before any field is written.
	 */
	private boolean haveSuiteLicense = false;
	// Used to indicate this is a preview process in designer and therefore image storage is external to the document
	private boolean createPDFInDesigner = false;
    // When set, string constants are URL-encoded for APEX output
	public boolean apexEncoding = false;
	/**
	 * Read from the ESCAPE_XML preference. When false, escapeConstant returns its input unchanged.
	 */
	private boolean escapeXML = true;
	/**
	 * True when the PRINTSERVER preference equals "ORDS", ignoring case; checkTargetServer then
	 * rejects unsupported features.
	 */
	private boolean apexTarget = false;
	/**
	 * True when PRINTSERVER equals "FOP", ignoring case; checked by checkTargetServer like
	 * apexTarget.
	 */
	private boolean stdFOPTarget = false;
	/**
	 * True when PRINTSERVER equals "CLOUD"; only this target gets the lic element in the output.
	 */
	private boolean cloudTarget = false;
    // Target server checks; the cloud target is only checked outside the designer
	private boolean checkApexTarget = false;
	/**
	 * Set from the generate arguments. When both this and checkApexTarget are false,
	 * checkTargetServer accepts every feature.
	 */
	private boolean checkStdFOPTarget = false;
	/**
	 * Assigned in generate from !designerMode.
	 */
	private boolean checkCloudTarget = false;

	/**
	 * Set when any field converts HTML input through the extension function. It is public so
	 * callers can read it after generate returns; nothing here clears it.
	 */
	public boolean   htmlModeUsed=false;
	/**
	 * Read from the APEX_FUNCTIONS preference. When true, checkTargetServer accepts the "j4lext"
	 * feature type on every target.
	 */
	private boolean functionsInstalled = false;
	/**
	 * Text of replace.xsl, shared by all instances and read only while empty. generate appends it
	 * after the main template when addReplaseStr is set.
	 */
	static String replaceStr = "";
	/**
	 * Text of splitstring.xsl, cached the same way and appended when addSplitStr is set.
	 */
	static String splitStringStr = "";
	// Used in FOGenerator.replaceVars function to indicate if the internal function string-replace-all has to
	// be added to the xsl:fo code. This function will only be added if it is used in the document.
	boolean addReplaseStr = false;
	/**
	 * Set by the field writer when a field splits its text; makes generate append the split-string
	 * helper template.
	 */
	boolean addSplitStr = false;
	/**
	 * Raw PRINTSERVER value, written lower-cased into a comment in the output.
	 */
	String targetServer = "";
    // Set when a border box is placed in an opaque area; a warning is shown after generation
	boolean warningBoxInOpaqueArea = false;

	/**
	 * Helper templates from TemplatesLoader. Left null when loading throws; generate then declares
	 * no template namespaces and appends no template files.
	 */
	ArrayList<Template> templates = null;
	/**
	 * Margins of the current master, assigned for each active master in the first master loop of
	 * generate.
	 */
	double currentPageLeftMargin = 0;
	double currentPageTopMargin = 0;
	double currentPageRightMargin = 0;
	double currentPageBottomMargin = 0;
	/**
	 * Active report language. 0 selects the default texts, 1 to 5 select the matching alternative
	 * labels in getLanguageLabelLabel.
	 */
	int langIndex = 0;
	/**
	 * Key of the active language, used only in the message of LanguageLabelMissingException.
	 */
	String languageKey = "";
	/**
	 * Set when the report overrides number formatting. Field formats are then passed to
	 * format-number with the decimal format named 'j4lnumber'.
	 */
	boolean overrideNumberFormatting = false; 

	/**
	 * Reads the preferences and loads the helper resources once per instance, so preference
	 * changes made later are not seen by an existing generator. The two loops store the zeros the
	 * arrays already hold.
	 */
	public FOGenerator() {
		for (int i = 0; i < lastFieldId.length; i++) {
			lastFieldId[i] = 0;
		}
		for (int i = 0; i < lastAreaId.length; i++) {
			lastAreaId[i] = 0;
		}

		// The preference store is read at construction time only; generate relies on the values
		// copied here.
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		apexEncoding = store.getBoolean("APEX_ENCODING");
		escapeXML = store.getBoolean("ESCAPE_XML");
		functionsInstalled = store.getBoolean("APEX_FUNCTIONS");
		// The three target flags compare the same preference value ignoring case. Any other value
		// leaves all three false, and checkTargetServer then never throws.
		apexTarget = store.getString("PRINTSERVER").equalsIgnoreCase("ORDS");
		stdFOPTarget = store.getString("PRINTSERVER").equalsIgnoreCase("FOP");
		cloudTarget = store.getString("PRINTSERVER").equalsIgnoreCase("CLOUD");
		targetServer = store.getString("PRINTSERVER");
		// The static cache is filled by the first instance only; the resource is looked up next to
		// this class's package.
		if (replaceStr.length() == 0) {
			InputStream is = getClass().getResourceAsStream("replace.xsl");
			try {
				// The whole resource is read into memory and decoded as UTF-8, which matches the
				// encoding of the output stream.
				byte b[] = is.readAllBytes();
				replaceStr = new String(b, "UTF-8");
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Same lazy load for the split-string template, cached in its own static field.
		if (splitStringStr.length() == 0) {
			InputStream is = getClass().getResourceAsStream("splitstring.xsl");
			try {
				byte b[] = is.readAllBytes();
				splitStringStr = new String(b, "UTF-8");
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// A CoreException while loading templates is printed and leaves templates null, and
		// generate checks for null before each use.
		TemplatesLoader tempLoader = new TemplatesLoader();
		try {
			templates = tempLoader.load();
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the printed text of a field: the link label for links and the caption for buttons,
	 * falling back to the value when either is empty. With an alternative language active, only
	 * that language's label is used. An empty label throws, with no fallback to the default.
	 */
	private String getLanguageLabelLabel(BaseModel m)
			throws LanguageLabelMissingException {
		String def = m.getValue();
		if (m instanceof LinkFieldModel) {
			def = ((LinkFieldModel) m).getLinkLabel();
			if (def.length() == 0) {
				def = m.getValue();
			}
		}
		if (m instanceof ButtonFieldModel) {
			def = ((ButtonFieldModel) m).getButtonCaption();
			if (def.length() == 0) {
				def = m.getValue();
			}
		}
		String val = "";

		// With langIndex 2 and an empty lang2 label, the method throws naming languageKey and the
		// field. An index above 5 leaves val empty and also throws.
		if (langIndex > 0) {
			switch (langIndex) {
			case 1:
				val = m.getLang1Label();
				break;
			case 2:
				val = m.getLang2Label();
				break;
			case 3:
				val = m.getLang3Label();
				break;
			case 4:
				val = m.getLang4Label();
				break;
			case 5:
				val = m.getLang5Label();
				break;

			}

			if (val.equalsIgnoreCase("")) {
				throw new LanguageLabelMissingException(
						"Missing alternative language ("+languageKey+
						") label for field " + m.getName());
			}
			return val;
		}

		return def;
	}

	/**
	 * Stores whether the editor reports the suite or enterprise edition.
	 */
	private void setSuiteLicense() throws IOException {

		haveSuiteLicense = MultiPageEditor.getSuite()
				|| MultiPageEditor.getEnterprise();
	}

	/**
	 * Called by the forms, barcode and chart writers before any output, so a missing edition
	 * aborts generation at the first such field.
	 */
	private void checkSuiteLicense() throws SuiteLicenseException {

		if (!haveSuiteLicense) {
			throw new SuiteLicenseException();
		}
	}

	/**
	 * Rejects features not supported by the configured print server. It returns when no check was
	 * requested, or when the extension functions are installed and the feature type is "j4lext".
	 * Otherwise it throws on both the apexTarget and stdFOPTarget targets, and any other target
	 * passes.
	 */
	private void checkTargetServer(String type, String functionality)
			throws ApexException {
		if (!checkApexTarget && !checkStdFOPTarget) // No check requested, e.g. for cloud
			return;
		// Installed functions only cover the "j4lext" type; "forms", "barcode", "charts",
		// "mailsign" and "attachment" are still rejected on these targets.
		if (functionsInstalled && type.equalsIgnoreCase("j4lext"))
			return; // Functions are installed and the function is j4lext so
					// everything is good.

		if (this.apexTarget) {
			// The two messages differ only in the advice line: non-extension features also ask to
			// change the target server in the preferences.
			if (type.equalsIgnoreCase("j4lext"))
				throw new ApexException("The functionaliy '" + functionality
						+ "' "
						+ " not supported for target print server ORDS (APEX).\n");
			else
				throw new ApexException(
						"The functionaliy '"
								+ functionality
								+ "' "
								+ " not supported for target print server ORDS (APEX).\nPlease change target server type in the preferences window.");
		} else if (this.stdFOPTarget) {
			if (type.equalsIgnoreCase("j4lext"))
				throw new ApexException("The functionaliy '" + functionality
						+ "' "
						+ " not supported for target print server Apache FOP (Standard).\n");
			else
				throw new ApexException(
						"The functionaliy '"
								+ functionality
								+ "' "
								+ " not supported for target print server Apache FOP (Standard).\nPlease change target server type in the preferences window.");
		}
	}

	/**
	 * Collects "prefix:uri" strings for templates that have a namespace prefix, keeping the first
	 * occurrence of each pair in template order. Two templates declaring prefix "a" with the same
	 * URI give one entry; the same prefix with different URIs gives two entries, and both are
	 * declared.
	 */
	public ArrayList<String> getUniqueNamespace(ArrayList<Template> templates) {
		// The table is only a set for duplicate detection; the list keeps the order.
		Hashtable table = new Hashtable();

		ArrayList<String> list = new ArrayList<String>();

		for (int i = 0; i < templates.size(); i++) {
			Template t = templates.get(i);
			String s = t.getNamespacePrefix();
			if (s.length() > 0) {
				s += ":";

				s += t.getNamespace();
				if (!table.containsKey(s)) {
					table.put(s, s);
					list.add(s);
				}
			}
		}

		return list;
	}

    /**
     * Writes the XSL stylesheet generated for the report to the given stream.
     */
    public void generate(ReportModel rep, OutputStream os, boolean doCheckFormsLicense, boolean designerMode, boolean checkNumberOfFields, boolean checkApexTarget, boolean checkStdFOPServer) throws Exception {
              
        // Only fieldCounter and xmlKeys are reset for each run. keyCounter, addReplaseStr,
        // addSplitStr, htmlModeUsed and warningBoxInOpaqueArea keep values from earlier runs on
        // this instance.
        fieldCounter = 0; 
        

        // In designer mode images use local URLs, and the apexEncoding URL-encoding is skipped
        // everywhere.
        createPDFInDesigner = designerMode;
        this.checkCloudTarget = !designerMode;
        // These two flags decide whether checkTargetServer enforces anything during this run.
        this.checkApexTarget = checkApexTarget;
        this.checkStdFOPTarget = checkStdFOPServer;
        
        
        // Every child of the report is cast to MasterModel; the arrays below are indexed by that
        // child position.
        ArrayList children = rep.getChildren();
        langIndex = rep.getActiveLanguage();
        languageKey = rep.getActiveLanguageKey();
        // mastersBaseTemplate runs parallel to masters: each slot holds the base template master
        // at the same position, or null.
        MasterModel[] masters = new MasterModel[children.size()];
        MasterModel[] mastersBaseTemplate = new MasterModel[children.size()];

        for (int i = 0; i < children.size(); i++) {
            masters[i] = (MasterModel) children.get(i);
            mastersBaseTemplate[i] = null;
        }
        
        // The flag ends false only when a check is requested and neither getSuite nor
        // getEnterprise is true, since setSuiteLicense then reads the same two values. Every other
        // case sets it true.
        if ((!MultiPageEditor.getSuite() && !MultiPageEditor.getEnterprise()) && doCheckFormsLicense) {
            setSuiteLicense();
        } else {
            haveSuiteLicense = true;
        }
        

        // Optional base template that supplies page header, footer and background areas
        // when the report leaves them empty
        
        String baseTemplateFile = rep.getBaseTemplateFile();
        // The base template is looked up in the workspace as <root>/<name before the first
        // dot>/<name>; for "base.rep" that is <root>/base/base.rep.
        if (baseTemplateFile.length() > 0) {
            
            
            String dir = ResourcesPlugin.getWorkspace().getRoot().getLocation().toString();         

            dir += File.separator + baseTemplateFile.substring(0, baseTemplateFile.indexOf(".")) ;         
            
            File templateFile = new File(dir + File.separator + baseTemplateFile);
            
            // A missing file only shows a warning, which needs the current display, and generation
            // continues with every base template slot null.
            if (!templateFile.exists()) {
                MessageDialog.openWarning(Display.getCurrent().getActiveShell(), "Base template", "The base template file cannot be found in the workscape " + templateFile.getAbsolutePath());
            } else
                try {

                    // The stream is closed in finally, even when loading the model throws.
                    FileInputStream templateStream = new FileInputStream(templateFile);
                    try {
                        baseTemp = ModelFactory.loadModel(templateStream);
                    } finally {
                        templateStream.close();
                    }
                    ArrayList childrenBase = baseTemp.getChildren();
                    // The first five masters of the base template are copied by position, so the
                    // report's master 0 falls back to base master 0, and so on.
                    mastersBaseTemplate[0] = (MasterModel) childrenBase.get(0);
                    mastersBaseTemplate[1] = (MasterModel) childrenBase.get(1);
                    mastersBaseTemplate[2] = (MasterModel) childrenBase.get(2);
                    mastersBaseTemplate[3] = (MasterModel) childrenBase.get(3);
                    mastersBaseTemplate[4] = (MasterModel) childrenBase.get(4);

                } catch (JAXBException e) {
                    // A JAXB failure becomes MissingBaseTemplateException; an IOException from
                    // opening or closing the file propagates unchanged.
                    throw new MissingBaseTemplateException("Base template file cannot be loaded: " + e.getMessage());
                }

        }

        rvreport = rep;

        // The input date format is placed inside an XPath string literal by the field writer, so
        // it gets the same URL-encoding as other constants when apexEncoding applies.
        inputDateFormat = rep.getDateFormat();
        
        if (apexEncoding && !createPDFInDesigner)
            inputDateFormat = encodeURL(inputDateFormat);

        xmlKeys = "";
        // The prefix is built apart from the body because xsl:key declarations are only known
        // after the body has been generated, and they must come before the template.
        String prefix = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";

        // Binds the j4lext prefix to an extension class; extension-element-prefixes keeps both
        // extension prefixes from being copied into the result.
        String javaExtension = "xmlns:j4lext=\"xalan://com.peltanor.xreport.fop.XLSTExtension\"  extension-element-prefixes=\"j4lext j4luserext\" ";

        // Add the namespaces used by the templates
        ArrayList<String> nss = (templates != null) ? getUniqueNamespace(templates) : new ArrayList<String>();

        for (int i = 0; i < nss.size(); i++) {

            int p = nss.get(i).indexOf(":");
            if (p > -1) {
                String pref = nss.get(i).substring(0, p);
                String ns = nss.get(i).substring(p + 1);
                javaExtension += " xmlns:" + pref + "=\"" + ns + "\" ";
            }
        }

        String javaExtension2 = "";
        // j4luserext is always bound, to the user's class or to a dummy class, because it is
        // listed in extension-element-prefixes.
        if (rvreport.getUserFunctionsClass().length() > 0) {
            javaExtension2 = "xmlns:j4luserext=\"xalan://" + rvreport.getUserFunctionsClass() + "\" ";
        } else {
            javaExtension2 = "xmlns:j4luserext=\"xalan://com.peltanor.xreport.fop.XLSTDummyExtension\" ";
        }

        String javaExtension3 = "";
        // The attachment feature is checked against the target, and it adds the pdf and java
        // namespaces that the embedded-file declaration uses later.
        if (rvreport.isAddFileToPDF()) {
            
            checkTargetServer("attachment", "XML attachment in PDF");
            
            javaExtension3 = " xmlns:pdf=\"http://xmlgraphics.apache.org/fop/extensions/pdf\" xmlns:java=\"http://xml.apache.org/xalan/java\" ";
        }

        prefix += "<xsl:stylesheet version=\"1.0\" xmlns:j4lif=\"http://peltanor.com/fop/iform\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" " + javaExtension + javaExtension2
                + javaExtension3 + " >\n";

        // Base64-encode the license data
        String licStr = System.getProperty("j4l.license.data", "");
        // The value of the system property is Base64-encoded, so any text fits inside the data
        // element.
        byte[] b = licStr.getBytes("UTF-8");
        licStr = new String(Base64.encode(b), "UTF-8");

        String licenseHash = System.getProperty("j4l.license.hash", "");

        String out = "";

        // The bundle version only feeds the comment written at the start of the template.
        Bundle bundle = Platform.getBundle("com.peltanor.fo2");//$NON-NLS-1$
        Version version = bundle.getVersion();

        // The lic element is written only for the cloud target, as a top-level element of the
        // stylesheet before the template.
        if (cloudTarget) {
            out += "<lic xmlns=\"com.peltanor.xreport.fop.lic\" >\n";

            if (apexEncoding && !createPDFInDesigner) {
                licStr = encodeURL(licStr);

                licenseHash = encodeURL(licenseHash);
            }
            out += "<data>" + licStr + "</data>\n" + "<hash>" + licenseHash + "</hash>" + "</lic>\n";
        }

        // Service functions
        if (rep.isSign() || rep.isProtect() || rep.isExcel() || rep.isMail()) {
            
            
            // Any of mail, protection, signature or spreadsheet output adds the service element,
            // after the target check.
            checkTargetServer("mailsign", "Mail, protection or signature in the report properties");
            
            
            out += createServiceMetadata(rep);
        }
        
        // Writes a named decimal format with only the non-empty settings, so the others keep the
        // XSLT defaults. The flag makes every formatted number field refer to this format by name.
        if (rep.isDecOverrideDefault()) {

            overrideNumberFormatting = true;
            
            out += "<xsl:decimal-format name=\"j4lnumber\" ";
            
            if (rep.getDecimalSep().length() > 0)
                out += " decimal-separator=\"" + rep.getDecimalSep() + "\" ";

            if (rep.getGroupSep().length() > 0)
                out += " grouping-separator=\"" + rep.getGroupSep() + "\" ";

            if (rep.getInfintyText().length() > 0)
                out += " infinity=\"" + rep.getInfintyText() + "\" ";

            if (rep.getNaNText().length() > 0)
                out += " NaN=\"" + rep.getNaNText() + "\" ";

            if (rep.getMinusSign().length() > 0)
                out += " minus-sign=\"" + rep.getMinusSign() + "\" ";

            out += "/>\n";

        }
        // From here on, out holds the single template that matches the document root and writes
        // fo:root.
        out += "<xsl:template match=\"/\">\n";

        // Major and minor version only
        String version_str = version.getMajor() + "." + version.getMinor() + ".*";

        out += "<xsl:comment> Generated by J4L FO Designer " + version_str + "</xsl:comment>\n";
        out += "<xsl:comment> Apex Encoding: " + apexEncoding + "</xsl:comment>\n";
        out += "<xsl:comment> Target environment: " + targetServer.toLowerCase() + "</xsl:comment>\n";
        out += "<fo:root xmlns:fo=\"http://www.w3.org/1999/XSL/Format\" xmlns:fox=\"http://xmlgraphics.apache.org/fop/extensions\">\n";
        out += "<fo:layout-master-set>\n";
        String pagesOut = "";
        String orientation = "";

        // Finds the highest index of an active master, scanning from the end; it stays 0 when none
        // is active. Only that master's flow gets the last-page block.
        int masterCounter = 0;
        int lastActiveMaster = 0;
        for (masterCounter = masters.length - 1; masterCounter >= 0; masterCounter--)
            if (masters[masterCounter].isMasterActive()) {
                lastActiveMaster = masterCounter;
                break;
            }

        // First pass: one simple-page-master per active master, named "master" plus its index,
        // which the page sequences in the second pass reference.
        for (masterCounter = 0; masterCounter < masters.length; masterCounter++) {

            if (!masters[masterCounter].isMasterActive())
                continue;

            // Fall back to the base template's header and footer when the master has none

            AreaModel pageHeader = masters[masterCounter].getPageHeaderArea();
            // The report's own header is used unless it has no children and the base template's
            // header has some; the footer fallback below follows the same rule.
            if (pageHeader.getChildren().size() == 0 && mastersBaseTemplate[masterCounter] != null && mastersBaseTemplate[masterCounter].getPageHeaderArea().getChildren().size() > 0)
                pageHeader = mastersBaseTemplate[masterCounter].getPageHeaderArea();

            AreaModel pageFooter = masters[masterCounter].getPageFooterArea();
            if (pageFooter.getChildren().size() == 0 && mastersBaseTemplate[masterCounter] != null && mastersBaseTemplate[masterCounter].getPageFooterArea().getChildren().size() > 0)
                pageFooter = mastersBaseTemplate[masterCounter].getPageFooterArea();

            orientation = "";
            currentPageWidth = masters[masterCounter].getWidth();
            // The current height comes from the master's report rather than the master, unlike the
            // width.
            currentPageHeight = masters[masterCounter].getReport().getHeight();

            currentPageLeftMargin = masters[masterCounter].getActiveMarginLeft();
            currentPageRightMargin = masters[masterCounter].getActiveMarginRight();
            currentPageTopMargin = masters[masterCounter].getActiveMarginTop();
            currentPageBottomMargin = masters[masterCounter].getActiveMarginBottom();

            out += getIdComment(masters[masterCounter]) + "\n";

            // A conditional master is defined only when its XPath holds at run time, and the
            // second pass wraps its page-sequence in the same test, so a reference never points to
            // a missing master.
            if (masters[masterCounter].getXpathCond().length() > 0) {
                out += "<xsl:if test=\"" + masters[masterCounter].getXpathCond() + "\">\n";
            }

            out += "<fo:simple-page-master master-name=\"master" + masterCounter + "\" ";

            // Orientation 1 swaps the page width and height
            if (masters[masterCounter].getActiveOrientation() == BaseModel.ORIENTATION_LANDSCAPE) {

                // With a 21 by 29.7 active size, landscape writes page-height 21cm and page-width
                // 29.7cm.
                out += "page-height=\"" + masters[masterCounter].getActiveWidth() + "cm\" page-width=\"" + masters[masterCounter].getActiveHeight() + "cm\" ";

            } else {
                out += "page-width=\"" + masters[masterCounter].getActiveWidth() + "cm\" page-height=\"" + masters[masterCounter].getActiveHeight() + "cm\" ";
            }

            out += "margin-top=\"" + masters[masterCounter].getActiveMarginTop() + "cm\"   margin-bottom=\"" + masters[masterCounter].getActiveMarginBottom() + "cm\" ";

            out += "margin-left=\"" + masters[masterCounter].getActiveMarginLeft() + "cm\"  margin-right=\"" + masters[masterCounter].getActiveMarginRight() + "cm\" ";

            out += orientation + " > \n";
            // The body's top and bottom margins equal the header and footer heights, and the
            // regions below use the same heights as extents, so body content starts below the
            // header region.
            out += "  <fo:region-body  region-name=\"body" + masterCounter + "\" margin-top=\"" + roundDecs(pageHeader.getHeight()) + "cm\" margin-bottom=\"" + roundDecs(pageFooter.getHeight())
                    + "cm\"  /> \n";

            // If the background area is visible, the header area must exists
            if (masters[masterCounter].getPageHeaderArea().isVisible() || masters[masterCounter].getBackArea().isVisible()) {
                // The extent uses the height of the header actually used, which may be the base
                // template's, while the test above uses the report's own areas.
                out += "  <fo:region-before region-name=\"header" + masterCounter + "\" extent=\"" + roundDecs(pageHeader.getHeight() ) + "cm\"/> \n";
            }

            if (masters[masterCounter].getPageFooterArea().isVisible()) {
                out += "  <fo:region-after region-name=\"footer" + masterCounter + "\" extent=\"" + roundDecs(pageFooter.getHeight()) + "cm\"/> \n";
            }
            out += "  </fo:simple-page-master>\n";

            if (masters[masterCounter].getXpathCond().length() > 0) {
                out += "  </xsl:if>\n";
            }

        }
        out += "</fo:layout-master-set>\n";

        // Metadata is written when any of the five metadata texts is non-empty.
        boolean addMetadata = rvreport.getMetaTitle().length() > 0;

        if (!addMetadata)
            addMetadata = rvreport.getMetaAuthor().length() > 0;

        if (!addMetadata)
            addMetadata = rvreport.getMetaDesc().length() > 0;

        if (!addMetadata)
            addMetadata = rvreport.getMetaKeyWords().length() > 0;

        if (!addMetadata)
            addMetadata = rvreport.getMetaApplication().length() > 0;

        if (rvreport.isAddFileToPDF() || addMetadata) {

            out += "\n<fo:declarations>\n";
            
            // Once metadata is written, title, creator and description always appear, possibly
            // empty; the tool and keyword descriptions only when set.
            if (addMetadata) {

               out += "   <x:xmpmeta xmlns:x=\"adobe:ns:meta/\">\n";
               out += "       <rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">\n";
               out += "         <rdf:Description rdf:about=\"\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\">\n";
            
               out += "           <dc:title>" + escapeConstant(rvreport.getMetaTitle()) + "</dc:title> \n";
               out += "           <dc:creator>" + escapeConstant( rvreport.getMetaAuthor()) + "</dc:creator> \n";
            
               out += "           <dc:description>" + escapeConstant( rvreport.getMetaDesc()) + "</dc:description>\n";

               out += "         </rdf:Description>\n";

               if (rvreport.getMetaApplication().length() > 0) {
                  out += "         <rdf:Description rdf:about=\"\" xmlns:xmp=\"http://ns.adobe.com/xap/1.0/\"> \n";
                  out += "\t\t\t<xmp:CreatorTool>" + escapeConstant( rvreport.getMetaApplication()) + "</xmp:CreatorTool>\n";
                  out += "         </rdf:Description> \n";
               }


               if (rvreport.getMetaKeyWords().length() > 0) {
                  out += "         <rdf:Description rdf:about=\"\" xmlns:pdf1=\"http://ns.adobe.com/pdf/1.3/\"> \n";
                  out += "   \t\t<pdf1:Keywords>" + escapeConstant( rvreport.getMetaKeyWords()) + "</pdf1:Keywords>\n ";
                  out += "         </rdf:Description> \n";
               }

                out += "       </rdf:RDF> \n";
                out += "     </x:xmpmeta> \n";

            }

            if (rvreport.isAddFileToPDF()) {

                // PDF name

                out += " <pdf:embedded-file >\n";
                out += "   <xsl:attribute name = \"filename\">\n";

                String attachmentName = rvreport.getFileName();
                if (attachmentName.length() == 0) {
                    // The file name is an XPath expression evaluated at run time, so the default
                    // is quoted to make it a string literal.
                    attachmentName = "'input.xml'";
                }

                out += "   <xsl:value-of select=\"" + attachmentName + "\"/>\n";
                out += "  </xsl:attribute>\n";

                // file name

                out += "   <xsl:attribute name = \"src\">\n";
                out += "   <xsl:text>tmp/</xsl:text>\n";
                // Each run of the stylesheet creates a random file name under tmp/ through a Java
                // extension call.
                out += "   <xsl:value-of select=\"java:java.util.UUID.randomUUID()\"/>\n";
                out += "   <xsl:text>.xml</xsl:text>\n";
                out += "  </xsl:attribute>\n";
                out += " </pdf:embedded-file>\n";

            }

            out += "</fo:declarations>\n\n";
        }

        // Create page sequence for each master

        for (masterCounter = 0; masterCounter < masters.length; masterCounter++) {

            // Second pass: one page-sequence per active master, skipping the same masters as the
            // first pass.
            if (!masters[masterCounter].isMasterActive())
                continue;

            currentPageWidth = masters[masterCounter].getWidth();
            currentPageHeight = masters[masterCounter].getReport().getHeight();
            String indent = "";

            // Conditional master
            if (masters[masterCounter].getXpathCond().length() > 0) {
                pagesOut += "<xsl:if test=\"" + masters[masterCounter].getXpathCond() + "\">\n";
            }

            boolean pageSeqLoop = false;

            // Optionally start a new page sequence for each node selected by the header XPath
            AreaModel headerArea = masters[masterCounter].getHeaderArea();
            // The header area's path is made absolute from an empty parent, so "order" becomes
            // "/order".
            String headerAreaXPath = getAbsoluteXPath(headerArea.getXmlNode(), headerArea.getXmlNodeType(), "");
            // With a new page sequence per header record, the whole page-sequence sits inside a
            // for-each over the header nodes and restarts page numbering at 1 for each node. The
            // header area writer then drops its own loop.
            if (masters[masterCounter].isNewPageSequenceForHeader() && headerAreaXPath.length() > 0) {
                pageSeqLoop = true;
                pagesOut += "  <xsl:for-each select=\"" + headerAreaXPath + "\">\n";
                pagesOut += getAreaSort(headerArea, headerAreaXPath, indent);
                
                pagesOut += "\n<xsl:comment> START Page sequence " + masters[masterCounter].getName() + " </xsl:comment>\n";

                pagesOut += "<fo:page-sequence master-reference=\"master" + masterCounter + "\""
                        + " initial-page-number=\"1\" force-page-count=\"no-force\""
                        + ">\n";
            } else {

                // Without the per-record loop there is one sequence and the comment goes inside
                // it.
                pagesOut += "<fo:page-sequence master-reference=\"master" + masterCounter + "\">\n";
                pagesOut += "\n<xsl:comment> START Page sequence " + masters[masterCounter].getName() + " </xsl:comment>\n";

            }

            // If the background area is visible, the header area must exists
            if (masters[masterCounter].getPageHeaderArea().isVisible() || masters[masterCounter].getBackArea().isVisible()) {

                pagesOut += "<fo:static-content flow-name=\"header" + masterCounter + "\">\n";                
                
                // If no header is defined, but a base template is added, use the header from there
                AreaModel pageHeader = masters[masterCounter].getPageHeaderArea();
                // Same fallback as the first pass, so the header content matches the region extent
                // written there.
                if (pageHeader.getChildren().size() == 0 && mastersBaseTemplate[masterCounter] != null
                        && mastersBaseTemplate[masterCounter].getPageHeaderArea().getChildren().size() > 0)
                    pageHeader = mastersBaseTemplate[masterCounter].getPageHeaderArea();

                // Background area content
                if (masters[masterCounter].getBackArea().getChildren().size() > 0 && masters[masterCounter].getBackArea().isVisible()) {
                    // Background content is written into the header region before the header, so
                    // header content follows it. A visible base template background is added even
                    // when the report has its own.
                    pagesOut += generateFixedContent(masters[masterCounter].getBackArea(), masters[masterCounter], "", indent);
                }
                if (mastersBaseTemplate[masterCounter] != null && mastersBaseTemplate[masterCounter].getBackArea().isVisible()) {
                    pagesOut += generateFixedContent(mastersBaseTemplate[masterCounter].getBackArea(), masters[masterCounter], "", indent);
                }
                // Header and footer content get an empty parent XPath and no loop;
                // getRelativeXPath then drops a leading "/", and paths resolve from the root
                // context of the template.
                pagesOut += generateAreaContent(pageHeader, masters[masterCounter], "", false, null, "", "", indent);
                pagesOut += "\n</fo:static-content>\n";
            }

            if (masters[masterCounter].getPageFooterArea().isVisible()) {

                pagesOut += "<fo:static-content flow-name=\"footer" + masterCounter + "\">\n";

                AreaModel pageFooter = masters[masterCounter].getPageFooterArea();
                if (pageFooter.getChildren().size() == 0 && mastersBaseTemplate[masterCounter] != null
                        && mastersBaseTemplate[masterCounter].getPageFooterArea().getChildren().size() > 0)
                    pageFooter = mastersBaseTemplate[masterCounter].getPageFooterArea();

                
                pagesOut += generateAreaContent(pageFooter, masters[masterCounter], "", false, null, "", "", indent);
                pagesOut += "</fo:static-content>\n";
            }

            // Body flow
            pagesOut += "<fo:flow flow-name=\"body" + masterCounter + "\"> \n";

            // The body starts from the header area: generateAreaOutput sends it to
            // generateReportHeaderContent, which nests the master's other areas and the footer
            // inside it.
            pagesOut += generateAreaOutput(masters[masterCounter], headerArea, null, "", "", indent);

            // The last-page block goes into the final active master only, and not inside the
            // per-record loop, where it would be written once per record with the same id.
            if (masterCounter == lastActiveMaster && !pageSeqLoop)
                pagesOut += "<fo:block id=\"last-page\"/>";

            pagesOut += "</fo:flow>\n";
            pagesOut += "</fo:page-sequence>\n";
            if (pageSeqLoop) {
                pagesOut += "</xsl:for-each>\n";
            }

            // Conditional master
            if (masters[masterCounter].getXpathCond().length() > 0) {
                pagesOut += "  </xsl:if>\n";
            }
        }

        out += pagesOut;

        out += "</fo:root>\n";

        out += "</xsl:template>\n";
        
        // Helper templates are appended only when a field used them during this run.
        if (addReplaseStr)
            out += replaceStr;
        
        if (addSplitStr)        
            out += splitStringStr;
        
        // Each helper template file is appended inside the stylesheet, with its XML declaration
        // cut at the first ">".
        if (templates != null) {
            for (int h = 0; h < templates.size(); h++) {
                IFile helperTemplateFile = templates.get(h).getFile();


                String s1 = ResourceUtils.getContent(helperTemplateFile);
                if (s1.startsWith("<?xml "))
                    s1 = s1.substring(s1.indexOf(">") + 1);

                out += s1;

            }
        }


        out += "</xsl:stylesheet>";

        // The init code and the collected keys go into the prefix, so they sit at top level before
        // the template that uses the keys.
        prefix += rep.getInitCode() + "\n";
        prefix += xmlKeys;
        out = prefix + out;

        // The whole stylesheet is written at once, as UTF-8 bytes, which matches the XML
        // declaration.
        os.write(out.getBytes("UTF-8"));

        // This check runs after the output has been written, so the caller has the stylesheet even
        // when the exception is thrown.
        if (checkNumberOfFields && MultiPageEditor.getTest() && fieldCounter > 10) {
            throw new TooManyFieldsException("Evaluation version limited to 10 fields for this operation");
        }
        
        // The box warning is shown once at the end, however many boxes set the flag.
        if (warningBoxInOpaqueArea) {
            MessageDialog.openWarning(Display.getCurrent().getActiveShell(), "Border box", "Border boxes have been place in a opaque area.\nToogle the opaque setting of the area to asure correct output.");
        }
        

    }

  /**
   * Builds the service element read by the print server: mail, protect, sign, excel and form
   * entries, each with an enable flag of 0 or 1. Every entry is written whatever the flags are.
   * Text values go through escapeConstant, so they are escaped only when the ESCAPE_XML preference
   * is on.
   */
  private String createServiceMetadata(ReportModel rep) {

    String indent = " ";
    String out = "<service xmlns=\"com.peltanor.xreport.fop.server\" >\n";
    out += indent + "<mail enable=\"" + (rep.isMail() ? "1" : "0") + "\" >\n";
    out += indent + indent + "<to>" + escapeConstant( rep.getMailTo()) + "</to>\n";
    out += indent + indent + "<replyto>" + escapeConstant( rep.getMailReplyTo()) + "</replyto>\n";
    out += indent + indent + "<filename>" + escapeConstant( rep.getMailFileName()) + "</filename>\n";
    out += indent + indent + "<subject>" + escapeConstant( rep.getMailSubject()) + "</subject>\n";
    out += indent + indent + "<body>" + escapeConstant( rep.getMailBody()) + "</body>\n";
    out += indent + indent + "<var1>" + escapeConstant( rep.getXpathVar1()) + "</var1>\n";
    out += indent + indent + "<var2>" + escapeConstant( rep.getXpathVar2()) + "</var2>\n";
    out += indent + indent + "<var3>" + escapeConstant( rep.getXpathVar3()) + "</var3>\n";
    out += indent + indent + "<var4>" + escapeConstant( rep.getXpathVar4()) + "</var4>\n";
    out += indent + indent + "<var5>" + escapeConstant( rep.getXpathVar5()) + "</var5>\n";
    out += indent + "</mail>\n";

    out += indent + "<protect enable=\"" + (rep.isProtect() ? "1" : "0") + "\" >\n";
    out += indent + indent + "<pprint>" + (rep.isProtectPrint() ? "1" : "0") + "</pprint>\n";
    out += indent + indent + "<pcopy>" + (rep.isProtectCopy() ? "1" : "0") + "</pcopy>\n";
    out += indent + indent + "<userp>" + escapeConstant( rep.getUserPsw() ) + "</userp>\n";
    out += indent + indent + "<ownerp>" + escapeConstant( rep.getOwnerPsw()) + "</ownerp>\n";
    out += indent + "</protect>\n";

    out += indent + "<sign enable=\"" + (rep.isSign() ? "1" : "0") + "\" />\n";

    out += indent + "<excel enable=\"" + (rep.isExcel() ? "1" : "0") + "\" />\n";

    out += indent + "<form flat=\"" + (rep.isFlatForm() ? "1" : "0") + "\" />\n";

    out += "</service>\n";
    return out;
  }

  /**
   * Maps the horizontal background alignment index 0, 1, 2 to left, center, right; any other index
   * throws ArrayIndexOutOfBoundsException.
   */
  private String imageAlignToStringH(int i) {
    String[] name = { "left", "center", "right" };
    return name[i];
  }

  /**
   * Vertical counterpart: 0 top, 1 center, 2 bottom.
   */
  private String imageAlignToStringV(int i) {
    String[] name = { "top", "center", "bottom" };
    return name[i];
  }

  /**
   * Writes one area as a fixed-layout fo:table: columns from the column markers, an optional
   * table-header from the area's header, and a body whose rows repeat inside a for-each, a
   * distinct-key loop or a group-by loop. Child areas become full-width rows inside that loop.
   * parentXPath is this area's absolute path, given to the fields; parentAbsoluteXpath is the
   * enclosing area's path, used to make this area's loop path relative.
   */
  private String generateAreaContent(AreaModel area, MasterModel master, String parentXPath, boolean addLoop,
      AreaModel parentArea, String parentAbsoluteXpath, String groupByStartParent, String indent)
      throws SuiteLicenseException, ApexException, InvalidTableException, LanguageLabelMissingException {

    String s = indent;
    // Obtain rows and columns sorted by position
    double[] rows = area.sortRowMarkers();
    if (rows == null)
      rows = new double[0];
    // Usable width of the page: a 21 by 29.7 page with 1cm side margins gives 19cm, and 27.7cm in
    // landscape, where the height is used.
    double w = master.getActiveWidth() - master.getActiveMarginLeft() - master.getActiveMarginRight();
    if (master.getActiveOrientation() == BaseModel.ORIENTATION_LANDSCAPE)
      w = master.getActiveHeight() - master.getActiveMarginLeft() - master.getActiveMarginRight();

    double[] cols = area.sortColsMarkers();
    if (cols == null)
      cols = new double[0];
    // Fixed-field areas ignore their column markers and become one column as wide as the page
    // body.
    if (area.isFixedFields())
      cols = new double[0];

    // Holds one width per column; n markers give n+1 columns.
    double[] colWidths = new double[cols.length + 1]; // Calculate column widths

    String borderDef = "";
    // Only the frame-around-area border goes on the table; row, column and grid borders are added
    // per row or per cell.
    if (area.getBorderType() == BaseModel.FRAME_AREA) {
      borderDef = FOPUtil.borderAreaToFOP("border", area.getBorderStyle(), area.getBorderColor(), area.getBorderType(),
          area.getBorderWidth());
    }
    String backImage = "";
    if (area.getImageData() != null && area.getImageData().getImageFilename().length() > 0) {
      // The image location defaults to the local file URL, is replaced by the server directory
      // plus file name outside the designer, and embedding replaces both with a data URI.
      String imageLoc = "file:///" + area.getImageData().getUrlLocation();
      if (!createPDFInDesigner && area.getBackImageServerDir().length() > 0)
        imageLoc = area.getBackImageServerDir() + area.getImageData().getImageFilename();
      if (area.isEmbedBackImage()) {
        String tmp = "url('data:image/" + area.getImageData().getImageType() + ";base64," ;
        imageLoc = tmp + area.getImageData().getBase64Image() + "')";
      }
      backImage = " background-image=\"" + imageLoc
          + "\" background-repeat=\"no-repeat\" background-position-vertical=\""
          + imageAlignToStringV(area.getBackVAlign()) + "\" background-position-horizontal=\""
          + imageAlignToStringH(area.getBackHAlign()) + "\" ";
      // Scaling sizes the image to the table width and the area height.
      if (area.isScaleBackImage()) {
        backImage += "  fox:background-image-width=\"" + roundDecs(w) + "cm\" "+
          "  fox:background-image-height=\"" + roundDecs(area.getHeight()) +
            "cm\" ";
      }
    }
    s += getIdComment(area) + "\n";

    AreaModel headerArea = area.getHeaderArea();
    // The header area is only used if it is visible
    if (headerArea != null && !headerArea.isVisible()) {
      headerArea = null;
    }

    // Free code at the before-table location, from the area and then from its header, comes ahead
    // of the table.
    s += getFree(area.getChildren(), BaseModel.FREE_LOCATION_TABLE_BEFORE);
    if (headerArea != null) {
      s += getFree(headerArea.getChildren(), BaseModel.FREE_LOCATION_TABLE_BEFORE);
    }

    // Free code at the table-attribute location is placed inside the fo:table start tag, so it
    // must consist of attributes.
    String tableAtt = getFree(area.getChildren(), BaseModel.FREE_LOCATION_TABLE_ATT);
    if (headerArea != null) {
      tableAtt += getFree(headerArea.getChildren(), BaseModel.FREE_LOCATION_TABLE_ATT);
    }

    if (area.getStartCode().length() > 0) {
      s += indent + "  " + area.getStartCode() + "\n";
    }

    s += indent + "<fo:table  table-layout=\"fixed\" " + tableAtt + " width=\"" + roundDecs(w) + "cm\" " + backImage
        + " " + borderDef + " >\n";

    double lastColumn = 0;

    // Each width is the gap to the previous marker, and the last column takes the rest: width 19
    // with markers at 5 and 12 gives 5, 7 and 7.
    for (int i = 0; i <= cols.length; i++) {
      double colWidth = 0;
      if (i == cols.length) { // The last column ends at the end of the area.
        colWidth = w - lastColumn;
      } else {
        colWidth = cols[i] - lastColumn;
      }
      colWidths[i] = colWidth;
      s += indent + "  <fo:table-column column-width=\"" + roundDecs(colWidth) + "cm\"/>\n";

      if (i < cols.length) {
        lastColumn = cols[i];
      }
    }
    // generate the table header
    if (headerArea != null) {

      s += indent + "  " + getIdComment(headerArea) + "\n";

      s += indent + "  <fo:table-header>\n";
      // The header copies the fixed-field flag so its rows use the same layout rule as the body.
      headerArea.setFixedFields(area.isFixedFields());
      // A single column that is not fixed means no markers: the header then takes the per-row
      // subtable path.
      if (colWidths.length == 1 && !headerArea.isFixedFields()) {
        s += generateTableRowsNoCols(headerArea, master, parentXPath, parentAbsoluteXpath, indent, "");
      } else {
        s += generateTableRows(headerArea, master, parentXPath, parentAbsoluteXpath, colWidths, indent, "");
      }
      s += indent + "  </fo:table-header>\n";
    }
    s += indent + "  <fo:table-body>\n";

    // group by
    if (area.getXmlNode().trim().length() == 0) {
      // An area with no XML node is written once, without a loop.
      addLoop = false;
    }
    String groupByKey = "";
    String groupByStart = "";
    String groupByStartChild = "";
    String groupByEnd = "";
    // Group-by builds a key on the grouped nodes; the outer for-each keeps the first node of each
    // key value, and a child for-each walks all nodes with that value. It is skipped when a parent
    // already supplies the group start.
    if (area.getXmlGroupBy().length() > 0 && groupByStartParent.length() == 0) {

      String areaAbsXpath = getAbsoluteXPath(area.getXmlNode(), area.getXmlNodeType(), parentAbsoluteXpath);

      // key for group by
      String keyId = "bykey" + (keyCounter++);
      // XPATH for the group by key
      String xmlGroupByParent = getRelativeXPath(area.getXmlNode(), area.getXmlNodeType(), parentAbsoluteXpath, null,
          false);
      // Group expressions are made relative to the area's own absolute path, because they are
      // evaluated on the grouped nodes.
      String xmlGroupBy = getRelativeXPath(area.getXmlGroupBy(), BaseModel.XPATHTYPE_RELATIVE, areaAbsXpath,
          area, true);
      String xmlGroupBy2 = "";
      if (area.getXmlGroupBy2().length() > 0) {
        xmlGroupBy2 = getRelativeXPath(area.getXmlGroupBy2(), BaseModel.XPATHTYPE_RELATIVE, areaAbsXpath,
            area, true);
      }
      String xmlGroupBy3 = "";
      if (area.getXmlGroupBy3().length() > 0) {
        xmlGroupBy3 = getRelativeXPath(area.getXmlGroupBy3(), BaseModel.XPATHTYPE_RELATIVE, areaAbsXpath,
            area, true);
      }
      // Several group fields form one key joined by '+': customer and year give
      // concat(customer,'+',year). A third field counts only when a second one is set.
      if (xmlGroupBy2.length() > 0 && xmlGroupBy3.length() > 0) {
        xmlGroupBy = "concat(" + xmlGroupBy + "," + "'+'," + xmlGroupBy2 + "," + "'+'," + xmlGroupBy3 + ")";
      } else if (xmlGroupBy2.length() > 0) {
        xmlGroupBy = "concat(" + xmlGroupBy + "," + "'+'," + xmlGroupBy2 + ")";
      }
      // key
      groupByKey = indent + " <xsl:key name=\"" + keyId + "\" match=\"" + xmlGroupByParent + "\" use=\"" + xmlGroupBy
          + "\" />\n";
      // The key is collected for the top of the stylesheet; a key declared inside the template
      // would not be valid XSLT.
      xmlKeys += groupByKey;
      // for each
      groupByStart = "\n<xsl:comment> group start " + keyId + "</xsl:comment>\n";
      String groupCounter = "GroupCounter" + keyId;
      groupByStart = indent + groupByStart + "<xsl:for-each select=\"" + xmlGroupByParent + "[count(. | key('" + keyId + "', "
          + xmlGroupBy + ")[1]) = 1]\">\n";
      // The member loop is handed to the child areas rather than used here. A local group clears
      // it, so the children are not wrapped in a loop over the group members.
      groupByStartChild = indent + "<xsl:for-each select=\"key('" + keyId + "', " + xmlGroupBy + ")\">\n";
      if (area.isXmlGroupByLocal()) {
        groupByStartChild = "";
      }
      groupByEnd = indent + "</xsl:for-each>\n<xsl:comment> group end " + keyId + "</xsl:comment>";
    }
    // If there is a groupByStart from the parent, use it and close it
    if (groupByStartParent.length() > 0) {
      // A child that inherits a group reuses the parent's group start and closes only that one
      // for-each.
      groupByStart = groupByStartParent;
      groupByEnd = indent + "</xsl:for-each>\n";
    }

    if (addLoop) {

      if (groupByStart.length() == 0) {
        String nodeStr = getRelativeXPath(area.getXmlNode(), area.getXmlNodeType(), parentAbsoluteXpath, null, false);
        // A distinct field keeps one node per value: each node is tested against the first node
        // returned by its key. keyCounter is read for both the key and the select before it is
        // incremented, so the names match.
        if (area.getDistinctField().length() > 0) {
          String areaAbsXpath = getAbsoluteXPath(area.getXmlNode(), area.getXmlNodeType(), parentAbsoluteXpath);
          String useStr = getRelativeXPath(area.getDistinctField(), area.getXmlNodeType(), areaAbsXpath, area, true);
          String distinctStr = "<xsl:key name=\"MyKey" + keyCounter + "\" match=\"" + nodeStr + "\" use=\"" + useStr
              + "\" />\n";
          s += indent + "<xsl:for-each select=\"" + nodeStr + "[generate-id() = generate-id(key('MyKey" + (keyCounter)
              + "'," + useStr + ")[1])]\">\n";
          keyCounter++;
          xmlKeys += distinctStr;
        } else {
          // Without grouping or distinct values, every node of the relative path is visited.
          s += indent + "  <xsl:for-each select=\"" + nodeStr + "\">\n";
        }
      } else {
        s += groupByStart;
      }
      // Sort for XML datasource
      if (area.getXmlSort().length() > 0) {
        // The sort is written directly after the for-each start because xsl:sort must be the first
        // child of xsl:for-each, ahead of the pre-area code.
        String areaAbsXpath = getAbsoluteXPath(area.getXmlNode(), area.getXmlNodeType(), parentAbsoluteXpath);
        String sortAtt = "";
        if (area.getXmlSortType() == BaseModel.SORT_NUMERIC) {
          sortAtt = " data-type=\"number\" ";
        } else {
          sortAtt = " data-type=\"text\" ";
        }

        if (area.getXmlSortOrder() == BaseModel.SORT_ASCENDING) {
          sortAtt += " order=\"ascending\" ";
        } else {
          sortAtt += " order=\"descending\" ";
        }
        s += indent + "  <xsl:sort select=\""
            + getRelativeXPath(area.getXmlSort(), BaseModel.XPATHTYPE_RELATIVE, areaAbsXpath, area, true)
            + "\" " + sortAtt + " />\n";
      }
    } // end add loop

    if (area.getPreAreaCode().length() > 0) {
      s += indent + area.getPreAreaCode() + "\n";
    }

    s += indent + getAreaRepetitionComment(area);

    // The counter is the zero-based position of the record. With 10 rows per page, the row writers
    // add a page break before each row whose counter is a multiple of 10: 0, 10, 20.
    String countername = "counter" + area.getName().replaceAll(" ","");
    // The variable is declared for 0 as well, but the row writers only use it when the value is
    // above 0.
    if ( area.getRowsPerPage() >= 0 ) {
      s +=  indent + " <xsl:variable name=\"" + countername + "\" select=\"position() -1 \" />\n";
    }

    // Generate the columns
    if (cols.length == 0 && !area.isFixedFields()) { // free format

      // Without markers, each row gets its own subtable whose columns come from that row's
      // objects.
      s += generateTableRowsNoCols(area, master, parentXPath, parentAbsoluteXpath, indent, countername);
    } else { // Multicolumn format
      s += generateTableRows(area, master, parentXPath, parentAbsoluteXpath, colWidths, indent, countername);
    }

    // Child areas are written inside the loop, so they repeat for every record, one full-width row
    // each.
    s += generateDependentAreas(master, area, parentArea, parentAbsoluteXpath, colWidths.length, groupByStartChild,
        indent + " ", false);

    if (area.getPostAreaCode().length() > 0) {
      s += indent + area.getPostAreaCode() + "\n";
    }

    // Generate the markers
    s += indent + this.getAreaMarkers(area, parentAbsoluteXpath, true);

    // The loop closes after markers and child areas, matching whichever start was written above.
    if (addLoop) {

      if (groupByStart.length() == 0) {
        s += indent + "  </xsl:for-each>\n";
      } else {
        s += groupByEnd;
      }
    }
    s += indent + "  </fo:table-body>\n";

    s += indent + "</fo:table>\n";
    // The finish code follows the table even when it is empty, which then leaves an indented blank
    // line.
    s += indent + area.getFinishCode() + "\n";

    s += getFree(area.getChildren(), BaseModel.FREE_LOCATION_TABLE_AFTER);
    if (headerArea != null) {
      s += getFree(headerArea.getChildren(), BaseModel.FREE_LOCATION_TABLE_AFTER);
    }

    return s;
  }


 
  /**
   * Returns the xslt needed to sort the records for an area.
   */
  private String getAreaSort(AreaModel area, String areaAbsXpath, String indent) throws ApexException {
    // Returns an xsl:sort for the area's sort expression, or an empty string when none is set. A
    // numeric sort type gives data-type number, anything else text; an ascending order gives
    // ascending, anything else descending.
    if (area.getXmlSort().length() > 0) {
      String sortAtt = "";
      if (area.getXmlSortType() == BaseModel.SORT_NUMERIC) {
        sortAtt = " data-type=\"number\" ";
      } else {
        sortAtt = " data-type=\"text\" ";
      }

      if (area.getXmlSortOrder() == BaseModel.SORT_ASCENDING) {
        sortAtt += " order=\"ascending\" ";
      } else {
        sortAtt += " order=\"descending\" ";
      }
      return indent + "  <xsl:sort select=\""
          + getRelativeXPath(area.getXmlSort(), BaseModel.XPATHTYPE_RELATIVE, areaAbsXpath, area, true) + "\" "
          + sortAtt + " />\n";
    }
    return "";
  }

	/**
	 * Writes the master's header area as the outer table that holds everything else: its own rows,
	 * every area child of the master as a full-width row, then the footer in a last row. With a
	 * new page sequence per header record, the XML node is blanked, since generate already loops
	 * over the records.
	 */
	private String generateReportHeaderContent(AreaModel area, MasterModel master, String parentXPath, boolean addLoop, AreaModel parentArea, String parentAbsoluteXpath, String indent) throws SuiteLicenseException, ApexException, InvalidTableException, LanguageLabelMissingException {
		String s = "";

		String areaXPath = area.getXmlNode();
		if (master.isNewPageSequenceForHeader()) areaXPath = "";

		double rows[] = area.sortRowMarkers();
		if (rows == null) rows = new double[0];

		double w = master.getActiveWidth() - master.getActiveMarginLeft() - master.getActiveMarginRight();
		if (master.getActiveOrientation() == BaseModel.ORIENTATION_LANDSCAPE) {
			w = master.getActiveHeight() - master.getActiveMarginLeft() - master.getActiveMarginRight();
		}

		double cols[] = area.sortColsMarkers();
		if (cols == null) cols = new double[0];

		if (area.isFixedFields()) cols = new double[0];

		double[] colWidths = new double[cols.length + 1];

		String borderDef = "";

		if (area.getBorderType() == BaseModel.FRAME_AREA) {
			borderDef = FOPUtil.borderAreaToFOP("border", area.getBorderStyle(), area.getBorderColor(), area.getBorderType(), area.getBorderWidth());
		}

		// A blank node turns the loop off, which is always the case under a per-record page
		// sequence.
		if (areaXPath.trim().length() == 0) addLoop = false;

		String areaAbsXpath = getAbsoluteXPath(areaXPath, area.getXmlNodeType(), parentAbsoluteXpath);

		if (area.getStartCode().length() > 0) {
			s += indent + "  " + area.getStartCode() + "\n";
		}

		if (addLoop) {
			// The loop and its sort come before the pre-area code and the table, so the whole
			// table, child areas and footer included, repeats per header record.
			s += indent + "  <xsl:for-each select=\"" + getRelativeXPath(areaXPath, area.getXmlNodeType(), parentAbsoluteXpath, null, false) + "\">\n";
			s += getAreaSort(area, areaAbsXpath, indent);
		}

		if (area.getPreAreaCode().length() > 0) {
			s += indent + area.getPreAreaCode() + "\n";
		}

		s += indent + getAreaRepetitionComment(area);

		// The header writes its own page break; generateAreaOutput leaves it out for the header
		// area.
		if (area.isNewPage()) {
			s += indent + "<fo:block break-before=\"page\"></fo:block>\n";
		}

		// Top Free
		s += getFree(area.getChildren(), BaseModel.FREE_LOCATION_TABLE_BEFORE);

		String tableAtt = getFree(area.getChildren(), BaseModel.FREE_LOCATION_TABLE_ATT);

		String backImage = "";

		if (area.getImageData() != null && area.getImageData().getImageFilename().length() > 0) {
			String imageLoc = "file:///" + area.getImageData().getUrlLocation();

			if (!createPDFInDesigner && area.getBackImageServerDir().length() > 0) {
				imageLoc = area.getBackImageServerDir() + area.getImageData().getImageFilename();
			}

			if (area.isEmbedBackImage()) {
				String tmp = "url('data:image/" + area.getImageData().getImageType() + ";base64,";
				imageLoc = tmp + area.getImageData().getBase64Image() + "')";
			}

			backImage = " background-image=\"" + imageLoc + "\" background-repeat=\"no-repeat\" background-position-vertical=\"" + imageAlignToStringV(area.getBackVAlign()) + "\" background-position-horizontal=\"" + imageAlignToStringH(area.getBackHAlign()) + "\" ";

			if (area.isScaleBackImage()) {
				backImage += "  fox:background-image-width=\"" + roundDecs(w) + "cm\" ";
				backImage += "  fox:background-image-height=\"" + roundDecs(area.getHeight()) + "cm\" ";
			}
		}

		s += indent + getIdComment(area) + "\n";
		// Unlike generateAreaContent, the border comes before the background image attributes;
		// both are plain attributes on the same element.
		s += indent + "<fo:table table-layout=\"fixed\" " + tableAtt + " width=\"" + roundDecs(w) + "cm\" " + borderDef + backImage + " >\n";

		double lastColumn = 0;

		for (int i = 0; i <= cols.length; i++) {
			double colWidth = 0;

			if (i == cols.length) {
				colWidth = w - lastColumn;
			} else {
				colWidth = cols[i] - lastColumn;
			}

			colWidths[i] = colWidth;

			s += indent + "  <fo:table-column column-width=\"" + roundDecs(colWidth) + "cm\"/>\n";

			if (i < cols.length) lastColumn = cols[i];
		}

		s += indent + "  <fo:table-body>\n";

		if (cols.length == 0 && !area.isFixedFields()) {
			s += generateTableRowsNoCols(area, master, parentXPath, parentAbsoluteXpath, indent, "");
		} else {
			s += generateTableRows(area, master, parentXPath, parentAbsoluteXpath, colWidths, indent, "");
		}

		String cOut = "";

		// topLevel makes the child areas come from the master instead of the area, and no group
		// loop is passed down.
		cOut = generateDependentAreas(master, area, parentArea, parentAbsoluteXpath, colWidths.length, "", indent + " ", true);

		s += cOut;

		// Footer area in one row spanning all columns
		s += indent + "<fo:table-row>\n";
		// The footer row spans all header columns. Its XPaths are resolved against the header's
		// absolute path, so they refer to the current header record.
		s += indent + "<fo:table-cell number-columns-spanned=\"" + colWidths.length + "\">\n";
		s += indent + "<fo:block>\n";
		s += generateAreaOutput(master, master.getFooterArea(), area, areaAbsXpath, "", indent);
		s += indent + "</fo:block>\n";
		s += indent + "</fo:table-cell>\n";
		s += indent + "</fo:table-row>\n";

		s += indent + "  </fo:table-body>\n";
		s += indent + "</fo:table>\n";

		// Bottom Free
		s += getFree(area.getChildren(), BaseModel.FREE_LOCATION_TABLE_AFTER);

		if (area.getPostAreaCode().length() > 0) {
			s += indent + area.getPostAreaCode() + "\n";
		}

		// Markers are written after the table, so no row wrapper is requested.
		s += indent + getAreaMarkers(area, parentAbsoluteXpath, false);

		if (addLoop) {
			s += indent + "  </xsl:for-each>\n";
		}

		s += indent + area.getFinishCode() + "\n";

		return s;
	}


	/**
	 * Writes up to two fo:marker definitions whose content is an XPath relative to the parent
	 * area. Inside a table body, fo:table-body only accepts rows, so the markers go into a
	 * zero-height row and cell. The result is empty unless a marker has both a name and an XPath.
	 */
	public String getAreaMarkers(AreaModel a, String parentAbsoluteXpath, boolean inTable) throws ApexException {
		String s = "";

		if (a.getMarker1Name().length() > 0 && a.getMarker1XPath().length() > 0) {
			String nodeStr = getRelativeXPath(a.getMarker1XPath(), BaseModel.XPATHTYPE_RELATIVE, parentAbsoluteXpath, null, false);
			String marker = "<fo:marker marker-class-name=\"" + a.getMarker1Name() + "\">";
			marker += "<xsl:value-of select=\"" + nodeStr + "\"/>";
			marker += "</fo:marker>";
			s += marker;
		}

		if (a.getMarker2Name().length() > 0 && a.getMarker2XPath().length() > 0) {
			String nodeStr = getRelativeXPath(a.getMarker2XPath(), BaseModel.XPATHTYPE_RELATIVE, parentAbsoluteXpath, null, false);
			String marker = "<fo:marker marker-class-name=\"" + a.getMarker2Name() + "\">";
			marker += "<xsl:value-of select=\"" + nodeStr + "\"/>";
			marker += "</fo:marker>";
			s += marker;
		}

		if (s.length() > 0) {
			s = "<fo:block>" + s;

			if (inTable) {
				s = "<fo:table-cell  border-style=\"none\">" + s;
				s = "<fo:table-row  max-height=\"0mm\"  height=\"0mm\" border-collapse=\"separate\" border-style=\"none\">" + s;
			}

			s += "</fo:block>";

			if (inTable) {
				s += "</fo:table-cell>";
				s += " </fo:table-row>";
			}

			// The comment names marker 1 even when only marker 2 is present.
			s = "\n" + getIdMarkerComment(a) + s + "\n";
		}

		return s;
	}


	/**
	 * Returns the distinct top positions of an area's direct objects, sorted, as row boundaries.
	 * Positions within 0.2 count as one, and a boundary at 0 is dropped because the first row
	 * starts there. For tops 0, 1.1, 1.2 and 3 the result is [1.1, 3].
	 */
	private double[] calculateRows(AreaModel area) {
		ArrayList v = area.getChildren();
		Vector rows = new Vector();

		for (int i = 0; i < v.size(); i++) {
			BaseModel obj = (BaseModel) v.get(i);

			// Nested areas, floating tables and boxes do not create row boundaries.
			if ((obj instanceof AreaModel) || (obj instanceof FloatingTableModel) || (obj instanceof BoxFieldModel)) {
				continue;
			}

			double y = obj.getLocationY();
			int j = 0;

			// keep the row positions sorted and free of duplicates
			for (j = 0; j < rows.size(); j++) {
				double d = ((Double) rows.elementAt(j)).doubleValue();

				// A position matching an existing entry is skipped; the insert below keeps the
				// list ascending.
				if (compareDouble(y, d) == 0) {
					break;
				}

				if (compareDouble(y, d) < 0) {
					rows.insertElementAt(new Double(y), j);

					break;
				}
			}

			// The loop ran past every entry, so the position is the largest so far and goes to the
			// end.
			if (j >= rows.size()) {
				rows.add(new Double(y));
			}
		}

		if (rows.size() > 0) {
			if (compareDouble(((Double) rows.elementAt(0)).doubleValue(), 0) == 0) {
				rows.removeElementAt(0);
			}
		}

		double[] result = new double[rows.size()];

		for (int i = 0; i < rows.size(); i++) {
			result[i] = ((Double) rows.elementAt(i)).doubleValue();
		}

		return result;
	}


	/**
	 * Column counterpart of calculateRows, using the left positions of the given objects. Boxes
	 * and floating tables are skipped, other objects all count, and a boundary at 0 is dropped.
	 */
	private double[] calculateCols(Vector v) {
		Vector cols = new Vector();

		for (int i = 0; i < v.size(); i++) {
			BaseModel obj = (BaseModel) v.elementAt(i);

			boolean skip = false;

			if (obj instanceof BoxFieldModel) skip = true;
			if (obj instanceof FloatingTableModel) skip = true;

			if (skip) continue;

			double x = obj.getLocationX();

			int j = 0;

			// keep the column positions sorted and free of duplicates
			for (j = 0; j < cols.size(); j++) {
				double d = ((Double) cols.elementAt(j)).doubleValue();

				if (compareDouble(x, d) == 0) {
					break;
				}

				if (compareDouble(x, d) < 0) {
					cols.insertElementAt(new Double(x), j);

					break;
				}
			}

			if (j >= cols.size()) {
				cols.add(new Double(x));
			}
		}

		if (cols.size() > 0) {
			if (compareDouble(((Double) cols.elementAt(0)).doubleValue(), 0) == 0) {
				cols.removeElementAt(0);
			}
		}

		double[] result = new double[cols.size()];

		for (int i = 0; i < cols.size(); i++) {
			result[i] = ((Double) cols.elementAt(i)).doubleValue();
		}

		return result;
	}

    /**
     * Lays an area out as a grid. Rows come from row markers and columns from column markers; each
     * object goes to the row holding its top and to the column holding its left edge. Its right
     * edge sets a column span and its bottom a row span. Covered cells become placeholders, and
     * one fo:table-row is then written per row.
     */
    private String generateTableRows(AreaModel area, MasterModel master, String parentXPath,  String parentAbsoluteXpath,
    		 double[] colWidths, String indent, String counterName)
            throws   SuiteLicenseException, ApexException, InvalidTableException, LanguageLabelMissingException {

        String s = "";
        double w = master.getActiveWidth() - master.getActiveMarginLeft() - master.getActiveMarginRight();


        // Landscape orientation: the usable width comes from the page height
        if (master.getActiveOrientation() == BaseModel.ORIENTATION_LANDSCAPE) {
            w = master.getActiveHeight() - master.getActiveMarginLeft() - master.getActiveMarginRight();
        }

        // The marker arrays are re-read here instead of being taken from the caller; only
        // colWidths is passed in.
        double rows[] = area.sortRowMarkers();
        if (rows == null)
            rows = new double[0];

        double cols[] = area.sortColsMarkers();
        if (cols == null)
            cols = new double[0];

        // rowStartpos
        double rowStartpos[] = new double[rows.length + 1];
        double rowHeight[] = new double[rows.length + 1];
        // A fixed-field area is one cell the size of the area, and its objects are positioned
        // absolutely inside it.
        if (area.isFixedFields() == true) {
            rowStartpos = new double[1];
            rowHeight = new double[1];
            rows = new double[0];
            rowStartpos[0] = 0;
            rowHeight[0] = area.getHeight();
            cols = new double[0];
        }

        CellInfo[][] cells = new CellInfo[rows.length + 1][cols.length + 1];

        // Compute row positions and heights
        for (int line = 0; line <= rows.length; line++) {
            // Area height 5 with markers at 1 and 3 gives rows starting at 0, 1 and 3, with
            // heights 1, 2 and 2.
            rowHeight[line] = 0;

            if (rows.length == 0) {
                rowHeight[line] = area.getHeight();
            } else if (line == 0) {
                rowHeight[line] = rows[line];
            } else if (line < rows.length) {
                rowHeight[line] = rows[line] - rows[line - 1];
            } else {
                rowHeight[line] = area.getHeight() - rows[line - 1];
            }

            rowStartpos[line] = 0;
            if (line > 0) {
                rowStartpos[line] = rows[line - 1];
            }
        }

        // Create cells
        for (int line = 0; line <= rows.length; line++) {

            double startRow = rowStartpos[line];
            double endRow = rowStartpos[line] + rowHeight[line];

            ArrayList v = area.getChildren();
            Vector vLine = new Vector<BaseModel>();
            for (int i = 0; i < v.size(); i++) {
                BaseModel obj = (BaseModel) v.get(i);

                if (obj instanceof MarkerModel) {
                    continue;
                }

                // An object belongs to the row that holds its top. A top within 0.2 of the row's
                // end goes to the next row, and markers are never placed in cells.
                if (compareDouble(obj.getLocationY(), startRow) >= 0 && compareDouble(obj.getLocationY(), endRow) < 0) {
                    vLine.add(obj);
                }
            }

            // Area with rows but no cols
            if (cols.length == 0) {
                // Without columns, the row is one cell the width of the page body.
                cells[line][0] = new CellInfo(vLine, 0, w, 1, 1);
                continue;
            }

            int colSpan[] = new int[cols.length + 1];
            Vector[] colObjects = new Vector[colSpan.length];
            for (int j = 0; j < colSpan.length; j++) {
                colSpan[j] = 1;
            }

            for (int j = 0; j < colObjects.length; j++) {
                colObjects[j] = new Vector<BaseModel>();
            }

            // Put objects into its cell
            for (int h = 0; h < vLine.size(); h++) {

                BaseModel obj = (BaseModel) vLine.elementAt(h);

                // The start column is the first marker to the right of the object's left edge, or
                // the last column: with markers at 5 and 12, x=6 gives column 1.
                int startCol = cols.length;
                for (int g = 0; g < cols.length; g++) {
                    if (compareDouble(obj.getLocationX(), cols[g]) < 0) {
                        startCol = g;
                        break;
                    }
                }

                colObjects[startCol].add(obj);

                // compute colspan
                double endPos = obj.getLocationX() + obj.getWidth();
                // The end column is the first marker at or right of the object's right edge: x=6
                // with width 7 ends at 13, which lies past both markers, so the end is column 2
                // and the span is 2.
                int endCol = cols.length;

                for (int g = 0; g < cols.length; g++) {
                    if (compareDouble(endPos, cols[g]) <= 0) {
                        endCol = g;
                        break;
                    }
                }

                int span = endCol - startCol + 1;
                // Boxes and floating tables are positioned absolutely, so they never widen a cell.
                if (obj instanceof BoxFieldModel) {
                    span = 1;
                }
                if (obj instanceof FloatingTableModel) {
                    span = 1;
                }

                // Each start column keeps the widest span of the objects starting in it.
                if (colSpan[startCol] < span) {
                    colSpan[startCol] = span;
                }
            }

            double cellWidth = 0;

            int maxSpan;

            // Create cells and apply colspan
            for (int h = 0; h < colSpan.length; h = maxSpan) {

                // The group starting at h may widen when a column inside it has its own span. The
                // inner loop bound is re-read on every pass, so the widened range is scanned too.
                // With colSpan {2,3,1,1}, maxSpan grows from 2 to 4 and columns 0 to 3 merge.
                maxSpan = h + colSpan[h];

                // Because colspan is computed only for first cell, maxSpan of the others is not. So in this for we compute maxSpan
                for (int j = h; j < maxSpan; j++) {
                    if (j + colSpan[j] > maxSpan) {
                        maxSpan = j + colSpan[j];
                    }
                }

                // A merged cell collects the widths and objects of all columns it covers.
                cellWidth = 0;
                Vector cellObjects = new Vector<BaseModel>();
                for (int j = h; j < maxSpan; j++) {
                    cellWidth += colWidths[j];

                    for (int k = 0; k < colObjects[j].size(); k++) {
                        cellObjects.add(colObjects[j].elementAt(k));
                    }
                }

                // The cell's margin is the left edge of its first column, which field writers
                // subtract from object positions.
                double margin;
                if (h == 0) {
                    margin = 0;
                } else {
                    margin = cols[h - 1];
                }

                cells[line][h] = new CellInfo(cellObjects, margin, cellWidth, maxSpan - h, 1);

                // Columns covered by the span get placeholder cells, which are skipped when the
                // rows are written.
                for (int j = 1; j < maxSpan - h; j++) {
                    cells[line][h + j] = CellInfo.createColSpanCell();
                }
            }
        }


        // Do rowspan
        for (int line = 0; line <= rows.length; line++) {
            for (int col = 0; col < cols.length + 1; col++) {
                if (cells[line][col] == null) {
                    continue;
                }

                // An object whose bottom passes the end of a row extends the cell into the next
                // row: top 0.5 and height 2, with row ends 1, 3 and 5, ends at 2.5 and spans 2
                // rows.
                Vector v = cells[line][col].getObjects();
                for (int i = 0; i < v.size(); i++) {
                    BaseModel o = (BaseModel) v.elementAt(i);

                    boolean skip = false;

                    // Boxes have already rowspan generation
                    if (o instanceof BoxFieldModel) {
                        // Boxes and floating tables are sized on their own and do not stretch
                        // rows.
                        skip = true;
                    }

                    if (o instanceof FloatingTableModel) {
                        skip = true;
                    }

                    if (skip) {
                        continue;
                    }

                    double objectEnd = o.getLocationY() + o.getHeight();
                    int span = 1;

                    for (int j = line; j <= rows.length; j++) {
                        if (compareDouble(objectEnd, rowStartpos[j] + rowHeight[j]) > 0) {
                            span++;
                        } else {
                            break;
                        }
                    }

                    if (span > cells[line][col].getRowSpan()) {
                        cells[line][col].setRowSpan(span);
                    }
                }
            }
        }

        // Mark the cells covered by a row span
        for (int line = 0; line <= rows.length; line++) {
            for (int col = 0; col < cols.length + 1; col++) {
                // Only cells spanning more than one row need their covered cells marked.
                if (cells[line][col] == null || cells[line][col].getRowSpan() <= 1) {
                    continue;
                }

                int span = cells[line][col].getRowSpan();
                int colSpan = cells[line][col].getColSpan();

                // Limit the span to the rows of the table
                if (span + line > cells.length) {
                    // A span reaching past the last row is cut to the rows that remain.
                    span = cells.length - line;
                    cells[line][col].setRowSpan(span);
                }

                // Process all cells belonging to each span
                for (int i = 2; i <= span; i++) {
                    boolean doBreak = false;

                    // Process Cols
                    for (int j = 0; j < colSpan; j++) {

                        // Check if cell is already occupied. If so, reduce span and break;
                        if (cells[line + i - 1][col + j] != null && cells[line + i - 1][col + j].getObjects().size() > 0) {
                            // Decrement rowspan
                            cells[line][col].setRowSpan(i - 1);
                            doBreak = true;
                            break;
                        }

                        // Create a cell for each column
                        cells[line + i - 1][col + j] = CellInfo.createSpanCell();
                    }
                    if (doBreak) {
                        break;
                    }
                }
            }
        }


        // Finally create fo file
        for (int line = 0; line <= rows.length; line++) {

            incrementFormLevelCounter();

            // FRAME_ROWS borders every row; otherwise the row marker at this index, the one ending
            // the row, can add a bottom border.
            String borderDef = "";

            // Initialize strings which depend on the cell
            if (area.getBorderType() == BaseModel.FRAME_ROWS) {
                borderDef = FOPUtil.borderAreaToFOP("border", area.getBorderStyle(), area.getBorderColor(), area.getBorderType(), area.getBorderWidth());
            } else {
                RowMarkerModel separator = area.getSortedRowMarker(line);

                if (separator != null && separator.isBorder()) {
                    borderDef = FOPUtil.borderFieldToFOP("border-bottom", separator.getBorderStyle(), separator.getBorderColor(), separator.getBorderType(), separator.getBorderWidth());
                }
            }


            // Always empty here; the page break for rows-per-page is added as an xsl:attribute
            // instead.
            String pageBreak = "";

            String keepTogetherStr = "";
            // Every row except the last keeps with the next one, and each row keeps together, so a
            // kept area is not split between rows.
            if (rows.length > 0 && line < rows.length && area.isKeepTogether()) {
                keepTogetherStr = "keep-with-next=\"always\" ";
            }
            if (area.isKeepTogether()) {
                keepTogetherStr += " keep-together.within-page=\"always\" ";
            }

            String backColor = "";

            if (area.isBackOpaque()) {
                backColor = " background-color=\"" + FOPUtil.colorToFOP(area.getBackColor()) + "\" ";
            }

            String rowsAtt = "";
            String cellStr = "";
            String rowStartStr = "";


            // Create cells
            if (cols.length != 0) {
                for (int col = 0; col < cols.length + 1; col++) {
                    if (cells[line][col] == null) {
                        continue;
                    }

                    CellInfo cell = cells[line][col];
                    // Column-span and row-span placeholders produce no output; their space is
                    // covered by the spanning cell.
                    if (cell.getType() != CellInfo.TYPE_NORMAL) {
                        continue;
                    }

                    // Row attributes and row-start code are collected from the free fields of
                    // every written cell.
                    cellStr += generateCellContent(area, cell.getObjects(), parentXPath,
                            cell.getMargin(), cell.getWidth(), cell.getColSpan(), col, cols.length + 1,
                            rowStartpos[line], cell.getRowSpan(), indent);

                    rowsAtt += getFree(cell.getObjectList(), BaseModel.FREE_LOCATION_ROW_ATT);
                    rowStartStr += getFree(cell.getObjectList(), BaseModel.FREE_LOCATION_ROW_START);
                }
            } else {
                // One full-width cell, with column index 1 of 1, so a column frame adds no right
                // border.
                cellStr += generateCellContent(area, cells[line][0].getObjects(), parentXPath,
                        0, w, 1, 1, 1, rowStartpos[line],
                        1, indent);
                rowsAtt += getFree(cells[line][0].getObjectList(), BaseModel.FREE_LOCATION_ROW_ATT);
                rowStartStr += getFree(cells[line][0].getObjectList(), BaseModel.FREE_LOCATION_ROW_START);
            }

            String outputHeight = "";
            if (area.isSetRowHeight()) {
                outputHeight = " height=\"" + roundDecs(rowHeight[line]) + "cm\" ";
            }

            // A row marker with an XPath makes the row below it conditional; the first row has no
            // marker above it and is never wrapped.
            String conditionalRowStr = "";
            if (line > 0 && area.getSortedRowMarkerSize() >= line) {
                RowMarkerModel rm = area.getSortedRowMarker(line - 1);
                String cond = rm.getXpath();

                if (cond.length() > 0) {
                    int condType = rm.getXpathType();
                    // The condition is made relative to the area's absolute path, since it runs
                    // inside the area's loop.
                    cond = getRelativeXPath(cond, condType, parentXPath, null, false);
                    conditionalRowStr = getIdComment(rm) + "\n";
                    conditionalRowStr += indent + "<xsl:if test=\"" + cond + "\">\n";
                }
            }

            s += conditionalRowStr;

            // Odd positions in the enclosing loop get the back color and even ones the alternate
            // color, through a variable read by the row's background attribute.
            if (area.isActAltBackColor()) {
                s += indent + " \t<xsl:variable name=\"bgclr\"> \n" + indent +
                        "\t<xsl:choose> \n" + indent +
                        "    \t<xsl:when test=\"position() mod 2\">" + FOPUtil.colorToFOP(area.getBackColor()) + "</xsl:when> \n" + indent +
                        "\t<xsl:otherwise>" + FOPUtil.colorToFOP(area.getAltBackColor()) + "</xsl:otherwise>\n " + indent +
                        " </xsl:choose> \n" + indent +
                        " </xsl:variable> \n";
                backColor = " background-color=\"{$bgclr}\" ";
            }

            s += indent + "    <fo:table-row " + rowsAtt + " " + pageBreak + " " + keepTogetherStr + borderDef + backColor + outputHeight + " >\n";
            // The xsl:attribute is written right after the row start tag, before any child
            // content, which XSLT requires for adding attributes.
            if (pageBreak.length() == 0 && area.getRowsPerPage() > 0) {
                s += indent + "<xsl:if test=\"( $" + counterName + " mod " + area.getRowsPerPage() + " = 0)\">\n";
                s += indent + "<xsl:attribute name=\"break-before\">page</xsl:attribute>\n";
                s += indent + "</xsl:if>\n";
            }

            s += rowStartStr;
            s += cellStr;

            s += indent + "    </fo:table-row>\n";
            if (conditionalRowStr.length() > 0) {
                s += indent + "    </xsl:if>\n";
            }


        }

        return s;
    }

	/**
	 * Writes each row of an area without column markers as an outer row with one cell that holds a
	 * nested table. The nested table's columns come from that row's objects, so every row has its
	 * own column layout. Rows come from row markers or, when there are none, from the objects' top
	 * positions.
	 */
	private String generateTableRowsNoCols(AreaModel area, MasterModel master, String parentXPath, String parentAbsoluteXpath, String indent, String counterName) throws SuiteLicenseException, ApexException, InvalidTableException, LanguageLabelMissingException {
		double w = master.getActiveWidth() - master.getActiveMarginLeft() - master.getActiveMarginRight();
		boolean skip;
		double startRow, endRow;

		if (master.getActiveOrientation() == BaseModel.ORIENTATION_LANDSCAPE) w = master.getActiveHeight() - master.getActiveMarginLeft() - master.getActiveMarginRight();

		// Only the row markers are used; the column marker result is ignored, because columns are
		// computed per row.
		area.sortColsMarkers();
		double rows[] = area.sortRowMarkers();
		
		
		if (rows == null) rows = new double[0];
		// Without row markers, the rows come from the objects' top positions.
		if (rows.length == 0) rows = calculateRows(area);

		double rowStartpos[] = new double[rows.length + 1];
		double rowHeight[] = new double[rows.length + 1];

		String s = "";
		for (int line = 0; line <= rows.length; line++) {
			rowHeight[line] = 0;
			if ( rows.length == 0) rowHeight[line] = area.getHeight();
			else if (line == 0) rowHeight[line] = rows[0];
			else if (line < rows.length) rowHeight[line] = rows[line] - rows[line - 1];
			else rowHeight[line] = area.getHeight() - rows[line - 1];

			rowStartpos[line] = 0;
			if (line > 0) rowStartpos[line] = rows[line - 1];
		}

		// Table rows
		for (int line = 0; line <= rows.length; line++) {
			startRow = rowStartpos[line];
			endRow = rowStartpos[line] + rowHeight[line];

			ArrayList v = area.getChildren();
			Vector vLine = new Vector();
			for (int i = 0; i < v.size(); i++) {
				BaseModel obj = (BaseModel) v.get(i);

				skip = false;
				if (obj instanceof MarkerModel) skip = true;

				// As in generateTableRows, an object belongs to the row that holds its top, and
				// markers are skipped.
				if (!skip && compareDouble(obj.getLocationY() , startRow) >= 0) if (compareDouble(obj.getLocationY() , endRow) < 0) vLine.add(obj);
			}
			String subtableCols = "";

			// Calculate columns
			double cols[] = calculateCols(vLine);

			// Calculate column widths
			double colWidths[] = new double[cols.length + 1];
			double cellWidth;
			double lastColumn = 0;

			for (int i = 0; i <= cols.length; i++) {
				// Calculate current column width
				cellWidth = 0;
				if (i == cols.length) cellWidth = w - lastColumn;
				else cellWidth = cols[i] - lastColumn;

				// Store width
				colWidths[i] = cellWidth;

				// Column representation
				subtableCols += "      <fo:table-column column-width=\"" + roundDecs(cellWidth) + "cm\"/>\n";

				// Remember where the current column ends
				if (i < cols.length) lastColumn = cols[i];
			}

			// Create table (cells with objects)
			CellInfo cells[][] = new CellInfo[rows.length + 1][cols.length + 1];

			// Create vectors for each columns' objects (to store components horizontally aligned)
			Vector colObjects[] = new Vector[cols.length + 1];
			// Objects only choose their column; every cell here spans one column and one row.
			for (int j = 0; j < colObjects.length; j++)
				colObjects[j] = new Vector();

			// Assign objects of the row to the corresponding column vector
			for (int h = 0; h < vLine.size(); h++) {
				BaseModel obj = (BaseModel) vLine.elementAt(h);

				// determine destination column
				int startCol = cols.length;
				for (int g = 0; g < cols.length; g++) {
					if (compareDouble(obj.getLocationX(), cols[g]) < 0) {
						startCol = g;
						break;
					}
				}

				// Add component to appropriate column vector
				colObjects[startCol].add(obj);

			}

			for (int col = 0; col <= cols.length; col++) {
				double margin = 0;
				if (col > 0) margin = cols[col - 1];

				cells[line][col] = new CellInfo(colObjects[col], margin, colWidths[col], 1, 1);
			}

			String borderDef = "";
			// Area border
			if (area.getBorderType() == BaseModel.FRAME_ROWS) {
				borderDef = FOPUtil.borderAreaToFOP("border", area.getBorderStyle(), area.getBorderColor(), area.getBorderType(), area.getBorderWidth());
			} else { // Row border
				RowMarkerModel separator = area.getSortedRowMarker(line);
				if (separator != null && separator.isBorder()) borderDef = FOPUtil.borderFieldToFOP("border-bottom", separator.getBorderStyle(), separator.getBorderColor(), separator.getBorderType(), separator.getBorderWidth());
			}

			// No explicit page break before the row
			String pageBreak = "";

			// Check if a special type of break has been defined (keep with next sibling)
			String keepTogetherStr = "";
			if (rows.length > 0 && line < rows.length) if (area.isKeepTogether()) keepTogetherStr = "keep-with-next=\"always\" ";
			if (area.isKeepTogether()) keepTogetherStr += " keep-together.within-page=\"always\" ";

			String backColor = "";
			if (area.isBackOpaque()) backColor = " background-color=\"" + FOPUtil.colorToFOP(area.getBackColor()) + "\" ";

			String outputHeight = "";
			if (area.isSetRowHeight()) outputHeight = " height=\"" + roundDecs(rowHeight[line]) + "cm\"" ;

			// start code to handle field linked row markers
			String conditionalRowStr = "";
			if (line > 0 && area.getSortedRowMarkerSize() >= line)
			{
										
				RowMarkerModel rm = area.getSortedRowMarker(line-1);
				String cond = rm.getXpath();
												
				if(cond.length() > 0)
				{
					int condType = rm.getXpathType();
					cond = getRelativeXPath(cond, condType, parentXPath, null, false);
				
				
					conditionalRowStr = getIdComment(rm) + "\n";
					conditionalRowStr += indent + "<xsl:if test=\"" + cond + "\">\n";	
				}
			}
			// end code to handle field linked row markers
			s += conditionalRowStr;
			

			if(area.isActAltBackColor()){
				// Alternate the background color of odd and even rows
				s += indent +" \t<xsl:variable name=\"bgclr\"> \n" 
				+ indent + "\t<xsl:choose> \n" 
				+ indent + "    \t<xsl:when test=\"position() mod 2\">" +  FOPUtil.colorToFOP(area.getBackColor()) + "</xsl:when> \n" 
				+ indent + "\t<xsl:otherwise>" + FOPUtil.colorToFOP(area.getAltBackColor()) +"</xsl:otherwise>\n "
				+ indent + " </xsl:choose> \n"
				+ indent + " </xsl:variable> \n";
				
				backColor = " background-color=\"{$bgclr}\" " ;
			}
			
			// The outer row carries keeping, border, background and height; the inner row repeats
			// border, background and height and adds the row attributes.
			s += indent + "    <fo:table-row " + pageBreak + " " + keepTogetherStr + borderDef + backColor + outputHeight + ">\n";
			incrementFormLevelCounter();


			if (pageBreak.length() == 0) {
				if (area.getRowsPerPage() > 0) {
					s += indent + "<xsl:if test=\"( $" + counterName + " mod " + area.getRowsPerPage() + " = 0)\">\n";
					s += indent + "<xsl:attribute name=\"break-before\">page</xsl:attribute>\n";
					s += indent + "</xsl:if>\n";
				}
			}
			
			

			s += indent + "      <fo:table-cell>\n";
			String width = "100%";
			// Under apexEncoding the percent sign is itself encoded, so the width becomes
			// "100%25".
			if(apexEncoding && !this.createPDFInDesigner) width = encodeURL(width);
			s += indent + "      <fo:table  table-layout=\"fixed\" width=\"" + width + "\">\n";
			s += indent + subtableCols;
			s += indent + "      <fo:table-body>\n";

			// Add the columns cells to the XSL
			String rowsAtt = "";
			String cellsStr = "";
			String rowStartStr = "";
			for (int col = 0; col < cols.length + 1; col++) {
				if (cells[line][col] != null) {
					CellInfo cell = cells[line][col];
					if (cell.getType() == CellInfo.TYPE_NORMAL) {
						cellsStr += generateCellContent(area, cell.getObjects(), parentXPath, cell.getMargin(), cell.getWidth(), cell.getColSpan(), col, cols.length + 1, rowStartpos[line], cell.getRowSpan(), indent);

						rowsAtt += getFree(cell.getObjectList(), BaseModel.FREE_LOCATION_ROW_ATT);
						rowStartStr += getFree(cell.getObjectList(), BaseModel.FREE_LOCATION_ROW_START);
					}
				}
			} // end for columns
			
			// Calculate row height
			outputHeight = "";
			// Recomputes the same height string as before for the inner row.
			if (area.isSetRowHeight()) outputHeight = " height=\"" + roundDecs(rowHeight[line]) + "cm\" " ;
			
			// Create row
			s += indent + "      <fo:table-row " + rowsAtt + " " + borderDef + backColor + outputHeight + " >\n";

			// Append row start support cells
			s += indent + rowStartStr;

			// Add cells with components
			s += indent + cellsStr;

			// Add end of row
			s += indent + "    </fo:table-row>\n";

			s += indent + "    </fo:table-body>\n";
			s += indent + "    </fo:table>\n";
			s += indent + "    </fo:table-cell>\n";
			s += indent + "    </fo:table-row>\n";
		
			// close the condition of field linked row markers
			if(conditionalRowStr.length() > 0)
				s +=indent +  "   </xsl:if>\n";	
		}

		return s;
	}
	
	/**
	 * Writes a background area, placing each supported object with absolute-position fixed at its
	 * position plus the master's top and left margins. The background image becomes an empty
	 * block-container carrying the image. Check boxes and buttons are not among the handled types.
	 */
	private String generateFixedContent(AreaModel area, MasterModel master, String parentXPath, String indent)	throws SuiteLicenseException, ApexException, InvalidTableException, LanguageLabelMissingException {
		ArrayList inObjects = area.getChildren();
		String celloutput = indent + this.getIdComment(area) + "\n";
		double margin = 0.0;
		// Objects are given the full page width, because background content is not limited to a
		// column.
		double width = master.getActiveWidth();

		// check back image
		String backImage = "";
		if (area.getImageData() != null && area.getImageData().getImageFilename().length() > 0) {
			String imageLoc = "file:///" + area.getImageData().getUrlLocation();
			if (!createPDFInDesigner && (area.getBackImageServerDir().length() > 0)) {
				imageLoc = area.getBackImageServerDir() + area.getImageData().getImageFilename();
			}
			backImage = " background-image=\"" + imageLoc + "\" background-position-vertical=\"" + imageAlignToStringV(area.getBackVAlign()) + "\" background-position-horizontal=\""
					+ imageAlignToStringH(area.getBackHAlign()) + "\" ";
			celloutput += indent + "<fo:block-container " + backImage + "><fo:block>\n";
			celloutput += indent + "</fo:block></fo:block-container>\n";
		}

		for (int i = 0; i < inObjects.size(); i++) {
			BaseModel obj = (BaseModel) inObjects.get(i);

			if (obj instanceof FieldModel || obj instanceof ChartModel || obj instanceof BaseBarcodeComponent || obj instanceof ImageFieldModel || obj instanceof LineFieldModel || obj instanceof ComboFieldModel
					|| obj instanceof LinkFieldModel || obj instanceof BoxFieldModel || obj instanceof FloatingTableModel || obj instanceof FreeFieldModel || obj instanceof MemoModel) {
				// Top level block
				celloutput += indent + "<fo:block-container absolute-position=\"fixed\" top=\"" + roundDecs(obj.getLocationY() + master.getActiveMarginTop()) + "cm\" left=\""
						+ roundDecs(obj.getLocationX() + master.getActiveMarginLeft()) + "cm\"" + ">";

				// The type tests are independent, so an object matching more than one type is
				// written once for each.
				if (obj instanceof FieldModel) celloutput += toFOPFlavours((FieldModel) obj, parentXPath, margin, width, 0.0, area, true, false, indent);
				if (obj instanceof BoxFieldModel) celloutput += toFOP((BoxFieldModel) obj, margin, width, 0.0, indent, true);
				if (obj instanceof FloatingTableModel) celloutput += toFOP((FloatingTableModel) obj, margin, width, 0.0, indent, true);
				if (obj instanceof ChartModel) celloutput += toFOP((ChartModel) obj, parentXPath, margin, width, 0.0, area, true, indent);
				if (obj instanceof MemoModel) celloutput += toFOP((MemoModel) obj, parentXPath, margin, width, 0.0, area, true, indent);

				if (obj instanceof BaseBarcodeComponent) celloutput += toFOP((BaseBarcodeComponent) obj, parentXPath, margin, width, 0.0, true, indent);

				if (obj instanceof LineFieldModel) celloutput += toFOP((LineFieldModel) obj, parentXPath, margin, width, 0.0, area, true, false, indent);
				if (obj instanceof ComboFieldModel) celloutput += toFOPFlavours((ComboFieldModel) obj, parentXPath, margin, width, 0.0, area, true, false, indent);
				if (obj instanceof LinkFieldModel) celloutput += toFOP((LinkFieldModel) obj, parentXPath, margin, width, 0.0, area, true, indent);
				if (obj instanceof FreeFieldModel) celloutput += toFOP((FreeFieldModel) obj, parentXPath, margin, width, 0.0, area, true, indent);
				if (obj instanceof ImageFieldModel) celloutput += toFOP((ImageFieldModel) obj, parentXPath, margin, width, 0.0, area, true, indent);

				celloutput += "</fo:block-container>";

			}
		}

		return celloutput;
	}

	/**
	 * Writes one table cell: border by frame type, the cell's objects sorted by top and then left,
	 * and each object placed below the tallest object of the previous line. It throws when every
	 * object is a field set to skip when missing, since such a cell could end up with no block.
	 */
	private String generateCellContent(AreaModel area, Vector inObjects,String parentXPath, double margin, double width,
			int colSpan,int colCount, int totalCols, double rowStartPos,int rowSpan,String indent) throws SuiteLicenseException, ApexException, InvalidTableException, LanguageLabelMissingException {
		String borderDef="";
		if (area.getBorderType() == BaseModel.FRAME_COLS) {
			// A column frame draws a right border except on the last cell: with 3 columns, a cell
			// at column 1 spanning 2 reaches 3 and gets none.
			if(colCount+colSpan<totalCols)borderDef = FOPUtil.borderAreaToFOP("border-right", area.getBorderStyle(), area.getBorderColor(), 
					area.getBorderType(),area.getBorderWidth());
		} else if (area.getBorderType() == BaseModel.FRAME_GRID) {
			borderDef =FOPUtil.borderAreaToFOP("border",area.getBorderStyle(),  area.getBorderColor(),  area.getBorderType(),area.getBorderWidth());
		} else {
			// Otherwise the column marker at this index, the right edge of the cell, can add its
			// own border.
			ColumnMarkerModel separator = area.getSortedColMarker(colCount);
			if (separator!=null && separator.isBorder()) {
				borderDef =FOPUtil.borderFieldToFOP("border-right", separator.getBorderStyle(),  separator.getBorderColor(), separator.getBorderType(),separator.getBorderWidth());; 
			}
		}
		BaseModel[] sortedArray = new BaseModel[inObjects.size()];
		for (int i = 0; i < inObjects.size(); i++) {
			sortedArray[i] = (BaseModel) inObjects.elementAt(i);
		}
		// Sorted by top and then left, with positions within 0.2 treated as equal, so objects on
		// one visual line are written left to right.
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
		// Grid and row frames add 1mm padding so the content does not touch the borders.
		if (area.getBorderType() == BaseModel.FRAME_GRID)
			padding = " padding=\"1mm\" ";
		if (area.getBorderType() == BaseModel.FRAME_ROWS)
			padding = " padding=\"1mm\" ";
		// Cell attributes come from the first free field in the cell placed at the cell-attribute
		// location.
		String cellAtt = getFree(objects,BaseModel.FREE_LOCATION_CELL_ATT);
	
		String s = indent + "        <fo:table-cell " + cellAtt + " " + padding + borderDef
				+ " "+rowSpanStr+" number-columns-spanned=\"" + colSpan	+ "\">\n";
		boolean doInLine = false;
		String celloutput ="";
		if(area.isFixedFields()) {
			celloutput +=indent+"<fo:block-container absolute-position=\"absolute\""+  ">\n";
		}
		for (int i = 0; i < objects.size(); i++) {
			BaseModel obj = (BaseModel) objects.get(i);
			// A line marked as table contents makes the whole cell one justified block with inline
			// children, so the leader stretches between the texts around it.
			if (obj instanceof LineFieldModel) {
				LineFieldModel line = (LineFieldModel) obj;
				if (line.isTableContents()) {
					doInLine = true;
				}
			}
		}
		if(doInLine){
			celloutput =indent+"        <fo:block text-align-last=\"justify\">";
		}
		BaseModel previousObject = null;
		// yPosition is passed as the row start, so each object's top margin is measured from the
		// bottom of the line above. Text at 0 with height 0.5 followed by text at 1 gives a top
		// margin of 0.5.
		double yPosition = rowStartPos;
		double currentLineHeightestObject =0;
		// An empty cell still needs a block, since FO rejects an empty table-cell.
		if(objects.size()==0) {
			celloutput+="<fo:block />";
		}
		boolean allConditonalFields= true;
		for (int i = 0; i < objects.size(); i++) {
			BaseModel obj = (BaseModel) objects.get(i);
			// Any object other than a field leaves the flag false, so the exception is thrown only
			// for cells that hold fields alone.
			if(!(obj instanceof FieldModel)) allConditonalFields= false;
			// Fixed-field areas and absolutely placed boxes and tables do not move the line
			// position.
			if (area.isFixedFields()||obj instanceof FloatingTableModel||obj instanceof BoxFieldModel) {
				// don't set y position 
			}else {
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
				// A box or floating table in an opaque non-fixed area sets the flag for the
				// warning that generate shows at the end.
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
		if(objects.size()>0&&allConditonalFields==true) {
			throw new InvalidTableException("Possible empty output. Not all fields can be conditional (Skip missing elements). Check field \""+((BaseModel) objects.get(0)).getName()+"\"");
		}
		if(doInLine){
			
			celloutput +=indent+"        </fo:block>\n";
		}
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
	 * Enters a nesting level: numbers the area at the current level, appends that number to the id
	 * prefix, and zeroes the field count of the new level.
	 */
	private void newLevelStart(){
		lastAreaId[currentLevel]++;
		currentLevelPrefix = currentLevelPrefix+""+ lastAreaId[currentLevel]+"_";
		currentLevel++;
		lastFieldId[currentLevel]= 0;
	}

	/**
	 * Only lowers the level; generateAreaOutput restores the prefix it saved.
	 */
	private void newLevelEnd(){
		currentLevel--;
	}

	/**
	 * Writes one area between start and end comments, inside an xsl:if on the area's node, so
	 * nothing is written when the data has no such node. The header area goes to
	 * generateReportHeaderContent, every other area to generateAreaContent. The level counters are
	 * entered and left around it, which keeps form field ids unique per area.
	 */
	private String generateAreaOutput(MasterModel master, AreaModel area,
			AreaModel parentArea, String parentAbsoluteXpath,String groupByStartParent,String indent) throws SuiteLicenseException, ApexException, InvalidTableException, LanguageLabelMissingException {
		String previousLevelPrefix = currentLevelPrefix;
		newLevelStart();
		String out = indent;
		
		out += "\n<xsl:comment> START Area "+area.getName()+" </xsl:comment>\n";
		String absoluteXPath = getAbsoluteXPath(area.getXmlNode(),area.getXmlNodeType(), parentAbsoluteXpath);

		String pageBreak = "";
		// The header area handles its own page break.
		if (area.isNewPage() && !area.equals(master.getHeaderArea())) {
			pageBreak = indent+"<fo:block break-before=\"page\"></fo:block>\n";
		}
		String tmpXPath = "";
		boolean addIf = area.getXmlNode().length() > 0;
		// Inside a per-record page sequence the context node is already the header record, so the
		// header gets no test.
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
	
	/**
	 * Writes each child area as a table row whose single cell spans parentCols columns. With an
	 * inherited group start, each child's XML node and type are set to the parent's on the model
	 * itself, so the change remains after generation.
	 */
	private String generateDependentAreas(MasterModel master, AreaModel area,
			AreaModel parentArea, String parentAbsoluteXpath, int parentCols, String groupByStartParent,String indent,boolean topLevel) throws SuiteLicenseException, ApexException, InvalidTableException, LanguageLabelMissingException {
		String out = "";
		String absoluteXPath = getAbsoluteXPath(area.getXmlNode(),
				area.getXmlNodeType(), parentAbsoluteXpath);
		ArrayList children = area.getChildren();
		if(topLevel) children =master.getChildren();
		for (int i = 0; i < children.size(); i++) {
			if (!(children.get(i) instanceof AreaModel))
				continue;
			AreaModel child = (AreaModel) children.get(i);
			if(groupByStartParent.length()>0) {
				child.setXmlNode(area.getXmlNode());			
				child.setXmlNodeType(area.getXmlNodeType());			
			}	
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
		parentAbsoluteXPath = removeConditions(parentAbsoluteXPath);
		if (type == BaseModel.XPATHTYPE_RELATIVE) {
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
			// The trailing slash keeps "/a/b" from matching inside "/a/bc".
			if(!parentAbsoluteXPath.endsWith("/")) parentAbsoluteXPath+="/";
			p = xpath.indexOf(parentAbsoluteXPath,p);
			
			// The area-node fallback is tried only when the parent path does not occur in the
			// expression at all.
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
				// "/a/b" gives "sum(c)". A path not containing the parent is returned as is, and so
				// is any path under the root "/", where it is absolute already.
				while(p>0 && parentAbsoluteXPath.length()>1)  {
					// remove parent path
					int endIndex = p+parentAbsoluteXPath.length();
					xpath = xpath.substring(0, p)+xpath.substring(endIndex);
					p = xpath.indexOf(parentAbsoluteXPath,p);
				}
				return xpath;
				
			}
		}
		return xpath;
	}

	/**
	 * Returns an absolute path unchanged, and otherwise joins it to the parent with one slash:
	 * parent "/a" and "b" give "/a/b", an empty parent gives "/b". The type argument does not
	 * affect the result.
	 */
	private String getAbsoluteXPath(String xpath, int type,
			String parentAbsoluteXPath) {
		if (xpath.startsWith("/"))
			return xpath;
		if(!parentAbsoluteXPath.endsWith("/")) parentAbsoluteXPath+="/";
		return parentAbsoluteXPath + xpath;
	}

    /**
     * Writes a combo field that maps data values to display texts. It stores the value in a
     * variable and emits an xsl:choose with one when per key and the raw value as otherwise. A
     * form combo is handed to the input field writer instead.
     */
    private String toFOP(ComboFieldModel combo, String parentAbsoluteXpath, double margin, double width, double rowStartPos, AreaModel area, boolean absolutePos, boolean doInLine, String indent) 
        throws SuiteLicenseException, ApexException, LanguageLabelMissingException
    {
        fieldCounter++;
        if ( combo.isFormInputField() ) return toFOPInputField(combo, parentAbsoluteXpath, margin, width, rowStartPos, area, indent);
        
        String border = "";

        if (combo.isBorder())
        {
            border = " " + com.peltanor.fo2.fop.FOPUtil.borderFieldToFOP("border", 
                combo.getBorderStyle(),combo.getBorderColor(), combo.getBorderType(), combo.getBorderWidth()) + " ";
        }        
        String background = "";
        if (combo.isBackOpaque())
        {
            background = "background-color=\"" + com.peltanor.fo2.fop.FOPUtil.colorToFOP(combo.getBackColor()) +"\"";
        }
        
        String type ="block";
        if (doInLine)
        {
          type="inline";  
        }
        String s = indent + "      " + getIdComment(combo) + "\n";
        
        String containerFixedFields="";
        if (area.isFixedFields())
        {
            containerFixedFields = indent + "     <fo:block-container  absolute-position=\"absolute\" >\n";    
            s += containerFixedFields;            
        }

        String containerS="";
        String blockS ="";
        // The container gives the fixed size and position; in inline mode no container is written.
        if ( combo.isFixedHeight() && !doInLine)
        {
            containerS = indent + "     <fo:block-container ";
            
            if (combo.isFixedHeight()) containerS += " height=\"" + combo.getMainFlavourModel().getHeight() + "cm\"" + " width=\"" + combo.getMainFlavourModel().getWidth() + "cm\"";
            
            if (!absolutePos) containerS += " margin-left=\""+roundDecs(noNeg(combo.getMainFlavourModel().getLocationX()-margin))+"cm\""+
                                            " margin-top=\"" + roundDecs(noNeg(combo.getMainFlavourModel().getLocationY()-rowStartPos)) + "cm\" ";           
            containerS += " " + border + " " + background ;
            
            if (combo.getVAlign() != BaseModel.VALIGN_NONE ) containerS += " display-align=\"" + 
                                    com.peltanor.fo2.fop.FOPUtil.valignToFOP(combo.getVAlign()) + "\" ";
            containerS += ">";
        }
        
        blockS = indent + "      <fo:" + type + " " + combo.getFoAttributes() + " ";
        
        blockS += com.peltanor.fo2.fop.FOPUtil.fontToFOP(combo.getFont(), combo.getTtfFont(), combo.isFontUnderlined()) + " color=\"" + com.peltanor.fo2.fop.FOPUtil.colorToFOP(combo.getFontColor()) + "\" ";
        blockS+=  "  text-align=\"" + com.peltanor.fo2.fop.FOPUtil.alignToFOP(combo.getAlign()) + "\" ";
       
        if (!absolutePos) 
        {
            if (combo.isFixedHeight() )  // musn't deal with positions and widths
            {
                if (area.isFixedFields())
                {
                    blockS+=" margin-right=\"0cm\" "                
                            + "margin-left=\"-" +roundDecs(noNeg(combo.getMainFlavourModel().getLocationX()-margin))+"cm\"  "
                            + "margin-top=\"0cm\" ";                    
                }
                else
                {
                    blockS+=" margin-right=\"0cm\" margin-left=\"0cm\"  margin-top=\"0cm\" ";
                }

            }
            else
            {
                // The left margin is the offset inside the cell and the right margin what remains
                // of the cell width, both floored at 0: cell width 7, offset 1 and field width 4
                // give right 2.
                blockS+=" margin-left=\""+roundDecs(noNeg(combo.getMainFlavourModel().getLocationX()-margin))+"cm\""                
                       +" margin-right=\""+roundDecs(noNeg( width-(combo.getMainFlavourModel().getLocationX()-margin)-combo.getMainFlavourModel().getWidth()))+"cm\" "                                                
                       +" margin-top=\"" +roundDecs(noNeg(combo.getMainFlavourModel().getLocationY()-rowStartPos)) + "cm\" ";
                blockS += " " + border + " " + background ;                
            }
            blockS+=">";
            s += containerS + blockS;
        }
        else
        {
            blockS+=  " " + border + " " + background ;
            blockS+=">";
            s += containerS + blockS ;
        }
        
        // An empty result, a missing XPath or one equal to the area's path, makes the combo show
        // its value as a quoted constant.
        String xml = getRelativeXPath(combo.getXpath(), combo.getXpathType(), parentAbsoluteXpath, area, true );

        String varName = combo.getMainFlavourModel().getName();
        
        if (xml.equalsIgnoreCase("")) // If the xpath is missing, the combo will be a constant
        {
            xml = "'" + combo.getValue() + "'";
        }
        String varExpression = xml;

        // The variable is named after the main flavour, so each key test reads the value from it.
        s += indent + "        <xsl:variable name=\"" + varName + "\" select=\"" + varExpression + "\"/>";
        
        ArrayList list = combo.getKeys().getKeyList();
        if (list.size() > 0) s += indent + "        <xsl:choose>\n";

        for (int i=0; i<list.size();i++)
        {
            KeyValuePair k = (KeyValuePair) list.get(i); 
            // Keys are compared as string literals in single quotes, so a key containing a single
            // quote would end the literal early.
            String expression = "$" + varName + " = '" + k.getKey() + "'";
            s += indent + "            <xsl:when test=\"" + expression + "\">";
            s+= k.getValue();
            s+= "</xsl:when>\n";
            
        }            
        // The otherwise
        if (list.size() > 0) s += indent + "           <xsl:otherwise>";
        // When no key matches, or the key list is empty, the unmapped value itself is printed
        // (xsl:choose needs at least one xsl:when, so an empty list gets no choose).
        s += "<xsl:value-of select=\""+xml+ "\"></xsl:value-of>";
        if (list.size() > 0) s += indent + "           </xsl:otherwise>\n" + indent + "        </xsl:choose>\n";

        s += indent + "      </fo:"+type+">\n";

        if (containerS.length() >0 )
        {
            s+= indent + "      </fo:block-container>\n";                 
        }        

        if (containerFixedFields.length() > 0 )
        {
            s+= indent + "      </fo:block-container>\n";                 
        }        

        return s;
    }

    /**
     * Writes a link field as fo:basic-link whose external destination is either the constant
     * value, encoded and escaped, or the value of its XPath. The visible text is the link label in
     * the active language when a label is set, and otherwise the same value as the destination.
     */
    private String toFOP(LinkFieldModel link, String parentAbsoluteXpath, double margin, double width, double rowStartPos, AreaModel area, boolean absolutePos, String indent) 
            throws SuiteLicenseException, ApexException, LanguageLabelMissingException
    {
        fieldCounter++;
        String border = "";

        if (link.isBorder())
        {
            border = " " + com.peltanor.fo2.fop.FOPUtil.borderFieldToFOP("border", 
                link.getBorderStyle(),link.getBorderColor(), link.getBorderType(), link.getBorderWidth()) + " ";
        }        
        String background = "";
        if (link.isBackOpaque())
        {
            background = "background-color=\"" + com.peltanor.fo2.fop.FOPUtil.colorToFOP(link.getBackColor()) +"\"";
        }
        
        String s = indent + "      " + getIdComment(link) + "\n";
        String containerFixedFields="";
        if (area.isFixedFields())
        {
            containerFixedFields = indent + "     <fo:block-container  absolute-position=\"absolute\" >\n";    
            s += containerFixedFields;            
        }
        String containerS="";
        String blockS ="";

        if ( link.isFixedHeight() )
        {
            containerS = indent + "     <fo:block-container ";

            containerS += " height=\"" + link.getHeight() + "cm\"" + " width=\"" + link.getWidth() + "cm\"";

            if (!absolutePos) containerS += " margin-left=\""+roundDecs(noNeg(link.getLocationX()-margin))+"cm\""+
                                            " margin-top=\"" + roundDecs(noNeg(link.getLocationY()-rowStartPos)) + "cm\" ";           
            containerS += " " + border + " " + background ;
            
            if (link.getVAlign() != BaseModel.VALIGN_NONE ) containerS += "" +
                                    " display-align=\"" + com.peltanor.fo2.fop.FOPUtil.valignToFOP(link.getVAlign()) + "\" ";
            containerS += ">";
        }
        blockS = indent + "      <fo:block " + link.getFoAttributes() + " ";
        
        blockS += com.peltanor.fo2.fop.FOPUtil.fontToFOP(link.getFont(), link.getTtfFont(), link.isFontUnderlined()) + " color=\"" + com.peltanor.fo2.fop.FOPUtil.colorToFOP(link.getFontColor()) + "\" ";
        blockS+=  "  text-align=\"" + com.peltanor.fo2.fop.FOPUtil.alignToFOP(link.getAlign()) + "\" ";
       
        if (!absolutePos) 
        {
            if (link.isFixedHeight() )  // must'nt deal with positions and widths
            {
                if (area.isFixedFields())
                {
                    blockS+=" margin-right=\"0cm\" "
                        + "margin-left=\"-" +roundDecs(noNeg(link.getLocationX()-margin))+"cm\"  "  
                        + "margin-top=\"0cm\" ";
                }
                else
                {
                    blockS+=" margin-right=\"0cm\" margin-left=\"0cm\"  margin-top=\"0cm\" ";
                }

            }
            else
            {
                blockS+=" margin-left=\""+roundDecs(noNeg(link.getLocationX()-margin))+"cm\""                
                       +" margin-right=\""+roundDecs(noNeg( width-(link.getLocationX()-margin)-link.getWidth()))+"cm\" "+
                                            " margin-top=\"" + roundDecs(noNeg(link.getLocationY()-rowStartPos)) + "cm\" ";
                blockS += " " + border + " " + background ;                
            }
            blockS+=">";
            s += containerS + blockS;
        }
        else
        {
            blockS+=  " " + border + " " + background ;
            blockS+=">";
            s += containerS + blockS ;
        }
        
        String value = "";
        if (link.isConstant() || link.getXpath().length()==0)
        {
            value = link.getValue();
            if (apexEncoding && !createPDFInDesigner) value = encodeURL(value);
            value = escapeConstant(value);
        }
        else 
        {
            String xml = getRelativeXPath(link.getXpath(), link.getXpathType(), parentAbsoluteXpath, area, true );
            
            if (xml.equals(""))
            {
                // Checked unlike the constant branch: an empty relative XPath would print nothing,
                // so generation stops here.
                throw new RuntimeException("XPath for " + link.getName() + " is empty or is the same as the XPath of the area");
            }
            value = "<xsl:value-of select=\"" + xml + "\"></xsl:value-of>";
        }
        String valuelabel = value;
        if (link.getLinkLabel().length() > 0) valuelabel = getLanguageLabelLabel(link);

        s += "<fo:basic-link show-destination=\"new\">";
        
        s += "<xsl:attribute name=\"external-destination\">"+value+"</xsl:attribute>";            
        s += "<fo:inline text-decoration=\"underline\">"+valuelabel+"</fo:inline>";            

        s += indent + "</fo:basic-link>\n";
        s += indent + "</fo:block>\n";

        if (containerS.length() >0 )
        {
            s+= indent + "      </fo:block-container>\n";
        }        

        if (containerFixedFields.length() > 0 )
        {
            s+= indent + "      </fo:block-container>\n";
        }        

        return s;
    }

    /**
     * Writes a memo: formatted text always inside a block-container with the memo's width, plus
     * its height when fixed. Position margins go on the container, and the text is converted line
     * by line by convertToFO.
     */
    public String toFOP(MemoModel memo,  String parentAbsoluteXpath, double margin, double width, double rowStartPos, AreaModel area, boolean absolutePos, String indent) throws SuiteLicenseException, ApexException 
    {
        fieldCounter++;
        String border = "";

        if (memo.isBorder())
        {
            border = " " + com.peltanor.fo2.fop.FOPUtil.borderFieldToFOP("border", 
                memo.getBorderStyle(),memo.getBorderColor(), memo.getBorderType(), memo.getBorderWidth()) + " ";
        }
        String background = "";
        if (memo.isBackOpaque())
        {
            background = "background-color=\"" + com.peltanor.fo2.fop.FOPUtil.colorToFOP(memo.getBackColor()) +"\"";
        }

        String s = indent + "      " + getIdComment(memo) + "\n";
        
        String containerFixedFields="";
        
        if (area.isFixedFields())
        {
            containerFixedFields = indent + "     <fo:block-container  absolute-position=\"absolute\" >\n";
            s += containerFixedFields;
        }
        
        String containerS="";
        String blockS ="";
        // A memo always gets a container, unlike other fields, so its width applies even without
        // fixed height.
        containerS = indent + "     <fo:block-container ";
        // keep the memo's container in one column when the area is kept together
        if (area.isKeepTogether()) containerS+="keep-together.within-column=\"always\" ";

        if ( memo.isFixedHeight() )
        {
            
            containerS += " height=\"" + memo.getHeight() + "cm\"" + " width=\"" + memo.getWidth() + "cm\"";
        }
        else containerS += " width=\"" + memo.getWidth() + "cm\"";

        if (!absolutePos) containerS += " margin-left=\""+roundDecs(noNeg(memo.getLocationX()-margin))+"cm\""+
                " margin-top=\"" + roundDecs(noNeg(memo.getLocationY()-rowStartPos)) + "cm\" ";           
        containerS += " " + border + " " + background ;

        if (memo.getVAlign() != BaseModel.VALIGN_NONE ) containerS += " display-align=\"" + 
            com.peltanor.fo2.fop.FOPUtil.valignToFOP(memo.getVAlign()) + "\" ";
        containerS += ">";
        blockS = indent + "      <fo:block " + memo.getFoAttributes() + " ";
        
        blockS += com.peltanor.fo2.fop.FOPUtil.fontToFOP(memo.getFont(), memo.getTtfFont(), memo.isFontUnderlined()) + " color=\"" + com.peltanor.fo2.fop.FOPUtil.colorToFOP(memo.getFontColor()) + "\" ";
        blockS+=  "  text-align=\"" + com.peltanor.fo2.fop.FOPUtil.alignToFOP(memo.getAlign()) + "\" ";
       
        //memo musn't deal with widths but has to deal with positions 
        if (!absolutePos) 
        {
            // In a fixed-field area, a negative left margin moves the block back by the object's
            // offset inside the cell.
            if (area.isFixedFields())
            {
                blockS+=" margin-right=\"0cm\" "
                    + "margin-left=\"-" +roundDecs(noNeg(memo.getLocationX()-margin))+"cm\"  "
                    + "margin-top=\"0cm\" ";
            }
            else
            {
                blockS+=" margin-right=\"0cm\" margin-left=\"0cm\"  margin-top=\"0cm\" ";
            }

            blockS+=">";
            s += containerS + blockS;
        }
        else
        {
            blockS+=  " " + border + " " + background ;
            blockS+=">";
            s += containerS + blockS ;
        }
        
        String value = convertToFO(memo, memo.getText(),  parentAbsoluteXpath, indent);
        s += indent + value;
        s += "</fo:block>\n";
        
        if (containerS.length() >0 )
        {
            s+= indent + "      </fo:block-container>\n";                 
        }

        if (containerFixedFields.length() > 0 )
        {
            s+= indent + "      </fo:block-container>\n";                 
        }        

        return s;
    }    

	/**
	 * Substitutes the placeholders $1 to $5 in a text with XPath values. Chained calls to the
	 * string-replace-all helper feed each variable into the next, and the last variable is
	 * printed. A constant text needs a "$" and var1 set; a data value needs only var1. Each
	 * further variable counts only when all lower ones are set.
	 */
	private String replaceVars(boolean constant, String indent, IModelVariables varsField, String parentAbsoluteXpath, String data, String escaping) throws ApexException {

		boolean addvars = false;

		if (data.indexOf("$") > -1 && constant && varsField.getXpathVar1().length() > 0)
			addvars = true;
		if (!constant && (varsField.getXpathVar1().length() > 0))
			addvars = true;

		if (addvars) {
			// Makes generate append the helper template that these calls rely on.
			addReplaseStr = true;

			// Save var values
			String param1 = getRelativeXPath(varsField.getXpathVar1(), varsField.getXpathType1(), parentAbsoluteXpath, null, false);
			// The text is used as a select expression, so a constant must arrive quoted;
			// createFOInline adds the quotes.
			String xml = indent + "\n<xsl:variable name=\"var1\" >\n";
			xml += indent + "<xsl:call-template name=\"string-replace-all\">\n";
			xml += indent + "<xsl:with-param name=\"text\" select=\"" + data + "\" />\n";
			xml += indent + "<xsl:with-param name=\"replace\" select=\"'$1'\" />\n";
			xml += indent + "<xsl:with-param name=\"by\" select=\"" + param1 + "\" />\n";
			xml += indent + "</xsl:call-template>\n";
			xml += indent + "</xsl:variable>\n";

			// add iteration if var2
			if (varsField.getXpathVar2().length() > 0) {
				String param2 = getRelativeXPath(varsField.getXpathVar2(), varsField.getXpathType2(), parentAbsoluteXpath, null, false);
				xml += indent + "<xsl:variable name=\"var2\" >\n";
				xml += indent + "<xsl:call-template name=\"string-replace-all\">\n";
				xml += indent + "<xsl:with-param name=\"text\" select=\"$var1\" />\n";
				xml += indent + "<xsl:with-param name=\"replace\" select=\"'$2'\" />\n";
				xml += indent + "<xsl:with-param name=\"by\" select=\"" + param2 + "\" />\n";
				xml += indent + "</xsl:call-template>\n";
				xml += indent + "</xsl:variable>\n";

				// add iteration if var3
				if (varsField.getXpathVar3().length() > 0) {
					String param3 = getRelativeXPath(varsField.getXpathVar3(), varsField.getXpathType3(), parentAbsoluteXpath, null, false);
					xml += indent + "<xsl:variable name=\"var3\" >\n";
					xml += indent + "<xsl:call-template name=\"string-replace-all\">\n";
					xml += indent + "<xsl:with-param name=\"text\" select=\"$var2\" />\n";
					xml += indent + "<xsl:with-param name=\"replace\" select=\"'$3'\" />\n";
					xml += indent + "<xsl:with-param name=\"by\" select=\"" + param3 + "\" />\n";
					xml += indent + "</xsl:call-template>\n";
					xml += indent + "</xsl:variable>\n";

					// add iteration if var4
					if (varsField.getXpathVar4().length() > 0) {
						String param4 = getRelativeXPath(varsField.getXpathVar4(), varsField.getXpathType4(), parentAbsoluteXpath, null, false);
						xml += indent + "<xsl:variable name=\"var4\" >\n";
						xml += indent + "<xsl:call-template name=\"string-replace-all\">\n";
						xml += indent + "<xsl:with-param name=\"text\" select=\"$var3\" />\n";
						xml += indent + "<xsl:with-param name=\"replace\" select=\"'$4'\" />\n";
						xml += indent + "<xsl:with-param name=\"by\" select=\"" + param4 + "\" />\n";
						xml += indent + "</xsl:call-template>\n";
						xml += indent + "</xsl:variable>\n";

						// add iteration if var5
						if (varsField.getXpathVar5().length() > 0) {
							String param5 = getRelativeXPath(varsField.getXpathVar5(), varsField.getXpathType5(), parentAbsoluteXpath, null, false);
							xml += indent + "<xsl:variable name=\"var5\" >\n";
							xml += indent + "<xsl:call-template name=\"string-replace-all\">\n";
							xml += indent + "<xsl:with-param name=\"text\" select=\"$var4\" />\n";
							xml += indent + "<xsl:with-param name=\"replace\" select=\"'$5'\" />\n";
							xml += indent + "<xsl:with-param name=\"by\" select=\"" + param5 + "\" />\n";
							xml += indent + "</xsl:call-template>\n";
							xml += indent + "</xsl:variable>\n";

							// print var5 here because of the 5 variables
							xml += indent + "<xsl:value-of select=\"$var5\"  " + escaping + " ></xsl:value-of>\n";
						} else {
							// print var4 here because of the 4 variables
							xml += indent + "<xsl:value-of select=\"$var4\"  " + escaping + " ></xsl:value-of>\n";
						}
					} else {
						// print var3 here because of the 3 variables
						xml += indent + "<xsl:value-of select=\"$var3\"  " + escaping + " ></xsl:value-of>\n";
					}

				} else {
					// print var2 here because of the 2 variables
					xml += indent + "<xsl:value-of select=\"$var2\"  " + escaping + " ></xsl:value-of>\n";
				}
			} else {
				// print var1 here because of the unique variable
				xml += indent + "<xsl:value-of select=\"$var1\"  " + escaping + " ></xsl:value-of>\n";
			}

			return xml;
		} else {
			// no variables to replace
			return "<xsl:value-of select=\"" + data + "\"  " + escaping + " ></xsl:value-of>";
		}

	}

	/*
	 * Implementation using j4l java extension function
	 */
	private String replaceVarsJ4L(IModelVariables varsField, String parentAbsoluteXpath, String data) throws ApexException {

		// Builds one extension call instead of the template chain, passing '' for unset variables.
		// The text is placed inside single quotes.
		if (data.indexOf("$") > -1 && varsField.getXpathVar1().length() > 0) {
			checkTargetServer("j4lext", "Variables replacement function");
			String xpath1 = getRelativeXPath(varsField.getXpathVar1(), varsField.getXpathType1(), parentAbsoluteXpath, null, false);
			String xpath2 = "''";
			if (varsField.getXpathVar2().length() > 0)
				xpath2 = getRelativeXPath(varsField.getXpathVar2(), varsField.getXpathType2(), parentAbsoluteXpath, null, false);

			String xpath3 = "''";
			if (varsField.getXpathVar3().length() > 0)
				xpath3 = getRelativeXPath(varsField.getXpathVar3(), varsField.getXpathType3(), parentAbsoluteXpath, null, false);

			String xpath4 = "''";
			if (varsField.getXpathVar4().length() > 0)
				xpath4 = getRelativeXPath(varsField.getXpathVar4(), varsField.getXpathType4(), parentAbsoluteXpath, null, false);

			String xpath5 = "''";
			if (varsField.getXpathVar5().length() > 0)
				xpath5 = getRelativeXPath(varsField.getXpathVar5(), varsField.getXpathType5(), parentAbsoluteXpath, null, false);

			data = "j4lext:applyVars('" + data + "'," + xpath1 + "," + xpath2 + "," + xpath3 + "," + xpath4 + "," + xpath5 + ")";
			data = "<xsl:value-of select=\"" + data + "\"></xsl:value-of>";
		}
		return data;

	}

	/**
	 * Converts a free field
	 * 
	 * @param parentAbsoluteXpath
	 *            The xpath from the parent section. Previous to any scrolling
	 * @return String with the free field in XSL:FO format
	 * @throws SuiteLicenseException 
	 */
	private String toFOP(FreeFieldModel free, String parentAbsoluteXpath, double startPosition, double pageWidth, double rowStartPos, AreaModel area, boolean absolutePos, String indent) throws SuiteLicenseException {
		// Only free fields placed in a cell produce output here; the other locations are read by
		// getFree where the table, row or cell is written.
		fieldCounter++;
		String s = "";

		if (free.getFreeLocation() == BaseModel.FREE_LOCATION_CELL) {
			s = indent + "      " + getIdComment(free) + "\n";

			String containerFixedFields = "";
			// Absolute fixed position container
			if (area.isFixedFields()) {
				containerFixedFields = indent + "     <fo:block-container  absolute-position=\"absolute\" >\n";
				s += containerFixedFields;
			}

			s += "\n" + indent + getIdComment(free) + "\n";
			s += indent + free.getFreeXSLFO();

			if (containerFixedFields.length() > 0)
				s += indent + "      </fo:block-container>\n";

		}

		return s;

	}

	/**
	 * Converts a picture field to FO
	 * 
	 * @param parentAbsoluteXpath
	 *            Xpath of the parent section (previous to any scrolling)
	 * @return String with the picture field in XSL:FO format
	 * @throws ApexException 
	 */
	private String toFOP(ImageFieldModel picture, String parentAbsoluteXpath, double startPosition, double pageWidth, double rowStartPos, AreaModel area, boolean absolute, String indent) throws ApexException {

		// Writes an image as fo:external-graphic whose src is set by xsl:attribute. A constant
		// file becomes an embedded data URI or a file or server URL, a dynamic file takes its URL
		// from the data, and an image stored in the data is wrapped into a data URI at run time.
		fieldCounter++;

		String border = "";
		if (picture.isBorder()) {
			border = " " + FOPUtil.borderFieldToFOP("border", picture.getBorderStyle(), picture.getBorderColor(), picture.getBorderType(), picture.getBorderWidth()) + " ";
		}

		String background = "";
		if (picture.isBackOpaque()) {
			background = "background-color=\"" + FOPUtil.colorToFOP(picture.getBackColor()) + "\"";
		}

		String alignStr = "";
		if (picture.getAlign() != BaseModel.ALIGN_NONE)
			alignStr += " text-align=\"" + FOPUtil.alignToFOP(picture.getAlign()) + "\" ";

		// Print Image
		String s = indent + "      " + getIdComment(picture) + "\n";

		String containerFixedField = "";
		// Absolute fixed position container
		if (area.isFixedFields()) {
			containerFixedField = indent + "     <fo:block-container  absolute-position=\"absolute\" >\n";
			s += containerFixedField;
		}

		String containerS = "";
		String blockS = "";
		if (picture.isFixedHeight()) {
			containerS = indent + "     <fo:block-container ";
			containerS += " height=\"" + picture.getHeight() + "cm\"" + " width=\"" + picture.getWidth() + "cm\"";
			
			if (!absolute)
				containerS += " margin-left=\"" + roundDecs(noNeg(picture.getLocationX() - startPosition)) + "cm\"" + " margin-top=\"" + roundDecs(noNeg(picture.getLocationY() - rowStartPos)) + "cm\" ";
			
			containerS += " " + border + " " + background;
			if (picture.getVAlign() != BaseModel.VALIGN_NONE)
				containerS += " display-align=\"" + FOPUtil.valignToFOP(picture.getVAlign()) + "\" ";
			containerS += ">";
		}

		blockS = indent + "      <fo:block  " + picture.getFoAttributes() + " ";
		// Add font attributes
		blockS += FOPUtil.fontToFOP(picture.getFont(), picture.getTtfFont(), picture.isFontUnderlined()) + " color=\"" + FOPUtil.colorToFOP(picture.getFontColor()) + "\" ";
		blockS += "  text-align=\"" + FOPUtil.alignToFOP(picture.getAlign()) + "\" ";
		if (!absolute) {
			if (picture.isFixedHeight())
				blockS += " margin-right=\"0cm\" margin-left=\"0cm\"  margin-top=\"0cm\" ";
			else {
				blockS += " margin-left=\"" + roundDecs(noNeg(picture.getLocationX() - startPosition)) + "cm\"" + " margin-right=\"" + roundDecs(noNeg(pageWidth - (picture.getLocationX() - startPosition) - picture.getWidth())) + "cm\" "
						+ " margin-top=\"" + roundDecs(noNeg(picture.getLocationY() - rowStartPos)) + "cm\" ";
				blockS += " " + border + " " + background;
			}
			blockS += ">";
			s += containerS + blockS;
		} else {
			// Absolute position
			blockS += " " + border + " " + background;
			blockS += ">";
			s += containerS + blockS;
		}

		String sizeStr = "";

		// Scale to fit sizes the graphic to the field, keeping proportions unless non-uniform
		// scaling is chosen.
		if (picture.isImageScaleToFit()) {
			sizeStr = "content-width=\"scale-to-fit\" " + "content-height=\"scale-to-fit\" width=\"" + roundDecs(picture.getWidth()) + "cm\"" + "  height=\"" + roundDecs(picture.getHeight()) + "cm\" ";
			if (picture.getImageScaling() == BaseModel.IMAGE_SCALING_NONUNIFORM)
				sizeStr += "scaling=\"non-uniform\"";
		}

		String imageUrl = "";

		s += "<fo:external-graphic " + sizeStr + " " + picture.getFoAttributes() + " " + " >";

		// If constant image is used, the base64 values of the image are sent, so that the target FOP server does not need to resolve any
		// URLs
		// During preview generation the url must be the local one (at this time) and not the one in the server
		if (picture.getImageConstant() == BaseModel.IMAGE_CONST_FILE) {
			// Line breaks in the Base64 text are removed so the data URI stays on one line.
			String imageStr = removeCRLF(picture.getImageData().getBase64Image());

			if (apexEncoding && !createPDFInDesigner)
				imageStr = encodeURL(imageStr);

			// The image is embedded only when Base64 data exists and the field asks for it;
			// otherwise a URL is used.
			if (imageStr.length() != 0 && picture.isLoadImageInXSLFO()) {
				imageUrl = "url('data:image/" + picture.getImageData().getImageType() + ";base64," + imageStr + "') ";
			}
			else {
				imageUrl = picture.getLocalImageURL();
				
				if (! imageUrl.toUpperCase().startsWith("HTTP:") && ! imageUrl.toUpperCase().startsWith("HTTPS:"))
					imageUrl = "file:///" + imageUrl;

				// If document is being sent to an apex report server, the url must be substituted with the server url
				if (picture.getServerImageURL() != null && !createPDFInDesigner && picture.getServerImageURL().length() > 0)
					imageUrl = picture.getServerImageURL();
			}

		} else if (picture.getImageConstant() == BaseModel.IMAGE_CONST_DYNAMICFILE) { // Url is in the attribute, no need to encode
			imageUrl = getRelativeXPath(picture.getXpath(), picture.getXpathType(), parentAbsoluteXpath, area, true);
			imageUrl = "<xsl:value-of select=\"" + imageUrl + "\"></xsl:value-of>";
		} else {
			// Blob type. Image is in XML
			imageUrl = getRelativeXPath(picture.getXpath(), picture.getXpathType(), parentAbsoluteXpath, area, true);
			// The data holds Base64 text, and concat wraps it into a data URI when the stylesheet
			// runs.
			imageUrl = "<xsl:value-of select=\"concat('url(data:image/" + picture.getImageData().getImageType() + ";base64,'," + imageUrl + ",')')\"/>";
			
		}

		s += "<xsl:attribute name=\"src\">";
		s += imageUrl;
		s += "</xsl:attribute>";

		s += indent + "</fo:external-graphic>\n";

		s += indent + "</fo:block>\n";
		if (containerS.length() > 0)
			s += indent + "      </fo:block-container>\n";

		if (containerFixedField.length() > 0)
			s += indent + "      </fo:block-container>\n";

		return s;
	}

	/**
	 * Removes every carriage return and line feed.
	 */
	private String removeCRLF(String s) {
		s = s.replaceAll("(\\r|\\n)", "");
		return s;

	}

	/**
	 * Writes a line as a rule leader. A vertical line is rotated by -90 degrees in a container,
	 * and in inline mode the leader has no block and no length so the justified block can stretch
	 * it.
	 */
	private String toFOP(LineFieldModel line,  String parentAbsoluteXpath, double margin, double width,double rowStartPos,  AreaModel area,  boolean absolutePos, boolean doInLine, String indent ) {
		fieldCounter++;
		String s="";
		
		String containerFixedField ="";
		if (area.isFixedFields()) {
			containerFixedField =indent+"     <fo:block-container  absolute-position=\"absolute\" >\n";
			s+= containerFixedField;
		}
		
		
		// Line
		String background ="";
		if (line.isBackOpaque()) {
			background="background-color=\""+FOPUtil.colorToFOP(line.getBackColor())+"\"";
		}
		
		// The leader length is the model's text as given, URL-encoded under apexEncoding outside
		// the designer.
		String leaderLengthStr = line.getDirLen();
		if (apexEncoding && !createPDFInDesigner) {
			leaderLengthStr = encodeURL(leaderLengthStr);
		}
		
		 
		
		 if (line.getLineDirection()==BaseModel.LINE_VERTICAL) { // 90 degree
			 s+="	<fo:block-container reference-orientation=\"-90\">";
		 
		 }
		
		
		String type ="block";

		if (!doInLine) {
			s+=indent+"      <fo:"+type+" ";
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
		 
		 if (line.getLineDirection()==BaseModel.LINE_VERTICAL) { // 90 degree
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

		// The form writers share one pattern: a block with the field id in tiny text marks the
		// position, and the interactive field is described by createXML with its size as a
		// fraction of the page.
		checkTargetServer("forms", "forms");
		checkSuiteLicense();		





		// The marker block uses a fixed font, and the text color is the area's back color so the
		// id does not show.
		FontData fontData = new FontData("SansSerif",11,SWT.NORMAL);

		String border = "";
		String background = "";

		String s =indent+"      "+ getIdComment(combo)+
				"\n"+indent+"      <fo:block "+border+" "+background+"  margin-left=\""+roundDecs(noNeg(combo.getMainFlavourModel().getLocationX()-margin))+"cm\" margin-right=\""+roundDecs(noNeg(width-(combo.getMainFlavourModel().getLocationX()-margin) - combo.getMainFlavourModel().getWidth()))+"cm\"  margin-top=\""+roundDecs(noNeg(combo.getMainFlavourModel().getLocationY()-rowStartPos))+"cm\" "+ FOPUtil.fontToFOP(fontData,"" , false) +" color=\""+FOPUtil.colorToFOP(area.getBackColor())+"\" "; 
		s+=  ">";

		// The same id is written in the marker text and passed to the form object, which links the
		// two.
		String currentId = getFormFieldId();
		s+=getFormFieldIdText(currentId);

		s+=indent+"</fo:block>\n" ;


		ComboBox comboField = new ComboBox (currentId);
		comboField.setName(combo.getMainFlavourModel().getName());
		// Sizes are fractions of the page: width 5 on a 21 wide page gives about 0.238.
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
			comboField.setBorderType(0);
			comboField.setBorderStyle(0);
		}
		comboField.setMandatory(combo.isFormMandatory());
		// Alignment codes: 0 left, 1 center, 2 for anything else.
		comboField.setAlign(2);
		if (combo.getAlign()==BaseModel.ALIGN_LEFT)comboField.setAlign(0);
		if (combo.getAlign()==BaseModel.ALIGN_CENTER)comboField.setAlign(1);

		comboField.setValues (combo.getKeys());




		/*
		 * Detects if the text will display other values. The XML is different
		 */
		String valueXML = getValueForFormField(combo,parentAbsoluteXpath,margin,width, rowStartPos, area, indent); 
		s +="\n"+indent+comboField.createXML(valueXML);

		return s;
	}
	
	
	/**
	 * generate-id() is evaluated per node, so a field repeated in a loop gets a distinct id for
	 * each record.
	 */
	private String formFielCounter() {
		return "generate-id()";
	}

	/**
	 * Check box variant of the form pattern, wrapped in an absolute container in fixed-field
	 * areas; its initial value comes from getValueForFormField.
	 */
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
				if (checkbox.isBackOpaque()) checkField.setBackColor(checkbox.getBackColor());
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

		// Button variant of the form pattern: action, submit URL and format from the model, and
		// the caption in the active language.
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
		
		// The button's back color is set whether or not the button is opaque, unlike the other
		// form fields.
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
		// Any action other than submit becomes reset.
		if (btn.getButtonAction()==BaseModel.BUTTON_ACTION_SUBMIT) btnField.setAction("SubmitForm");
		else btnField.setAction("ResetForm");
		
		
		btnField.setSubmitURL(btn.getButtonURL());
		// HTML and PDF are chosen explicitly; any other format submits XML.
		if (btn.getButtonFormat()==BaseModel.BUTTON_FORMAT_HTML)btnField.setSubmitFormat("HTML");
		else if (btn.getButtonFormat()==BaseModel.BUTTON_FORMAT_PDF)btnField.setSubmitFormat("PDF");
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
		
		// Id format "@<prefix><count>_<generated id>@": the second field of the first child of the
		// first area gives "@1_1_1_" followed by the generated id and "@".
		return "@"+currentLevelPrefix+(lastFieldId[currentLevel]++)+"_<xsl:value-of select=\""+formFielCounter() +"\"/>@";
		
	}
	private String getFormFieldIdText(String id) {
		// Font size 1 keeps the marker text as small as possible.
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

		// Text input variant of the form pattern; the input field also takes read-only, mandatory,
		// hidden, multiline and maximum length settings.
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
		if (field.getAlign()==BaseModel.ALIGN_LEFT)inputField.setAlign(0);
		if (field.getAlign()==BaseModel.ALIGN_CENTER)inputField.setAlign(1);
		// Password
		inputField.setHidden(field.isFormIsHidden());
		// The hidden flag from the model, which the comment above calls password, is passed as it
		// is.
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
		// Returns the initial value of a form field inside a value element. A constant check box
		// gives "true" or "false", a constant field its label in the active language, and a bound
		// field its XPath value. A template call is inserted as it is.
		String value ="";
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
			if (xml.equals("")) {
				throw new RuntimeException("XPath for "+field.getName()+" is empty or is the same as the XPath of the area");
			}
			if (isTemplateCall(xml)) {
				value =xml;
			}
			else {
				value = "<xsl:value-of select=\""+xml+"\"></xsl:value-of>";
			}
		}

		return "<value>"+value+"</value>";		
	}

	/**
	 * Creates the FOP code of a field and all its flavours. If any flavour has a condition, an xsl:choose is
	 * created with a test for each flavour that has a condition.
	 * @param field
	 * @param parentAbsoluteXpath
	 * @param margin
	 * @param width
	 * @param rowStartPos
	 * @param area
	 * @param absolutePos
	 * @param doInLine
	 * @param indent
	 * @return
	 * @throws SuiteLicenseException
	 * @throws ApexException
	 * @throws LanguageLabelMissingException
	 */
	private String toFOPFlavours(FlavourFieldModel field, String parentAbsoluteXpath, double margin, double width,
			double rowStartPos, AreaModel area, boolean absolutePos, boolean doInLine, String indent)
			throws SuiteLicenseException, ApexException, LanguageLabelMissingException {

		// defaultIndex is the first flavour without a condition. When every flavour has one and
		// there are several, the first acts as default and its test is not written. A single
		// conditioned flavour gets a when and an empty otherwise block.
		int defaultIndex = -1;
		int conditionCount = 0;
		// Create list of all flavours (the main one and all children)
		ArrayList children = field.getChildren();
		Vector flavours = new Vector();
		flavours.add(field);
		for (int i = 0; i < children.size(); i++) {
			flavours.add(children.get(i));
		}
		for (int i = 0; i < flavours.size(); i++) {
			FlavourFieldModel obj = (FlavourFieldModel) flavours.elementAt(i);
			// Keep track of the default flavour
			if (defaultIndex == -1 && obj.getFlavourCondition().trim().length() == 0) {
				defaultIndex = i;
			}
			// Keep track of the number of flavours with condition, to check if we need to add a test or not.
			if (obj.getFlavourCondition().trim().length() > 0) {
				conditionCount++;
			}
		}
		// No flavour has a condition, do the normal printing
		if (conditionCount == 0) {
			return toFOPFlavour(field, parentAbsoluteXpath, margin, width, rowStartPos, area, absolutePos, doInLine,
					indent);
		}
		// There is no flavour without condition, so the first one is used as default
		if (defaultIndex == -1 && conditionCount > 1) {
			defaultIndex = 0;
		}
		String s = indent + "<xsl:choose>\n";
		// We are going to add a test for all flavours with condition (except for the default if exists)
		for (int i = 0; i < flavours.size(); i++) {
			FlavourFieldModel obj = (FlavourFieldModel) flavours.elementAt(i);
			// The default flavour is left out of the when list because it is written in otherwise.
			if (obj.getFlavourCondition().trim().length() > 0 && defaultIndex != i) {
				String xml = getRelativeXPath(obj.getFlavourCondition(), field.getXpathType(), parentAbsoluteXpath, area, true);

				// The test is escaped because it sits inside an attribute, where "<" or "&" would
				// break the stylesheet.
				s += indent + "<xsl:when test=\"" + escapeConstant(xml) + "\">\n";
				s += toFOPFlavour(obj, parentAbsoluteXpath, margin, width, rowStartPos, area, absolutePos, doInLine, indent);
				s += indent + "</xsl:when>\n";

			}

		}

		s += indent + "<xsl:otherwise>\n";
		if (defaultIndex == -1) { // There is no default flavour. FOP complains if empty
			s += indent + "<fo:block></fo:block>";
		} else {
			FlavourFieldModel defaultFlavour = (FlavourFieldModel) flavours.elementAt(defaultIndex);
			s += toFOPFlavour(defaultFlavour, parentAbsoluteXpath, margin, width, rowStartPos, area, absolutePos, doInLine,
					indent);
		}
		s += indent + "</xsl:otherwise>\n";
		s += indent + "</xsl:choose>\n";

		return s;

	}

	/**
	 * Creates the FOP code of a single flavour, depending on its model type.
	 * @param field
	 * @param parentAbsoluteXpath
	 * @param margin
	 * @param width
	 * @param rowStartPos
	 * @param area
	 * @param absolutePos
	 * @param doInLine
	 * @param indent
	 * @return
	 * @throws SuiteLicenseException
	 * @throws ApexException
	 * @throws LanguageLabelMissingException
	 */
	private String toFOPFlavour(BaseModel field, String parentAbsoluteXpath, double margin, double width,
			double rowStartPos, AreaModel area, boolean absolutePos, boolean doInLine, String indent)
			throws SuiteLicenseException, ApexException, LanguageLabelMissingException {
		// Flavours that are neither plain fields nor combos produce no output.
		if (field instanceof FieldModel)
			return toFOP((FieldModel) field, parentAbsoluteXpath, margin, width, rowStartPos, area, absolutePos, doInLine,
					indent);

		if (field instanceof ComboFieldModel)
			return toFOP((ComboFieldModel) field, parentAbsoluteXpath, margin, width, rowStartPos, area, absolutePos,
					doInLine, indent);
		else
			return "";

	}

	private boolean isTemplateCall(String s) {
		// Searches for "<xsl:call-template" ignoring case; an XPath holding such a call is
		// inserted as markup instead of inside value-of.
		if (s.toLowerCase().indexOf("<xsl:call-template") > -1)
			return true;
		else
			return false;
	}

	/**
	 * Writes a plain data or constant field. Optional guards skip missing or empty values, a loop
	 * repeats multiple values, and a container handles fixed size, rotation or overflow. The value
	 * is a retrieved marker, a formatted XPath value, or an escaped constant label. Fields used
	 * for subtotals also define a marker for later retrieval.
	 */
	private String toFOP(FieldModel field, String parentAbsoluteXpath, double margin, double width, double rowStartPos,
			AreaModel area, boolean absolutePos, boolean doInLine, String indent)
			throws SuiteLicenseException, ApexException, LanguageLabelMissingException {
		// Note that we have written one more field
		this.fieldCounter++;

		// We call input field function here, it is a bit cleaner
		if (field.isFormInputField()) {
			return toFOPInputField(field, parentAbsoluteXpath, margin, width, rowStartPos, area, indent);
		}

		// This is a normal field, print it by default

		String background = "";
		if (field.isBackOpaque()) {
			background = "background-color=\"" + FOPUtil.colorToFOP(field.getBackColor()) + "\"";
		}

		String border = "";
		if (field.isBorder()) {
			border = " " + FOPUtil.borderFieldToFOP("border", field.getBorderStyle(), field.getBorderColor(),
					field.getBorderType(), field.getBorderWidth()) + " ";
		}

		// If line feed must be preserved, must print linefeed-treatment=\"preserve\"
		String preservelf = "";
		// Splitting inserts line feeds, so it also needs line feeds preserved.
		if (field.isPreserveLF() || field.getSplitAt() > 0)
			preservelf = " linefeed-treatment=\"preserve\" ";

		String preservesp = "";
		if (field.isPreserveSpaces())
			preservesp = " white-space=\"pre\" ";

		String wrapOption = "";
		if (field.getWrapOption() != BaseModel.WRAP_OPTION_DEFAULT) {
			String wtext = "wrap";
			if (field.getWrapOption() == BaseModel.WRAP_OPTION_NO)
				wtext = "no-wrap";
			wrapOption = " wrap-option=\"" + wtext + "\" ";
		}

		// This optione may only be applied to countainers.
		String overflowOption = "";
		if (field.getOverflowOption() != BaseModel.OVERFLOW_DEFAULT) {
			String wtext = "auto";
			if (field.getOverflowOption() == BaseModel.OVERFLOW_HIDDEN)
				wtext = "hidden";
			if (field.getOverflowOption() == BaseModel.OVERFLOW_SCROLL)
				wtext = "scroll";
			if (field.getOverflowOption() == BaseModel.OVERFLOW_VISIBLE)
				wtext = "visible";
			overflowOption = " overflow=\"" + wtext + "\" ";
		}

		String s = "";

		// If we indicated that we should supress empty fields, use an if
		boolean addCondition = false;
		if (field.isSkipFieldIfMissing()) {
			// Two nested tests: the node must exist and its text must be non-empty. Both are
			// closed at the end.
			addCondition = true;
			String testXml = getRelativeXPath(field.getXpath(), field.getXpathType(), parentAbsoluteXpath, area, true);
			s += indent + "      <xsl:if test=\"" + testXml + "\">\n";

			s += indent + "      <xsl:if test=\"string-length(" + testXml + ")  &gt; 0\">\n";
		}

		// If we are using a row with multiple, we should print all nodes
		boolean addLoop = false;
		// A multiple field loops over every node of its path; template calls, constants and empty
		// paths are excluded.
		if (field.isMultiple() && !isTemplateCall(field.getXpath()) && !field.isConstant() && field.getXpath().length() > 0) {
			addLoop = true;
			String xml = getRelativeXPath(field.getXpath(), field.getXpathType(), parentAbsoluteXpath, area, true);

			// When no node exists, an empty block keeps the cell from being empty.
			s += indent + "      <xsl:if test=\"count(" + xml + ") = 0\"><fo:block/></xsl:if>\n";
			s += indent + "      <xsl:for-each select=\"" + xml + "\">\n";
		}

		// In line fields are written as fo:inline instead of fo:block
		String type = "block";
		if (doInLine)
			type = "inline";

		// Add a comment to facilitate debugging
		s += indent + "      " + getIdComment(field) + "\n";

		String containerS = "";
		String blockS = "";
		// Extra top margin for rotated blocks
		double rotationTopMargin = 0;

		// We we are using a container for the fields, we should add container.
		String containerFixedFields = "";
		// In a fixed-field area, an absolute container places the field at the cell's origin.
		if (area.isFixedFields()) {
			containerFixedFields = indent + "     <fo:block-container absolute-position=\"absolute\" >\n";
			s += containerFixedFields;
		}
		// A container is needed for a fixed size, a rotation or an overflow setting, none of which
		// apply to inline output.
		if ((field.isFixedHeight() || field.getRotation() != 0 || overflowOption.length() > 0) && !doInLine) {
			containerS = indent + "     <fo:block-container " + overflowOption;
			if (field.getRotation() != 0) {
				// Rotation codes: 1 gives 90, 2 gives 180, any other non-zero value 270 degrees.
				int r = 270;
				if (field.getRotation() == 2)
					r = 180;
				if (field.getRotation() == 1)
					r = 90;
				containerS += " reference-orientation=\"" + r + "\" ";
			}
			if (field.isFixedHeight()) {
				// For 90 and 270 degrees, width and height are swapped, since the container's
				// frame turns with its contents.
				if (field.getRotation() == 1 || field.getRotation() == 3) {
					containerS += " width=\"" + field.getMainFlavourModel().getHeight() + "cm\"" + " height=\""
							+ field.getMainFlavourModel().getWidth() + "cm\"";
				} else {
					containerS += " height=\"" + field.getMainFlavourModel().getHeight() + "cm\"" + " width=\""
							+ field.getMainFlavourModel().getWidth() + "cm\"";
				}
			}
			// Now we set the margins
			if (!absolutePos) {
				containerS += " margin-left=\""
						+ roundDecs(noNeg(field.getMainFlavourModel().getLocationX() - margin)) + "cm\"" + " margin-top=\""
						+ roundDecs(noNeg(field.getMainFlavourModel().getLocationY() - rowStartPos
								+ rotationTopMargin)) + "cm\" ";
				// We only need to set the right margin if the size of the box is not fixed.
				if (!field.isFixedHeight()) {
					// A fixed-size box needs no right margin; a flexible one is narrowed to the
					// field width by its right margin.
					containerS += " margin-right=\""
							+ roundDecs(noNeg(width - (field.getMainFlavourModel().getLocationX() - margin)
									- field.getMainFlavourModel().getWidth())) + "cm\" ";
				}
			} else {
				// With absolute positioning, we should also set the rotationTopMargin...
				containerS += " margin-top=\"" + rotationTopMargin + "cm\" ";
			}

			containerS += " " + border + " " + background;
			// If the row has height but the field is smaller, we shoud do display-align
			if (field.getVAlign() != BaseModel.VALIGN_NONE) {
				containerS += " display-align=\"" + FOPUtil.valignToFOP(field.getVAlign()) + "\" ";
			}

			containerS += ">";
		}

		blockS = indent + "      <fo:" + type + " " + field.getFoAttributes() + " " + preservelf + preservesp
				+ wrapOption;

		blockS += FOPUtil.fontToFOP(field.getFont(), field.getTtfFont(), field.isFontUnderlined()) + " color=\""
				+ FOPUtil.colorToFOP(field.getFontColor()) + "\" ";

		// Set the alignment
		blockS += "  text-align=\"" + FOPUtil.alignToFOP(field.getAlign()) + "\" ";

		// Margins are set either on the container or on the block, never both, so they are not
		// applied twice.
		if (!absolutePos) {

			if (field.isFixedHeight()) {
				if (area.isFixedFields()) {
					blockS += " margin-right=\"0cm\" " +
					// If fixedFields is true, we need to put a negAtive margin so th ebox starts where it
					// shoudl.
					"margin-left=\"-" + roundDecs(noNeg(field.getMainFlavourModel().getLocationX() - margin))
							+ "cm\"  " + "margin-top=\"" + rotationTopMargin + "cm\" ";
				} else
					blockS += " margin-right=\"0cm\" margin-left=\"0cm\"  margin-top=\"" + rotationTopMargin + "cm\" ";
			}

			// The box will handle margis, in this case we do not want to change the margin, otherwise, it may be
			// inherited twice
			else if (containerS.length() == 0) {
				blockS += " margin-left=\"" + roundDecs(noNeg(field.getMainFlavourModel().getLocationX() - margin))
						+ "cm\"" + " margin-right=\""
						+ roundDecs(noNeg(width - (field.getMainFlavourModel().getLocationX() - margin)
								- field.getMainFlavourModel().getWidth())) + "cm\" " + " margin-top=\"" + roundDecs(noNeg(
								field.getMainFlavourModel().getLocationY() - rowStartPos + rotationTopMargin)) + "cm\" ";
			}
			// For fixed sizes the border and background were put on the container.
			if (!field.isFixedHeight())
				blockS += " " + border + " " + background;

			blockS += ">";

			s += containerS + blockS;
		} else {

			blockS += " " + border + " " + background;
			blockS += ">";

			s += containerS + blockS;
		}

		// If the field is the result of a constant, we should print teh constant
		String value = "";
		// Xml without any possible format, we will use this if we want to use it in markers.
		String xmlNoFormat = "";
		if (field.getRetrieveMarker().length() > 0) {
			// Retrieves a marker defined elsewhere on the page, the last or first one starting
			// there, instead of reading data.
			String retrieveMarker = "<fo:retrieve-marker retrieve-class-name=\"" + field.getRetrieveMarker() + "\"";
			retrieveMarker += " retrieve-boundary=\"page\"";
			if (field.getRetrieveMarkerPosition() == BaseModel.MARKER_LAST)
				retrieveMarker += " retrieve-position=\"last-starting-within-page\"/>";
			else
				retrieveMarker += " retrieve-position=\"first-starting-within-page\"/>";
			value = retrieveMarker;
		} else {
			// A subtotal reference takes this branch even for a constant field, but then writes a
			// marker retrieval instead of the value.
			if ((!field.isConstant() && field.getXpath().length() != 0) || field.getSubtotalRef().length() != 0) {
				String xml = getRelativeXPath(field.getXpath(), field.getXpathType(), parentAbsoluteXpath, area, true);
				// Inside the for-each of a multiple field, the current node is the value
				if (addLoop) {
					// Inside the loop of a multiple field, the current node is the value.
					xml = ".";
				}
				if (xml.equals("") && field.getSubtotalRef().length() == 0)
					throw new RuntimeException(
							"XPath for " + field.getMainFlavourModel().getName() + " is empty or is the same as the XPath of the area");

				// The unformatted path is kept for the subtotal marker, because a formatted string
				// cannot be summed.
				xmlNoFormat = xml;
				if (field.isUnescape() && !isTemplateCall(xml)) {
					checkTargetServer("j4lext", "Unescape function");
					xml = "j4lext:unescape(" + xml + ")";
				}
				if (field.getFormat().length() > 0 && !isTemplateCall(xml) && !field.isInputHtml()) {
					// If the format contains at least one letter, we will apply date
					String format = field.getFormat().toLowerCase();
					// A format with letters is a date: "dd/MM/yyyy" goes to the extension
					// function, while "#,##0.00" goes to format-number.
					if (format.matches(".*[a-zA-Z].*")) {
						checkTargetServer("j4lext", "date formating in fields");
						// This is a date
						if (inputDateFormat.length() > 0) {
							// The input format, when set, tells the extension function how to
							// parse the incoming date.
							xml = "j4lext:formatDate(" + xml + ",'" + escapeConstant(inputDateFormat) + "','"
									+ field.getFormat() + "')";
						} else
							xml = "j4lext:formatDate(" + xml + ",'" + field.getFormat() + "')";
					} else {
						// If the override of number formatting is set, we will use the 'j4lnumber' decimal format
						if (overrideNumberFormatting) {
							xml = "format-number(" + xml + ",'" + field.getFormat() + "'  , 'j4lnumber' )";
						} else
							xml = "format-number(" + xml + ",'" + field.getFormat() + "')";
					}
				}
				// A subtotal field shows the last subtotal marker started on the page, that is,
				// the running total up to that page.
				if (field.getSubtotalRef().length() > 0) {
					// We create a retrieve object to retrieve the subtotal
					String retrieveMarker = "<fo:retrieve-marker retrieve-class-name=\"marker"
							+ field.getSubtotalRef() + "\"";
					retrieveMarker += " retrieve-boundary=\"page\"";
					retrieveMarker += " retrieve-position=\"last-starting-within-page\"/>";
					value = retrieveMarker;
				} else {
					// If it has been setup to print HTML, convert it to XSL-FO
					if (field.isInputHtml() && !isTemplateCall(xml)) {
						checkTargetServer("j4lext", "HTML conversion function");

						xml = "j4lext:htmlToXslFo(" + xml + ")";
						htmlModeUsed = true;
					}
					// If we print HTML, we must use the output escaping option
					String escaping = "";
					// HTML converted to FO markup must be written without escaping so it becomes
					// elements.
					if (field.isInputHtml()) {
						escaping = "disable-output-escaping=\"yes\"";
					}
					// We have some variables to replace, we will need to use a more complex output
					if (field.getXpathVar1().length() > 0) {
						value = replaceVars(false, indent, field, parentAbsoluteXpath, xml, escaping);
					} else if (isTemplateCall(xml)) {
						value = xml;
					} else {
						value = "<xsl:value-of select=\"" + xml + "\" " + escaping + " ></xsl:value-of>";
						// If we use split
						if (field.getSplitAt() > 0) {
							String splitCall = indent + "\n<xsl:call-template name=\"split-string\">\n";
							splitCall += indent + "<xsl:with-param name=\"text\">\n";
							splitCall += indent + value + "\n";
							splitCall += "</xsl:with-param>\n";
							// The helper template receives the split length plus one.
							splitCall += indent + "<xsl:with-param name=\"w\" select=\"" + (field.getSplitAt() + 1)
									+ "\" />\n";
							splitCall += indent + "</xsl:call-template>\n";

							value = splitCall;
							this.addSplitStr = true;
						}
					}
				}
			}
			// Constant text
			else {
				value = this.getLanguageLabelLabel(field);
				// Encode it if it will be printed in a non designer mode
				if (apexEncoding && !createPDFInDesigner)
					value = encodeURL(value);
				// A constant is encoded when required and then escaped, so it reaches the FO as
				// literal text.
				value = escapeConstant(value);
			}
		}

		// If we need to add a marker, we should be sure to define it.
		String marker = "";
		if (field.isUseForSubtotal()) {
			marker = "<fo:marker marker-class-name=\"marker" + field.getMainFlavourModel().getName() + "\">";

			if (xmlNoFormat.length() > 0) {
				// If we want to calculate the sum...
				if (field.getSubtotalType() == BaseModel.SUM_TYPE_SUM) {
					// The marker holds this value plus all preceding values of the same path, so
					// values 10, 20 and 5 give markers 10, 30 and 35.
					String plus = "+";
					if (apexEncoding && !createPDFInDesigner)
						plus = encodeURL(plus);
					if (field.getFormat().length() > 0) {
						// Use xmlNoFormat since with format we are not able to calculate the sum
						marker += "<xsl:value-of select=\"format-number(" + xmlNoFormat + " " + plus + " sum(preceding::"
								+ xmlNoFormat + "),'" + field.getFormat() + "')\"/>";
					} else
						marker += "<xsl:value-of select=\"" + xmlNoFormat + " " + plus + " sum(preceding::" + xmlNoFormat
								+ ")\"/>";
				}

				if (field.getSubtotalType() == BaseModel.SUM_TYPE_VALUE) {
					marker += "<xsl:value-of select=\"" + xmlNoFormat + "\"/>";
				}

			}

			// Constant subtotal text: one text for the last record, another for all others.
			if (field.getSubtotalType() == BaseModel.SUM_TYPE_CONST) {
				marker += "<xsl:choose>";
				marker += "<xsl:when test=\"position()=last()\">";
				marker += "<xsl:text>" + field.getSubtotalLastPageValue() + "</xsl:text>";
				marker += "</xsl:when>";
				marker += "<xsl:otherwise>";
				marker += "<xsl:text>" + field.getSubtotalValue() + "</xsl:text>";
				marker += "</xsl:otherwise>";
				marker += "</xsl:choose>";
			}

			marker += "</fo:marker>";
		}

		// The marker definition comes before the value, inside the same block.
		s += indent + marker + value + "\n";
		s += indent + "      </fo:" + type + ">\n";

		if (containerS.length() > 0) {
			s += indent + "      </fo:block-container>\n";
		}

		if (containerFixedFields.length() > 0) {
			s += indent + "      </fo:block-container>\n";
		}

		if (addLoop) {
			s += indent + "</xsl:for-each>\n";
		}
		// Close the condition if it was set
		if (addCondition) {
			// Closes both tests opened for skipping missing or empty values.
			s += indent + "</xsl:if>\n" + indent + "</xsl:if>\n";
		}

		return s;

	}

   /**
    * Creates FOP markup for a barcode field that uses the j4lbarcode extensions
    */

   private String toFOP(BaseBarcodeComponent field, String parentAbsoluteXpath, double margin, double width, double rowStartPos, 
	                    boolean absolutePos, String indent) throws SuiteLicenseException,ApexException {

      // check if server is compatible
      checkTargetServer("barcode", "barcodes");
      // Check if license is enough
      checkSuiteLicense();

      // Writes a barcode through an extension element inside fo:instream-foreign-object. The block
      // has font size 0 and white text so only the graphic shows. The data goes in a code element
      // and the settings in upper-case property elements.
      fieldCounter += 1;
      String s1 = "";
      String type = field.getClass().getName();
      int i = type.indexOf(".RV");

      // The element name comes from the component type; each later test can override an earlier
      // one.
      if (field instanceof Barcode1DComponent) type = "Barcode1D";
      if (field instanceof QRCodeComponent) type = "QRCode";
      if (field instanceof PDF417Component) type = "PDF417";
      if (field instanceof DatamatrixComponent) type = "Datamatrix";
      if (field instanceof MaxicodeComponent) type = "maxicode";
      if (field instanceof AztecCodeComponent) type = "aztec";

      // Start drawing of field
      String bgColor = "";
      // Background
      if (field.isBackOpaque()) {
         bgColor = "background-color=\"" + FOPUtil.colorToFOP(field.getBackColor())+ "\"";
      }
      String border = "";
      if (field.isBorder()) {
         border = " " + FOPUtil.borderFieldToFOP("border", field.getBorderStyle(), field.
               getBorderColor(), field.getBorderType(), field.getBorderWidth()) + " ";
      }
      s1 += (indent + "      " + getIdComment(field) + "\n");
      s1 += indent;
      s1 += "      <fo:block " + border + " " + bgColor;
    	  s1 += " margin-left=\""+ roundDecs(noNeg(field.getLocationX() - margin)) + "cm\" "; //margin-left
    	  s1 += " margin-top=\""  + roundDecs(noNeg(field.getLocationY() -  rowStartPos)) + "cm\" "; //margin-top

      s1 += " font-size=\"0pt\" color=\"white\" ";
      s1 += ">";


      String sizeStr = "";
      // If scaled, define size of image
      if (field.isImageScaleToFit()) {
         sizeStr = " content-width=\"" + roundDecs(noNeg(field.getWidth()))+ "cm\" content-height=\"" + roundDecs(noNeg(
               field.getHeight())) + "cm\" ";
      }

      // With a marker, the retrieved content goes into the block ahead of the graphic, and the
      // code element holds "fromMarker" instead of the value.
      if (field.getRetrieveMarker().length() > 0) {

    	 String t = "";
    	 t =  "<fo:retrieve-marker retrieve-class-name=\"" + field.getRetrieveMarker() + "\"";
         t += " retrieve-boundary=\"page\"";
         if (field.getRetrieveMarkerPosition() == BaseModel.MARKER_LAST) {
        	 t += " retrieve-position=\"last-starting-within-page\"/>";
         } else {
        	 t += " retrieve-position=\"first-starting-within-page\"/>";
         }

         s1 += t;
      }

      s1 += "<fo:instream-foreign-object " + sizeStr + " >" + "\n";

      // All the J4LBarcode data must be defined within j4lbarcode tag.
      s1 += indent + "<j4lbarcode xmlns=\"http://peltanor.com/j4lbarcode/fop\" mode=\"inline\">";

         s1 += indent + "<" + type + ">\n";

      // Barcode structure
      String code_tag = "CODE";
      // 1D barcodes put the data in VALUE, 2D codes in CODEBINARY when the data is Base64 binary,
      // and the rest in CODE.
      if (field instanceof Barcode1DComponent) code_tag = "VALUE";
      if (field instanceof BaseBarcodeComponent2D ) {
    	  if (((BaseBarcodeComponent2D)field).isBinaryBase64()) code_tag = "CODEBINARY";
      }

      s1 += indent + "<" + code_tag + ">";
      if (field.getRetrieveMarker().length() > 0) s1 += "fromMarker";
      else {
	      if (!field.isConstant() && field.getXpath().length() != 0) {
	         String xp = getRelativeXPath(field.getXpath(), field.getXpathType(), parentAbsoluteXpath,
	               null, false);
	         // Do not allow an empty XPath relative to the area
	         if (xp.equals("")) {
	            throw new RuntimeException("XPath for " + field.getName() +
	                  " is empty or is the same as the XPath of the area");
	         }
	         s1 += "<xsl:value-of select=\"" + xp + "\"></xsl:value-of>";
	      }
	      else s1 += field.getValue();
      }
      s1 += "</" + code_tag + ">\n";

      // Each property becomes an element named by its upper-case key.
      Properties p = new Properties();
      p.setProperty("rotate".toUpperCase(),field.getRotation() + "");
      p.setProperty("barColor".toUpperCase(),FOPUtil.colorToFOP(field.getForeColor()));
      p.setProperty("backColor".toUpperCase(),FOPUtil.colorToFOP(field.getBackColor()));

      String processTilda = "false";
      if (field.isProcessTilde()) processTilda = "true";
      p.setProperty("processTilde".toUpperCase(), processTilda);

      if (field.isAddText() && field instanceof Barcode1DComponent) {
         p.setProperty("textFont".toUpperCase(), FOPUtil.fontToFOPBarcode(((Barcode1DComponent) field).getTextFont(), field.getTtfFont()));
         p.setProperty("fontColor".toUpperCase(), FOPUtil.colorToFOP(field.getForeColor()));
      }
      else p.setProperty("textFont".toUpperCase(), "NULL");

      if (field instanceof Barcode1DComponent) {
    	  Barcode1DComponent f = (Barcode1DComponent) field;

    	  p.setProperty("X".toUpperCase(), f.getBarWidth() + "");
    	  p.setProperty("I".toUpperCase(), f.getI() + "");
    	  p.setProperty("H".toUpperCase(), f.getH() + "");
    	  p.setProperty("N".toUpperCase(), f.getN() + "");

    	  // Symbology, error correction and encoding indexes are turned into names through label
    	  // arrays, and an index outside an array throws.
    	  p.setProperty("type".toUpperCase(), Barcode1DFieldAdapter.symbologyLabels[f.getBarType()]);
    	  p.setProperty("set".toUpperCase(), f.getCode128Set());
    	  p.setProperty("UPCESystem".toUpperCase(), f.getUPCESytem());

    	  p.setProperty("barHeight".toUpperCase(), f.getBarHeight() + "");
    	  p.setProperty("checksum".toUpperCase(), (f.isChecksum()) ? "true" :"false");

          p.setProperty("leftMargin".toUpperCase(), f.getMargin() + "");
          p.setProperty("topMargin".toUpperCase(), f.getMargin()+ "");

          p.setProperty("textOnTop".toUpperCase(), (f.isTextOnTop()) ? "true" :"false");

       }

       if (field instanceof QRCodeComponent) {
    	   QRCodeComponent f = (QRCodeComponent) field;

          p.setProperty("ecLevel".toUpperCase(), QRCodeFieldAdapter.ecLabels[f.getErrorCorrectionLevel()]);
       	  p.setProperty("configuration".toUpperCase(), f.getPreferredVersion() + "");
          p.setProperty("fnc1mode".toUpperCase(), QRCodeFieldAdapter.fnc1Labels[f.getFnc1Mode()]);
          p.setProperty("encoding".toUpperCase(), QRCodeFieldAdapter.encodingLabels[f.getEncoding()]);

          p.setProperty("margin".toUpperCase(), f.getMargin() + "");
          p.setProperty("moduleSize".toUpperCase(), f.getModuleSize() + "");
       }

       if (field instanceof PDF417Component) {
    	   PDF417Component f = (PDF417Component) field;

          p.setProperty("compaction".toUpperCase(), PDF417FieldAdapter.modeLabels[f.getEncoding()]);
          p.setProperty("X".toUpperCase(), f.getBarWidth() + "");
          p.setProperty("H".toUpperCase(), f.getBarHeight() + "");
          p.setProperty("barHeight".toUpperCase(), f.getBarHeight() + "");
          p.setProperty("ecLevel".toUpperCase(), PDF417FieldAdapter.ecLevelLabels[f.getPDFECLevel()]);
      	  p.setProperty("rows".toUpperCase(), f.getPDFRows() + "");
      	  p.setProperty("maxRows".toUpperCase(), f.getPDFMaxRows() + "");
      	  p.setProperty("cols".toUpperCase(), f.getPDFColumns() + "");

          p.setProperty("margin".toUpperCase(), f.getMargin() + "");
       }

       if (field instanceof DatamatrixComponent) {
    	   DatamatrixComponent f = (DatamatrixComponent) field;

      	  p.setProperty("format".toUpperCase(), DatamatrixFieldAdapter.versionsLabels[f.getPreferredVersion()]);
          p.setProperty("encoding".toUpperCase(), DatamatrixFieldAdapter.encodingLabels[f.getEncoding()]);
          p.setProperty("margin".toUpperCase(), f.getMargin() + "");
          p.setProperty("moduleSize".toUpperCase(), f.getModuleSize() + "");

       }

       // Maxicode service class, country and zip code are written straight into the markup ahead
       // of the property elements, each from an XPath relative to the area. An empty expression
       // writes the field's fixed value as a property instead, and an empty relative path throws.
       if (field instanceof MaxicodeComponent) {
    	   MaxicodeComponent f = (MaxicodeComponent) field;

          p.setProperty("margin".toUpperCase(), f.getMargin() + "");

          // Mode
          p.setProperty("mode".toUpperCase(), MaxicodeFieldAdapter.modeLabels[f.getMode()] + "");

          // All XPath variables must be relative to the xpath of the area and not the report.

          // Service class
          if (f.getServiceExpression().length() > 0) {
             s1 += indent + "<serviceclass>";

             String xp = getRelativeXPath(f.getServiceExpression(), field.getXpathType(), parentAbsoluteXpath, null,
                   false);
             // Do not allow an empty XPath relative to the area
             if (xp.equals("")) {
                throw new RuntimeException(
                      "XPath for service class is empty or is the same as the XPath of the area");
             }

             s1 += "<xsl:value-of select=\"" +
                xp + "\"></xsl:value-of>";
             s1 += "</serviceclass>\n";
          }
          else p.setProperty("serviceClass".toUpperCase(), f.getService());

          // Country
          if (f.getCountryExpression().length() > 0) {
             s1 += indent + "<country>";

             String xp = getRelativeXPath(f.getCountryExpression(), field.getXpathType(), parentAbsoluteXpath, null,
                   false);
             // Do not allow an empty XPath relative to the area
             if (xp.equals("")) {
                throw new RuntimeException(
                      "XPath for country is empty or is the same as the XPath of the area");
             }
             s1 += "<xsl:value-of select=\"" + xp + "\"></xsl:value-of>";
             s1 += "</country>\n";
          }
          else p.setProperty("country".toUpperCase(), f.getCountry());

          // Zip
          if (f.getZipExpression().length() > 0) {
             s1 += indent + "<zipcode>";
             String xp = getRelativeXPath(f.getZipExpression(), field.getXpathType(), parentAbsoluteXpath, null,
                   false);
             // Do not allow an empty XPath relative to the area
             if (xp.equals("")) {
                throw new RuntimeException(
                      "XPath for zip code is empty or is the same as the XPath of the area");
             }

             s1 += "<xsl:value-of select=\"" +
                xp + "\"></xsl:value-of>";
             s1 += "</zipcode>\n";
          }
          else p.setProperty("zipCode".toUpperCase(), f.getZip());

       }

       if (field instanceof AztecCodeComponent) {
    	   AztecCodeComponent f = (AztecCodeComponent) field;

          p.setProperty("encoding".toUpperCase(), AztecFieldAdapter.encodingLabels[f.getEncoding()]);
          p.setProperty("ecLevel".toUpperCase(), f.getErrorCorrectionLevel() + "");
       	  p.setProperty("configuration".toUpperCase(), f.getPreferredVersion() + "");
       	  p.setProperty("configurationType".toUpperCase(), f.getConfigurationType() + "");

          p.setProperty("margin".toUpperCase(), f.getMargin() + "");
          p.setProperty("moduleSize".toUpperCase(), f.getModuleSize() + "");
       }


      // create output string
      Enumeration e = p.keys();
      // Properties enumerates in hash order, so the property elements have no fixed order.
      while (e.hasMoreElements()) {
    	  String k = (String) e.nextElement();

    	  // Text is not  generated as property
          if (!k.equalsIgnoreCase("VALUE") && !k.equalsIgnoreCase("CODE")) s1 += indent + "<" + k + ">" +
                p.getProperty(k) + "</" + k + ">\n";
      }

      // close tags
      s1 += "</" + type +">";

      s1 += "</j4lbarcode>";
      s1 += "</fo:instream-foreign-object>";

      s1 += indent + "      </fo:block>\n";

      return s1;
   }


   /**
    * Creates FOP markup for a chart that uses the rchart extensions
    */
   private String toFOP(ChartModel field, String parentAbsoluteXpath, double margin, double width,
		                double rowStartPos, AreaModel area, boolean absolutePos, 
                        String indent) throws SuiteLicenseException,ApexException {

      // check if server is compatible
      checkTargetServer("charts", "charts");
      // Check if license is enough
      checkSuiteLicense();


      // Writes a chart through an extension element. Width and height come first, then every
      // stored parameter. Dynamic parameters replace stored values with either a quoted constant
      // or an XPath value, and list parameters are wrapped in the extension's list function. Any
      // exception is printed and the partial output is kept.
      fieldCounter += 1;
      String s1 = "";
      String cr = "\r";
      String lf = "\n";

      String type = field.getClass().getName();
      int i = type.indexOf(".RV");
      type = type.substring(i + 3);

      // Start drawing of field
      String bgColor = "";
      // Background
      if (field.isBackOpaque()) {
         bgColor = "background-color=\"" + FOPUtil.colorToFOP(field.getBackColor()) + "\"";
      }
      String border = "";
      if (field.isBorder()) {
         border = " " + FOPUtil.borderFieldToFOP("border", field.getBorderStyle(), field.
               getBorderColor(), field.getBorderType(), field.getBorderWidth()) + " ";
      }

      s1 += (indent + "      " + getIdComment( field ) + "\n");

      // If it is a fixed chart, I need to include a block container
      String containerFixedFields = "";
      // All fixed fields
      if (area.isFixedFields()) {
         containerFixedFields = indent + "     <fo:block-container " +
               " absolute-position=\"absolute\" " + ">\n";

         s1 += (containerFixedFields);
      }


      s1 += indent + "      <fo:block " + border + " " + bgColor;
    	  s1 += " margin-left=\"" + roundDecs(noNeg(field.getLocationX()- margin)) + "cm\" ";  //margin-left
    	  s1 += " margin-top=\""  + roundDecs(noNeg(field.getLocationY() -  rowStartPos)) + "cm\" ";  //margin-top

      s1 += ">";

      // Start Image
      String sizeStr = "";
      if (field.isScaleToFit()) {
         sizeStr = " content-width=\"" + roundDecs(noNeg(field.getWidth())) + "cm\" content-height=\"" + roundDecs(noNeg(
               field.getHeight())) + "cm\" ";
      }

      s1 += "<fo:instream-foreign-object " + sizeStr + " >\n";
      s1 += indent + "\n";
      s1 += "<rchart xmlns=\"http://peltanor.com/rchart/fop\"  mode=\"inline\">";

      field.getDataFile();

      try {

         s1 += "\n" + indent + "<param name=\"CHART_WIDTH\">" + field.getChartWidth() +
               "</param>";
         s1 += "\n" + indent + "<param name=\"CHART_HEIGHT\">" + field.getChartHeight() +
               "</param>";

         BufferedReader in = null;
            // get parameters from field
            Properties params = field.getParameters();
            if (params.size() > 0) {
               String lines = "";
               Enumeration e = params.propertyNames();
               while (e.hasMoreElements()) {
                  String key = (String) e.nextElement();
                  String val = params.getProperty(key);

                  // Parameters are turned into "key=value" lines and read back; readLine accepts
                  // the CRLF endings.
                  lines += key + "=" + val + cr + lf;
               }
               in = new BufferedReader(new InputStreamReader(new
                     ByteArrayInputStream(lines.getBytes("UTF-8")), "UTF-8"));

            }

         String inputLine = "";

         while ( (inputLine = in.readLine()) != null) {
            String name = "";
            String val = "";
            int p = inputLine.indexOf("=");
            // Only lines holding a name before the '=' are written as parameters
            if (p>0  && !inputLine.substring(0, p).equalsIgnoreCase("CHART_HEIGHT") && !inputLine.substring(0, p).equalsIgnoreCase("CHART_WIDTH")) {
               name = inputLine.substring(0, p);
               val = inputLine.substring(p + 1, inputLine.length());

            // Dynamic parameters replace a stored value with the same name, ignoring case; the
            // last match wins.
            String[][] dynParams = field.getDynamicParamenters();


            // Replace by new dynamic value
            for (int j = 0; j < dynParams.length; j++) {

               if (dynParams[j][0].equalsIgnoreCase(name)) {
          		   val = dynParams[j][1];

          		   // This is not an XPATH expression, is an XPath constant expression
          		   if (isXPathConstant( val )) {
          			   // remove start quotation mark.
          			   val = val.trim();
          			   val = val.substring(1);
          			   // Remove end quotation mark.
          			   if (val.endsWith("\"")) val =  val.substring(0, val.length() - 1);
          		   }
          		   else {
                    // List parameters take their values through the extension's list function.
                    if (isRChartListParam(name)) {
                    	val = "j4lext:listOfValues(" + val + ")";
                    }
                     // Create XPath to the value
                      val = "<xsl:value-of select=\"" + val + "\"></xsl:value-of>";

          		   }
               }
            }

               s1 += "\n" + indent + "<param name=\"" + name + "\">" + val + "</param>";

            }
         }
            in.close();

      }
      catch (Exception e) {
         e.printStackTrace();
      }

      // close tags
      s1 += "</rchart>";
      s1 += "</fo:instream-foreign-object>";
      s1 += "</fo:block>\n";


      // all fixed fields
      if (containerFixedFields.length() > 0) {
         s1 += indent + "      </fo:block-container>\n";
      }

      return s1;
   }

    // Whether the RChart parameter takes a list of values
   private boolean isRChartListParam(String s) {
	  // List-valued parameters are recognised by series prefixes and the two axis label names,
	  // ignoring case.
	  if (s.toUpperCase().startsWith("SERIE_MAX_DATA_")) return true;
	  if (s.toUpperCase().startsWith("SERIE_MIN_DATA_") ) return true;
	  if (s.toUpperCase().startsWith("SERIE_CLOSE_DATA_") ) return true;

	  if (s.toUpperCase().startsWith("SERIE_DATA_")) return true;
	  if (s.toUpperCase().startsWith("SERIE_LABELS_")) return true;
	  if (s.toUpperCase().startsWith("SERIE_DATAX_")) return true;
	  // Labels are a list of label values for the axis
	  if (s.toUpperCase().equalsIgnoreCase("YAXIS_LABELS")) return true;
	  if (s.toUpperCase().equalsIgnoreCase("XAXIS_LABELS")) return true;

	  return false;
   }


   /**
    * Whether the XPAth expression is a constant, which means that it is quoted and therefore does not have to be used as an XPAth expression.
    */
   private boolean isXPathConstant(String s) {

	   // If it starts with double quotes, assume that the entire value is a constant
	   if(  s.startsWith("\"")) return true;
	   // Only a leading double quote marks a constant; a single-quoted value is treated as XPath.
	   return false;
   }

   /**
    * Removes conditions, or predicates, from an XPath expression.
    */
   private String removeConditions(String xp) {
      // Removes each "[...]" from the first "[" to the next "]": "/a/b[@x='1']/c[2]" gives
      // "/a/b/c". An unclosed "[" stops the loop and the rest is kept.
      int p1 = -1;
      int p2 = -1;
      p1 = xp.indexOf("[");
      while (p1>-1) {
   	     p2 = xp.indexOf("]",p1);

   	     if (p2 >-1) xp = xp.substring(0, p1) + xp.substring(p2+1);
   	     else break;

   	     p1 = xp.indexOf("[");
      }

      return xp;
   }

	/*
	 * GENERAL UTILS SECTION
	 */
	private double compareDouble(double a, double b) {
		// Values within 0.2 of each other count as equal and give 0; otherwise the difference is
		// returned, so only its sign matters: 1.05 against 1.2 gives 0, 1.0 against 1.3 gives
		// -0.3.
		if (Math.abs(a - b) < 0.2) {
			return 0;
		}
		return a - b;
	}

	/**
	 * Floors at 0, so an object left of or above its cell gets a zero margin instead of a negative
	 * one.
	 */
	public double noNeg(double a) {
		if (a < 0) {
			return 0;
		}
		return a;
	}

	/**
	 * Rounds to two decimals half up: 2.3456 gives 2.35.
	 */
	public double roundDecs(double d) {
		double tmp = d * 100.0;
		tmp = Math.round(tmp);
		return tmp / 100.0;
	}

	/**
	 * URL-encodes constants for apexEncoding output. Text holding page number tags is returned
	 * unchanged. The five XML special characters become "%26" plus the entity name. %, ^, #, |, ~,
	 * + and every character outside 32 to 125 become UTF-8 percent escapes. "a+b&c" gives
	 * "a%2bb%26amp;c".
	 */
	private String encodeURL(String s) {
		String output = "";
		if (s.indexOf("<fo:page-number") >= 0)
		{
			return s;
		}
		if (s.indexOf("<fo:page-number-citation") >= 0)
		{
			return s;
		}
		
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			String cs = s.substring(i, i + 1);

			boolean encode = false;

			boolean escape = false;
			// Characters outside 32 to 125 include control characters, "~" and all non-ASCII
			// letters: "é" gives "%c3%a9".
			if (c >= 32 && c <= 125) {
				if (c == '%') {
					encode = true;
				} else if (c == '^') {
					encode = true;
				} else if (c == '#') {
					encode = true;
				} else if (c == '|') {
					encode = true;
				} else if (c == '~') {
					encode = true;
				} else if (c == '+') {
					encode = true;
				}
			} else {
				encode = true;
			}

			String tmp = "";
			if (c == '&') {
				escape = true;
				tmp = "%26amp;";
			} else if (c == '<') {
				escape = true;
				tmp = "%26lt;";
			} else if (c == '>') {
				escape = true;
				tmp = "%26gt;";
			} else if (c == '"') {
				escape = true;
				tmp = "%26quot;";
			} else if (c == '\'') {
				escape = true;
				tmp = "%26apos;";
			}

			// The entity form is checked first, so "<" and the other special characters are never
			// percent-encoded.
			if (escape) {
				output += tmp;
			} else if (encode) {
				output += getHex(cs);
			} else {
				output += cs;
			}
		}
		return output;
	}

	/**
	 * Writes each UTF-8 byte as "%" plus two lower-case hex digits; negative byte values are
	 * shifted into 0 to 255 first.
	 */
	private String getHex(String s) {
		String s1 = "";
		try {
			byte[] b = s.getBytes("UTF-8");
			for (int i = 0; i < b.length; i++) {
				int j = b[i];
				if (j < 0)
					j = 256 + j;
				String hs = Integer.toHexString(j);
				if (hs.length() == 1)
					hs = "0" + hs;
				s1 += "%" + hs;
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
		return s1;
	}

	/**
	 * Escapes the five XML special characters as entities, so "A&B" gives "A&amp;B". Text holding
	 * page number tags is kept as markup, and the ESCAPE_XML preference can turn escaping off.
	 */
	private String escapeConstant(String s) {
		if (s.indexOf("<fo:page-number") >= 0)
		{
			return s;
		}
		if (s.indexOf("<fo:page-number-citation") >= 0)
		{
			return s;
		}
		
		if (!escapeXML) {
			return s;
		}

		String sout = "";
		String tmp = "";
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			tmp = "" + c;
			if (c == '&') {
				tmp = "&amp;";
			} else if (c == '<') {
				tmp = "&lt;";
			} else if (c == '>') {
				tmp = "&gt;";
			} else if (c == '"') {
				tmp = "&quot;";
			} else if (c == '\'') {
				tmp = "&apos;";
			}
			sout += tmp;
		}
		return sout;
	}

	/*
	 * GENERATION SECTION
	 */
	/**
	 * Returns the free XSLFO code of the first free field placed at the given
	 * location, or an empty string if there is none
	 */
	private String getFree(ArrayList objects, int location) {
		// Only the first free field at the location is used; further ones there are ignored.
		for (int i = 0; i < objects.size(); i++) {
			BaseModel obj = (BaseModel) objects.get(i);
			if (obj instanceof FreeFieldModel
					&& (((FreeFieldModel) obj).getFreeLocation() == location)) {
				String s = "";
				// The id comment is added only where markup can follow; at attribute locations it
				// would land inside a start tag.
				if (location == BaseModel.FREE_LOCATION_TABLE_BEFORE || location == BaseModel.FREE_LOCATION_TABLE_AFTER || location == BaseModel.FREE_LOCATION_ROW_START) {
					s = "\n" + getIdComment((FreeFieldModel) obj) + "\n";
				}
				s = s + ((FreeFieldModel) obj).getFreeXSLFO();
				return s;
			}
		}
		return "";
	}

	/**
	 * Builds the XSLFO code for this box
	 * 
	 * @param margin
	 *            deduct page margin
	 * @param width
	 *            deduct page width
	 * @param rowStartPos
	 *            the position where thing start
	 * @param indent
	 *            The indentation in spaces matters
	 */
	private String toFOP(BoxFieldModel field, double margin, double width,
			double rowStartPos, String indent, boolean fixed) {
		// Draws a box as an absolute container at the cell's origin holding a sized inner
		// container with the border. Since it is absolute, it overlays the flow and takes no space
		// in it. Margins place it inside the cell, or are zero when the caller places it itself.
		String celloutput = "" + indent + getIdComment(field) + "\n";

		BoxFieldModel box = field;
		celloutput += indent
				+ "<fo:block-container  absolute-position=\"absolute\" "
				+ ">\n";
		String border = FOPUtil.boxToFop(box);
		if (box.isRoundCorners()) {
			border += " fox:border-radius=\"10pt\" ";
		}
		celloutput += indent + "<fo:block-container " + border + "  height=\""
				+ box.getHeight() + "cm\"" + " width=\"" + box.getWidth()
				+ "cm\"";

		if (!fixed) {
			celloutput += " margin-left=\""
					+ roundDecs(noNeg(box.getLocationX() - margin)) + "cm\"";
			celloutput += " margin-top=\""
					+ (roundDecs(noNeg(box.getLocationY() - rowStartPos)))
					+ "cm\" ";
		} else {
			celloutput += " margin-left=\"0cm\"";
			celloutput += " margin-top=\"0cm\" ";
		}
		celloutput += ">\n";
		celloutput += indent + "<fo:block>";
		celloutput += indent + "</fo:block>";
		celloutput += indent + "</fo:block-container>\n";

		celloutput += indent + "</fo:block-container>\n";

		return celloutput;
	}

	/**
	 * Builds the XSLFO code for this floating table
	 * 
	 * @param margin
	 *            deduct page margin
	 * @param width
	 *            deduct page width
	 * @param rowStartPos
	 *            the position where thing start
	 * @param indent
	 *            The indentation in spaces matters
	 */
	private String toFOP(FloatingTableModel field, double margin, double width,
			double rowStartPos, String indent, boolean fixed)
			throws InvalidTableException {
		// Draws a floating table absolutely like a box. Joined cells are skipped, expanded cells
		// span, and cell borders are drawn only at the bottom and right, except on the last row
		// and column. A row with no visible cell throws.
		String celloutput = "" + indent + getIdComment(field) + "\n";
		FloatingTableModel table = field;
		celloutput += indent
				+ "<fo:block-container  absolute-position=\"absolute\" "
				+ ">\n";
		String backColor = "";
		if (table.isBackOpaque()) {
			backColor = " background-color=\""
					+ FOPUtil.colorToFOP(table.getBackColor()) + "\" ";
		}
		String border = FOPUtil.tableToFop(table);
		if (table.isRoundCorners()) {
			border += " border-collapse=\"separate\" fox:border-radius=\"10pt\" ";
		}
		celloutput += indent + "<fo:table z-index=\"0\" " + backColor + " "
				+ border + "  height=\"" + table.getHeight() + "cm\""
				+ " width=\"" + table.getWidth() + "cm\"";

		if (!fixed) {
			celloutput += " margin-left=\""
					+ roundDecs(noNeg(table.getLocationX() - margin)) + "cm\"";
			celloutput += " margin-top=\""
					+ (roundDecs(noNeg(table.getLocationY() - rowStartPos)))
					+ "cm\" ";
		} else {
			celloutput += " margin-left=\"0cm\"";
			celloutput += " margin-top=\"0cm\" ";
		}
		celloutput += ">\n";
		for (int i = 0; i < table.getColumns().size(); i++) {
			celloutput += indent
					+ "<fo:table-column column-width=\""
					+ table.getColWidthCM(i) + "cm\"/>\n";
		}
		celloutput += indent + "<fo:table-body>\n";
		for (int i = 0; i < table.getRows().size(); i++) {
			celloutput += indent + "<fo:table-row height=\""
					+ table.getRowHeighCM(i) + "cm\"> \n";
			int numberOfCells = 0;
			for (int j = 0; j < table.getColumns().size(); j++) {

				FloatingTableCellModel cell = table
						.getCell(i, j);
				// Cells joined from the left or from above are covered by an expanded cell and are
				// not written.
				if (cell.isJoinedCellFromLeft()
						|| cell.isJoinedCellFromAbove()) {
					continue;
				}
				String spanCol = "";
				if (cell.getExpandCol() > 1) {
					spanCol = "number-columns-spanned=\""
							+ cell.getExpandCol() + "\"";
				}
				String spanRow = "";
				if (cell.getExpandRow() > 1) {
					spanRow = "number-rows-spanned=\"" + cell.getExpandRow()
							+ "\"";
				}
				// A cell reaching the last row or column leaves that side to the table's own
				// border.
				boolean bottomCell = false;
				if (i + cell.getExpandRow() >= table.getRows().size()) {
					bottomCell = true;
				}

				boolean rightCell = false;
				if (j + cell.getExpandCol() >= table.getColumns().size()) {
					rightCell = true;
				}

				backColor = "";
				if (cell.isBackOpaque()) {
					backColor = " background-color=\""
							+ FOPUtil.colorToFOP(cell.getBackColor()) + "\" ";
				}
				border = FOPUtil.cellToFop(cell);
				String border1 = "border-bottom" + border;
				String border2 = "border-right" + border;
				if (bottomCell) {
					border1 = "";
				}
				if (rightCell) {
					border2 = "";
				}

				celloutput += indent + "<fo:table-cell " + backColor + " "
						+ border1 + " " + border2 + " " + spanRow + " "
						+ spanCol + "  >\n";
				celloutput += indent + "<fo:block>\n";
				celloutput += indent + "</fo:block>\n";
				celloutput += indent + "</fo:table-cell>\n";
				numberOfCells++;
			}
			if (numberOfCells == 0) {
				throw (new InvalidTableException(
						"Each floating table row must have at least one visible cell"));
			}

			celloutput += indent + "</fo:table-row>\n";
		}
		celloutput += indent + "</fo:table-body>\n";
		celloutput += indent + "</fo:table>\n";

		celloutput += indent + "</fo:block-container>\n";

		return celloutput;
	}

	/*
	 * UTILITY FUNCTIONS
	 */
	public String getIdComment(BaseModel o) {
		// The name and id in a comment let the output be matched to the model object.
		return "<xsl:comment> ID " + o.getName() + " " + o.getId()
				+ "</xsl:comment>";
	}

	public String getIdComment(AreaModel a) {
		return "<xsl:comment> ID " + a.getName() + " " + a.getId()
				+ "</xsl:comment>";
	}

	public String getIdMarkerComment(AreaModel a) {
		return "<xsl:comment> ID " + a.getMarker1Name() + " " + a.getId()
				+ "</xsl:comment>";
	}

	public String getAreaRepetitionComment(AreaModel a) {
		return "<xsl:comment> repetition of " + a.getName()
				+ "</xsl:comment>\n";
	}

	/*
	 * MEMO FO GENERATION CODE
	 */
	/**
	 * Converts STexts into XSLFO. Each line in a MEMO is converted to a fo:block
	 * Each line can be ranged, so each SRange is converted to a fo:inline tag.
	 * 
	 * The STextModel is what comes out of the designer. It is formatted text with
	 * SRanges
	 */
	private String convertToFO(MemoModel memo, STextModel text,
			String parentAbsoluteXpath, String indent) throws ApexException {
		// Writes each memo line as a block. Consecutive bullet lines form one fo:list-block with a
		// bullet or a running number. Each line's text is split along the style ranges into
		// fo:inline elements.
		List<SLineModel> lines = text.getLines();
		List<SRangeModel> ranges = text.getRanges();

		String lineHeight = "";
		// Spacing is added to 12pt: spacing 4 gives line-height 16pt.
		if (text.getSpacing() > 0) {
			lineHeight = "line-height=\"" + (text.getSpacing() + 12) + "pt\"";
		}

		String container = indent + "<fo:block-container>\n";

		boolean listOpen = false;
		boolean startItemInList = false;
		int bulletCounter = -1;

		for (int i = 0; i < lines.size(); i++) {
			SLineModel line = lines.get(i);
			String outputFo = "";

			if (line.getBullet() != 0) {
				StyleRange sr = new StyleRange();
				// The first bullet line opens the list and starts numbering at 1; a line without a
				// bullet closes it and resets the count.
				if (bulletCounter == -1) {
					bulletCounter = 1;
					listOpen = true;
					startItemInList = true;
				} else {
					bulletCounter++;
				}
			} else {
				if (listOpen) {
					outputFo += indent + "</fo:list-block>\n";
					listOpen = false;
				}
				bulletCounter = -1;
			}
			if (startItemInList) {
				outputFo += indent + "<fo:list-block>\n";
			}
			if (bulletCounter > -1) {
				outputFo += indent + "<fo:list-item>\n";
				outputFo += indent
						+ "<fo:list-item-label end-indent=\"label-end()\">\n";
				// Bullet type 1 prints a bullet character; any other type prints the running
				// number, as in "2. ".
				if (line.getBullet() == 1) {
					outputFo += indent + "<fo:block>&#x2022; </fo:block>\n";
				} else {
					outputFo += indent + "<fo:block>" + bulletCounter
							+ ". </fo:block>\n";

				}
				outputFo += indent + "</fo:list-item-label>\n";
				outputFo += indent
						+ "<fo:list-item-body  start-indent=\"body-start()\">\n";
			}
			outputFo += indent + "<fo:block " + lineHeight;
			if (memo.isPreserveSpaces()) {
				outputFo += " white-space=\"pre\" ";
			}
			outputFo += " wrap-option=\"wrap\" ";
			String align = "left";
			if (line.getAligment() == SWT.RIGHT) {
				align = "right";
			}
			if (line.getAligment() == SWT.CENTER) {
				align = "center";
			}
			if (line.isJustify()) {
				align = "justify";
			}
			outputFo += " text-align=\"" + align + "\"";

			outputFo += ">\n";

			List<SRangeModel> lineRanges = getRangesForLine(ranges, line
					.getStart(), line.getLength());

			// Walks the ranges that touch the line, cutting off the part of a range that began
			// before the line: line start 10, range start 6 and length 7 leave 3 characters. Only
			// text covered by ranges is written.
			int start = 0;
			int rangeCount = 0;
			while (start < line.getLength() && rangeCount < lineRanges.size()) {
				SRangeModel r = lineRanges.get(rangeCount);

				int rangeStart = r.getStart();
				int lineStart = start + line.getStart();
				int rangeLen = r.getLength();
				if (lineStart > rangeStart) {
					rangeLen -= (lineStart - rangeStart);
				}

				int end = start + rangeLen;

				// The end is clamped to the line's text, so a range running past it stops at the
				// line's end.
				if (end > line.getData().length()) {
					end = line.getData().length();
				}
				String s = line.getData().substring(start, end);
				outputFo += createFOInline(indent, s, r, line,
						parentAbsoluteXpath, memo);
				start = end;
				rangeCount++;
			}
			outputFo += "\n" + indent + "</fo:block>\n";

			if (bulletCounter > -1) {
				outputFo += indent + "</fo:list-item-body>\n";
				outputFo += indent + "</fo:list-item>\n";
			}
			startItemInList = false;
			container += outputFo;
		}
		if (listOpen) { // close the list
			container += indent + "</fo:list-block>\n";
		}
		// A memo with no lines (as the palette places it) still needs a block: FOP rejects an empty
		// fo:block-container.
		if (lines.isEmpty()) container += indent + "<fo:block/>\n";
		container += indent + "</fo:block-container>\n";
		return container;

	}

	/**
	 * Creates the css formatted <fo:inline> tag that represents a portion of a line in a memo
	 * 
	 * This function replaces vars if it sees a $ symbol in the string.
	 */
	private String createFOInline(String indent, String s, SRangeModel r, SLineModel line, String parentAbsoluteXpath,
			MemoModel memo) throws ApexException {
		// Each piece of text gets its range's colors, font and underline.
		String out = "<fo:inline";
		out += " background-color=\"" + FOPUtil.colorToFOP(r.getBackColor())
				+ "\"";
		out += " color=\"" + FOPUtil.colorToFOP(r.getFontColor()) + "\"";
		out += FOPUtil.fontToFOP(r.getFont(), "", false);
		if (r.isFontUnderlined()) {
			out += " text-decoration=\"underline\" ";
		}

		out += ">";
		boolean vars = false;
		// Text with "$" is quoted so replaceVars can use it as an XPath string literal.
		if (s.indexOf("$") > -1) {
			s = "\"" + s + "\"";
			vars = true;
		}
		String eurlData = s;
		if (apexEncoding && !this.createPDFInDesigner) {
			eurlData = encodeURL(s);
		}
		// Escaping runs after the quotes are added; in the select attribute they become &quot; and
		// read back as quotes when the stylesheet is parsed.
		eurlData = escapeConstant(eurlData);
		if (vars) {
			eurlData = this.replaceVars(true, indent, memo,
					parentAbsoluteXpath, eurlData, "");
		}
		out += eurlData;
		out += "</fo:inline>";
		return out;
	}

	/**
	 * Takes a list of ranges and returns the sub set of ranges that match the row
	 * defined by linestart and len
	 */
	private List<SRangeModel> getRangesForLine(List<SRangeModel> ranges,
			int linestart, int len) {
		// A range is kept if it starts inside the line, ends inside it, or covers it completely;
		// both line ends count as inside. With a line from 10 to 18, a range from 6 to 13 is kept
		// because it ends inside.
		int lineend = (linestart + len);

		List<SRangeModel> out = new ArrayList<SRangeModel>();
		for (int i = 0; i < ranges.size(); i++) {
			SRangeModel r = ranges.get(i);
			int rangeend = (r.getStart() + r.getLength());
			if (r.getStart() >= linestart && r.getStart() <= lineend) {
				out.add(r);

			} else if (rangeend > linestart && rangeend <= lineend) {
				out.add(r);
			} else if (r.getStart() < linestart && rangeend >= lineend) {
				out.add(r);
			}

		}
		return out;
	}

}
