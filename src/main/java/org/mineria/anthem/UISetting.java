/*
 * Holds the title-bar options a screen returns. The three visibility flags are set in the
 * constructor, and the setters return this so calls can be chained, as in new UISetting(true,
 * true, true).setFuncButton(...). The function button defaults to 78 by 78; title stays null and
 * titleBarColor 0 unless set.
 */
package org.mineria.anthem;

import android.view.View;

public class UISetting {
	public boolean showTitleBar;
	public boolean showBack;
	public boolean showMenu;
	public View funcButton;
	public String title;
	public int titleBarColor;
	public int funcW;
	public int funcH;
	public UISetting(boolean showTitleBar, boolean showBack, boolean showMenu) {
		this.showTitleBar = showTitleBar;
		this.showBack = showBack;
		this.showMenu = showMenu;
		// The chained assignment sets both width and height to 78.
		funcW=funcH=78;
	}
	public int getFuncW() {
		return funcW;
	}
	/**
	 * set Function Button Width, default is 78
	 */
	public UISetting setFuncW(int funcW) {
		this.funcW = funcW;
		return this;
	}
	public int getFuncH() {
		return funcH;
	}
	/**
	 * set Function Button height, default is 78
	 */
	public UISetting setFuncH(int funcH) {
		this.funcH = funcH;
		return this;
	}
	public UISetting setTitle(String title) {
		this.title = title;
		return this;
	}
	public UISetting setFuncButton(View funcButton) {
		this.funcButton = funcButton;
		return this;
	}
	public UISetting setTitleBarColor(int titleBarColor) {
		this.titleBarColor = titleBarColor;
		return this;
	}
	
}
