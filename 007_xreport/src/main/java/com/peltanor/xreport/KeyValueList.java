/*
 * Keeps an ordered list of string key/value pairs in two parallel vectors. The pairs can be read
 * from list text, written back as pipe-joined text, or exported as a small XML list. cloneList
 * copies the list by sending its own toString output back through setFromString.
 */
package com.peltanor.xreport;

import com.peltanor.xreport.iforms.objects.FormObject;

import java.util.Vector;

public class KeyValueList {
	Vector keys = new Vector();
	Vector values =new Vector();

	public void setFromString(String s) {
		String[] list = FormObject.convertList(s);
		// A null list adds nothing, and existing pairs are never cleared first, so repeated calls
		// append.
		if (list==null) return;
		// Items alternate key, value; with an odd count the last key gets an empty value, e.g.
		// [a,1,b] yields a=1 and b="".
		for (int i=0;i<list.length ; ) {
			keys.add( list[i++] );
			if ( i<list.length) {
				values.add(list[i++]);
			}
			else values.add( "" );
		}
	}

	public String toString() {
		String r = "";
		for (int i =0; i<keys.size();i++) {
			if (i>0) r+="|";
			String k = (String) keys.elementAt(i);
			String v = "";
			k=removeSeparator(k);
			// Values are read only up to their vector's size, so a key without a value is written
			// with an empty value.
			if (i<values.size()) v = (String) values.elementAt(i);
			v=removeSeparator(v);

			r+=k+"|"+v;
		}
		return r;

	}

	private String removeSeparator(String s) {
		// Each pipe becomes a space, e.g. "a|b" becomes "a b", so pipes appear only between fields
		// of the joined text.
		for (int p = s.indexOf("|");
			 p >=0;
			 p = s.indexOf("|")) {
			s = s.substring(0, p)+" " + s.substring(p + 1);
		}
		return s;
	}

	public int size() {
		return keys.size();
	}


	public void clear() {
		keys.clear();
		values.clear();

	}

	public void addPair(String k, String v) {
		keys.add(k);
		values.add(v);
	}

	public String keyAt(int i) {
		return (String) keys.elementAt(i);
	}
 	public String valueAt(int i) {
 	  return (String) values.elementAt(i);
 	}

	/**
	 * Because the copy goes through toString, pipes inside keys or values come back as spaces.
	 */
	public KeyValueList cloneList() {

		KeyValueList tmp = new KeyValueList();
		tmp.setFromString(this.toString());
		return tmp;
	}


  	public String createXML() {
  		String s = "";
	    for (int i =0; i<keys.size();i++) {
	      	String k = (String) keys.elementAt(i);
	      	String v = "";
	      	if (i<values.size()) v = (String) values.elementAt(i);
	      	s+="<entry key=\""+escapeAttribute(k)+"\" value=\""+escapeAttribute(v)+"\"></entry>";
	     }
	     return "<list>"+s+"</list>";
  	}

	private String escapeAttribute(String s) {
		// String.valueOf turns a null key or value into the text "null" rather than failing.
		String r = String.valueOf(s);
		// Ampersand is replaced first so the ampersands added by the later replacements are not
		// escaped again.
		r = r.replace("&", "&amp;");
		r = r.replace("\"", "&quot;");
		r = r.replace("<", "&lt;");
		r = r.replace(">", "&gt;");
		return r;
	}

}
