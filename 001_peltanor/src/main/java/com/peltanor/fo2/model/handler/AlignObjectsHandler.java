/*
 * Both execute methods do nothing and the event variant returns null, so running this command has
 * no effect.
 */
package com.peltanor.fo2.model.handler;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class AlignObjectsHandler extends AbstractHandler {
    public void execute() {}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
        return null;
	}

}
