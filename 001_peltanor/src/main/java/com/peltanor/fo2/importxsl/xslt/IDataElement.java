/*
 * Empty marker; hasDataSubelements detects its implementers by instanceof.
 */
package com.peltanor.fo2.importxsl.xslt;

public interface IDataElement {

}
