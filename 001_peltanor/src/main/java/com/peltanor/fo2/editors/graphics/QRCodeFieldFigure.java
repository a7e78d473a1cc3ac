package com.peltanor.fo2.editors.graphics;

import com.peltanor.fo2.model.bc.qrcode.QRCodeComponent;

/**
 * Figure of a QR code: the symbol is drawn by the QRCodeLabel child, with a label on top of it.
 */
public class QRCodeFieldFigure extends SymbolFieldFigure {

	public QRCodeFieldFigure( QRCodeComponent component ) {
		super( new QRCodeLabel( component ) );
	}
}
