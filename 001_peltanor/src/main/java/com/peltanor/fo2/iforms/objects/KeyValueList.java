/*
 * Stores key/value string pairs in two Vectors matched by index and renders them as a
 * pipe-separated string or as an XML list. toString and createXML walk the keys and use "" for any
 * key that has no value at the same index.
 */
package com.peltanor.fo2.iforms.objects;

import com.peltanor.fo2.model.KeyListDataModel;
import com.peltanor.fo2.model.KeyValuePair;

import java.util.ArrayList;
import java.util.Vector;

public class KeyValueList {
	
	/**
	 * The key and the value of a pair share the same index in both Vectors, so the constructor and
	 * addPair always add to both together.
	 */
	Vector keys = new Vector();
	Vector values = new Vector();
	
	public KeyValueList(){
	}
	
	public KeyValueList(KeyListDataModel model){
		ArrayList list = model.getKeyList();
		for (int i=0; i<list.size(); i++){
			KeyValuePair k = (KeyValuePair) list.get(i);
			keys.add(k.getKey());
			values.add(k.getValue());
		}
	}
	
	@Override
	public String toString() {
		String r="";
		for (int i=0; i<keys.size(); i++){
			// The same "|" separates pairs and also key from value. For example, (a,1) and (b|c,2)
			// give "a|1|b c|2", which splits back into an even number of parts.
			if (i>0) r+="|";
			String k=(String) keys.elementAt(i);
			String v="";
			k=removeSeparator(k);
			if (i<values.size()) v=(String) values.elementAt(i);
			v=removeSeparator(v);
			
			r=r+k+"|"+v;
		}
		
		return r;
	}

	/**
	 * Replaces each "|" with a space, one at a time, until none remain, so the text cannot add
	 * extra separators.
	 */
	private String removeSeparator(String s) {
		int p=s.indexOf("|");
		
		while (p>=0){
			s=s.substring(0, p)+" "+s.substring(p+1);
			p=s.indexOf("|");
		}
		return s;
	}

	public int size(){
		return keys.size();		
	}
	
	public void clear(){
		keys.clear();
		values.clear();
	}
	
	public void addPair(String k, String v){
		keys.add(k);
		values.add(v);
	}
	
	public String keyAt(int i){
		return (String) keys.elementAt(i);
	}

	public String valueAt(int i){
		return (String) values.elementAt(i);
	}

	public String createXML() {
		String s="";
		for (int i=0; i<keys.size(); i++){
			String k=(String) keys.elementAt(i);
			String v="";
			if (i<values.size()) v=(String) values.elementAt(i);
			// Each pair becomes an empty entry element that holds the key and the value as
			// attributes.
			s+= "<entry key=\""+escapeAttribute(k)+"\" value=\""+escapeAttribute(v)+"\"></entry>";
		}
		s= "<list>"+s+"</list>";

		return s;
	}

	/**
	 * Escapes the characters that are not allowed as-is inside a double-quoted XML attribute.
	 */
	private String escapeAttribute(String s) {
		// String.valueOf turns a null into the text "null" before the replacements run.
		String r=String.valueOf(s);
		// "&" is replaced first so the entities added next are not escaped twice. For example, "<"
		// becomes "&lt;" and stays that way, and does not turn into "&amp;lt;".
		r=r.replace("&", "&amp;");
		r=r.replace("\"", "&quot;");
		r=r.replace("<", "&lt;");
		r=r.replace(">", "&gt;");
		return r;
	}


}
