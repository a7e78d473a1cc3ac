/*
 * Exposes a report's settings as string-keyed properties: getPropertyValue and setPropertyValue
 * compare the incoming id against fixed strings and forward to the matching ReportModel getter or
 * setter, passing any unmatched id on to BaseAdapter. Text values pass through unchanged, flags
 * and choice indexes are cast to Boolean or Integer, and margins, width and height are parsed from
 * text on write. Selecting a page size also rewrites width and height from values the model
 * derives from that size. Public static label arrays are declared alongside, but neither method
 * here reads them.
 */
package com.peltanor.fo2.model.adapters;

import com.peltanor.fo2.model.ReportModel;

/**
 * Holds no state of its own beyond the model reference, so every read and write acts directly on
 * the shared ReportModel.
 */
public class ReportAdapter extends BaseAdapter {

  /**
   * Same object handed to the superclass constructor, kept with its concrete type so the
   * ReportModel accessors can be called without casts.
   */
  private ReportModel model = null;
  
  /**
   * Two orientation labels, while Report.Orientation is read and written as an Integer.
   */
  public final static String[] orientationLabels = { "Portrait", "Landscape" };
  /**
   * Each of these two arrays holds an empty first entry followed by one standard name.
   */
  public final static String[] modeX = { "", "PDF/X-3:2003" };
  public final static String[] modeA = { "", "PDF/A-1b" };
  /**
   * Six labels, a main entry plus five alternatives, which is the same count as the main language
   * plus the five Object.LangNKey ids handled below.
   */
  public final static String[] languages = { "Main", "Alt. language 1",
  "Alt. language 2", "Alt. language 3", "Alt. language 4", "Alt. language 5" };
  /**
   * Nine labels with "Custom" last, at index 8, while Report.PageSize is read and written as an
   * Integer.
   */
  public final static String[] pageSizeLabels = { "A4", "Folio", "Half letter", "Letter", "A3", "Ledger", "Legal", "A5", "Custom" };
  
  /**
   * Both the superclass and this class keep the model, so ids not matched here are still resolved
   * against the same object by BaseAdapter.
   */
  public ReportAdapter(ReportModel o) {
    super(o);
    model = o;
  }
  
  /**
   * Tries each known id in turn with a constant-first equals, so a null or non-String id matches
   * nothing and falls through to the superclass instead of throwing; for example "Report.Name"
   * returns model.getName(), while "Report.Unknown" reaches super.getPropertyValue.
   */
  @Override
  public Object getPropertyValue(Object propertyId) {
    // Flags come back boxed from the is-methods, and margins, width and height come back as the
    // model returns them, although setPropertyValue expects those numeric ids as text.
    if ("Report.ModeA".equals(propertyId))
      return model.getPdf_a_mode(); 
    else if ("Report.ModeX".equals(propertyId))
      return model.getPdf_x_mode(); 
    else if ("Report.Filename".equals(propertyId))
      return model.getFileName();
    else if ("Report.AddFile".equals(propertyId))
      return model.isAddFileToPDF();
    else if ("Report.MetaTitle".equals(propertyId))
      return model.getMetaTitle();
    else if ("Report.MetaDesc".equals(propertyId))
      return model.getMetaDesc();
    else if ("Report.MetaAuthor".equals(propertyId))
      return model.getMetaAuthor(); 
    else if ("Report.MetaKeywords".equals(propertyId))
      return model.getMetaKeyWords();
    else if ("Report.MetaApplication".equals(propertyId))
      return model.getMetaApplication();
    else if ("Report.Name".equals(propertyId))
      return model.getName();
    else if ("Report.Documentation".equals(propertyId))
      return model.getDocumentation();
    else if ("Base template".equals(propertyId))
      return model.getBaseTemplateFile();
    else if ("Report.InitCode".equals(propertyId))
      return model.getInitCode();
    else if ("Report.DateFormat".equals(propertyId))
      return model.getDateFormat();
    else if ("Report.UserFunctionClass".equals(propertyId))
      return model.getUserFunctionsClass();
    else if ("Report.MarginTop".equals(propertyId))
      return model.getMarginTop();
    else if ("Report.MarginBottom".equals(propertyId))
      return model.getMarginBottom();
    else if ("Report.MarginRight".equals(propertyId))
      return model.getMarginRight();
    else if ("Report.MarginLeft".equals(propertyId))
      return model.getMarginLeft();
    else if ("Report.Width".equals(propertyId))
      return model.getWidth();
    else if ("Report.Height".equals(propertyId))
      return model.getHeight();
    else if ("Report.Orientation".equals(propertyId))
      return model.getOrientation();
    else if ("Report.PageSize".equals(propertyId))
      return model.getPageSize();
    else if ("Object.XPathVar1".equals(propertyId))
      return model.getXpathVar1();
    else if ("Object.XPathVar2".equals(propertyId))
      return model.getXpathVar2();
    else if ("Object.XPathVar3".equals(propertyId))
      return model.getXpathVar3();
    else if ("Object.XPathVar4".equals(propertyId))
      return model.getXpathVar4();
    else if ("Object.XPathVar5".equals(propertyId))
      return model.getXpathVar5();
    else if ("Object.Lang1Key".equals(propertyId))
      return model.getLang1key();
    else if ("Object.Lang2Key".equals(propertyId))
      return model.getLang2key();
    else if ("Object.Lang3Key".equals(propertyId))
      return model.getLang3key();
    else if ("Object.Lang4Key".equals(propertyId))
      return model.getLang4key();
    else if ("Object.Lang5Key".equals(propertyId))
      return model.getLang5key();
    else if ("Report.Excel".equals(propertyId))
      return model.isExcel();
    else if ("Report.FlatForm".equals(propertyId))
      return model.isFlatForm();
    else if ("Report.Sign".equals(propertyId))
      return model.isSign();
    else if ("Report.Mail".equals(propertyId))
      return model.isMail();
    else if ("Report.MailTo".equals(propertyId))
      return model.getMailTo();
    else if ("Report.MailReplyTo".equals(propertyId))
      return model.getMailReplyTo();
    else if ("Report.MailFileName".equals(propertyId))
      return model.getMailFileName();
    else if ("Report.MailSubject".equals(propertyId))
      return model.getMailSubject();
    else if ("Report.MailBody".equals(propertyId))
      return model.getMailBody();
    else if ("Report.Encrypt".equals(propertyId))
      return model.isProtect();
    else if ("Report.EncryptPrint".equals(propertyId))
      return model.isProtectPrint();
    else if ("Report.EncryptCopy".equals(propertyId))
      return model.isProtectCopy();
    else if ("Report.EncryptOwnerPsw".equals(propertyId))
      return model.getOwnerPsw();
    else if ("Report.EncryptUserPsw".equals(propertyId))
      return model.getUserPsw();
    else if ("Object.LangActive".equals(propertyId))
      return model.getActiveLanguage();
    else if ("Object.DecSep".equals(propertyId))
      return model.getDecimalSep();
    else if ("Object.DecGroupSep".equals(propertyId))
      return model.getGroupSep();
    else if ("Object.DecNaN".equals(propertyId))
      return model.getNaNText();
    else if ("Object.DecInfinity".equals(propertyId))
      return model.getInfintyText();
    else if ("Object.DecMinus".equals(propertyId))
      return model.getMinusSign();
    else if ("Object.DecOverrideDefault".equals(propertyId))
      return model.isDecOverrideDefault();
    else 
      return super.getPropertyValue(propertyId);
  }
  
  /**
   * Always false, so no property is ever reported as changed from a default.
   */
  public boolean isPropertySet(Object id) {
    return false;
  }
  
  /**
   * Does nothing, so a reset request leaves the model value as it is.
   */
  public void resetPropertyValue(Object id) {
  }

  /**
   * Mirrors getPropertyValue id for id, but casts value to the type each setter takes; a value of
   * another type throws ClassCastException before the model changes. The order of the
   * "Report.Name" and "Base template" branches differs from the getter, which is harmless because
   * every id is distinct; note that "Base template" has no "Report." prefix and must be matched
   * exactly.
   */
  @Override
  public void setPropertyValue(Object propertyId, Object value) {
    // Unmatched ids, including null, reach super.setPropertyValue at the end of the chain.
    if ("Report.ModeA".equals(propertyId))
      model.setPdf_a_mode((String) value);
    else if ("Report.ModeX".equals(propertyId))
      model.setPdf_x_mode((String) value);
    else if ("Report.Filename".equals(propertyId))
      model.setFileName((String) value);
    else if ("Report.AddFile".equals(propertyId))
      model.setAddFileToPDF((Boolean) value);
    else if ("Report.MetaTitle".equals(propertyId))
      model.setMetaTitle((String) value);
    else if ("Report.MetaDesc".equals(propertyId))
      model.setMetaDesc((String) value);
    else if ("Report.MetaAuthor".equals(propertyId))
      model.setMetaAuthor((String) value);
    else if ("Report.MetaKeywords".equals(propertyId))
      model.setMetaKeyWords((String) value);
    else if ("Report.MetaApplication".equals(propertyId))
      model.setMetaApplication((String) value);
    else if ("Report.Name".equals(propertyId))
      model.setName((String) value);
    else if ("Base template".equals(propertyId))
      model.setBaseTemplateFile((String) value);
    else if ("Report.Documentation".equals(propertyId))
      model.setDocumentation((String) value);
    else if ("Report.InitCode".equals(propertyId))
      model.setInitCode((String) value);
    else if ("Report.DateFormat".equals(propertyId))
      model.setDateFormat((String) value);
    else if ("Report.UserFunctionClass".equals(propertyId))
      model.setUserFunctionsClass((String) value);
    else if ("Report.MarginTop".equals(propertyId)) {
      // Margins arrive as text, so "12.5" becomes 12.5; non-numeric text throws
      // NumberFormatException and null throws NullPointerException, both before the setter runs,
      // so the old margin stays.
      Double d = Double.parseDouble( (String) value);
      model.setMarginTop(d);
    } 
    else if ("Report.MarginBottom".equals(propertyId)) {
      // Same text-to-double parse as the top margin, with the same failure behaviour.
      Double d = Double.parseDouble( (String) value);
      model.setMarginBottom(d);
    } 
    else if ("Report.MarginRight".equals(propertyId)) {
      // Same parse; a failed parse leaves the right margin unchanged.
      Double d = Double.parseDouble( (String) value);
      model.setMarginRight(d);
    } 
    else if ("Report.MarginLeft".equals(propertyId)) {
      // Same parse; a failed parse leaves the left margin unchanged.
      Double d = Double.parseDouble( (String) value);
      model.setMarginLeft(d);
    } 
    else if ("Report.Height".equals(propertyId)) {
      // Height is parsed into a primitive double, for example "297" becomes 297.0, and malformed
      // text throws before the model is touched.
      double height = Double.parseDouble( (String) value);
      model.setHeight(height);
    }
    else if ("Report.Width".equals(propertyId)) {
      // Width follows the same parse as height.
      double width = Double.parseDouble( (String) value);
      model.setWidth(width);
    }
    else if ("Report.Orientation".equals(propertyId)) {
      // Only the orientation index changes here; width and height are not recomputed on this path.
      model.setOrientation((Integer) value);
    }
    else if ("Report.PageSize".equals(propertyId)) {
      // setPageSize must run first, because the two size-derived getters read the size just
      // stored; reading them beforehand would return dimensions for the previous size.
      model.setPageSize( (Integer) value); 
      // a new page size also resets the page dimensions
      double width = model.getWidthForPageSize();
      double height = model.getHeightForPageSize();
      // These writes overwrite any width or height set earlier through Report.Width or
      // Report.Height, so a custom size entered before a page-size change is lost.
      model.setHeight(height);
      model.setWidth(width);
    }
    else if ("Object.XPathVar1".equals(propertyId))
      model.setXpathVar1((String) value);
    else if ("Object.XPathVar2".equals(propertyId))
      model.setXpathVar2((String) value);
    else if ("Object.XPathVar3".equals(propertyId))
      model.setXpathVar3((String) value);
    else if ("Object.XPathVar4".equals(propertyId))
      model.setXpathVar4((String) value);
    else if ("Object.XPathVar5".equals(propertyId))
      model.setXpathVar5((String) value);
    else if ("Object.Lang1Key".equals(propertyId))
      model.setLang1key((String) value);
    else if ("Object.Lang2Key".equals(propertyId))
      model.setLang2key((String) value);
    else if ("Object.Lang3Key".equals(propertyId))
      model.setLang3key((String) value);
    else if ("Object.Lang4Key".equals(propertyId))
      model.setLang4key((String) value);
    else if ("Object.Lang5Key".equals(propertyId))
      model.setLang5key((String) value);
    else if ("Report.Excel".equals(propertyId))
      model.setExcel( (Boolean) value);
    else if ("Report.FlatForm".equals(propertyId))
      model.setFlatForm( (Boolean) value);
    else if ("Report.Sign".equals(propertyId))
      model.setSign( (Boolean) value);
    else if ("Report.Mail".equals(propertyId))
      model.setMail((Boolean) value);
    else if ("Report.MailTo".equals(propertyId))
      model.setMailTo((String) value);
    else if ("Report.MailReplyTo".equals(propertyId))
      model.setMailReplyTo((String) value);
    else if ("Report.MailFileName".equals(propertyId))
      model.setMailFileName((String) value);
    else if ("Report.MailSubject".equals(propertyId))
      model.setMailSubject((String) value);
    else if ("Report.MailBody".equals(propertyId))
      model.setMailBody((String) value);
    else if ("Report.Encrypt".equals(propertyId))
      model.setProtect( (Boolean) value);
    else if ("Report.EncryptPrint".equals(propertyId))
      model.setProtectPrint( (Boolean) value);
    else if ("Report.EncryptCopy".equals(propertyId))
      model.setProtectCopy( (Boolean) value);
    else if ("Report.EncryptOwnerPsw".equals(propertyId))
      model.setOwnerPsw( (String) value);
    else if ("Report.EncryptUserPsw".equals(propertyId))
      model.setUserPsw( (String) value);
    else if ("Object.LangActive".equals(propertyId))
      model.setActiveLanguage( (Integer) value);
    else if ("Object.DecSep".equals(propertyId))
      model.setDecimalSep( (String) value);
    else if ("Object.DecGroupSep".equals(propertyId))
      model.setGroupSep( (String) value);
    else if ("Object.DecNaN".equals(propertyId))
      model.setNaNText( (String) value);
    else if ("Object.DecInfinity".equals(propertyId))
      model.setInfintyText( (String) value);
    else if ("Object.DecMinus".equals(propertyId))
      model.setMinusSign( (String) value);
    else if ("Object.DecOverrideDefault".equals(propertyId))
      model.setDecOverrideDefault( (Boolean) value);
    else 
      super.setPropertyValue(propertyId,value);
  }
  
  
}
