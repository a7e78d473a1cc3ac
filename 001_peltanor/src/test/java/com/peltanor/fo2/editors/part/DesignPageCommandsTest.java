/*
 * Drives the design page's edit parts as GEF tools and the delete action do: an edit part turns
 * each request into a command, and the command runs on the viewer's command stack, so undo and
 * redo replay the same commands. One case places, moves, resizes and deletes a field, then undoes
 * and redoes the three edits. Another builds a report holding a memo on a shell that was never
 * opened. A third checks which master the report shows as master commands are undone and redone
 * without any viewer. The viewer helper sets up every viewer the same way.
 */
package com.peltanor.fo2.editors.part;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peltanor.fo2.Util;
import com.peltanor.fo2.editors.tree.ReportTreeEditPart;
import com.peltanor.fo2.model.AreaModel;
import com.peltanor.fo2.model.FieldModel;
import com.peltanor.fo2.model.MasterModel;
import com.peltanor.fo2.model.MemoModel;
import com.peltanor.fo2.model.ModelFactory;
import com.peltanor.fo2.model.ReportModel;
import com.peltanor.fo2.model.command.MasterCommand;

import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.GroupRequest;
import org.eclipse.gef.requests.SimpleFactory;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * The design page's viewer as DesignEditor sets it up, and the commands its tools and the delete
 * action ask the edit parts for: place a field, move it, resize it, delete it, undo and redo.
 */
class DesignPageCommandsTest {

	@Test
	void placeMoveResizeDeleteUndoRedoSnapToGrid() {
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		try {
			shell.setSize(1000, 1400);
			ScrollingGraphicalViewer viewer = viewer(shell);
			ReportModel report = ModelFactory.getReportModel();
			MasterModel master = (MasterModel) report.getChildren().get(0);
			report.setCurrentMaster(master);
			viewer.setContents(report);
			shell.open();
			viewer.flush();
			// Commands run on the stack of the edit domain set in viewer, so the undo calls below
			// reverse them in the opposite order.
			CommandStack stack = viewer.getEditDomain().getCommandStack();
			// With the grid shown and alignment on, a created object snaps to the rulers' marks.
			Util.setGridShowing(true);
			Util.alignToGrid = true;

			AreaModel area = (AreaModel) master.getChildren().get(0);
			EditPart areaPart = (EditPart) viewer.getEditPartRegistry().get(area);
			Point origin = area.getLocationFigure();
			CreateRequest create = new CreateRequest();
			create.setFactory(new SimpleFactory(FieldModel.class));
			// The pointer is 23 pixels right of and 17 below the area's origin.
			create.setLocation(origin.getTranslated(23, 17));
			stack.execute(areaPart.getCommand(create));
			FieldModel field = (FieldModel) create.getNewObject();
			assertTrue(area.getChildren().contains(field));
			GraphicalEditPart fieldPart = (GraphicalEditPart) viewer.getEditPartRegistry().get(field);
			assertNotNull(fieldPart);
			// snapped to the last grid mark before the pointer
			assertEquals(Util.convertToUnit(lastMark(area.getRulerH().getPositions(), 23)), field.getLocationX(), 1e-9);
			assertEquals(Util.convertToUnit(lastMark(area.getRulerV().getPositions(), 17)), field.getLocationY(), 1e-9);
			// Runs the viewer's pending updates so the new field's part is in place before the
			// move and resize requests.
			viewer.flush();
			// Kept so the undo steps can be checked against the values right after creation.
			double x = field.getLocationX(), width = field.getWidth();

			ChangeBoundsRequest move = new ChangeBoundsRequest(RequestConstants.REQ_MOVE_CHILDREN);
			move.setEditParts(Collections.singletonList(fieldPart));
			// 40 pixels right and none down; the test only asks for a larger x, because snapping
			// decides the exact result.
			move.setMoveDelta(new Point(40, 0));
			stack.execute(areaPart.getCommand(move));
			assertTrue(field.getLocationX() > x);
			ChangeBoundsRequest resize = new ChangeBoundsRequest(RequestConstants.REQ_RESIZE_CHILDREN);
			resize.setEditParts(Collections.singletonList(fieldPart));
			resize.setSizeDelta(new Dimension(60, 0));
			stack.execute(areaPart.getCommand(resize));
			assertTrue(field.getWidth() > width);

			GroupRequest delete = new GroupRequest(RequestConstants.REQ_DELETE);
			delete.setEditParts(fieldPart);
			// The delete is asked of the field's own edit part, not of the area.
			stack.execute(fieldPart.getCommand(delete));
			assertFalse(area.getChildren().contains(field));
			// A null registry entry shows that the field's edit part went with the model.
			assertNull(viewer.getEditPartRegistry().get(field));

			// Three undos reverse the delete, the resize and the move in that order. The creation
			// stays, so the field is back with its created x and width.
			stack.undo();
			stack.undo();
			stack.undo();
			assertTrue(area.getChildren().contains(field));
			assertEquals(x, field.getLocationX(), 1e-9);
			assertEquals(width, field.getWidth(), 1e-9);
			// Three redos reapply the move, the resize and the delete, which ends with the field
			// out of the area.
			stack.redo();
			stack.redo();
			stack.redo();
			assertFalse(area.getChildren().contains(field));
		} finally {
			shell.dispose();
		}
	}

	@Test
	void reportWithMemoOpensBeforeAnyShellIsActive() {
		Shell shell = new Shell(Display.getDefault());
		try {
			ScrollingGraphicalViewer viewer = viewer(shell);
			ReportModel report = ModelFactory.getReportModel();
			MasterModel master = (MasterModel) report.getChildren().get(0);
			report.setCurrentMaster(master);
			// The memo is added before setContents so its edit part is built during that call,
			// while the shell is never opened or made active.
			MemoModel memo = new MemoModel();
			((AreaModel) master.getChildren().get(0)).addObject(memo);
			// the design page of an editor restored at start-up, its window not yet active
			viewer.setContents(report);
			// A registry entry shows the memo's edit part was created even though no shell was
			// active.
			assertNotNull(viewer.getEditPartRegistry().get(memo));
		} finally {
			shell.dispose();
		}
	}

	@Test
	void removingTheShownLastMasterShowsAnotherAndUndoShowsItAgain() {
		// No viewer is involved: a ReportTreeEditPart over the report is what the master commands
		// are given.
		ReportModel report = ModelFactory.getReportModel();
		ReportTreeEditPart reportPart = new ReportTreeEditPart(report);
		List<?> masters = report.getChildren();
		CommandStack stack = new CommandStack();
		stack.execute(new MasterCommand(reportPart, "NewMaster"));
		// the new master selected in the Outline, then the command undone
		report.setCurrentMaster((MasterModel) masters.get(masters.size() - 1));
		// The undo removes the master that is currently shown, and afterwards the shown master
		// must be one still in the list.
		stack.undo();
		assertTrue(masters.contains(report.getCurrentMaster()));
		stack.redo();
		// The redo adds the master again; it is then made current and removed by the command that
		// deletes the last master.
		MasterModel last = (MasterModel) masters.get(masters.size() - 1);
		report.setCurrentMaster(last);
		stack.execute(new MasterCommand(reportPart, "DelLastMaster"));
		assertFalse(masters.contains(last));
		assertTrue(masters.contains(report.getCurrentMaster()));
		stack.undo();
		// Undoing the delete brings the master back and makes it the shown one again.
		assertEquals(last, report.getCurrentMaster());
	}

	/** The design page's viewer, as DesignEditor configures it. */
	private static ScrollingGraphicalViewer viewer(Shell shell) {
		ScrollingGraphicalViewer viewer = new ScrollingGraphicalViewer();
		viewer.createControl(shell);
		viewer.setEditDomain(new DefaultEditDomain(null));
		viewer.setRootEditPart(new ScalableFreeformRootEditPart());
		viewer.setEditPartFactory(new DefaultEditPartFactory());
		return viewer;
	}

	/**
	 * Returns the last mark at or before pos, or 0 when no mark qualifies. It scans the whole
	 * array, so with ascending marks it gives the greatest one. Example: marks 0, 10, 20, 30 and
	 * pos 23 give 20.
	 */
	private static int lastMark(int[] marks, int pos) {
		int last = 0;
		for (int m : marks)
			if (m <= pos)
				last = m;
		return last;
	}
}
