/*
 * Command handler whose execute only prints a fixed text to standard output and returns null.
 */
package com.peltanor.fo2.model.handler;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;

public class HelpHandler extends AbstractHandler {

	public HelpHandler() {
		super();
	}

	@Override
	public Object execute(ExecutionEvent event) {
		System.out.println("HEP");
		
		
		return null;
	}

}
