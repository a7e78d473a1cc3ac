package com.peltanor.fo2.importxsl;

import com.peltanor.fo2.importxsl.xslt.ApplyTemplates;
import com.peltanor.fo2.importxsl.xslt.AreaModelTrigger;
import com.peltanor.fo2.importxsl.xslt.CallTemplate;
import com.peltanor.fo2.importxsl.xslt.Choose;
import com.peltanor.fo2.importxsl.xslt.FOContainer;
import com.peltanor.fo2.importxsl.xslt.FOStatus;
import com.peltanor.fo2.importxsl.xslt.ForEach;
import com.peltanor.fo2.importxsl.xslt.IAreaObject;
import com.peltanor.fo2.importxsl.xslt.IfExpr;
import com.peltanor.fo2.importxsl.xslt.Inline;
import com.peltanor.fo2.importxsl.xslt.Marker;
import com.peltanor.fo2.importxsl.xslt.MarkerRetrieve;
import com.peltanor.fo2.importxsl.xslt.Root;
import com.peltanor.fo2.importxsl.xslt.SimplePageMaster;
import com.peltanor.fo2.importxsl.xslt.Stylesheet;
import com.peltanor.fo2.importxsl.xslt.Table;
import com.peltanor.fo2.importxsl.xslt.TableBody;
import com.peltanor.fo2.importxsl.xslt.TableCell;
import com.peltanor.fo2.importxsl.xslt.TableColumn;
import com.peltanor.fo2.importxsl.xslt.TableRow;
import com.peltanor.fo2.importxsl.xslt.Template;
import com.peltanor.fo2.importxsl.xslt.ValueOf;
import com.peltanor.fo2.importxsl.xslt.Variable;
import com.peltanor.fo2.importxsl.xslt.XSLFONode;
import com.peltanor.fo2.importxsl.xslt.ui.LogEntry;
import com.peltanor.fo2.importxsl.xslt.ui.OutXSLTreeItem;
import com.peltanor.fo2.importxsl.xslt.ui.XSLFOImportDialog;
import com.peltanor.fo2.model.AreaModel;
import com.peltanor.fo2.model.BaseModel;
import com.peltanor.fo2.model.ColumnMarkerModel;
import com.peltanor.fo2.model.FieldModel;
import com.peltanor.fo2.model.FreeFieldModel;
import com.peltanor.fo2.model.MarkerModel;
import com.peltanor.fo2.model.MasterModel;
import com.peltanor.fo2.model.ModelFactory;
import com.peltanor.fo2.model.ReportModel;
import com.peltanor.fo2.util.ResourceUtils;

import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLInputFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Imports an XSL-FO file, or an XSLT stylesheet that produces XSL-FO, as a report. The file is read
 * into the Stylesheet model; the page master gives the page format, the static contents the page
 * header, footer and background areas, and the flow the report header and the detail areas (one
 * for each for-each, data table or apply-templates). Text and value-of become fields, call-template
 * a field whose XPath is the call, and other XSL code (if, choose, variable) free XSL-FO fields.
 * The output tree shows what was created and the import dialog shows it next to the input tree.
 * Named templates are written to ResourceUtils.TMP_TEMPLATES_FOLDER, from where the handler copies
 * them into the project.
 */
public class XSLFOParser {

	static final String XSL_NS = "http://www.w3.org/1999/XSL/Transform";

	static final String XMLNS_NS = "http://www.w3.org/2000/xmlns/";

	/** One point in cm, the unit of the report model */
	static final double PT = 2.54 / 72;

	/** FO border styles, indexed like the BORDER_STYLE_ constants */
	static final List<String> BORDERS = Arrays.asList("none", "solid", "dashed", "dotted", "double", "groove", "ridge",
			"inset", "outset");

	Shell shell;
	Stylesheet stylesheet;
	ReportModel report;
	MasterModel master;
	OutXSLTreeItem rootOut;
	/** Trigger of the flow; areas found in it are areas of the master */
	AreaModelTrigger bodyTrigger;
	/** Output tree item of each area */
	HashMap<AreaModelTrigger, OutXSLTreeItem> items = new HashMap<AreaModelTrigger, OutXSLTreeItem>();
	/** Status top at which each area starts; fields are placed relative to it */
	HashMap<AreaModelTrigger, Double> origins = new HashMap<AreaModelTrigger, Double>();
	/** Templates being expanded, so a template that applies itself is expanded only once */
	ArrayList<Template> expanding = new ArrayList<Template>();

	public XSLFOParser(Shell shell) {
		this.shell = shell;
	}

	/**
	 * Reads the file, writes its named templates, builds the report and shows the import dialog.
	 * 
	 * @return the report, or null when the dialog was cancelled
	 */
	public ReportModel parse(String path) throws Exception {
		Stylesheet ss = readStylesheet(path);
		saveTemplates(path);

		String name = new File(path).getName();
		if (name.lastIndexOf('.') > 0)
			name = name.substring(0, name.lastIndexOf('.'));
		createReport(ss, name);

		XSLFOImportDialog dialog = new XSLFOImportDialog(shell, SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);
		dialog.setStylesheet(ss);
		dialog.setRootOut(rootOut);
		Boolean create = (Boolean) dialog.open();
		if (!create.booleanValue())
			return null;
		return report;
	}

	/**
	 * Unmarshals the file. A plain XSL-FO file, whose root element is fo:root, becomes a stylesheet
	 * with one template matching "/".
	 */
	public Stylesheet readStylesheet(String path) throws Exception {
		JAXBContext jc = JAXBContext.newInstance(Stylesheet.class);
		Unmarshaller u = jc.createUnmarshaller();
		// Parse with external entities disabled
		XMLInputFactory xif = XMLInputFactory.newFactory();
		xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		InputStream in = new FileInputStream(path);
		try {
			Object o = u.unmarshal(xif.createXMLStreamReader(in));
			if (o instanceof Root) {
				Template t = new Template();
				t.setMatch("/");
				t.setRoot((Root) o);
				Stylesheet ss = new Stylesheet();
				ss.getTemplates().add(t);
				return ss;
			}
			return (Stylesheet) o;
		} finally {
			in.close();
		}
	}

	/**
	 * Empties the temporary templates folder, creating it when missing, and writes there each
	 * top-level xsl:template that has a name, one file per template, as the templates folder of a
	 * project holds them.
	 */
	public void saveTemplates(String path) throws Exception {
		File dir = new File(ResourceUtils.TMP_TEMPLATES_FOLDER);
		dir.mkdirs();
		File[] old = dir.listFiles();
		for (int i = 0; i < old.length; i++)
			old[i].delete();

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document document = factory.newDocumentBuilder().parse(new File(path));

		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		NodeList list = document.getDocumentElement().getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			Node n = list.item(i);
			if (n instanceof Element && XSL_NS.equals(n.getNamespaceURI()) && "template".equals(n.getLocalName())) {
				String name = ((Element) n).getAttribute("name");
				if (name.length() == 0)
					continue;
				// The namespaces declared on the stylesheet stay declared in the template file, also
				// those only used in names and XPaths
				NamedNodeMap attrs = document.getDocumentElement().getAttributes();
				for (int j = 0; j < attrs.getLength(); j++)
					if (XMLNS_NS.equals(attrs.item(j).getNamespaceURI()) && !((Element) n).hasAttribute(attrs.item(j).getNodeName()))
						((Element) n).setAttributeNS(XMLNS_NS, attrs.item(j).getNodeName(), attrs.item(j).getNodeValue());
				OutputStream os = new FileOutputStream(new File(dir, name.replaceAll("[^\\w.-]", "_") + ".xsl"));
				try {
					transformer.transform(new DOMSource(n), new StreamResult(os));
				} finally {
					os.close();
				}
			}
		}
	}

	/**
	 * Builds the report and the output tree from the template that holds fo:root.
	 */
	public ReportModel createReport(Stylesheet ss, String name) throws Exception {
		stylesheet = ss;
		FOStatus.reset();
		report = ModelFactory.getReportModel();
		report.setName(name);
		report.setReportName(name);
		master = (MasterModel) report.getChildren().get(0);
		// The detail area made by the factory is replaced by the areas found in the flow
		master.getChildren().clear();
		master.setCurrentAreaIndex(0);
		// Areas keep no height unless the file gives them content
		master.getPageHeaderArea().setHeight(0);
		master.getHeaderArea().setHeight(0);
		master.getFooterArea().setHeight(0);
		master.getPageFooterArea().setHeight(0);
		master.getBackArea().setHeight(0);

		rootOut = new OutXSLTreeItem(null, "Report " + name, null);
		rootOut.setReportIcon();

		Template main = null;
		for (int i = 0; i < ss.getTemplates().size() && main == null; i++)
			if (ss.getTemplates().get(i).getRoot() != null)
				main = ss.getTemplates().get(i);
		if (main == null)
			throw new Exception("No template holds a fo:root element");

		report.setInitCode(initCode(ss, main));
		double width = setPage(main.findPage());

		double before = main.findPageBefore() == null ? 0 : Math.max(0, length(main.findPageBefore().getExtent(), 0));
		double after = main.findPageAfter() == null ? 0 : Math.max(0, length(main.findPageAfter().getExtent(), 0));
		walkRegion(main.findStaticHeader(), master.getPageHeaderArea(), "Page header", width, before);
		walkRegion(main.findStaticFooter(), master.getPageFooterArea(), "Page footer", width, after);
		walkRegion(main.findStaticBackground(), master.getBackArea(), "Background", width, 0);
		walkRegion(main.findFlow(), master.getHeaderArea(), "Body", width, 0);
		return report;
	}

	/**
	 * Declarations of the stylesheet (decimal format, keys, params and variables) and the variables
	 * of the main template, as XSL code for the report's init code.
	 */
	String initCode(Stylesheet ss, Template main) {
		ArrayList<XSLFONode> list = new ArrayList<XSLFONode>();
		// An xsl:decimal-format is only valid with its name and both separators
		if (ss.getDecimalFormat() != null && ss.getDecimalFormat().getName().length() > 0
				&& ss.getDecimalFormat().getDecimalSeparator().length() > 0
				&& ss.getDecimalFormat().getGroupingSeparator().length() > 0)
			list.add(ss.getDecimalFormat());
		list.addAll(ss.getKeys());
		list.addAll(ss.getParams());
		list.addAll(ss.getVars());
		ArrayList<Object> children = main.getChildren();
		for (int i = 0; i < children.size(); i++)
			if (children.get(i) instanceof Variable)
				list.add((Variable) children.get(i));
		String s = "";
		for (int i = 0; i < list.size(); i++)
			s += code(list.get(i)) + "\n";
		return s;
	}

	/**
	 * Sets page size, orientation, width, height and margins of the report from the page master.
	 * 
	 * @return the width between the margins
	 */
	double setPage(SimplePageMaster page) {
		if (page == null)
			return report.getWidth() - report.getMarginLeft() - report.getMarginRight();
		double w = length(page.getPageWidth(), 0);
		double h = length(page.getPageHeight(), 0);
		if (w <= 0)
			w = report.getWidth();
		if (h <= 0)
			h = report.getHeight();
		int size = 0;
		// A size matches in either orientation; no match leaves PAGESIZE_CUSTOM
		for (; size < BaseModel.PAGESIZE_CUSTOM; size++) {
			report.setPageSize(size);
			if (Math.abs(Math.min(w, h) - report.getWidthForPageSize()) < 0.1
					&& Math.abs(Math.max(w, h) - report.getHeightForPageSize()) < 0.1)
				break;
		}
		report.setPageSize(size);
		report.setOrientation(w > h ? BaseModel.ORIENTATION_LANDSCAPE : BaseModel.ORIENTATION_PROTRAIT);
		report.setWidth(w);
		report.setHeight(h);
		report.setMarginTop(Math.max(0, length(page.getMarginTop(), h)));
		report.setMarginBottom(Math.max(0, length(page.getMarginBottom(), h)));
		report.setMarginLeft(Math.max(0, length(page.getMarginLeft(), w)));
		report.setMarginRight(Math.max(0, length(page.getMarginRight(), w)));
		return w - report.getMarginLeft() - report.getMarginRight();
	}

	/**
	 * Lays out a static content or the flow, when present, into one of the master's areas.
	 */
	void walkRegion(FOContainer region, AreaModel area, String label, double width, double minHeight) {
		if (region == null)
			return;
		AreaModelTrigger t = new AreaModelTrigger(area);
		if (area == master.getHeaderArea())
			bodyTrigger = t;
		OutXSLTreeItem item = new OutXSLTreeItem(rootOut, label, region);
		item.setModel(area);
		item.setAreaIcon();
		item.setAreaModelTrigger(t);
		items.put(t, item);

		FOStatus.reset();
		FOStatus status = new FOStatus(region);
		status.setWidth(width);
		status.setHeight(0);
		apply(status, region);
		origins.put(t, status.getTop());
		item.setStatus(status);
		walkContainer(region, t);
		fitHeight(area, minHeight);
		FOStatus.reset();
	}

	/**
	 * Lays out the content of a node: text, value-of, call-template and inline pieces are collected
	 * as the fields of one line, which is placed when a block-level child or the end is reached.
	 */
	void walkContainer(XSLFONode node, AreaModelTrigger t) {
		ArrayList<Object> list = node.getChildren();
		if (list == null)
			return;
		for (int i = 0; i < list.size(); i++) {
			Object o = list.get(i);
			if (inline(o, node, t))
				continue;
			flush(t);
			if (o instanceof Table) {
				walkTable((Table) o, t);
			} else if (o instanceof ForEach || o instanceof ApplyTemplates) {
				walkLoop((XSLFONode) o, t);
			} else if (o instanceof IfExpr || o instanceof Choose || o instanceof Variable) {
				freeField((XSLFONode) o, t);
			} else if (o instanceof TableRow) {
				walkRow((TableRow) o, t);
			} else if (o instanceof Marker) {
				Marker marker = (Marker) o;
				String xpath = marker.getValueOf() == null ? "" : marker.getValueOf().getSelect();
				if (t.getArea().getMarker1Name().length() == 0) {
					t.getArea().setMarker1Name(marker.getName());
					t.getArea().setMarker1XPath(xpath);
				} else {
					t.getArea().setMarker2Name(marker.getName());
					t.getArea().setMarker2XPath(xpath);
				}
			} else if (o instanceof FOContainer) {
				FOContainer c = (FOContainer) o;
				FOStatus status = push(c);
				boolean absolute = c.getAbsolutePosition().equals("absolute") || c.getAbsolutePosition().equals("fixed");
				if (absolute) {
					status.setTop(origins.get(t) + Math.max(0, length(c.getTop(), 0)));
					status.setLeft(Math.max(0, length(c.getLeft(), 0)));
				}
				walkContainer(c, t);
				flush(t);
				FOStatus.restoreStatus(!absolute);
			} else if (o instanceof XSLFONode) {
				((XSLFONode) o).addLog(new LogEntry(LogEntry.LOG_IGNORE, (XSLFONode) o));
			}
		}
		flush(t);
	}

	/**
	 * Adds the field of an inline piece to the pending line of the trigger.
	 * 
	 * @return false when o is not an inline piece
	 */
	boolean inline(Object o, XSLFONode parent, AreaModelTrigger t) {
		BaseModel model = null;
		if (o instanceof String) {
			String s = ((String) o).replaceAll("\\s+", " ").trim();
			if (s.length() == 0)
				return true;
			model = field(s, true);
			o = parent;
		} else if (o instanceof ValueOf) {
			model = field(((ValueOf) o).getSelect(), false);
		} else if (o instanceof CallTemplate) {
			model = field(code(o), false);
		} else if (o instanceof MarkerRetrieve) {
			MarkerRetrieve retrieve = (MarkerRetrieve) o;
			model = field("", true);
			model.setRetrieveMarker(retrieve.getName());
			model.setRetrieveMarkerPosition(
					retrieve.getRetrievePosition().startsWith("first") ? BaseModel.MARKER_FIRST : BaseModel.MARKER_LAST);
		} else if (o instanceof Inline) {
			push((Inline) o);
			ArrayList<Object> list = ((Inline) o).getChildren();
			for (int i = 0; i < list.size(); i++)
				if (!inline(list.get(i), (Inline) o, t) && list.get(i) instanceof XSLFONode)
					((XSLFONode) list.get(i)).addLog(new LogEntry(LogEntry.LOG_IGNORE, (XSLFONode) list.get(i)));
			FOStatus.restoreStatus(false);
			return true;
		} else {
			return false;
		}
		t.getLookAheadFields().add(model);
		t.getLookAheadFieldsXSLFONode().add((XSLFONode) o);
		return true;
	}

	/**
	 * Places the pending line of the trigger at the current status top: a single field takes the
	 * whole width, otherwise texts take their estimated width and the other fields share the rest.
	 */
	void flush(AreaModelTrigger t) {
		ArrayList<BaseModel> line = t.getLookAheadFields();
		ArrayList<XSLFONode> nodes = t.getLookAheadFieldsXSLFONode();
		if (line.size() == 0)
			return;
		FOStatus status = FOStatus.getCurrent();
		AreaModelTrigger target = fieldTarget(t);
		double width = available(status);
		double lineHeight = 0, texts = 0;
		int others = 0;
		for (int i = 0; i < line.size(); i++) {
			BaseModel m = line.get(i);
			lineHeight = Math.max(lineHeight, m.getFont().getHeight() * PT * 1.2);
			if (isText(m))
				texts += textWidth(m);
			else
				others++;
		}
		double otherWidth = others == 0 ? 0 : Math.max(1, (width - texts) / others);
		double x = status.getLeft();
		double y = status.getTop() - origins.get(target);
		for (int i = 0; i < line.size(); i++) {
			BaseModel m = line.get(i);
			double w = line.size() == 1 ? width : (isText(m) ? textWidth(m) : otherWidth);
			m.setLocationX(x);
			m.setLocationY(y);
			m.setWidth(w);
			m.setHeight(lineHeight);
			x += w;
			addModel(target, m, nodes.get(i));
		}
		fitHeight(target.getArea(), 0);
		status.setTop(status.getTop() + lineHeight);
		line.clear();
		nodes.clear();
	}

	boolean isText(BaseModel m) {
		return m.isConstant() && m.getValue().length() > 0;
	}

	double textWidth(BaseModel m) {
		return m.getValue().length() * m.getFont().getHeight() * PT * 0.55;
	}

	/**
	 * Fields that follow a sub-area go into a static area after it, so they keep their place.
	 */
	AreaModelTrigger fieldTarget(AreaModelTrigger t) {
		if (!t.isHasSubArea())
			return t;
		if (t.getLastSubAreaTrigger().isStatic())
			return t.getLastSubAreaTrigger();
		AreaModelTrigger s = new AreaModelTrigger(newArea(""), true);
		addArea(t, s, items.get(t).getUserData());
		return s;
	}

	void addModel(AreaModelTrigger t, BaseModel m, XSLFONode node) {
		t.getArea().addObject(m);
		String label = m instanceof FreeFieldModel ? "XSL code" : (m.isConstant() ? "Text" : "Field");
		OutXSLTreeItem item = new OutXSLTreeItem(items.get(t), label, node);
		m.setName("Fld" + item.getId());
		item.setModel(m);
		item.setStatus(FOStatus.getCurrent());
		if (m.isConstant())
			item.setConstantIcon();
		else
			item.setValueOfIcon();
		if (!m.isConstant()) {
			t.setHasData(true);
			node.setContainsData(true);
		}
		node.addLog(new LogEntry(LogEntry.LOG_CREATE, m));
	}

	/**
	 * Makes an area of the master's kind for the XPath of a loop; "" gives a static area.
	 */
	AreaModel newArea(String select) {
		AreaModel a = ModelFactory.getAreaModel(master);
		a.setXmlNode(select);
		a.setXmlNodeType(BaseModel.NODE_ABSOLUTE);
		a.setWidth(report.getWidth());
		a.getHeaderArea().setWidth(report.getWidth());
		a.getHeaderArea().setHeight(0);
		return a;
	}

	/**
	 * Adds the area of child after the content of parent: to the master when parent is the flow,
	 * otherwise as a sub-area.
	 */
	void addArea(AreaModelTrigger parent, AreaModelTrigger child, XSLFONode node) {
		AreaModel a = child.getArea();
		if (parent == bodyTrigger) {
			master.addObject(a);
		} else {
			a.setSuperArea(parent.getArea().getName());
			parent.getArea().addObject(a);
		}
		parent.setHasSubArea(true, child);
		OutXSLTreeItem item = new OutXSLTreeItem(items.get(parent), "Area", node);
		item.setModel(a);
		item.setAreaIcon();
		item.setAreaModelTrigger(child);
		item.setStatus(FOStatus.getCurrent());
		items.put(child, item);
		origins.put(child, FOStatus.getCurrent().getTop());
		node.addLog(new LogEntry(LogEntry.LOG_CREATE_AREA, a));
	}

	/**
	 * A for-each, or an apply-templates with the template it calls, becomes a detail area looping
	 * over its select. An apply-templates without a matching template is kept as XSL code.
	 */
	void walkLoop(XSLFONode loop, AreaModelTrigger t) {
		Template template = null;
		if (loop instanceof ApplyTemplates) {
			template = findTemplate(((ApplyTemplates) loop).getSelect());
			if (template == null) {
				freeField(loop, t);
				return;
			}
		}
		push(loop);
		AreaModelTrigger a;
		if (loop instanceof ForEach)
			a = new AreaModelTrigger(newArea(((ForEach) loop).getSelect()), (ForEach) loop);
		else
			a = new AreaModelTrigger(newArea(((ApplyTemplates) loop).getSelect()), (ApplyTemplates) loop);
		addArea(t, a, loop);
		if (template != null) {
			expanding.add(template);
			walkContainer(template, a);
			expanding.remove(template);
		} else {
			walkContainer(loop, a);
			((ForEach) loop).setHasElements(a.getArea().getChildren().size() > 0);
		}
		fitHeight(a.getArea(), 0);
		FOStatus.restoreStatus(false);
	}

	/**
	 * The template whose match is the select or its last step, not counting the main template and
	 * templates being expanded.
	 */
	Template findTemplate(String select) {
		if (select.length() == 0)
			return null;
		String step = select.substring(select.lastIndexOf('/') + 1);
		ArrayList<Template> templates = stylesheet.getTemplates();
		for (int i = 0; i < templates.size(); i++) {
			Template t = templates.get(i);
			String match = t.getMatch();
			if (t.getRoot() == null && !expanding.contains(t) && match.length() > 0
					&& (match.equals(select) || match.equals(step) || match.endsWith("/" + step)))
				return t;
		}
		return null;
	}

	/**
	 * A table whose body loops (for-each or apply-templates) becomes a detail area with a column
	 * marker between columns, its header rows going to the area's header. Other tables are laid out
	 * row by row in the current area.
	 */
	void walkTable(Table table, AreaModelTrigger t) {
		FOStatus status = push(table);
		double w = length(table.getWidth(), available(status));
		if (w > 0)
			status.setWidth(w);
		ArrayList<TableColumn> cols = table.getCols();
		for (int i = 0; i < cols.size(); i++) {
			String cw = cols.get(i).getColumnWidth().trim();
			double width = length(cw, available(status));
			if (width <= 0) {
				double p = 1;
				if (cw.startsWith("proportional-column-width(") && cw.endsWith(")"))
					try {
						p = Double.parseDouble(cw.substring(cw.indexOf('(') + 1, cw.length() - 1).trim());
					} catch (NumberFormatException e) {
						p = 1;
					}
				width = status.addColumnProportional(p);
			}
			status.addColumnWidth(width);
		}

		TableBody body = table.getBody();
		XSLFONode data = null;
		if (body != null)
			for (int i = 0; i < body.getContent().size() && data == null; i++)
				if (body.getContent().get(i) instanceof IAreaObject)
					data = (XSLFONode) body.getContent().get(i);
		if (data instanceof ApplyTemplates && findTemplate(((ApplyTemplates) data).getSelect()) == null)
			data = null;

		if (data == null) {
			if (table.getHeader() != null)
				walkRows(table.getHeader().getContent(), t, null);
			if (body != null)
				walkRows(body.getContent(), t, null);
			FOStatus.restoreStatus();
			return;
		}

		String select = data instanceof ForEach ? ((ForEach) data).getSelect() : ((ApplyTemplates) data).getSelect();
		AreaModelTrigger a = new AreaModelTrigger(newArea(select), table);
		addArea(t, a, table);
		ArrayList<Double> widths = status.getColumnsWidth();
		double[] colsWidth = new double[widths.size()];
		double x = status.getLeft();
		for (int i = 0; i < widths.size(); i++) {
			colsWidth[i] = widths.get(i);
			x += widths.get(i);
			if (i < widths.size() - 1) {
				a.getArea().addObject(columnMarker(x));
				a.getArea().getHeaderArea().addObject(columnMarker(x));
			}
		}
		a.setColsWidth(colsWidth);

		if (table.getHeader() != null) {
			AreaModelTrigger h = new AreaModelTrigger(a.getArea().getHeaderArea());
			OutXSLTreeItem item = new OutXSLTreeItem(items.get(a), "Header", table.getHeader());
			item.setModel(h.getArea());
			item.setAreaIcon();
			item.setAreaModelTrigger(h);
			a.setHeaderAreaTreeItem(item);
			items.put(h, item);
			origins.put(h, status.getTop());
			walkRows(table.getHeader().getContent(), h, null);
			fitHeight(h.getArea(), 0);
			// The rows of the body start at the top of the area
			origins.put(a, status.getTop());
		}
		walkRows(body.getContent(), a, data);
		table.setHasElements(a.getArea().getChildren().size() > 0);
		fitHeight(a.getArea(), 0);
		FOStatus.restoreStatus(false);
	}

	ColumnMarkerModel columnMarker(double x) {
		ColumnMarkerModel c = new ColumnMarkerModel();
		c.setLocationX(x);
		c.setLocationY(0);
		return c;
	}

	/**
	 * Lays out the rows of a table header or body. The loop data gives its rows to the trigger;
	 * any other loop among the rows becomes a sub-area.
	 */
	void walkRows(ArrayList<Object> content, AreaModelTrigger t, XSLFONode data) {
		for (int i = 0; i < content.size(); i++) {
			Object o = content.get(i);
			if (o instanceof TableRow) {
				walkRow((TableRow) o, t);
			} else if (o instanceof ForEach || o instanceof ApplyTemplates) {
				Template template = null;
				if (o instanceof ApplyTemplates) {
					template = findTemplate(((ApplyTemplates) o).getSelect());
					if (template == null) {
						((XSLFONode) o).addLog(new LogEntry("No template for " + ((ApplyTemplates) o).getSelect(), LogEntry.LOG_WARNING));
						continue;
					}
				}
				AreaModelTrigger a = t;
				// The rows of the loop are laid out in the columns of the table
				push((XSLFONode) o).inheritCols();
				if (o != data) {
					if (o instanceof ForEach)
						a = new AreaModelTrigger(newArea(((ForEach) o).getSelect()), (ForEach) o);
					else
						a = new AreaModelTrigger(newArea(((ApplyTemplates) o).getSelect()), (ApplyTemplates) o);
					addArea(t, a, (XSLFONode) o);
				}
				if (template != null) {
					expanding.add(template);
					walkRows(template.getChildren(), a, null);
					expanding.remove(template);
				} else {
					walkRows(((ForEach) o).getChildren(), a, null);
					((ForEach) o).setHasElements(true);
				}
				if (o != data) {
					fitHeight(a.getArea(), 0);
					FOStatus.restoreStatus(false);
				} else {
					FOStatus.restoreStatus();
				}
			} else if (o instanceof XSLFONode) {
				((XSLFONode) o).addLog(new LogEntry(LogEntry.LOG_IGNORE, (XSLFONode) o));
			}
		}
	}

	/**
	 * Lays out the cells of a row side by side in the columns of the table; the row is as high as
	 * its highest cell.
	 */
	void walkRow(TableRow row, AreaModelTrigger t) {
		FOStatus status = push(row);
		status.inheritCols();
		status.resetColumn();
		t.setInRow(true);
		t.setCellCounter(0);
		double height = 0;
		ArrayList<TableCell> cells = row.getCells();
		for (int i = 0; i < cells.size(); i++) {
			status.nextColumn(cells.get(i));
			t.setCellCounter(t.getCellCounter() + 1);
			FOStatus cell = push(cells.get(i));
			walkContainer(cells.get(i), t);
			height = Math.max(height, cell.getTop() - cell.getInheritedTop());
			FOStatus.restoreStatus(false);
		}
		t.setInRow(false);
		status.setTop(status.getTop() + height);
		FOStatus.restoreStatus();
	}

	/**
	 * XSL code that has no report object of its own becomes a free XSL-FO field on its own line.
	 */
	void freeField(XSLFONode node, AreaModelTrigger t) {
		node.setXslCodeChunck(true);
		FreeFieldModel free = new FreeFieldModel();
		free.setFreeXSLFO(code(node));
		free.setFreeLocation(BaseModel.FREE_LOCATION_CELL);
		t.getLookAheadFields().add(free);
		t.getLookAheadFieldsXSLFONode().add(node);
		flush(t);
	}

	/**
	 * Writes a node back as XSL-FO code: XSL nodes with their tag and attributes, FO nodes with the
	 * tag of their element and their formatting attributes, text escaped.
	 */
	String code(Object o) {
		if (o instanceof String)
			return escape((String) o);
		if (!(o instanceof XSLFONode))
			return "";
		XSLFONode n = (XSLFONode) o;
		String s = "";
		ArrayList<Object> children = n.getChildren();
		if (children != null)
			for (int i = 0; i < children.size(); i++)
				s += code(children.get(i));
		String tag = "";
		String attr = "";
		if (n.isXSLNode()) {
			if (n.getXSLTag().length() > 0)
				tag = "xsl:" + n.getXSLTag();
			attr = escape(n.getXSLAttr());
		} else if (n.getClass().getAnnotation(XmlRootElement.class) != null) {
			tag = "fo:" + n.getClass().getAnnotation(XmlRootElement.class).name();
			if (n instanceof FOContainer) {
				FOContainer c = (FOContainer) n;
				String[] names = { "font-family", "font-size", "font-weight", "font-style", "color", "background-color",
						"text-align", "text-decoration", "border-style" };
				String[] values = { c.getFontFamily(), c.getFontSize(), c.getFontWeight(), c.getFontStyle(), c.getColor(),
						c.getBackgroundColor(), c.getTextAlign(), c.getTextDecoration(), c.getBorderStyle() };
				for (int i = 0; i < names.length; i++)
					if (values[i].length() > 0)
						attr += " " + names[i] + "=\"" + escape(values[i]).replace("\"", "&quot;") + "\"";
			}
		}
		if (tag.length() == 0)
			return s;
		return "<" + tag + attr + ">" + s + "</" + tag + ">";
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Pushes a status for the node, inheriting from the current one, with the node's formatting.
	 */
	FOStatus push(XSLFONode node) {
		FOStatus status = new FOStatus(node);
		status.inheritStatus();
		status.setHeight(0);
		if (node instanceof FOContainer)
			apply(status, (FOContainer) node);
		return status;
	}

	void apply(FOStatus status, FOContainer c) {
		if (c.getFontFamily().length() > 0)
			status.setFontFamily(c.getFontFamily().split(",")[0].replace("'", "").replace("\"", "").trim());
		double size = length(c.getFontSize(), length(status.getFontSize(), 0));
		if (size > 0)
			status.setFontSize((size / PT) + "pt");
		if (c.getFontWeight().length() > 0)
			status.setFontWeight(c.getFontWeight());
		if (c.getFontStyle().length() > 0)
			status.setFontStyle(c.getFontStyle().equals("italic") || c.getFontStyle().equals("oblique") ? Font.ITALIC : Font.PLAIN);
		if (c.getColor().length() > 0)
			status.setColor(c.getColor());
		if (c.getBackgroundColor().length() > 0)
			status.setBackgroundColor(c.getBackgroundColor());
		if (c.getTextAlign().length() > 0)
			status.setTextAlign(c.getTextAlign());
		if (c.getTextDecoration().length() > 0)
			status.setTextDecoration(c.getTextDecoration());
		if (c.getBorderStyle().length() > 0)
			status.setBorderStyle(c.getBorderStyle());
		if (c.getAbsolutePosition().length() > 0)
			status.setAbsolutePosition(c.getAbsolutePosition());
		double w = length(c.getWidth(), available(status));
		if (w > 0)
			status.setWidth(w);
	}

	double available(FOStatus status) {
		return status.getWidth() > 0 ? status.getWidth() : status.getInheritedWidth();
	}

	/**
	 * A field styled with the current status: a constant text, or the XPath (or call) of a data
	 * field, which is written into the XSLT as it is.
	 */
	FieldModel field(String value, boolean constant) {
		FieldModel f = new FieldModel();
		if (constant) {
			f.setConstant(true);
			f.setValue(value);
		} else {
			f.setXpath(value);
			f.setXpathType(BaseModel.XPATHTYPE_ABSOLUTE);
		}
		FOStatus status = FOStatus.getCurrent();
		int style = SWT.NORMAL;
		String weight = status.getFontWeight();
		if (weight.equals("bold") || weight.equals("bolder") || weight.matches("[6-9]00"))
			style |= SWT.BOLD;
		if (status.getFontStyle() == Font.ITALIC)
			style |= SWT.ITALIC;
		int points = (int) Math.round(length(status.getFontSize(), 0) / PT);
		f.setFont(new FontData(status.getFontFamily(), points > 0 ? points : 12, style));
		Color color = color(status.getColor());
		if (color != null)
			f.setFontColor(color);
		color = color(status.getBackgroundColor());
		if (color != null) {
			f.setBackColor(color);
			f.setBackOpaque(true);
		}
		String align = status.getTextAlign();
		if (align.equals("center"))
			f.setAlign(BaseModel.ALIGN_CENTER);
		else if (align.equals("right") || align.equals("end"))
			f.setAlign(BaseModel.ALIGN_RIGHT);
		f.setFontUnderlined(status.getTextDecoration().indexOf("underline") > -1);
		int border = BORDERS.indexOf(status.getBorderStyle());
		if (border > 0) {
			f.setBorder(true);
			f.setBorderStyle(border);
		}
		return f;
	}

	/**
	 * #rrggbb, #rgb or a colour name of java.awt.Color; null for anything else.
	 */
	Color color(String value) {
		String v = value.trim();
		java.awt.Color c = null;
		try {
			if (v.matches("#[0-9a-fA-F]{3}"))
				v = "#" + v.charAt(1) + v.charAt(1) + v.charAt(2) + v.charAt(2) + v.charAt(3) + v.charAt(3);
			if (v.matches("#[0-9a-fA-F]{6}"))
				c = new java.awt.Color(Integer.parseInt(v.substring(1), 16));
			else if (v.matches("[a-zA-Z]+"))
				c = (java.awt.Color) java.awt.Color.class.getField(v.toLowerCase()).get(null);
		} catch (Exception e) {
			c = null;
		}
		if (c == null)
			return null;
		return new Color(Display.getCurrent(), c.getRed(), c.getGreen(), c.getBlue());
	}

	/**
	 * Height of the area: the lowest bottom of its fields, at least min.
	 */
	void fitHeight(AreaModel area, double min) {
		double h = min;
		ArrayList children = area.getChildren();
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i) instanceof AreaModel || children.get(i) instanceof MarkerModel)
				continue;
			BaseModel m = (BaseModel) children.get(i);
			h = Math.max(h, m.getLocationY() + m.getHeight());
		}
		area.setHeight(h);
	}

	/**
	 * An FO length in cm; a percentage is taken of base. Returns -1 when the value is empty or not a
	 * length, e.g. "auto".
	 */
	static double length(String value, double base) {
		String v = value.trim().toLowerCase();
		String[] units = { "%", "cm", "mm", "in", "pt", "pc", "px" };
		double[] factors = { base / 100, 1, 0.1, 2.54, PT, 12 * PT, 0.75 * PT };
		for (int i = 0; i < units.length; i++) {
			if (v.endsWith(units[i])) {
				try {
					return Double.parseDouble(v.substring(0, v.length() - units[i].length()).trim()) * factors[i];
				} catch (NumberFormatException e) {
					return -1;
				}
			}
		}
		return -1;
	}

}
