/*
 * Default size set, installed in Fonts as the starting current value. Its sizes sit between
 * SmallFonts and LargeFonts, except menu size, which is 16 in all three sets.
 */
package org.mineria.anthem.theme;

public class MidFonts extends Fonts {

	final protected static int sizeMenu = 16;

	final protected static int sizeMajor = 14;

	final protected static int sizeMinor = 12;

	final protected static int sizeTab = 14;

	/**
	 * Sits between the 120 of LargeFonts and the 70 of SmallFonts, and is ten times the comment
	 * size here.
	 */
	final protected static int sizeHtmlContent = 100;
	
	final protected static int sizeHtmlComment = 10;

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
