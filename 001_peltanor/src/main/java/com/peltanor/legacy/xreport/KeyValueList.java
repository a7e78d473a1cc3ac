/*
 * Stores ordered string pairs in two parallel vectors and converts them to a pipe-separated
 * string, back from one, and to an XML list.
 */
package com.peltanor.legacy.xreport;

import java.util.Vector;

public class KeyValueList{
Vector
	keys=new Vector(),
	values=new Vector();

public void setFromString(String text){
	// Items from convertList are paired in order and appended to the existing pairs; an odd last
	// key gets "", e.g. [a,1,b] gives a=1 and b="".
	String[] list=RObject.convertList(text);
	if (list==null)
		return;
	for(int i=0;i<list.length;){
		keys.add(list[i++]);
		if (i<list.length){
			values.add(list[i++]);
		}
		else{
			values.add("");
		}
	}
}

public String toString(){
	String result="";
	for(int i=0;i<keys.size();i++){
		if (i>0){
			result=result+"|";
		}
		String key=(String)keys.elementAt(i);
		String value="";
		// Pipes inside keys and values become spaces so "|" appears only as a separator, e.g. key
		// "x|y" with value "1" gives "x y|1".
		key=removeSeparator(key);
		if (i<values.size())
			value=(String)values.elementAt(i);
		value=removeSeparator(value);
		result=result+key+"|"+value;
	}
	return result;
}

private String removeSeparator(String text){
	int pos=text.indexOf("|");
	while(pos >=0){
		text=text.substring(0,pos)+" "+text.substring(pos+1);
		pos=text.indexOf("|");
	}
	return text;
}

public int size(){
	return keys.size();
}
public void clear(){
	keys.clear();
	values.clear();
}
public void addPair(String k,String v){
	keys.add(k);values.add(v);
}
public String keyAt(int i){
	return (String)keys.elementAt(i);
}
public String valueAt(int i){
	return (String)values.elementAt(i);
}

public KeyValueList cloneList(){
	KeyValueList tmp=new KeyValueList();
	// Copies through the string form, so the copy holds the space-substituted text.
	tmp.setFromString(toString());
	return tmp;
}

public String createXML(){
	String xml="";
	int i;
	for (i=0;i<keys.size();i++){
		String key=(String)keys.elementAt(i);
		String value="";
		if (i<values.size())
			value=(String)values.elementAt(i); 
		// Keys and values sit in double-quoted attributes, so escapeXML covers &, <, > and the
		// double quote.
		xml+="<entry key=\""+escapeXML(key)+"\" value=\""+escapeXML(value)+"\"></entry>";
	}       
	return "<list>"+xml+"</list>";
		}

private String escapeXML(String text){
	if (text==null)
		return text;
	StringBuffer sb=new StringBuffer();
	for(int i=0;i<text.length();i++){
		char c=text.charAt(i);
		switch(c){
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			default: sb.append(c);
		}
	}
	return sb.toString();
}
}
