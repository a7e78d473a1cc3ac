/*
 * Callback that a page uses to report finish and next-button status changes.
 */
package com.peltanor.fo2.editors.wizard;

public interface IPageStatusChangeListener {
	
	public void setFinishStatus( Boolean status );
	public void setNextAllowed(boolean enabled);

}
