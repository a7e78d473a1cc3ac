/*
 * Runs a multi-page JFace wizard that collects a report definition and, on finish, builds a report
 * model. It then creates a workspace project holding copies of the chosen XML and schema files
 * plus the serialized report, and opens that report in an editor. The first page's input is
 * checked and turned into a schema element tree, and an XSD is generated from the XML when none is
 * given. The later pages loop once per report area: the header first, then at most two detail
 * areas, each pass going from the link page back to the layout page. Values move between pages
 * only through the list of area definitions and its current index, which getNextPage and
 * backPressed both save from the page being left and load into the page being entered.
 */
package com.peltanor.fo2.editors.wizard;

import com.peltanor.fo2.editors.dialog.J4LTreeItem;
import com.peltanor.fo2.editors.dialog.SchemaLoader;
import com.peltanor.fo2.editors.dialog.XPathDialog;
import com.peltanor.fo2.model.AreaModel;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.ColumnMarkerModel;
import com.peltanor.fo2.model.FieldModel;
import com.peltanor.fo2.model.MasterModel;
import com.peltanor.fo2.model.ModelFactory;
import com.peltanor.fo2.model.ReportModel;
import com.peltanor.fo2.model.RowMarkerModel;
import com.peltanor.fo2.util.ResourceUtils;
import com.peltanor.fo2.util.SchemaCreator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import javax.xml.bind.JAXBException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.w3c.dom.Document;

/**
 * Besides the Wizard contract, it receives page callbacks (setFinishStatus, setNextAllowed,
 * backPressed) and casts its container to WizardDialog and J4LWizardDialog, so it must run inside
 * a J4LWizardDialog.
 */
public class Assistant extends Wizard implements INewWizard, IPageStatusChangeListener {
	private IWorkbench fWorkbench;
	
	/**
	 * The step fields are created in addPages and compared by identity in getNextPage, backPressed
	 * and setTitlePage to decide which page is being left or shown.
	 */
	protected Step1XML             step1;
	protected Step1_1HeaderXNode   step1_1;
	protected Step2Layout          step2;
	protected Step3Fields          step3;
	protected Step4Style           step4;
	protected Step5AddDetail       step5;
	protected Step6AddLink         step6;

	protected Shell shell;
	/**
	 * Finish flag returned by canFinish; getNextPage and backPressed clear it on every move, and
	 * only a page calling setFinishStatus sets it again.
	 */
	protected boolean actFinish=false;

	
	/**
	 * Paths typed on the first page, copied when leaving it; an empty xsdFile means the schema at
	 * createdXsdFile is used instead.
	 */
	String xmlFile="";
	String xsdFile="";
	/**
	 * Full path of the XSD generated from the XML file under the workspace root location, set only
	 * when no XSD was given.
	 */
	String createdXsdFile="";
	
	ReportModel report=null;
	MasterModel master=null;
	/**
	 * Element paths read from the schema tree; every new AreaDef starts from this list.
	 */
	ArrayList<String> elements = null;

	/**
	 * One definition per report area: index 0 is the header, 1 and 2 are detail areas; defPos is
	 * the one the layout, field and style pages currently edit.
	 */
	ArrayList<AreaDef> defs = new ArrayList<AreaDef>();
	int defPos=0;
	
	/**
	 * A single modal XPath dialog shared by the root-node, detail and link pages; its tree is
	 * filled once, when leaving the first page.
	 */
	XPathDialog xpathDialog = null;
	
	public Assistant(Shell shell) {
		super();
		setNeedsProgressMonitor(true);
		this.shell=shell;
		report = ModelFactory.getReportModel();
		// Relies on the factory's report having the master as its first child; performFinish also
		// reuses the master's first child as the first detail area.
		master=(MasterModel)report.getChildren().get(0);
		
		xpathDialog = new XPathDialog(shell, SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);
		// Limits the shared dialog to XPath input only.
		xpathDialog.allowXpathOnly();

		
	}
	
	public String getWindowTitle() {
		return "Report creation assitant";
	}

	/**
	 * Every page gets this wizard through setList so it can report status changes back; the order
	 * of addPage calls is the default order super.getNextPage and super.getPreviousPage follow.
	 */
	public void addPages() {
		step1=new Step1XML("Start");
		step1.setList(this);
		
		step1_1=new Step1_1HeaderXNode("RootNode");
		step1_1.setList(this);
		step1_1.setXpathDialog(xpathDialog);
		
		step2=new Step2Layout("Layout");
		step2.setList(this);
		
		step3=new Step3Fields("Fields");
		step3.setList(this);
		step4=new Step4Style("Style");
		step4.setList(this);
		step5=new Step5AddDetail("Add detail");
		step5.setList(this);
		step5.setXpathDialog(xpathDialog);

		step6=new Step6AddLink("Keys");
		step6.setList(this);
		step6.setXpathDialog(xpathDialog);

		addPage(step1);
		addPage(step1_1);
		addPage(step2);
		addPage(step3);
		addPage(step4);
		addPage(step5);
		addPage(step6);
		
	}
	/**
	 * Finish is enabled only after a page has reported it through setFinishStatus.
	 */
	public boolean canFinish(){
		return actFinish;
	}

    /**
     * Builds the model from defs, then the project; CoreException and JAXBException show a dialog
     * but still return true, closing the wizard, while any other exception returns false and keeps
     * it open.
     */
    public boolean performFinish() {
    	
		// With only the header definition, the first child the factory put under the master is removed,
		// so the report keeps only the header.
		if(defs.size()==1)master.removeObject((BaseModel)master.getChildren().get(0));
		
		// For the header definition (i == 0) the fields go into the master's header area.
		AreaModel area=master.getHeaderArea(); 
		for(int i=0;i<defs.size();i++) {
			AreaDef def = defs.get(i);
			
			// Set node to header
			if(i==0) master.getHeaderArea().setXmlNode(def.nodeXpath);
			
			// The first detail area reuses the master's existing first child instead of creating
			// one, and links to the header.
			if(i==1) {
				// First detail area
				area=(AreaModel)master.getChildren().get(0);
				area.setXmlNode(def.nodeXpath);

				createLink(i,def, master.getHeaderArea(), area);
				
			} else if(i==2) {
				// Second detail area
				AreaModel child=ModelFactory.getAreaModel(master);
				// The third definition becomes a new area; AREA_BELOW nests it inside the first
				// detail area and links to it, otherwise it sits under the master and links to the
				// header.
				child.setMaster(master);
				child.setXmlNode(def.nodeXpath);
				AreaModel parent=null;
				// Add to the appropiate area
				if(def.areaPos==IWConstants.AREA_BELOW) {
				   parent=area;
				   area.addObject(child);
				} else {
				   parent=master.getHeaderArea();
				   master.addObject(child);
				}
				area=child;

				createLink(i,def, parent, area);
			}
			layoutFields( def, area) ;
		
		}

		// The report name typed on the first page doubles as the project name and the report file
		// name; getNextPage already rejected names of existing projects, ignoring case.
		String projectName=step1.txtName.getText();
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
	
	
		ByteArrayOutputStream out=new ByteArrayOutputStream();
		
		try{
		
			// Create project
			project.create(null);
			// The project must exist and be open before folders and files can be created in it.
			project.open(null);

			// Test data goes into the test folder and the schema into the schemas folder; only
			// file names are recorded in the report, not full paths.
			IFolder testFolder=project.getFolder(ResourceUtils.TEST_FOLDER);
			testFolder.create(false, true,null);
			IFolder schemaFolder=project.getFolder(ResourceUtils.SCHEMAS_FOLDER);
			schemaFolder.create(false, true,null);

			// Add xml file
			byte[] fileData = ResourceUtils.readFile(xmlFile);
			IFile file=testFolder.getFile(new File(xmlFile).getName());
			ResourceUtils.createFile(testFolder, new File(xmlFile).getName(), fileData);
			report.setTestFileName(file.getName());
			
			// Add xsd file
			String xsdPath=xsdFile;
			// Falls back to the generated schema when the user gave none, matching the choice made
			// in getNextPage.
			if(xsdPath.equalsIgnoreCase("")) xsdPath=createdXsdFile;
			fileData = ResourceUtils.readFile(xsdPath);
			file=testFolder.getFile(new File(xsdPath).getName());
			ResourceUtils.createFile(schemaFolder, new File(xsdPath).getName(), fileData);
			report.setSchemaFileName(file.getName());
			
			// Serialized into memory first so the report file can be created in one step from a
			// byte stream.
			ModelFactory.serializeModel(report,out);

			//Create new report file
			IFile newReportFile=project.getFile(projectName+"."+ResourceUtils.REPORT_EXTENSION);
			newReportFile.create(new ByteArrayInputStream(out.toByteArray()),true,new NullProgressMonitor());

			//Open report file
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			// The editor opens only when the workbench window has an active page.
			if (newReportFile != null && page != null) {
				IDE.openEditor(page,newReportFile, true);
			}
		}catch(CoreException ce) {
			// Errors are printed and shown in the wizard's shell with the "Save" title.
			ce.printStackTrace();
			MessageDialog.openError(this.shell, "Save",ce.getMessage());
		}
		catch(JAXBException be) {
			be.printStackTrace();
			MessageDialog.openError(this.shell, "Save",be.getMessage());
		} catch (Exception e) {
			// Any other failure is reported against the workbench window's shell and keeps the
			// wizard open.
			e.printStackTrace();
			MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),"Error", "Error creating project: "+e.getMessage());
			return false;
		}
		
		return true;
	}
    
    /**
     * Turns an area definition's two link paths into an XSL variable in the parent's pre-area code
     * and a predicate on the child's node. Example: parent "/orders/order", child
     * "/orders/order/line", link1 "/orders/order/id", link2 "/orders/order/line/orderId", index 1
     * give the variable var1 selecting "id" and the node "/orders/order/line[orderId=$var1]".
     */
    private void createLink(int index, AreaDef def, AreaModel parent, AreaModel area) {
    	// With either link path empty no link is made and both areas keep their nodes.
    	if(def.link1.length()==0||def.link2.length()==0) return;
    	
		// The area's index keeps variable names distinct between the first and second detail
		// areas.
		String varName="var"+index;
		String tmpLink1=def.link1;
		// Ignore the common node xpath  between the parent area and link definition for link 1
		// (without the parent's own link condition, if it has one)
		int j=findFirstDifference(parent.getXmlNode().replaceAll("\\[[^\\]]*\\]", ""), tmpLink1);
		// Only a prefix actually shared with the parent is cut, so link1 becomes relative to the
		// parent node.
		if(j>0)tmpLink1=tmpLink1.substring(j);

		// Create code for varibale declaration
		String varCode="<xsl:variable name=\""+varName+"\" select=\""+tmpLink1+"\"/>"+"\n";
		
		String tmpLink2=def.link2;
		// Ignore the common node xpath  between the parent area and link definition for link 2
		j=findFirstDifference(area.getXmlNode(), tmpLink2);
		// Same cut against the child's own node, which has no predicate yet because it was set
		// just before this call.
		if(j>0)tmpLink2=tmpLink2.substring(j);

		// Create xpath for node with reference to variable 
		String nodeCode=area.getXmlNode()+"["+tmpLink2+"="+"$"+varName+"]";
		
		// Appended rather than replaced, so a header that is parent to both detail areas declares
		// both variables.
		parent.setPreAreaCode(parent.getPreAreaCode()+varCode);
		area.setXmlNode(nodeCode);
    }
    
    /**
     * Splits a path on '/', marking each separator on the segment before it and then removing that
     * mark. Segments match a plain split, except that "/" yields [""] instead of an empty array,
     * and a segment that already ended in '@' keeps it. "/orders/order" gives ["", "orders",
     * "order"].
     */
    private String[] split(String s){
    	s=s.replaceAll("/","@/");
    	String[] a=s.split("/");
		for(int i=0;i<a.length;i++) {
			if(a[i].endsWith("@")) a[i]=a[i].substring(0, a[i].length()-1);
		}
		return a;
    }
    
    /**
     * Returns the character offset just past the path segments the two strings share, compared
     * case-insensitively, each matched segment counting its length plus one separator. For
     * "/orders/order" against "/orders/order/id" the segments "", "orders" and "order" add 1, 7
     * and 6, giving 14, so the remainder is "id".
     */
    private int findFirstDifference(String s1,String s2) {
    	String[] a1=split(s1);
    	String[] a2=split(s2);
    	int pos=0;
    	// An empty segment counts as shared only when the other side is empty too; any other
    	// mismatch stops the scan. When the first path runs out, the offset reached so far is
    	// returned.
    	for(int i=0;i<a1.length&&i<a2.length;i++)
    		if(!a1[i].equalsIgnoreCase(a2[i])||a1[i].equalsIgnoreCase("")) 
    			if(a1[i].equalsIgnoreCase(a2[i])&&a1[i].equalsIgnoreCase(""))
    				pos=pos+a1[i].length()+1;
    			else
    				return pos;
    		else
    			pos=pos+a1[i].length()+1;
		return pos;
    }
    
    private String getFieldName(String s){
    	int p1=s.lastIndexOf("/");
    	int p2=s.lastIndexOf("@");
    	if(p1==-1&&p2==-1) return s;
    	if(p1>=0&&p2==-1) return s.substring(p1+1);
    	if(p2>=0&&p1==-1) return s.substring(p2+1);
    	if(p1>p2) return s.substring(p1+1);
    	return s.substring(p2+1);
    }
    /**
     * Places a label and a value field for each selected element into the area. The columns layout
     * puts labels in the area's header band and values in one row below. The grid layout fills
     * rows of label/value cells inside the area itself.
     */
    private void layoutFields(AreaDef def, AreaModel area) {
		// Fields layout
		int cols=2;
		// In the columns layout each element gets one column; in the grid layouts each element
		// takes two cells, so 4 columns hold two label/value pairs per row.
		if(def.selectedLayout==IWConstants.LAYOUT_COLS) {
			// Columns layout, one pair in each column
			cols=def.elementsSelected.size();
		} else {
			// Grid layout 
			cols=2;
			if(def.selectedLayout==IWConstants.LAYOUT_COLS4) cols=4;
			if(def.selectedLayout==IWConstants.LAYOUT_COLS6)  cols=6;
		}
		// Printable width shared equally; for example a printable width of 6 with 3 columns gives
		// colWidth 2.
		double colWidth=(this.report.getWidth()-report.getMarginLeft()-report.getMarginRight())/cols;

		
		if(def.selectedLayout==IWConstants.LAYOUT_COLS) {
			// Setup header, base area is auto generated or detail area
			AreaModel header=area.getHeaderArea();
			header.setHeight(1);
			header.setBackColor(def.lblBackground);
			// Comparing against the white constant by reference: only a non-white background makes
			// the header opaque.
			if(def.lblBackground!=ColorConstants.white) header.setBackOpaque(true);

			// If no markers then base rows are fixed according to rows.
			// Markers have another logic
			if(!def.addMarkers) {
				// Without markers, the fields in the area and its header are fixed.
				area.setFixedFields(true);
				header.setFixedFields(true);
			}
			area.setHeight(1);
			double x=0;
			// With colWidth 2 the columns start at x 0, 2 and 4, each 1.8 wide, leaving a 0.2 gap.
			for(int i=0;i<def.elementsSelected.size();i++) {
				String element=def.elementsSelected.get(i);
				FieldModel lbl=new FieldModel();
				lbl.setFont(def.lblFont);
				lbl.setFontColor(def.lblFontColor);
				lbl.setConstant(true);

				lbl.setName("lbl"+getFieldName(element));
				lbl.setValue( getFieldName(element));
				lbl.setLocationX(x);
				lbl.setWidth(colWidth-0.2);
				header.addObject(lbl);

				FieldModel f=new FieldModel();
				f.setName("fld"+getFieldName(element));
				f.setFont(def.font);
				f.setFontColor(def.fontColor);
				f.setBackColor(def.background);
				if(def.background!=ColorConstants.white) f.setBackOpaque(true);
				f.setLocationX(x);
				f.setWidth(colWidth-0.2);
				f.setXpath(element);
				area.addObject(f);
				
				// Add marker
				if(def.addMarkers&&i>=0&&i<def.elementsSelected.size()-1) {
					// Column marker in base area
					ColumnMarkerModel m=new ColumnMarkerModel();
					// Markers go only between columns, in the middle of the 0.2 gap (1.9 and 3.9
					// in the example), so n columns get n-1 markers in each band.
					m.setLocationX(x+colWidth-0.1);
					m.setLocationY(0);
					area.addObject(m);
					// Column marker in header area
					ColumnMarkerModel mh=new ColumnMarkerModel();
					// Links the detail area's marker to its twin in the header band through the
					// header marker's id.
					m.setHeaderAreaMarkerId(mh.getId());
					mh.setLocationX(x+colWidth-0.1);
					mh.setLocationY(0);
					header.addObject(mh);
				}
				
				// Each column advances by one full column width.
				x+=colWidth;
				
			}
			return;
		}
		
		// Grid layout: count counts cells in the current row, and rows are 0.75 high.
		double x=0;
		double y=0;
		int count=0;
		// If no markers then base rows are fixed according to rows.
		// Markers have another logic
		if(!def.addMarkers) {
			area.setFixedFields(true);
		}
		// Hide the header area in grid layout
		if(area.getHeaderArea()!=null) area.getHeaderArea().setVisible(false);
		
		// With 2 columns and 3 elements, each element fills a row, so y ends at 1.5 and the area
		// height at 2.25.
		for(int i=0;i<def.elementsSelected.size();i++) {
			String element=def.elementsSelected.get(i);
			FieldModel lbl=new FieldModel();
			lbl.setConstant(true);

			lbl.setName("lbl"+getFieldName(element));
			lbl.setValue(getFieldName(element));
			// Setup label style
			lbl.setFont(def.lblFont);
			lbl.setFontColor(def.lblFontColor);
			// In the grid layout the label background is set on each label, since there is no
			// visible header band to carry it.
			lbl.setBackColor(def.lblBackground);
			if(def.lblBackground!=ColorConstants.white) lbl.setBackOpaque(true);

			lbl.setLocationX(x);
			lbl.setLocationY(y);
			lbl.setWidth(colWidth-0.2);
			area.addObject(lbl);

			// Add marker
			if(def.addMarkers&&y==0&&i>=0&&count<cols-1) {
				// Column markers are added only in the first row and only while count < cols-1, so
				// a full first row of cols cells gets cols-1 markers, one between each pair of
				// cells.
				ColumnMarkerModel m=new ColumnMarkerModel();
				m.setLocationX(x+colWidth-0.1);
				m.setLocationY(0);
				area.addObject(m);
			}
			count++;

			// The value field sits in the cell right after its label.
			x+=colWidth;

			FieldModel f=new FieldModel();
			f.setName("fld"+getFieldName(element));
			f.setFont(def.font);
			f.setFontColor(def.fontColor);
			f.setBackColor(def.background);
			if(def.background!=ColorConstants.white) f.setBackOpaque(true);
			f.setLocationX(x);
			f.setLocationY(y);
			f.setXpath(element);
			f.setWidth(colWidth-0.2);

			area.addObject(f);
			
			// Add marker
			if(def.addMarkers&&y==0&&i>=0&&count<cols-1) {
				ColumnMarkerModel m=new ColumnMarkerModel();
				m.setLocationX(x+colWidth-0.1);
				m.setLocationY(0);
				area.addObject(m);
			}

			//column control
			count++;

			x+=colWidth;
			// A row wraps once cols cells are used, but not after the last element, so no empty
			// row is left at the bottom.
			if(count>=cols&&i<def.elementsSelected.size()-1) {
				x=0;
				y+=0.75;
				count=0;
				// Add marker
				if(def.addMarkers&&i<def.elementsSelected.size()-1) {
					RowMarkerModel m=new RowMarkerModel();
					m.setLocationX(0);
					// Row marker just above the new row's top edge.
					m.setLocationY(y-0.1);
					area.addObject(m);
				}
			}
		}
		// Height covers every row used: the last row's top plus one row height.
		area.setHeight(y+0.75);
		
	}
	
    
	/**
	 * Only stores the workbench; the report data comes from the pages.
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		fWorkbench=workbench;
	}

	/**
	 * Called when leaving currentPage. Each branch saves that page's values into defs[defPos] and
	 * loads the next page's values. Returning currentPage keeps the user on the page after an
	 * error or a duplicate name.
	 */
	public IWizardPage getNextPage(IWizardPage currentPage) {
		// Finish is disabled on every forward move until the next page enables it again.
		actFinish=false;
		if (currentPage.equals(step1)) {
			try{
				// Project names are compared ignoring case, matching the project that
				// performFinish will create.
				IProject[] projects=ResourcesPlugin.getWorkspace().getRoot().getProjects();
				for(int i=0;i<projects.length;i++)
					if(projects[i].getName().equalsIgnoreCase(step1.txtName.getText())){
						MessageDialog.openError(shell, "Duplicate report","Report "+step1.txtName.getText()+" already exists");
						return this.step1;
					}
				// Values are copied into the report and fields only after the duplicate check
				// passes.
				report.setName(step1.txtName.getText());
				report.setSchemaRootNode(step1.xmlRoot);
				xmlFile=step1.txtXML.getText();
				xsdFile=step1.txtXSD.getText();
				
				// With no XSD given, a schema is generated from the XML file and written next to
				// the workspace root.
				if(this.xsdFile.length()==0) {
					SchemaCreator creator=new SchemaCreator();
					FileInputStream xmlIn=new FileInputStream(this.xmlFile);
					Document doc;
					try {
						doc = creator.createSchema(xmlIn);
					} finally {
						xmlIn.close();
					}
					// The output directory is the workspace root's file-system location, not a
					// project folder.
					String dir=ResourcesPlugin.getWorkspace().getRoot().getLocation().toString()+File.separator;
					DOMSource source = new DOMSource(doc);
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					TransformerFactory transformerFactory = TransformerFactory.newInstance();
					Transformer trans = transformerFactory.newTransformer();
					trans.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
					trans.transform(source, new StreamResult(os));
					byte[] fileData =  os.toByteArray();
					createdXsdFile=new File(xmlFile).getName();
					// The extension is stripped only when a dot appears after the first character:
					// "orders.xml" gives "orders.xsd" and ".data" gives ".data.xsd".
					if(createdXsdFile.lastIndexOf(".")>0) createdXsdFile=createdXsdFile.substring(0,createdXsdFile.lastIndexOf("."));
					createdXsdFile=dir+createdXsdFile+".xsd";
					FileOutputStream out=new FileOutputStream(new File(createdXsdFile));
					out.write(fileData);
					out.close();
					
				}
				
				// Create an empty tree
				J4LTreeItem treeroot = new J4LTreeItem(null);
		        // An invisible top item holds root, which the loader fills with the tree under the
		        // schema root node named on the first page.
		        J4LTreeItem root = new J4LTreeItem(treeroot);
				
		        // Load the xml tree from the xsd file
		        SchemaLoader loader = new SchemaLoader(null);
				
				// Same choice of schema as in performFinish.
				String xsdPath=xsdFile;
				if(xsdPath.equalsIgnoreCase("")) xsdPath=createdXsdFile;

				
				FileInputStream schemaIn=new FileInputStream(xsdPath);
				try {
					loader.loadFile(schemaIn, root , report.getSchemaRootNode());
				} finally {
					schemaIn.close();
				}
				
				// Check that the root node in the xml file is the same than the one in the xsd file
		        if (root.getUserData()==null) {
		            // When the loader leaves no user data on root, the named root element is taken
		            // as missing from the schema, and the catch below keeps the wizard on the
		            // first page.
		            throw new Exception("Root element '"+step1.xmlRoot+"' in the XML file not found in the XSD file");
		        }
		        
		        // Initialize arrays
				elements = root.createElementList();
				// Re-entering from the first page discards all area definitions and starts again
				// with only the header's.
				defs.clear();
				defs.add(new AreaDef(elements));
				defPos=0;

				// Set the xml tree in the xpath dialog
				xpathDialog.setDonotloadtree(true);
				// The dialog is told not to load its own tree and is given this one.
				xpathDialog.setTree(treeroot,root);
				
				
				// initialize values in the next page
				String xnode=defs.get(defPos).nodeXpath;
				// A new definition's empty node is shown as the document root "/".
				if(xnode.length()==0) xnode="/";
				step1_1.setXPath(xnode);
				step1_1.setRootNode(step1.xmlRoot);
			} catch (Exception e) {
				MessageDialog.openError(shell, "Error","Error occured "+e.getMessage());
				return currentPage;
			}
		}
		
		
		if (currentPage.equals(step1_1)) {
			// The root-node page only edits the header's node, since getNextPage reaches it from
			// the first page, when defPos is 0.
			defs.get(defPos).nodeXpath =step1_1.getXPath();
			step2.setLayout(defs.get(defPos).selectedLayout);
			step2.setDetailMode(defPos>0);
			step2.addMarkers(defs.get(defPos).addMarkers);
			step2.setStep(defPos);
		}
		
		// Saves layout and markers, then fills the field page with this area's available and
		// selected elements.
		if (currentPage.equals(step2)) {
			defs.get(defPos).selectedLayout = step2.getLayout();
			defs.get(defPos).addMarkers = step2.isAddMarkers();
			step3.setFields(defs.get(defPos).elementsAvalList);
			step3.setSelectedFields(defs.get(defPos).elementsSelected);
		}
		
		if (currentPage.equals(step3)) {
			defs.get(defPos).elementsAvalList = step3.getFields();
			defs.get(defPos).elementsSelected = step3.getSelectedFields();
			step4.setLabelBackground(defs.get(defPos).lblBackground);
			step4.setLabelFont(defs.get(defPos).lblFont);
			step4.setLabelColor(defs.get(defPos).lblFontColor);
			step4.setValueColor(defs.get(defPos).fontColor);
			step4.setValueFont(defs.get(defPos).font);
			step4.setValueBackground(defs.get(defPos).background);
			// The third area (defPos 2) is the last one allowed, so its style page offers Finish
			// instead of Next.
			if(defPos==2) {
				step4.setFinishButton(true);
				step4.setNextAllowed(false);
			} else {
				step4.setFinishButton(false);
				step4.setNextAllowed(true);
			}
		}
		
		if (currentPage.equals(step4)) {
			defs.get(defPos).lblBackground = step4.getLabelBackground();
			defs.get(defPos).lblFont = step4.getLabelFont();
			defs.get(defPos).lblFontColor = step4.getLabelColor();
			defs.get(defPos).fontColor = step4.getValueColor();
			defs.get(defPos).font = step4.getValueFont();
			defs.get(defPos).background = step4.getValueBackground();
			step5.setRootNode(step1.xmlRoot);
			// When a following definition already exists (the user went back), the detail page
			// shows its node and position; otherwise it starts with no new area.
			if(defs.size()>defPos+1) {
				step5.setXPath(defs.get(defPos+1).nodeXpath);
				step5.setAreaPos(defs.get(defPos+1).areaPos);
			} else {
				step5.setXPath("");
				step5.setAreaPos(IWConstants.AREA_NO);
			}
			// Next is allowed only once a position for a new area is chosen; without one, the page
			// offers Finish.
			step5.setNextAllowed (step5.getAreaPos()!=IWConstants.AREA_NO);
			step5.setFinishButton (step5.getAreaPos()==IWConstants.AREA_NO);
			// Tells the detail page whether the current area is the header.
			step5.setBelowheader(defPos==0);
		}

		if (currentPage.equals(step5)) {
			step6.setRootNode(step1.xmlRoot);
			// Create area definition or update existing one
			if (step5.getAreaPos()!=IWConstants.AREA_NO) {
				// A definition is created only when the current one is the last, so going forward
				// again reuses earlier entries.
				if(defs.size()==defPos+1) {
					// If last one, create blank definition and advance definition pointer
					AreaDef areaDef = new AreaDef(elements);
					areaDef.areaName="Detail area "+(defPos+1);
					defs.add(areaDef);
				}
				// Advance pointer
				defPos++;
				((WizardDialog) getContainer()).setTitle(defs.get(defPos).areaName);
			}
			
			// With no new area chosen, defPos is not advanced and these values are written into
			// the current definition.
			defs.get(defPos).nodeXpath =step5.getXPath();
			defs.get(defPos).areaPos = step5.getAreaPos();
			
			// Restore values for link (exists if the user is back to screen)
			step6.setLink1(defs.get(defPos).link1);
			step6.setLink2(defs.get(defPos).link2);
			step6.setLinkType(defs.get(defPos).linkType);
		}
		// The link page is last in page order, so the loop back to the layout page for the area
		// just added is returned explicitly.
		if (currentPage.equals(step6)) {
			defs.get(defPos).link1 = step6.getLink1();
			defs.get(defPos).link2 = step6.getLink2();
			defs.get(defPos).linkType = step6.getLinkType();
			
			// Prepares the layout page for the new area at defPos.
			step2.setLayout(defs.get(defPos).selectedLayout);
			step2.setDetailMode(defPos>0);
			step2.addMarkers(defs.get(defPos).addMarkers);
			step2.setStep(defPos);
			
			this.setTitlePage(step2);
			return step2;
		}
			

		// Other pages use the default order, and the new page's title is set before it is shown.
		IWizardPage next= super.getNextPage(currentPage);
		setTitlePage(next);
		return next;
	}
	
	/**
	 * Writes a "Step n - title" heading. Each later area adds 5 to the number of the layout,
	 * fields, style and detail pages. The link page subtracts one pass because defPos has already
	 * moved to the new area. This gives 3-7 for the header, 8-12 for the first detail area, and 13
	 * onward for the second.
	 */
	public void setTitlePage(IWizardPage p) {
		String title="";
		String area="Header";
		int substep=0;
		int base=5;
		
		if(defPos>0) {
			area="detail area "+defPos;
		}
		
		
		if (p.equals(step1)) {
			title="Enter start data";
			substep=1;
		} else if (p.equals(step1_1)) {
			title="Select report's root node";
			substep=2;
		} else if (p.equals(step2)) {
			title="Layout of "+area;
			substep=3;
			if(defPos>0)
				substep=substep+(base*defPos);
		} else if (p.equals(step3)) {
			title="Add fields to "+ area;
			substep=4;
			if(defPos>0)
				substep=substep+(base*defPos);
		} else if (p.equals(step4)) {
			title="Style of fields for "+area;
			substep=5;
			if(defPos>0)
				substep=substep+(base*defPos);
		} else if (p.equals(step5)) {
			title="Add new area after "+area;
			substep=6;
			if(defPos>0)
				substep=substep+(base*defPos);
		} else if (p.equals(step6)) {
			title="Add link "+area;
			substep=7;
			if(defPos>0)
				substep=substep+(base*(defPos-1));
		}
		
		((J4LWizardDialog) getContainer()).setLocalTitle("Step "+substep+" - "+title);
	}
	
	public IWizardPage getPreviousPage(IWizardPage currentPage) {
		
		// Going back from a detail area's layout page leads to the link page that opened it, not
		// to the root-node page.
		if(currentPage.equals(step2)&&defPos>0) {
			return this.step6;
		}
		return super.getPreviousPage(currentPage);
	}

	
	/**
	 * Called when Back is pressed on currentPage; mirrors getNextPage by saving that page's values
	 * into defs[defPos] and loading the previous page's values.
	 */
	public void backPressed(IWizardPage currentPage) {
		actFinish=false;

		// Leaving the root-node page refills the first page from the values it saved earlier.
		if(currentPage.equals(step1_1)) {
			step1.txtName.setText(this.report.getName());
			step1.txtXML.setText(xmlFile);
			step1.txtXSD.setText(xsdFile);
		}
		
		if (currentPage.equals(step2)) {
			defs.get(defPos).selectedLayout = step2.getLayout();
			defs.get(defPos).addMarkers = step2.isAddMarkers();
			// The previous page of the layout page is the root-node page for the header and the
			// link page for a detail area, as in getPreviousPage.
			if(defPos==0) {
				step1_1.setXPath(defs.get(defPos).nodeXpath);
			} else {
				step6.setLink1(defs.get(defPos).link1);
				step6.setLink2(defs.get(defPos).link2);
				step6.setLinkType(defs.get(defPos).linkType);
			}
		}

		if (currentPage.equals(step3)) {
			defs.get(defPos).elementsAvalList = step3.getFields();
			defs.get(defPos).elementsSelected = step3.getSelectedFields();
			step2.setLayout(defs.get(defPos).selectedLayout);
			step2.setDetailMode(defPos>0);
			step2.addMarkers(defs.get(defPos).addMarkers);
			step2.setStep(defPos);
		}

		if (currentPage.equals(step4)) {
			defs.get(defPos).lblBackground = step4.getLabelBackground();
			defs.get(defPos).lblFont = step4.getLabelFont();
			defs.get(defPos).lblFontColor = step4.getLabelColor();
			defs.get(defPos).fontColor = step4.getValueColor();
			defs.get(defPos).font = step4.getValueFont();
			defs.get(defPos).background = step4.getValueBackground();
			step3.setFields(defs.get(defPos).elementsAvalList);
			step3.setSelectedFields(defs.get(defPos).elementsSelected);
		}

		if (currentPage.equals(step5)) {
			step4.setLabelBackground(defs.get(defPos).lblBackground);
			step4.setLabelFont(defs.get(defPos).lblFont);
			step4.setLabelColor(defs.get(defPos).lblFontColor);
			step4.setValueColor(defs.get(defPos).fontColor);
			step4.setValueFont(defs.get(defPos).font);
			step4.setValueBackground(defs.get(defPos).background);
			// Same Finish/Next rule for the style page as in getNextPage.
			if(defPos==2) {
				step4.setFinishButton(true);
				step4.setNextAllowed(false);
			} else {
				step4.setFinishButton(false);
				step4.setNextAllowed(true);
			}
		}
		if (currentPage.equals(step6)) {
			defs.get(defPos).link1 = step6.getLink1();
			defs.get(defPos).link2 = step6.getLink2();
			defs.get(defPos).linkType = step6.getLinkType();
			// The detail page that created this area is refilled from this area's definition
			// before defPos steps back to the area it was added after.
			step5.setXPath(defs.get(defPos).nodeXpath);
			step5.setAreaPos(defs.get(defPos).areaPos);
			step5.setNextAllowed  (step5.getAreaPos()!=IWConstants.AREA_NO);
			step5.setFinishButton (step5.getAreaPos()==IWConstants.AREA_NO);
			// Undoes the advance made when leaving the detail page, so defPos again points at the
			// area the detail page belongs to.
			defPos--;
			((WizardDialog) getContainer()).setTitle(defs.get(defPos).areaName);
			
			step5.setBelowheader(defPos==0);
		}

		// The title is computed after any change to defPos, for the page the user returns to.
		IWizardPage prev= currentPage.getPreviousPage();
		
		setTitlePage(prev);

	}

	public Shell getShell() {
		return shell;
	}

	public void setShell(Shell shell) {
		this.shell = shell;
	}

	/**
	 * Called by pages to turn Finish on or off; canFinish reads the flag when the buttons are
	 * refreshed.
	 */
	public void setFinishStatus(Boolean b) {
		actFinish=b;
		((WizardDialog) getContainer()).updateButtons();
		
	}

	/**
	 * Only refreshes the buttons; the flag passed in is not stored here.
	 */
	@Override
	public void setNextAllowed(boolean nextAllowed) {
		((WizardDialog) getContainer()).updateButtons();
	}

}
