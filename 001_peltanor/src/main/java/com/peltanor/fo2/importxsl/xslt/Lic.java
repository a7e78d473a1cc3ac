package com.peltanor.fo2.importxsl.xslt;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Maps the licence element of a stylesheet; its content is not read.
 */
@XmlRootElement(name = "lic", namespace = "com.peltanor.xreport.fop.lic")
@XmlAccessorType(XmlAccessType.FIELD)
public class Lic extends XSLFONode {

}
