package com.peltanor.fo2.importxsl.xslt;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Base of xsl:for-each. Its body is read like any FO container, and as a loop over XML nodes it is
 * a data element, so a table body holding one has data sub-elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ForEachContainer extends FOContainer implements IDataElement {

}
