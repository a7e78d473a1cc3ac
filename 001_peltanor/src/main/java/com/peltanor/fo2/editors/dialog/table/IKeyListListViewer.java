/*
 * Receives notice when a key-value pair is added, removed or updated.
 */
package com.peltanor.fo2.editors.dialog.table;

import com.peltanor.fo2.model.KeyValuePair;

public interface IKeyListListViewer {

	public void addEntry( KeyValuePair pair );
	public void removeEntry( KeyValuePair pair );
	public void updateEntry( KeyValuePair pair );
	
}
