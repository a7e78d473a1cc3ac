// Stand-in for the newer GEF class org.eclipse.gef.palette.PaletteToolbar (not in GEF 3.2).
package org.eclipse.gef.palette;

/**
 * A labelled row of tool entries at the top of the palette. GEF 3.2 shows it as a palette group.
 */
public class PaletteToolbar extends PaletteGroup {

	public PaletteToolbar(String label) {
		super(label);
	}
}
