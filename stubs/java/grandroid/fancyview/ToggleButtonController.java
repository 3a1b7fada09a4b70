// Stand-in for the grandroid framework, written from this app's calls (not the framework's code).
package grandroid.fancyview;

import android.view.View;
import android.widget.ImageView;

import grandroid.data.DataAgent;

import java.util.ArrayList;

/**
 * A group of buttons of which one is selected; the selected value is kept under a preference
 * key. A click selects and calls onSelectButton; setValue only selects.
 */
public abstract class ToggleButtonController {

	protected DataAgent dataAgent;
	protected String key;
	protected ArrayList<ImageView> buttons = new ArrayList<ImageView>();
	protected ArrayList<String> values = new ArrayList<String>();
	protected ArrayList<int[]> images = new ArrayList<int[]>();

	public ToggleButtonController(DataAgent dataAgent, String key) {
		this.dataAgent = dataAgent;
		this.key = key;
	}

	public abstract void onSelectButton(ImageView button, String value);

	/** Shows a button's off or on state; here as its background. */
	protected void showState(ImageView button, int res) {
		button.setBackgroundResource(res);
	}

	public void addButton(ImageView button, String value, int offRes, int onRes) {
		addButton(button, value, offRes, onRes, false);
	}

	public void addButton(final ImageView button, final String value, int offRes, int onRes, boolean selected) {
		buttons.add(button);
		values.add(value);
		images.add(new int[] { offRes, onRes });
		showState(button, offRes);
		if (selected) {
			setValue(value);
		}
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setValue(value);
				onSelectButton(button, value);
			}
		});
	}

	public void setValue(String value) {
		for (int i = 0; i < buttons.size(); i++) {
			showState(buttons.get(i), images.get(i)[values.get(i).equals(value) ? 1 : 0]);
		}
		dataAgent.putPreference(key, value);
	}
}
