/*
 * Combo box form object holding key/value pairs in a KeyValueList plus an integer alignment.
 * createXML writes the base fields, the list's own XML and an align element; loadFromXML rebuilds
 * the list from entry elements under a list child.
 */
package com.peltanor.fo2.iforms.objects;

import com.peltanor.fo2.model.KeyListDataModel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ComboBox extends FormObject {
	
	KeyValueList list;
	
	int align=0;
	
	public ComboBox(String id) {
		super();
		this.id=id;
	}
	
	public String createXML(String valueXML) {

		String listxml ="";
		if (list!=null) listxml=list.createXML();

		return "<j4lif:combo>"+
			super.createXML(valueXML)+
			listxml+
			"<align>"+align+"</align>"+
			"</j4lif:combo>";	
	}

	
	
	public void setValues(KeyListDataModel l){
		list=new KeyValueList(l);
	}
	
	public String[][] getKeyValuesMatrix(){
		// The list must be set first; row t holds {key, value}, so three pairs give a 3-by-2
		// array.
		String[][] m=new String[list.size()][2];
		
		for (int t=0; t<list.size(); t++){
			m[t][0]=list.keyAt(t);
			m[t][1]=list.valueAt(t);
		}
		
		return m;
	}	
	
	
	
	protected void loadFromXML(Node n){
		super.loadFromXML(n);
		
		// Each load starts a new list; the local NodeList below hides this field, hence this.list
		// when adding pairs.
		list=new KeyValueList();
		
		
		NodeList list=n.getChildNodes();
		for (int t=0; t<list.getLength(); t++){
			Node child=list.item(t);

			if (child.getNodeName().equalsIgnoreCase("align"))
			{
				String value=child.getChildNodes().item(0).getNodeValue();
				align = Integer.parseInt(value);				
			}
			
			if (child.getNodeName().equalsIgnoreCase("list"))
			{
				NodeList children=child.getChildNodes();
				for (int j=0; j<children.getLength(); j++)
				{
					Node child2=children.item(j);
					if (child2.getNodeName().equalsIgnoreCase("entry"))
					{
						// Each entry needs both key and value attributes, or getNamedItem returns
						// null here.
						String key = child2.getAttributes().getNamedItem("key").getNodeValue();
						String value = child2.getAttributes().getNamedItem("value").getNodeValue();
						
						this.list.addPair(key, value);						
					}
					
					
				}
				
				
			}
			
		}
	}


	/**
	 * @return Returns the align.
	 */
	public int getAlign() {
		return align;
	}



	/**
	 * @param align The align to set.
	 */
	public void setAlign(int align) {
		this.align = align;
	}


	

}
