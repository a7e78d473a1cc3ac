/*
 * Process-wide holder for database state. Activator stores the PersistanceFacade here at startup,
 * and other code reads it and a connected flag through the lazily created instance. The current
 * User is kept in a static field, reachable without the instance.
 */
package com.peltanor.fo2;

import com.peltanor.fo2.model.sql.PersistanceFacade;
import com.peltanor.fo2.model.sql.User;

public class PluginVarStore {
	private static PluginVarStore instance;
	private boolean dbConnected= false;
	private PersistanceFacade perFacade ;
	private static User userDAO = null;
	
	public static PluginVarStore getInstance(){
		// Created on the first call; later calls return the same object.
		if (instance == null){
			instance = new PluginVarStore();
		}
		return instance;
	}
	
	public boolean isDbConnected() {
		return dbConnected;
	}

	public void setDbConnected(boolean dbConnected) {
		this.dbConnected = dbConnected;
	}

	public PersistanceFacade getPerFacade() {
		return perFacade;
	}

	public static User getUserDAO() {
		return userDAO;
	}

	public void setPerFacade(PersistanceFacade perFacade) {
		this.perFacade = perFacade;
	}

	public static void setUserDAO(User userDAO) {
		PluginVarStore.userDAO = userDAO;
	}
	
}
