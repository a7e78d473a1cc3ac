/*
 * Holds a styled text document as the XML root element: its text, a list of ranges, a list of
 * lines, a spacing and a line feed length. createCopy and dispose walk both lists and pass the
 * call on to each element. serializeModel and loadModel write and read the whole tree as XML
 * through JAXB, using a context that binds the text, line and range classes together.
 */
package com.peltanor.fo2.model;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

@XmlRootElement
public class STextModel{
	String data= "";
	List<SRangeModel> ranges= new ArrayList<SRangeModel>();
	List<SLineModel> lines= new ArrayList<SLineModel>();

	int spacing= 0;
	int lineFeedLength= 2;

	public STextModel() {
		super();
	}

    /**
     * Copies the scalar fields first. It then fills the new lists with each range's and each
     * line's own copy, in the same order, so the two models never share a list object.
     */
    public STextModel createCopy() {
        STextModel s= new STextModel();
        s.spacing= spacing;
        s.lineFeedLength= lineFeedLength;
        s.data= data;
        for (int i=0; i < ranges.size(); i++) {
            s.ranges.add( ranges.get(i).createCopy());
        }
        for (int i=0; i < lines.size(); i++) {
            s.lines.add( lines.get(i).createCopy());
        }

        return s;
    }

	public void dispose() {
		for (int i=0; i<ranges.size(); i++) {
			ranges.get(i).dispose();
		}
		for (int i=0; i<lines.size(); i++) {
			lines.get(i).dispose();
		}
	}

	/**
	 * @return Returns the ranges.
	 */
	
	public List<SRangeModel> getRanges() {
		// Returns the live list, so a caller that adds or removes ranges changes this model
		// directly. setRanges likewise stores the given list without copying it.
		return ranges;
	}
	/**
	 * @return Returns the lines.
	 */
	public List<SLineModel> getLines() {
		return lines;
	}
	/**
	 * @return Returns the spacing.
	 */
	public int getSpacing() {
		return spacing;
	}
	/**
	 * @param ranges The ranges to set.
	 */
	public void setRanges(List<SRangeModel> ranges) {
		this.ranges= ranges;
	}
	/**
	 * @param lines The lines to set.
	 */
	public void setLines(List<SLineModel> lines) {
		this.lines= lines;
	}
	public void addLine(SLineModel l) {
		lines.add(l);
	}
	public void addRange(SRangeModel r) {
		ranges.add(r);
	}

	/**
	 * @param spacing The spacing to set.
	 */
	public void setSpacing(int spacing) {
		this.spacing = spacing;
	}
	/**
	 * 
	 * @param model
	 * @param out
	 * @throws JAXBException
	 */
	public void serializeModel(STextModel model, OutputStream out) throws JAXBException {
		// A new context is built on every call. The model argument, not this instance, is what
		// gets written, and the output is indented and encoded as UTF-8.
		JAXBContext jc= JAXBContext.newInstance(STextModel.class, SLineModel.class, SRangeModel.class);
		Marshaller m= jc.createMarshaller();
		m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		m.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
		m.marshal(model, out);

	}

	public static STextModel loadModel(InputStream is) throws JAXBException {
		JAXBContext jaxbContext= JAXBContext.newInstance(STextModel.class, SLineModel.class, SRangeModel.class);
		Unmarshaller jaxbUnmarshaller= jaxbContext.createUnmarshaller();
		// read without DTDs or external entities
		XMLInputFactory xif= XMLInputFactory.newInstance();
		xif.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
		xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		XMLStreamReader reader;
		try {
			// A failure to create the stream reader is wrapped in JAXBException, so callers handle
			// one checked exception type for both parse and binding failures.
			reader= xif.createXMLStreamReader(is);
		} catch (XMLStreamException e) {
			throw new JAXBException(e);
		}
		return (STextModel) jaxbUnmarshaller.unmarshal(reader);
	}
	public String getData() {
		return data;
	}
	/**
	 * @param data The data to set.
	 */
	public void setData(String data) {
		this.data= data;
	}
	/**
	 * @return Returns the lineFeedLength.
	 */
	public int getLineFeedLength() {
		return lineFeedLength;
	}
	/**
	 * @param lineFeedLength The lineFeedLength to set.
	 */
	public void setLineFeedLength(int lineFeedLength) {
		this.lineFeedLength = lineFeedLength;
	}
}
