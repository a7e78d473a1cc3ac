/*
 * Holds one line's layout values: start and length, the text data, alignment and justify flag, a
 * bullet value with its length, and an indent. createCopy builds a new instance field by field.
 */
package com.peltanor.fo2.model;

public class SLineModel
{
	boolean justify=false;
	int aligment=16384;
	int bullet=0;
	int start=0;
	int length=0;
	String data="";
	int bulletLength=0;
	int indent=0;
	
	public SLineModel()
	{
		
	}
	
	public void dispose()
	{
		
	}
	
	
	
	public SLineModel createCopy()
	{
		// Each field is copied into a fresh instance; data is a String and cannot change, so the
		// copy can share that reference.
		SLineModel line=new SLineModel();
		line.justify=this.justify;
		line.bullet=this.bullet;
		line.aligment=this.aligment;
		line.bullet=this.bullet;
		line.start=this.start;
		line.length=this.length;
		line.data=this.data;
		line.bulletLength=this.bulletLength;
		line.indent=this.indent;
		
		return line;
	}


	public boolean isJustify() {
		return justify;
	}
	
	public int getAligment() {
		return aligment;
	}
	
	public void setJustify(boolean justify) {
		this.justify = justify;
	}
	
	public void setAligment(int aligment) {
		this.aligment = aligment;
	}

	public int getStart() {
		return start;
	}

	public int getLength() {
		return length;
	}

	public void setStart(int start) {
		this.start = start;
	}
	
	public void setLength(int length) {
		this.length = length;
	}
	
	public String getData() {
		return data;
	}
	
	public void setData(String data) {
		this.data = data;
	}
	
	public int getBullet() {
		return bullet;
	}
	
	public void setBullet(int bullet) {
		this.bullet = bullet;
	}

	public int getBulletLength() {
		return bulletLength;
	}

	public void setBulletLength(int bulletLength) {
		this.bulletLength = bulletLength;
	}

	public int getIndent() {
		return indent;
	}

	public void setIndent(int indent) {
		this.indent = indent;
	}
	
	
}
