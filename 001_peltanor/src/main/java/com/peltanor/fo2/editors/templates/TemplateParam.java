package com.peltanor.fo2.editors.templates;

/**
 * One parameter name taken from a param element of a template file.
 */
public class TemplateParam {

  String paramName = "";

  public TemplateParam(String n) {
    paramName = n;
  }

  /**
   * @return the paramName
   */
  public String getParamName() {
    return paramName;
  }

  /**
   * @param paramName the paramName to set
   */
  public void setParamName(String paramName) {
    this.paramName = paramName;
  }

}
