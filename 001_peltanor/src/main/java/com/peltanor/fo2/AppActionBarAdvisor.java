/*
 * Builds the designer window's actions, menus and cool bar. The platform calls makeActions before
 * fillMenuBar and fillCoolBar, and the fields it sets are the state these methods share. Most
 * actions are passed to register, which lets the advisor handle their key bindings and disposal.
 * deleteAction is kept out of register and is disposed in dispose. The menus mostly hold empty
 * groups, and designer commands are added to those groups elsewhere, by their ids.
 */
package com.peltanor.fo2;

import com.peltanor.fo2.actions.ToogleGridRetargetAction;
import com.peltanor.fo2.editors.actions.DesignerPerpectiveAction;
import com.peltanor.fo2.editors.actions.FontAction;
import com.peltanor.fo2.editors.actions.ShortcutAction;
import com.peltanor.fo2.editors.actions.TeamPerpectiveAction;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.actions.ContributionItemFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

/**
 * Menus and cool bar of the designer window. Every menu, separator and group has an id, because
 * AppWorkbenchWindowAdvisor.postWindowCreate compares the ids of the menus and of the Help items.
 * The designer's commands are placed by plugin.xml into the groups named below.
 */
public class AppActionBarAdvisor extends ActionBarAdvisor {

	// Designer menus and their groups (menu:<menu id>?after=<group id> in plugin.xml)
	public static final String M_REPORT = "com.peltanor.fo2.report";
	public static final String M_DATABASE = "com.peltanor.fo2.database";
	/**
	 * Group ids are not unique across menus: GROUP_TOOLS names a separator in both the Report menu
	 * and the Window menu, so a contribution has to give the menu id as well as the group.
	 */
	public static final String GROUP_OUTPUT = "output";
	public static final String GROUP_SERVER = "server";
	public static final String GROUP_AREAS = "areas";
	public static final String GROUP_TOOLS = "tools";
	public static final String GROUP_CONNECT = "connect";
	public static final String GROUP_OPEN = "open";
	public static final String GROUP_SAVE = "save";
	public static final String GROUP_XML = "xml";
	public static final String GROUP_ADMIN = "admin";
	public static final String GROUP_PERSPECTIVES = "perspectives";

	// File
	private IWorkbenchAction closeAction;
	private IWorkbenchAction closeAllAction;
	private IWorkbenchAction saveAction;
	private IWorkbenchAction saveAsAction;
	private IWorkbenchAction saveAllAction;
	private IWorkbenchAction importAction;
	private IWorkbenchAction exportAction;
	private IWorkbenchAction quitAction;
	private IWorkbenchAction newWizardDropDownAction;
	/**
	 * The two short lists are contribution items, not actions, so they are never registered. Each
	 * one fills a submenu, New or Show View.
	 */
	private IContributionItem newWizardShortList;
	// Edit
	private IWorkbenchAction undoAction;
	private IWorkbenchAction redoAction;
	private IWorkbenchAction deleteAction;
	// Window
	private DesignerPerpectiveAction designerPerspectiveAction;
	private TeamPerpectiveAction teamPerspectiveAction;
	private IContributionItem viewsShortList;
	private IWorkbenchAction resetPerspectiveAction;
	private FontAction fontAction;
	private IWorkbenchAction preferencesAction;
	// Help
	private IWorkbenchAction introAction;
	private ShortcutAction shortcutAction;
	// Cool bar
	private ToogleGridRetargetAction toogleGridAction;

	public AppActionBarAdvisor(IActionBarConfigurer configurer) {
		super(configurer);
	}

	/**
	 * Each factory action is created for this window, which lets it follow the window's active
	 * part. The fields set here are read later by fillMenuBar and fillCoolBar.
	 */
	protected void makeActions(IWorkbenchWindow window) {
		closeAction = ActionFactory.CLOSE.create(window);
		register(closeAction);
		closeAllAction = ActionFactory.CLOSE_ALL.create(window);
		register(closeAllAction);
		saveAction = ActionFactory.SAVE.create(window);
		register(saveAction);
		saveAsAction = ActionFactory.SAVE_AS.create(window);
		register(saveAsAction);
		saveAllAction = ActionFactory.SAVE_ALL.create(window);
		register(saveAllAction);
		importAction = ActionFactory.IMPORT.create(window);
		register(importAction);
		exportAction = ActionFactory.EXPORT.create(window);
		register(exportAction);
		quitAction = ActionFactory.QUIT.create(window);
		register(quitAction);
		newWizardDropDownAction = ActionFactory.NEW_WIZARD_DROP_DOWN.create(window);
		register(newWizardDropDownAction);
		// Holds the wizard entries for the New submenu that fillMenuBar builds.
		newWizardShortList = ContributionItemFactory.NEW_WIZARD_SHORTLIST.create(window);

		undoAction = ActionFactory.UNDO.create(window);
		register(undoAction);
		redoAction = ActionFactory.REDO.create(window);
		register(redoAction);
		// Not registered: a window-wide handler for Delete would take the DEL key away from the
		// report editor, whose viewer deletes through its own key handler.
		deleteAction = ActionFactory.DELETE.create(window);

		// The designer's own actions are constructed without the window. They are registered like
		// the factory actions so their key bindings work.
		designerPerspectiveAction = new DesignerPerpectiveAction();
		register(designerPerspectiveAction);
		teamPerspectiveAction = new TeamPerpectiveAction();
		register(teamPerspectiveAction);
		viewsShortList = ContributionItemFactory.VIEWS_SHORTLIST.create(window);
		resetPerspectiveAction = ActionFactory.RESET_PERSPECTIVE.create(window);
		register(resetPerspectiveAction);
		fontAction = new FontAction();
		register(fontAction);
		preferencesAction = ActionFactory.PREFERENCES.create(window);
		register(preferencesAction);

		introAction = ActionFactory.INTRO.create(window);
		register(introAction);
		shortcutAction = new ShortcutAction();
		register(shortcutAction);

		// A retarget action follows the active part, which supplies the handler under the same id.
		toogleGridAction = new ToogleGridRetargetAction();
		// Being a part listener is what lets the retarget action learn which part is active;
		// register alone does not connect it to parts.
		window.getPartService().addPartListener(toogleGridAction);
		register(toogleGridAction);
	}

	/**
	 * The order of the menuBar.add calls is the order of the menus on screen. Each submenu's items
	 * are added after the submenu is already on the bar.
	 */
	protected void fillMenuBar(IMenuManager menuBar) {
		MenuManager fileMenu = new MenuManager("&File", IWorkbenchActionConstants.M_FILE);
		MenuManager editMenu = new MenuManager("&Edit", IWorkbenchActionConstants.M_EDIT);
		MenuManager reportMenu = new MenuManager("&Report", M_REPORT);
		MenuManager databaseMenu = new MenuManager("&Database", M_DATABASE);
		MenuManager windowMenu = new MenuManager("&Window", IWorkbenchActionConstants.M_WINDOW);
		MenuManager helpMenu = new MenuManager("&Help", IWorkbenchActionConstants.M_HELP);

		menuBar.add(fileMenu);
		menuBar.add(editMenu);
		menuBar.add(reportMenu);
		menuBar.add(databaseMenu);
		// Menus from other contributions go here, between Database and Window, so that Window and
		// Help stay last.
		menuBar.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		menuBar.add(windowMenu);
		menuBar.add(helpMenu);

		// File: New, close, save, import/export (the designer's import commands follow the
		// platform's), quit
		MenuManager newMenu = new MenuManager("&New", ActionFactory.NEW.getId());
		newMenu.add(newWizardShortList);
		fileMenu.add(newMenu);
		// The platform's standard group ids (CLOSE_EXT, SAVE_EXT, IMPORT_EXT, FILE_END) give other
		// contributions fixed places around the built-in File items.
		fileMenu.add(new Separator(IWorkbenchActionConstants.CLOSE_EXT));
		fileMenu.add(closeAction);
		fileMenu.add(closeAllAction);
		fileMenu.add(new Separator(IWorkbenchActionConstants.SAVE_EXT));
		fileMenu.add(saveAction);
		fileMenu.add(saveAsAction);
		fileMenu.add(saveAllAction);
		fileMenu.add(new Separator(IWorkbenchActionConstants.IMPORT_EXT));
		fileMenu.add(importAction);
		fileMenu.add(exportAction);
		fileMenu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		fileMenu.add(new Separator(IWorkbenchActionConstants.FILE_END));
		fileMenu.add(quitAction);

		// Edit: undo/redo, the designer's cut, copy and paste, delete, the designer's select all
		editMenu.add(undoAction);
		editMenu.add(redoAction);
		editMenu.add(new Separator(IWorkbenchActionConstants.CUT_EXT));
		// Delete is shown even though it is unregistered. The report editor's contributor declares
		// DELETE as a global action key, so while the editor is active this item runs the editor's
		// handler.
		editMenu.add(deleteAction);
		editMenu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));

		// Report: places for the output, area and tool commands
		reportMenu.add(new GroupMarker(GROUP_OUTPUT));
		reportMenu.add(new Separator(GROUP_SERVER));
		reportMenu.add(new Separator(GROUP_AREAS));
		reportMenu.add(new Separator(GROUP_TOOLS));
		reportMenu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));

		// Database: places for the connection, open, save, XML test file and user commands
		databaseMenu.add(new GroupMarker(GROUP_CONNECT));
		databaseMenu.add(new Separator(GROUP_OPEN));
		databaseMenu.add(new Separator(GROUP_SAVE));
		databaseMenu.add(new Separator(GROUP_XML));
		databaseMenu.add(new Separator(GROUP_ADMIN));
		databaseMenu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));

		// Window: perspectives, views, the TTF font tool, preferences
		windowMenu.add(new GroupMarker(GROUP_PERSPECTIVES));
		windowMenu.add(designerPerspectiveAction);
		windowMenu.add(teamPerspectiveAction);
		windowMenu.add(new Separator("views"));
		// Show View has its own id, "showView", so contributions and the id checks can find it.
		MenuManager showViewMenu = new MenuManager("Show &View", "showView");
		showViewMenu.add(viewsShortList);
		windowMenu.add(showViewMenu);
		windowMenu.add(resetPerspectiveAction);
		windowMenu.add(new Separator(GROUP_TOOLS));
		windowMenu.add(fontAction);
		windowMenu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		windowMenu.add(new Separator("group.preferences"));
		windowMenu.add(preferencesAction);

		// Help: welcome, shortcuts
		helpMenu.add(new GroupMarker(IWorkbenchActionConstants.HELP_START));
		helpMenu.add(introAction);
		helpMenu.add(new Separator("contents"));
		helpMenu.add(shortcutAction);
		helpMenu.add(new GroupMarker(IWorkbenchActionConstants.HELP_END));
		helpMenu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
	}

	/**
	 * Builds one toolbar, with New, Save and the grid toggle, as the cool bar item "main". An
	 * additions marker follows it for other toolbars.
	 */
	protected void fillCoolBar(ICoolBarManager coolBar) {
		// SWT.RIGHT places any action text to the right of its icon. SWT.FLAT gives buttons
		// without borders.
		IToolBarManager toolbar = new ToolBarManager(SWT.FLAT | SWT.RIGHT);
		toolbar.add(newWizardDropDownAction);
		toolbar.add(saveAction);
		toolbar.add(new Separator("grid"));
		toolbar.add(toogleGridAction);
		toolbar.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		coolBar.add(new ToolBarContributionItem(toolbar, "main"));
		coolBar.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
	}

	/**
	 * Assumes makeActions has run, because deleteAction is only set there.
	 */
	public void dispose() {
		// The advisor disposes only the registered actions.
		deleteAction.dispose();
		super.dispose();
	}
}
