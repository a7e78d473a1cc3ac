/*
 * Exposes a row marker's line settings as string-keyed properties: getPropertyValue and
 * setPropertyValue match six ids to RowMarkerModel accessors and hand every other id to
 * MarkerAdapter. Values are cast to Color, String, Integer or Boolean on write.
 */
package com.peltanor.fo2.model.adapters;

import com.peltanor.fo2.model.RowMarkerModel;

import org.eclipse.swt.graphics.Color;

/**
 * Adds line properties on top of MarkerAdapter, sharing the same model object with it.
 */
public class RowMarkerAdapter extends MarkerAdapter {

  /**
   * Typed reference to the object also given to super, used for the line accessors.
   */
  private RowMarkerModel model = null;
  
  public RowMarkerAdapter(RowMarkerModel o) {
    super(o);
    model = o;
  }
  
  /**
   * Label lists kept next to the Integer-valued width, direction and style ids; this class never
   * reads them.
   */
  public final static String[] lineWidth     = { "1 PT", "2 PT", "3 PT" };
  public final static String[] lineDirection = { "HORIZONTAL", "VERTICAL" };
  public final static String[] lineStyle     = { "SOLID", "DASHED", "DOTS" };
  
  /**
   * Returns null instead of an editable value.
   */
  @Override
  public Object getEditableValue() {
    return null;
  }

  /**
   * Unmatched ids, including null, go to MarkerAdapter.
   */
  @Override
  public Object getPropertyValue(Object propertyId) {
    if ("Object.LineColor".equals(propertyId))
      return model.getLineColor();
    else if ("Object.LineLength".equals(propertyId))
      return model.getDirLen();
    else if ("Object.LineDirection".equals(propertyId))
      return model.getLineDirection();
    else if ("Object.LineWidth".equals(propertyId))
      return model.getLineWidth();
    else if ("Object.ContentTable".equals(propertyId))
      return model.isTableContents();
    else if ("Object.LineStyle".equals(propertyId))
      return model.getLineStyle();
    else 
      return super.getPropertyValue(propertyId);
  }
  
  /**
   * Always false; the matching reset method is a no-op.
   */
  public boolean isPropertySet(Object id) {
    return false;
  }
  
  /**
   * Leaves all values unchanged.
   */
  public void resetPropertyValue(Object id) {
  }

  /**
   * Line length is stored as text without parsing, while direction, width and style take Integer
   * values.
   */
  @Override
  public void setPropertyValue(Object propertyId, Object value) {
    if ("Object.LineColor".equals(propertyId))
      model.setLineColor((Color) value);
    else if ("Object.LineLength".equals(propertyId))
      model.setDirLen( (String) value);
    else if ("Object.LineDirection".equals(propertyId))
      model.setLineDirection( (Integer) value);
    else if ("Object.LineWidth".equals(propertyId))
      model.setLineWidth( (Integer) value);
    else if ("Object.ContentTable".equals(propertyId))
      model.setTableContents( (Boolean) value); 
    else if ("Object.LineStyle".equals(propertyId))
      model.setLineStyle( (Integer) value); 
    else 
      super.setPropertyValue(propertyId,value);
  }

}
