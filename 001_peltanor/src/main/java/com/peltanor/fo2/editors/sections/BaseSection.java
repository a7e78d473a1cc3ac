/*
 * Shared base for the barcode property sections, supplying the command stack that their edits run
 * on.
 */
package com.peltanor.fo2.editors.sections;

import com.peltanor.fo2.editors.DesignEditor;

import org.eclipse.gef.commands.CommandStack;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.IPage;
import org.eclipse.ui.views.contentoutline.ContentOutline;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;

public class BaseSection extends AbstractPropertySection {

    protected CommandStack getCommandStack(IWorkbenchPart part) {
        // From the outline view, the stack comes from the editor behind its current page, which
        // the cast requires to be a DesignEditor.OutlinePage.
        if (part instanceof ContentOutline) {
            ContentOutline p = (ContentOutline) part;
            IPage page = p.getCurrentPage();

            return (CommandStack) ((DesignEditor.OutlinePage) page).getEditor().getAdapter(CommandStack.class);
        }
        return part.getAdapter(CommandStack.class);
    }
}
