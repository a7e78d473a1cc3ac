package com.peltanor.fo2.editors.templates;

import java.util.ArrayList;

import org.eclipse.core.resources.IFile;

/**
 * Holds one named template read from a templates file, with its namespace details and its
 * parameters.
 */
public class Template {

  String namePrefix = "";

  String name = "";

  IFile file = null;

  ArrayList<TemplateParam> params = new ArrayList<TemplateParam>();

  String namespace = "";

  /**
   * @return the name
   */
  public String getName() {
    return name;
  }

  /**
   * @param name the name to set
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * @return the params
   */
  public ArrayList<TemplateParam> getParams() {
    return params;
  }

  /**
   * @param params the params to set
   */
  public void setParams(ArrayList<TemplateParam> params) {
    this.params = params;
  }

  /**
   * Builds an xsl:call-template snippet for this template, with one with-param per parameter in
   * list order. Each select holds the literal placeholder "<param>", e.g. name "t" with param "a"
   * gives a call-template element wrapping one with-param for "a". Names are inserted unescaped.
   */
  public String createTemplateCall() {
    String call = "<xsl:call-template name=\"" + getName() + "\">\n";
    for (int i = 0; i < params.size(); i++) {
      String paramName = params.get(i).getParamName();
      call = call + "<xsl:with-param name=\"" + paramName + "\" select=\"<param>\"/>\n";
    }
    call = call + "</xsl:call-template>";
    return call;
  }

  /**
   * @return the file
   */
  public IFile getFile() {
    return file;
  }

  /**
   * @param file the file to set
   */
  public void setFile(IFile file) {
    this.file = file;
  }

  public String getNamespace() {
    return namespace;
  }

  public void setNamespace(String namespace) {
    this.namespace = namespace;
  }

  /**
   * @return the namePrefix
   */
  public String getNamespacePrefix() {
    return namePrefix;
  }

  /**
   * @param namePrefix the namePrefix to set
   */
  public void setNamespacePrefix(String namePrefix) {
    this.namePrefix = namePrefix;
  }

}
