/*
 * Implements a multi-page report editor whose first page is a graphical design editor and whose
 * other pages show generated XSLT, generated FO and the report settings. A static initializer runs
 * once per class load and either installs fixed evaluation license properties or verifies a signed
 * license file, then publishes its fields as system properties and edition flags that other code
 * reads through getTest, getSuite and getEnterprise. Switching to a code page regenerates its text
 * from the current report and highlights comment and table tags, and the design editor calls
 * modelSelected to move the selection to the chosen model's id. A workspace listener, registered
 * in the constructor and removed in dispose, closes the editor when its project closes or is
 * deleted and reloads the settings page when XML files are added to or removed from the test
 * folder.
 */
package com.peltanor.fo2.editors;

import com.peltanor.fo2.Activator;
import com.peltanor.fo2.PluginVarStore;
import com.peltanor.fo2.Util;
import com.peltanor.fo2.fop.gen.FOGenerator;
import com.peltanor.fo2.fop.gen.SuiteLicenseException;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.sql.PersistanceFacade;
import com.peltanor.fo2.model.sql.Report;
import com.peltanor.fo2.model.sql.User;
import com.peltanor.fo2.util.ResourceUtils;
import com.peltanor.fo2.util.XmlUtil;
import com.peltanor.xreport.fop.FOProcessor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class MultiPageEditor extends MultiPageEditorPart implements IResourceChangeListener, ITabbedPropertySheetPageContributor, IModelSelectionListener {
    /**
     * Report handle that is only stored and returned through setReportDAO and getReportDAO; no
     * other method of this editor reads it.
     */
    Report reportDAO;

    // the number of the current page
    int currentPage = 0;

    /**
     * Tab indexes recorded as the pages are added; they stay -1 until createPages runs, so before
     * that pageChange and modelSelected match none of these pages.
     */
    int settingPageIndex = -1;
    int codePageIndex = -1;
    int codeFOPageIndex = -1;

    // main form
    SettingsPage sPage = null;
    Composite codePage = null;
    Composite codeFOPage = null;
    /**
     * Set through setSchemaChanged and only read back through isSchemaChanged.
     */
    private boolean schemaChanged = false;
    /**
     * The design editor shown on page 0; most report accessors below cast it to DesignEditor, so
     * it must hold one once createPage0 has run.
     */
    private EditorPart editor;
    private StyledText codeText;
    private StyledText codeFOText;
    /**
     * Assigned in setInput from the file editor input, so it follows the input after a Save As.
     */
    private IFile reportFile;
    /**
     * Captured once in the constructor; the shell hosts the wait cursor during code generation and
     * the window is used to find the project of the active report.
     */
    private IWorkbenchWindow win;
    private Shell shell;
    // evaluation mode: uses a trial license and skips the license file check
    private static boolean test = true;
    /**
     * Edition flags that only the static license check sets, each from the license type element
     * compared without regard to case; in evaluation mode both stay false.
     */
    private static boolean suite = false;
    private static boolean enterprise = false;

    static {
        // In evaluation mode the hash and data properties get fixed values, so code that reads the
        // license properties finds them without any key resource or license file being read.
        if (test) {
            System.setProperty("j4l.license.hash", "VHHcwe8dn0m9TcDXzb12lIg9FXc=");
            System.setProperty("j4l.license.data",
                    "<company><name>Trial</name><date>01-01-2018</date><number>0000</number><type>regular</type></company>");
        }
        if (!test) {
            try {
                // Checks the bundled key resource before anything else; a mismatch or a read error
                // shows a dialog and asks the workbench to close.
                if (!isKeyResourceValid()) {
                    MessageDialog.openError(Display.getDefault().getActiveShell(), "License", "Hash cannot be verified");
                    PlatformUI.getWorkbench().close();
                }
            } catch (IOException e) {
                MessageDialog.openError(Display.getDefault().getActiveShell(), "License", "Cannot open key file: " + e.getMessage());
                PlatformUI.getWorkbench().close();

            }
        }
        // suite part of the license check
        if (!test) {
            // Registers the BouncyCastle provider, which the signature lookup below requests by
            // the name BC; without this registration Signature.getInstance would throw and end in
            // the catch block.
            Security.addProvider(new BouncyCastleProvider());
            try {

                // Loads the verifying RSA public key from the PEM resource J stored beside this
                // class.
                PublicKey key = getPemPublicKey(MultiPageEditor.class.getResourceAsStream("J"));

                // first find the lic file
                String eclipseExecutablePath = System.getProperty("eclipse.launcher");

                File exeFile = new File(eclipseExecutablePath);

                File lic = new File(exeFile.getParent() + File.separatorChar + "folicense.bin");
                if (!lic.exists()) {
                    MessageDialog.openError(Display.getDefault().getActiveShell(), "License", "License file missing: " + lic.getAbsolutePath());
                    PlatformUI.getWorkbench().close();
                } else {

                    InputStream isLic = new FileInputStream(lic);

                    // The whole file is read into one buffer sized by available(), then decoded as
                    // UTF-8 text.
                    byte[] bLic = new byte[isLic.available()];

                    isLic.read(bLic, 0, bLic.length);
                    isLic.close();

                    String licStr = new String(bLic, "UTF-8");
                    String licStrBase64 = licStr;

                    // The file may store the license XML as plain text starting with <lic or as
                    // base64; after this branch licStr holds the XML and licStrBase64 holds the
                    // base64 text, whichever form the file used.
                    if (!licStr.startsWith("<lic")) {
                        licStr = new String(Base64.decode(bLic), "UTF-8");
                    } else {
                        licStrBase64 = new String(Base64.encode(bLic), "UTF-8");
                    }
                    // the license hash is computed over the base64 form
                    final byte[] bk = licStrBase64.getBytes("UTF-8");

                    // The license hash is the base64 text of the SHA-1 digest of the base64
                    // license text, so a plain file and a base64 file with the same XML give the
                    // same hash.
                    MessageDigest md = MessageDigest.getInstance("SHA-1");
                    byte[] sha1hash = new byte[40];
                    md.update(bk, 0, bk.length);
                    sha1hash = md.digest();

                    String licenseHash = new String(Base64.encode(sha1hash), "UTF-8");

                    // read the license
                    DOMParser parser = new DOMParser();
                    // Parses the decoded license XML as UTF-8 so the element values below can be
                    // read by XPath.
                    InputSource is1 = new InputSource(new ByteArrayInputStream(licStr.getBytes("UTF-8")));
                    is1.setEncoding("UTF-8");
                    parser.parse(is1);
                    Document document = parser.getDocument();

                    XPathFactory factory = XPathFactory.newInstance();
                    XPath xPath = factory.newXPath();

                    // Fetches company name, type, date, number and the base64 signature from fixed
                    // paths under the lic root element.
                    Node nodeCompany = (Node) xPath.evaluate("/lic/company/name", document, XPathConstants.NODE);
                    Node nodeType = (Node) xPath.evaluate("/lic/company/type", document, XPathConstants.NODE);
                    Node nodeSig = (Node) xPath.evaluate("/lic/key", document, XPathConstants.NODE);
                    Node nodeDate = (Node) xPath.evaluate("/lic/company/date", document, XPathConstants.NODE);
                    Node nodeNumber = (Node) xPath.evaluate("/lic/company/number", document, XPathConstants.NODE);

                    // The signed data is not the file itself but a company fragment rebuilt from
                    // the parsed values: name and type only, or name, date, number and type in
                    // that order when a date element exists. The key element must sign exactly
                    // this string, so other elements or formatting in the file do not affect
                    // verification.
                    String data = "<company><name>" + nodeCompany.getTextContent() + "</name><type>" + nodeType.getTextContent() + "</type></company>";
                    if (nodeDate != null) {
                        data = "<company><name>" + nodeCompany.getTextContent() + "</name><date>" + nodeDate.getTextContent() + "</date><number>" + nodeNumber.getTextContent()
                                + "</number><type>" + nodeType.getTextContent() + "</type></company>";
                    }
                    String sigStrBase64 = nodeSig.getTextContent();

                    // The signature is stored as base64 text in the key element and decoded to raw
                    // bytes here.
                    byte[] sig = Base64.decode(sigStrBase64.getBytes("UTF-8"));

                    // Verifies an RSA signature over a SHA-512 digest of the rebuilt fragment
                    // using the bundled public key.
                    Signature signer = Signature.getInstance("SHA512withRSA", "BC");

                    signer.initVerify(key);
                    signer.update(data.getBytes("UTF-8"));
                    boolean verified = signer.verify(sig);

                    // A failed verification shows a dialog and asks the workbench to close; the
                    // flags and properties below are still set afterwards.
                    if (!verified) {
                        MessageDialog.openError(Display.getDefault().getActiveShell(), "License", "Cannot verify the license: ");
                        PlatformUI.getWorkbench().close();
                    }
                    // license type flags
                    if (nodeType.getTextContent().equalsIgnoreCase("suite")) {
                        suite = true;
                    }
                    if (nodeType.getTextContent().equalsIgnoreCase("enterprise")) {
                        enterprise = true;
                    }
                    // Stores the computed hash as the default of the LICENSEHASH preference, so
                    // code reading that preference without an explicit value gets this hash.
                    IPreferenceStore store = Activator.getDefault().getPreferenceStore();

                    store.setDefault("LICENSEHASH", licenseHash);
                    // ok now set the vars
                    System.setProperty("j4l.license.hash", licenseHash);
                    // Publishes the signed fragment, company name and type as system properties
                    // next to the hash; date and number are published only when the license has a
                    // date element.
                    System.setProperty("j4l.license.data", data);
                    System.setProperty("j4l.license.name", nodeCompany.getTextContent());
                    System.setProperty("j4l.license.type", nodeType.getTextContent());
                    if (nodeDate != null) {
                        System.setProperty("j4l.license.date", nodeDate.getTextContent());
                    }
                    if (nodeDate != null) {
                        System.setProperty("j4l.license.number", nodeNumber.getTextContent());
                    }

                }
            } catch (Exception e) {
                // Any failure in this block, such as a missing file element, a parse error or an
                // unknown algorithm, ends here with an error dialog and a request to close the
                // workbench.
                MessageDialog.openError(Display.getDefault().getActiveShell(), "License", "Cannot verify the license: " + e.getMessage());
                PlatformUI.getWorkbench().close();
            }

        }
    }

    /**
     * Reads a PEM public key from the stream, strips the armour lines and builds an RSA key from
     * the base64 body, which must be an X.509 SubjectPublicKeyInfo structure.
     */
    private static PublicKey getPemPublicKey(InputStream is) throws Exception {
        byte[] keyBytes = new byte[is.available()];
        DataInputStream dis = new DataInputStream(is);
        dis.readFully(keyBytes);
        dis.close();
        String temp = new String(keyBytes);
        // The header is removed together with its trailing newline; only the header and footer
        // text are removed, so any other line breaks stay in the text passed to the decoder.
        String publicKeyPEM = temp.replace("-----BEGIN PUBLIC KEY-----\n", "");
        publicKeyPEM = publicKeyPEM.replace("-----END PUBLIC KEY-----", "");
        new Base64();
        byte[] decoded = Base64.decode(publicKeyPEM);
        // Wraps the decoded bytes as an X.509 key spec, the encoding that a BEGIN PUBLIC KEY block
        // carries.
        X509EncodedKeySpec spec = new X509EncodedKeySpec(decoded);
        KeyFactory kf = KeyFactory.getInstance("RSA");
        return kf.generatePublic(spec);
    }

    /**
     * Returns true only when the base64 form of the J resource bytes equals a fixed string,
     * compared without regard to case, so any change to the resource fails the check.
     */
    private static boolean isKeyResourceValid() throws IOException {
        InputStream is = MultiPageEditor.class.getResourceAsStream("J");
        byte[] b = new byte[is.available()];

        is.read(b);
        is.close();
        byte[] e = Base64.encode(b);
        String s = new String(e, "UTF-8");

        if (s.equalsIgnoreCase("LS0tLS1CRUdJTiBQVUJMSUMgS0VZLS0tLS0KTUlJQklqQU5CZ2txaGtpRzl3MEJBUUVGQUFPQ0FROEFNSUlCQ2dLQ0FRRUFzZDh2QTA0OVVGbU9HSXdQN0hDQQplVzEvQnZkL3ByNjRoWHpRNEdTN0JJMlFkTUkvZlZRak90Zlg2ajZ4MFM2V0lZZk5rZDlQenVmMmRkbytNVXpuCk50c2tsWk1qaWVORjNnZUVKS0xhci9rbFFGeXppSUpGV3hVUGlqN0NIQXNyMUtPcVpqUEFNMXNIWllmcC84N0QKQjlYdHh6YVZVME1HZEFkT3hpRUh1VmVhTGNjeDZZZ3JMNDQ0REY5ZU1QZnRDSzdJelhsS3NUU0dOdkIzN2kzQgovZEFkZVc2a21TQ25wd25EaW1nNkZLckh6VkdSMktIZUF5OEZ4eTlGTlJUL1ZMNmFhZlVoMTJ3aXZRd0FCR1N4Ci82Q2NIWHEyR1Z2bFhqcTVORUhXaVo2dmtnQVpLTTVLQzJXa0pPZktkL051L3o2Ti9JNVBrQm5pOXdmZTVYWk4KUXdJREFRQUIKLS0tLS1FTkQgUFVCTElDIEtFWS0tLS0tCg==")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Creates a multi-page editor.
     *
     * @throws IOException
     */
    public MultiPageEditor() throws IOException {

        // Registers this editor for workspace change events, removed again in dispose, and
        // remembers the active window and its shell.
        super();

        ResourcesPlugin.getWorkspace().addResourceChangeListener(this);
        IWorkbench wb = PlatformUI.getWorkbench();
        win = wb.getActiveWorkbenchWindow();
        shell = win.getShell();

    }

    /**
     * Accessors for the static flags; a true getTest makes the FO page read-only and cuts the code
     * views down through removeDemoCode.
     */
    public static boolean getTest() {
        return test;
    }

    public static boolean getSuite() {
        return suite;
    }

    public static boolean getEnterprise() {
        return enterprise;
    }

    /**
     * @see IAdaptable#getAdapter(java.lang.Class)
     */
    @Override
    public Object getAdapter(final Class type) {

        // Each request gets a new tabbed property sheet with this editor as contributor, so its
        // tabs are looked up under the id from getContributorId.
        if (type == IPropertySheetPage.class) {
            return new TabbedPropertySheetPage(this);
        }
        // Falls back to a new, empty ActionRegistry only when the superclass has none to offer.
        if (type == ActionRegistry.class) {
            if (super.getAdapter(type) == null) {
                return new ActionRegistry();
            }
        }

        return super.getAdapter(type);
    }

    /**
     * Creates the design page of the multi-page editor.
     */
    void createPage0() {
        try {
            // The design editor gets this editor as its selection listener, so choosing a model in
            // the design calls modelSelected. It is added first and therefore sits at page 0,
            // which doSave, doSaveAs, gotoMarker and getActiveEditor rely on.
            editor = new DesignEditor();
            // set the listener for the selection of models
            ((DesignEditor) editor).setListener(this);
            final int index = addPage(editor, getEditorInput());
            setPageText(index, "Design");
        } catch (final PartInitException e) {
            // A failure to create the nested editor is reported in a message box and the Design
            // page is then not added.
            final MessageBox dialog = new MessageBox(getSite().getShell(), SWT.ICON_ERROR | SWT.OK);
            dialog.setText("Error");
            dialog.setMessage("Error creating nested text editor");
            dialog.open();
        }
    }

    void createPage1() {
        // Builds the XSLT code page as a read-only styled text that fills its page; pageChange
        // fills it with generated code.
        codePage = new Composite(getContainer(), SWT.NONE);
        final FillLayout layout = new FillLayout();
        codePage.setLayout(layout);
        codeText = new StyledText(codePage, SWT.H_SCROLL | SWT.V_SCROLL);
        codeText.setEditable(false);
        final int index = addPage(codePage);
        codePageIndex = index;
        setPageText(index, "XSLT Code");
    }

    void createPage2() {
        codeFOPage = new Composite(getContainer(), SWT.NONE);
        final FillLayout layout = new FillLayout();
        codeFOPage.setLayout(layout);
        // The FO code page uses FOStyledText and stays editable except in evaluation mode.
        codeFOText = new FOStyledText(codeFOPage, SWT.H_SCROLL | SWT.V_SCROLL);
        if (getTest()) {
            codeFOText.setEditable(false);
        }
        final int index = addPage(codeFOPage);
        codeFOPageIndex = index;
        setPageText(index, "FO Code");
    }

    void createPage4() {
        // Builds a page with a Load XML button at the top and a bordered tree attached below it
        // that stretches to within 5 pixels of the other edges.
        final Composite composite = new Composite(getContainer(), SWT.NONE);
        final FormLayout formLayout = new FormLayout();
        composite.setLayout(formLayout);
        final Button btnNewButton = new Button(composite, SWT.NONE);
        final FormData fd_btnNewButton = new FormData();
        fd_btnNewButton.top = new FormAttachment(0, 10);
        fd_btnNewButton.left = new FormAttachment(0);
        btnNewButton.setLayoutData(fd_btnNewButton);
        btnNewButton.setText("Load XML");
        final Tree tree = new Tree(composite, SWT.BORDER);
        final FormData fd_tree = new FormData();
        fd_tree.left = new FormAttachment(0, 5);
        fd_tree.top = new FormAttachment(btnNewButton, 10);
        fd_tree.bottom = new FormAttachment(100, -5);
        fd_tree.right = new FormAttachment(100, -5);
        tree.setLayoutData(fd_tree);

        final int index = addPage(composite);
        setPageText(index, "XML File");
    }

    @Override
    protected void createPages() {
        // Pages are added in this order, so Design, XSLT Code, FO Code and Settings get indexes 0,
        // 1, 2 and 3.
        createPage0();
        createPage1();
        createPage2();
        // The settings page is built by SettingsPage, which receives this editor; its index is
        // kept so pageChange and resourceChanged can recognise it.
        sPage = new SettingsPage();
        final Composite com1 = sPage.createPage3(this, getContainer());

        settingPageIndex = addPage(com1);
        setPageText(settingPageIndex, "Settings");
    }

    /**
     * Removes the resource listener and disposes the nested editors.
     */
    @Override
    public void dispose() {
        // Removes the workspace listener registered in the constructor so disposed editors stop
        // receiving events.
        ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
        super.dispose();
    }

    /**
     * Saves the multi-page editor's document.
     */
    @Override
    public void doSave(final IProgressMonitor monitor) {
        // Saving is delegated to the design editor at page 0, which owns the report model.
        getEditor(0).doSave(monitor);
    }

    /**
     * Saves the multi-page editor's document as another file.
     * Also updates the text for page 0's tab, and updates this multi-page editor's input
     * to correspond to the nested editor's.
     */
    @Override
    public void doSaveAs() {
        // The nested design editor performs the Save As; afterwards the first tab and this
        // editor's input follow the new file.
        final IEditorPart editor = getEditor(0);
        editor.doSaveAs();
        setPageText(0, editor.getTitle());
        setInput(editor.getEditorInput());
    }

    @Override
    protected void setInput(final IEditorInput input) {
        // The casts below assume a file editor input, which init requires for the initial input.
        super.setInput(input);
        // Stores this editor as a session property on the report's project, so other code can find
        // the open editor from the project.
        try {
            // set the property for the active editor on the project
            ((IFileEditorInput) input).getFile().getProject().setSessionProperty(new QualifiedName("j4l", "Editor"), this);
        } catch (final CoreException e) {
            e.printStackTrace();
        }
        reportFile = ((IFileEditorInput) input).getFile();
        setPartName(((IFileEditorInput) input).getFile().getName());
    }

    /**
     * Goes to the marker on the given page.
     */
    public void gotoMarker(final IMarker marker) {
        // Markers always open on the design page, regardless of which page was active.
        setActivePage(0);
        IDE.gotoMarker(getEditor(0), marker);
    }

    /**
     * Checks that the input is an instance of <code>IFileEditorInput</code>.
     */
    @Override

    public void init(final IEditorSite site, final IEditorInput editorInput) throws PartInitException {
        // Inputs that are not workspace files, such as local history entries, are rejected before
        // the part is initialised.
        if (!(editorInput instanceof IFileEditorInput)) {
            throw new PartInitException("Invalid Input: Must be a File\n" + "You cannot open reports from the local history, instead use 'get contents' to recover the past report.");
        }
        super.init(site, editorInput);
    }

    /**
     * @see org.eclipse.ui.part.MultiPageEditorPart#isSaveAsAllowed()
     */
    @Override
    public boolean isSaveAsAllowed() {
        return true;
    }

    /**
     * Syncs the pages
     */
    @Override
    protected void pageChange(final int newPageIndex) {
        // Records the new page and regenerates the content of the page being shown; code pages are
        // rebuilt on every visit, so they always reflect the current report.
        super.pageChange(newPageIndex);

        currentPage = newPageIndex;

        // Entering the settings page reloads its file list and fields from the report.
        if (newPageIndex == settingPageIndex) {
            loadSettingsPage();
        }

        if (newPageIndex == codePageIndex) {
            try {
                // Shows a wait cursor during generation; the finally block restores it even when
                // generation throws.
                final CursorManager cursor = new CursorManager(shell, Display.getDefault());
                try {
                    cursor.setToWait();
                    final ByteArrayOutputStream os = new ByteArrayOutputStream();

                    final FOGenerator generator = new FOGenerator();
                    // Generates the XSLT for the report of the editor returned by
                    // Util.getCurrentEditor into memory, decoded below as UTF-8.
                    generator.generate(Util.getCurrentEditor().getReport(), os, false, true, false, false, false);

                    os.close();

                    // In evaluation mode removeDemoCode both sets the text and returns the excerpt
                    // it set, so s always matches the widget text for the offset searches below.
                    String s = os.toString("UTF-8");
                    if (getTest()) {
                        s = removeDemoCode(s, codeText);
                    } else {
                        codeText.setText(s);
                    }
                    // do selection
                    final BaseModel selected = ((DesignEditor) editor).getLastSelectedModel();
                    // Selects the first occurrence of the last selected model's id in the code; a
                    // match at offset 0 or no match leaves the selection alone.
                    int i = 0;

                    if (selected != null) {
                        i = s.indexOf(selected.getId());

                        if (i > 0) {
                            codeText.setSelection(i, i + selected.getId().length());
                        }

                    }

                    // marks the comments
                    int commentStart;
                    // Each pass searches from one past the previous match start and stops when
                    // indexOf returns -1, for example matches at 40 and 300 give two passes and a
                    // third search that ends the loop.
                    for (i = 0; i >= 0; i = commentStart) {
                        commentStart = s.indexOf("<xsl:comment>", i + 1);
                        if (commentStart > 0) {
                            final int tagEnd = s.indexOf("</xsl:comment>", commentStart);
                            if (tagEnd > -1) {

                                final StyleRange styleRange = new StyleRange();
                                styleRange.start = commentStart;
                                // Covers the whole element including its closing tag, which is 14
                                // characters long; for a comment at 40 whose closing tag starts at
                                // 70 the range is 44 characters.
                                styleRange.length = tagEnd + 14 - commentStart;
                                styleRange.fontStyle = SWT.BOLD;
                                styleRange.foreground = ColorConstants.blue;
                                // Comments that start with a space and ID are drawn red instead of
                                // blue; the 16 characters checked are exactly the length of that
                                // prefix.
                                if (s.substring(commentStart, commentStart + 16).startsWith("<xsl:comment> ID"))
                                {
                                    styleRange.foreground = ColorConstants.red;
                                }
                                codeText.setStyleRange(styleRange);
                                i = tagEnd;
                            }
                        }
                    }
                    // marks the tables

                    int tableStart;
                    // Marks each opening fo:table tag in bold; the trailing space in the search
                    // text avoids matching other elements whose names begin with fo:table.
                    for (i = 0; i >= 0; i = tableStart) {
                        tableStart = s.indexOf("<fo:table ", i + 1);
                        if (tableStart > 0) {
                            final int tagEnd = s.indexOf(">", tableStart);
                            if (tagEnd > -1) {

                                final StyleRange styleRange = new StyleRange();
                                styleRange.start = tableStart;
                                // The length stops before the closing angle bracket, so the
                                // bracket itself is not bold.
                                styleRange.length = tagEnd - tableStart;
                                styleRange.fontStyle = SWT.BOLD;

                                codeText.setStyleRange(styleRange);
                                i = tagEnd;
                            }
                        }
                    }

                    int tableEndStart;
                    // Same scan for closing table tags, again excluding their final bracket from
                    // the bold range.
                    for (i = 0; i >= 0; i = tableEndStart) {
                        tableEndStart = s.indexOf("</fo:table>", i + 1);
                        if (tableEndStart > 0) {
                            final int tagEnd = s.indexOf(">", tableEndStart);
                            if (tagEnd > -1) {

                                final StyleRange styleRange = new StyleRange();
                                styleRange.start = tableEndStart;
                                styleRange.length = tagEnd - tableEndStart;
                                styleRange.fontStyle = SWT.BOLD;

                                codeText.setStyleRange(styleRange);
                                i = tagEnd;
                            }
                        }
                    }

                } finally {
                    cursor.setToDefault();
                }
            } catch (final SuiteLicenseException e) {
                // Raised by the generator when the report uses features the license does not
                // cover; the page stays with its previous text.
                MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Error", "Cannot create FO file with interactive forms, the license is missing");

            } catch (final Exception e) {
                e.printStackTrace();
                // Other failures, including errors from the transformation, are printed and shown
                // with a hint to locate broken XPath expressions.
                MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Error",
                        "Could not create FOP output: " + e.getMessage() + "\n\n" + "Use the 'Analyze Xpaths' button to locate the error.");
            }
        }

        if (newPageIndex == codeFOPageIndex) {
            try {
                final CursorManager cursor = new CursorManager(shell, Display.getDefault());
                try {
                    cursor.setToWait();

                    // The FO page first generates the XSLT exactly as the XSLT page does, then
                    // runs it over the test XML to get the FO.
                    final ByteArrayOutputStream osXSL = new ByteArrayOutputStream();
                    FOGenerator generator = null;

                    generator = new FOGenerator();

                    generator.generate(Util.getCurrentEditor().getReport(), osXSL, false, true, false, false, false);
                    osXSL.close();

                    final IWorkbench wb = PlatformUI.getWorkbench();
                    final IWorkbenchWindow win = wb.getActiveWorkbenchWindow();

                    ByteArrayOutputStream foStream = new ByteArrayOutputStream();
                    // The test file name is a path within the project's test folder; an empty name
                    // only warns and the transformation runs on empty input.
                    String xmlFile = Util.getCurrentEditor().getReport().getTestFileName();
                    if (xmlFile.trim().length() == 0) {
                        MessageDialog.openWarning(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Warning", "No XML test file selected. FO code will contain no business data.");
                    }

                    final IProject project = ResourceUtils.getProjectForActiveReport(win);
                    final IFolder folder = project.getFolder(ResourceUtils.TEST_FOLDER);

                    // Starts from an empty byte array so the processor always gets a stream, even
                    // when no test file is set.
                    byte[] xmlBytes = "".getBytes("UTF-8");

                    if (xmlFile.length() > 0) {
                        try {
                            // A read failure is printed and turned into null, which the next check
                            // replaces by empty input after a warning.
                            xmlBytes = ResourceUtils.getByteContent(folder.getFile(xmlFile));
                        } catch (final Exception e) {
                            e.printStackTrace();
                            xmlBytes = null;
                        }
                        if (xmlBytes == null) {
                            MessageDialog.openWarning(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Warning", "The test XML file contains no data. FO code will contain no business data.");
                            xmlBytes = "".getBytes("UTF-8");
                        }
                    }

                    foStream = new ByteArrayOutputStream();
                    // The processor takes the FOP configuration from Util and uses the encoding
                    // detected from the XML bytes.
                    final FOProcessor processor = new FOProcessor(Util.getFopConfig());
                    final String xmlEncoding = XmlUtil.getEncodingForXML(xmlBytes);
                    // Namespace removal follows the REMOVE_NS preference but is always off when
                    // the generator reports that HTML mode was used.
                    boolean removeNS = Activator.getDefault().getPreferenceStore().getBoolean("REMOVE_NS");
                    if (generator.htmlModeUsed) {
                        removeNS = false;
                    }
                    processor.generateFO(new ByteArrayInputStream(xmlBytes), xmlEncoding, new ByteArrayInputStream(osXSL.toByteArray()), foStream, removeNS);
                    String s = foStream.toString("UTF-8");
                    if (getTest()) {
                        s = removeDemoCode(s, codeFOText);
                    } else {
                        // Outside evaluation mode the FO is re-indented before display so that its
                        // nesting is readable.
                        s = prettyFormat(s, 1);
                        codeFOText.setText(s);
                    }
                    // do selection
                    final BaseModel selected = ((DesignEditor) editor).getLastSelectedModel();
                    int i = 0;

                    if (selected != null) {
                        i = s.indexOf(selected.getId());

                        if (i > 0) {
                            codeFOText.setSelection(i, i + selected.getId().length());
                        }

                    }

                    // marks the comments
                    int commentStart;
                    // Same scan as for the XSLT page, but over XML comments, whose terminator is 3
                    // characters long and is included in the range.
                    for (i = 0; i >= 0; i = commentStart) {
                        commentStart = s.indexOf("<!-- ", i + 1);
                        if (commentStart > 0) {
                            final int tagEnd = s.indexOf("-->", commentStart);
                            if (tagEnd > -1) {

                                final StyleRange styleRange = new StyleRange();
                                styleRange.start = commentStart;
                                styleRange.length = tagEnd + 3 - commentStart;
                                styleRange.fontStyle = SWT.BOLD;
                                styleRange.foreground = ColorConstants.blue;
                                // FO comments starting with an ID marker are drawn red; 7
                                // characters is the length of that prefix.
                                if (s.substring(commentStart, commentStart + 7).startsWith("<!-- ID"))
                                {
                                    styleRange.foreground = ColorConstants.red;
                                }
                                codeFOText.setStyleRange(styleRange);
                                i = tagEnd;
                            }
                        }
                    }
                    // marks the tables

                    int tableStart;
                    // Bold marking of opening and closing fo:table tags, as on the XSLT page.
                    for (i = 0; i >= 0; i = tableStart) {
                        tableStart = s.indexOf("<fo:table ", i + 1);
                        if (tableStart > 0) {
                            final int tagEnd = s.indexOf(">", tableStart);
                            if (tagEnd > -1) {

                                final StyleRange styleRange = new StyleRange();
                                styleRange.start = tableStart;
                                styleRange.length = tagEnd - tableStart;
                                styleRange.fontStyle = SWT.BOLD;

                                codeFOText.setStyleRange(styleRange);
                                i = tagEnd;
                            }
                        }
                    }

                    int tableEndStart;
                    for (i = 0; i >= 0; i = tableEndStart) {
                        tableEndStart = s.indexOf("</fo:table>", i + 1);
                        if (tableEndStart > 0) {
                            final int tagEnd = s.indexOf(">", tableEndStart);
                            if (tagEnd > -1) {

                                final StyleRange styleRange = new StyleRange();
                                styleRange.start = tableEndStart;
                                styleRange.length = tagEnd - tableEndStart;
                                styleRange.fontStyle = SWT.BOLD;

                                codeFOText.setStyleRange(styleRange);
                                i = tagEnd;
                            }
                        }
                    }

                } finally {
                    cursor.setToDefault();
                }
            } catch (final SuiteLicenseException e) {
                // Reported when the license lacks the suite or enterprise edition needed for
                // interactive forms, barcodes or charts.
                MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Error", "Cannot create FO file with interactive forms, barcodes or charts\n" + "The suite or enterprise license is missing");

            } catch (final Exception e) {
                e.printStackTrace();
                MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Error",
                        "Could not create FOP output: " + e.getMessage() + "\n\n" + "Use the 'Analyze Xpaths' button to locate the error.");
            }
        }

    }

    public String prettyFormat(final String input, final int indent) {
        try {
            // Parses the XML with external entities and external DTD loading switched off, then
            // serialises it again with indentation.
            final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // do not resolve external entities or DTDs
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            final DocumentBuilder db = dbf.newDocumentBuilder();
            final Document doc = db.parse(new InputSource(new StringReader(input)));
            // Indentation is fixed at two spaces per level and the line width is set to
            // Integer.MAX_VALUE, so long lines are never wrapped.
            final OutputFormat format = new OutputFormat(doc);
            format.setIndenting(true);
            format.setIndent(2);
            format.setLineWidth(Integer.MAX_VALUE);
            final Writer outxml = new StringWriter();
            final XMLSerializer serializer = new XMLSerializer(outxml, format);
            serializer.serialize(doc);

            return outxml.toString();
        } catch (final Exception e) {
            // Parse and serialisation errors are wrapped unchecked; in pageChange they reach the
            // generic error dialog.
            throw new RuntimeException(e);
        }
    }

    public void resourceChanged(final IResourceChangeEvent event) {

        // Before a project is closed or deleted the editor is closed on the UI thread, because
        // resource events may arrive on another thread.
        if ((event.getType() == IResourceChangeEvent.PRE_CLOSE) || (event.getType() == IResourceChangeEvent.PRE_DELETE)) {
            // project closed or deleted: close the editor
            Display.getDefault().asyncExec(new Runnable() {
                @Override
                public void run() {
                    final IWorkbenchPage pages[] = getSite().getWorkbenchWindow().getPages();
                    for (int i = 0; i < pages.length; i++) {

                        // The event resource is the project being closed or deleted; only editors
                        // on that project are closed, and closeEditor is asked to offer saving
                        // first.
                        if (((FileEditorInput) editor.getEditorInput()).getFile().getProject().equals(event.getResource())) {
                            final IEditorPart editorPart = pages[i].findEditor(editor.getEditorInput());
                            pages[i].closeEditor(editorPart, true);
                        }
                    }
                }
            });
        }

        /*
         * Keeps the settings page synched with the workspace. If xml files are added to or removed from the
         * test folder while the settings page is the current page, the settings are reloaded after 1000 ms
         */
        if (currentPage == settingPageIndex) {
            // Only while the settings page is showing, and only for post-change events, is the
            // test folder watched.
            if (event.getType() == IResourceChangeEvent.POST_CHANGE) {

                final IResourceDelta rootDelta = event.getDelta();
                // Without an active report project there is nothing to compare against, so the
                // event is ignored.
                final IProject project = ResourceUtils.getProjectForActiveReport(win);
                if (project == null) {
                    return;
                }
                final String name = project.getName().toString();

                // Builds the workspace path project/test-folder to pick just that subtree out of
                // the root delta; no delta means nothing changed there.
                final Path p = new Path(name + "/" + ResourceUtils.TEST_FOLDER);
                // only changes in the test folder are relevant
                final IResourceDelta docDelta = rootDelta.findMember(p);

                if (docDelta == null) {
                    return;
                }

                // Collects added or removed XML files anywhere below the test folder; changed or
                // moved-in-place files are not counted.
                final ArrayList changed = new ArrayList();

                final IResourceDeltaVisitor visitor = new IResourceDeltaVisitor() {
                    @Override
                    public boolean visit(final IResourceDelta delta) {
                        // Only additions and removals matter because they change the list of
                        // selectable test files.
                        if ((delta.getKind() == IResourceDelta.ADDED) || (delta.getKind() == IResourceDelta.REMOVED)) {
                            // lets check if it is a xml file
                            final IResource resource = delta.getResource();
                            if (resource.getType() == IResource.FILE) {
                                // Extension match ignores case, so both .xml and .XML files count;
                                // folders are skipped but still descended into.
                                if ("xml".equalsIgnoreCase(resource.getFileExtension())) {
                                    changed.add(resource);
                                }
                            }
                        }

                        // Returning true makes the visitor descend into child deltas.
                        return true;

                    }
                };
                try {
                    // A failed traversal is ignored; whatever was collected before the failure
                    // still decides whether to reload.
                    docDelta.accept(visitor);
                } catch (final CoreException e) {
                }
                if (changed.size() == 0) {
                    return;
                }

                // Waits one second on a separate thread so the listener returns at once, then
                // reloads the settings on the UI thread, where SWT widgets must be touched.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // wait before reloading the settings
                        try {
                            Thread.sleep(1000);
                        } catch (final Exception e1) {
                        }
                        Display.getDefault().asyncExec(new Runnable() {
                            public void run() {
                                loadSettingsPage();
                            }
                        });
                    }
                }).start();
            }
        }
    }

    public void loadSettingsPage() {
        // Reloads the list of test XML files first, then shows the report's schema and test file
        // names in the fields.
        sPage.reloadXMLTextFiles();
        sPage.setSchemaFileField(getSchemaDataFile());
        sPage.setTestFileField(getXmlTestDataFile());
    }

    /**
     * Returns the fixed id com.peltanor.fo2.XDesign whatever the site id is; the tabbed property
     * sheet from getAdapter uses it to find its tab contributions.
     */
    public String getContributorId() {
        String id;
        id = getSite().getId();
        id = "com.peltanor.fo2.XDesign";
        return id;
    }

    public EditorPart getEditor() {
        return editor;
    }

    public void setEditor(final EditorPart editor) {
        this.editor = editor;
    }

    /**
     * Persistence facade and user handle come from the plugin-wide PluginVarStore singleton, so
     * all editors share them.
     */
    public static PersistanceFacade getPerFacade() {
        return PluginVarStore.getInstance().getPerFacade();
    }

    public Report getReportDAO() {
        return reportDAO;
    }

    public static User getUserDAO() {
        return PluginVarStore.getInstance().getUserDAO();
    }

    public void setReportDAO(final Report reportDAO) {
        this.reportDAO = reportDAO;
    }

    /**
     * Schema and test data settings live on the report of the design editor; these accessors only
     * forward to it.
     */
    public String getSchemaDataFile() {
        return ((DesignEditor) editor).getReport().getSchemaFileName();
    }

    /**
     * Changing the schema file name here does not mark the editor dirty; callers use
     * setSchemaChanged for that.
     */
    public void setSchemaDataFile(final String schemaDataFile) {
        ((DesignEditor) editor).getReport().setSchemaFileName(schemaDataFile);
    }

    public String getSchemaDataRootNode() {
        return ((DesignEditor) editor).getReport().getSchemaRootNode();
    }

    /**
     * Marks the editor dirty only when the root node really changes, compared without regard to
     * case, so changing order to Order does not set the dirty flag but the new spelling is stored.
     */
    public void setSchemaDataRootNode(final String s) {
        if (!s.equalsIgnoreCase(((DesignEditor) editor).getReport().getSchemaRootNode())) {
            ((DesignEditor) getEditor()).setDirty();
        }
        ((DesignEditor) editor).getReport().setSchemaRootNode(s);
    }

    public String getXmlTestDataFile() {
        return ((DesignEditor) editor).getReport().getTestFileName();
    }

    /**
     * Like the schema setter, this does not mark the editor dirty; setTestFileChanged does that
     * separately.
     */
    public void setXmlTestDataFile(final String xmlTestDataFile) {
        ((DesignEditor) editor).getReport().setTestFileName(xmlTestDataFile);
    }

    public boolean isSchemaChanged() {
        return schemaChanged;
    }

    public void setTestFileChanged() {
        ((DesignEditor) getEditor()).setDirty();
    }

    /**
     * A schema change clears the stored root node, since it may not exist in the new schema, and
     * marks the editor dirty whatever flag value is passed.
     */
    public void setSchemaChanged(final boolean schemaChanged) {
        this.schemaChanged = schemaChanged;
        ((DesignEditor) editor).getReport().setSchemaRootNode("");
        ((DesignEditor) getEditor()).setDirty();
    }

    /**
     * Called by the design editor when a model is selected; on a visible code page it selects the
     * first occurrence of the model's id in the text shown, with no regeneration.
     */
    public void modelSelected(final BaseModel m) {
        if (currentPage == codePageIndex) {
            final String s = codeText.getText();
            final BaseModel selected = m;
            int i = 0;

            if (selected != null) {
                i = s.indexOf(selected.getId());

                // A match at offset 0 or no match at all leaves the current selection unchanged.
                if (i > 0) {
                    codeText.setSelection(i, i + selected.getId().length());
                }

            }
        }
        if (currentPage == codeFOPageIndex) {
            final String s = codeFOText.getText();

            final BaseModel selected = m;
            int i = 0;

            if (selected != null) {
                i = s.indexOf(selected.getId());

                if (i > 0) {
                    codeFOText.setSelection(i, i + selected.getId().length());
                }

            }
        }

    }

    /**
     * Sets the text widget to an excerpt of the generated code framed by a notice and returns that
     * excerpt, so later offset searches run on what is displayed.
     */
    private String removeDemoCode(String s, final StyledText text) {
        // shows only an excerpt of the code, framed by the evaluation notice

        final String evaltext = "\n...\ncode not available in the evaluation version\n ....\n";
        // Styles the leading notice, which always starts at offset 0.
        final StyleRange styleRange0 = new StyleRange();
        styleRange0.start = 0;
        styleRange0.length = evaltext.length();

        styleRange0.fontStyle = SWT.BOLD | SWT.ITALIC;
        styleRange0.foreground = ColorConstants.black;

        // Styles the trailing notice; its start is set after the excerpt is built, from the final
        // string length.
        final StyleRange styleRange9 = new StyleRange();

        styleRange9.length = evaltext.length();
        styleRange9.fontStyle = SWT.BOLD | SWT.ITALIC;
        styleRange9.foreground = ColorConstants.black;
        int i = 0;
        final BaseModel selected = ((DesignEditor) editor).getLastSelectedModel();
        if (selected != null) {
            i = s.indexOf(selected.getId());

            if (i > 0) {
                // The excerpt ends at most 500 characters past the selected id, cut at the end of
                // the text.
                int end = i + 500;
                if (end > s.length()) {
                    end = s.length();
                }

                // The excerpt starts at one third of the id offset; for text of 3000 characters
                // with the id at 1200 it keeps characters 400 to 1700, that is 1300 characters,
                // with the notice before and after.
                s = evaltext + s.substring(i / 3, end) + evaltext;
                styleRange9.start = s.length() - evaltext.length();

                text.setText(s);
                text.setStyleRange(styleRange9);
                text.setStyleRange(styleRange0);

                return s;

            }
        }
        // doesnt have selection
        s = s.substring(0, s.length() / 3) + evaltext;
        // Without a selected id only the first third is kept, for example 1000 of 3000 characters,
        // followed by one notice, so only the trailing style range is applied.
        styleRange9.start = s.length() - evaltext.length();
        text.setText(s);
        text.setStyleRange(styleRange9);
        return s;

    }

    /**
     * Always returns the design editor at page 0, whichever page is currently active.
     */
    protected IEditorPart getActiveEditor() {
        return getEditor(0);

    }

}
