/*
 * Builds default report models and converts them to and from XML with JAXB. getReportModel creates
 * a report of masters through getMasterModel, which fills each master with page header, report
 * header, report footer, page footer and background areas plus one detail area from getAreaModel.
 * serializeModel writes a report as formatted UTF-8 XML, and loadModel reads it back, then walks
 * masters, areas and their objects through setAreaForObjects to set the master, area and table
 * references again. Keep the two JAXB class lists in step so that whatever is written can be read
 * back.
 */
package com.peltanor.fo2.model;

import com.peltanor.fo2.model.bc.azteccode.AztecCodeComponent;
import com.peltanor.fo2.model.bc.barcode1d.Barcode1DComponent;
import com.peltanor.fo2.model.bc.datamatrix.DatamatrixComponent;
import com.peltanor.fo2.model.bc.maxicode.MaxicodeComponent;
import com.peltanor.fo2.model.bc.pdf417.PDF417Component;
import com.peltanor.fo2.model.bc.qrcode.QRCodeComponent;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.UUID;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class ModelFactory {

	/**
	 * Creates a default model with five masters, the first one active
	 */
	public static ReportModel getReportModel(){
		ReportModel report=new ReportModel();
		// Each call gets a fresh random UUID, so two default reports never share an id.
		report.setId(UUID.randomUUID().toString());
		
		report.setWidth(21);
		report.setHeight(29.7);
		// Only this first master is marked active; the other four keep the default active state of
		// a new MasterModel.
		MasterModel master=getMasterModel(report);
		master.setMasterActive(true);
		
		report.addObject(master);
		report.addObject(getMasterModel(report));
		report.addObject(getMasterModel(report));
		report.addObject(getMasterModel(report));
		report.addObject(getMasterModel(report));
		
		report.setWidth(21);
		
		return report;
		
	}

	/**
	 * Returns a bare report with no id, size or masters, unlike getReportModel.
	 */
	public static ReportModel getReportModel2(){
		return new ReportModel();
		
	}
	
	
	public static AreaModel getAreaModel(MasterModel m){
		// The index is taken from the master, so the area and its header get matching numbered
		// names.
		int areaIndex = m.getNextAreaIndex();
		AreaModel a = new  AreaModel();
		a.setName("Detail area " + areaIndex);
		a.setAreaType(BaseModel.AREA_DETAIL);
		a.setShowColumns(true);
		AreaModel h = new  AreaModel();
		h.setWidth(21);
		h.setHeight(3);
		h.setName("Detail header " + areaIndex);
		h.setAreaType(BaseModel.AREA_HEADER);
		// The header and its detail area point at each other, and both point at the master passed
		// in.
		h.setArea(a);
		h.setMaster(m);
		h.setVisible(true);
		a.setHeaderArea(h);
		a.setWidth(21);
		a.setHeight(5);
		a.setMaster(m);
		return a;
	}
	
	
	public static MasterModel getMasterModel(ReportModel report){
		MasterModel m = new MasterModel();
		m.setReport(report);
		
		m.setWidth(21);
		
		// The number is one past the created-master counter, raised to one past the child count
		// when that is not larger: with a counter of 3 and 4 masters already present, 4 is not
		// above 4, so the name becomes Master5 and the counter is stored as 5.
		int newMasterIndex = report.getCreatedMasterCounter()+1;
        if (report.getChildren().size()>=newMasterIndex)
        	newMasterIndex = report.getChildren().size()+1;
        m.setName("Master" + newMasterIndex);
        report.setCreatedMasterCounter(newMasterIndex);
		// Each master gets its own new area objects, so masters never share a header, footer or
		// background area.
		AreaModel h = new  AreaModel();
		h.setWidth(21);
		h.setHeight(3);
		h.setName("Page Header ");
		h.setAreaType(BaseModel.AREA_PAGE_HEADER);
		h.setMaster(m);
		m.setPageHeaderArea(h);

		h = new  AreaModel();
		h.setWidth(21);
		h.setHeight(3);
		h.setName("Report Header ");
		h.setAreaType(BaseModel.AREA_REPORT_HEADER);
		h.setMaster(m);
		m.setHeaderArea(h);
		// The detail area is the only area added as a child; the header, footer and background
		// areas sit in their own properties.
		m.addObject(getAreaModel(m));
		
		AreaModel f = new  AreaModel();
		f.setWidth(21);
		f.setHeight(3);
		f.setName("Report Footer ");
		f.setAreaType(BaseModel.AREA_REPORT_FOOTER);
		f.setMaster(m);
		m.setFooterArea(f);

		f = new  AreaModel();
		f.setWidth(21);
		f.setHeight(3);
		f.setName("Page Footer ");
		f.setAreaType(BaseModel.AREA_PAGE_FOOTER);
		f.setMaster(m);
		m.setPageFooterArea(f);

		f = new  AreaModel();
		f.setWidth(21);
		f.setHeight(5);
		f.setName("Background area ");
		f.setAreaType(BaseModel.AREA_BACKGROUND);
		f.setMaster(m);
		m.setBackArea(f);
		
		return m;
		
	}

	public static void serializeModel(ReportModel report, OutputStream out ) throws JAXBException{
		// The context lists the model and barcode classes so that objects held in untyped child
		// lists can be marshalled as their own types.
		JAXBContext jc = JAXBContext.newInstance(ReportModel.class, TestXMLFileModel.class,MasterModel.class,
				AreaModel.class,
				FloatingTableCellModel.class,FloatingTableModel.class,FieldModel.class,ComboFieldModel.class
				,ChartModel.class,ButtonFieldModel.class,CheckFieldModel.class,FreeFieldModel.class,
				BoxFieldModel.class,LineFieldModel.class,LinkFieldModel.class,ImageFieldModel.class,RowMarkerModel.class,
				ColumnMarkerModel.class,
				Barcode1DComponent.class, 
				AztecCodeComponent.class, 
				DatamatrixComponent.class, 
				MaxicodeComponent.class,
				PDF417Component.class, 
				QRCodeComponent.class ,KeyListDataModel.class,
				KeyValuePair.class, 
				MemoModel.class,
				STextModel.class, 
				SLineModel.class, 
				SRangeModel.class);
			// Accede al API.
		Marshaller m = jc.createMarshaller();
		// Output is UTF-8 and indented.
		m.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
		m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);

		m.marshal(report, out);
		
		
	}
	
	/**
     * Recovers complete structure for an area
     */
    public static void setAreaForObjects(AreaModel a){
        
        // Set objects
        ArrayList objects=a.getChildren();
        // Walks every child of the area, sets each child's area to this one, and recurses into
        // nested areas so that the whole tree below is reached.
        for (int j=0;j<objects.size();j++) {
            BaseModel o=(BaseModel)objects.get(j);
            if (o instanceof FlavourFieldModel) {
                // A flavour field becomes the main flavour and its own selected flavour; its
                // children are its other flavours.
                FlavourFieldModel f=(FlavourFieldModel)o;
                f.setMainFlavour(true);
                f.setSelectedFlavour( f);
                f.setArea(a);
                // Add fields to area and set properties
                 for (int h=0;h<f.getChildren().size();h++) {
                     // Every child of a flavour field must be a FlavourFieldModel, or this cast
                     // throws ClassCastException.
                     FlavourFieldModel c=(FlavourFieldModel)f.getChildren().get(h);
                     c.setArea(a);
                     c.setMainFlavour(false);
                     c.setMainFlavourModel(f);
                 }
            }
            else
                o.setArea(a);
            
//          Recover transient fields
            if (o instanceof FloatingTableModel) {
                // Each cell gets its table reference back.
                FloatingTableModel t=(FloatingTableModel)o;
                for (int h=0;h<t.cellList.size();h++) {
                    t.cellList.get(h).setTable(t);
                }
            }
            if (o instanceof AreaModel) {
                // A nested area takes the master of the enclosing area, and then its body, header
                // and optional footer are walked in turn.
                AreaModel a2=(AreaModel)o;
                a2.setMaster(a.getMaster());
                // A nested area must have a header area, or this line throws NullPointerException;
                // only the footer may be null.
                a2.getHeaderArea().setMaster(a.getMaster());
                if (a2.getFooterArea()!=null)
                    a2.getFooterArea().setMaster(a.getMaster());
                setAreaForObjects(a2);
                setAreaForObjects(a2.getHeaderArea());
                if (a2.getFooterArea()!=null)
                    setAreaForObjects(a2.getFooterArea());
            }
        }
                  
        
    }

    
    
    /**
     * Reads a report from XML and then sets the references that the rest of the model relies on:
     * report on each master, master on each area, area on each object.
     */
    public static ReportModel loadModel(InputStream in) throws JAXBException, UnsupportedEncodingException {
        JAXBContext jc = JAXBContext.newInstance(ReportModel.class, TestXMLFileModel.class,MasterModel.class,
                AreaModel.class,
                FloatingTableCellModel.class,FloatingTableModel.class,FieldModel.class,ComboFieldModel.class
                ,ChartModel.class,ButtonFieldModel.class,CheckFieldModel.class,FreeFieldModel.class,BoxFieldModel.class,LineFieldModel.class,LinkFieldModel.class,ImageFieldModel.class,RowMarkerModel.class,ColumnMarkerModel.class,
                Barcode1DComponent.class, 
                AztecCodeComponent.class, 
                DatamatrixComponent.class, 
                MaxicodeComponent.class,
                PDF417Component.class, 
                QRCodeComponent.class ,KeyListDataModel.class,KeyValuePair.class, MemoModel.class, STextModel.class, SLineModel.class, SRangeModel.class);
        Unmarshaller m = jc.createUnmarshaller();
        // Validation problems found while unmarshalling are passed to this handler.
        m.setEventHandler(new ValidationEventHandler());

        // Parse with external entities disabled
        XMLStreamReader reader;
        try {
            // A StAX reader with external entities switched off is used, so entity references in
            // the input are not fetched from outside; a reader setup failure is rethrown wrapped
            // in JAXBException.
            XMLInputFactory xif = XMLInputFactory.newFactory();
            xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
            reader = xif.createXMLStreamReader(in);
        } catch (XMLStreamException e) {
            throw new JAXBException(e);
        }
        // The root element must unmarshal to a ReportModel, or the cast fails.
        ReportModel report = (ReportModel) m.unmarshal(reader);

        // Once loaded, we set objects structure
        ArrayList list = report.getChildren();
        for (int i = 0; i < list.size(); i++) {
            // Every child of the report must be a MasterModel, and each master needs header,
            // footer, page header and page footer areas, or the calls below throw
            // NullPointerException.
            MasterModel master = (MasterModel) list.get(i);
            master.setReport(report);
            master.getHeaderArea().setMaster(master);
            master.getFooterArea().setMaster(master);
            master.getPageFooterArea().setMaster(master);
            master.getPageHeaderArea().setMaster(master);
            setAreaForObjects(master.getHeaderArea());
            setAreaForObjects(master.getFooterArea());
            setAreaForObjects(master.getPageHeaderArea());
            setAreaForObjects(master.getPageFooterArea());
            // The background area is walked for objects but does not get its master set here.
            setAreaForObjects(master.getBackArea());
            
            ArrayList areas = master.getChildren();
            for (int j = 0; j < areas.size(); j++) {
                // Detail areas may lack a footer, so only the footer is checked for null.
                AreaModel a = (AreaModel) areas.get(j);
                a.setMaster(master);
                setAreaForObjects(a);
                a.getHeaderArea().setMaster(master);
                setAreaForObjects(a.getHeaderArea());
                if (a.getFooterArea() != null) {
                    a.getFooterArea().setMaster(master);
                    setAreaForObjects(a.getFooterArea());
                }
            }
        }
        report.setWidth(report.getWidth());
        return report;

    }
	
	/**
	 * Serializes the model in XML format
	 */
	public static String serializeModel(MasterModel report) throws JAXBException{
		JAXBContext jc;
		String output=null;
		try {
			// This context knows only MasterModel, and no encoding or formatting is set, unlike
			// the report version above.
			jc = JAXBContext.newInstance(MasterModel.class);
		
			// Accede al API.
			Marshaller m = jc.createMarshaller();
			StringWriter stringWriter = new StringWriter();

			m.marshal(report, stringWriter);
			output = stringWriter.toString();

		} catch (JAXBException e) {
			// The exception is rethrown as it is, so callers see the original JAXBException.
			throw e;
		} 
		return output;
		
		
	}
	
	public static void main(String[] args) {
		String s="";
		System.out.println(s);
		
	}

}
