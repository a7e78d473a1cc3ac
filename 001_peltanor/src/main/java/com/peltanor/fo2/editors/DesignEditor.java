/*
 * Edits a report model graphically: setInput reads the edited workspace file into a ReportModel,
 * links every master, area and object back to its parent, and publishes the report as a session
 * property of the file's project. The GEF base class then configures and fills the viewer with
 * zoom, grid, palette drag-and-drop, key bindings and a context menu. Edits reach the model as
 * commands on the shared command stack, and changes made outside it are flagged through setDirty.
 * A tree outline page mirrors the report, and selecting a node there records the last selected
 * model and part, tells the registered listener and may switch the report's current master. doSave
 * serializes the whole report back into the file, and doSaveAs first retargets the editor to a new
 * file.
 */
package com.peltanor.fo2.editors;

import com.peltanor.fo2.actions.Constants;
import com.peltanor.fo2.actions.ToogleGridAction;
import com.peltanor.fo2.editors.actions.AlignBottomAction;
import com.peltanor.fo2.editors.actions.AlignLeftAction;
import com.peltanor.fo2.editors.actions.AlignTopAction;
import com.peltanor.fo2.editors.actions.AreaDownAction;
import com.peltanor.fo2.editors.actions.AreaUpAction;
import com.peltanor.fo2.editors.actions.DelLastMasterAction;
import com.peltanor.fo2.editors.actions.NewMasterAction;
import com.peltanor.fo2.editors.actions.ResizeNarrowestAction;
import com.peltanor.fo2.editors.actions.ResizeShortestAction;
import com.peltanor.fo2.editors.actions.ResizeTallestAction;
import com.peltanor.fo2.editors.actions.ResizeWidestAction;
import com.peltanor.fo2.editors.actions.SendToBackAction;
import com.peltanor.fo2.editors.actions.SendToFrontAction;
import com.peltanor.fo2.editors.dialog.XPathDialog;
import com.peltanor.fo2.editors.part.AreaObjectEditPart;
import com.peltanor.fo2.editors.part.DefaultEditPartFactory;
import com.peltanor.fo2.editors.part.MasterObjectEditPart;
import com.peltanor.fo2.editors.part.ObjectEditPart;
import com.peltanor.fo2.editors.part.ReportObjectEditPart;
import com.peltanor.fo2.editors.part.RulerObjectEditPart;
import com.peltanor.fo2.editors.tree.MasterTreeEditPartFactory;
import com.peltanor.fo2.editors.tree.TreeRootModel;
import com.peltanor.fo2.model.AreaModel;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.MasterModel;
import com.peltanor.fo2.model.ModelFactory;
import com.peltanor.fo2.model.ReportModel;
import com.peltanor.fo2.model.RulerModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.KeyHandler;
import org.eclipse.gef.KeyStroke;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.dnd.TemplateTransferDragSourceListener;
import org.eclipse.gef.dnd.TemplateTransferDropTargetListener;
import org.eclipse.gef.editparts.AbstractEditPart;
import org.eclipse.gef.editparts.AbstractTreeEditPart;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.gef.requests.SimpleFactory;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.gef.ui.actions.ZoomInAction;
import org.eclipse.gef.ui.actions.ZoomOutAction;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.gef.ui.palette.PaletteViewerProvider;
import org.eclipse.gef.ui.parts.ContentOutlinePage;
import org.eclipse.gef.ui.parts.GraphicalEditorWithFlyoutPalette;
import org.eclipse.gef.ui.parts.GraphicalViewerKeyHandler;
import org.eclipse.gef.ui.parts.TreeViewer;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.TransferDropTargetListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.dialogs.SaveAsDialog;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.part.IPageSite;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

/**
 * GEF calls setInput during init, before the viewer is configured and filled, so report is already
 * loaded, or still null after a failed load, when initializeGraphicalViewer runs.
 */
public class DesignEditor extends GraphicalEditorWithFlyoutPalette 
{
	/**
	 * The edited model, shared by the graphical viewer and the outline tree; it is null only
	 * between construction and a successful load or the default-model fallback.
	 */
	private ReportModel report;
	
	// shared instance of the palette root
	private static PaletteRoot PALETTE_MODEL;

	/**
	 * Records changes that did not go through the command stack; setDirty sets it, a successful
	 * doSave clears it, and isDirty ORs it with the command stack's own state.
	 */
	boolean j4lIsDirty=false;
	
	/**
	 * Built once in the constructor, parented on the active window's shell, and handed out through
	 * getXpathDialog.
	 */
	XPathDialog xpathDialog=null;
	
	private IWorkbenchWindow win;
	
	/**
	 * Parent of every error and save dialog this editor opens.
	 */
	private Shell shell;
	
	/**
	 * Built lazily by getCommonKeyHandler and then reused for every later call.
	 */
	private KeyHandler sharedKeyHandler;
	
	/** 
	 * Hold the Last selected part in the main window
	 */
	private AbstractEditPart lastSelectedPart;
	
	/**
	 * Hold the Last selected model object in the main window
	 */
	private BaseModel lastSelectedModel;
	
	/**
	 * Called without a null check on every outline selection that records a model, so it must be
	 * set before the outline is used.
	 */
	private IModelSelectionListener listener;
	
	/**
	 * Needs an active workbench window at construction time, because both the shell and the XPath
	 * dialog come from it.
	 */
	public DesignEditor() 
	{
		setEditDomain(new DefaultEditDomain(this));
		
		// Create the xpathDialog
		IWorkbench wb = PlatformUI.getWorkbench();
		win = wb.getActiveWorkbenchWindow();
		shell = win.getShell();

		// The dialog blocks input to the whole application while open, has a title bar with close
		// trim, and can be resized.
		xpathDialog = new XPathDialog(shell,SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM | SWT.RESIZE);
		isDirty();

		
	}
	
	
	public void setListener(IModelSelectionListener modelListener) {
		listener=modelListener;
	}


	/**
	 * Widens the inherited protected accessor to public so code outside the editor can run
	 * commands on the same stack.
	 */
	public CommandStack getCommandStack() {
		return super.getCommandStack();
	}
	
	/**
	 * Notifies the workbench so the dirty marker and the save actions refresh straight away.
	 */
	public void setDirty() {
		j4lIsDirty=true;
		firePropertyChange(IEditorPart.PROP_DIRTY);
	}
	
	/**
	 * Example: with the flag false and the command stack at its save location this returns false;
	 * one executed command, or a setDirty call, makes it true.
	 */
	public boolean isDirty(){
		boolean dirty=j4lIsDirty;
		if (!dirty)
			dirty = super.isDirty();

		return dirty;
		
	}

	/**
	 * Besides the standard set-up, activates the design context for this editor's site.
	 */
	public void init(IEditorSite site, IEditorInput input)
			throws PartInitException {
		super.init(site, input);
		// The cut, copy, paste and select-all keys of plugin.xml are bound in this context; the
		// page site activates it only while the design page is showing.
		site.getService(IContextService.class).activateContext("com.peltanor.fo2.designContext");
	}

	/**
	 * Each action is registered by id and also listed as a selection action, so selectionChanged
	 * refreshes its enabled state whenever the selection moves; super then adds GEF's standard
	 * actions such as undo, redo and delete.
	 */
	protected void createActions()
	{
		SelectionAction action = new AlignLeftAction(this);
		getActionRegistry().registerAction(action);
		getSelectionActions().add(action.getId());

		action = new AlignTopAction(this);
		getActionRegistry().registerAction(action);
		getSelectionActions().add(action.getId());
		
		action = new AlignBottomAction(this);
		getActionRegistry().registerAction(action);
		getSelectionActions().add(action.getId());

		
		// Sizes
		action = new ResizeWidestAction(this);
		getActionRegistry().registerAction(action);
		getSelectionActions().add(action.getId());

		action = new ResizeTallestAction(this);
		getActionRegistry().registerAction(action);
		getSelectionActions().add(action.getId());

		action = new ResizeNarrowestAction(this);
		getActionRegistry().registerAction(action);
		getSelectionActions().add(action.getId());

		action = new ResizeShortestAction(this);
		getActionRegistry().registerAction(action);
		getSelectionActions().add(action.getId());

		// Order
		action = new SendToFrontAction(this);
		getActionRegistry().registerAction(action);
		getSelectionActions().add(action.getId());

		action = new SendToBackAction(this);
		getActionRegistry().registerAction(action);
		getSelectionActions().add(action.getId());

		//Zones
		action = new AreaUpAction(this);
		getActionRegistry().registerAction(action);
		getSelectionActions().add(action.getId());

		action = new AreaDownAction(this);
		getActionRegistry().registerAction(action);
		getSelectionActions().add(action.getId());

		//Masters
		action = new NewMasterAction(this);
		getActionRegistry().registerAction(action);
		getSelectionActions().add(action.getId());

		action = new DelLastMasterAction(this);
		getActionRegistry().registerAction(action);
		getSelectionActions().add(action.getId());
		
		super.createActions();
	}

	/**
	 * Assumes the input is a file input; any other input fails the cast with a ClassCastException
	 * that none of the catches handle.
	 */
	protected void setInput(IEditorInput input)
	{
		super.setInput(input);

		try {
			
			IFile file = ((IFileEditorInput) input).getFile();
			// The stream is closed in the finally block even when parsing throws, before the outer
			// catch reports the error.
			InputStream in = file.getContents(true);
			try {
				report = ModelFactory.loadModel(in);
			} finally {
				in.close();
			}

			// Every child of the report is treated as a MasterModel; each gets its report
			// back-link and then has its areas linked.
			List masters = report.getChildren();

			for (int i=0;i<masters.size();i++)
			{
				((MasterModel)masters.get(i)).setReport(report);
				setAreas((MasterModel)masters.get(i));

			}
			
			// Publishes the loaded report on the file's project under the key "j4l"/"Report";
			// doSaveAs republishes it on the new file's project.
			file.getProject().setSessionProperty(new QualifiedName("j4l", "Report"), (Object)report);

			// Load the user functions
			XPathDialog.loadUserFunctions(report.getUserFunctionsClass());
			// Reached only on a successful load, so a failed load keeps the default part name.
			setPartName(file.getName());
			
			
		}
		catch (IOException e){
			// Every failure is logged and shown with the exception's message, then the editor
			// opens anyway; with report still null, initializeGraphicalViewer falls back to the
			// default model.
			handleLoadException(e);
			MessageDialog.openError(shell,"Open report", e.getMessage());
		}
		catch (CoreException e){
			handleLoadException(e);
			MessageDialog.openError(shell,"Open report", e.getMessage());
		} catch (JAXBException e) {
			handleLoadException(e);
			MessageDialog.openError(shell,"Open report", e.getMessage());
		}

	}
	
	/**
	 * Back-links are set on the five fixed areas and on every area in the master's child list; the
	 * outline's area, ruler and object branches follow area to master to report, so a missing link
	 * would throw there.
	 */
	private void setAreas(MasterModel master) {
		
		master.getHeaderArea().setMaster(master);
		setObjects(master.getHeaderArea());
		
		master.getFooterArea().setMaster(master);
		setObjects(master.getFooterArea());
		
		master.getPageHeaderArea().setMaster(master);
		setObjects(master.getPageHeaderArea());
		
		master.getPageFooterArea().setMaster(master);
		setObjects(master.getPageFooterArea());
		
		master.getBackArea().setMaster(master);
		setObjects(master.getBackArea());

		ArrayList children = master.getChildren();
		AreaModel area;
		for (int i=0;i<children.size();i++)
		{
			area=(AreaModel)children.get(i);
			area.setMaster(master);
			setObjects(area);
		}
		
		
	}
	
	/**
	 * Gives each object in the area a link to its area; the outline skips objects whose area is
	 * null.
	 */
	private void setObjects(AreaModel area){
		ArrayList children = area.getChildren();
		
		BaseModel object;
		for (int i=0;i<children.size();i++)
		{
			object=(BaseModel)children.get(i);
			object.setArea(area);
		}		
	}
	
	/**
	 * The fallback this message announces happens later, in initializeGraphicalViewer.
	 */
	private void handleLoadException(Exception e) {
		System.err.println("** Load failed. Using default model. **");
		e.printStackTrace();
	}

	protected void initializeGraphicalViewer() 
	{
		super.initializeGraphicalViewer();
		// Covers both a failed load and a first use, by building the default report.
		if (report==null)
			report = ModelFactory.getReportModel();
		
		// Assumes the report has at least one master; with none, get(0) throws
		// IndexOutOfBoundsException.
		MasterModel currentMaster = (MasterModel)report.getChildren().get(0);
		
		report.setCurrentMaster(currentMaster);
		
		// Runs only after the current master has been set, so the edit parts built from the report
		// can already see it.
		getGraphicalViewer().setContents(report);
		// Pairs with the palette's drag source listener so that dropping a palette entry creates a
		// new model object.
		getGraphicalViewer().addDropTargetListener(createTransferDropTargetListener());
		
		
	}
	
	public GraphicalViewer getViewer() {
		return getGraphicalViewer();
	}

	protected void configureGraphicalViewer(){
		super.configureGraphicalViewer();

		// Create the root edit part.
		ScalableFreeformRootEditPart root = new ScalableFreeformRootEditPart();
				
		GraphicalViewer viewer = getGraphicalViewer();		
		viewer.setEditPartFactory(new DefaultEditPartFactory());
		
		//Zoom Levels


		List zoomLevels = new ArrayList(3);
		zoomLevels.add(ZoomManager.FIT_ALL);
		zoomLevels.add(ZoomManager.FIT_WIDTH);
		zoomLevels.add(ZoomManager.FIT_HEIGHT);
		root.getZoomManager().setZoomLevelContributions(zoomLevels);

		IAction zoomIn = new ZoomInAction(root.getZoomManager());
		IAction zoomOut = new ZoomOutAction(root.getZoomManager());
		getActionRegistry().registerAction(zoomIn);
		getActionRegistry().registerAction(zoomOut);

		// Binds the zoom actions to their keyboard shortcuts for this editor's site.
		getSite().getKeyBindingService().registerAction(zoomIn);
		getSite().getKeyBindingService().registerAction(zoomOut);


		// Toogle Grid Action
		IAction toogleGrid = new ToogleGridAction();
		getActionRegistry().registerAction(toogleGrid);

		
		viewer.setRootEditPart(root);
		// The viewer's own key handler tries its keys first and passes unhandled strokes to the
		// shared handler, which supplies Delete and Ctrl+A.
		viewer.setKeyHandler(new GraphicalViewerKeyHandler(viewer).setParent(getCommonKeyHandler()));
		ContextMenuProvider cmProvider = new EditorContextMenuProvider(viewer, getActionRegistry());
		// The same provider also gets registered with the site below, so contributed entries can
		// appear in this menu.
		viewer.setContextMenu(cmProvider);
		// Same menu id as the outline, so the cut/copy/paste/select-all entries of plugin.xml show
		// on both.
		getEditorSite().registerContextMenu("org.eclipse.gef.examples.shapes.outline.contextmenu", cmProvider, viewer, false);



	}
	
	protected KeyHandler getCommonKeyHandler()
	{
		if (sharedKeyHandler == null) {
			sharedKeyHandler = new KeyHandler();
			// Delete is matched by its SWT key code together with the DEL character 127, with no
			// modifier keys.
			sharedKeyHandler.put(KeyStroke.getPressed(SWT.DEL, 127, 0), getActionRegistry().getAction(ActionFactory.DELETE.getId()));
			// With Ctrl held, SWT reports the character for the 'a' key as control code 1, so the
			// stroke is matched on character 1, key code 'a' and the CTRL mask.
			sharedKeyHandler.put(KeyStroke.getPressed((char) 1, 'a', SWT.CTRL), getActionRegistry().getAction(Constants.J4L_ACTION_SELECTALL));
		}
		return sharedKeyHandler;
	}
	
	public ReportModel getModel(){
		return report;
	}
	
	/**
	 * Requires the graphical viewer to exist and the new report to have at least one master when
	 * no current master is set; replacing the contents rebuilds every edit part.
	 */
	public void setModel(ReportModel rep){
		report=rep;
		if (report.getCurrentMaster()==null)
			report.setCurrentMaster((MasterModel)report.getChildren().get(0));
		
		getGraphicalViewer().setContents(report);
	}
	
	/**
	 * Each outline request builds a fresh tree viewer and page; the ZoomManager is read from the
	 * viewer property under which the scalable root part registers it.
	 */
	public Object getAdapter(Class type){
		if(type==IContentOutlinePage.class){
			
			EditPartViewer tree = new TreeViewer();

			return new OutlinePage(tree,this);
		} else if (type==ZoomManager.class)
        {
			return getGraphicalViewer().getProperty(ZoomManager.class.toString());
        }
		return super.getAdapter(type);
	}
	
	  /**
	   * Create a new PaletteRoot and add all palette elements needed, it will be used as
	   * the model for this editor.
	   */
	  protected PaletteRoot getPaletteRoot()
	  {
	    // Static, so the palette is built by the first editor and then shared by every instance in
	    // the same JVM.
	    if (PALETTE_MODEL == null)
	    	PALETTE_MODEL = EditorPaletteFactory.createPalette();
	    
	    return PALETTE_MODEL;
	  }
	
	/**
	 * 
	 * @see org.eclipse.gef.ui.parts.GraphicalEditor#createPaletteViewerProvider()
	 */
	protected PaletteViewerProvider createPaletteViewerProvider() 
	{
		// Adds a template drag source to the palette viewer, which the editor's template drop
		// target listener accepts.
		return new PaletteViewerProvider(getEditDomain()) {
			protected void configurePaletteViewer(PaletteViewer viewer) 
			{
				// create a drag source listener for this palette viewer
				// together with an appropriate transfer drop target listener, this will enable
				// model element creation by dragging palette entries
				// from the palette into the editor
				// @see #createTransferDropTargetListener()
				super.configurePaletteViewer(viewer);
				viewer.addDragSourceListener(new TemplateTransferDragSourceListener(viewer));
			 }
		};
	}

	
	
	  /**
	   * Is called, if the command stack changes, e.g. when a command was
	   * performed, redone or undone.
	   */
	  public void commandStackChanged(EventObject event)
	  {
	    // Fires the dirty property on every execute, undo or redo so the workbench recomputes
	    // isDirty before the base class handles the change.
	    firePropertyChange(IEditorPart.PROP_DIRTY);
	    super.commandStackChanged(event);
	  }
	
	
	  

	  /**
	   * Serializes the report model into the edited file.
	   */
	  public void doSave(IProgressMonitor monitor) 
	  {
	  	    // The report is serialized into memory first, so the file is only written once
	  	    // serialization has succeeded.
	  	    ByteArrayOutputStream out = new ByteArrayOutputStream();
	  	    try
	  	    {
	  	      ModelFactory.serializeModel(report, out);
	  	      
	  	      IFile file = ((IFileEditorInput) getEditorInput()).getFile();
  	          // Force is true, so the write goes ahead even if the workspace copy is out of sync
  	          // with disk; keepHistory is true, so the previous contents stay in local history.
  	          file.setContents(new ByteArrayInputStream(out.toByteArray()), true,true, monitor);
	  	      
	  	      // Both dirty sources are reset only after a successful write; on any failure the
	  	      // editor stays dirty.
	  	      j4lIsDirty=false;
	  	      getCommandStack().markSaveLocation();
	  	    }
	  	    catch (CoreException ce){
	  	    	ce.printStackTrace();
	  	    	MessageDialog.openError(shell,"Save", ce.getMessage());
	  	    }
	  	    catch (JAXBException be) {
	  	    	be.printStackTrace();
	  	    	MessageDialog.openError(shell,"Save", be.getMessage());
	  	    }

	  } 
	
	  /**
	   * create a transfer drop target listener, when dropping a template
	   * from the Palette.
	   * @see #createPaletteViewerProvider()
	   */	  
	  private TransferDropTargetListener createTransferDropTargetListener()
	  {
	    return new TemplateTransferDropTargetListener(getGraphicalViewer())
	    {
	      protected CreationFactory getFactory(Object template)
	      {
	        // Each palette template must be a Class, which SimpleFactory instantiates for every
	        // drop; any other template type fails this cast.
	        return new SimpleFactory((Class)template);
	      }
	    };
	  }

	  /**
	   * We want to enable saveAs
	   * @see org.eclipse.ui.part.EditorPart#isSaveAsAllowed()
	   */
	  public boolean isSaveAsAllowed() {
		  return true;
	  }

	  /**
	   * Asks for a file in the workspace, publishes the report on its project as setInput does, makes
	   * it the editor's input and writes the report there through doSave. MultiPageEditor.doSaveAs
	   * then takes the new input.
	   */
	  public void doSaveAs() {
		  SaveAsDialog dialog = new SaveAsDialog(shell);
		  dialog.setOriginalFile(((IFileEditorInput) getEditorInput()).getFile());
		  // Cancelling leaves the input, the part name and the file untouched.
		  if (dialog.open() != Window.OK)
			  return;
		  IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(dialog.getResult());
		  try {
			  // Creates an empty file when the target does not exist yet, because doSave writes
			  // with setContents, which needs an existing file.
			  if (!file.exists())
				  file.create(new ByteArrayInputStream(new byte[0]), true, null);
			  file.getProject().setSessionProperty(new QualifiedName("j4l", "Report"), (Object)report);
		  } catch (CoreException ce) {
			  ce.printStackTrace();
			  MessageDialog.openError(shell,"Save As", ce.getMessage());
			  // After a failure the editor keeps its old input and nothing is written.
			  return;
		  }
		  // Calls the inherited setInput directly, which skips this class's override and so avoids
		  // reloading the model from the new, possibly empty, file.
		  super.setInput(new FileEditorInput(file));
		  setPartName(file.getName());
		  // A null monitor is passed through to the file write.
		  doSave(null);
	  }
	  

	/**
	* Outline page showing the report as a tree.
	*/
	public class OutlinePage  extends ContentOutlinePage implements ISelectionChangedListener  {
		DesignEditor editor;
	
		/**
		 * Listens to its own tree viewer, so selectionChanged only ever receives events from that
		 * TreeViewer.
		 */
		public OutlinePage(EditPartViewer viewer,DesignEditor designer){
			super(viewer);
			this.editor=designer;
			getViewer().addSelectionChangedListener(this);
			
		}
		
		public DesignEditor getEditor() {
			return editor;
		}
	
		public void createControl(Composite parent){
	
			getViewer().createControl(parent);
			// Uses the editor's edit domain, so edits made in the tree run on the same command
			// stack as the graphical ones.
			getViewer().setEditDomain(getEditDomain());
			getViewer().setEditPartFactory(new MasterTreeEditPartFactory());
			
			ContextMenuProvider cmProvider = new EditorContextMenuProvider(getViewer(), getActionRegistry());
			getViewer().setContextMenu(cmProvider);
			// Same menu id as the graphical viewer's context menu, so both get the same
			// contributed entries.
			getSite().registerContextMenu("org.eclipse.gef.examples.shapes.outline.contextmenu",//$NON-NLS-1$
			cmProvider, getSite().getSelectionProvider());
	
			
			// Keeps tree and graphical selections in step; dispose removes the viewer again so the
			// synchronizer does not keep a disposed tree.
			getSelectionSynchronizer().addViewer(getViewer());
	
			// The tree is built from a root wrapper around the editor's current report.
			getViewer().setContents(new TreeRootModel(report));
	
    	}
		
		  public void dispose()
		  {
		  	getSelectionSynchronizer().removeViewer(getViewer());
		  	super.dispose();
		  }
	
		public Control getControl(){
			return getViewer().getControl();
		}
		
		/**
		 * Routes the workbench's global undo, redo and delete to the editor's actions while the
		 * outline is the active part.
		 */
		public void init(IPageSite pageSite) {
		  super.init(pageSite);
		  
		  ActionRegistry registry = getActionRegistry();
		  IActionBars bars = pageSite.getActionBars();
		  String id = ActionFactory.UNDO.getId();
		  bars.setGlobalActionHandler(id, registry.getAction(id));
		  id = ActionFactory.REDO.getId();
		  bars.setGlobalActionHandler(id, registry.getAction(id));
		  id = ActionFactory.DELETE.getId();
		  bars.setGlobalActionHandler(id, registry.getAction(id));
		}
		
		  /**
		   * Maps the selected tree node to the graphical edit part of the same model through the
		   * viewer's edit part registry; if none exists, no branch matches and nothing is
		   * recorded.
		   */
		  public void selectionChanged(SelectionChangedEvent event)
		  {
		    TreeViewer treeViewer=(TreeViewer) event.getSource();
		    
			StructuredSelection sel = (StructuredSelection)treeViewer.getSelection();			
			
			Object selection=sel.getFirstElement(); 
			if (selection instanceof AbstractTreeEditPart) {
				AbstractTreeEditPart part=(AbstractTreeEditPart)selection;
				BaseModel obj = (BaseModel) (part.getModel());
				Map map=getGraphicalViewer().getEditPartRegistry();
				AbstractEditPart editpart = (AbstractEditPart) map.get(obj);

				ReportModel report=null;
				// The first matching branch wins, so the order of these checks decides the case
				// for a part that fits more than one of them.
				if (editpart instanceof MasterObjectEditPart)
				{
					MasterModel master = (MasterModel) obj;
					report=master.getReport();
					setSelectdModel(master);
					setSelectdPart(editpart);
					// Switches the report's current master only when it differs from the master
					// just selected.
					if (report.getCurrentMaster()!=master)
						report.setCurrentMaster(master);

				} 
				else if (editpart instanceof ReportObjectEditPart) {
				}
				else if (editpart instanceof AreaObjectEditPart) {
					AreaModel area = (AreaModel) obj;
					setSelectdModel(area);
					setSelectdPart(editpart);
					report=area.getMaster().getReport();
					if (report.getCurrentMaster()!=area.getMaster())
						report.setCurrentMaster(area.getMaster());
				}
				else if (editpart instanceof RulerObjectEditPart){
					// For a ruler, its area is recorded as the selected model, while the ruler's
					// own edit part is recorded as the part.
					RulerModel ruler = (RulerModel)obj;
					setSelectdModel(ruler.getArea());
					setSelectdPart(editpart);
					report=ruler.getArea().getMaster().getReport();
					if (report.getCurrentMaster()!=ruler.getArea().getMaster())
						report.setCurrentMaster(ruler.getArea().getMaster());

				}
				else if (editpart instanceof ObjectEditPart) 
				{
					BaseModel model = obj;
					// Objects without an area back-link are ignored.
					if (model.getArea()!=null)
					{
						setSelectdModel(model);
						setSelectdPart(editpart);
						report=model.getArea().getMaster().getReport();
						if (report.getCurrentMaster()!=model.getArea().getMaster())
							report.setCurrentMaster(model.getArea().getMaster());
					}
				}
			    try {				
			    	PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			    }
			    catch(Exception ex){
			    	
			    }	
			 }
		}	
	}

	
	
	  /**
	   * Refreshes the enabled state of every selection action registered in createActions whenever
	   * the workbench selection changes.
	   */
	  public void selectionChanged(IWorkbenchPart part, ISelection selection)
	  {
	    updateActions(getSelectionActions());
	  }
	
	public ReportModel getReport() {
		return report;
	}
	
	/**
	 * Unlike setModel, replaces only the field and leaves the viewer showing the previous
	 * contents.
	 */
	public void setReport(ReportModel report) {
		this.report = report;
	}
	
	/**
	 * @return Returns the lastSelectedPart.
	 */
	public AbstractEditPart getLastSelectedPart() {
		return lastSelectedPart;
	}
	
	/**
	 * @param p The lastSelectedPart to set.
	 */
	private void setSelectdPart(AbstractEditPart p) {
		this.lastSelectedPart = p;
	}
	
	/**
	 * @param m The lastSelectedModel to set.
	 */
	private void setSelectdModel(BaseModel m) {
		// The listener is notified on every recorded selection, including a reselection of the
		// same model.
		this.lastSelectedModel = m;
		listener.modelSelected(m);
	}
	
	/**
	 * @return Returns the lastSelectedModel.
	 */
	public BaseModel getLastSelectedModel() {
		return lastSelectedModel;
	}


	public XPathDialog getXpathDialog() {
		return xpathDialog;
	}


	public void setXpathDialog(XPathDialog xpathDialog) {
		this.xpathDialog = xpathDialog;
	}

}
