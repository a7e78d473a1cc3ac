package com.peltanor.fo2.importxsl.xslt;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Base of xsl:template and xsl:call-template; the template body is read like any FO container.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class FOTemplateContainer extends FOContainer {

}
