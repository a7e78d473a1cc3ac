/*
 * Both execute methods have empty bodies. The one taking an ExecutionEvent returns null and never
 * throws, although it declares ExecutionException.
 */
package com.peltanor.fo2.model.handler;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

/**
 * Export handler; currently performs no action.
 * 
 *
 */
public class ExportHandler extends AbstractHandler {

	/**
	 * The constructor.
	 */
	public ExportHandler() {
	}

	public void execute() {
	}

	public Object execute(ExecutionEvent event) throws ExecutionException {

		return null;
	}
}
