/*
 * MyBatis mapper for per-user preference rows, selected and deleted by user id.
 */
package com.peltanor.fo2.model.sql;

public interface IPrefMapper {


	public Preferences selectPref(String userid);
	public void insertPreferences(Preferences user);
	public void updatePreferences(Preferences user);
	public void deletePreferences(String userid);





}
