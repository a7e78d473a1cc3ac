/*
 * Implements the Eclipse IPropertySource contract for a report model object by translating string
 * property ids into calls on its BaseModel. getPropertyDescriptors supplies a fixed set of six
 * editable entries. getPropertyValue and setPropertyValue recognise a much wider range of keys:
 * geometry, fonts, borders, XPath binding, form input, subtotals, markers and per-language labels.
 * The subclasses here check their own keys first and defer to these methods, so this class ends
 * every lookup chain. Reading an unknown id returns an empty string, and writing one changes
 * nothing.
 */
package com.peltanor.fo2.model.adapters;

import com.peltanor.fo2.model.BaseModel;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.ui.views.properties.ComboBoxPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

public class BaseAdapter implements IPropertySource {

	/**
	 * Package-private field holding the model that every branch below reads or writes; it is
	 * assigned once in the constructor and not replaced in this class.
	 */
	BaseModel obj = null;
	/**
	 * Label arrays of this kind can feed a ComboBoxPropertyDescriptor. That editor returns the
	 * selected position as an Integer, which matches the Integer casts in the setters for
	 * alignment, borders, XPath type and markers.
	 */
	public final static String[] wrapLabels = { "Default", "Wrap", "No wrap" };

	public final static String[] overflowLabels = { "Default", "Visible", "Hidden", "Auto", "Scroll" };

	/**
	 * The Align descriptor below uses these labels, so Align values are indices 0 to 2 (for
	 * example 1 for Center) that go straight to setAlign.
	 */
	public final static String[] alignLabels = { "Left", "Center", "Right" }; //$NON-NLS-3$

	public final static String[] markerPos = { "First in page", "Last in page" };

	/**
	 * Rotation choices in degrees; getPropertyValue answers Object.Rotation with 0, the first
	 * position, without consulting the model.
	 */
	public final static String[] rotationLabels = { "0", "90", "180", "270" }; //$NON-NLS-3$
	
	public final static String[] valignLabels = { "Top", "Center", "Bottom", "None" }; //$NON-NLS-3$

	public final static String[] borderType = { "Box", "Top open", };

	public final static String[] borderWidth = { "Thin", "Medium","Thick" };

	public final static String[] borderStyle = { "None", "Solid", "Dashed", "Dots", "Double", 
		"Groove", "Ridge","Inset", "Outset" };

	public final static String[] xpathTypeLabels = { "Relative", "Absolute" };
	
	public final static String[] sumType = { "Current value", "Sum", "Constant" };

	/**
	 * Static array shared by all instances. Text descriptors return edited values as Strings,
	 * which is why X, Y, Width and Height are parsed in setPropertyValue; the combo returns an
	 * Integer index.
	 */
	private static final IPropertyDescriptor[] propDesc = {
		new TextPropertyDescriptor("Object.Name", "Name"),
		new TextPropertyDescriptor("Object.xPos", "X"), //$NON-NLS-2$
		new TextPropertyDescriptor("Object.yPos", "Y"), //$NON-NLS-2$
		new TextPropertyDescriptor("Object.Width", "Width"), //$NON-NLS-2$
		new TextPropertyDescriptor("Object.Height", "Height"), //$NON-NLS-2$
		new ComboBoxPropertyDescriptor("Object.Align", "Align", alignLabels)
	};//$NON-NLS-5$

	public BaseAdapter(BaseModel obj) {
		super();

		this.obj = obj;
	}

	/**
	 * No nested editable value is provided, so callers get null.
	 */
	public Object getEditableValue() {

		return null;
	}

	/**
	 * Hands out the one static array rather than a copy, so every adapter instance reports the
	 * same six properties.
	 */
	public IPropertyDescriptor[] getPropertyDescriptors() {
		return propDesc;
	}

	/**
	 * Runs a chain of independent if-tests and returns at the first key equal to id. Each constant
	 * is the receiver of equals, so a null id matches nothing and reaches the empty-string
	 * fallback. All keys are distinct, so their order does not change the result.
	 */
	public Object getPropertyValue(Object id) {
		if ("Object.BackColor".equals(id)) {
			return obj.getBackColor();
		}

		if ("Object.FontColor".equals(id)) {
			return obj.getFontColor();
		}

		if ("Object.Font".equals(id)) {
			return obj.getFont();
		}

		if ("Object.xPos".equals(id)) {
			return obj.getLocationX() ;
		}

		if ("Object.yPos".equals(id)) {
			return obj.getLocationY();
		}

		if ("Object.Height".equals(id)) {
			return obj.getHeight();
		}

		if ("Object.Width".equals(id)) {
			return obj.getWidth();
		}

		if ("Object.Name".equals(id)) {
			return obj.getName();
		}

		if ("Object.Align".equals(id)) {
			return obj.getAlign();
		}
		
		if ("Object.VAlign".equals(id)) {
			return obj.getVAlign();
		}
		
		if ("Object.XPathType".equals(id)) {
			return obj.getXpathType();
		}
		
		if ("Object.XPath".equals(id)) {
			return obj.getXpath();
		}

		if ("Object.Constant".equals(id)) {
			return obj.isConstant();
		}

		if ("Object.FontUnderlined".equals(id)) {
			return obj.isFontUnderlined();
		}
		
		if ("Object.FontFromReport".equals(id)) {
			return obj.isFontFromReport();
		}
		
		
		if ("Object.Multiple".equals(id)) {
			return obj.isMultiple();
		}

		if ("Object.Value".equals(id)) {
			return obj.getValue();
		}
		
		if ("Object.FOAttributes".equals(id)) {
			return obj.getFoAttributes();
		}
		
		if ("Object.Border".equals(id)) {
			return obj.isBorder();
		}

		if ("Object.FixedHeight".equals(id)) {
			return obj.isFixedHeight();
		}

		if ("Object.BorderStyle".equals(id)) {

			return obj.getBorderStyle();
		}

		if ("Object.BorderType".equals(id)) {

			return obj.getBorderType();
		}

		if ("Object.BorderWidth".equals(id)) {

			return obj.getBorderWidth();
		}

		if ("Object.BorderColor".equals(id)) {
			return obj.getBorderColor();
		}

		if ("Object.InputField".equals(id)) {
			return obj.isFormInputField();
		}
		if ("Object.InputIsHidden".equals(id)) {
			return obj.isFormIsHidden();
		}
		if ("Object.InputMandatory".equals(id)) {
			return obj.isFormMandatory();
		}
		if ("Object.InputMultiline".equals(id)) {
			return obj.isFormMultiline();
		}
		if ("Object.InputReadOnly".equals(id)) {
			return obj.isFormReadOnly();
		}

		if ("Object.InputMaxLen".equals(id)) {
			return obj.getFormMaxLen();
		}
		if ("Object.SubtotalConstantLastPage".equals(id)) {
			return obj.getSubtotalLastPageValue();
		}
		
		if ("Object.SubtotalRef".equals(id)) {
			return obj.getSubtotalRef();
		}
		
		if ("Object.SubtotalConstant".equals(id)) {
			return obj.getSubtotalValue();
		}
		
		if ("Object.SubtotalType".equals(id)) {
			return obj.getSubtotalType();
		}

		if ("Object.UserForSubtotal".equals(id)) {
			return obj.isUseForSubtotal();
		}
		
		if ("Object.BackOpaque".equals(id)) {
			return obj.isBackOpaque();
		}

		if ("Object.FORMAT".equals(id)) {
			return obj.getFormat();
		}

		if ("Object.RetrieveMarkerName".equals(id)) {
			return obj.getRetrieveMarker();
		}

		if ("Object.RetrieveMarkerPos".equals(id)) {
			return obj.getRetrieveMarkerPosition();
		}
		
		// Rotation is reported as 0 whatever the model holds.
		if ("Object.Rotation".equals(id)) {
			return 0;
		}
		
		
		if ("Object.Lang1Label".equals(id)) {
			return obj.getLang1Label();
		}
		if ("Object.Lang2Label".equals(id)) {
			return obj.getLang2Label();
		}
		if ("Object.Lang3Label".equals(id)) {
			return obj.getLang3Label();
		}
		if ("Object.Lang4Label".equals(id)) {
			return obj.getLang4Label();
		}
		// Reads and writes of the fifth label both use the exact key Object.Lang5abel, so callers
		// must pass that spelling to reach it.
		if ("Object.Lang5abel".equals(id)) {
			return obj.getLang5Label();
		}
		// Fallback for any id no branch recognised: an empty string rather than null.
		return "";
	}

	/**
	 * Reports false for every id, whatever the model holds.
	 */
	public boolean isPropertySet(Object id) {
		return false;
	}

	/**
	 * Does nothing, so a value changes only through setPropertyValue.
	 */
	public void resetPropertyValue(Object id) {
	}

	/**
	 * Mirrors getPropertyValue as an else-if chain and casts value to the type each setter
	 * expects. Names, XPath, formats and labels take String; combo indexes take Integer; flags
	 * take Boolean; appearance takes Color or FontData. A wrong runtime type throws
	 * ClassCastException. With no final else, an unrecognised id changes nothing.
	 */
	public void setPropertyValue(Object id, Object value) {
		if ("Object.xPos".equals(id)) {
			// Text descriptors return Strings, so "10.5" becomes 10.5. Non-numeric text throws
			// NumberFormatException and null throws NullPointerException, leaving the model
			// unchanged; Y, Height and Width follow the same path.
			double i = Double.parseDouble((String) value);
			obj.setLocationX( i);
		} else

		if ("Object.yPos".equals(id)) {
			double i = Double.parseDouble((String) value);
			obj.setLocationY(i);
		} else

		if ("Object.Height".equals(id)) {
			double i = Double.parseDouble((String) value);
			obj.setHeight( i);
		} else

		if ("Object.Width".equals(id)) {
			double i = Double.parseDouble((String) value);
			obj.setWidth( i);
		} else

		if ("Object.Name".equals(id)) {
			obj.setName( (String) value);
		} else

		if ("Object.Align".equals(id)) {
			// The combo built from alignLabels supplies an index, for example 2 for Right.
			obj.setAlign( (Integer) value) ;
		} else

		if ("Object.VAlign".equals(id)) {
			obj.setVAlign( (Integer) value) ;
		} else
		if ("Object.XPathType".equals(id)) {
			obj.setXpathType( (Integer) value) ;
		} else

		if ("Object.XPath".equals(id)) {
			obj.setXpath( (String) value);

		} else

		if ("Object.Constant".equals(id)) {
			obj.setConstant( ((Boolean) value));
		} else

		if ("Object.Multiple".equals(id)) {
			obj.setMultiple( ((Boolean) value));
		} else

		if ("Object.FontUnderlined".equals(id)) {
			obj.setFontUnderlined( ((Boolean) value));
		} else

		if ("Object.FontFromReport".equals(id)) {
			obj.setFontFromReport( ((Boolean) value));
		} else

		if ("Object.Value".equals(id)) {
			obj.setValue( (String) value);
		} else
		
		if ("Object.FOAttributes".equals(id)) {
			obj.setFoAttributes((String) value);
		} else
		
		if ("Object.FixedHeight".equals(id)) {
			obj.setFixedHeight(( (Boolean) value));
		} else

		if ("Object.Border".equals(id)) {
			obj.setBorder(( (Boolean) value));
		} else

		if ("Object.BorderStyle".equals(id)) {
			obj.setBorderStyle(( (Integer) value)) ;
		} else

		if ("Object.BorderType".equals(id)) {
			obj.setBorderType(( (Integer) value)) ;
		} else

		if ("Object.BorderWidth".equals(id)) {
			obj.setBorderWidth(( (Integer) value)) ;
		} else

		if ("Object.BorderColor".equals(id)) {
			obj.setBorderColor( ((Color) value));
		} else
		if ("Object.SubtotalRef".equals(id)) {
			obj.setSubtotalRef((String) value);
		} else
		if ("Object.SubtotalConstantLastPage".equals(id)) {
			obj.setSubtotalLastPageValue((String) value);
		} else
		if ("Object.SubtotalConstant".equals(id)) {
			obj.setSubtotalValue((String) value);
		} else
		if ("Object.SubtotalType".equals(id)) {
			obj.setSubtotalType((Integer) value);
		} else

		if ("Object.UserForSubtotal".equals(id)) {
			obj.setUseForSubtotal(((Boolean) value));
		} else
		
		if ("Object.InputField".equals(id)) {
			obj.setFormInputField( (Boolean) value);
		} else

		if ("Object.InputIsHidden".equals(id)) {
			obj.setFormIsHidden( ((Boolean) value));
		} else

		if ("Object.InputMandatory".equals(id)) {
			obj.setFormMandatory( ((Boolean) value));
		} else

		if ("Object.InputMaxLen".equals(id)) {
			// The maximum length must be a whole number: "40" stores 40, while "40.0" throws
			// NumberFormatException.
			int i = Integer.parseInt((String) value);
			obj.setFormMaxLen( i);
		} else

		if ("Object.InputMultiline".equals(id)) {
			obj.setFormMultiline( ((Boolean) value));
		} else

		if ("Object.InputReadOnly".equals(id)) {
			obj.setFormReadOnly( ((Boolean) value));
		} else

		if ("Object.BackOpaque".equals(id)) {
			// Unlike the other flags, this branch unboxes explicitly, so a null value throws
			// NullPointerException before setBackOpaque runs.
			obj.setBackOpaque(((Boolean) value).booleanValue());
		} else

		if ("Object.BackColor".equals(id)) {
			obj.setBackColor( (Color) value);
		} else

		if ("Object.FontColor".equals(id)) {
			obj.setFontColor( ((Color) value));
		} else

		if ("Object.Font".equals(id)) {
			obj.setFont( ((FontData) value));
		} else

		if ("Object.RetrieveMarkerName".equals(id)) {
			obj.setRetrieveMarker( (String) value);
		} else

		if ("Object.RetrieveMarkerPos".equals(id)) {
			obj.setRetrieveMarkerPosition ( (Integer) value);
		} else
		if ("Object.FORMAT".equals(id)) {
			obj.setFormat( (String) value);
		} else
		if ("Object.Lang1Label".equals(id)) {
			obj.setLang1Label((String) value);
		} else
		if ("Object.Lang2Label".equals(id)) {
			obj.setLang2Label((String) value);
		} else
		if ("Object.Lang3Label".equals(id)) {
			obj.setLang3Label((String) value);
		} else
		if ("Object.Lang4Label".equals(id)) {
			obj.setLang4Label((String) value);
		} else
		if ("Object.Lang5abel".equals(id)) {
			obj.setLang5Label((String) value);
		}
	}

	


}
