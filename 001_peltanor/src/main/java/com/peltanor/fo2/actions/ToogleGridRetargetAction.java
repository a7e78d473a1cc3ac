/*
 * Toolbar entry for the show/hide grid button, giving the tooltip and icon; the workbench routes
 * presses to the active part's action with the same grid id.
 */
package com.peltanor.fo2.actions;

import com.peltanor.fo2.editors.DesignEditor;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.actions.RetargetAction;

public class ToogleGridRetargetAction extends RetargetAction {
    public ToogleGridRetargetAction() {
        // Id and text are passed as null; the id is set below and no text label is given.
        super(null, null);
        setId(Constants.J4L_ACTION_SHOW_GRID);
        setToolTipText("Show/hide grid");
        setImageDescriptor(ImageDescriptor.createFromFile(DesignEditor.class, "icons/Grid.PNG"));
        setActionDefinitionId(Constants.J4L_ACTION_SHOW_GRID);
    }

}
