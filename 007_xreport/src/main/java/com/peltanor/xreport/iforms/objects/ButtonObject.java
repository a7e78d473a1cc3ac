/*
 * Button form element that adds an action, submit URL, submit format and caption to the shared
 * FormObject fields. loadFromXML lets the base class read its fields first and then picks the four
 * button values from matching child elements. createXML writes the base fragment and then the four
 * escaped button elements, all inside j4lif:button.
 */
package com.peltanor.xreport.iforms.objects;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ButtonObject extends FormObject
{
	String	action		= "";
	String	submitURL	= "";
	String	caption		= "";
	String submitFormat = "";

	public ButtonObject(String id)
	{
		this.id = id;
	}

	/**
	 * Each value passes through escapeXML, so a URL such as a=1&b=2 is written as a=1&amp;b=2; the
	 * base fragment always comes before the button elements.
	 */
	public String createXML(String valueXML)
	{
		String s = "<action>" + escapeXML(action) + "</action>";
		s += "<submiturl>" + escapeXML(submitURL) + "</submiturl>";
		s += "<submitformat>" + escapeXML(submitFormat) + "</submitformat>";
		s += "<caption>" + escapeXML(caption) + "</caption>";
		return "<j4lif:button>" + super.createXML(valueXML) + s + "</j4lif:button>";
	}

	/**
	 * Replaces the five XML special characters with entities one character at a time, e.g. it's
	 * <ok> becomes it&apos;s &lt;ok&gt;; a null input is returned unchanged.
	 */
	private static String escapeXML(String s)
	{
		if (s == null) return s;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c == '&') sb.append("&amp;");
			else if (c == '<') sb.append("&lt;");
			else if (c == '>') sb.append("&gt;");
			else if (c == '"') sb.append("&quot;");
			else if (c == '\'') sb.append("&apos;");
			else sb.append(c);
		}
		return sb.toString();
	}

	protected void loadFromXML(Node n)
	{
		super.loadFromXML(n);
		NodeList children = n.getChildNodes();
		for (int i = 0; i < children.getLength(); i++)
		{
			Node child = children.item(i);
			// Only elements that have a child node are read, so an empty element such as
			// <caption/> leaves the earlier value, by default the empty string.
			if (child.getChildNodes().getLength() != 0)
			{
				String value = child.getChildNodes().item(0).getNodeValue();
				if (child.getNodeName().equalsIgnoreCase("action")) action = value;
				if (child.getNodeName().equalsIgnoreCase("submiturl")) submitURL = value;
				if (child.getNodeName().equalsIgnoreCase("submitformat")) submitFormat = value;
				if (child.getNodeName().equalsIgnoreCase("caption")) caption = value;
			}
		}
	}

	public String getAction()
	{
		return action;
	}

	public void setAction(String action)
	{
		this.action = action;
	}

	public String getSubmitURL()
	{
		return submitURL;
	}

	public void setSubmitURL(String submitURL)
	{
		this.submitURL = submitURL;
	}

	public String getCaption()
	{
		return caption;
	}

	public void setCaption(String caption)
	{
		this.caption = caption;
	}

	public String getSubmitFormat()
	{
		return submitFormat;
	}

	public void setSubmitFormat(String submitFormat)
	{
		this.submitFormat = submitFormat;
	}

}
