/*
 * Answers expression property tests that enable or disable commands. Paste depends on the GEF
 * clipboard; openDB is enabled only while no database connection is open, and open, open2, save
 * and saveNew only while one is. Export, fop, PDF, import, XMLSave and XMLDelete are always true,
 * and any unknown property name gives false.
 */
package com.peltanor.fo2.command;

import com.peltanor.fo2.PluginVarStore;
import com.peltanor.fo2.model.BaseModel;

import java.util.ArrayList;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.gef.ui.actions.Clipboard;

public class J4LPropertyTester extends PropertyTester {

	public J4LPropertyTester() {
    }

    public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {

    	if (property.equals("pasteEnabled")) {
    		// Only the first element's type is checked, so an empty or missing clipboard list
    		// disables paste while a list starting with a BaseModel enables it.
    		ArrayList bList = (ArrayList) Clipboard.getDefault().getContents();
    		if (bList==null || bList.isEmpty()) {
    			return false;    			
    		} else {
    			if (bList.get(0) instanceof BaseModel)
    				return true;
    			else
    				return false;    			
    		}
       	} 
    	
        // Read only after the paste case has returned, so paste tests never consult the connection
        // state.
        boolean connected = PluginVarStore.getInstance().isDbConnected();

    	if (property.equals("openDBEnabled")) {
        	return !connected;    		
    	} else if (property.equals("openEnabled")) {
    		return connected;
    	} else if (property.equals("open2Enabled")) {
    		return connected;
    	} else if (property.equals("saveEnabled")) {
    		return connected;
    	} else if (property.equals("saveNewEnabled")) {
    		return connected;
    	} else if (property.equals("exportEnabled")) {
    		return true;
    	} else if (property.equals("fopEnabled")) {
    		return true;
    	} else if (property.equals("PDFEnabled")) {
    		return true;
    	} else if (property.equals("importEnabled")) {
    		return true;
    	} else if (property.equals("XMLSaveEnabled")) {
    		return true;
    	} else if (property.equals("XMLDeleteEnabled")) {
    		return true;
    	}

        return false;
    }


}
