/*
 * Holds string keys for barcode component properties as public static final constants and declares
 * no methods, so code refers to a key by constant name instead of repeating the literal. The keys
 * cover shared settings such as colors, code expression, margin and rotation; 2D settings such as
 * encoding, module size, ECI and structured append; bar and text settings; and groups prefixed pdf
 * and macro. Several values differ from the IBaseComponent entry of the same constant name, so
 * switching interfaces can change the string a caller gets.
 */
package com.peltanor.fo2.model.bc;

public interface BaseComponent {

	public static final String C_EVALUATION_TIME="evaluationTime";
	public static final String C_EVALUATION_GROUP="evaluationGroup";

	/**
	 * These values are not the event names the model setters fire;
	 * BaseBarcodeComponent.setForeColor fires "Object.BarcodeForeColor", not "foreColor".
	 */
	public static final String C_FORE_COLOR = "foreColor";
	public static final String C_BACK_COLOR = "backColor";
	public static final String C_ENCODING = "encoding";
	public static final String C_CODE_EXPRESSION = "codeExpression";
	public static final String C_PROCESS_TILDE = "processFilde";
	public static final String C_AUTO_CONF = "autoConfigurate";
	public static final String C_MODULE_SIZE = "moduleSize";
	public static final String C_ECI = "ECI";
	public static final String C_FNC1MODE = "Fnc1Mode";
	public static final String C_ERROR_CORRECTION_LEVEL = "errorCorrectionLevel";
	/**
	 * The flag, counter and index keys line up with the three fields of
	 * BaseBarcodeAppendComponent, whose setters fire differently named events.
	 */
	public static final String C_STRUCTURED_APPEND = "StructuredAppend";
	public static final String C_STRUCTURED_APPEND_COUNTER = "StructuredAppendCounter";
	public static final String C_PREFERRED_CONF = "preferredConfiguration";
	public static final String C_CONF_TYPE = "configurationType";
	public static final String C_STRUCTURED_APPEND_INDEX = "StructuredAppendIndex";
	/**
	 * The value carries a "bc" prefix, so it does not equal the plain field name margin.
	 */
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
	public static final String C_PREFERRED_FORMAT = "preferredFormat";
	public static final String C_COUNTRY_EXPRESSION = "countryExpression";
	public static final String C_ZIP_EXPRESSION = "zipExpression";
	public static final String C_SERVICE_EXPRESSION = "serviceExpression";
	/**
	 * The value here is "mode", while IBaseComponent.C_MODE is "mxMode".
	 */
	public static final String C_MODE = "mode";
	public static final String C_RESOLUTION = "resolution";
	/**
	 * Holds the same string as C_BAR_HEIGHT, and C_PDF_BAR_WIDTH matches C_BAR_WIDTH. The two
	 * names are therefore interchangeable wherever keys are compared by value.
	 */
	public static final String C_PDF_BAR_HEIGHT = "barHeight";
	public static final String C_PDF_BAR_WIDTH = "barWidth";
	public static final String C_PDF_COLUMNS = "pdfColumns";
	public static final String C_PDF_EC_LEVEL = "ecLevel";
	public static final String C_PDF_MODE = "pdfMode";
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
	 * Only this interface has a single generic preferred-version key; IBaseComponent splits it by
	 * symbology.
	 */
	public static final String C_PREFERRED_VERSION = "preferredVersion";

}
