/*
 * SAX handler that reads an XSL stylesheet and builds AreaModel trees from its template and
 * for-each elements. Each template starts a new top-level area and adds it to areas. Each for-each
 * inside it creates a child area linked to the current one, and the end of that for-each returns
 * to the parent. For each element, startElement sets at most one of the flags. Elements are
 * matched by the end of their qualified name, so any namespace prefix works.
 */
package com.peltanor.fo2.importxsl;

import com.peltanor.fo2.model.AreaModel;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class UserHandler extends DefaultHandler {
	boolean bInTable = false;
	boolean bInTableCell = false;
	boolean bInBlock = false;
	boolean bInTableRow = false;
	boolean bInvalueOf = false;

	/**
	 * Only template areas go into this list. A for-each area is reachable only through the chain
	 * built with setArea.
	 */
	ArrayList<AreaModel> areas = new ArrayList<AreaModel>();
	AreaModel area = null;

	/**
	 * The values are distinct powers of two, so they can be OR-ed into one mask. For example,
	 * ELE_TABLE | ELE_TABLE_ROW gives 0x44.
	 */
	public static int ELE_TEMPLATE = 1;
	public static int ELE_FOREACH = 2;
	public static int ELE_TABLE = 4;
	public static int ELE_TABLE_HEADER = 8;
	public static int ELE_TABLE_COLUMN = 0x10;
	public static int ELE_TABLE_BODY = 0x20;
	public static int ELE_TABLE_ROW = 0x40;
	public static int ELE_TABLE_CELL = 0x80;
	public static int ELE_BLOCK = 0x100;
	public static int ELE_BLOCK_CONTAINER = 0x200;
	public static int ELE_VALUEOF = 0x400;
	public static int ELE_VARIABLE = 0x800;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		// Each test includes the colon and the full local name, so ":block" does not match
		// block-container and ":table" does not match table-row. A name without a prefix matches
		// none of the tests.
		if (qName.endsWith(":block")) {
			bInBlock = true;
		} else if (qName.endsWith(":table")) {
			bInTable = true;
		} else if (qName.endsWith(":table-header")) {
			bInTableCell = true;
		} else if (qName.endsWith(":table-column")) {
			bInTableCell = true;
		} else if (qName.endsWith(":table-cell")) {
			bInTableCell = true;
		} else if (qName.endsWith(":table-row")) {
			bInTableRow = true;
		} else if (qName.endsWith(":value-of")) {
			bInvalueOf = true;
		} else if (qName.endsWith(":block-container")) {
		} else if (qName.endsWith(":for-each")) {

			// remember the enclosing area so endElement can return to it
			AreaModel newArea = new AreaModel();
			// The new area keeps the enclosing area as its parent, and endElement uses that link
			// to return.
			newArea.setArea(area);
			area = newArea;
			String s = attributes.getValue("select");
			area.setXmlNode(s);

		} else if (qName.endsWith(":template")) {
			// A template replaces the current area outright. The earlier template's area stays
			// reachable through the list.
			area = new AreaModel();
			String s = attributes.getValue("match");
			area.setXmlNode(s);
			areas.add(area);
		}

	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		if (qName.endsWith(":for-each")) {
			// Going back to the parent means that after a for-each nested in a template closes,
			// area is the template's area again.
			area=area.getArea();
		} 

	}

	@Override
	public void characters(char ch[], int start, int length)
			throws SAXException {

	}
}
