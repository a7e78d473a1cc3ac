// Stand-in for the newer GEF class org.eclipse.gef.ui.properties.SetPropertyValueCommand (not in GEF 3.2).
package org.eclipse.gef.ui.properties;

import org.eclipse.gef.commands.Command;
import org.eclipse.ui.views.properties.IPropertySource;

/**
 * Sets one property of an IPropertySource as an undoable command.
 */
public class SetPropertyValueCommand extends Command {

	private final IPropertySource target;
	private final Object propertyId;
	private final Object newValue;
	private Object oldValue;

	public SetPropertyValueCommand(String propertyLabel, IPropertySource target, Object propertyId, Object newValue) {
		super(propertyLabel);
		this.target = target;
		this.propertyId = propertyId;
		this.newValue = newValue;
	}

	public boolean canExecute() {
		return target != null && propertyId != null;
	}

	public void execute() {
		oldValue = target.getPropertyValue(propertyId);
		// Undo gives the old value back in the form the new one came in: a text field sends a
		// String, while the source may report the value as a number.
		if (newValue instanceof String && oldValue != null && !(oldValue instanceof String)) {
			oldValue = String.valueOf(oldValue);
		}
		target.setPropertyValue(propertyId, newValue);
	}

	public void undo() {
		target.setPropertyValue(propertyId, oldValue);
	}

	public void redo() {
		target.setPropertyValue(propertyId, newValue);
	}
}
