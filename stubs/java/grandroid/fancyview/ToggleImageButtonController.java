// Stand-in for the grandroid framework, written from this app's calls (not the framework's code).
package grandroid.fancyview;

import android.widget.ImageView;

import grandroid.data.DataAgent;

/** A ToggleButtonController whose states are the buttons' images. */
public abstract class ToggleImageButtonController extends ToggleButtonController {

	public ToggleImageButtonController(DataAgent dataAgent, String key) {
		super(dataAgent, key);
	}

	@Override
	protected void showState(ImageView button, int res) {
		button.setImageResource(res);
	}
}
