/*
 * Defines the abstract base for elements placed in areas of a report layout: it holds the shared
 * property-name keys and integer option codes, the appearance, subtotal, form-input and position
 * state common to each element, and bean-style accessors for them. Most setters box the old value,
 * store the new one and pass both to firePropertyChange, which forwards to a per-instance
 * PropertyChangeSupport only when someone listens. As a result, edits made through setters reach
 * registered listeners, while direct field writes, as in copyFrom, notify nobody. Sizes and
 * positions are kept in model units and converted to and from pixel figures through Util, and
 * ordinary elements are placed relative to their AreaModel's figure location. The instance also
 * acts as its own editable value and gives out a BaseAdapter through IAdaptable.
 */
package com.peltanor.fo2.model;

import com.peltanor.fo2.Util;
import com.peltanor.fo2.model.adapters.BaseAdapter;
import com.peltanor.fo2.model.jaxb.AbstractPropertySectionAdapter;
import com.peltanor.fo2.model.jaxb.ColorAdapter;
import com.peltanor.fo2.model.jaxb.FontDataAdapter;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.UUID;

import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;

/**
 * Abstract root of the element hierarchy. Child handling, property reset and copy creation are
 * only no-op or null-returning defaults at this level, while copyFrom, the listener plumbing and
 * the unit conversions are fully implemented here.
 */
public abstract class BaseModel implements IAdaptable {
	/*
	 * CONSTANTS
	 */
	public static final String CHILD_ADDED_PROP = "Report.ChildAdded";
	/**
	 * Event names for changes to an element's children. Like every *_PROP key below, they are
	 * plain strings that listeners compare against PropertyChangeEvent.getPropertyName, so the
	 * text of each value, not the constant's name, decides which listeners react.
	 */
	public static final String CHILD_REMOVED_PROP = "Report.ChildRemoved";
	public static final String CHILD_AREA_REFRESH_PROP = "Report.ChildAreaRefresh";
	public static final String CHILD_BACK_FRONT_EVENT="Report.ChildBackorFront";
	/**
	 * Created per instance with this element as the event source. It is transient, so Java
	 * serialization leaves it out and readObject builds a new one. Because the field is public,
	 * outside code can reach it directly and so bypass the null check in
	 * addPropertyChangeListener.
	 */
	public transient PropertyChangeSupport pcsDelegate = new PropertyChangeSupport(
			this);

	/**
	 * Stream version stamp that Java serialization compares when an instance of this class is
	 * written and read back. Changing it makes streams written under the old value fail to read.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Nine two-number rows, the same count as the PAGESIZE_* codes 0 to 8, so a row can be picked
	 * with such a code. The last row repeats the numbers of the first. The array is static and not
	 * final, so a change to any entry is seen by every instance and subclass.
	 */
	protected static double[][] standardSizes = { { 21, 29.7 },
			{ 21.59, 34.29 }, { 14, 21.6 }, { 21.6, 27.9 }, { 29.7, 42 },
			{ 27.9, 43.2 }, { 21.6, 35.6 }, { 14.8, 21 }, { 21, 29.7 } };
	/*
	 * Report PROPERTIES
	 */
	public static final String REPORT_NAME_PROP = "Report.Name";
	/**
	 * Report-wide event keys. Listeners tell changes apart only by these strings, so two keys with
	 * the same text are indistinguishable to them.
	 */
	public static final String REPORT_EXCEL_PROP = "Report.Excel";
	public static final String REPORT_SIGN_PROP = "Report.Sign";
	public static final String REPORT_MAIL_PROP = "Report.Mail";
	public static final String REPORT_FLAT_FORM_PROP = "Report.FlatForm";
	public static final String REPORT_MAILREPLYTO_PROP = "Report.MailReplyTo";
	public static final String REPORT_MAILTO_PROP = "Report.MailTo";
	public static final String REPORT_MAILSUBJECT_PROP = "Report.MailSubject";
	public static final String REPORT_MAILBODY_PROP = "Report.MailBody";
	public static final String REPORT_MAILFILENAME_PROP = "Report.MailFileName";
	public static final String REPORT_INITCODE_PROP = "Report.InitCode";
	public static final String REPORT_DOCUMENTATION_PROP = "Report.Documentation";
	public static final String REPORT_BASETEMPLATE_PROP = "Base template";
	public static final String REPORT_CURRENTMASTER_PROP = "Report.CurrentMaster";
	public static final String REPORT_MASTER_ACTIVE_PROP = "Report.MasterActive";
	public static final String REPORT_MASTER_NAME_PROP = "Report.MasterName";
	public static final String REPORT_HEIGHT_PROP = "Report.Height";
	public static final String REPORT_WIDTH_PROP = "Report.Width";
	public static final String REPORT_MARGIN_TOP_PROP = "Report.MarginTop";
	public static final String REPORT_MARGIN_BOTTOM_PROP = "Report.MarginBottom";
	public static final String REPORT_MARGIN_LEFT_PROP = "Report.MarginLeft";
	public static final String REPORT_MARGIN_RIGHT_PROP = "Report.MarginRight";
	public static final String REPORT_ORIENTATION_PROP = "Report.Orientation";
	public static final String REPORT_PAGESIZE_PROP = "Report.PageSize";
	public static final String REPORT_DATE_FORMAT_PROP = "Report.DateFormat";
	public static final String REPORT_USER_FUNCTION_CLASS_PROP = "Report.UserFunctionClass";

	/*
	 * MASTER PROPERTIES
	 */
	public static final String MASTER_DIFFFORMAT_PROP = "Report.DiffFormat";
	public static final String MASTER_ORIENTATION_PROP = "Master.Orientation";
	/**
	 * Holds the same text as REPORT_PAGESIZE_PROP, so a listener that checks either constant also
	 * matches events fired with the other.
	 */
	public static final String MASTER_PAGESIZE_PROP = "Report.PageSize";
	public static final String MASTER_HEIGHT_PROP = "Master.Height";
	public static final String REPORT_PROTECT_PROP = "Report.Encrypt";
	public static final String REPORT_PROTECT_USER_PSW_PROP = "Report.EncryptUserPsw";
	public static final String REPORT_PROTECT_OWNER_PSW_PROP = "Report.EncryptOwnerPsw";
	public static final String REPORT_PROTECT_COPY_PROP = "Report.EncryptCopy";
	public static final String REPORT_PROTECT_PRINT_PROP = "Report.EncryptPrint";
	/*
	 * MASTER PROPERTIES
	 */
	public static final String MASTER_COND_PROP = "Master.Condition";
	/**
	 * Master-level keys continue here; MASTER_COND_PROP and this one use the Master. prefix, while
	 * the master diff-format and page-size keys above use the Report. prefix.
	 */
	public static final String MASTER_NEW_PAGE_SEG_PROP = "Master.NewPageSeqForHeader";

	/*
	 * REPORT PROPERTIES
	 */
	public static final String REPORT_FILENAME_PROP = "Report.Filename";
	public static final String REPORT_ADDFILE_PROP = "Report.AddFile";
	public static final String REPORT_META_TITLE_PROP = "Report.MetaTitle";
	public static final String REPORT_META_AUTHOR_PROP = "Report.MetaAuthor";
	public static final String REPORT_META_DESC_PROP = "Report.MetaDesc";

	public static final String REPORT_META_KEYWORDS_PROP = "Report.MetaKeywords";
	public static final String REPORT_META_APP_PROP = "Report.MetaApplication";
	public static final String REPORT_MODE_A_PROP = "Report.ModeA";
	public static final String REPORT_MODE_X_PROP = "Report.ModeX";

	/*
	 * AREA PROPERTIES
	 */

	public static final String AREA_COLUMNS_HEADER_AREA_PROP = "Area.ColumnHeaderArea";
	/**
	 * Keys for area settings. They follow the same Area. prefix pattern and are matched by
	 * listeners as literal strings, like the object keys further down.
	 */
	public static final String AREA_NAME_PROP = "Area.Name";
	public static final String AREA_SETROWHEIGHT_PROP = "Area.SetRowHeight";
	public static final String AREA_XML_GROUP_BY_LOCAL_PROP = "Area.XmlGroupByLocal";
	public static final String AREA_XML_GROUP_BY_PROP = "Area.XmlGroupBy";
	public static final String AREA_XML_GROUP_BY2_PROP = "Area.XmlGroupBy2";
	public static final String AREA_XML_GROUP_BY3_PROP = "Area.XmlGroupBy3";
	public static final String AREA_XML_SORT_PROP = "Area.XmlSort";
	public static final String AREA_XML_SORT_ORDER_PROP = "Area.XmlSortOrder";
	public static final String AREA_XML_SORT_TYPE_PROP = "Area.XmlSortType";
	public static final String AREA_XML_NODE_TYPE_PROP = "Area.XmlNodeType";
	public static final String AREA_XML_NODE_PROP = "Area.XmlNode";
	public static final String AREA_KEEPTOGETHER_PROP = "Area.KeepTogether";
	public static final String AREA_NEWPAGE_PROP = "Area.NewPage";
	public static final String AREA_FIXEDFIELDS_PROP = "Area.FixedFields";
	public static final String AREA_NUMBEROFROWS_PROP = "Area.NumberRows";
	public static final String AREA_SUPERAREA_PROP = "Area.SuperArea";
	public static final String AREA_SHOWCOLUMNS_HEADER_PROP = "Area.ShowColumnsHeader";
	public static final String AREA_ISVISIBLE_PROP = "Area.IsVisible";
	public static final String AREA_BACK_COLOR_PROP = "Area.BackColor";
	public static final String AREA_BACK_OPAQUE_PROP = "Area.BackOpaque";
	public static final String AREA_SHOW_BACK_IMAGE_PROP = "Area.ShowBackImage";
	public static final String AREA_EMBED_BACK_IMAGE_PROP = "Area.EmbedBackImage";
	public static final String AREA_SCALE_BACK_IMAGE_PROP = "Area.ScaleBackImage";
	public static final String AREA_BACK_IMAGE_PROP = "Area.BackImage";
	public static final String AREA_BACK_IMAGE_DIR_PROP = "Area.BackImageDir";
	public static final String AREA_BACK_H_ALIGN_PROP = "Area.BackHAlign";
	public static final String AREA_BACK_V_ALIGN_PROP = "Area.BackVAlign";
	public static final String AREA_COLUMNS_PROP = "Area.Columns";
	public static final String AREA_FRAME_PROP = "Area.Frame";
	public static final String AREA_FRAME_COLOR_PROP = "Area.FrameColor";
	public static final String AREA_FRAME_STYLE_PROP = "Area.FrameStyle";
	public static final String AREA_FRAME_WIDTH_PROP = "Area.FrameWidth";
	public static final String AREA_ROWS_PROP = "Area.Rows";
	public static final String AREA_HEIGHT_PROP = "Area.Height";
	public static final String AREA_WIDTH_PROP = "Area.Width";
	public static final String AREA_START_CODE_PROP = "Area.StartCode";
	public static final String AREA_FINISH_CODE_PROP = "Area.FnishCode";
	public static final String AREA_PREROW_CODE_PROP = "Area.PreLoopCode";
	public static final String AREA_POSTROW_CODE_PROP = "Area.PostLoopCode";
	
	public static final String AREA_DISTINCT_PROP = "Area.DistinctField";
	
	public static final String AREA_MARKER1_NAME_PROP = "Area.Marker1Name";
	public static final String AREA_MARKER2_NAME_PROP = "Area.Marker2Name";	
	
	public static final String AREA_MARKER1_XPATH_PROP = "Area.Marker1XPath";
	public static final String AREA_MARKER2_XPATH_PROP = "Area.Marker2XPath";
	
	/**
	 * Keys for the marker a field reads back. The retrieveMarker and retrieveMarkerPosition
	 * setters in this class store their values without firing these keys.
	 */
	public static final String MARKER_RETRIEVE_NAME_PROP = "Object.RetrieveMarkerName";
	public static final String MARKER_RETRIEVE_POS_PROP = "Object.RetrieveMarkerPos";
	
	/*
	 * Object PROPERTIES
	 */
	public static final String NAME_PROP = "Object.Name";
	/**
	 * Keys for element properties that the setters below fire. For example, setName("Total") on an
	 * element named "New" fires MEMO-free NAME_PROP with old value "New" and new value "Total".
	 */
	public static final String MEMO_PROP = "Object.Memo";
	public static final String BACK_COLOR_PROP = "Object.BackColor";
	public static final String ALT_BACK_COLOR_PROP = "Object.AltBackColor";
	
	public static final String BACK_COLOR_YESNO_PROP = "Object.BackColorYesNo";
	public static final String ALT_BACK_COLOR_YESNO_PROP = "Object.AltBackColorYesNo";
	

	public static final String BACK_OPAQUE_PROP = "Object.BackOpaque";
	public static final String FONT_PROP = "Object.Font";
	public static final String FONT_UNDERLINED_PROP = "Object.FontUnderlined";
	public static final String FONT_FROM_REPORT_PROP = "Object.FontFromReport";
	public static final String FONT_EXT_TTF_PROP = "Object.FontExt";
	public static final String FONT_COLOR_PROP = "Object.FontColor";

	public static final String BORDER_PROP = "Object.Border";
	public static final String PRESERVE_LF_PROP = "Object.PreserveLF";
	public static final String PRESERVE_SPACES_PROP = "Object.PreserveSP";
	public static final String BORDER_COLOR_PROP = "Object.BorderColor";
	public static final String BORDER_STYLE_PROP = "Object.BorderStyle";
	public static final String BORDER_TYPE_PROP = "Object.BorderType";
	public static final String BORDER_WIDTH_PROP = "Object.BorderWidth";
	public static final String ROTATION_PROP = "Object.Rotation";

	public static final String FORMAT_PROP = "Object.FORMAT";
	public static final String INPUT_HTML_PROP = "Object.InputHtml";

	public static final String XPATH_VAR1_PROP = "Object.XPathVar1";
	public static final String XPATH_VAR2_PROP = "Object.XPathVar2";
	public static final String XPATH_VAR3_PROP = "Object.XPathVar3";
	public static final String XPATH_VAR4_PROP = "Object.XPathVar4";
	public static final String XPATH_VAR5_PROP = "Object.XPathVar5";

	public static final String LANG1_KEY_PROP = "Object.Lang1Key";
	public static final String LANG1_LABEL_PROP = "Object.Lang1Label";
	public static final String LANG2_KEY_PROP = "Object.Lang2Key";
	public static final String LANG2_LABEL_PROP = "Object.Lang2Label";
	public static final String LANG3_KEY_PROP = "Object.Lang3Key";
	public static final String LANG3_LABEL_PROP = "Object.Lang3Label";
	public static final String LANG4_KEY_PROP = "Object.Lang4Key";
	public static final String LANG4_LABEL_PROP = "Object.Lang4Label";
	public static final String LANG5_KEY_PROP = "Object.Lang5Key";
	public static final String LANG5_LABEL_PROP = "Object.Lang5abel";
	public static final String LANG_ACTIVE_PROP = "Object.LangActive";
	
	public static final String DEC_OVERRIDE_PROP = "Object.DecOverrideDefault";
	public static final String DEC_SEP_PROP = "Object.DecSep";
	public static final String DEC_GROUP_SEP_PROP = "Object.DecGroupSep";	
	public static final String DEC_NAN_PROP = "Object.DecNaN";	
	public static final String DEC_INFINITY_PROP = "Object.DecInfinity";	
	public static final String DEC_MINUS_PROP = "Object.DecMinus";	
		
	public static final String IMAGE_PROP = "Object.Image";
	public static final String IMAGE_SERVER_URL_PROP = "Object.ImageServerUrl";
	public static final String IMAGE_LOCAL_URL_PROP = "Object.ImageLocalUrl";
	public static final String IMAGE_LOAD_BASE64_PROP = "Object.LoadImageBase64";

	public static final String TABLE_ROWS_PROP = "Object.TableRows";
	public static final String TABLE_COLS_PROP = "Object.TableCols";
	public static final String TABLE_CELL_EXPAND_COLS_PROP = "Object.TableCellExpandCols";
	public static final String TABLE_CELL_EXPAND_ROWS_PROP = "Object.TableCellExpandRowa";

	public static final String ALIGN_PROP = "Object.Align";
	public static final String VALIGN_PROP = "Object.VAlign";
	public static final String FIXHEIGHT_PROP = "Object.FixedHeight";
	public static final String CONSTANT_PROP = "Object.Constant";
	public static final String MULTIPLE_PROP = "Object.Multiple";
	public static final String FO_ATTRIBUTES_PROP = "Object.FOAttributes";
	public static final String VALUE_PROP = "Object.Value";
	public static final String LINE_COLOR_PROP = "Object.LineColor";
	public static final String LINE_DIR_PROP = "Object.LineDirection";
	public static final String LINE_DIR_WIDTH_PROP = "Object.LineWidth";
	public static final String LINE_DIR_LEN_PROP = "Object.LineLength";
	public static final String LINE_STYLE_PROP = "Object.LineStyle";
	public static final String BOX_ROUND_PROP = "Object.BoxRound";

	public static final String CONTENT_TABLE_PROP = "Object.ContentTable";
	public static final String COMBO_LIST_PROP = "Object.ComboList";
	public static final String CHECKBOX_INITIAL_VALUE_PROP = "Object.CheckboxIntitialValue";
	public static final String XPATH_TYPE_PROP = "Object.XPathType";
	public static final String XPATH_TYPE1_PROP = "Object.XPathType1";
	public static final String XPATH_TYPE2_PROP = "Object.XPathType2";
	public static final String XPATH_TYPE3_PROP = "Object.XPathType3";
	public static final String XPATH_TYPE4_PROP = "Object.XPathType4";
	public static final String XPATH_TYPE5_PROP = "Object.XPathType5";
	public static final String UNESCAPE_PROP = "Object.Unescape";
	public static final String SPLITAT_PROP = "Object.SplitAt";

	public static final String XPATH_PROP = "Object.XPath";
	public static final String FLAVOUR_PROP = "Object.Flavour";
	public static final String FLAVOUR_NAME_PROP = "Object.FlavourName";
	public static final String FLAVOUR_COND_PROP = "Object.FlavourCondition";

	public static final String SUBTOTAL_CONST_PROP = "Object.SubtotalConstant";
	public static final String SUBTOTAL_TYPE_PROP = "Object.SubtotalType";
	public static final String SUBTOTAL_REF_PROP = "Object.SubtotalRef";
	public static final String SUBTOTAL_USE_PROP = "Object.UserForSubtotal";
	public static final String SUBTOTAL_CONST_PAST_PAGE_PROP = "Object.SubtotalConstantLastPage";

	public static final String INPUT_FIELD_PROP = "Object.InputField";
	public static final String INPUT_HIDDEN_PROP = "Object.InputIsHidden";
	public static final String INPUT_MANDATORY_PROP = "Object.InputMandatory";
	public static final String INPUT_READONLY_PROP = "Object.InputReadOnly";
	public static final String INPUT_MULTILINE_PROP = "Object.InputMultiline";

	public static final String IMAGE_TYPE_PROP = "Object.ImageType";
	public static final String IMAGE_CONST_PROP = "Object.ImageConstant";
	public static final String IMAGE_SCALING_PROP = "Object.ImageScaling";
	public static final String IMAGE_SCALETOFIT_PROP = "Object.ImageScaleToFit";
	public static final String BUTTON_ACTION_PROP = "Object.ButtonAction";
	public static final String BUTTON_CAPTION_PROP = "Object.ButtonCaption";
	public static final String BUTTON_FORMAT_PROP = "Object.ButtonFormat";
	public static final String LINK_LABEL_PROP = "Object.LinkLabel";
	public static final String FREE_LOCATION_PROP = "Object.FreeLocation";
	public static final String FREE_XSLFO_PROP = "Object.FreeXSLFO";
	public static final String BUTTON_SUBMIT_URL_PROP = "Object.ButtonSubmitURL";

	//Chart
	public static final String CHART_DATA_FILE_PROP = "Object.ChartDataFile";
	public static final String CHART_SCALETOFIT_PROP = "Object.ChartScaleToFit";
	
	public static final String CHART_WIDTH_PROP = "Object.ChartWidth";
	public static final String CHART_HEIGHT_PROP = "Object.ChartHeight";
	public static final String CHART_REBUILD_PROP = "Object.ChartRebuild";
	public static final String CHART_PARAM1_PROP = "Object.ChartParam1";
	public static final String CHART_XPATH1_PROP = "Object.ChartXPath1";
	
	public static final String CHART_PARAM2_PROP = "Object.ChartParam2";
	public static final String CHART_XPATH2_PROP = "Object.ChartXPath2";
	public static final String CHART_PARAM3_PROP = "Object.ChartParam3";
	public static final String CHART_XPATH3_PROP = "Object.ChartXPath3";
	public static final String CHART_PARAM4_PROP = "Object.ChartParam4";
	public static final String CHART_XPATH4_PROP = "Object.ChartXPath4";
	public static final String CHART_PARAM5_PROP = "Object.ChartParam5";	
	public static final String CHART_XPATH5_PROP = "Object.ChartXPath5";
	public static final String CHART_PARAM6_PROP = "Object.ChartParam6";
	public static final String CHART_XPATH6_PROP = "Object.ChartXPath6";
	
	public static final String CHART_PARAM7_PROP = "Object.ChartParam7";
	public static final String CHART_XPATH7_PROP = "Object.ChartXPath7";
	public static final String CHART_PARAM8_PROP = "Object.ChartParam8";
	public static final String CHART_XPATH8_PROP = "Object.ChartXPath8";
	public static final String CHART_PARAM9_PROP = "Object.ChartParam9";
	public static final String CHART_XPATH9_PROP = "Object.ChartXPath9";

	
	// BARCODE

	public static final String BC_TYPE_PROP = "Object.BarcodeType";
	public static final String BC_HEIGHT_PROP = "Object.BarcodeHeight";
	public static final String BC_N_PROP = "Object.BarcodeN";
	public static final String BC_I_PROP = "Object.BarcodeI";
	public static final String BC_PROCESS_TILDE_PROP = "Object.BarcodeProcessTilde";
	public static final String BC_128_PROP = "Object.Barcode128Set";
	public static final String BC_X_PROP = "Object.BarcodeX";
	public static final String BC_LEFT_MARGIN_PROP = "Object.BarcodeLeftMargin";
	public static final String BC_TOP_MARGIN_PROP = "Object.BarcodeTopMargin";
	public static final String BC_ROTATE_PROP = "Object.BarcodeRotate";
	public static final String BC_ALIGN_PROP = "Object.BarcodeAlign";
	public static final String BC_FULLSIZE_PROP = "Object.BarcodeFullSize";
	public static final String BC_BACKCOLOR_PROP = "Object.BarcodeBackColor";
	public static final String BC_FORECOLOR_PROP = "Object.BarcodeForeColor";
	public static final String BC_CODE_PROP = "Object.BarcodeCode";
	public static final String BC_CODE_TEST_PROP = "Object.BarcodeCodeTest";
	public static final String BC_SCALETOFIT_PROP = "Object.BarcodeScaleToFit";
	public static final String BC_WRAP_PROP = "Object.WrapOption";
	public static final String BC_ORVERFLOW_PROP = "Object.OverflowOption";
	public static final String BC_SKIP_NOT_EXISTS_PROP = "Object.SkipMissingElement";
	public static final String BC_CODE_TEXT_EXPRESSION_PROP = "Object.BarcodecodeTextExpression";
	public static final String BC_SUPLEMENT_EXPRESSION_PROP = "Object.BarcodesuplementExpression";
	public static final String BC_BAR_WIDTH_PROP = "Object.BarcodebarWidth";
	public static final String BC_BAR_HEIGHT_PROP = "Object.BarcodebarHeight";
	public static final String BC_CHECKSUM_PROP = "Object.Barcodechecksum";
	public static final String BC_ADDTEXT_PROP = "Object.BarcodeAddText";
	public static final String BC_CODE128CHARSET_PROP = "Object.Barcodecode128Charset";
	public static final String BC_UPCESYSTEM_PROP = "Object.BarcodeupceSystem";
	public static final String BC_UPCEAN_SUPPLEMENT2_PROP = "Object.Barcodesupplement2";
	public static final String BC_UPCEAN_SUPPLEMENT5_PROP = "Object.Barcodesupplement5";
	public static final String BC_H_PROP = "Object.Barcode";
	public static final String BC_TEXT_ON_TOP_PROP = "Object.BarcodetextOnTop";
	public static final String BC_FONT_COLOR_PROP = "Object.BarcodefontColor";
	public static final String BC_TEXT_FONT_PROP = "Object.BarcodetextFont";
	public static final String BC_STRUCTURED_APPEND_PROP= "Object.BarcodeStructuredAppend";
	public static final String BC_STRUCTURED_APPEND_COUNTER_PROP = "Object.BarcodeStructuredAppendCounter";
	public static final String BC_STRUCTURED_APPEND_INDEX_PROP= "Object.BarcodeStructuredAppendIndex";
	public static final String BC_BASE64_PROP = "Object.BarcodeBinary64";
	
	public static final String DM_FORMAT_PROP = "Object.DMFormat";
	
	public static final String BC2_ECI_PROP = "Object.BarcodeECI";
	public static final String BC2_ENCODING_PROP = "Object.BarcodeEncoding";
	public static final String QR_CONFIG_PROP = "Object.QRConfig";
	public static final String QR_ECLEVEL_PROP = "Object.QRECLevel";
	public static final String QR_AUTO_PROP = "Object.QRAuto";
	public static final String QR_FNCMODE_PROP = "Object.QRFncMode";
	
	public static final String PDF_H_PROP = "Object.BarcodeH";
	public static final String PDF_W_PROP = "Object.BarcodeW";
	public static final String PDF_COLUMNS_PROP = "Object.PDFColumns";
	public static final String PDF_MAXROWS_PROP = "Object.PDFMaxRows";
	public static final String PDF_ROWS_PROP = "Object.PDFRows";
	public static final String PDF_ECLEVEL_PROP = "Object.PDFECLevel";
	
	public static final String PDF_MODE_PROP = "Object.pdfMode";
	public static final String PDF_COMPACT_PROP = "Object.pdfCompact";
	public static final String PDF_MACRO_SEGMENT_PROP = "Object.macroSegment";
	public static final String PDF_MACRO_FILE_ID_PROP  = "Object.macroFileId";
	public static final String PDF_MACRO_FILE_NAME_PROP = "Object.macroFilename";
	public static final String PDF_MACRO_SENDER_PROP = "Object.macroSender";
	public static final String PDF_MACRO_ADDRESSEE_PROP = "Object.macroAddresse";	
	public static final String PDF_MACRO_FILE_SIZE_PROP = "Object.macroFileSize";
	public static final String PDF_MACRO_TIMESTAMP_PROP = "Object.macroTimestamp";
	public static final String PDF_MACRO_SEGMENT_COUNT_PROP = "Object.macroSegmentCount";
	public static final String PDF_MACRO_LAST_SEGMENT_PROP = "Object.macroLastSegment";
	
	public static final String MAXICODE_MODE_PROP = "Object.MXMode";
	public static final String MAXICODE_SERVICE_PROP = "Object.MXService";
	public static final String MAXICODE_COUNTRY_PROP = "Object.MXCountry";
	public static final String MAXICODE_ZIP_PROP = "Object.MXzip";
	public static final String MAXICODE_RESOLUTION_PROP = "Object.MXresolution";
	public static final String MAXICODE_SERVICE_EXPR_PROP = "Object.MXServiceExpr";
	public static final String MAXICODE_COUNTRY_EXPR_PROP = "Object.MXCountryExpr";
	public static final String MAXICODE_ZIP_EXPR_PROP = "Object.MXzipExpr";
	
	public static final String AZ_ECLEVEL_PROP = "Object.AZECLevel";
	public static final String AZ_CONFIG_PROP = "Object.AZConfig";
	public static final String AZ_AUTOCONFIG_PROP = "Object.AZAutoConfig";
	public static final String AZ_CONFIG_TYPE_PROP = "Object.AZConfigType";
	
	public static final String AZ_READERINIT_PROP = "Object.AZReaderInit";
	public static final String AZ_RUNE_PROP = "Object.AZRune";
	public static final String AZ_FILEID_PROP = "Object.AZFileId";
	
	public static final String BC2_MODULE_SIZE_PROP = "Object.BarcodeModuleSize";
	public static final String BC_MARGIN_PROP = "Object.BarcodeMargin";
		
	public static final String INPUT_MAXLEN_PROP= "Object.InputMaxLen";		
	public static final String HEIGHT_PROP = "Object.Height";
	public static final String SIZE_PROP = "Object.Size";
	public static final String WIDTH_PROP = "Object.Width";
	public static final String XPOS_PROP = "Object.xPos";
	public static final String YPOS_PROP = "Object.yPos";
	public static final String CELL_WIDTH_PROP = "Object.CellWidth";
	public static final String CELL_HEIGHT_PROP = "Object.CellHeight";
	
	/*
	 * Constants
	 */
	public static final int ALIGN_LEFT = 0;
	/**
	 * Integer option codes stored in int fields. Each group starts again at 0, so a number means
	 * something only together with the property it belongs to. For example, 1 is ALIGN_CENTER when
	 * stored in align but VALIGN_CENTER when stored in valign.
	 */
	public static final int ALIGN_CENTER = 1;
	public static final int ALIGN_RIGHT = 2;
	public static final int ALIGN_NONE = 3;
	public static final int VALIGN_TOP = 0;
	public static final int VALIGN_CENTER = 1;
	public static final int VALIGN_BOTTOM = 2;
	public static final int VALIGN_NONE = 3;
	public static final int XPATHTYPE_RELATIVE = 0;
	public static final int XPATHTYPE_ABSOLUTE = 1;
	public static final int LINE_HORIZONTAL = 0;
	public static final int LINE_VERTICAL = 1;
	public static final int LINE_WIDTH_1PT = 0;
	public static final int LINE_WIDTH_2PT = 1;
	public static final int LINE_WIDTH_3PT = 2;
	/**
	 * Orientation and page-size codes; the page-size group runs 0 to 8 with PAGESIZE_CUSTOM last.
	 */
	public static final int ORIENTATION_PROTRAIT = 0;
	public static final int ORIENTATION_LANDSCAPE = 1;
	public static final int PAGESIZE_A4 = 0;
	public static final int PAGESIZE_FOLIO = 1;
	public static final int PAGESIZE_HALF_LETTER = 2;
	public static final int PAGESIZE_LETTER = 3;
	public static final int PAGESIZE_A3 = 4;
	public static final int PAGESIZE_LEDGER = 5;
	public static final int PAGESIZE_LEGAL = 6;
	public static final int PAGESIZE_A5 = 7;
	public static final int PAGESIZE_CUSTOM = 8;
	/**
	 * Area kinds are distinct powers of two, so they can be OR-combined and tested with a mask.
	 * For example, AREA_PAGE_FOOTER | AREA_PAGE_HEADER is 1 | 2 = 3, and (3 & AREA_PAGE_HEADER) !=
	 * 0 while (3 & AREA_DETAIL) == 0.
	 */
	public static final int AREA_PAGE_FOOTER = 1;
	public static final int AREA_PAGE_HEADER = 1 << 1;
	public static final int AREA_GROUP_FOOTER = 1 << 2;
	public static final int AREA_GROUP_HEADER = 1 << 3;
	public static final int AREA_REPORT_FOOTER = 1 << 4;
	public static final int AREA_REPORT_HEADER = 1 << 5;
	public static final int AREA_GROUP_DETAIL = 1 << 6;
	public static final int AREA_DETAIL = 1 << 7;
	public static final int AREA_BACKGROUND = 1 << 8;
	public static final int AREA_TABLEHEADER = 1 << 9;
	public static final int AREA_FOOTER = 1 << 10;
	public static final int AREA_HEADER = 1 << 11;

	/**
	 * BORDER_THIN is the default for borderWidth, and BORDER_STYLE_SOLID and BORDER_TYPE_NONE
	 * below are the defaults for borderStyle and borderType.
	 */
	public static final int BORDER_THIN = 0;
	public static final int BORDER_MEDIUM = 1;
	public static final int BORDER_THICK = 2;
	public static final int IMAGE_CONST_DYNAMICFILE = 0;
	public static final int IMAGE_CONST_FILE = 1;
	public static final int IMAGE_CONST_FROMXML = 2;
	public static final int IMAGE_SCALING_UNIFORM = 0;
	public static final int IMAGE_SCALING_NONUNIFORM = 1;
	public static final int IMAGE_TYPE_PNG = 0;
	public static final int IMAGE_TYPE_GIF = 1;
	public static final int IMAGE_TYPE_JPG = 2;
	public static final int IMAGE_TYPE_TIF = 3;
	public static final int IMAGE_TYPE_BMP = 4;
	public static final int IMAGE_TYPE_SVG = 5;
	public static final int IMAGE_TYPE_AUTO = 6;
	public static final int BUTTON_ACTION_SUBMIT = 0;
	public static final int BUTTON_ACTION_RESET = 1;
	public static final int FREE_LOCATION_CELL = 0;
	public static final int FREE_LOCATION_CELL_ATT = 1;
	public static final int FREE_LOCATION_ROW_ATT = 2;
	public static final int FREE_LOCATION_TABLE_ATT = 3;
	public static final int FREE_LOCATION_TABLE_BEFORE = 4;
	public static final int FREE_LOCATION_TABLE_AFTER = 5;
	public static final int FREE_LOCATION_ROW_START = 6;
	public static final int BUTTON_FORMAT_HTML = 0;
	public static final int BUTTON_FORMAT_XML = 1;
	public static final int BUTTON_FORMAT_PDF = 2;
	public static final int SUM_TYPE_VALUE = 0;
	public static final int SUM_TYPE_SUM = 1;
	public static final int SUM_TYPE_CONST = 2;
	public static final int BORDER_STYLE_NONE = 0;
	public static final int BORDER_STYLE_SOLID = 1;
	public static final int BORDER_STYLE_DASHED = 2;
	public static final int BORDER_STYLE_DOTS = 3;
	public static final int BORDER_STYLE_DOUBLE = 4;
	public static final int BORDER_STYLE_GROOVE = 5;
	public static final int BORDER_STYLE_RIDGE = 6;
	public static final int BORDER_STYLE_INSET = 7;
	public static final int BORDER_STYLE_OUTSET = 8;
	public static final int BORDER_STYLE_FORM_UNDERLINE = 9;
	public static final int BORDER_TYPE_NONE = 0;
	public static final int BORDER_TYPE_BOX = 1;
	public static final int BORDER_TYPE_TOPOPEN = 2;
	public static final int WRAP_OPTION_DEFAULT = 0;
	public static final int WRAP_OPTION_YES = 1;
	public static final int WRAP_OPTION_NO = 2;
	
	public static final int OVERFLOW_DEFAULT = 0;
	public static final int OVERFLOW_VISIBLE = 1;
	public static final int OVERFLOW_HIDDEN = 2;
	public static final int OVERFLOW_AUTO = 3;
	public static final int OVERFLOW_SCROLL = 4;
	
	
	/**
	 * Area frame modes, with a separate area border style group that starts at solid = 0. Element
	 * borders use the BORDER_STYLE_* group instead, where 0 means none and solid is 1.
	 */
	public static final int FRAME_NONE = 0;
	public static final int FRAME_AREA = 1;
	public static final int FRAME_ROWS = 2;
	public static final int FRAME_COLS = 3;
	public static final int FRAME_GRID = 4;
public static final int FRAME_TOP_OPEN = 5;
	public static final int FRAME_BOTTOM_OPEN = 6;
	public static final int AREA_BORDER_STYLE_SOLID = 0;
	public static final int AREA_BORDER_STYLE_DASHED = 1;
	public static final int AREA_BORDER_STYLE_DOTS = 2;
	public static final int AREA_BORDER_STYLE_DOUBLE = 3;
	public static final int AREA_BORDER_STYLE_GROOVE = 4;
	public static final int AREA_BORDER_STYLE_RIDGE = 5;
	public static final int AREA_BORDER_STYLE_INSET = 6;
	public static final int AREA_BORDER_STYLE_OUTSET = 7;
	public static final int SORT_ASCENDING = 0;
	public static final int SORT_DESCENDING = 1;
	/**
	 * Node references use the same numbers as the XPATHTYPE_* codes: 0 for relative and 1 for
	 * absolute.
	 */
	public static final int NODE_ABSOLUTE = 1;
	public static final int NODE_RELATIVE = 0;
	public static final int SORT_NUMERIC = 0;
	public static final int SORT_TEXT = 1;
	
	/**
	 * Which of several marker values is read back. retrieveMarkerPosition defaults to MARKER_LAST.
	 */
	public static final int MARKER_FIRST=0;
	public static final int MARKER_LAST=1;
	
	/******************************** END OF CONSTANTS **********************************************************************************/


	private String lang1Label = "";
	/**
	 * Per-language label texts, empty by default. Each setter fires its own LANGn_LABEL_PROP, and
	 * copyFrom copies all five.
	 */
	private String lang2Label = "";
	private String lang3Label = "";
	private String lang4Label = "";
	private String lang5Label = "";

	/**
	 * Border defaults are off, black, solid, thin and no border type. borderType is protected, so
	 * subclasses can write it directly without the event that setBorderType fires.
	 */
	private boolean border = false;
	private boolean multiple = false;
	private Color borderColor = ColorConstants.black;
	private int borderStyle = BORDER_STYLE_SOLID;
	protected int borderType = BORDER_TYPE_NONE;
	private int borderWidth = BORDER_THIN;

	/**
	 * Free-text value and extra formatting attributes, both empty rather than null by default.
	 * Their setters accept null and fire VALUE_PROP and FO_ATTRIBUTES_PROP.
	 */
	private String value = "";
	private String foAttributes = "";
	
	/**
	 * Wrap and overflow codes default to the *_DEFAULT value 0. Both fields are protected, so
	 * subclass code can set them without firing an event.
	 */
	protected int wrapOption=WRAP_OPTION_DEFAULT;
	protected int OverflowOption=OVERFLOW_DEFAULT;
	
	/**
	 * When true, the element is flagged to be skipped if its data is missing; the flag is set
	 * through setSkipFieldIfMissing and copied by copyFrom.
	 */
	protected boolean skipFieldIfMissing = false;
	

	/**
	 * Excluded from XML binding as a field. The font is written through getFont and
	 * FontDataAdapter instead, and getFont may return the report's font rather than this field.
	 */
	@XmlTransient
	FontData font = new FontData("SansSerif", 10, SWT.NORMAL);
	
	boolean fontUnderlined=false;
	/**
	 * These start as shared ColorConstants instances. The setters store whatever Color reference
	 * they are given and copyFrom shares the source's references, so no Color is created or
	 * disposed in this class.
	 */
	Color backColor = ColorConstants.white, fontColor = ColorConstants.black;
	
	/**
	 * When true, getFont returns the font of the report reached through area, master and report,
	 * instead of this element's own font.
	 */
	boolean fontFromReport=false;
	
	/**
	 * Starts as "New"; toString reports it, and copyFrom copies it unchanged, so a copy has the
	 * same name as its source.
	 */
	String name = "New";
	
	/**
	 * Horizontal alignment starts at 0, which is ALIGN_LEFT, while vertical alignment starts at
	 * VALIGN_NONE (3).
	 */
	int align = 0;
	int valign = VALIGN_NONE;
	boolean constant = false;
	boolean backOpaque = false;
	boolean fixedHeight = false;
	/**
	 * Subtotal settings: a constant value, a reference, a last-page value, a type code that starts
	 * at 0 (SUM_TYPE_VALUE), and a flag for whether the element takes part in subtotals.
	 */
	String subtotalValue = "";
	String subtotalRef = "";
	String subtotalLastPageValue = "";
	int subtotalType = 0;
	boolean useForSubtotal = false;

	/**
	 * Form input flags, all off by default, plus a maximum input length that starts at 100; none
	 * of the setters range-check their input.
	 */
	boolean formInputField = false;
	boolean formIsHidden = false;
	boolean formMandatory = false;
	boolean formReadOnly = false;
	int formMaxLen=100;
	boolean  formMultiline = false;

	
	/**
	 * A random UUID string per instance, so two new elements never share an id. copyFrom draws a
	 * fresh one, and setId can replace it, for example with a stored id.
	 */
	String id = UUID.randomUUID().toString();
	String xpath = "";
	int xpathType = 0;
	String format = "";
	String ttfFont = "";

	/**
	 * Back-reference to the owning area. It is excluded from XML binding and stays null until
	 * setArea is called. For ordinary elements, getLocationFigure dereferences it, so a null area
	 * there throws NullPointerException.
	 */
	@XmlTransient
	AreaModel area;

	/**
	 * Size and position in model units, not pixels. A new element is 2 wide and .5 high at 0,0;
	 * the *FromFigure methods convert pixel values into these units through Util.
	 */
	double width = 2, height = .5, locationX = 0, locationY = 0;

	/**
	 * Excluded from XML binding; set and cleared through setCut with no event fired.
	 */
	@XmlTransient
	boolean cut = false;

	/**
	 * Marker name to read back, empty by default, and which occurrence to use, MARKER_LAST by
	 * default.
	 */
	String retrieveMarker = "";
	int retrieveMarkerPosition = MARKER_LAST;

	public boolean isConstant() {
		return constant;
	}

	/**
	 * This is the pattern most setters follow. The previous value is boxed before it is
	 * overwritten, so the event carries both values. PropertyChangeSupport drops events whose old
	 * and new values are equal and non-null, so setConstant(true) while constant is already true
	 * notifies nobody.
	 */
	public void setConstant(boolean constant) {
		Object old = this.constant;
		this.constant = constant;
		firePropertyChange(CONSTANT_PROP, old, constant);

	}
	
	

	public void BaseModel() {
		name = "New";
	}

	public int getAlign() {
		return align;
	}

	/**
	 * No range check is done, so any int is stored and fired; the ALIGN_* codes are 0 to 3.
	 */
	public void setAlign(int align) {
		Object old = this.align;
		this.align = align;
		firePropertyChange(ALIGN_PROP, old, align);
		
	}

	public int getVAlign() {
		return valign;
	}

	public void setVAlign(int valign) {
		Object old = this.valign;
		this.valign = valign;
		firePropertyChange(VALIGN_PROP, old, valign);
	}

	public String getName() {
		return name;
	}

	/**
	 * Null is accepted and stored; toString would then yield "Object null".
	 */
	public void setName(String name) {
		Object old = this.name;
		this.name = name;
		firePropertyChange(NAME_PROP, old, name);
		
	}
	
	/**
	 * Uses the overload without a property name, so the listener receives every key this element
	 * fires. After that, hasListeners in firePropertyChange is true for all keys. Null is rejected
	 * with IllegalArgumentException. The method is synchronized on this instance, as is removal.
	 */
	public synchronized void addPropertyChangeListener(
			PropertyChangeListener l) {
		if (l == null) {
			throw new IllegalArgumentException();
		}
		pcsDelegate.addPropertyChangeListener(l);
	}
	/**
	 * The hasListeners check skips the call when neither a general nor a per-key listener exists.
	 * Below that, PropertyChangeSupport also skips equal non-null pairs, such as old Integer 2 and
	 * new Integer 2 from setAlign(2) when align is already 2.
	 */
	protected void firePropertyChange( String property, Object oldValue,
			Object newValue) {
		if ( pcsDelegate.hasListeners( property ) ) {
			pcsDelegate.firePropertyChange( property, oldValue, newValue );
		}
	}

	
	/**
	 * Returns this object as the editable value.
	 */
	public Object getEditableValue() {
		// Returns the same instance, so any edit made through this value changes the element
		// itself.
		return this;
	}
	/**
	 * When Java serialization reads this class's fields, the transient delegate comes back as
	 * null. A new PropertyChangeSupport is therefore built after the default read. Listeners
	 * registered before writing are not carried over and must be added again.
	 */
	private void readObject(ObjectInputStream in)
			throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		pcsDelegate = new PropertyChangeSupport(this);
	}
	/**
	 * Unlike adding, removal silently ignores null instead of throwing.
	 */
	public synchronized void removePropertyChangeListener(
			PropertyChangeListener l) {
		if (l != null) {
			pcsDelegate.removePropertyChangeListener(l);
		}
	}

	/**
	 * No-op at this level; calling it leaves every property unchanged.
	 */
	public void resetPropertyValue(Object id) {
	}
	
	/**
	 * Child insertion does nothing here, with or without an index, so an element of the base kind
	 * keeps no children.
	 */
	public void addObject(BaseModel o) {
	}
	
	public void addObject(BaseModel o, int index) {
	}
	
	/**
	 * Removal of a child is likewise a no-op at this level.
	 */
	public void removeObject(BaseModel o) {
	}
	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
	 */

	@Override
	public Object getAdapter(Class adapter) {
		// The requested adapter type is ignored. Each call returns a new BaseAdapter wrapping this
		// element, so callers get a fresh object every time, whatever class they asked for.
		return new BaseAdapter( this );
	}

	public String getXpath() {
		return xpath;
	}

	/**
	 * Null is accepted; the event uses XPATH_PROP with the old and new expression.
	 */
	public void setXpath(String xpath) {
		Object old = this.xpath;
		this.xpath = xpath;
		firePropertyChange(XPATH_PROP, old, xpath);
	}

	public int getXpathType() {
		return xpathType;
	}

	/**
	 * Stores an XPATHTYPE_* code (0 relative, 1 absolute) without checking its range.
	 */
	public void setXpathType(int xpathType) {
		Object old = this.xpathType;
		this.xpathType = xpathType;
		firePropertyChange(XPATH_TYPE_PROP, old, xpathType);
	}

	public boolean isBorder() {
		return border;
	}

	public void setBorder(boolean border) {
		Object old = this.border;
		this.border = border;
		firePropertyChange(BORDER_PROP, old, border);
	}

	/**
	 * ColorAdapter converts the SWT Color to and from its XML form when JAXB writes or reads this
	 * property.
	 */
	@XmlJavaTypeAdapter(type = Color.class, value = ColorAdapter.class)
	public Color getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(Color borderColor) {
		Object old = this.borderColor;
		this.borderColor = borderColor;
		firePropertyChange(BORDER_COLOR_PROP, old, borderColor);
	}

	public int getBorderStyle() {
		return borderStyle;
	}

	public void setBorderStyle(int borderStyle) {
		Object old = this.borderStyle;
		this.borderStyle = borderStyle;
		firePropertyChange(BORDER_STYLE_PROP, old, borderStyle);
	}

	public int getBorderType() {
		return borderType;
	}

	/**
	 * Stores a BORDER_TYPE_* code (0 to 2) without checking its range and fires BORDER_TYPE_PROP.
	 */
	public void setBorderType(int borderType) {
		Object old = this.borderType;
		this.borderType = borderType;
		firePropertyChange(BORDER_TYPE_PROP, old, borderType);
	}



	public int getBorderWidth() {
		return borderWidth;
	}

	/**
	 * Stores a BORDER_THIN/MEDIUM/THICK code, not a width in points; the number is a code between
	 * 0 and 2.
	 */
	public void setBorderWidth(int borderWidth) {
		Object old = this.borderWidth;
		this.borderWidth = borderWidth;
		firePropertyChange(BORDER_WIDTH_PROP, old, borderWidth);
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		Object old = this.value;
		this.value = value;
		firePropertyChange(VALUE_PROP, old, value);
	}

	public String getFoAttributes() {
		return foAttributes;
	}

	public void setFoAttributes(String foAttributes) {
		Object old = this.foAttributes;
		this.foAttributes = foAttributes;
		firePropertyChange(FO_ATTRIBUTES_PROP, old, foAttributes);
	}
	
	public boolean isMultiple() {
		return multiple;
	}

	public void setMultiple(boolean multiple) {
		Object old = this.multiple;
		this.multiple = multiple;
		firePropertyChange(MULTIPLE_PROP, old, multiple);
	}

	public boolean isBackOpaque() {
		return backOpaque;
	}

	/**
	 * Fires with the stored field as the new value, which is the same as the argument.
	 */
	public void setBackOpaque(boolean backOpaque) {
		Object old = this.backOpaque;
		this.backOpaque = backOpaque;
		firePropertyChange(BACK_OPAQUE_PROP, old, this.backOpaque);
	}

	public String getSubtotalValue() {
		return subtotalValue;
	}

	public String getSubtotalLastPageValue() {
		return subtotalLastPageValue;
	}

	public int getSubtotalType() {
		return subtotalType;
	}

	public boolean isUseForSubtotal() {
		return useForSubtotal;
	}

	public boolean isFormInputField() {
		return formInputField;
	}

	public boolean isFormIsHidden() {
		return formIsHidden;
	}

	public boolean isFormMandatory() {
		return formMandatory;
	}

	public boolean isFormReadOnly() {
		return formReadOnly;
	}

	public int getFormMaxLen() {
		return formMaxLen;
	}

	public boolean isFormMultiline() {
		return formMultiline;
	}

	/**
	 * The event key is SUBTOTAL_CONST_PROP, not a key named after the value field.
	 */
	public void setSubtotalValue(String subtotalValue) {
		Object old = this.subtotalValue;
		this.subtotalValue = subtotalValue;
		firePropertyChange(SUBTOTAL_CONST_PROP, old, this.subtotalValue);
	}

	/**
	 * Fires SUBTOTAL_CONST_PAST_PAGE_PROP with the previous and new last-page value.
	 */
	public void setSubtotalLastPageValue(String subtotalLastPageValue) {
		Object old = this.subtotalLastPageValue;
		this.subtotalLastPageValue = subtotalLastPageValue;
		firePropertyChange(SUBTOTAL_CONST_PAST_PAGE_PROP, old,
				this.subtotalLastPageValue);
	}

	/**
	 * Stores a SUM_TYPE_* code (0 value, 1 sum, 2 constant) without checking its range.
	 */
	public void setSubtotalType(int subtotalType) {
		Object old = this.subtotalType;
		this.subtotalType = subtotalType;
		firePropertyChange(SUBTOTAL_TYPE_PROP, old, this.subtotalType);
	}

	public void setUseForSubtotal(boolean useForSubtotal) {
		Object old = this.useForSubtotal;
		this.useForSubtotal = useForSubtotal;
		firePropertyChange(SUBTOTAL_USE_PROP, old, this.useForSubtotal);
	}

	public void setFormInputField(boolean formInputField) {
		Object old = this.formInputField;
		this.formInputField = formInputField;
		firePropertyChange(INPUT_FIELD_PROP, old, this.formInputField);
	}

	public void setFormIsHidden(boolean formIsHidden) {
		Object old = this.formIsHidden;
		this.formIsHidden = formIsHidden;
		firePropertyChange(INPUT_HIDDEN_PROP, old, this.formIsHidden);
	}

	public void setFormMandatory(boolean formMandatory) {
		Object old = this.formMandatory;
		this.formMandatory = formMandatory;
		firePropertyChange(INPUT_MANDATORY_PROP, old, this.formMandatory);
	}

	public void setFormReadOnly(boolean formReadOnly) {
		Object old = this.formReadOnly;
		this.formReadOnly = formReadOnly;
		firePropertyChange(INPUT_READONLY_PROP, old, this.formReadOnly);
	}
	
	/**
	 * Any int is stored, including zero or negative values; the default is 100.
	 */
	public void setFormMaxLen(int formMaxLen) {
		Object old = this.formMaxLen;
		this.formMaxLen = formMaxLen;
		firePropertyChange(INPUT_MAXLEN_PROP, old, this.formMaxLen);
	}

	public void setFormMultiline(boolean formMultiline) {
		Object old = this.formMultiline;
		this.formMultiline = formMultiline;
		firePropertyChange(INPUT_MULTILINE_PROP, old, this.formMultiline);
	}


	@XmlJavaTypeAdapter(type = FontData.class, value = FontDataAdapter.class)
	public FontData getFont() {
		// The report font is returned only when fontFromReport is set and the whole chain of area,
		// master and report is non-null. If any link is missing, the element's own font field is
		// used. For example, with the flag on but no area set, the element's own 10-point
		// SansSerif default comes back.
		if (isFontFromReport() && getArea()!=null && area.getMaster()!=null && area.getMaster().getReport()!=null) return area.getMaster().getReport().getFont();
		
		return font;
	}

	/**
	 * Stores the given FontData reference as is. The event's old value is the raw field, which
	 * differs from what getFont returned if fontFromReport was on.
	 */
	public void setFont(FontData font) {
		Object old = this.font;
		this.font = font;
		firePropertyChange(FONT_PROP, old, font);
	}

	public String getFontString() {
		// Reads the own font field directly, so with fontFromReport on it still describes this
		// element's font, not the report's. If setFont(null) was called, this throws
		// NullPointerException.
		return font.toString();
	}

	public void setFontString(String font) {
		// Parses the string form that FontData.toString produces, as returned by getFontString. No
		// event is fired, so listeners do not see a font change made this way.
		this.font = new FontData(font);
	}

	@XmlJavaTypeAdapter(type = Color.class, value = ColorAdapter.class)
	public Color getFontColor() {
		return fontColor;
	}

	/**
	 * Stores the reference and fires FONT_COLOR_PROP; null is not rejected.
	 */
	public void setFontColor(Color color) {
		Object old = fontColor;
		fontColor = color;
		firePropertyChange(FONT_COLOR_PROP, old, fontColor);
	}

	@XmlJavaTypeAdapter(type = Color.class, value = ColorAdapter.class)
	public Color getBackColor() {
		return backColor;
	}

	/**
	 * The argument is stored in backColor, and BACK_COLOR_PROP is fired with the previous back
	 * color.
	 */
	public void setBackColor(Color fontColor) {
		Object old = backColor;
		backColor = fontColor;
		firePropertyChange(BACK_COLOR_PROP, old, backColor);
	}

	/**
	 * @return the area
	 */
	@XmlTransient
	public AreaModel getArea() {
		return area;
	}

	/**
	 * @param area
	 *            the area to set
	 */
	public void setArea(AreaModel area) {
		// A plain reference assignment with no event. This changes what getLocationFigure and the
		// *FromFigure setters offset by, and what getFont can reach.
		this.area = area;
	}

	/**
	 * @return the cut
	 */
	@XmlTransient
	public boolean isCut() {
		return cut;
	}

	/**
	 * @param b
	 *            the cut to set
	 */
	public void setCut(boolean b) {
		// A flag kept outside XML binding; setting it fires nothing.
		this.cut = b;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		// Replaces the random id without an event; callers must keep ids unique themselves.
		this.id = id;
	}

	/**
	 * @return the format
	 */
	public String getFormat() {
		return format;
	}

	/**
	 * @param format_in
	 *            the format to set
	 */
	public void setFormat(String format_in) {
		// The only setter in this class that rejects null, with IllegalArgumentException; the
		// stored format is therefore never null once set through here.
		if (format_in == null)
			throw new IllegalArgumentException();
		Object old = format;
		format = format_in;
		firePropertyChange(FORMAT_PROP, old, format);
	}

	public String getSubtotalRef() {
		return subtotalRef;
	}

	/**
	 * Fires SUBTOTAL_REF_PROP with the previous and new reference.
	 */
	public void setSubtotalRef(String subtotalRef_in) {
		Object old = subtotalRef;
		subtotalRef = subtotalRef_in;
		firePropertyChange(SUBTOTAL_REF_PROP, old, subtotalRef);
	}
	
	public String getTtfFont() {
		return ttfFont;
	}

	public void setTtfFont(String ttfFont) {
		// Stores the font name or path without firing any event.
		this.ttfFont = ttfFont;
	}
	
	//Dimension property section
	@XmlJavaTypeAdapter(type = AbstractPropertySection.class, value = AbstractPropertySectionAdapter.class) 
	public AbstractPropertySection dimensionSection;
 
	/**
	 * @return the width
	 */
	public double getWidth() {
		return width;
	}

	/**
	 * @return the height
	 */
	public double getHeight() {
		return height;
	}

	/**
	 * @param w
	 *            the width to set
	 */
	public void setWidth(double w) {
		// Returns early when the value is unchanged, so neither the event nor the refresh runs.
		// NaN never equals itself, so setting NaN always gets past this check.
		if (w == width)
			return;
		Object old = width;
		width = w;
		firePropertyChange(WIDTH_PROP, old, w);
		// The dimension section is refreshed only after the field is stored and the event fired,
		// so it reads the new width. With no section attached, only listeners learn of the change.
		if (dimensionSection != null)
			dimensionSection.refresh();
	}

	/**
	 * @param h
	 *            the height to set
	 */
	public void setHeight(double h) {
		// Mirrors setWidth for height: an equal value returns early, otherwise the event fires
		// before the section refresh.
		if (h == height)
			return;
		Object old = height;
		height = h;
		firePropertyChange(HEIGHT_PROP, old, h);
		if (dimensionSection != null)
			dimensionSection.refresh();
	}

	public void setWidthFromFigure(int w) {
		// Converts a pixel size from the figure into model units before going through setWidth, so
		// the equality check and event apply to the converted value.
		setWidth(Util.convertToUnit(w));
	}

	public void setHeightFromFigure(int h) {
		// Same conversion for height; the equality check in setHeight compares the converted
		// value.
		setHeight(Util.convertToUnit(h));
	}

	public Dimension getSizeFigure() {
		// Each dimension is converted separately. For example, if Util.convertToPixels gives 76
		// for width 2 and 19 for height .5, the dimension is 76 by 19.
		Dimension s = new Dimension();
		s.setSize(new Dimension(Util.convertToPixels(width), Util.convertToPixels(height)));
		return s;
	}

	public Point getLocationFigure() {

		// Areas and rulers are placed absolutely: only their own coordinates, converted to pixels,
		// are used.
		if (this instanceof AreaModel || this instanceof RulerModel) {
			return new Point(Util.convertToPixels(locationX),
					Util.convertToPixels(locationY));
		} else if (this instanceof FloatingTableCellModel) {
			@SuppressWarnings("unused")
			Point a = ((FloatingTableCellModel) this).getTable().getLocationFigure();
			// Floating table cells return their own converted coordinates with no offset added.
			return new Point(Util.convertToPixels(locationX)
					, Util.convertToPixels(locationY));
		} else {
			// Objects inside an area are positioned relative to it
			Point a = area.getLocationFigure();
			// Every other element is offset by its area's figure location, so area must be
			// non-null here. For example, a converted x of 38 in an area whose figure sits at x
			// 100 gives x 138.
			return new Point(Util.convertToPixels(locationX) + a.x,
					Util.convertToPixels(locationY) + a.y);
		}

	}

	public void setLocationX(double x) {
		// Only a real change stores the value, fires XPOS_PROP and refreshes the dimension
		// section. An equal value does nothing at all.
		if (x != locationX) {
			Object old = locationX;
			locationX = x;
			firePropertyChange(XPOS_PROP, old, x);
			if (dimensionSection != null)
				dimensionSection.refresh();
		}
	}

	public void setLocationY(double y) {
		// Same change check for the vertical position, firing YPOS_PROP.
		if (y != locationY) {
			Object old = locationY;
			locationY = y;
			firePropertyChange(YPOS_PROP, old, y);
			if (dimensionSection != null)
				dimensionSection.refresh();
		}
	}

	public double getLocationY() {
		return locationY;
	}

	public double getLocationX() {
		return locationX;
	}

	public void setLocationYFromFigure(int h) {
		// This is the inverse of the offset applied in getLocationFigure. The area's figure y is
		// subtracted before converting to units. For example, a figure y of 150 in an area at y
		// 120 stores convertToUnit(30). Without an area, the pixel value is converted as is.
		if (area != null) {
			Point p = area.getLocationFigure();
			setLocationY(Util.convertToUnit(h - p.y));
		} else
			setLocationY(Util.convertToUnit(h));

	}

	public void setLocationXFromFigure(int x) {
		// The horizontal counterpart subtracts the area's figure x. For example, a figure x of 138
		// with the area at 100 stores convertToUnit(38), matching the getLocationFigure example.
		if (area != null) {
			Point p = area.getLocationFigure();
			setLocationX(Util.convertToUnit(x - p.x));
		} else
			setLocationX(Util.convertToUnit(x));

	}

	@Override
	public String toString() {
		// Builds "Object " followed by the name, for example "Object New" for a fresh element.
		return new StringBuilder("Object ").append(getName()).toString();
	}

	public boolean isFixedHeight() {
		return fixedHeight;
	}

	public void setFixedHeight(boolean f) {
		Object old = fixedHeight;
		fixedHeight = f;
		firePropertyChange(FIXHEIGHT_PROP, old, fixedHeight);
	}

	public BaseModel createCopy() {
		// The base returns null, so callers of this base version get no copy.
		return null;
	}

	/**
	 * Fields are assigned directly, so no property events fire while copying. The
	 * dimensionSection, cut and pcsDelegate of the target are left as they were.
	 */
	public void copyFrom(BaseModel obj) {

		// The font is read through getFont, so a source with fontFromReport on gives the copy the
		// report's font as its own font. Only name, height and style are carried into a new
		// FontData.
		font = new FontData(obj.getFont().getName(), obj.getFont().getHeight(),
				obj.getFont().getStyle());
		// Color references are shared with the source, not duplicated.
		backColor = obj.backColor;
		fontColor = obj.fontColor;
		border = obj.border;
		borderColor = obj.borderColor;
		borderStyle = obj.borderStyle;
		borderWidth = obj.borderWidth;
		borderType = obj.borderType;
		name = obj.name;
		align = obj.align;
		valign = obj.valign;
		constant = obj.constant;
		backOpaque = obj.backOpaque;
		fixedHeight = obj.fixedHeight;
		foAttributes = obj.foAttributes;
		subtotalValue = obj.subtotalValue;
		subtotalRef = obj.subtotalRef;
		subtotalLastPageValue = obj.subtotalLastPageValue;
		subtotalType = obj.subtotalType;
		useForSubtotal = obj.useForSubtotal;

		formInputField = obj.formInputField;
		formIsHidden = obj.formIsHidden;
		formMandatory = obj.formMandatory;
		formReadOnly = obj.formReadOnly;
		formMaxLen = obj.formMaxLen;
		formMultiline = obj.formMultiline;

		// The copy always gets a fresh id, so a copy never shares an id with its source.
		id = UUID.randomUUID().toString();
		xpath = obj.xpath;
		xpathType = obj.xpathType;
		format = obj.format;
		ttfFont = obj.ttfFont;
		multiple = obj.multiple;
		// The copy points at the same area as the source, so it is positioned relative to that
		// area until setArea changes it.
		area = obj.getArea();
		width = obj.width;
		height = obj.height;
		locationX = obj.locationX;
		locationY = obj.locationY;
		value=obj.value;
		fontUnderlined=obj.fontUnderlined;
		fontFromReport=obj.fontFromReport;
		retrieveMarker=obj.retrieveMarker;
		retrieveMarkerPosition=obj.retrieveMarkerPosition;
		lang1Label=obj.lang1Label;
		lang2Label=obj.lang2Label;
		lang3Label=obj.lang3Label;
		lang4Label=obj.lang4Label;
		lang5Label=obj.lang5Label;
		wrapOption=obj.wrapOption;
		OverflowOption=obj.OverflowOption;
		skipFieldIfMissing=obj.skipFieldIfMissing;
		
	}
	public boolean isFontFromReport() {
		return fontFromReport;
	}

	/**
	 * Changes which font getFont returns without touching the stored font field.
	 */
	public void setFontFromReport(boolean fontFromReport) {
		Object old = this.fontFromReport;
		this.fontFromReport = fontFromReport;
		firePropertyChange(FONT_FROM_REPORT_PROP, old, this.fontFromReport);
	}

	public boolean isFontUnderlined() {
		return fontUnderlined;
	}

	public void setFontUnderlined(boolean fontUnderlined) {
		Object old = this.fontUnderlined;
		this.fontUnderlined = fontUnderlined;
		firePropertyChange(FONT_UNDERLINED_PROP, old, this.fontUnderlined);
	}

	public String getRetrieveMarker() {
		return retrieveMarker;
	}

	/**
	 * Stored without an event, unlike most setters here; copyFrom copies it.
	 */
	public void setRetrieveMarker(String retrieveMarker) {
		this.retrieveMarker = retrieveMarker;
	}

	public int getRetrieveMarkerPosition() {
		return retrieveMarkerPosition;
	}

	/**
	 * Stores a MARKER_FIRST/MARKER_LAST code without an event or range check.
	 */
	public void setRetrieveMarkerPosition(int retrieveMarkerPosition) {
		this.retrieveMarkerPosition = retrieveMarkerPosition;
	}

	public String getLang1Label() {
		return lang1Label;
	}

	/**
	 * Each of the five language label setters fires its own key with the previous and new text;
	 * null is accepted.
	 */
	public void setLang1Label(String lang1Label) {
		Object old = this.lang1Label;
		this.lang1Label = lang1Label;
		firePropertyChange(LANG1_LABEL_PROP, old, this.lang1Label);
	}

	public String getLang2Label() {
		return lang2Label;
	}

	public void setLang2Label(String lang2Label) {
		Object old = this.lang2Label;
		this.lang2Label = lang2Label;
		firePropertyChange(LANG2_LABEL_PROP, old, this.lang2Label);
	}

	public String getLang3Label() {
		return lang3Label;
	}

	public void setLang3Label(String lang3Label) {
		Object old = this.lang3Label;
		this.lang3Label = lang3Label;
		firePropertyChange(LANG3_LABEL_PROP, old, this.lang3Label);
	}

	public String getLang4Label() {
		return lang4Label;
	}

	public void setLang4Label(String lang4Label) {
		Object old = this.lang4Label;
		this.lang4Label = lang4Label;
		firePropertyChange(LANG4_LABEL_PROP, old, this.lang4Label);
	}

	public String getLang5Label() {
		return lang5Label;
	}

	public void setLang5Label(String lang5Label) {
		Object old = this.lang5Label;
		this.lang5Label = lang5Label;
		firePropertyChange(LANG5_LABEL_PROP, old, this.lang5Label);
	}

	public int getWrapOption() {
		return wrapOption;
	}

	/**
	 * Fires BC_WRAP_PROP for any element, with WRAP_OPTION_* codes 0 to 2 stored unchecked.
	 */
	public void setWrapOption(int wrapOption) {
		Object old = this.wrapOption;
		this.wrapOption = wrapOption;
		firePropertyChange(BC_WRAP_PROP, old, this.wrapOption);
	}
	
	public int getOverflowOption() {
		return OverflowOption;
	}

	/**
	 * Fires BC_ORVERFLOW_PROP, storing an OVERFLOW_* code from 0 to 4 without a range check.
	 */
	public void setOverflowOption(int overflowOption) {
		Object old = this.OverflowOption;
		this.OverflowOption = overflowOption;
		firePropertyChange(BC_ORVERFLOW_PROP, old, this.OverflowOption);
	}

	public boolean isSkipFieldIfMissing() {
		return skipFieldIfMissing;
	}

	/**
	 * Fires BC_SKIP_NOT_EXISTS_PROP with the previous and new flag.
	 */
	public void setSkipFieldIfMissing(boolean skipFieldIfMissing) {
		Object old = this.skipFieldIfMissing;
		this.skipFieldIfMissing = skipFieldIfMissing;
		firePropertyChange(BC_SKIP_NOT_EXISTS_PROP, old, this.skipFieldIfMissing);
	}
	
	

}
