/*
 * Declares five numbered XPath variable slots, each a String paired with an int type, with a
 * getter and setter for both; implementers decide what the type numbers mean.
 */
package com.peltanor.fo2.model;

public interface IModelVariables {


	public String getXpathVar1() ;
	public String getXpathVar2();
	public String getXpathVar3();
	public String getXpathVar4();
	public String getXpathVar5();
	
	public void setXpathVar1(String xpathVar1);
	public  void setXpathVar2(String xpathVar2);
	public void setXpathVar3(String xpathVar3);
	public void setXpathVar4(String xpathVar4);
	public void setXpathVar5(String xpathVar5);
	
	public int getXpathType1() ;
	public int getXpathType2();
	public int getXpathType3();
	public int getXpathType4();
	public int getXpathType5();
	
	public void setXpathType1(int xpathVar1);
	public  void setXpathType2(int xpathVar2);
	public void setXpathType3(int xpathVar3);
	public void setXpathType4(int xpathVar4);
	public void setXpathType5(int xpathVar5);
}
