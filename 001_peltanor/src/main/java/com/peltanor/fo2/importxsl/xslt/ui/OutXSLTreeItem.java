/*
 * A tree item in the output view of the XSL import that links a node to the model built from it,
 * plus its area trigger and source item. getLabel turns the attached model into a one-line summary
 * of name, size, position and xpath, and the set*Icon methods choose the item's image.
 */
package com.peltanor.fo2.importxsl.xslt.ui;

import com.peltanor.fo2.importxsl.xslt.AreaModelTrigger;
import com.peltanor.fo2.importxsl.xslt.FOStatus;
import com.peltanor.fo2.importxsl.xslt.XSLFONode;
import com.peltanor.fo2.model.AreaModel;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.FieldModel;
import com.peltanor.fo2.model.FreeFieldModel;

import java.text.DecimalFormat;

import org.eclipse.swt.widgets.Tree;

public class OutXSLTreeItem extends XSLTreeItem {

	BaseModel model;
	AreaModelTrigger areaModelTrigger;
	XSLTreeItem sourceItem;
	FOStatus status;
	
	/**
	 * Root item placed directly in the tree widget; this constructor sets no name or node.
	 */
	public OutXSLTreeItem(Tree parent) {
		super(parent);
	}
	
	public OutXSLTreeItem(XSLTreeItem parent, String name, XSLFONode node) {
		super(parent);
		this.name=name;
		userData=node;
	}
	
	public OutXSLTreeItem(XSLTreeItem parent,String name,  XSLFONode node, boolean newbranch) {
		// newbranch is only passed through to the superclass constructor.
		super(parent, newbranch);
		this.name=name;
		userData=node;
	}

	@Override
	public void setUserData(XSLFONode userData) {
		this.userData=userData;

	}
	
	public void setAreaIcon() {
		setImage(NODE_TABLE);
	}
	
	public void setConstantIcon() {
		setImage(NODE_TEXT);
	}

	public void setReportIcon() {
		setImage(NODE_TEMPLATE);
	}
	
	public void setValueOfIcon() {
		setImage(NODE_CODE);
	}
	
	@Override
	public String getLabel() {
		String label=getName();
		// "#.##" prints at most two fraction digits and drops trailing zeros, so 12.5 shows as
		// 12.5 and 3.0 as 3.
		DecimalFormat df = new DecimalFormat("#.##");

		if (model instanceof AreaModel) {
			AreaModel areaModel = (AreaModel) model;
			label+=" "+areaModel.getName();
			label+=" width="+df.format(areaModel.getWidth());
			label+=" xpath="+areaModel.getXmlNode();
		}
		// These checks are separate ifs rather than else-if, so a model matching more than one
		// type gets every matching section appended.
		if (model instanceof FreeFieldModel) {
			FreeFieldModel field = (FreeFieldModel) model;
			label+=" "+field.getName();
			String code = field.getFreeXSLFO();
			// Code longer than 20 characters is cut to its first 20 plus "...", so a 25-character
			// snippet shows 23 characters.
			if (code.length()>20) {
				code = code.substring(0,20)+"...";
			}
			label+=" "+code;
		}
		if (model instanceof FieldModel) {
			FieldModel field = (FieldModel) model;
			label+=" "+field.getName();
			label+=" width="+df.format(field.getWidth());
			label+=" height="+df.format(field.getHeight());
			label+=" X="+df.format(field.getLocationX());
			label+=" Y="+df.format(field.getLocationY());
			if (!field.isConstant()) {
				label+=" "+field.getXpath();
			}
		}
		
		return label;
	}

	public BaseModel getModel() {
		return model;
	}

	public AreaModelTrigger getAreaModelTrigger() {
		return areaModelTrigger;
	}

	public void setModel(BaseModel model) {
		this.model = model;
	}

	public void setAreaModelTrigger(AreaModelTrigger areaModelTrigger) {
		this.areaModelTrigger = areaModelTrigger;
	}
	
	public void setSourceTreeItem(XSLTreeItem item) {
		sourceItem=item;
	}
	
	public XSLTreeItem getSourceTreeItem() {
		return sourceItem;
	}
	
	@Override
	public String getName() {
		return name;
	}

	public void setStatus(FOStatus status) {
		this.status = status;
		
	}
	
}
