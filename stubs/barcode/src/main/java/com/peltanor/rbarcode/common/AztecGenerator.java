// Stand-in for the maker's barcode library (com.peltanor.rbarcode.common), handing on to the project's own com.peltanor.raztec.AztecCode.
package com.peltanor.rbarcode.common;

import com.peltanor.raztec.AztecCode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Properties;

/**
 * Generator for aztec: the properties ENCODING, ECLEVEL, CONFIGURATION, CONFIGURATIONTYPE, MARGIN
 * and MODULESIZE go to the AztecCode setters of the same names; a negative CONFIGURATION keeps the
 * encoder's default.
 */
class AztecGenerator implements IBarcodeGenerator {

	private final AztecCode aztec = new AztecCode();

	public void createBarcode(Properties props) throws Exception {
		Object binary = props.get("CODEBINARY");
		if (binary instanceof byte[]) {
			byte[] bytes = (byte[]) binary;
			int[] code = new int[bytes.length];
			for (int i = 0; i < bytes.length; i++)
				code[i] = bytes[i] & 0xff;
			aztec.setCode(code);
		} else {
			aztec.setCode(props.getProperty("CODE", props.getProperty("VALUE", "")));
		}
		aztec.setEncoding(props.getProperty("ENCODING", "Normal").equalsIgnoreCase("Binary") ? AztecCode.ENC_BINARY
				: AztecCode.ENC_NORMAL);
		aztec.setErrorCorrectionLevel(Integer.parseInt(props.getProperty("ECLEVEL", "23").trim()));
		int configuration = Integer.parseInt(props.getProperty("CONFIGURATION", "-1").trim());
		if (configuration >= 0)
			aztec.setPreferredConfiguration(configuration);
		aztec.setConfigurationType(Integer.parseInt(props.getProperty("CONFIGURATIONTYPE", "0").trim()));
		aztec.setMargin(Integer.parseInt(props.getProperty("MARGIN", "0").trim()));
		aztec.setModuleSize(Integer.parseInt(props.getProperty("MODULESIZE", "4").trim()));
		aztec.setProcessTilde(props.getProperty("PROCESSTILDE", "false").equalsIgnoreCase("true"));
		aztec.setbarColor(Color.decode(props.getProperty("BARCOLOR", "#000000").trim()));
		aztec.setbackColor(Color.decode(props.getProperty("BACKCOLOR", "#ffffff").trim()));

		// Paint once on a canvas large enough for the biggest symbol, then keep the painted extent.
		int largest = 2 * aztec.getMargin() + 151 * (int) aztec.getModuleSize();
		aztec.setSize(largest, largest);
		aztec.paint(new BufferedImage(largest, largest, BufferedImage.TYPE_INT_RGB).getGraphics());
		aztec.setSize(aztec.getCurrentX() + (int) aztec.getModuleSize() + aztec.getMargin(),
				aztec.getCurrentY() + (int) aztec.getModuleSize() + aztec.getMargin());
	}

	public Image createImage() {
		BufferedImage image = new BufferedImage(aztec.getWidth(), aztec.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		paintBarcode(g);
		g.dispose();
		return image;
	}

	public void paintBarcode(Graphics2D g) {
		aztec.setRedraw(true);
		aztec.paint(g);
	}
}
