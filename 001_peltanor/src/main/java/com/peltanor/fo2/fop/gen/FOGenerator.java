package com.peltanor.fo2.fop.gen;

import com.peltanor.fo2.Activator;
import com.peltanor.fo2.editors.MultiPageEditor;
import com.peltanor.fo2.editors.templates.Template;
import com.peltanor.fo2.editors.templates.TemplatesLoader;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.ButtonFieldModel;
import com.peltanor.fo2.model.LinkFieldModel;
import com.peltanor.fo2.model.ReportModel;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.preference.IPreferenceStore;

public class FOGenerator {

	int fieldCounter = 0;
	ReportModel rvreport;
	ReportModel baseTemp;
	String inputDateFormat = "";
	String xmlKeys = "";
	int keyCounter = 0;
	int lastFieldId[] = new int[100];
	int lastAreaId[] = new int[100];
	int level = 0;
	int currentLevel = 0;
	String currentLevelPrefix = "";
	double currentPageWidth = 0;
	double currentPageHeight = 0;
	private boolean haveSuiteLicense = false;
	@SuppressWarnings("unused")
	private boolean createPDFInDesigner = false;
	public boolean apexEncoding = false;
	private boolean escapeXML = true;
	private boolean apexTarget = false;
	private boolean stdFOPTarget = false;
	private boolean cloudTarget = false;
	private boolean checkApexTarget = false;
	private boolean checkStdFOPTarget = false;
	private boolean checkCloudTarget = false;

	public boolean   htmlModeUsed=false;
	private boolean functionsInstalled = false;
	static String replaceStr = "";
	static String splitStringStr = "";
	boolean addReplaseStr = false;
	boolean addSplitStr = false;
	String targetServer = "";
	boolean warningBoxInOpaqueArea = false;

	public FOGenerator() {
		for (int i = 0; i < lastFieldId.length; i++) {
			lastFieldId[i] = 0;
		}
		for (int i = 0; i < lastAreaId.length; i++) {
			lastAreaId[i] = 0;
		}

		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		apexEncoding = store.getBoolean("APEX_ENCODING");
		escapeXML = store.getBoolean("ESCAPE_XML");
		functionsInstalled = store.getBoolean("APEX_FUNCTIONS");
		// The target is matched case-insensitively, so at most one of the three flags is true.
		apexTarget = store.getString("PRINTSERVER").equalsIgnoreCase("ORDS");
		stdFOPTarget = store.getString("PRINTSERVER").equalsIgnoreCase("FOP");
		cloudTarget = store.getString("PRINTSERVER").equalsIgnoreCase("CLOUD");
		targetServer = store.getString("PRINTSERVER");
		// The XSL text is static, so it is loaded once and shared by all generators. An empty
		// string means not loaded yet, so it is read again if loading failed.
		if (replaceStr.length() == 0) {
			InputStream is = getClass().getResourceAsStream("replace.xsl");
			try {
				byte b[] = new byte[is.available()];
				is.read(b);
				replaceStr = new String(b, "UTF-8");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (splitStringStr.length() == 0) {
			InputStream is = getClass().getResourceAsStream("splitstring.xsl");
			try {
				byte b[] = new byte[is.available()];
				is.read(b);
				splitStringStr = new String(b, "UTF-8");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		TemplatesLoader tempLoader = new TemplatesLoader();
		try {
			// If loading fails, templates stays null.
			templates = tempLoader.load();
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}

	private String getLanguageLabelLabel(BaseModel m)
			throws LanguageLabelMissingException {
		String def = m.getValue();
		// Links and buttons use their own label or caption, falling back to the value only when
		// that is empty.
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

		// Index 0 returns the default label; 1 to 5 pick an alternate label, and any other index
		// leaves the label empty, so it throws.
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

			// A missing alternate label is an error, never a silent fallback to the default.
			if (val.equalsIgnoreCase("")) {
				throw new LanguageLabelMissingException(
						"Missing alternative language ("+languageKey+
						") label for field " + m.getName());
			}
			return val;
		}

		return def;
	}

	private void setSuiteLicense() throws IOException {

		haveSuiteLicense = MultiPageEditor.getSuite()
				|| MultiPageEditor.getEnterprise();
	}

	/**
	 * Fails until setSuiteLicense has found a suite or enterprise licence.
	 */
	private void checkSuiteLicense() throws SuiteLicenseException {

		if (!haveSuiteLicense) {
			throw new SuiteLicenseException();
		}
	}

	private void checkTargetServer(String type, String functionality)
			throws ApexException {
		// Only ORDS and FOP checks can reject; with neither flag set, everything passes.
		if (!checkApexTarget && !checkStdFOPTarget) // No check requested, e.g. for cloud
			return;
		// With the functions installed, j4lext features pass on any target.
		if (functionsInstalled && type.equalsIgnoreCase("j4lext"))
			return; // Functions are installed and the function is j4lext so
					// everything is good.

		if (this.apexTarget) {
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

	ArrayList<Template> templates = null;
	double currentPageLeftMargin = 0;
	double currentPageTopMargin = 0;
	double currentPageRightMargin = 0;
	double currentPageBottomMargin = 0;
	int langIndex = 0;
	String languageKey = "";
	boolean overrideNumberFormatting = false; 

	/**
	 * Returns distinct "prefix:namespace" keys in first-seen order, e.g. prefix "x" and namespace
	 * "urn:a" give "x:urn:a".
	 */
	public ArrayList<String> getUniqueNamespace(ArrayList<Template> templates) {
		Hashtable table = new Hashtable();

		ArrayList<String> list = new ArrayList<String>();

		for (int i = 0; i < templates.size(); i++) {
			Template t = templates.get(i);
			String s = t.getNamespacePrefix();
			// Templates with an empty prefix are skipped.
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

}
