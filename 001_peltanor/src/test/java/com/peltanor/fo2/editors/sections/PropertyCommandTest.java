package com.peltanor.fo2.editors.sections;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.peltanor.fo2.model.FieldModel;

import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.ui.properties.SetPropertyValueCommand;
import org.eclipse.ui.views.properties.IPropertySource;
import org.junit.jupiter.api.Test;

/**
 * A value typed in a section goes through a SetPropertyValueCommand on the object's property source
 * (as ObjectDimensionsSection and MemoSection build it) on the editor's command stack; undo gives
 * the old value back.
 */
class PropertyCommandTest {

	@Test
	void sectionCommandChangesModelAndUndoRestores() {
		FieldModel field = new FieldModel();
		field.setName("Title");
		field.setLocationX(1.5);
		IPropertySource source = (IPropertySource) field.getAdapter(IPropertySource.class);
		CommandStack stack = new CommandStack();
		stack.execute(new SetPropertyValueCommand("X", source, "Object.xPos", "" + 12500 / 1000.0));
		stack.execute(new SetPropertyValueCommand("Name", source, "Object.Name", "Total"));
		assertEquals(12.5, field.getLocationX(), 1e-9);
		assertEquals("Total", field.getName());
		stack.undo();
		stack.undo();
		assertEquals(1.5, field.getLocationX(), 1e-9);
		assertEquals("Title", field.getName());
		stack.redo();
		assertEquals(12.5, field.getLocationX(), 1e-9);
	}
}
