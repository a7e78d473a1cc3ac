// Stand-in for FOP output "application/xls" (FOP has none), writing .xlsx with Apache POI.
package com.peltanor.xls.fop;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.fop.apps.FOUserAgent;
import org.apache.fop.fo.FOEventHandler;
import org.apache.fop.fo.FOText;
import org.apache.fop.fo.flow.Block;
import org.apache.fop.fo.flow.table.Table;
import org.apache.fop.fo.flow.table.TableCell;
import org.apache.fop.fo.flow.table.TableRow;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.xml.sax.SAXException;

/**
 * Writes the report's text into one sheet: a table row becomes a sheet row and each of its cells
 * a cell; the text of a block outside tables becomes a row with one cell.
 */
public class XLSHandler extends FOEventHandler {

	private final OutputStream out;
	private final XSSFWorkbook workbook = new XSSFWorkbook();
	private final Sheet sheet = workbook.createSheet();
	private Row row;
	private StringBuilder text = new StringBuilder();
	private boolean inCell;

	public XLSHandler(FOUserAgent ua, OutputStream out) {
		super(ua);
		this.out = out;
	}

	public void endDocument() throws SAXException {
		try {
			workbook.write(out);
			workbook.close();
		} catch (IOException e) {
			throw new SAXException(e);
		}
	}

	public void startBlock(Block bl) {
		writeTextRow();
	}

	public void endBlock(Block bl) {
		writeTextRow();
	}

	public void startTable(Table tbl) {
		writeTextRow();
	}

	public void startRow(TableRow tr) {
		row = sheet.createRow(sheet.getPhysicalNumberOfRows());
	}

	public void startCell(TableCell tc) {
		inCell = true;
		text.setLength(0);
	}

	public void endCell(TableCell tc) {
		row.createCell(Math.max(row.getLastCellNum(), 0)).setCellValue(collected());
		inCell = false;
	}

	/**
	 * A form field's hidden place marker (@..._...@), which only the PDF form step uses, is left out; it is
	 * recognised as FormGenerator.removeIds recognises it in a PDF.
	 */
	public void characters(FOText foText) {
		String s = foText.getCharSequence().toString();
		if (!(s.startsWith("@") && s.endsWith("@") && s.contains("_"))) text.append(s);
	}

	/**
	 * Text gathered outside a table cell goes to a row of its own.
	 */
	private void writeTextRow() {
		if (inCell) return;
		String s = collected();
		if (s.length() > 0) sheet.createRow(sheet.getPhysicalNumberOfRows()).createCell(0).setCellValue(s);
	}

	private String collected() {
		String s = text.toString().replaceAll("\\s+", " ").trim();
		text.setLength(0);
		return s;
	}
}
