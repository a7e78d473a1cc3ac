/*
 * GEF command with an empty constructor and execute, so running it changes nothing.
 */
package com.peltanor.fo2.command;

import org.eclipse.gef.commands.Command;

public class CreatePDFCommand extends Command {

	public CreatePDFCommand() {
	}
		
	@Override
	public void execute() {
	}

}
