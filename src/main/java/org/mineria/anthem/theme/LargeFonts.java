/*
 * Largest size set: each size is at least the MidFonts value, and menu size stays 16, as in all
 * three sets. Calling apply() on an instance makes Fonts.get() return it.
 */
package org.mineria.anthem.theme;

public class LargeFonts extends Fonts {

	final protected static int sizeMenu = 16;

	final protected static int sizeMajor = 18;

	final protected static int sizeMinor = 16;

	final protected static int sizeTab = 18;

	/**
	 * Ten times the comment size, the same ratio MidFonts keeps.
	 */
	final protected static int sizeHtmlContent = 120;
	
	final protected static int sizeHtmlComment = 12;

	@Override
	public int getSizeMenu() {
		return sizeMenu;
	}

	@Override
	public int getSizeMajor() {
		return sizeMajor;
	}

	@Override
	public int getSizeMinor() {
		return sizeMinor;
	}

	@Override
	public int getSizeTab() {
		return sizeTab;
	}

	@Override
	public int getSizeHtmlContent() {
		return sizeHtmlContent;
	}

	@Override
	public int getSizeHtmlComment() {
		return sizeHtmlComment;
	}

}
