/*
 * Contract for calling a named function with positional arguments.
 */
package com.peltanor.xreport.exp;

public interface IUserFunctions {
	public Object executeFunction(String name, Object[] params);
}
