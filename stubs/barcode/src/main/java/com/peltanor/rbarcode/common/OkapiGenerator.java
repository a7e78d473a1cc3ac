// Stand-in for the maker's barcode library (com.peltanor.rbarcode.common), handing on to Okapi Barcode.
package com.peltanor.rbarcode.common;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import uk.org.okapibarcode.backend.Codabar;
import uk.org.okapibarcode.backend.Code11;
import uk.org.okapibarcode.backend.Code128;
import uk.org.okapibarcode.backend.Code2Of5;
import uk.org.okapibarcode.backend.Code3Of9;
import uk.org.okapibarcode.backend.Code3Of9Extended;
import uk.org.okapibarcode.backend.Code93;
import uk.org.okapibarcode.backend.DataMatrix;
import uk.org.okapibarcode.backend.Ean;
import uk.org.okapibarcode.backend.HumanReadableLocation;
import uk.org.okapibarcode.backend.MaxiCode;
import uk.org.okapibarcode.backend.MsiPlessey;
import uk.org.okapibarcode.backend.Pdf417;
import uk.org.okapibarcode.backend.Postnet;
import uk.org.okapibarcode.backend.QrCode;
import uk.org.okapibarcode.backend.Symbol;
import uk.org.okapibarcode.backend.Upc;
import uk.org.okapibarcode.output.Java2DRenderer;

/**
 * Generator for barcode1d, qrcode, pdf417, datamatrix and maxicode. Sizes are pixels: X (1D,
 * PDF417) or MODULESIZE (QR, Data Matrix) per module, BARHEIGHT (1D) or H (PDF417 row), and
 * LEFTMARGIN/TOPMARGIN (1D) or MARGIN around the symbol. Colours are "#rrggbb" or a Color,
 * TEXTFONT is "name|style|size|family", a Font, or "null" for no text. Not passed on, as the
 * encoder chooses or draws them itself: I, H, SET, UPCESYSTEM and FONTCOLOR (1D), FNC1MODE (QR),
 * ROWS and MAXROWS (PDF417), ENCODING (Data Matrix).
 */
class OkapiGenerator implements IBarcodeGenerator {

	private static final List<String> DM_FORMATS = Arrays.asList(("AUTO C10X10 C12X12 C14X14 C16X16 C18X18 "
			+ "C20X20 C22X22 C24X24 C26X26 C32X32 C36X36 C40X40 C44X44 C48X48 C52X52 C64X64 C72X72 C80X80 C88X88 "
			+ "C96X96 C104X104 C120X120 C132X132 C144X144 C8X18 C8X32 C12X26 C12X36 C16X36 C16X48").split(" "));

	private final String kind;
	private Properties props;
	private Symbol symbol;
	private double module;
	private int marginX, marginY, rotate;
	private Color barColor, backColor;

	OkapiGenerator(String kind) {
		this.kind = kind;
	}

	public void createBarcode(Properties props) throws Exception {
		this.props = props;
		Object binary = props.get("CODEBINARY");
		String code = binary instanceof byte[] ? new String((byte[]) binary, StandardCharsets.ISO_8859_1)
				: text("VALUE", text("CODE", ""));
		if (flag("PROCESSTILDE"))
			code = tilde(code);
		barColor = color("BARCOLOR", Color.black);
		backColor = color("BACKCOLOR", Color.white);
		rotate = ((int) number("ROTATE", 0) % 360 + 360) % 360;
		marginX = marginY = (int) number("MARGIN", 0);
		module = number("MODULESIZE", 2);
		switch (kind) {
		case "barcode1d":
			symbol = linear();
			break;
		case "qrcode":
			// CONFIGURATION is the preferred version: the least one, or the only one when
			// AUTOCONFIGURATE is false.
			int version = (int) number("CONFIGURATION", 0);
			boolean auto = !text("AUTOCONFIGURATE", "true").equalsIgnoreCase("false");
			QrCode qr = new QrCode() {
				{
					if (auto && version > 0)
						minVersion = version;
				}
			};
			if (!auto && version > 0)
				qr.setPreferredVersion(version);
			qr.setPreferredEccLevel(QrCode.EccLevel.valueOf(text("ECLEVEL", "L").substring(0, 1).toUpperCase()));
			qr.setForceByteCompaction(text("ENCODING", "").equalsIgnoreCase("BYTE"));
			symbol = qr;
			break;
		case "pdf417":
			Pdf417 pdf = new Pdf417();
			module = number("X", 1);
			pdf.setBarHeight(Math.max(1, (int) Math.round(number("H", 3 * module) / module)));
			pdf.setPreferredEccLevel((int) number("ECLEVEL", 2));
			if (number("COLS", 0) > 0)
				pdf.setDataColumns((int) number("COLS", 0));
			pdf.setForceByteCompaction(text("COMPACTION", "").equalsIgnoreCase("BINARY"));
			symbol = pdf;
			break;
		case "datamatrix":
			DataMatrix dm = new DataMatrix();
			String format = text("FORMAT", "AUTO").toUpperCase();
			dm.setPreferredSize(format.matches("\\d+") ? Integer.parseInt(format) : Math.max(0, DM_FORMATS.indexOf(format)));
			symbol = dm;
			break;
		case "maxicode":
			MaxiCode maxi = new MaxiCode();
			maxi.setMode((int) number("MODE", 4));
			if (maxi.getMode() <= 3)
				maxi.setPrimary(String.format("%-9s%s%s", text("ZIPCODE", ""), text("COUNTRY", ""), text("SERVICECLASS", "")));
			symbol = maxi;
			break;
		}
		symbol.setContent(code);
		if (symbol instanceof MaxiCode) // about one inch wide at RESOLUTION pixels per inch
			module = number("RESOLUTION", 72) / symbol.getWidth();
	}

	private Symbol linear() {
		module = number("X", 1);
		marginX = (int) number("LEFTMARGIN", 0);
		marginY = (int) number("TOPMARGIN", 0);
		double ratio = number("N", 2);
		boolean check = flag("CHECKSUM");
		Symbol s;
		switch (text("TYPE", "CODE128").toUpperCase()) {
		case "BAR39":
			Code3Of9 c39 = new Code3Of9();
			c39.setModuleWidthRatio(ratio);
			c39.setCheckDigit(check ? Code3Of9.CheckDigit.MOD43 : Code3Of9.CheckDigit.NONE);
			s = c39;
			break;
		case "BAR39EXT":
			Code3Of9Extended c39e = new Code3Of9Extended();
			c39e.setModuleWidthRatio(ratio);
			c39e.setCheckDigit(check ? Code3Of9Extended.CheckDigit.MOD43 : Code3Of9Extended.CheckDigit.NONE);
			s = c39e;
			break;
		case "INTERLEAVED25":
			s = twoOfFive(check ? Code2Of5.ToFMode.INTERLEAVED_WITH_CHECK_DIGIT : Code2Of5.ToFMode.INTERLEAVED, ratio);
			break;
		case "IND25":
			s = twoOfFive(Code2Of5.ToFMode.INDUSTRIAL, ratio);
			break;
		case "MAT25":
			s = twoOfFive(Code2Of5.ToFMode.MATRIX, ratio);
			break;
		case "CODE11":
			Code11 c11 = new Code11();
			c11.setModuleWidthRatio(ratio);
			c11.setCheckDigitCount(check ? 1 : 0);
			s = c11;
			break;
		case "CODABAR":
			Codabar codabar = new Codabar();
			codabar.setModuleWidthRatio(ratio);
			s = codabar;
			break;
		case "MSI":
			MsiPlessey msi = new MsiPlessey();
			msi.setModuleWidthRatio(ratio);
			msi.setCheckDigit(check ? MsiPlessey.CheckDigit.MOD10 : MsiPlessey.CheckDigit.NONE);
			s = msi;
			break;
		case "UPCA":
			s = new Upc(Upc.Mode.UPCA);
			break;
		case "UPCE":
			s = new Upc(Upc.Mode.UPCE);
			break;
		case "EAN13":
			s = new Ean(Ean.Mode.EAN13);
			break;
		case "EAN8":
			s = new Ean(Ean.Mode.EAN8);
			break;
		case "CODE93":
		case "CODE93EXT":
			s = new Code93();
			break;
		case "POSNET":
		case "POSTNET":
			s = new Postnet();
			break;
		case "EAN128":
			s = new Code128();
			s.setDataType(Symbol.DataType.GS1);
			break;
		case "CODE128":
			s = new Code128();
			break;
		default:
			throw new IllegalArgumentException("Unknown 1D barcode type: " + text("TYPE", ""));
		}
		if (number("BARHEIGHT", 0) > 0)
			s.setBarHeight(Math.max(1, (int) Math.round(number("BARHEIGHT", 0) / module)));
		Object font = props.get("TEXTFONT");
		if (font instanceof String && ((String) font).equalsIgnoreCase("null")) {
			s.setHumanReadableLocation(HumanReadableLocation.NONE);
		} else if (font != null) {
			if (font instanceof String) {
				String[] f = ((String) font).split("\\|");
				int style = (f[1].contains("BOLD") ? Font.BOLD : 0) | (f[1].contains("ITALIC") ? Font.ITALIC : 0);
				font = new Font(f.length > 3 ? f[3] : f[0], style, Integer.parseInt(f[2]));
			}
			s.setFont(((Font) font).deriveFont((float) (((Font) font).getSize2D() / module)));
			if (flag("TEXTONTOP"))
				s.setHumanReadableLocation(HumanReadableLocation.TOP);
		}
		return s;
	}

	private static Symbol twoOfFive(Code2Of5.ToFMode mode, double ratio) {
		Code2Of5 c25 = new Code2Of5(mode);
		c25.setModuleWidthRatio(ratio);
		return c25;
	}

	public Image createImage() {
		boolean turned = rotate == 90 || rotate == 270;
		int w = (int) (symbol.getWidth() * module), h = (int) (symbol.getHeight() * module);
		BufferedImage image = new BufferedImage(2 * marginX + (turned ? h : w), 2 * marginY + (turned ? w : h),
				BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		paintBarcode(g);
		g.dispose();
		return image;
	}

	public void paintBarcode(Graphics2D g) {
		boolean turned = rotate == 90 || rotate == 270;
		int w = (int) (symbol.getWidth() * module), h = (int) (symbol.getHeight() * module);
		g.setColor(backColor);
		g.fillRect(0, 0, 2 * marginX + (turned ? h : w), 2 * marginY + (turned ? w : h));
		g.translate(marginX, marginY);
		new Java2DRenderer(g, module, okapi(backColor), okapi(barColor), rotate).render(symbol);
		g.translate(-marginX, -marginY);
	}

	/** Resolves ~~ to ~ and ~dNNN to the character with decimal code NNN. */
	private static String tilde(String s) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			if (s.startsWith("~~", i)) {
				b.append('~');
				i++;
			} else if (s.startsWith("~d", i) && s.length() >= i + 5 && s.substring(i + 2, i + 5).matches("\\d{3}")) {
				b.append((char) Integer.parseInt(s.substring(i + 2, i + 5)));
				i += 4;
			} else {
				b.append(s.charAt(i));
			}
		}
		return b.toString();
	}

	private static uk.org.okapibarcode.graphics.Color okapi(Color c) {
		return new uk.org.okapibarcode.graphics.Color(c.getRed(), c.getGreen(), c.getBlue());
	}

	private String text(String key, String def) {
		Object v = props.get(key);
		return v == null ? def : v.toString().trim();
	}

	private double number(String key, double def) {
		String v = text(key, "");
		return v.isEmpty() ? def : Double.parseDouble(v);
	}

	private boolean flag(String key) {
		return text(key, "false").equalsIgnoreCase("true");
	}

	private Color color(String key, Color def) {
		Object v = props.get(key);
		return v instanceof Color ? (Color) v : v == null ? def : Color.decode(v.toString().trim());
	}
}
