/*
 * Writes a DOM Document to a byte stream in the given encoding. write stores the stream and
 * encoding in fields, writes an XML declaration, then walks the tree recursively from the document
 * element. Element, text, CDATA, comment and processing-instruction nodes are written, and other
 * node types are skipped. Namespace prefixes are removed from tag names and xmlns attributes are
 * dropped. No line breaks are added, and the stream is neither flushed nor closed.
 */
package com.peltanor.xreport.fop;

import java.io.OutputStream;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

public class XMLDocumentWriter
{
	/**
	 * Because TAB is empty, the indent passed down stays "" at every depth, so nested content is
	 * not indented.
	 */
	private static final String	TAB	= "";
	OutputStream							os		= null;
	String										encoding="UTF-8";
	/**
	 * Every private output method reads os and encoding, so write must set both before anything is
	 * written.
	 */
	public void write(Document doc, OutputStream outputStream, String enc) throws Exception
	{
		this.encoding=enc;
		os = outputStream;
		outputHeading(doc);
		outputElement(doc.getDocumentElement(), "");
	}

	private void outputString(String s) throws Exception
	{
		// Each fragment is encoded on its own, and an unsupported encoding name throws.
		os.write(s.getBytes(encoding));
	}

	private void outputHeading(Document doc) throws Exception
	{
		outputString("<?xml version=\"1.0\"");
		DocumentType doctype = doc.getDoctype();
		if (doctype != null)
		{
			// standalone="yes" is written only when the doctype has neither a public nor a system
			// id. With no doctype, no standalone attribute is written.
			if (doctype.getPublicId() == null && doctype.getSystemId() == null)
			{
				outputString(" standalone=\"yes\"?>");
			}
			else
			{
				outputString(" standalone=\"no\"?>");
			}
		}
		else
		{
			outputString("?>");
		}
	}

	private void outputElement(Element node, String indent) throws Exception
	{
		// start tag
		outputString(indent + "<" + removePrefix(node.getTagName()));
		NamedNodeMap nm = node.getAttributes();
		for (int i = 0; i < nm.getLength(); i++)
		{
			Attr attr = (Attr) nm.item(i);
			// Both "xmlns" and "xmlns:fo" are skipped. Other attribute names keep their prefix,
			// because only tag names pass through removePrefix.
			if(!attr.getName().toLowerCase().startsWith("xmlns"))
				outputString(" "+attr.getName()+"=\""+replaceInvalidChars(attr.getValue())+"\"");
		}
		outputString(">");
		// child elements
		NodeList list = node.getChildNodes();
		for (int i = 0; i < list.getLength(); i++)
		{
			outputNode(list.item(i), indent + TAB);
		}
		// end tag
		outputString(indent + "</" + removePrefix(node.getTagName()) + ">");
	}

	private String removePrefix(String nodeName)
	{
		// The part after the first colon is kept, so "fo:block" becomes "block".
		int p=nodeName.indexOf(":");
		
		if(p>=0)
			return nodeName.substring(p+1);
		else 
			return nodeName;
	}

	private void outputText(Text node, String indent) throws Exception
	{
		outputString(indent + replaceInvalidChars(node.getData()));
	}

	private void outputCDATASection(CDATASection node, String indent) throws Exception
	{
		// CDATA content is written as escaped character data, without CDATA delimiters.
		outputString(indent + replaceInvalidChars(node.getData()));
	}

	private void outputComment(Comment node, String indent) throws Exception
	{
		// Comment data is written as-is, without escaping.
		outputString(indent + "<!-- " + node.getData() + " -->");
	}

	private void outputProcessingInstructionNode(ProcessingInstruction node, String indent) throws Exception
	{
		outputString(indent + "<?" + node.getTarget() + " " + node.getData() + "?>");
	}

	private void outputNode(Node node, String indent) throws Exception
	{
		// Node types not listed below produce no output.
		switch (node.getNodeType())
		{
			case Node.ELEMENT_NODE:
				outputElement((Element) node, indent);
				break;
			case Node.TEXT_NODE:
				outputText((Text) node, indent);
				break;
			case Node.CDATA_SECTION_NODE:
				outputCDATASection((CDATASection) node, indent);
				break;
			case Node.COMMENT_NODE:
				outputComment((Comment) node, indent);
				break;
			case Node.PROCESSING_INSTRUCTION_NODE:
				outputProcessingInstructionNode((ProcessingInstruction) node, indent);
				break;
		}
	}
	
	private String replaceInvalidChars(String s)
	{
		// The ampersand is escaped first; otherwise the "&lt;" produced next would become
		// "&amp;lt;". For example, "a<b" becomes "a&lt;b".
		s=s.replaceAll("&", "&amp;");
		s=s.replaceAll("<", "&lt;");
		s=s.replaceAll(">", "&gt;");
		s=s.replaceAll("\"", "&quot;");
		s=s.replaceAll("'", "&apos;");
		return s;
	}

}
