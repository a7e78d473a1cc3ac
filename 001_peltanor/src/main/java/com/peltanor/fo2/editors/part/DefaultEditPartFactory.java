/*
 * Maps each model object handed to the GEF viewer to a new edit part chosen by the model's runtime
 * type, then binds the model to that part. The type tests are separate ifs run in a fixed order,
 * so every test is evaluated and the last one that matches decides the result.
 */
package com.peltanor.fo2.editors.part;

import com.peltanor.fo2.model.AreaModel;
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
import com.peltanor.fo2.model.ModelObject;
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

/**  
 * Factory class to create edit parts 
 */
public class DefaultEditPartFactory implements EditPartFactory

{

    /**
     * The context part is not consulted; only the model's type matters. Returns null when the
     * model is null or matches none of the listed types, because instanceof is false for null.
     */
    @Override
    public EditPart createEditPart (EditPart context, Object model)
    {
        // Stays null unless some test matches. Each later match overwrites it, and a part made by
        // an earlier match is dropped before it is ever given a model.
        EditPart part = null;

        // The barcode component types are tested first, so any broader type tested further down
        // that also matches will replace the part made here.
        if (model instanceof Barcode1DComponent)
        {
            part = new BarcodeObjectEditPart ();
        }
        
        if (model instanceof PDF417Component)
        {
            part = new PDF417ObjectEditPart ();
        }
        
        if (model instanceof DatamatrixComponent)
        {
            part = new DatamatrixObjectEditPart ();
        }
        if (model instanceof QRCodeComponent)
        {
            part = new QRCodeObjectEditPart ();
        }
        if (model instanceof MaxicodeComponent)
        {
            part = new MaxicodeObjectEditPart ();
        }
        if (model instanceof AztecCodeComponent)
        {
            part = new AztecObjectEditPart ();
        }
        if (model instanceof ReportModel)
        {
            part = new ReportObjectEditPart ();
        }

        if (model instanceof MasterModel)
        {
            part = new MasterObjectEditPart ();
        }

        if (model instanceof AreaModel)
        {
            part = new AreaObjectEditPart ();
        }

        if (model instanceof RulerModel)
        {
            part = new RulerObjectEditPart ();
        }

        // Acts as the general case for model objects. The marker, field and table tests that
        // follow overwrite it, so a model that is both a ModelObject and a FieldModel ends up with
        // a FieldObjectEditPart once the test below replaces this one.
        if (model instanceof ModelObject)
        {
            part = new ObjectEditPart ();
        }

        if (model instanceof RowMarkerModel)
        {
            part = new RowMarkerObjectEditPart ();
        }

        if (model instanceof ColumnMarkerModel)
        {
            part = new ColumnMarkerObjectEditPart ();
        }

        // Tested before the more specific field-like types below, so a model matching both
        // FieldModel and, say, MemoModel keeps only the MemoObjectEditPart made later.
        if (model instanceof FieldModel)
        {
            part = new FieldObjectEditPart ();
        }

        if (model instanceof FreeFieldModel)
        {
            part = new FreeFieldObjectEditPart ();
        }

        if (model instanceof MemoModel)
        {
            part = new MemoObjectEditPart ();
        }

        if (model instanceof LineFieldModel)
        {
            part = new LineFieldObjectEditPart ();
        }

        if (model instanceof BoxFieldModel)
        {
            part = new BoxFieldObjectEditPart ();
        }

        if (model instanceof FloatingTableModel)
        {
            part = new FloatingTableObjectEditPart ();
        }

        if (model instanceof FloatingTableCellModel)
        {
            part = new FloatingTableCellObjectEditPart ();
        }

        if (model instanceof LinkFieldModel)
        {
            part = new LinkFieldObjectEditPart ();
        }

        if (model instanceof ButtonFieldModel)
        {
            part = new ButtonFieldObjectEditPart ();
        }

        if (model instanceof ImageFieldModel)
        {
            part = new ImageFieldObjectEditPart ();
        }

        if (model instanceof CheckFieldModel)
        {
            part = new CheckFieldObjectEditPart ();
        }

        if (model instanceof ChartModel)
        {
            part = new ChartObjectEditPart ();
        }

        if (model instanceof ComboFieldModel)
        {
            part = new ComboFieldObjectEditPart ();
        }
        // Only a part that was actually created is bound to the model here, so callers get either
        // null or a part whose getModel returns the given object.
        if (part != null)
            part.setModel (model);
        return part;
    }
}
