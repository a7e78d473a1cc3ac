/*
 * Turns a rendered PDF into a fillable form. process loads the PDF, blanks placeholder id text in
 * the page contents, then looks up where the extractor found each form object's id and adds a text
 * field, combo box, check box or push button widget at that spot on that page. Every font the
 * objects name is first registered in one shared resources object that becomes the form's default
 * resources, and the font caches reuse the generated names. With flat form mode off, each object's
 * area level, type and repetition id drive a stack of non-terminal nodes, so fields nest under
 * area and record nodes; otherwise all fields sit at the top level. The add methods rely on the
 * tree stack, font caches, loaded document and measuring graphics that process sets up in instance
 * fields, and the result is optionally encrypted and saved.
 */
package com.peltanor.xreport.fop;

import com.peltanor.xreport.RLineStyle;
import com.peltanor.xreport.iforms.ExtractedObjectInfo;
import com.peltanor.xreport.iforms.FontsLoader;
import com.peltanor.xreport.iforms.FormObjectExtractor;
import com.peltanor.xreport.iforms.objects.ButtonObject;
import com.peltanor.xreport.iforms.objects.CheckBox;
import com.peltanor.xreport.iforms.objects.ComboBox;
import com.peltanor.xreport.iforms.objects.FormObject;
import com.peltanor.xreport.iforms.objects.InputField;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.apache.fontbox.util.BoundingBox;
import org.apache.pdfbox.contentstream.operator.Operator;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSFloat;
import org.apache.pdfbox.cos.COSInteger;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdfparser.PDFStreamParser;
import org.apache.pdfbox.pdfwriter.ContentStreamWriter;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.common.PDStream;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDTrueTypeFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.color.PDColor;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceCharacteristicsDictionary;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceEntry;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDBorderStyleDictionary;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDComboBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDNonTerminalField;
import org.apache.pdfbox.pdmodel.interactive.form.PDPushButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;

/**
 * Instances keep run state in fields: the area stack, the font caches, the loaded document and the
 * measuring graphics. The public add methods share that state with process.
 */
public class FormGenerator {

    /**
     * Resource dictionary whose Font entry addResourcesToForm points at nameDic. addField1 and
     * addButton use it as the DR entry and as the Resources of their hand-built appearance
     * streams.
     */
    COSDictionary resourceDic = new COSDictionary();
    /**
     * Maps each generated name of a built-in font to its font object. User TrueType fonts go only
     * into resources, never here.
     */
    COSDictionary nameDic = new COSDictionary();
    /**
     * Cache from a font key to its generated resource name. For built-in fonts the key is the name
     * plus a style suffix. Its size gives the number in the next generated name.
     */
    Hashtable namedFonts = new Hashtable();
    /**
     * Loaded TrueType fonts keyed by their Java font name, so each font file is loaded once per
     * instance.
     */
    Hashtable userFonts = new Hashtable();

    /**
     * Graphics of a small scratch image, set only while process runs. The text measuring helpers
     * use it, so calling them outside process fails with a NullPointerException.
     */
    Graphics graphics = null;
    Image img = null;

    /**
     * Document loaded by process. getFontResourceName loads user TrueType fonts into it, so it
     * must be set before any user font is registered.
     */
    PDDocument document = null;

    /**
     * Parallel arrays indexed by currentTreeNodesLevelPointer form the area stack.
     * currentTreeNodes holds the open record node for each level, which new fields join, and
     * currentFormNodes holds the area node above that record. The three arrays below hold the
     * level, area type and repetition id last seen at each slot. With 100 slots, nesting deeper
     * than 100 levels runs past the arrays.
     */
    PDNonTerminalField[] currentTreeNodes = new PDNonTerminalField[100];
    PDNonTerminalField[] currentFormNodes = new PDNonTerminalField[100];
    int[] currentTreeNodesLevel = new int[100];
    String[] currentTreeNodesAreaType = new String[100];
    String[] currentTreeNodesRepetitionID = new String[100];
    /**
     * Stays -1 until process reaches its first object and sets it to 0. The add methods index the
     * stack with it, so they need process to have started its loop.
     */
    int currentTreeNodesLevelPointer = -1;
    /**
     * Shared font resources: every registered font is put here, and addResourcesToForm makes this
     * object the form's default resources.
     */
    PDResources resources = new PDResources();
    /**
     * True by default, which makes process place every field at the top level of the form.
     * setFlatForm(false) turns on the area and record hierarchy.
     */
    boolean flatForm = true;
    /**
     * Protection settings that process applies just before saving. This default instance is used
     * unless setProtect replaces it.
     */
    ProtectInfo protect = new ProtectInfo();

    public FormGenerator() {

    }

    /**
     * Standalone routine. It loads a PDF from a fixed path and touches every font in every page's
     * resources so each one gets loaded. It then attaches a new AcroForm carrying only the default
     * resources and default appearance, and saves to another fixed path.
     */
    public static void main(String[] args) throws IOException {


        PDDocument document = PDDocument.load(new File("C:\\Users\\sample\\Downloads\\report.pdf"));
        PDAcroForm form = new PDAcroForm(document);

        // get each page and the resources that each page contains
        for (int i = 0; i < document.getNumberOfPages(); i++) {
            PDPage page = document.getPage(i);
            PDResources res = page.getResources();

            // load all fonts
            for (COSName fontName : res.getFontNames()) {
                // The returned font is discarded; the call is made only so the font gets loaded.
                res.getFont(fontName);
            }
        }

        FormGenerator g = new FormGenerator();
        // document is still null on this new instance. That works here because the default Times
        // New Roman is built-in and needs no TrueType load.
        g.addResourcesToForm(form);

        document.getDocumentCatalog().setAcroForm(form);
        document.save("c:\\dw\\out2.pdf");

    }

    /**
     * Takes the form objects in document order plus the PDF rendered from them, and writes the PDF
     * with interactive fields to os. The order of the vector matters, because each object is
     * compared with the stack state left by the object before it.
     */
    public void process(Vector formObjectsVector, InputStream tmpPdfos, OutputStream os) throws Exception {
        // Initialize tree nodes
        for (int i = 0; i < currentTreeNodesRepetitionID.length; i++) {
            // Resets the per-level bookkeeping left over from any earlier call on this instance.
            currentTreeNodesRepetitionID[i] = "";
            currentTreeNodesLevel[i] = 0;
            currentTreeNodesAreaType[i] = "";
        }

        // The hierarchy is built only when flat form mode is off.
        boolean hierarchyFeidls = !flatForm;
        // Graphics used only to measure text
        img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        graphics = img.getGraphics();


        // Get the widgets data
        tmpPdfos.mark(tmpPdfos.available());
        FormObjectExtractor e = new FormObjectExtractor();
        e.extractFormData(tmpPdfos);

        // Keyed by form object id. Each value gives the page index and the x, y and inverted y for
        // the widget. Objects whose id was not found in the PDF get no widget below.
        Hashtable objectsPositions = e.getExtractedObjects();
        tmpPdfos.reset();

        document = PDDocument.load(tmpPdfos);

        try {
            // Placeholders are blanked before any widget is added. addField1 later appends to the
            // content stream that this step rewrites.
            removeIds(document);

            PDAcroForm form = new PDAcroForm(document);

            // Registers every object's font first, so all resource names exist in the shared
            // resources before addResourcesToForm attaches them to the form.
            for (int i = 0; i < formObjectsVector.size(); i++) {
                FormObject f = (FormObject) formObjectsVector.elementAt(i);

                if ((f != null) && (f.getFont() != null)) {
                    getFontResourceName(f.getFont().getName(), (f.getFont().getStyle() & Font.BOLD) > 0, (f.getFont().getStyle() & Font.ITALIC) > 0);
                }
            }

            // Also registers the Times New Roman default and sets the form-wide default
            // appearance.
            addResourcesToForm(form);

            int i;
            String currAreaType;
            int currAreaLevel;
            String currAreaRepID;


            // Stack index of the topmost area node. Only the area node at this index is added to
            // form.getFields(); deeper area nodes hang under their parent. For example, levels 1,
            // 1, 2, 1 in hierarchy mode give index 0. If the first object is at level 0 and the
            // next at level 1, the level-1 area gets index 1, because slot 0 holds no area node.
            int firstLevelIndex = -1;

            for (i = 0; i < formObjectsVector.size(); i++) {
                FormObject obj = (FormObject) formObjectsVector.elementAt(i);

                currAreaType = obj.getAreaType();
                currAreaLevel = obj.getArealevel();
                currAreaRepID = obj.getAreaRepetitionId();

                // The first object seeds stack slot 0. Its record node stays null in flat mode or
                // at level 0, so its fields go straight into the form.
                if (i == 0) {
                    currentTreeNodesLevelPointer = 0;

                    currentTreeNodes[currentTreeNodesLevelPointer] = null;
                    currentTreeNodesLevel[currentTreeNodesLevelPointer] = currAreaLevel;
                    currentTreeNodesRepetitionID[currentTreeNodesLevelPointer] = currAreaRepID;
                    currentTreeNodesAreaType[currentTreeNodesLevelPointer] = currAreaType;

                    // A first object above level 0 opens an area node with one record node under
                    // it, named type_repetitionId_AREA and type_repetitionId_RECORD; for example,
                    // ITEMS_3_AREA holds ITEMS_3_RECORD.
                    if (currAreaLevel > 0 && hierarchyFeidls) {
                        PDNonTerminalField formNode = new PDNonTerminalField(form);
                        formNode.setPartialName(currAreaType + "_" + currAreaRepID + "_AREA");
                        currentFormNodes[currentTreeNodesLevelPointer] = formNode;
                        firstLevelIndex = currentTreeNodesLevelPointer;
                        PDNonTerminalField subnode = new PDNonTerminalField(form);
                        subnode.setPartialName(currAreaType + "_" + currAreaRepID + "_RECORD");

                        currentTreeNodes[currentTreeNodesLevelPointer] = subnode;


                        addChild(formNode, subnode);

                    }

                }

                // Compares each later object with the top of the stack. A higher level pushes a
                // slot and a lower level pops one. An equal level adds a record for a new
                // repetition id, or swaps in a new area when the area type differs.
                if (hierarchyFeidls && i > 0) {
                    // New deeper level

                    if (currAreaLevel > currentTreeNodesLevel[currentTreeNodesLevelPointer]) {


                        // The new area is attached to the enclosing area node when there is one,
                        // then pushed with a record node of its own. The level, type and id stored
                        // at the new slot are what the next object is compared against.
                        PDNonTerminalField formNode = new PDNonTerminalField(form);
                        formNode.setPartialName(currAreaType + "_" + currAreaRepID + "_AREA");

                        if (currentFormNodes[currentTreeNodesLevelPointer] != null) {
                            addChild(currentFormNodes[currentTreeNodesLevelPointer], formNode);

                        }


                        currentTreeNodesLevelPointer++;
                        // Set here when the first area ever opened comes from a push rather than
                        // from the first object.
                        if (firstLevelIndex == -1) {
                            firstLevelIndex = currentTreeNodesLevelPointer;
                        }

                        currentFormNodes[currentTreeNodesLevelPointer] = formNode;

                        PDNonTerminalField subnode = new PDNonTerminalField(form);

                        subnode.setPartialName(currAreaType + "_" + currAreaRepID + "_RECORD");
                        currentTreeNodes[currentTreeNodesLevelPointer] = subnode;

                        addChild(formNode, subnode);

                        currentTreeNodesRepetitionID[currentTreeNodesLevelPointer] = currAreaRepID;
                        currentTreeNodesLevel[currentTreeNodesLevelPointer] = currAreaLevel;
                        currentTreeNodesAreaType[currentTreeNodesLevelPointer] = currAreaType;

                    } else {


                        // back to an upper level
                        if (currAreaLevel < currentTreeNodesLevel[currentTreeNodesLevelPointer]) {

                            // Closing a level adds its area node to the form only at the top
                            // index, since deeper area nodes were attached as children when they
                            // were opened.
                            if (currentTreeNodes[currentTreeNodesLevelPointer] != null) {
                                // If it is the first level in the hierarchy, add fields into the form
                                if (currentFormNodes[currentTreeNodesLevelPointer] != null) {
                                    if (currentTreeNodesLevelPointer == firstLevelIndex) {
                                        // The first level in the hierarchy
                                        form.getFields().add(currentFormNodes[currentTreeNodesLevelPointer]);
                                    }
                                    currentFormNodes[currentTreeNodesLevelPointer] = null;
                                }
                                currentTreeNodes[currentTreeNodesLevelPointer] = null;
                            }
                            // Pops exactly one slot, whatever the size of the drop, and does not
                            // compare area type or repetition id. This object's fields then go
                            // into the record open at the slot below. Slot 0 is never popped.
                            if (currentTreeNodesLevelPointer > 0) {
                                currentTreeNodesLevelPointer--;
                            }

                        } else {
                            // Same level
                            if (currAreaType.equalsIgnoreCase(currentTreeNodesAreaType[currentTreeNodesLevelPointer])) {
                                // Same area type with a different repetition id, e.g. ITEMS_1 then
                                // ITEMS_2, gets a new sibling record under the same area node. A
                                // repeated id keeps the current record.
                                if (!currAreaRepID.equalsIgnoreCase(currentTreeNodesRepetitionID[currentTreeNodesLevelPointer])) {
                                    // Same area, new repetition. Add record (sibling at the same level)

                                    currentTreeNodesRepetitionID[currentTreeNodesLevelPointer] = currAreaRepID;

                                    PDNonTerminalField subNode = new PDNonTerminalField(form);

                                    if (currentFormNodes[currentTreeNodesLevelPointer] != null)
                                        addChild(currentFormNodes[currentTreeNodesLevelPointer], subNode);

                                    subNode.setPartialName(currAreaType + "_" + currAreaRepID + "_RECORD");
                                    currentTreeNodes[currentTreeNodesLevelPointer] = subNode;
                                }
                            } else {
                                // Other Area

                                if (!currAreaType.equalsIgnoreCase(currentTreeNodesAreaType[currentTreeNodesLevelPointer])) {
                                    // Same level but different area, close current and open a new one
                                    if (currentTreeNodes[currentTreeNodesLevelPointer] != null) {
                                        // If it is the first level in the hierarchy, add fields into the form
                                        if (currentFormNodes[currentTreeNodesLevelPointer] != null) {
                                            // At the top index the finished area is added to the
                                            // form. Either way, a fresh area node for the new type
                                            // then takes over the slot.
                                            if (currentTreeNodesLevelPointer == firstLevelIndex) {
                                                // The first level in the hierarchy
                                                form.getFields().add(currentFormNodes[currentTreeNodesLevelPointer]);
                                            }
                                            currentFormNodes[currentTreeNodesLevelPointer] = null;

                                            PDNonTerminalField formNode = new PDNonTerminalField(form);
                                            formNode.setPartialName(currAreaType + "_" + currAreaRepID + "_AREA");
                                            currentFormNodes[currentTreeNodesLevelPointer] = formNode;
                                        }

                                        currentTreeNodes[currentTreeNodesLevelPointer] = null;


                                    }

                                    // The slot now describes the new area, so the following
                                    // objects are compared against it.
                                    currentTreeNodesAreaType[currentTreeNodesLevelPointer] = currAreaType;
                                    currentTreeNodesRepetitionID[currentTreeNodesLevelPointer] = currAreaRepID;

                                    // Open a new node
                                    PDNonTerminalField subnode = new PDNonTerminalField(form);


                                    currentTreeNodes[currentTreeNodesLevelPointer] = subnode;


                                    // The new record joins the slot's area node when one is
                                    // present.
                                    if (currentFormNodes[currentTreeNodesLevelPointer] != null) {
                                        addChild(currentFormNodes[currentTreeNodesLevelPointer], subnode);
                                    }
                                    subnode.setPartialName(currAreaType + "_" + currAreaRepID + "_RECORD");
                                }
                            }
                        }
                    }
                }

                // Each widget kind is added only when the extractor found its id. The int casts
                // drop the fractional part of the extracted coordinates, while width and height
                // stay as fractions that the add methods scale by the page size.
                if (obj instanceof InputField) {

                    InputField field = (InputField) obj;


                    // Input field
                    if (objectsPositions.containsKey(field.getId())) {

                        ExtractedObjectInfo posInfo = (ExtractedObjectInfo) objectsPositions.get(field.getId());
                        addField(document, form, field.getName(), (int) posInfo.getX(), (int) posInfo.getY(), (int) posInfo.getYInverted(), field.getWidth(), field.getHeight(), field, posInfo.getPage());
                    }


                }
                if (obj instanceof ComboBox) {
                    ComboBox field = (ComboBox) obj;
                    if (objectsPositions.containsKey(field.getId())) {
                        ExtractedObjectInfo posInfo = (ExtractedObjectInfo) objectsPositions.get(field.getId());
                        addCombo(document, form, field.getName(), (int) posInfo.getX(), (int) posInfo.getY(), (int) posInfo.getYInverted(), field.getWidth(), field.getHeight(), field.getKeyValuesMatrix(), field, posInfo.getPage());
                    }


                }
                if (obj instanceof CheckBox) {
                    CheckBox field = (CheckBox) obj;
                    if (objectsPositions.containsKey(field.getId())) {
                        ExtractedObjectInfo posInfo = (ExtractedObjectInfo) objectsPositions.get(field.getId());
                        // The field name is passed both as field name and as label.
                        addCheckBox(document, form, field.getName(), field.getName(), (int) posInfo.getX(), (int) posInfo.getY(), (int) posInfo.getYInverted(), field.getWidth(), field.getHeight(), field, posInfo.getPage());
                    }


                }
                if (obj instanceof ButtonObject) {
                    ButtonObject field = (ButtonObject) obj;
                    if (objectsPositions.containsKey(field.getId())) {
                        ExtractedObjectInfo posInfo = (ExtractedObjectInfo) objectsPositions.get(field.getId());
                        addButton(document, form, field.getName(), field.getName(), (int) posInfo.getX(), (int) posInfo.getY(), (int) posInfo.getYInverted(), field.getWidth(), field.getHeight(), field, posInfo.getPage());
                    }


                }
            }


            // The last open top-level area is never closed by a pop, so it is added here after the
            // loop.
            if (firstLevelIndex != -1 && currentFormNodes[firstLevelIndex] != null) {
                // If it is the first level in the hierarchy, add fields into the form

                form.getFields().add(currentFormNodes[firstLevelIndex]);
                currentFormNodes[firstLevelIndex] = null;

            }


            document.getDocumentCatalog().setAcroForm(form);
            if (protect.isProtect()) {
                // The same permissions that FOProcessor.generatePDF gives FOP.
                AccessPermission ap = new AccessPermission();
                // Each protect flag removes permissions: protectPrint stops printing, and
                // protectCopy stops both content extraction and modification.
                ap.setCanPrint(!protect.isProtectPrint());
                ap.setCanExtractContent(!protect.isProtectCopy());
                ap.setCanModify(!protect.isProtectCopy());
                StandardProtectionPolicy policy = new StandardProtectionPolicy(protect.getOwnerPsw(), protect.getUserPsw(), ap);
                // Uses a 128-bit key with the owner and user passwords taken from ProtectInfo.
                policy.setEncryptionKeyLength(128);
                document.protect(policy);
            }
            document.save(os);
        } finally {
            // Closed even when building or saving fails; os itself is left open for the caller.
            document.close();
        }

        // After this the text measuring helpers need another process call.
        graphics = null;

    }

    /**
     * Blanks out the id placeholders (text of the form @..._...@) in the page contents.
     */
    private static PDDocument removeIds(PDDocument document) throws IOException {

        // iterate through all pages
        for (PDPage page : document.getPages()) {

            // create a new parser
            PDFStreamParser parser = new PDFStreamParser(page);

            // parse all tokens
            parser.parse();
            // Operands come before their operator in the token list, so the string shown by Tj or
            // TJ is the token just before the operator.
            List tokens = parser.getTokens();

            // iterate through tokens
            for (int j = 0; j < tokens.size(); j++) {
                Object next = tokens.get(j);

                // if the token is an operation token
                if (next instanceof Operator) {
                    Operator op = (Operator) next;

                    // Declared per token, so text is never joined across two operators.
                    String joinedText = "";
                    int lastStringIndex = 0;

                    // Tj shows a single string
                    if (op.getName().equals("Tj")) {

                        // A Tj string such as @ab_1@, which starts and ends with @ and holds an
                        // underscore, is emptied in place. Other strings are left as they are.
                        COSString previous = (COSString) tokens.get(j - 1);
                        String string = previous.getString();
                        if (string.startsWith("@") && string.endsWith("@") && string.contains("_")) {
                            string = "";
                            previous.setValue(string.getBytes());
                        }


                    } else if (op.getName().equals("TJ")) {

                        // TJ shows an array that can contain one or more strings
                        COSArray previous = (COSArray) tokens.get(j - 1);

                        // Numbers in the array are skipped and its strings are concatenated, since
                        // a placeholder may be split. For example, [(@ab) -20 (_1@)] joins to
                        // @ab_1@: the first string starts joinedText and the next ones append.
                        for (int k = 0; k < previous.size(); k++) {
                            Object arrElement = previous.getObject(k);
                            if (arrElement instanceof COSString) {
                                COSString cosString = (COSString) arrElement;
                                String string = cosString.getString();

                                // append string to a sequential one
                                if (j == lastStringIndex) {
                                    joinedText += string;
                                } else {
                                    lastStringIndex = j;
                                    joinedText = string;

                                }


                            }
                        }
                        // A match collapses the array to its first element, set to an empty
                        // string. Removal runs from the end down to index 1, so the indexes still
                        // to be removed stay valid. The first element is cast to COSString, so the
                        // array must start with a string.
                        if (joinedText.startsWith("@") && joinedText.endsWith("@") && joinedText.contains("_")) {
                            COSString firstElement = (COSString) previous.getObject(0);
                            firstElement.setValue("".getBytes());

                            int total = previous.size() - 1;
                            for (int k = total; k > 0; k--) {
                                previous.remove(k);
                            }
                        }
                    }
                }
            }

            // now that the tokens are updated we will replace the page content stream.
            PDStream updatedStream = new PDStream(document);
            // The edited tokens go into a new Flate-compressed stream, which becomes the page's
            // only content stream.
            OutputStream out = updatedStream.createOutputStream(COSName.FLATE_DECODE);
            ContentStreamWriter tokenWriter = new ContentStreamWriter(out);
            tokenWriter.writeTokens(tokens);
            out.close();
            page.setContents(updatedStream);
        }


        // Returns the same document it was given, edited in place.
        return document;
    }

    /**
     * Appends child to the parent's Kids, keeping any kids already present when a Kids array
     * exists. It also sets the child's Parent entry. Failures are printed and swallowed, so
     * process goes on after an attach that did not complete.
     */
    public void addChild(PDNonTerminalField parent, PDField child) {

        try {


            List<PDField> list = null;


            if ((COSArray) parent.getCOSObject().getDictionaryObject(COSName.KIDS) != null) {
                list = parent.getChildren();
            } else {
                list = new ArrayList<PDField>();
            }

            list.add(child);
            parent.setChildren(list);

            // PDF viewers build a field's full name, e.g. ITEMS_1_AREA.ITEMS_1_RECORD.qty, by
            // following Parent entries up the tree.
            child.getCOSObject().setItem(COSName.getPDFName("Parent"), parent.getCOSObject());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the Times New Roman default font, links the font name dictionary into resourceDic,
     * and gives the AcroForm its default appearance and the shared resources. A repeated call
     * reuses the cached font name.
     */
    public void addResourcesToForm(PDAcroForm form) {
        String defaultFont = getFontResourceName("Times New Roman", false, false);


        resourceDic.setItem(COSName.getPDFName("Font"), nameDic);
        COSArray a = new COSArray();
        a.add(COSName.getPDFName("PDF"));
        a.add(COSName.getPDFName("Text"));

        // Default appearance with font size 0, which PDF viewers read as auto size, and black
        // fill; for example, /J4LFONT0 0 Tf 0 g when Times New Roman was registered first.
        COSString daString = new COSString("/" + defaultFont + " 0 Tf 0 g");
        form.getCOSObject().setItem(COSName.getPDFName("DA"), daString); //Add default appearance to Acroform dic

        form.setDefaultResources(resources);

    }

    /**
     * Returns the resource name of the font, registering the font in the form resources if needed.
     */
    private String getFontResourceName(String javaFontName, boolean bold, boolean italic) {
        // User fonts are keyed by their bare name. Built-in fonts get a style suffix below, so
        // their bold and italic variants get separate names.
        String key = javaFontName;

        if (!isBuildInFont(javaFontName)) {
            // User font. If it is already in cache, just return it, else load it.
            if (userFonts.containsKey(javaFontName)) {
                // User fonts are registered under their own name. The returned name escapes each
                // space as #20 as PDF names require, so My Font becomes My#20Font.
                return javaFontName.replace(" ", "#20");
            } else {
                // Try to load the user font
                String filename = FontsLoader.getFontFile(javaFontName);
                // When no font file is found or loading fails, control falls through to the
                // built-in path with the bare name as key. getBuiltInFont then gives a Times
                // variant for a name it does not know.
                if (filename != null) {

                    try {
                        PDFont font = PDTrueTypeFont.loadTTF(document, new File(filename));
                        resources.put(COSName.getPDFName(javaFontName), font);


                        userFonts.put(javaFontName, font);
                        return javaFontName.replace(" ", "#20");
                    } catch (IOException e) {
                        e.printStackTrace();

                    }
                }
            }
        } else {
            // For example, Arial with bold and italic gives the key Arialbolditalic.
            key = javaFontName + (bold ? "bold" : "") + (italic ? "italic" : "");
        }


        if (namedFonts.containsKey(key)) {
            return (String) namedFonts.get(key);
        }
        // Generated names count up from the cache size: the first font registered here becomes
        // J4LFONT0, the next J4LFONT1.
        String newName = "J4LFONT" + namedFonts.size();


        PDFont font = getBuiltInFont(javaFontName, bold, italic);

        // Built-in fonts are put both into nameDic, which resourceDic uses, and into the shared
        // resources.
        nameDic.setItem(COSName.getPDFName(newName), font);

        resources.put(COSName.getPDFName(newName), font);
        namedFonts.put(key, newName);
        return newName;
    }

    /**
     * Checks if the font is pdf built in
     */
    private boolean isBuildInFont(String javaFontName) {
        // Text after the first dot is a style suffix and is dropped before matching, so Arial.bold
        // matches Arial. A name that starts with a dot is kept whole. Matching ignores case.
        if (javaFontName.indexOf(".") > 0) {
            javaFontName = javaFontName.substring(0, javaFontName.indexOf("."));
        }
        if (javaFontName.equalsIgnoreCase("Arial")) {
            return true;
        }
        if (javaFontName.equalsIgnoreCase("SansSerif")) {
            return true;
        }
        if (javaFontName.equalsIgnoreCase("ZapfDingbats")) {
            return true;
        }
        if (javaFontName.equalsIgnoreCase("Courier New")) {
            return true;
        }
        if (javaFontName.equalsIgnoreCase("Times New Roman")) {
            return true;
        }
        return false;
    }

    /**
     * Gets a built-in pdf font. If none of the known names is matched then a Times font is selected
     */
    private PDFont getBuiltInFont(String javaFontName, boolean bold, boolean italic) {

        // A dot suffix adds styles: bold or italic in it, matched case-sensitively, turns that
        // flag on and never off. For example, Courier New.bolditalic gives Courier bold oblique.
        if (javaFontName.indexOf(".") > 0) {
            String style = javaFontName.substring(javaFontName.indexOf(".")+1);

            if (style.indexOf("bold") >= 0) {
                bold=true;
            }
            if (style.indexOf("italic") >= 0) {
                italic=true;
            }
            javaFontName = javaFontName.substring(0, javaFontName.indexOf("."));
        }

        // Arial and SansSerif map to Helvetica and Courier New maps to Courier. ZapfDingbats
        // ignores style, and every other name gets a Times variant.
        if (javaFontName.equalsIgnoreCase("Arial") || javaFontName.equalsIgnoreCase("SansSerif")) {
            if (bold && italic) {
                return PDType1Font.HELVETICA_BOLD_OBLIQUE;
            }
            if (bold) {
                return PDType1Font.HELVETICA_BOLD;
            }
            if (italic) {
                return PDType1Font.HELVETICA_OBLIQUE;
            }


            return PDType1Font.HELVETICA;

        }

        if (javaFontName.equalsIgnoreCase("ZapfDingbats")) {
            return PDType1Font.ZAPF_DINGBATS;
        }

        if (javaFontName.equalsIgnoreCase("Courier New")) {
            if (bold && italic) {
                return PDType1Font.COURIER_BOLD_OBLIQUE;
            }
            if (bold) {
                return PDType1Font.COURIER_BOLD;
            }
            if (italic) {
                return PDType1Font.COURIER_OBLIQUE;
            }


            return PDType1Font.COURIER;

        }
        if (bold && italic) {
            return PDType1Font.TIMES_BOLD_ITALIC;
        }
        if (bold) {
            return PDType1Font.TIMES_BOLD;
        }
        if (italic) {
            return PDType1Font.TIMES_ITALIC;
        }

        return PDType1Font.TIMES_ROMAN;

    }

    /**
     * Returns the RGB channels scaled to 0..1 with a leading space, ready to go before rg or RG;
     * for example, Color(255, 128, 0) gives 1.0 0.5019607843137255 0.0.
     */
    private String toAppearanceColor(Color c) {
        double r = c.getRed();
        double g = c.getGreen();
        double b = c.getBlue();

        return " " + r / 255 + " " + g / 255 + " " + b / 255;
    }

    /**
     * Adds a text field to the form
     */
    public void addField(PDDocument document, PDAcroForm form, String fname, int x, int y, int yinverted, double relativeW, double relativeH, InputField f, int pageIndex) throws IOException {


        String defaultFont = getFontResourceName("Times New Roman", false, false);
        Object fieldFont = defaultFont;
        if (f != null) {
            // f.getFont() must be non-null here; its AWT style bits pick the bold and italic
            // variant.
            fieldFont = getFontResourceName(f.getFont().getName(), (f.getFont().getStyle() & Font.BOLD) > 0, (f.getFont().getStyle() & Font.ITALIC) > 0);
        }
        int fontSize = 0;
        if (f != null) {
            fontSize = f.getFont().getSize();

        }

        String daColor = "";
        if (f.getColor() != null) {
            // The rg after 0 g replaces the black fill, so text takes the field's color.
            daColor = " " + toAppearanceColor(f.getColor()) + " rg ";
        }
        String defaultAppearanceString = "/" + fieldFont + " " + fontSize + " Tf 0 g " + daColor;

        /** Creation of a textbox*/
        PDTextField textBox = new PDTextField(form);


        textBox.setPartialName(fname);
        textBox.setMaxLen(f.getMaxlen());
        textBox.setDefaultAppearance(defaultAppearanceString);
        textBox.setReadOnly(f.isReadOnly());
        // The quadding value is taken as is from the field's alignment.
        textBox.setQ(f.getAlign());
        int flags = 0;
        // setFieldFlags replaces the whole Ff value, so read-only and required are set again here
        // as bits 1 and 2. setRequired afterwards sets bit 2 once more.
        if (f.isReadOnly()) flags |= 1;
        if (f.isMandatory()) flags |= 2;
        if (f.isMultiline()) {
            flags |= 4096; // Multiline

        }
        textBox.setFieldFlags(flags);
        textBox.setRequired(f.isMandatory());


        // pageIndex is zero-based; an index past the last page throws.
        PDPage page = document.getDocumentCatalog().getPages().get(pageIndex);
        float mediaW = page.getMediaBox().getWidth();


        // Width and height are fractions of the page size truncated to whole points; for example,
        // 0.2 of a 595-point width gives 119.
        int w = (int) (mediaW * relativeW);
        int h = (int) (page.getMediaBox().getHeight() * relativeH);


        // y is measured down from the page top to the field's top. After adding h it points at the
        // bottom edge, so the rectangle spans from mediaHeight minus y to that height plus h, in
        // PDF's bottom-up space. For example, height 842, y 100 and h 20 give 722 to 742.
        y += h;

        // PDFBox creates one widget with the field; that widget is placed and styled here.
        PDAnnotationWidget widget = textBox.getWidgets().get(0);
        BoundingBox b = new BoundingBox();
        b.setLowerLeftX(x);
        b.setLowerLeftY(page.getMediaBox().getHeight() - y);
        b.setUpperRightX(x + w);
        b.setUpperRightY(page.getMediaBox().getHeight() - (y - h));

        widget.setRectangle(new PDRectangle(b));

        widget.setPage(page);


        PDAppearanceCharacteristicsDictionary fieldAppearance
                = new PDAppearanceCharacteristicsDictionary(new COSDictionary());


        // Only the border color goes into the appearance characteristics; a null border color
        // becomes black.
        if (f.getBorder() != null) {

           Color c = f.getBorder().getColor();
            if (c == null) c = Color.BLACK;

            float channel = c.getRed();
            float r = channel / 255.0f;
            channel = c.getGreen();
            float g = channel / 255.0f;
            channel = c.getBlue();
            float blue = channel / 255.0f;


            PDColor color = new PDColor(new float[]{r, g, blue}, PDDeviceRGB.INSTANCE);
            fieldAppearance.setBorderColour(color);

        double linewith=0.5;
        if (f.getBorder().getWidth() == 1) {
            linewith = 1;
        }
        if (f.getBorder().getWidth() == 2) {
            linewith = 1.5;
        }



        }

        // The back color becomes the MK background entry, with each channel divided by 255.
        if (f.getBackColor() != null) {

            float c = f.getBackColor().getRed();
            float r = c / 255.0f;

            c = f.getBackColor().getGreen();
            float g = c / 255.0f;

            c = f.getBackColor().getBlue();
            float blue = c / 255.0f;


            PDColor color = new PDColor(new float[]{r, g, blue}, PDDeviceRGB.INSTANCE);

            fieldAppearance.setBackground(color);
        }

        widget.setAppearanceCharacteristics(fieldAppearance);


        widget.setPrinted(true);
        // The widget is always printed, and hidden only when the object says so.
        widget.setHidden(f.isHidden());


        // The widget shows on the page only once it is in the page's annotations; being a form
        // field is not enough.
        page.getAnnotations().add(widget);


        // The field joins the record open at the top of the stack. When no record is open, as in
        // flat mode, it goes to the form's top level.
        if (currentTreeNodes[currentTreeNodesLevelPointer] != null) {
            addChild(currentTreeNodes[currentTreeNodesLevelPointer], textBox);
        } else {
            form.getFields().add(textBox);
        }

        // Values are set last, after the widget has its page, rectangle and appearance
        // characteristics, since PDFBox builds the appearance stream from them when the value
        // changes.
        textBox.setDefaultValue(f.getValue());
        textBox.setValue(f.getValue());


    }


    /**
     * Adds a text field to the form, writing its dictionary entries and appearance stream directly
     */
    public void addField1(PDDocument document, PDAcroForm form, String fname, int x, int y, int yinverted, double relativeW, double relativeH, InputField f, int pageIndex) throws IOException {


        String defaultFont = getFontResourceName("Times New Roman", false, false);
        Object fieldFont = defaultFont;
        if (f != null) {
            fieldFont = getFontResourceName(f.getFont().getName(), (f.getFont().getStyle() & Font.BOLD) > 0, (f.getFont().getStyle() & Font.ITALIC) > 0);
        }
        int fontSize = 0;
        if (f != null) {
            fontSize = f.getFont().getSize();

        }

        String daColor = "";
        if (f.getColor() != null) {
            daColor = " " + toAppearanceColor(f.getColor()) + " rg ";
        }
        COSString daString = new COSString("/" + fieldFont + " " + fontSize + " Tf 0 g " + daColor);

        /** Creation of a textbox*/
        PDTextField textBox = new PDTextField(form);


        textBox.setPartialName(fname);
        // Writes the field and widget entries into one dictionary by hand: field type, annotation
        // type, default appearance, resourceDic as DR, and the value as V.
        textBox.getCOSObject().setItem(COSName.getPDFName("FT"), COSName.getPDFName("Tx"));
        textBox.getCOSObject().setItem(COSName.getPDFName("Type"), COSName.getPDFName("Annot"));
        textBox.getCOSObject().setItem(COSName.getPDFName("Subtype"), COSName.getPDFName("Widget"));
        textBox.setDefaultAppearance("/" + fieldFont + " " + fontSize + " Tf 0 g " + daColor);
        textBox.getCOSObject().setItem(COSName.getPDFName("DR"), resourceDic);
        textBox.setDefaultValue(f.getValue());
        textBox.getCOSObject().setItem(COSName.getPDFName("V"), new COSString(f.getValue()));

        // MaxLen is written only for a positive limit; 0 or less leaves the length open.
        if (f.getMaxlen() > 0)
            textBox.getCOSObject().setItem(COSName.getPDFName("MaxLen"), COSInteger.get(f.getMaxlen()));


        int hiddenFlag = 0;
        if (f.isHidden()) {
            hiddenFlag = 2;

        }
        // F always carries 4, with the hidden flag 2 ORed in; a hidden field gets 6.
        textBox.getCOSObject().setItem(COSName.getPDFName("F"), COSInteger.get(4 | hiddenFlag));

        textBox.getCOSObject().setItem(COSName.getPDFName("Q"), COSInteger.get(f.getAlign()));

        int flags = 0;
        if (f.isReadOnly()) flags |= 1;
        if (f.isMandatory()) flags |= 2;
        if (f.isMultiline()) {
            flags |= 4096; // Multiline

        }

        textBox.getCOSObject().setItem(COSName.getPDFName("Ff"), COSInteger.get(flags));


        // MK is stored even when empty; BG is added only when there is a back color.
        boolean createMK = false;
        COSDictionary MKdic = new COSDictionary();

        if (f.getBackColor() != null) {
            COSArray backColor = new COSArray();


            float c = f.getBackColor().getRed();
            float r = c / 255.0f;
            backColor.add(new COSFloat(r));

            c = f.getBackColor().getGreen();
            float g = c / 255.0f;
            backColor.add(new COSFloat(g));

            c = f.getBackColor().getBlue();
            float blue = c / 255.0f;
            backColor.add(new COSFloat(blue));

            MKdic.setItem(COSName.getPDFName("BG"), backColor);
            createMK = true;
        }


        textBox.getCOSObject().setItem(COSName.getPDFName("MK"), MKdic);


        PDPage page = document.getDocumentCatalog().getPages().get(pageIndex);
        // P links the widget dictionary to its page.
        textBox.getCOSObject().setItem(COSName.getPDFName("P"), page.getCOSObject());

        float mediaW = page.getMediaBox().getWidth();


        int w = (int) (mediaW * relativeW);
        int h = (int) (page.getMediaBox().getHeight() * relativeH);


        y += h;

        PDAnnotationWidget widget = textBox.getWidgets().get(0);
        // The widget is added to the page before its rectangle and appearance are set; both are
        // filled into the same object later.
        page.getAnnotations().add(widget);
        BoundingBox unitBox = new BoundingBox();
        unitBox.setLowerLeftX(0);
        unitBox.setLowerLeftY(0);
        unitBox.setUpperRightX(w);
        unitBox.setUpperRightY(h);


        // Hand-built normal appearance: a Form XObject with an identity Matrix that shares
        // resourceDic for its fonts.
        COSStream stream = new COSStream();
        stream.setItem(COSName.getPDFName("Type"), COSName.getPDFName("XObject"));
        stream.setItem(COSName.getPDFName("Subtype"), COSName.getPDFName("Form"));
        stream.setItem(COSName.getPDFName("FormType"), COSInteger.get(1));
        stream.setItem(COSName.getPDFName("Resources"), resourceDic);


        COSArray procSet = new COSArray();
        procSet.add(COSName.getPDFName("PDF"));
        procSet.add(COSName.getPDFName("Text"));
        stream.setItem(COSName.getPDFName("ProcSet"), procSet);

        COSArray matrix = new COSArray();
        matrix.add(new COSFloat("1.0"));
        matrix.add(new COSFloat("0.0"));
        matrix.add(new COSFloat("0.0"));
        matrix.add(new COSFloat("1.0"));
        matrix.add(new COSFloat("0.0"));
        matrix.add(new COSFloat("0.0"));
        stream.setItem(COSName.getPDFName("Matrix"), matrix);


        // Text starts 3 points from the left and one line height below the top, never lower than
        // 3. For example, h 20 with line height 15 gives 5, and line height 18 gives 3.
        int textX = 3;
        int textY = h - getTextHeight(f.getFont());
        if (textY < 3) textY = 3;

        String value = f.getValue();

        // The value goes as is inside the string parentheses, in the field's color and font,
        // wrapped in a Tx marked-content section.
        String textStr = " /Tx BMC BT " + toAppearanceColor(f.getColor()) + " rg /" + fieldFont + " " + fontSize + " Tf " + textX + " " + textY + " Td (" + value + ") Tj ET EMC";

        String apStreamStr = "q " + textStr + " Q";

        // Written unfiltered, so the stream holds the plain operators.
        OutputStream os = stream.createUnfilteredStream();

        os.write(apStreamStr.getBytes());
        os.flush();
        os.close();


        // Now we need to add the background and border for the acroform field


        String backColorStr = "";
        if (f.getBackColor() != null) {


            // The background is a filled rectangle in the page content, not in the appearance
            // stream.
            backColorStr = toAppearanceColor(f.getBackColor()) + " rg " + x + " " + (y - h) + " " + w + " " + h + " re f";


        }

        String borderColorStr = "";
        String borderStr = "";
        // Border type 0 draws nothing. Type 2 strokes one horizontal line at yinverted minus h;
        // any other type strokes the whole rectangle.
        if (f.getBorder() != null && f.getBorder().getType() != 0) {

            Color c = f.getBorder().getColor();
            if (c == null) c = Color.BLACK;

            borderColorStr = toAppearanceColor(c) + " RG ";

            // Border width 1 strokes 1 point, width 2 strokes 1.5, and any other value 0.5.
            double linewith = 0.5;
            if (f.getBorder().getWidth() == 1) {
                linewith = 1;
            }
            if (f.getBorder().getWidth() == 2) {
                linewith = 1.5;
            }

            // Border type
            // 1 - Solid, 2- dashed, 3- dotted, 4 -beveled, 5-inset, 6-solidthick, 7 - solidthin, 8 - solidshadow

            if (f.getBorder().getType() == 2) {
                borderStr = " q 1 0 0 1 0 0 cm " + borderColorStr + " 0 i " + linewith + " w 10 M 0 j 0 J []0 d " + x + " " + (yinverted - h) + " m " + (x + w) + " " + (yinverted - h) + " l S Q ";

            } else {
                borderStr = " q 1 0 0 1 0 0 cm " + borderColorStr + " " + linewith + " w " + x + " " + (yinverted - h) + " " + w + " " + h + " re s Q ";


            }
        }
        String docContent = backColorStr + borderStr;

        // Background and border are appended to the page's first content stream. Its decoded text
        // is read whole, the new operators are added after it, and the result is written back
        // unfiltered.
        if (docContent.length() > 0) {

            // Append to the page stream

            COSStream contentStream = page.getContentStreams().next().getCOSObject();
            InputStream contentInput = page.getContents();

            byte[] contentBytes = new byte[contentInput.available()];
            contentInput.read(contentBytes);
            contentInput.close();
            String stStr = new String(contentBytes);
            contentInput.close();
            stStr = stStr + docContent;


            OutputStream contentOut = contentStream.createUnfilteredStream();
            contentOut.write(stStr.getBytes());
            contentOut.flush();
            contentOut.close();


        }

        // N is the only appearance state.
        COSDictionary normalApperanceDic = new COSDictionary();
        normalApperanceDic.setItem(COSName.getPDFName("N"), stream);

        widget.setAppearance(new PDAppearanceDictionary(normalApperanceDic));


        BoundingBox b = new BoundingBox();
        b.setLowerLeftX(x);
        b.setLowerLeftY(page.getMediaBox().getHeight() - y);
        b.setUpperRightX(x + w);
        b.setUpperRightY(page.getMediaBox().getHeight() - (y - h));

        widget.setRectangle(new PDRectangle(b));


        // Placed under the open record or at the top level, by the same rule as addField.
        if (currentTreeNodes[currentTreeNodesLevelPointer] != null) {
            addChild(currentTreeNodes[currentTreeNodesLevelPointer], textBox);
        } else {
            form.getFields().add(textBox);
        }


    }

    /**
     * Adds a combobox to the form
     */
    public void addCombo(PDDocument document, PDAcroForm form, String fname, int x, int y, int yinverted, double relativeW, double relativeH, String[][] list, ComboBox f, int pageIndex) throws IOException {


        String defaultFont = getFontResourceName("Times New Roman", false, false);
        Object fieldFont = defaultFont;
        if (f != null) {
            fieldFont = getFontResourceName(f.getFont().getName(), (f.getFont().getStyle() & Font.BOLD) > 0, (f.getFont().getStyle() & Font.ITALIC) > 0);
        }
        int fontSize = 0;
        if (f != null) {
            fontSize = f.getFont().getSize();

        }

        String daColor = "";
        if (f.getColor() != null) {
            daColor = " " + toAppearanceColor(f.getColor()) + " rg ";
        }
        String defaultAppearanceString = "/" + fieldFont + " " + fontSize + " Tf 0 g " + daColor;

        /** Creation of a ComboBox*/
        PDComboBox comboBox = new PDComboBox(form);

        comboBox.setPartialName(fname);


        comboBox.setDefaultAppearance(defaultAppearanceString);

        comboBox.setCombo(true);
        comboBox.setQ(f.getAlign());


        // Combo flag
        int flags = 0;
        flags |= 131072;


        if (f.isMandatory()) flags |= 2;
        // setFieldFlags overwrites the whole Ff value, so the combo bit is kept in flags.
        // setMultiSelect and setEdit after it clear only their own bits, leaving a closed,
        // single-choice list.
        comboBox.setFieldFlags(flags);
        comboBox.setRequired(f.isMandatory());

        comboBox.setMultiSelect(false);
        comboBox.setEdit(false);
        //set options for the combobox
        List<String> exportValues = new ArrayList<String>();
        List<String> displayValues = new ArrayList<String>();
        // Column 0 of each row is the export value and column 1 the shown text, e.g. rows {1, One}
        // and {2, Two}. A row with fewer than two entries fails here.
        for (int i = 0; i < list.length; i++) {
            exportValues.add(list[i][0]);
            displayValues.add(list[i][1]);

            if (f.getValue().equalsIgnoreCase(list[i][0])) {
            }
        }
        comboBox.setOptions(exportValues, displayValues);

        PDPage page = document.getDocumentCatalog().getPages().get(pageIndex);
        float mediaW = page.getMediaBox().getWidth();


        int w = (int) (mediaW * relativeW);
        int h = (int) (page.getMediaBox().getHeight() * relativeH);


        // y moves to the bottom edge; the rectangle follows the same rule as addField.
        y += h;

        PDAnnotationWidget widget = comboBox.getWidgets().get(0);
        BoundingBox b = new BoundingBox();
        b.setLowerLeftX(x);
        b.setLowerLeftY(page.getMediaBox().getHeight() - y);
        b.setUpperRightX(x + w);
        b.setUpperRightY(page.getMediaBox().getHeight() - (y - h));

        widget.setRectangle(new PDRectangle(b));
        widget.setPage(page);

        PDAppearanceCharacteristicsDictionary fieldAppearance
                = new PDAppearanceCharacteristicsDictionary(new COSDictionary());


        // Only the border color is used; a missing color becomes black.
        if (f.getBorder() != null) {

            Color c = f.getBorder().getColor();
            if (c == null) c = Color.BLACK;

            float channel = c.getRed();
            float r = channel / 255.0f;
            channel = c.getGreen();
            float g = channel / 255.0f;
            channel = c.getBlue();
            float blue = channel / 255.0f;


            PDColor color = new PDColor(new float[]{r, g, blue}, PDDeviceRGB.INSTANCE);


            fieldAppearance.setBorderColour(color);

            double linewith = 0.5;
            if (f.getBorder().getWidth() == 1) {
                linewith = 1;
            }
            if (f.getBorder().getWidth() == 2) {
                linewith = 1.5;
            }

        }

        if (f.getBackColor() != null) {

            float c = f.getBackColor().getRed();
            float r = c / 255.0f;

            c = f.getBackColor().getGreen();
            float g = c / 255.0f;

            c = f.getBackColor().getBlue();
            float blue = c / 255.0f;


            PDColor color = new PDColor(new float[]{r, g, blue}, PDDeviceRGB.INSTANCE);

            fieldAppearance.setBackground(color);
        }


        widget.setAppearanceCharacteristics(fieldAppearance);

        // The widget is always printed; combo boxes get no hidden flag here.
        widget.setPrinted(true);


        page.getAnnotations().add(widget);


        if (currentTreeNodes[currentTreeNodesLevelPointer] != null) {
            addChild(currentTreeNodes[currentTreeNodesLevelPointer], comboBox);
        } else {
            form.getFields().add(comboBox);
        }

        // Default and current value are set last, once the options, widget and parent exist.
        comboBox.setDefaultValue(f.getValue());
        comboBox.setValue(f.getValue());


    }

    /**
     * Adds a checkbox to the form
     */
    public void addCheckBox(PDDocument document, PDAcroForm form, String fname, String label, int x, int y, int yinverted, double relativeW, double relativeH, CheckBox field, int pageIndex) throws IOException {
        // Registers ZapfDingbats in the shared resources; the mark itself is drawn in the
        // appearance streams below.
        getFontResourceName("ZapfDingbats", false, false);


        PDPage page = document.getDocumentCatalog().getPages().get(pageIndex);
        int w = (int) (page.getMediaBox().getWidth() * relativeW);
        // Size and rectangle follow the same rule as addField: fractions of the page size, with y
        // moved to the bottom edge.
        int h = (int) (page.getMediaBox().getHeight() * relativeH);
        y += h;


        BoundingBox unitBox = new BoundingBox();
        unitBox.setLowerLeftX(0);
        unitBox.setLowerLeftY(0);
        unitBox.setUpperRightX(w);
        unitBox.setUpperRightY(h);





        BoundingBox b = new BoundingBox();
        b.setLowerLeftX(x);
        b.setLowerLeftY(page.getMediaBox().getHeight() - y);
        b.setUpperRightX(x + w);
        b.setUpperRightY(page.getMediaBox().getHeight() - (y - h));


        PDCheckBox checkbox = new PDCheckBox(form);
        checkbox.setPartialName(fname);


        PDAnnotationWidget widget = checkbox.getWidgets().get(0);
        widget.setPage(page);

        // The rectangle is set before the appearance streams are built, since their bounding box
        // is taken from it.
        widget.setRectangle(new PDRectangle(b));


        widget.setPrinted(true);


        // The designer writes an empty border for a borderless field; it is read here as NONE. A
        // missing border color becomes black, a missing back color white.
        if (field.getBorder() == null) field.setBorder(new RLineStyle(0, null, 0));
        Color borderColor = field.getBorder().getColor();
        if (borderColor == null) borderColor = Color.BLACK;

        Color backColor = field.getBackColor();
        if (backColor == null) backColor = Color.WHITE;


        PDAppearanceCharacteristicsDictionary appearanceCharacteristics = new PDAppearanceCharacteristicsDictionary(new COSDictionary());

        // Colors go into the appearance characteristics, where createCheckBoxAppearanceStream
        // reads them back.
        appearanceCharacteristics.setBorderColour(new PDColor(new float[]{borderColor.getRed() / 255f, borderColor.getGreen() / 255f, borderColor.getBlue() / 255f}, PDDeviceRGB.INSTANCE));
        appearanceCharacteristics.setBackground(new PDColor(new float[]{backColor.getRed() / 255f, backColor.getGreen() / 255f, backColor.getBlue() / 255f}, PDDeviceRGB.INSTANCE));
        // "4" is the ZapfDingbats code for the check mark; createCheckBoxAppearanceStream draws
        // a cross for "8" instead.
        appearanceCharacteristics.setNormalCaption("4");
        widget.setAppearanceCharacteristics(appearanceCharacteristics);

        PDBorderStyleDictionary borderStyleDictionary = new PDBorderStyleDictionary();
        // Width starts at 1. Border width 1, 2 or 3 maps to 1, 1.5 or 2 points, and other values
        // keep 1.
        borderStyleDictionary.setWidth(1);


        if (field.getBorder().getWidth() == 1) borderStyleDictionary.setWidth(1);
        if (field.getBorder().getWidth() == 2) borderStyleDictionary.setWidth(1.5f);
        if (field.getBorder().getWidth() == 3) borderStyleDictionary.setWidth(2);


        // The style is always solid; the border type is not read.
        borderStyleDictionary.setStyle(PDBorderStyleDictionary.STYLE_SOLID);
        widget.setBorderStyle(borderStyleDictionary);

        PDAppearanceDictionary ap = new PDAppearanceDictionary();
        widget.setAppearance(ap);


        // The normal entry is filled as a dictionary of two states, Off and Yes.
        PDAppearanceEntry normalAppearance = ap.getNormalAppearance();
        COSDictionary normalAppearanceDict = (COSDictionary) normalAppearance.getCOSObject();

        // Both states need the rectangle and appearance characteristics set above. Off draws only
        // the background and border; Yes adds the mark.
        normalAppearanceDict.setItem(COSName.Off, createCheckBoxAppearanceStream(document, widget, false, w, h));
        normalAppearanceDict.setItem(COSName.YES, createCheckBoxAppearanceStream(document, widget, true, w, h));

        page.getAnnotations().add(checkbox.getWidgets().get(0));


        // Placed under the open record or at the top level, by the same rule as addField.
        if (currentTreeNodes[currentTreeNodesLevelPointer] != null) {
            addChild(currentTreeNodes[currentTreeNodesLevelPointer], checkbox);
        } else {
            form.getFields().add(checkbox);
        }

        // check() selects the on state from the appearance entries written above, so it must
        // follow them. The box is checked when its value is true.
        if (Boolean.parseBoolean(field.getValue())) checkbox.check(); else checkbox.unCheck();


    }

    /**
     * Creates the appearance stream of a check box in the given state.
     *
     * @param document document to be edited
     * @param widget   widget of the check box
     * @param on       whether the check mark is drawn
     * @param w        width of the field
     * @param h        height of the field
     * @throws IOException If there is an error accessing data.
     */
    private static PDAppearanceStream createCheckBoxAppearanceStream(final PDDocument document, final PDAnnotationWidget widget, boolean on, int w, int h)
            throws IOException {

        final PDRectangle rect = widget.getRectangle();
        PDAppearanceStream yesAP = new PDAppearanceStream(document);
        // The BBox has the widget's size with its origin at 0, 0, so drawing uses widget-local
        // coordinates. w and h are used only to place the glyph.
        yesAP.setBBox(new PDRectangle(rect.getWidth(), rect.getHeight()));
        yesAP.setResources(new PDResources());
        PDPageContentStream yesAPCS = new PDPageContentStream(document, yesAP);

        /*
         * Get the fields appearance characteristics
         */
        PDAppearanceCharacteristicsDictionary appearanceCharacteristics =
                widget.getAppearanceCharacteristics();

        /*
         *  The appearance characteristic dictionary allows to define background and border colors
         */
        PDColor backgroundColor = appearanceCharacteristics.getBackground();
        PDColor borderColor = appearanceCharacteristics.getBorderColour();
        float lineWidth = getLineWidth(widget);

        // Background and border
        yesAPCS.setLineWidth(lineWidth);
        // The background fills the whole box.
        yesAPCS.setNonStrokingColor(backgroundColor);
        yesAPCS.addRect(0, 0, rect.getWidth(), rect.getHeight());
        yesAPCS.fill();

        yesAPCS.setStrokingColor(borderColor);
        // The border path is inset by half the line width so the stroke stays inside the box; a 20
        // by 20 box with width 1 strokes a 19 by 19 square from 0.5, 0.5.
        yesAPCS.addRect(lineWidth / 2, lineWidth / 2, rect.getWidth() - lineWidth,
                rect.getHeight() - lineWidth);
        yesAPCS.stroke();

        if (on) {
            // Clips to the area inside the border so the mark cannot paint over it.
            yesAPCS.addRect(lineWidth, lineWidth,
                    rect.getWidth() - (lineWidth * 2), rect.getHeight() - (lineWidth * 2));
            yesAPCS.clip();

            String normalCaption = appearanceCharacteristics.getNormalCaption();
            // With no caption, the check mark code 4 is used.
            if (normalCaption == null) {
                normalCaption = "4";
            }
            if ("8".equals(normalCaption)) {
                // Draw a cross
                yesAPCS.setStrokingColor(0.0f);

                // The cross is two black diagonals, inset from the corners by twice the line
                // width.
                yesAPCS.moveTo(lineWidth * 2, rect.getHeight() - (lineWidth * 2));
                yesAPCS.lineTo(rect.getWidth() - (lineWidth * 2), lineWidth * 2);
                yesAPCS.moveTo(rect.getWidth() - (lineWidth * 2), rect.getHeight() - (lineWidth * 2));
                yesAPCS.lineTo(lineWidth * 2, lineWidth * 2);
                yesAPCS.stroke();
            } else {
                /*
                 * Draw the caption character with the ZapfDingbats font ("4" is a check mark)
                 */
                String name = PDType1Font.ZAPF_DINGBATS.codeToName(normalCaption.codePointAt(0));
                String unicode = PDType1Font.ZAPF_DINGBATS.getGlyphList().toUnicode(name);
                Rectangle2D bounds = PDType1Font.ZAPF_DINGBATS.getPath(name).getBounds2D();
                float size = (float) Math.min(bounds.getWidth(), bounds.getHeight()) / 1000;
                float fontSize = ((rect.getWidth() - (lineWidth * 2)) / size) * 0.6666f;
                float xOffset =
                        (float) (rect.getWidth() - ((bounds.getWidth() / 1000) * fontSize)) / 2;
                xOffset -= (bounds.getX() / 1000) * fontSize;
                float yOffset = (float) (rect.getHeight() - ((bounds.getHeight() / 1000) * fontSize)) / 2;
                yOffset -= (bounds.getY() / 1000) * fontSize;

                yesAPCS.setNonStrokingColor(0.0f);
                yesAPCS.beginText();
                // The mark is shown in black at font size 10, a quarter of the width and height
                // in; a 20 by 20 box puts it at 5, 5. The quarters use integer division.
                yesAPCS.setFont(PDType1Font.ZAPF_DINGBATS, 10);
                yesAPCS.newLineAtOffset(w/4, h/4);
                yesAPCS.showText(unicode);
                yesAPCS.endText();
            }
        }

        yesAPCS.close();
        return yesAP;
    }

    /*
     * The line width is defined in the borderstyle that is associated with the form element
     */
    static float getLineWidth(PDAnnotationWidget widget) {
        // Width comes from the widget's border style, or 1 when there is none; addCheckBox always
        // sets a style before the streams are built.
        PDBorderStyleDictionary bs = widget.getBorderStyle();
        if (bs != null) {
            return bs.getWidth();
        }

        return 1;
    }


    /**
     * Adds a pushbutton to the form
     */
    public void addButton(PDDocument document, PDAcroForm form, String fname, String label, int x, int y, int yinverted, double relativeW, double relativeH, ButtonObject btnField, int pageIndex) throws IOException {

        // Builds the widget dictionary by hand and wraps it in a push button field, then draws
        // normal and down appearances with raw content operators.
        String defaultFont = getFontResourceName("Times New Roman", false, false);
        Object fieldFont = defaultFont;
        if (btnField != null) {
            fieldFont = getFontResourceName(btnField.getFont().getName(), (btnField.getFont().getStyle() & Font.BOLD) > 0, (btnField.getFont().getStyle() & Font.ITALIC) > 0);
        }
        int fontSize = 0;
        if (btnField != null) {
            fontSize = btnField.getFont().getSize();

        }
        String daColor = "";
        if (btnField.getColor() != null) {
            daColor = " " + toAppearanceColor(btnField.getColor()) + " rg ";
        }

        // Same default appearance text as the text field, with the button's font and color.
        COSString daString = new COSString("/" + fieldFont + " " + fontSize + " Tf 0 g " + daColor);


        COSDictionary dic = new COSDictionary();

        dic.setItem(COSName.getPDFName("DA"), daString);
        // DR shares resourceDic, so built-in fonts named in DA resolve through nameDic.
        dic.setItem(COSName.getPDFName("DR"), resourceDic);

        // tooltip
        dic.setItem(COSName.getPDFName("TU"), new COSString(btnField.getCaption()));
        // Button
        final int FF_PUSHBUTTON = 1 << 16;

        // FT : field type
        dic.setItem(COSName.getPDFName("FT"), COSName.getPDFName("Btn"));

        // H : highlighting mode, P (Push)
        dic.setItem(COSName.getPDFName("H"), COSName.getPDFName("P"));

        // Action
        COSDictionary actionDic = new COSDictionary();

        // Action type
        actionDic.setItem(COSName.getPDFName("Type"), COSName.getPDFName("Action"));
        // Action submit
        actionDic.setItem(COSName.getPDFName("S"), COSName.getPDFName("SubmitForm"));

        int actionflags = 0;

        // The SubmitForm type set just above is replaced by the object's action name, so that name
        // decides the action type.
        actionDic.setItem(COSName.getPDFName("S"), COSName.getPDFName(btnField.getAction()));

        // Only a SubmitForm action, matched case-insensitively, gets the URL and flags. Format XML
        // adds 32, PDF 256 and HTML 4, compared case-sensitively, and any other format leaves
        // Flags at 0.
        if (btnField.getAction().equalsIgnoreCase("SubmitForm")) {

            // Action F Form url
            actionDic.setItem(COSName.getPDFName("F"), new COSString(btnField.getSubmitURL()));

            if (btnField.getAction().equalsIgnoreCase("SubmitForm")) {
                if (btnField.getSubmitFormat().equals("XML")) actionflags |= 32;
                if (btnField.getSubmitFormat().equals("PDF")) actionflags |= 256;
                if (btnField.getSubmitFormat().equals("HTML")) actionflags |= 4;
            }
            actionDic.setItem(COSName.getPDFName("Flags"), COSInteger.get(actionflags));
        }

        dic.setItem(COSName.getPDFName("A"), actionDic);

        // MK Appearance characteristics

        boolean createMK = true;
        COSDictionary MKdic = new COSDictionary();


        // MK always carries the caption as CA, and BG only when there is a back color.
        if (btnField.getBackColor() != null) {
            COSArray backColor = new COSArray();
            backColor.add(new COSFloat(btnField.getBackColor().getRed() / 255f));
            backColor.add(new COSFloat(btnField.getBackColor().getGreen() / 255f));
            backColor.add(new COSFloat(btnField.getBackColor().getBlue() / 255f));

            MKdic.setItem(COSName.getPDFName("BG"), backColor);
            createMK = true;
        }
        MKdic.setItem(COSName.getPDFName("CA"), new COSString(btnField.getCaption()));

        if (createMK) {
            dic.setItem(COSName.getPDFName("MK"), MKdic);
        }
        dic.setItem(COSName.getPDFName("Type"), COSName.getPDFName("Annot"));
        dic.setItem(COSName.getPDFName("Subtype"), COSName.getPDFName("Widget"));

        // Ff holds only the push button bit, 1 shifted left by 16, which is 65536.
        int pushButtonflag = 0;
        pushButtonflag |= FF_PUSHBUTTON;
        dic.setItem(COSName.getPDFName("Ff"), COSInteger.get(pushButtonflag));


        PDPage page = document.getDocumentCatalog().getPages().get(pageIndex);
        dic.setItem(COSName.getPDFName("P"), page.getCOSObject());


        int w = (int) (page.getMediaBox().getWidth() * relativeW);
        int h = (int) (page.getMediaBox().getHeight() * relativeH);
        y += h;


        PDPushButton btn = new PDPushButton(form);
        btn.setPartialName(fname);

        // createAnnotation picks the widget class from the Subtype Widget set above, so the cast
        // holds. The field then uses this dictionary as its only widget.
        PDAnnotationWidget widget = (PDAnnotationWidget) PDAnnotation.createAnnotation(dic);
        btn.setWidgets(java.util.Collections.singletonList(widget));


        // Added to the page before its rectangle and appearances are set, as in addField1.
        page.getAnnotations().add(widget);


        BoundingBox unitBox = new BoundingBox();
        unitBox.setLowerLeftX(0);
        unitBox.setLowerLeftY(0);
        unitBox.setUpperRightX(w);
        unitBox.setUpperRightY(h);


        // Normal appearance: the BBox runs from 0, 0 to w, h in local space, and fonts come from
        // resourceDic.
        COSStream stream = new COSStream();
        stream.setItem(COSName.getPDFName("BBox"), new PDRectangle(unitBox));

        stream.setItem(COSName.getPDFName("Type"), COSName.getPDFName("XObject"));
        stream.setItem(COSName.getPDFName("Subtype"), COSName.getPDFName("Form"));
        stream.setItem(COSName.getPDFName("FormType"), COSInteger.get(1));
        stream.setItem(COSName.getPDFName("Resources"), resourceDic);


        // A fixed default back color is used when the object has none.
        String backColorStr = "0.831375 0.815689 0.784317";
        if (btnField.getBackColor() != null) {
            backColorStr = toAppearanceColor(btnField.getBackColor());
        }

        // Draws the fill, a black outer frame, an inner frame, and a 0.5 gray line along the
        // bottom and right edges.
        String apStreamStr = backColorStr + " rg 0 0 " + w + " " + h + " re f";
        apStreamStr = apStreamStr + " 0 G 0 0 " + w + " " + h + " re s";
        apStreamStr = apStreamStr + " 1.831375 1.815689 1.784317 RG 1 1 " + (w - 2) + " " + (h - 2) + " re s";
        apStreamStr = apStreamStr + " 0.5 G 1 1 m " + (w - 1) + " 1 l " + (w - 1) + " " + (h - 1) + " l S n";
        // Draw clipping area
        apStreamStr = apStreamStr + " q 1 1 " + (w - 2) + " " + (h - 2) + " re W n " + daColor;


        // Centers the caption using AWT metrics of the object's font. For example, w 100 with text
        // width 40 gives textX 30. textY uses half the ascent halved again, so h 20 with ascent 12
        // gives 10 minus 3, which is 7.
        int textX = (w / 2) - (getTextWidth(btnField.getFont(), btnField.getCaption()) / 2);
        int textH = getTextAscendent(btnField.getFont()) / 2;
        int textY = (h / 2) - (textH / 2);
        // The caption is set as is in the Times New Roman resource held in defaultFont, at the
        // object's size. Its closing Q ends the clip state opened before it.
        String apText = "BT /" + defaultFont + " " + fontSize + " Tf " + textX + " " + textY + " Td (" + btnField.getCaption() + ")Tj ET Q";
        apStreamStr = apStreamStr + apText;


        OutputStream os = stream.createUnfilteredStream();


        os.write(apStreamStr.getBytes());


        os.flush();
        os.close();

        COSStream streamD = new COSStream();
        streamD.setItem(COSName.getPDFName("BBox"), new PDRectangle(unitBox));


        streamD.setItem(COSName.getPDFName("Type"), COSName.getPDFName("XObject"));
        streamD.setItem(COSName.getPDFName("Subtype"), COSName.getPDFName("Form"));
        streamD.setItem(COSName.getPDFName("FormType"), COSInteger.get(1));
        streamD.setItem(COSName.getPDFName("Resources"), resourceDic);

        // Down state uses a fixed darker default, or the object's back color with each channel cut
        // to 9/10 by integer math; for example, 200, 100, 50 gives 180, 90, 45.
        backColorStr = "0.731375 0.715689 0.684317";
        if (btnField.getBackColor() != null) {
            Color c = btnField.getBackColor();
            int r = c.getRed() * 9 / 10;
            int b = c.getBlue() * 9 / 10;
            int g = c.getGreen() * 9 / 10;
            c = new Color(r, g, b);
            backColorStr = toAppearanceColor(c);
        }
        // For button down, shift colors into darker ones
        String apStreamStrD = backColorStr + " rg 0 0 " + w + " " + h + " re f";
        apStreamStrD = apStreamStrD + " 0 G 0 0 " + w + " " + h + " re s";
        apStreamStrD = apStreamStrD + " 1.831375 1.815689 1.784317 RG 1 1 " + (w - 2) + " " + (h - 2) + " re s";
        // Here the gray line runs along the left and top edges instead of the bottom and right.
        apStreamStrD = apStreamStrD + " 0.5 G 1 1 m 1 " + (h - 1) + " l " + (w - 1) + " " + (h - 1) + " l S n";
        // Draw clipping area
        apStreamStrD = apStreamStrD + " q 1 1 " + (w - 2) + " " + (h - 2) + " re W n " + daColor;

        apStreamStrD = apStreamStrD + apText;


        OutputStream osD = streamD.createUnfilteredStream();


        osD.write(apStreamStrD.getBytes());


        osD.flush();
        osD.close();


        COSDictionary normalApperanceDic = new COSDictionary();


        // N is shown normally and D while the button is pressed.
        normalApperanceDic.setItem(COSName.getPDFName("N"), stream);
        normalApperanceDic.setItem(COSName.getPDFName("D"), streamD);

        widget.setAppearance(new PDAppearanceDictionary(normalApperanceDic));

        BoundingBox b = new BoundingBox();
        b.setLowerLeftX(x);
        b.setLowerLeftY(page.getMediaBox().getHeight() - y);
        b.setUpperRightX(x + w);
        // Same rectangle rule as addField, with y already moved to the bottom edge.
        b.setUpperRightY(page.getMediaBox().getHeight() - (y - h));

        widget.setRectangle(new PDRectangle(b));


        // Placed under the open record or at the top level, by the same rule as addField.
        if (currentTreeNodes[currentTreeNodesLevelPointer] != null) {
            addChild(currentTreeNodes[currentTreeNodesLevelPointer], btn);
        } else {
            form.getFields().add(btn);
        }


    }

    /**
     * Writes a BS dictionary into the given field dictionary from the border type and width; a
     * null border writes nothing.
     */
    private void setBorderStyle(FormObject obj, COSDictionary field) {


        if (obj.getBorder() == null) return;

        COSDictionary borderStyle = new COSDictionary();

        // Border type
        // 1 - Solid, 2- dashed, 3- dotted, 4 -beveled, 5-inset, 6-solidthick, 7 - solidthin, 8 - solidshadow

        String style = "S";
        // Types map to PDF style names: 2 and 3 to D, 4 to B, 5 to U, 7 to I, and 1, 6, 8 or any
        // other value to S.
        if (obj.getBorder().getType() == 2) style = "D";
        if (obj.getBorder().getType() == 3) {
            style = "D";
            // The dotted type stores a 2-on, 2-off dash array as D on the field dictionary itself,
            // not inside BS.
            COSArray dotsArray = new COSArray();
            dotsArray.add(COSInteger.get(2));
            dotsArray.add(COSInteger.get(2));
            field.setItem(COSName.getPDFName("D"), dotsArray);
        }
        if (obj.getBorder().getType() == 4) style = "B";
        if (obj.getBorder().getType() == 5) style = "U";
        if (obj.getBorder().getType() == 6) style = "S";
        if (obj.getBorder().getType() == 7) style = "I";
        if (obj.getBorder().getType() == 8) style = "S";

        borderStyle.setItem(COSName.getPDFName("S"), COSName.getPDFName(style));

        // Width 1 maps to 2, width 2 to 3, and other values to 1. Type 0 forces 0 whatever the
        // width.
        int width = 1;
        if (obj.getBorder().getWidth() == 1) width = 2;
        if (obj.getBorder().getWidth() == 2) width = 3;
        if (obj.getBorder().getType() == 0) {
            width = 0;
        }


        borderStyle.setItem(COSName.getPDFName("W"), COSInteger.get(width));

        field.setItem(COSName.getPDFName("BS"), borderStyle);


    }

    /**
     * Advance width of s in pixels for the AWT font, measured with the scratch graphics that
     * process sets.
     */
    private int getTextWidth(Font f, String s) {
        graphics.setFont(f);
        return graphics.getFontMetrics().stringWidth(s);
    }

    /**
     * Line height of the font: ascent plus descent plus leading.
     */
    private int getTextHeight(Font f) {
        graphics.setFont(f);
        return graphics.getFontMetrics().getHeight();
    }

    /**
     * Ascent only; addButton uses it to center captions vertically.
     */
    private int getTextAscendent(Font f) {
        graphics.setFont(f);
        return graphics.getFontMetrics().getAscent();
    }

    public void setFlatForm(boolean b) {
        // Read at the start of each process call.
        flatForm = b;

    }

    /**
     * The protection that the PDF gets when it is saved with its form fields.
     */
    public void setProtect(ProtectInfo protect) {
        // Replaces the default instance. A null value makes process fail when it calls isProtect.
        this.protect = protect;
    }
}
