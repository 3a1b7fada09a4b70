/*
 * Keeps the active font-size set in a static slot, which holds MidFonts until an instance calls
 * apply(). Code reads the active set through get().
 */
package org.mineria.anthem.theme;

abstract public class Fonts {

	static protected Fonts currentFonts = new MidFonts();

	static public Fonts get() {
		return currentFonts;
	}

	public void apply() {
		currentFonts = this;
	}

	public abstract int getSizeMenu();

	public abstract int getSizeMajor();

	public abstract int getSizeMinor();

	public abstract int getSizeTab();

	public abstract int getSizeHtmlContent();

	public abstract int getSizeHtmlComment();

}
