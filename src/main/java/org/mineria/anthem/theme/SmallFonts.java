/*
 * Smallest size set: each size except the shared menu size of 16 is below the MidFonts value.
 * Calling apply() on an instance makes Fonts.get() return it.
 */
package org.mineria.anthem.theme;

public class SmallFonts extends Fonts {

	final protected static int sizeMenu = 16;

	final protected static int sizeMajor = 12;

	final protected static int sizeMinor = 10;

	final protected static int sizeTab = 12;

	/**
	 * Falls 30 below MidFonts, while the comment size falls only from 10 to 8, so these two no
	 * longer keep a ten-to-one ratio.
	 */
	final protected static int sizeHtmlContent = 70;

	final protected static int sizeHtmlComment = 8;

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
