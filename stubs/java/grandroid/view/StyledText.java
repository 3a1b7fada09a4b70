// Stand-in for the grandroid framework, written from this app's calls (not the framework's code).
package grandroid.view;

import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/** Chained styling of a text view. Auto sizes are design units of the maker. */
public class StyledText {

	/** Px must stay first: its ordinal is TypedValue.COMPLEX_UNIT_PX. */
	public enum Unit {
		Px, Auto
	}

	protected LayoutMaker maker;
	protected TextView view;

	public StyledText(LayoutMaker maker, TextView view) {
		this.maker = maker;
		this.view = view;
	}

	public StyledText size(Unit unit, int size) {
		float px = unit == Unit.Auto ? maker.getMatrix().mapRadius(size) : size;
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
		return this;
	}

	public StyledText color(int color) {
		view.setTextColor(color);
		return this;
	}

	public StyledText center() {
		view.setGravity(Gravity.CENTER);
		return this;
	}

	public TextView get() {
		return view;
	}
}
