package com.peltanor.fo2.fop.gen;
import com.peltanor.fo2.editors.MultiPageEditor;
import com.peltanor.fo2.editors.templates.Template;
import com.peltanor.fo2.model.AreaModel;
import com.peltanor.fo2.model.MasterModel;
import com.peltanor.fo2.model.ModelFactory;
import com.peltanor.fo2.model.ReportModel;
import com.peltanor.fo2.util.ResourceUtils;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import javax.xml.bind.JAXBException;

import org.bouncycastle.util.encoders.Base64;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.Bundle;
import org.osgi.framework.Version;

public class FOGenerator {
    int fieldCounter = 0;
    ReportModel rvreport;
    ReportModel baseTemp;

    String inputDateFormat = "";

    String xmlKeys = "";

    double currentPageWidth = 0.0;
    double currentPageHeight = 0.0;

    private boolean haveSuiteLicense = false;
    private boolean createPDFInDesigner = false;

    // When set, string constants are URL-encoded for APEX output
    public boolean apexEncoding = false;
    
    private boolean cloudTarget = false;

    
    // Target server checks; the cloud target is only checked outside the designer
    private boolean checkApexTarget = false;
    private boolean checkStdFOPTarget = false;
    private boolean checkCloudTarget = false;
    
    static String replaceStr = "";
    static String splitStringStr = "";
    
    boolean addReplaseStr = false;
    boolean addSplitStr = false;
    
    String targetServer = "";
    
        
    // Set when a border box is placed in an opaque area; a warning is shown after generation
    boolean warningBoxInOpaqueArea = false;
    
    
    ArrayList<Template> templates = null;

    double currentPageLeftMargin = 0.0;
    double currentPageTopMargin = 0.0;
    double currentPageRightMargin = 0.0;
    double currentPageBottomMargin = 0.0;

    int langIndex = 0;
    String languageKey = "";

    boolean overrideNumberFormatting = false;

    /**
     * Writes the XSL stylesheet generated for the report to the given stream.
     */
    public void generate(ReportModel rep, OutputStream os, boolean doCheckFormsLicense, boolean designerMode, boolean checkNumberOfFields, boolean checkApexTarget, boolean checkStdFOPServer) throws Exception {
              
        // The counter is reset on every call so the evaluation field limit checked after writing
        // applies to this report alone.
        fieldCounter = 0; 
        

        createPDFInDesigner = designerMode;
        this.checkCloudTarget = !designerMode;
        this.checkApexTarget = checkApexTarget;
        this.checkStdFOPTarget = checkStdFOPServer;
        
        
        ArrayList children = rep.getChildren();
        langIndex = rep.getActiveLanguage();
        languageKey = rep.getActiveLanguageKey();
        // Both arrays are indexed by master position. A null entry in mastersBaseTemplate means
        // that master has no base-template fallback.
        MasterModel[] masters = new MasterModel[children.size()];
        MasterModel[] mastersBaseTemplate = new MasterModel[children.size()];

        for (int i = 0; i < children.size(); i++) {
            masters[i] = (MasterModel) children.get(i);
            mastersBaseTemplate[i] = null;
        }
        
        // Suite or Enterprise editions, or a call with doCheckFormsLicense false, skip the license
        // lookup and count as licensed.
        if ((!MultiPageEditor.getSuite() && !MultiPageEditor.getEnterprise()) && doCheckFormsLicense) {
            setSuiteLicense();
        } else {
            haveSuiteLicense = true;
        }
        

        // Optional base template that supplies page header, footer and background areas
        // when the report leaves them empty
        
        String baseTemplateFile = rep.getBaseTemplateFile();
        if (baseTemplateFile.length() > 0) {
            
            
            String dir = ResourcesPlugin.getWorkspace().getRoot().getLocation().toString();         

            // The template lives in a workspace folder named after the file up to its first dot.
            // For example, "base.fo" resolves to <workspace>/base/base.fo. A name without a dot
            // makes substring throw.
            dir += File.separator + baseTemplateFile.substring(0, baseTemplateFile.indexOf(".")) ;         
            
            File templateFile = new File(dir + File.separator + baseTemplateFile);
            
            // A missing file only produces a warning. Generation then continues with no base
            // template.
            if (!templateFile.exists()) {
                MessageDialog.openWarning(Display.getCurrent().getActiveShell(), "Base template", "The base template file cannot be found in the workscape " + templateFile.getAbsolutePath());
            } else
                try {

                    baseTemp = ModelFactory.loadModel(new FileInputStream(templateFile));
                    ArrayList childrenBase = baseTemp.getChildren();
                    // This assumes the report and the base template both have at least five
                    // masters. With fewer, the array store or the list get throws an index
                    // exception.
                    mastersBaseTemplate[0] = (MasterModel) childrenBase.get(0);
                    mastersBaseTemplate[1] = (MasterModel) childrenBase.get(1);
                    mastersBaseTemplate[2] = (MasterModel) childrenBase.get(2);
                    mastersBaseTemplate[3] = (MasterModel) childrenBase.get(3);
                    mastersBaseTemplate[4] = (MasterModel) childrenBase.get(4);

                } catch (JAXBException e) {
                    // Only JAXB failures are wrapped. Other I/O exceptions propagate as they are.
                    throw new MissingBaseTemplateException("Base template file cannot be loaded: " + e.getMessage());
                }

        }

        rvreport = rep;

        inputDateFormat = rep.getDateFormat();
        
        // The date format is URL-encoded only for APEX output outside the designer.
        if (apexEncoding && !createPDFInDesigner)
            inputDateFormat = encodeURL(inputDateFormat);

        xmlKeys = "";
        String prefix = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";

        String javaExtension = "xmlns:j4lext=\"xalan://com.peltanor.xreport.fop.XLSTExtension\"  extension-element-prefixes=\"j4lext j4luserext\" ";

        // Add the namespaces used by the templates
        ArrayList<String> nss = getUniqueNamespace(templates);

        for (int i = 0; i < nss.size(); i++) {

            int p = nss.get(i).indexOf(":");
            if (p > -1) {
                String pref = nss.get(i).substring(0, p);
                String ns = nss.get(i).substring(p + 1);
                javaExtension += " xmlns:" + pref + "=\"" + ns + "\" ";
            }
        }

        String javaExtension2 = "";
        // j4luserext is listed in extension-element-prefixes, so it must always be bound. A dummy
        // class is used when the report names no user functions class.
        if (rvreport.getUserFunctionsClass().length() > 0) {
            javaExtension2 = "xmlns:j4luserext=\"xalan://" + rvreport.getUserFunctionsClass() + "\" ";
        } else {
            javaExtension2 = "xmlns:j4luserext=\"xalan://com.peltanor.xreport.fop.XLSTDummyExtension\" ";
        }

        String javaExtension3 = "";
        if (rvreport.isAddFileToPDF()) {
            
            // Embedding the XML file needs the pdf extension namespace and the xalan java
            // namespace. The java namespace is used for the random attachment name further down.
            checkTargetServer("attachment", "XML attachment in PDF");
            
            javaExtension3 = " xmlns:pdf=\"http://xmlgraphics.apache.org/fop/extensions/pdf\" xmlns:java=\"http://xml.apache.org/xalan/java\" ";
        }

        prefix += "<xsl:stylesheet version=\"1.0\" xmlns:j4lif=\"http://peltanor.com/fop/iform\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" " + javaExtension + javaExtension2
                + javaExtension3 + " >\n";

        // Base64-encode the license data
        String licStr = System.getProperty("j4l.license.data", "");
        // An unset property yields an empty string, which encodes to an empty string.
        byte[] b = licStr.getBytes("UTF-8");
        licStr = new String(Base64.encode(b), "UTF-8");

        String licenseHash = System.getProperty("j4l.license.hash", "");

        String out = "";

        Bundle bundle = Platform.getBundle("com.peltanor.fo2");//$NON-NLS-1$
        Version version = bundle.getVersion();

        // The license block is emitted only for a cloud target, and its values are URL-encoded
        // under the same APEX rule as the date format.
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
            
            
            checkTargetServer("mailsign", "Mail, protection or signature in the report properties");
            
            
            out += createServiceMetadata(rep);
        }
        
        if (rep.isDecOverrideDefault()) {

            // This declares a named decimal-format, j4lnumber. Only the separators and texts the
            // report sets are written, and the rest keep the XSLT defaults.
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

        // Scans backwards for the last active master so that the "last-page" block goes into its
        // flow. If no master is active, the value stays 0, but no page sequence is emitted for it.
        int masterCounter = 0;
        int lastActiveMaster = 0;
        for (masterCounter = masters.length - 1; masterCounter >= 0; masterCounter--)
            if (masters[masterCounter].isMasterActive()) {
                lastActiveMaster = masterCounter;
                break;
            }

        for (masterCounter = 0; masterCounter < masters.length; masterCounter++) {

            if (!masters[masterCounter].isMasterActive())
                continue;

            // Fall back to the base template's header and footer when the master has none

            AreaModel pageHeader = masters[masterCounter].getPageHeaderArea();
            // This selection must match the one made for the static content below, because the
            // region-body margins here are taken from the chosen area's height.
            if (pageHeader.getChildren().size() == 0 && mastersBaseTemplate[masterCounter] != null && mastersBaseTemplate[masterCounter].getPageHeaderArea().getChildren().size() > 0)
                pageHeader = mastersBaseTemplate[masterCounter].getPageHeaderArea();

            AreaModel pageFooter = masters[masterCounter].getPageFooterArea();
            if (pageFooter.getChildren().size() == 0 && mastersBaseTemplate[masterCounter] != null && mastersBaseTemplate[masterCounter].getPageFooterArea().getChildren().size() > 0)
                pageFooter = mastersBaseTemplate[masterCounter].getPageFooterArea();

            orientation = "";
            currentPageWidth = masters[masterCounter].getWidth();
            currentPageHeight = masters[masterCounter].getReport().getHeight();

            currentPageLeftMargin = masters[masterCounter].getActiveMarginLeft();
            currentPageRightMargin = masters[masterCounter].getActiveMarginRight();
            currentPageTopMargin = masters[masterCounter].getActiveMarginTop();
            currentPageBottomMargin = masters[masterCounter].getActiveMarginBottom();

            out += getIdComment(masters[masterCounter]) + "\n";

            // The same XPath condition wraps the page sequence later, so a sequence is only
            // produced when its master-reference exists.
            if (masters[masterCounter].getXpathCond().length() > 0) {
                out += "<xsl:if test=\"" + masters[masterCounter].getXpathCond() + "\">\n";
            }

            // The names "master", "body", "header" and "footer" carry the master index. They must
            // match the master-reference and flow-name values used in the page sequences.
            out += "<fo:simple-page-master master-name=\"master" + masterCounter + "\" ";

            // Orientation 1 swaps the page width and height
            if (masters[masterCounter].getActiveOrientation() == 1) {

                // The orientation string stays empty. Landscape is expressed only through the
                // swapped dimensions.
                out += "page-height=\"" + masters[masterCounter].getActiveWidth() + "cm\" page-width=\"" + masters[masterCounter].getActiveHeight() + "cm\" ";

            } else {
                out += "page-width=\"" + masters[masterCounter].getActiveWidth() + "cm\" page-height=\"" + masters[masterCounter].getActiveHeight() + "cm\" ";
            }

            out += "margin-top=\"" + masters[masterCounter].getActiveMarginTop() + "cm\"   margin-bottom=\"" + masters[masterCounter].getActiveMarginBottom() + "cm\" ";

            out += "margin-left=\"" + masters[masterCounter].getActiveMarginLeft() + "cm\"  margin-right=\"" + masters[masterCounter].getActiveMarginRight() + "cm\" ";

            out += orientation + " > \n";
            // The body margins equal the header and footer heights so that the body flow does not
            // overlap the static regions.
            out += "  <fo:region-body  region-name=\"body" + masterCounter + "\" margin-top=\"" + roundDecs(pageHeader.getHeight()) + "cm\" margin-bottom=\"" + roundDecs(pageFooter.getHeight())
                    + "cm\"  /> \n";

            // If the background area is visible, the header area must exists
            if (masters[masterCounter].getPageHeaderArea().isVisible() || masters[masterCounter].getBackArea().isVisible()) {
                // The background content is written into the header static-content, so this region
                // is also needed when only the background is visible.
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

        // Metadata is emitted if any one of the five fields is non-empty.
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
            
            if (addMetadata) {

               out += "   <x:xmpmeta xmlns:x=\"adobe:ns:meta/\">\n";
               out += "       <rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">\n";
               out += "         <rdf:Description rdf:about=\"\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\">\n";
            
               // Title, creator and description are always written once metadata is present, even
               // when empty. Application and keywords are written only when set.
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
                    // The name is used as an XPath select expression. The default is therefore a
                    // quoted string literal, and a non-empty file name is evaluated as XPath.
                    attachmentName = "'input.xml'";
                }

                out += "   <xsl:value-of select=\"" + attachmentName + "\"/>\n";
                out += "  </xsl:attribute>\n";

                // file name

                out += "   <xsl:attribute name = \"src\">\n";
                out += "   <xsl:text>tmp/</xsl:text>\n";
                // Each transformation gets a fresh UUID-based file name under tmp/, built through
                // the xalan java extension.
                out += "   <xsl:value-of select=\"java:java.util.UUID.randomUUID()\"/>\n";
                out += "   <xsl:text>.xml</xsl:text>\n";
                out += "  </xsl:attribute>\n";
                out += " </pdf:embedded-file>\n";

            }

            out += "</fo:declarations>\n\n";
        }

        // Create page sequence for each master

        for (masterCounter = 0; masterCounter < masters.length; masterCounter++) {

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
            String headerAreaXPath = getAbsoluteXPath(headerArea.getXmlNode(), headerArea.getXmlNodeType(), "");
            // With this option, each node selected by the header XPath gets its own page sequence,
            // and page numbering restarts at 1.
            if (masters[masterCounter].isNewPageSequenceForHeader() && headerAreaXPath.length() > 0) {
                pageSeqLoop = true;
                pagesOut += "  <xsl:for-each select=\"" + headerAreaXPath + "\">\n";
                pagesOut += getAreaSort(headerArea, headerAreaXPath, indent);
                
                pagesOut += "\n<xsl:comment> START Page sequence " + masters[masterCounter].getName() + " </xsl:comment>\n";

                pagesOut += "<fo:page-sequence master-reference=\"master" + masterCounter + "\""
                        + " initial-page-number=\"1\" force-page-count=\"no-force\""
                        + ">\n";
            } else {

                pagesOut += "<fo:page-sequence master-reference=\"master" + masterCounter + "\">\n";
                pagesOut += "\n<xsl:comment> START Page sequence " + masters[masterCounter].getName() + " </xsl:comment>\n";

            }

            // If the background area is visible, the header area must exists
            if (masters[masterCounter].getPageHeaderArea().isVisible() || masters[masterCounter].getBackArea().isVisible()) {

                pagesOut += "<fo:static-content flow-name=\"header" + masterCounter + "\">\n";                
                
                // If no header is defined, but a base template is added, use the header from there
                AreaModel pageHeader = masters[masterCounter].getPageHeaderArea();
                if (pageHeader.getChildren().size() == 0 && mastersBaseTemplate[masterCounter] != null
                        && mastersBaseTemplate[masterCounter].getPageHeaderArea().getChildren().size() > 0)
                    pageHeader = mastersBaseTemplate[masterCounter].getPageHeaderArea();

                // Background area content
                if (masters[masterCounter].getBackArea().getChildren().size() > 0 && masters[masterCounter].getBackArea().isVisible()) {
                    pagesOut += generateFixedContent(masters[masterCounter].getBackArea(), masters[masterCounter], "", indent);
                }
                // The base template's background is added in addition to the master's own
                // background and is written after it.
                if (mastersBaseTemplate[masterCounter] != null && mastersBaseTemplate[masterCounter].getBackArea().isVisible()) {
                    pagesOut += generateFixedContent(mastersBaseTemplate[masterCounter].getBackArea(), masters[masterCounter], "", indent);
                }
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

            pagesOut += generateAreaOutput(masters[masterCounter], headerArea, null, "", "", indent);

            // The id must be unique in the FO document. It is therefore added once, in the last
            // active master, and never inside a per-node loop where it would repeat.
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
        
        // Helper templates are appended after the main template only when the generation flags
        // request them.
        if (addReplaseStr)
            out += replaceStr;
        
        if (addSplitStr)        
            out += splitStringStr;
        
        if (templates != null) {
            for (int h = 0; h < templates.size(); h++) {
                IFile tName = templates.get(h).getFile();


                String s1 = ResourceUtils.getContent(tName);
                // Only one XML declaration is allowed, at the start of the document, so the
                // declaration of each included template is cut at its first ">".
                if (s1.startsWith("<?xml "))
                    s1 = s1.substring(s1.indexOf(">") + 1);

                out += s1;

            }
        }


        out += "</xsl:stylesheet>";

        // The prefix is prepended only after the body has been generated, so whatever xmlKeys
        // holds at this point is included.
        prefix += rep.getInitCode() + "\n";
        prefix += xmlKeys;
        out = prefix + out;

        // The stylesheet is written before the evaluation check. When the limit is exceeded, the
        // output has already been produced and the exception follows.
        os.write(out.getBytes("UTF-8"));

        // Evaluation versions allow at most 10 fields when checkNumberOfFields is set.
        if (checkNumberOfFields && MultiPageEditor.getTest() && fieldCounter > 10) {
            throw new TooManyFieldsException("Evaluation version limited to 10 fields for this operation");
        }
        
        if (warningBoxInOpaqueArea) {
            MessageDialog.openWarning(Display.getCurrent().getActiveShell(), "Border box", "Border boxes have been place in a opaque area.\nToogle the opaque setting of the area to asure correct output.");
        }
        

    }

    
}
