/*
 * Callback interface: implementers receive a BaseModel through modelSelected.
 */
package com.peltanor.fo2.editors;

import com.peltanor.fo2.model.BaseModel;

public interface IModelSelectionListener {

    void modelSelected(BaseModel selectedModel);

}
