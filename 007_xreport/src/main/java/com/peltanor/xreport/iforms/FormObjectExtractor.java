package com.peltanor.xreport.iforms;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

/**
 * Finds, on every page of a PDF, the text runs @id@ that mark where a form object goes, and
 * keeps their positions keyed by the id without the '@' delimiters.
 */
public class FormObjectExtractor extends PDFTextStripper
{
	Hashtable extractedObjects = new Hashtable();

	public FormObjectExtractor() throws IOException
	{
		super();
	}

	/**
	 * Reads the whole PDF from the stream; the stream is left open.
	 */
	public void extractFormData(InputStream pdf) throws IOException
	{
		PDDocument document = PDDocument.load(pdf);
		try
		{
			getText(document);
		}
		finally
		{
			document.close();
		}
	}

	/**
	 * Called once per word. A run starts at an '@' and ends at the next '@'; the first '@' gives
	 * the position.
	 */
	@Override
	protected void writeString(String text, List<TextPosition> textPositions) throws IOException
	{
		TextPosition start = null;
		String id = "";
		for (TextPosition t : textPositions)
		{
			if (t.getUnicode().equals("@"))
			{
				if (start != null && id.length() > 0)
				{
					float y = start.getYDirAdj() - start.getHeightDir();
					float pageHeight = getCurrentPage().getMediaBox().getHeight();
					extractedObjects.put(id, new ExtractedObjectInfo(start.getXDirAdj(), y, pageHeight - y, getCurrentPageNo() - 1));
					start = null;
				}
				else
				{
					start = t;
				}
				id = "";
			}
			else if (start != null)
			{
				id += t.getUnicode();
			}
		}
	}

	public Hashtable getExtractedObjects()
	{
		return extractedObjects;
	}
}
