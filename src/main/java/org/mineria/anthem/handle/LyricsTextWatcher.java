package org.mineria.anthem.handle;

import android.text.Editable;
import android.text.TextWatcher;

import grandroid.action.Action;

/**
 * Runs changeAct once for each edit that actually changes the text, skipping edits that leave the
 * same content.
 */
public class LyricsTextWatcher implements TextWatcher {

	private String previousText, num;
	protected Action changeAct;

	public LyricsTextWatcher(Action changeAct) {
		this.changeAct = changeAct;
	}

	@Override
	public void onTextChanged(CharSequence currentText, int start,
			int before, int count) {
		// An edit that only changes letter case counts too.
		if (!previousText.equals(currentText.toString())) {
			textChanged = true;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// TextWatcher calls this before onTextChanged, so previousText is set by the time it is
		// compared.
		previousText = s.toString();
	}

	private boolean textChanged = false;

	@Override
	public void afterTextChanged(Editable s) {
		if (textChanged) {
			// The flag is reset before execute, so the action fires once per change.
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
