/*
 * Collects property key strings for barcode components, plus a few default values, as interface
 * constants. Compared with BaseComponent, it adds alignment, full-size, code-test, symbology-name
 * and font keys. It splits encoding, preferred version and error correction into separate keys per
 * symbology. It also changes some values, such as C_MODE. Because every member is an interface
 * field, all of them are implicitly public static final and shared by any class that implements or
 * imports the interface.
 */
package com.peltanor.fo2.model.bc;

import java.awt.Color;

public interface IBaseComponent {

	public static final String C_EVALUATION_TIME="evaluationTime";
	public static final String C_EVALUATION_GROUP="evaluationGroup";

	public static final String C_FORE_COLOR = "foreColor";
	public static final String C_BACK_COLOR = "backColor";
	/**
	 * These two keys pair with the align and fullSize properties of BaseBarcodeComponent, whose
	 * setters fire "Object.BarcodeAlign" and "Object.BarcodeFullSize" instead.
	 */
	public static final String C_ALIGN = "bcAlign";
	public static final String C_FULL_SIZE = "fullSize";
	/**
	 * Encoding is keyed once per symbology here, replacing the single C_ENCODING of BaseComponent.
	 */
	public static final String C_QR_ENCODING = "QREncoding";
	public static final String C_PDF_ENCODING = "pdfEncoding";
	public static final String C_DATAMATRIX_ENCODING = "datamatrixEncoding";
	public static final String C_AZTEC_ENCODING = "aztecEncoding";
	public static final String C_AZTEC_PREFERRED_VERSION = "aztecPreferredVersion";
	public static final String C_DATAMATRIX_PREFERRED_VERSION = "datamatrixPreferredVersion";
	public static final String C_QR_PREFERRED_VERSION = "QRPreferredVersion";
	public static final String C_QR_ERROR_CORRECTION_LEVEL = "QRErrorCorrectionLevel";
	public static final String C_AZTEC_ERROR_CORRECTION_LEVEL = "AztecErrorCorrectionLevel";
	public static final String C_CODE_EXPRESSION = "codeExpression";
	/**
	 * Pairs with the codeTest property, whose setter fires "Object.BarcodeCodeTest".
	 */
	public static final String C_CODE_TEST_EXPRESSION = "codeTestExpression";
	public static final String C_PROCESS_TILDE = "processTilde";
	public static final String C_AUTO_CONF = "autoConfigurate";
	public static final String C_MODULE_SIZE = "moduleSize";
	public static final String C_ECI = "ECI";
	public static final String C_FNC1MODE = "Fnc1Mode";
	public static final String C_STRUCTURED_APPEND = "StructuredAppend";
	public static final String C_STRUCTURED_APPEND_COUNTER = "StructuredAppendCounter";
	public static final String C_CONF_TYPE = "configurationType";
	public static final String C_STRUCTURED_APPEND_INDEX = "StructuredAppendIndex";
	public static final String C_MARGIN = "bcMargin";
	public static final String C_RUNE = "rune";
	public static final String C_READER_INIT = "readerInit";
	public static final String C_FILE_ID = "fileId";
	public static final String C_CODE_TEXT_EXPRESSION = "codeTextExpression";
	public static final String C_SUPLEMENT_EXPRESSION = "suplementExpression";
	public static final String C_ROTATION = "rotation";
	public static final String C_BAR_HEIGHT = "barHeight";
	public static final String C_BAR_WIDTH = "barWidth";
	public static final String C_BAR_SYMBOLOGY = "symbology";
	public static final String C_BAR_SYMBOLOGY_NAME = "symbologyName";
	public static final String C_CHECKSUM = "checksum";
	public static final String C_CODE128CHARSET = "code128Charset";
	public static final String C_UPCESYSTEM = "upceSystem";
	public static final String C_UPCEAN_SUPPLEMENT2 = "supplement2";
	public static final String C_UPCEAN_SUPPLEMENT5 = "supplement5";
	public static final String C_H = "paramH";
	public static final String C_N = "paramN";
	public static final String C_TEXT_ON_TOP = "textOnTop";
	public static final String C_FONT_COLOR = "fontColor";
	public static final String C_TEXT_FONT = "textFont";
	/**
	 * The "Bc" suffix keeps these font keys distinct from C_TEXT_FONT and C_FONT_COLOR.
	 */
	public static final String C_FONT_NAME = "fontNameBc";
	public static final String C_FONT_SIZE = "fontSizeBc";
	public static final String C_FONT_STYLE = "fontStyleBc";
	public static final String C_PREFERRED_FORMAT = "preferredFormat";
	public static final String C_COUNTRY_EXPRESSION = "countryExpression";
	public static final String C_ZIP_EXPRESSION = "zipExpression";
	public static final String C_SERVICE_EXPRESSION = "serviceExpression";
	/**
	 * The value is "mxMode", so code compared against BaseComponent.C_MODE ("mode") will not
	 * match.
	 */
	public static final String C_MODE = "mxMode";
	public static final String C_RESOLUTION = "resolution";
	/**
	 * Same string as C_BAR_HEIGHT, just as C_PDF_BAR_WIDTH equals C_BAR_WIDTH.
	 */
	public static final String C_PDF_BAR_HEIGHT = "barHeight";
	public static final String C_PDF_BAR_WIDTH = "barWidth";
	public static final String C_PDF_COLUMNS = "pdfColumns";
	public static final String C_PDF_EC_LEVEL = "ecLevel";
	public static final String C_PDF_ROWS = "pdfRows";
	public static final String C_PDF_MAX_ROWS = "pdfMaxRows";
	public static final String C_PDF_COMPACT = "pdfCompact";
	public static final String C_MACRO_SEGMENT = "macroSegment";
	public static final String C_MACRO_FILE_ID = "macroFileId";
	public static final String C_MACRO_FILE_NAME = "macroFilename";
	public static final String C_MACRO_SENDER = "macroSender";
	public static final String C_MACRO_ADDRESSEE = "macroAddresse";
	public static final String C_MACRO_FILE_SIZE = "macroFileSize";
	public static final String C_MACRO_TIMESTAMP = "macroTimestamp";
	public static final String C_MACRO_SEGMENT_COUNT = "macroSegmentCount";
	public static final String C_MACRO_LAST_SEGMENT = "macroLastSegment";

	/**
	 * These are constants, not per-instance state: interface fields are implicitly static final.
	 * They use java.awt.Color, while BaseBarcodeComponent stores SWT Color values, so the two
	 * color types cannot be assigned to each other directly.
	 */
	public Color backColor=Color.white;
	public Color foreColor=Color.black;
	public String evaluationGroup="";
	/**
	 * The default code expression is null, so anything reading this constant must handle a null
	 * string.
	 */
	public String codeExpression=null;
	public boolean processTilde=false;
	public int margin=0;


}
