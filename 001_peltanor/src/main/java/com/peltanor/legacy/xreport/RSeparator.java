package com.peltanor.legacy.xreport;

/**
 * Column (vertical) or row (horizontal) separator of an area grid.
 */
public class RSeparator extends RObject {
	public boolean vertical=false;

	@Override
	public void importLine(String key, String val, RObject obj) {
		super.importLine(key,val,obj);
		if (key.compareTo("VERTICAL")==0)
			((RSeparator)obj).vertical=(val.compareTo("1")==0);
	}
}
