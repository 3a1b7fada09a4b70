/*
 * Supplies the default palette that Theme starts with, as packed ARGB ints. Each colour is parsed
 * from a hex string once, when the class loads, so the getters only return constants. Calling the
 * inherited apply() on an instance makes it the current theme again.
 */
package org.mineria.anthem.theme;

import android.graphics.Color;

public class DayTheme extends Theme {

	/**
	 * The top bar, selected-category and menu-button text colours have the same values in
	 * NightTheme, so changing one of them for both themes means editing both files.
	 */
	final protected static int colorTopBar = Color.parseColor("#eb9520");

	final protected static int colorBG = Color.parseColor("#E2E2C5");

	final protected static int colorText = Color.parseColor("#555555");

	final protected static int colorTextMenu = Color.parseColor("#555555");

	final protected static int colorTextLight = Color.parseColor("#999999");

	final protected static int colorMenuSelectedCategory = Color.parseColor("#fbcc80");

	final protected static int colorTextMenuButton = Color.parseColor("#f6f6f6");

	@Override
	public int getColorTopBar() {
		return colorTopBar;
	}

	@Override
	public int getColorBG() {
		return colorBG;
	}

	@Override
	public int getColorText() {
		return colorText;
	}

	@Override
	public int getColorTextMenu() {
		return colorTextMenu;
	}

	@Override
	public int getColorTextMenuButton() {
		return colorTextMenuButton;
	}

	@Override
	public int getColorMenuSelectedCategory() {
		return colorMenuSelectedCategory;
	}

	@Override
	public int getColorTextLight() {
		return colorTextLight;
	}

}
