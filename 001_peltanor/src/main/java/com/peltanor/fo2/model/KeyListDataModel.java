/*
 * Keeps an ordered list of key/value pairs and tells registered viewers when pairs are added,
 * changed or removed. Only addKey(KeyValuePair), changeKey and removeKey(KeyValuePair) notify
 * listeners. The String overloads of addKey and removeKey edit the list silently, so an open
 * viewer does not see those edits. copy builds a new model with fresh pairs and no listeners.
 */
package com.peltanor.fo2.model;

import com.peltanor.fo2.editors.dialog.table.IKeyListListViewer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.xml.bind.annotation.XmlTransient;

public class KeyListDataModel {
	ArrayList keyList = new ArrayList();

	/**
	 * Viewers are runtime-only observers and are left out of XML binding.
	 */
	@XmlTransient
	private Set changeListeners = new HashSet();

	public KeyListDataModel copy() {
		KeyListDataModel m = new KeyListDataModel();
		ArrayList list = new ArrayList();
		// Each pair is rebuilt, so editing a pair in the copy never changes this model. The key
		// and value strings are shared, which is harmless because strings are immutable.
		for (int i = 0; i < this.keyList.size(); i++) {
			KeyValuePair p = (KeyValuePair) keyList.get(i);
			KeyValuePair p2 = new KeyValuePair(p.key, p.value);
			list.add(p2);
		}
		m.setKeyList(list);
		return m;

	}

	/** Constructor */
	public KeyListDataModel() {
	}

	public void addKey(String k, String v) {
		this.keyList.add(new KeyValuePair(k, v));
	}

	public void addKey(KeyValuePair p) {
		this.keyList.add(p);
		Iterator iterator = changeListeners.iterator();
		while (iterator.hasNext()) {
			IKeyListListViewer l = (IKeyListListViewer) iterator.next();
			l.addEntry(p);
		}
	}

	public void changeKey(KeyValuePair p) {
		Iterator iterator = changeListeners.iterator();
		while (iterator.hasNext()) {
			IKeyListListViewer l = (IKeyListListViewer) iterator.next();
			l.updateEntry(p);
		}

	}

	public void removeKey(KeyValuePair p) {
		// ArrayList.remove drops the first element equal to p, but listeners are notified even if
		// nothing was removed.
		this.keyList.remove(p);
		Iterator iterator = changeListeners.iterator();
		while (iterator.hasNext()) {
			IKeyListListViewer l = (IKeyListListViewer) iterator.next();
			l.removeEntry(p);
		}
	}

	public void removeKey(String k) {
		for (int i = 0; i < this.keyList.size(); i++) {
			String key = ((KeyValuePair) keyList.get(i)).getKey();
			// Null-safe match, and the break removes only the first pair with that key; later
			// duplicates stay.
			if (k == null ? key == null : k.equals(key)) {
				this.keyList.remove(i);
				break;
			}
		}

	}

	public String toString() {
		String s = "";
		for (int i = 0; i < this.keyList.size(); i++) {
			KeyValuePair p = (KeyValuePair) keyList.get(i);
			// For example, pairs (a,1) and (b,2) give "a;1;b;2;".
			s += p.getKey() + ";" + p.getValue() + ";";
		}
		return s;
	}

	public Object[] getPairs() {
		return getKeyList().toArray();
	}

	//
	// ChangeListeners
	//

	public void removeChangeListener(IKeyListListViewer l) {
		changeListeners.remove(l);
	}

	public void addChangeListener(IKeyListListViewer l) {
		changeListeners.add(l);
	}

	public ArrayList getKeyList() {
		// Returns the live list, so callers that edit it bypass listener notification.
		return keyList;
	}

	public void setKeyList(ArrayList keyList) {
		this.keyList = keyList;
	}
}
