/*
 * Runs an action once for each edit that changes the text, ignoring changes of letter case only.
 */
package org.mineria.anthem.handle;

import android.text.Editable;
import android.text.TextWatcher;

import grandroid.action.Action;

public class SerachTextWatcher implements TextWatcher {

	private boolean textChanged = false;
	protected Action changeAct;
	private String previousText;
	private String num;
	protected String hintText;

	public SerachTextWatcher(Action changeAct, String hintText) {
		this.changeAct = changeAct;
		this.hintText = hintText;
	}

	@Override
	public void onTextChanged(CharSequence currentText, int start, int before, int count) {
		// previousText is set by beforeTextChanged, which runs just before this; the comparison
		// ignores case.
		if (previousText.equalsIgnoreCase(currentText.toString()) == false) {
			textChanged = true;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		previousText = s.toString();
	}

	@Override
	public void afterTextChanged(Editable s) {

		// Resetting the flag first makes the action run at most once per edit.
		if (textChanged) {
			textChanged = false;

			if (changeAct != null) {
				changeAct.execute();
			}
		}
	}

	public Action getChangeAct() {
		return changeAct;
	}

	public void setChangeAct(Action changeAct) {
		this.changeAct = changeAct;
	}

}
