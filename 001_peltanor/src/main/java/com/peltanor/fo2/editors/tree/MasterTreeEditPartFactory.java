/*
 * Maps each model object in the outline tree to a new tree edit part. It tests the object's
 * runtime type against a fixed list and constructs the matching part. Parts such as
 * MasterTreeEditPart reach it through createChild when they add children. A model type missing
 * from the list yields null.
 */
package com.peltanor.fo2.editors.tree;

import com.peltanor.fo2.model.AreaModel;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.BoxFieldModel;
import com.peltanor.fo2.model.ButtonFieldModel;
import com.peltanor.fo2.model.ChartModel;
import com.peltanor.fo2.model.CheckFieldModel;
import com.peltanor.fo2.model.ColumnMarkerModel;
import com.peltanor.fo2.model.ComboFieldModel;
import com.peltanor.fo2.model.FieldModel;
import com.peltanor.fo2.model.FloatingTableCellModel;
import com.peltanor.fo2.model.FloatingTableModel;
import com.peltanor.fo2.model.FreeFieldModel;
import com.peltanor.fo2.model.ImageFieldModel;
import com.peltanor.fo2.model.LineFieldModel;
import com.peltanor.fo2.model.LinkFieldModel;
import com.peltanor.fo2.model.MasterModel;
import com.peltanor.fo2.model.MemoModel;
import com.peltanor.fo2.model.ReportModel;
import com.peltanor.fo2.model.RowMarkerModel;
import com.peltanor.fo2.model.RulerModel;
import com.peltanor.fo2.model.bc.azteccode.AztecCodeComponent;
import com.peltanor.fo2.model.bc.barcode1d.Barcode1DComponent;
import com.peltanor.fo2.model.bc.datamatrix.DatamatrixComponent;
import com.peltanor.fo2.model.bc.maxicode.MaxicodeComponent;
import com.peltanor.fo2.model.bc.pdf417.PDF417Component;
import com.peltanor.fo2.model.bc.qrcode.QRCodeComponent;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

public class MasterTreeEditPartFactory implements EditPartFactory {

    @Override
	public EditPart createEditPart(EditPart context, Object model) {
    	// The first four checks each return at once. The rest form one else-if chain in which the
    	// first matching type wins, so order matters when a model is an instance of more than one
    	// listed type. For example, a model that is both a FieldModel and one of the later types
    	// becomes a FieldTreeEditPart.
    	if (model instanceof TreeRootModel) {
			return new RootTreeEditPart((TreeRootModel) model);
		}
		if (model instanceof ReportModel) {
			return new ReportTreeEditPart((ReportModel) model);
		}
		if (model instanceof MasterModel) {
			return new MasterTreeEditPart((MasterModel) model);
		}
		// Areas are the children that MasterTreeEditPart lists, so the parts for its page header,
		// header, detail, footer and back nodes come from this branch.
		if (model instanceof AreaModel) {
			return new AreaTreeEditPart((AreaModel) model);
		} else if (model instanceof FieldModel) {
			return new FieldTreeEditPart((FieldModel) model);
		} else if (model instanceof RowMarkerModel) {
			return new RowTreeEditPart((RowMarkerModel) model);
		} else if (model instanceof ColumnMarkerModel) {
			return new ColumnTreeEditPart((ColumnMarkerModel) model);
		} else if (model instanceof MemoModel) {
			return new MemoTreeEditPart((MemoModel) model);
		} else if (model instanceof ChartModel) {
			return new ChartTreeEditPart((ChartModel) model);
		} else if (model instanceof ComboFieldModel) {
			return new ComboTreeEditPart((ComboFieldModel) model);
		} else if (model instanceof FreeFieldModel) {
			return new FreeFieldTreeEditPart((FreeFieldModel) model);
		} else if (model instanceof LineFieldModel) {
			return new LineTreeEditPart((LineFieldModel) model);
		} else if (model instanceof BoxFieldModel) {
			return new BoxTreeEditPart((BoxFieldModel) model);
		} else if (model instanceof FloatingTableModel) {
			return new FloatingTableTreeEditPart((FloatingTableModel) model);
		} else if (model instanceof FloatingTableCellModel) {
			return new FloatingTableCellTreeEditPart((FloatingTableCellModel) model);
		} else if (model instanceof LinkFieldModel) {
			// Link fields get LinkTreeEditPart, a leaf part that caches its icon until
			// deactivation.
			return new LinkTreeEditPart((LinkFieldModel) model);
		} else if (model instanceof ImageFieldModel) {
			return new ImageTreeEditPart((ImageFieldModel) model);
		} else if (model instanceof CheckFieldModel) {
			return new CheckTreeEditPart((CheckFieldModel) model);
		} else if (model instanceof ButtonFieldModel) {
			return new ButtonTreeEditPart((ButtonFieldModel) model);
		} else if (model instanceof RulerModel) {
			// From here on, the constructors take BaseModel, so the model is cast only to that
			// type, whatever its concrete class.
			return new RulerTreeEditPart((BaseModel) model);
		} else if (model instanceof AztecCodeComponent) {
			return new AztecTreeEditPart((BaseModel) model);
		} else if (model instanceof QRCodeComponent) {
			return new QRCodeTreeEditPart((BaseModel) model);
		} else if (model instanceof MaxicodeComponent) {
			return new MaxicodeTreeEditPart((BaseModel) model);
		} else if (model instanceof DatamatrixComponent) {
			return new DatamatrixTreeEditPart((BaseModel) model);
		} else if (model instanceof PDF417Component) {
			return new PDF417TreeEditPart((BaseModel) model);
		} else if (model instanceof Barcode1DComponent) {
			return new BarcodeTreeEditPart((BaseModel) model);
		}

        // Reached for any model that matches none of the checks, including null, because
        // instanceof is false for null.
        return null;
    }
}
