/*
 * Keeps the app-wide current palette in a static slot, starting as DayTheme. apply() swaps it, and
 * get() returns whichever palette was applied last.
 */
package org.mineria.anthem.theme;

public abstract class Theme {

	protected static Theme currentTheme = new DayTheme();

	public static Theme get() {
		return currentTheme;
	}

	public void apply() {
		currentTheme = this;
	}

	public abstract int getColorTopBar();

	public abstract int getColorBG();

	public abstract int getColorText();

	public abstract int getColorTextMenu();

	public abstract int getColorTextMenuButton();

	public abstract int getColorMenuSelectedCategory();

	public abstract int getColorTextLight();
	
}
