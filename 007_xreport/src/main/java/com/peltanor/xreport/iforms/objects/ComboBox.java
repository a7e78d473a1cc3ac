/*
 * Drop-down form element that holds a key/value list and an integer alignment. loadFromXML fills
 * both from the node's align and list children, and createXML writes them back after the shared
 * FormObject fields.
 */
package com.peltanor.xreport.iforms.objects;

import com.peltanor.xreport.KeyValueList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ComboBox extends FormObject
{
	KeyValueList	list;
	int				align	= 0;
	
	

	public ComboBox(String id)
	{
		this.id = id;
	}

	/**
	 * With no list set, the list XML is left out and only align follows the shared fields.
	 */
	public String createXML(String valueXML)
	{
		String listxml = "";
		if( list != null )
		{
			listxml = list.createXML();
		}		
		return "<j4lif:combo>" + super.createXML(valueXML) + listxml + "<align>"+align+"</align></j4lif:combo>";
	}
	
	public void setValues( KeyValueList l )
	{
		list = l;
	}
	
	/**
	 * Copies the list into rows of {key, value} in list order, so two pairs give a 2x2 array; the
	 * list must be set first.
	 */
	public String[][] getKeyValuesMatrix()
	{
		String[][] m = new String[ list.size() ][2];
		for( int i=0;i<list.size();i++)
		{
			m[i][0] = list.keyAt(i);
			m[i][1] = list.valueAt(i);
		}
		
		return m;
	}

	protected void loadFromXML(Node n)
	{
		super.loadFromXML(n);
		// A new list replaces any earlier one, so loading twice does not append; each entry child
		// adds its key and value attributes.
		list = new KeyValueList();
		NodeList children = n.getChildNodes();
		for (int i = 0; i < children.getLength(); i++)
		{
			Node child = children.item(i);
			if( child.getNodeName().equalsIgnoreCase("align"))
			{
				String value = child.getChildNodes().item(0).getNodeValue();
				align = Integer.parseInt(value);
			}
			if( child.getNodeName().equalsIgnoreCase("list"))
			{
				NodeList children2 = child.getChildNodes();
				for( int j=0;j<children2.getLength();j++)
				{
					Node child2 = children2.item(j);
					if( child2.getNodeName().equalsIgnoreCase("entry"))
					{
						list.addPair(child2.getAttributes().getNamedItem("key").getNodeValue(),
						child2.getAttributes().getNamedItem("value").getNodeValue());
					}
				}
			}
		}
	}

	public int getAlign()
	{
		return align;
	}

	public void setAlign(int align)
	{
		this.align = align;
	}


}
