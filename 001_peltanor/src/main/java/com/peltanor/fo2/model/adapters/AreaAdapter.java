/*
 * Maps property sheet ids for a report area to the getters and setters of its AreaModel. Any id it
 * does not know goes to the base adapter. getPropertyValue returns the first matching model value.
 * setPropertyValue converts the incoming editor value by casting or parsing before passing it to
 * the model.
 */
package com.peltanor.fo2.model.adapters;

import com.peltanor.fo2.model.AreaModel;
import com.peltanor.fo2.model.ImageDataModel;

import org.eclipse.swt.graphics.Color;

/**
 * Area component property sheet management.
 * 
 */
public class AreaAdapter extends BaseAdapter {
	
	
	/**
	 * Model.
	 */
	private AreaModel model= null;

	public static final String[] sortType= {"Numeric", "Text"};
	public static final String[] sortOrder= {"Ascending", "Descending"};
	public static final String[] areaBorderType= {"None", "Area Border", "Only rows", "Only columns", "Grid", "Top open", "Bottom open"};
	public static final String[] areaBorderStyle= {"Solid", "Dashed", "Dots", "Double", "Groove", "Rigde", "Inset", "Outset"};
	public static final String[] backAlignLabelsH= {"Left", "Center", "Right"};
	public static final String[] backAlignLabelsV= {"Top", "Center", "Bottom"};

	/**
	 * The same object is passed to the base adapter and kept here typed as AreaModel, so the
	 * area-specific cases below can call AreaModel methods without a cast.
	 */
	public AreaAdapter(AreaModel o) {
		super(o);
		model= o;
	}
	/**
	 * Checks the ids in turn and returns at the first match, with primitive results autoboxed.
	 * Unmatched ids go to the base adapter.
	 */
	public Object getPropertyValue(Object propertyId) {
		if ( "Area.NewPage".equals(propertyId)) {
			return model.isNewPage();
		}
		if ( "Area.KeepTogether".equals(propertyId)) {
			return model.isKeepTogether();
		}
		if ( "Area.ShowColumnsHeader".equals(propertyId)) {
			return model.isShowColumns();
		}
		if ( "Area.SetRowHeight".equals(propertyId)) {
			return model.isSetRowHeight();
		}
		if ( "Area.IsVisible".equals(propertyId)) {
			return model.isVisible();
		}
		if ( "Area.NumberRows".equals(propertyId)) {
			return model.getRowsPerPage();
		}
		if ( "Area.FixedFields".equals(propertyId)) {
			return model.isFixedFields();
		}
		if ( "Area.XmlGroupBy".equals(propertyId)) {
			return model.getXmlGroupBy();
		}
		if ( "Area.XmlGroupBy2".equals(propertyId)) {
			return model.getXmlGroupBy2();
		}
		if ( "Area.XmlGroupBy3".equals(propertyId)) {
			return model.getXmlGroupBy3();
		}
		if ("Area.XmlSort".equals(propertyId)) {
			return model.getXmlSort();
		}
		if ("Area.XmlSortType".equals(propertyId)) {
			return model.getXmlSortType();
		}
		if ("Area.XmlSortOrder".equals(propertyId)) {
			return model.getXmlSortOrder();
		}
		if ("Area.XmlNode".equals(propertyId)) {
			return model.getXmlNode();
		}
		if ("Area.XmlNodeType".equals(propertyId)) {
			return model.getXmlNodeType();
		}
		if ("Area.SuperArea".equals(propertyId)) {
			return model.getSuperArea();
		}
		if ("Area.ColumnHeaderArea".equals(propertyId)) {
			return model.getColumnsHeaderArea();
		}
		if ("Area.BackHAlign".equals(propertyId)) {
			return model.getBackHAlign();
		}
		if ("Area.ShowBackImage".equals(propertyId)) {
			return model.isShowBackImage();
		}
		if ("Area.ScaleBackImage".equals(propertyId)) {
			return model.isScaleBackImage();
		}
		if ("Area.EmbedBackImage".equals(propertyId)) {
			return model.isEmbedBackImage();
		}
		if ("Area.BackVAlign".equals(propertyId)) {
			return model.getBackVAlign();
		}
		if ("Area.BackImage".equals(propertyId)) {
			return model.getImageData();
		}
		if ("Area.BackImageDir".equals(propertyId)) {
			return model.getBackImageServerDir();
		}
		// Width and height are answered here from the area model, so for an area these two Object
		// ids never reach the base adapter.
		if ( "Object.Width".equals(propertyId)) {
			return model.getWidth();
		}
		if ( "Object.Height".equals(propertyId)) {
			return model.getHeight();
		}
		if ( "Area.Name".equals(propertyId)) {
			return model.getName();
		}
		if ( "Area.StartCode".equals(propertyId)) {
			return model.getStartCode();
		}
		// The key text must match the one in setPropertyValue exactly, because both methods
		// compare the same literal id.
		if ( "Area.FnishCode".equals(propertyId)) {
			return model.getFinishCode();
		}
		if ( "Area.PreLoopCode".equals(propertyId)) {
			return model.getPreAreaCode();
		}
		if ( "Area.PostLoopCode".equals(propertyId)) {
			return model.getPostAreaCode();
		}
		if ( "Area.DistinctField".equals(propertyId)) {
			return model.getDistinctField();
		}
		if ( "Area.XmlGroupByLocal".equals(propertyId)) {
			return model.isXmlGroupByLocal();
		}
		if ( "Area.Marker1Name".equals(propertyId)) {
			return model.getMarker1Name();
		}
		if ( "Area.Marker2Name".equals(propertyId)) {
			return model.getMarker2Name();
		}
		if ( "Area.Marker1XPath".equals(propertyId)) {
			return model.getMarker1XPath();
		}
		if ( "Area.Marker2XPath".equals(propertyId)) {
			return model.getMarker2XPath();
		}
		// The alternate background colour and its on/off flag are read as two separate ids.
		// setPropertyValue takes the colour as an SWT Color.
		if ( "Object.AltBackColor".equals(propertyId)) {
			return model.getAltBackColor();
		}
		if ( "Object.AltBackColorYesNo".equals(propertyId)) {
			return model.isActAltBackColor();
		}

		return super.getPropertyValue( propertyId);
	}

	/**
	 * @param id
	 * @return
	 */
	public boolean isPropertySet(Object id) {
		return false;
	}

	/**
	 * @param id
	 */
	public void resetPropertyValue(Object id) {
	}


	/**
	 * Set property values. Unknown properties are passed to the base adapter.
	 */
	public void setPropertyValue(Object propertyId, Object value) {
		// The else-if chain applies at most one branch per call. Boolean-valued ids expect a
		// Boolean and unbox it, so a null value, or a value of another type, throws instead of
		// being ignored.
		if ( "Area.NewPage".equals(propertyId)) {
			model.setNewPage(((Boolean) value).booleanValue());
		}
		else if ( "Area.KeepTogether".equals(propertyId)) {
			model.setKeepTogether(((Boolean) value).booleanValue());
		}
		else if ( "Area.FixedFields".equals(propertyId)) {
			model.setFixedFields(((Boolean) value).booleanValue());
		}
		else if ( "Area.NumberRows".equals(propertyId)) {
			// Rows per page arrives as text. For example, "25" becomes 25, while an empty or
			// non-numeric string throws NumberFormatException before the setter runs.
			int v= Integer.parseInt((String) value);
			model.setRowsPerPage(v);
		}
		else if ( "Area.SetRowHeight".equals(propertyId)) {
			model.setSetRowHeight(((Boolean) value).booleanValue());
		}
		else if ( "Area.IsVisible".equals(propertyId)) {
			model.setVisible(((Boolean) value).booleanValue());
		}
		else if ( "Area.XmlGroupByLocal".equals(propertyId)) {
			model.setXmlGroupByLocal(((Boolean) value).booleanValue());
		}
		else if ( "Area.ShowColumnsHeader".equals(propertyId)) {
			model.setShowColumns(((Boolean) value).booleanValue());
		}
		else if ( "Area.XmlGroupBy".equals(propertyId)) {
			// Group-by, sort and node fields are passed to the model as given, with no check here
			// on their content.
			model.setXmlGroupBy((String) value);
		}
		else if ( "Area.XmlGroupBy2".equals(propertyId)) {
			model.setXmlGroupBy2((String) value);
		}
		else if ( "Area.XmlGroupBy3".equals(propertyId)) {
			model.setXmlGroupBy3((String) value);
		}
		else if ( "Area.XmlSort".equals(propertyId)) {
			model.setXmlSort((String) value);
		}
		else if ( "Area.XmlSortType".equals(propertyId)) {
			// Sort type, sort order, node type and both background alignments arrive as Integer
			// objects rather than text, and are unboxed before they reach the model.
			model.setXmlSortType( ((Integer) value).intValue());
		}
		else if ( "Area.XmlSortOrder".equals(propertyId)) {
			model.setXmlSortOrder(((Integer) value).intValue());
		}
		else if ( "Area.XmlNode".equals(propertyId)) {
			model.setXmlNode((String) value);
		}
		else if ( "Area.XmlNodeType".equals(propertyId)) {
			model.setXmlNodeType(((Integer) value).intValue());
		}
		else if ( "Area.SuperArea".equals(propertyId)) {
			model.setSuperArea((String) value);
		}
		else if ( "Area.ColumnHeaderArea".equals(propertyId)) {
			model.setColumnsHeaderArea((String) value);
		}
		else if ( "Area.ShowBackImage".equals(propertyId)) {
			model.setShowBackImage(((Boolean) value).booleanValue());
		}
		else if ( "Area.ScaleBackImage".equals(propertyId)) {
			model.setScaleBackImage(((Boolean) value).booleanValue());
		}
		else if ( "Area.EmbedBackImage".equals(propertyId)) {
			model.setEmbedBackImage(((Boolean) value).booleanValue());
		}
		else if ( "Area.BackHAlign".equals(propertyId)) {
			model.setBackHAlign(((Integer) value).intValue());
		}
		else if ( "Area.BackVAlign".equals(propertyId)) {
			model.setBackVAlign(((Integer) value).intValue());
		}			
		else if ( "Area.BackImage".equals(propertyId)) {
			// The value must already be an ImageDataModel; any other type fails the cast.
			model.setImageData((ImageDataModel) value);
		}
		else if ( "Area.BackImageDir".equals(propertyId)) {
			model.setBackImageServerDir((String) value);
		}
		else if ( "Object.Height".equals(propertyId)) {
			// Height and width are parsed from text as doubles, so "12.5" sets 12.5. The parse
			// runs before the setter, so bad input throws without touching the model.
			double height= Double.parseDouble((String) value);
			model.setHeight(height);
		}
		else if ( "Area.Name".equals(propertyId)) {
			model.setName((String) value);
		}
		else if ( "Object.Width".equals(propertyId)) {
			double width= Double.parseDouble((String) value);
			model.setWidth(width);
		}
		else if ( "Area.StartCode".equals(propertyId)) {
			model.setStartCode((String) value);
		}
		else if ( "Area.FnishCode".equals(propertyId)) {
			model.setFinishCode((String) value);
		}
		else if ( "Area.PreLoopCode".equals(propertyId)) {
			model.setPreAreaCode((String) value);
		}
		else if ( "Area.PostLoopCode".equals(propertyId)) {
			model.setPostAreaCode((String) value);
		}
		else if ( "Area.DistinctField".equals(propertyId)) {
			model.setDistinctField((String) value);
		}
		else if ( "Area.Marker1Name".equals(propertyId)) {
			model.setMarker1Name((String) value);
		}
		else if ( "Area.Marker2Name".equals(propertyId)) {
			model.setMarker2Name((String) value);
		}
		else if ( "Area.Marker1XPath".equals(propertyId)) {
			model.setMarker1XPath((String) value);
		}
		else if ( "Area.Marker2XPath".equals(propertyId)) {
			model.setMarker2XPath((String) value);
		}
		else if ( "Object.AltBackColor".equals(propertyId)) {
			// Unlike the numeric values, the colour is cast directly to an SWT Color object rather
			// than parsed from text.
			model.setAltBackColor((Color) value);
		}
		else if ( "Object.AltBackColorYesNo".equals(propertyId)) {
			model.setActAltBackColor(((Boolean) value).booleanValue());
		}
		else super.setPropertyValue( propertyId, value);
	}
}
