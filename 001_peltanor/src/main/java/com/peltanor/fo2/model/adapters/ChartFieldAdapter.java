/*
 * Maps a chart field's data file, size, scale-to-fit and rebuild flags, and nine numbered
 * parameter and XPath pairs onto ChartModel, so a property sheet can read and edit them by string
 * id. Both methods test the ids in turn, so the first match decides, and unknown ids go to
 * BaseAdapter. Width and height are written from text but read back in whatever form the model's
 * getters return.
 */
package com.peltanor.fo2.model.adapters;

import com.peltanor.fo2.model.ChartModel;

public class ChartFieldAdapter extends BaseAdapter {
	/**
	 * The same object passed to the superclass, kept with its ChartModel type for the accessor
	 * calls below.
	 */
	private ChartModel model = null;

	public ChartFieldAdapter(ChartModel model) {
		super(model);
		this.model = model;
	}

	/**
	 * Each numbered id selects the accessor with the same number, so Object.ChartXPath3 returns
	 * getXpath3(). The booleans from isScaleToFit and isRebuild come back autoboxed.
	 */
	public Object getPropertyValue(Object id) {
		if ("Object.ChartDataFile".equals(id)) {
			return model.getDataFile();
		} else if ("Object.ChartScaleToFit".equals(id)) {
			return model.isScaleToFit();
		} else if ("Object.ChartHeight".equals(id)) {
			return model.getChartHeight();
		} else if ("Object.ChartWidth".equals(id)) {
			return model.getChartWidth();
		} else if ("Object.ChartRebuild".equals(id)) {
			return model.isRebuild();
		} else if ("Object.ChartParam1".equals(id)) {
			return model.getParam1();
		} else if ("Object.ChartXPath1".equals(id)) {
			return model.getXpath1();
		} else if ("Object.ChartParam2".equals(id)) {
			return model.getParam2();
		} else if ("Object.ChartXPath2".equals(id)) {
			return model.getXpath2();
		} else if ("Object.ChartParam3".equals(id)) {
			return model.getParam3();
		} else if ("Object.ChartXPath3".equals(id)) {
			return model.getXpath3();
		} else if ("Object.ChartParam4".equals(id)) {
			return model.getParam4();
		} else if ("Object.ChartXPath4".equals(id)) {
			return model.getXpath4();
		} else if ("Object.ChartParam5".equals(id)) {
			return model.getParam5();
		} else if ("Object.ChartXPath5".equals(id)) {
			return model.getXpath5();
		} else if ("Object.ChartParam6".equals(id)) {
			return model.getParam6();
		} else if ("Object.ChartXPath6".equals(id)) {
			return model.getXpath6();
		} else if ("Object.ChartParam7".equals(id)) {
			return model.getParam7();
		} else if ("Object.ChartXPath7".equals(id)) {
			return model.getXpath7();
		} else if ("Object.ChartParam8".equals(id)) {
			return model.getParam8();
		} else if ("Object.ChartXPath8".equals(id)) {
			return model.getXpath8();
		} else if ("Object.ChartParam9".equals(id)) {
			return model.getParam9();
		} else if ("Object.ChartXPath9".equals(id)) {
			return model.getXpath9();
		} else
			return super.getPropertyValue(id);
	}

	/**
	 * Text values (data file, params, XPaths) are cast to String and the two flags to Boolean. A
	 * value of the wrong type throws ClassCastException before the model is touched.
	 */
	public void setPropertyValue(Object id, Object value) {
		if ("Object.ChartDataFile".equals(id)) {
			model.setDataFile((String) value);
		} else if ("Object.ChartScaleToFit".equals(id)) {
			model.setScaleToFit((Boolean) value);
		} else if ("Object.ChartWidth".equals(id)) {
			// Width arrives as text and is parsed, so "300" sets 300, while "", "3.5" or null
			// throw NumberFormatException and leave the width unchanged.
			model.setChartWidth(Integer.parseInt((String) value));
		} else if ("Object.ChartHeight".equals(id)) {
			// Height follows the same parsing rule as width.
			model.setChartHeight(Integer.parseInt((String) value));
		} else if ("Object.ChartRebuild".equals(id)) {
			model.setRebuild((Boolean) value);
		} else if ("Object.ChartParam1".equals(id)) {
			// Params and XPaths 1 to 9 are stored as plain strings, and a null value is passed
			// through as it is.
			model.setParam1((String) value);
		} else if ("Object.ChartXPath1".equals(id)) {
			model.setXpath1((String) value);
		} else if ("Object.ChartParam2".equals(id)) {
			model.setParam2((String) value);
		} else if ("Object.ChartXPath2".equals(id)) {
			model.setXpath2((String) value);
		} else if ("Object.ChartParam3".equals(id)) {
			model.setParam3((String) value);
		} else if ("Object.ChartXPath3".equals(id)) {
			model.setXpath3((String) value);
		} else if ("Object.ChartParam4".equals(id)) {
			model.setParam4((String) value);
		} else if ("Object.ChartXPath4".equals(id)) {
			model.setXpath4((String) value);
		} else if ("Object.ChartParam5".equals(id)) {
			model.setParam5((String) value);
		} else if ("Object.ChartXPath5".equals(id)) {
			model.setXpath5((String) value);
		} else if ("Object.ChartParam6".equals(id)) {
			model.setParam6((String) value);
		} else if ("Object.ChartXPath6".equals(id)) {
			model.setXpath6((String) value);
		} else if ("Object.ChartParam7".equals(id)) {
			model.setParam7((String) value);
		} else if ("Object.ChartXPath7".equals(id)) {
			model.setXpath7((String) value);
		} else if ("Object.ChartParam8".equals(id)) {
			model.setParam8((String) value);
		} else if ("Object.ChartXPath8".equals(id)) {
			model.setXpath8((String) value);
		} else if ("Object.ChartParam9".equals(id)) {
			model.setParam9((String) value);
		} else if ("Object.ChartXPath9".equals(id)) {
			model.setXpath9((String) value);
		} else
			super.setPropertyValue(id, value);
	}

	/**
	 * Does nothing, so a reset leaves the chart model's current values in place.
	 */
	public void resetPropertyValue(Object id) {
	}

	/**
	 * Every property is reported as not changed from its default.
	 */
	public boolean isPropertySet(Object id) {
		return false;
	}
}
