/*
 * Stores key/value pairs in a Hashtable indexed by key, so each key holds at most one pair and
 * adding a key again replaces the old pair. Hashtable rejects null keys and values, so a null key
 * throws NullPointerException. Iteration order follows the Hashtable, not insertion. Listeners are
 * told of adds and removes made through the KeyValuePair overloads. changeKey does nothing.
 */
package com.peltanor.fo2.model;

import com.peltanor.fo2.editors.dialog.table.IKeyListListViewer;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import javax.xml.bind.annotation.XmlTransient;

@SuppressWarnings("unchecked")
public class KeyListDataModel2 {
	private Set changeListeners = new HashSet();

	Hashtable keyList = new Hashtable();

	/** Constructor */
	public KeyListDataModel2() {
	}

	public Enumeration getList() {
		return this.keyList.elements();
	}

	public void addKey(String k, String v) {
		// put overwrites any pair already stored under k, without notifying listeners.
		this.keyList.put(k, new KeyValuePair(k, v));
	}

	public void addKey(KeyValuePair p) {
		this.keyList.put(p.getKey(), p);
		Iterator iterator = changeListeners.iterator();
		while (iterator.hasNext()) {
			IKeyListListViewer l = (IKeyListListViewer) iterator.next();
			l.addEntry(p);
		}
	}

	public void changeKey(KeyValuePair p) {
	}

	public void removeKey(KeyValuePair p) {
		// The entry is removed only if the key is present, but listeners are told of the removal
		// in every case.
		if (this.keyList.containsKey(p.getKey()))
			this.keyList.remove(p.getKey());
		Iterator iterator = changeListeners.iterator();
		while (iterator.hasNext()) {
			IKeyListListViewer l = (IKeyListListViewer) iterator.next();
			l.removeEntry(p);
		}
	}

	public String getValue(String k) {
		// A missing key makes get return null, so the cast pair's getValue call throws
		// NullPointerException.
		return ((KeyValuePair) (keyList.get(k))).getValue();
	}

	public void removeKey(String k) {
		this.keyList.remove(k);

	}

	/**
	 * Copies the keys into a new list, so changing the result does not affect the table.
	 */
	public ArrayList getKeys() {
		Enumeration e = keyList.keys();
		ArrayList l = new ArrayList();
		while (e.hasMoreElements()) {
			String k = (String) e.nextElement();
			l.add(k);
		}
		return l;
	}

	public String toString() {
		Enumeration e = keyList.keys();
		String s = "";
		while (e.hasMoreElements()) {
			String k = (String) e.nextElement();
			String v = ((KeyValuePair) (keyList.get(k))).getValue();
			// Same "key;value;" layout as KeyListDataModel, but the pair order can differ between
			// runs.
			s += k + ";" + v + ";";
		}
		return s;
	}

	public Object[] getPairs() {
		ArrayList list = new ArrayList();
		Enumeration e = keyList.keys();
		while (e.hasMoreElements()) {
			String k = (String) e.nextElement();
			KeyValuePair v = ((KeyValuePair) (keyList.get(k)));
			list.add(v);
		}
		return list.toArray();
	}

	//
	// ChangeListeners
	//

	@XmlTransient
	public void removeChangeListener(IKeyListListViewer l) {
		changeListeners.remove(l);
	}

	public void addChangeListener(IKeyListListViewer l) {
		changeListeners.add(l);
	}
}
