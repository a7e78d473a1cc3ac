package com.peltanor.fo2.editors.schema;

/**
 * Data of one node of the schema tree: the element or attribute name, its full XPath and the name
 * of its schema type.
 */
public class SchemaTreeNodeData {

	private String name;
	private String xpath;
	private String type;
	private boolean attribute = false;

	public SchemaTreeNodeData(String name, String xpath, String type) {
		this.name = name;
		this.xpath = xpath;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getXpath() {
		return xpath;
	}

	public String getType() {
		return type;
	}

	public boolean isAttribute() {
		return attribute;
	}

	public void setAttribute(boolean attribute) {
		this.attribute = attribute;
	}
}
