package com.peltanor.fo2.model;

/**
 * An XML test file of the report that is stored in the database: the id of its database row and
 * the file name.
 */
public class TestXMLFileModel {
	String id = "";
	String name = "";

	public TestXMLFileModel() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
