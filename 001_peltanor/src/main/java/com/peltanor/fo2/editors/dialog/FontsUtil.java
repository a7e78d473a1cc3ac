/*
 * Builds, once when the class is initialised, the list of font names that the font dialogs offer:
 * the four PDF system fonts followed by the user fonts listed in the FOP configuration. It also
 * registers each user font file with the current SWT display. Display.getCurrent is null off the
 * UI thread, so the class is first used from that thread. Failures are shown in information
 * dialogs and do not stop initialisation.
 */
package com.peltanor.fo2.editors.dialog;

import com.peltanor.fo2.Util;
import com.peltanor.fo2.fonts.UserFontsLoader;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class FontsUtil   {

	/**
	 * This starts as the same array as pdfSystemFonts and is replaced by a merged copy when user
	 * fonts exist.
	 */
	public static String[] loadedFonts;
	
	public static String[] pdfSystemFonts =  new String[]{"SansSerif","Courier New", "Times New Roman", "Symbol"};
	
	static{
		
		loadedFonts = pdfSystemFonts;
		
		String fonts[] = null;
		String fontPaths[] = null;
		
		
		UserFontsLoader loader = new UserFontsLoader();
		
	
		try {
			
			loader.loadFileFromFile(Util.getFopConfig());
			fonts = loader.getFontList();
			fontPaths = loader.getFontFiles();
			
			// fonts and fontPaths are used as parallel arrays: path i is the file for font name i.
			if ( fonts.length > 0 ){
				String temp[] = new String[loadedFonts.length + fonts.length];
				
				System.arraycopy(loadedFonts, 0, temp, 0, loadedFonts.length);
				System.arraycopy(fonts, 0, temp, loadedFonts.length, fonts.length);
				
				loadedFonts = temp;
			}
			
			
		} catch (Exception e) {
			
			MessageDialog.openInformation(
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
					"Error", "Error loading fonts from " + Util.getFopConfig() + " file: " + e.getMessage());
			e.printStackTrace();
		}
		
		// This runs even after a later step fails, as long as the font list was obtained.
		if (fonts != null ){
			for (int i=0; i < fonts.length; i++){
				
				try{
					
					// Register the user font file with the display
					Display.getCurrent().loadFont(fontPaths[i]);
					
					Display.getCurrent().getFontList(null, false);
					
					
				}catch (Exception e){
					e.printStackTrace();
					MessageDialog.openInformation(
							PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
							"Error", "Error loading font file " + fontPaths[i] + " : " + e.getMessage());
				}
				
			}
		}
	}
	
	
	
}
