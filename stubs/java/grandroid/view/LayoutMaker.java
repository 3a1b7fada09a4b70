// Stand-in for the grandroid framework, written from this app's calls (not the framework's code).
package grandroid.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Builds views into a stack of layouts, sizes given in design units: after
 * setDrawableDesignWidth(w), one unit is the screen width / w pixels. -1 and -2 stay MATCH_PARENT
 * and WRAP_CONTENT.
 */
public class LayoutMaker {

	protected Context context;
	protected ViewGroup root;
	protected ArrayList<ViewGroup> stack = new ArrayList<ViewGroup>();
	protected Matrix matrix = new Matrix();
	protected float scale = 1f;
	protected Designer designer = new Designer();

	/** For an activity the new vertical root becomes its content view. */
	public LayoutMaker(Context context) {
		this(context, new LinearLayout(context));
		((LinearLayout) root).setOrientation(LinearLayout.VERTICAL);
		if (context instanceof Activity) {
			((Activity) context).setContentView(root);
		}
	}

	public LayoutMaker(Context context, ViewGroup root) {
		this.context = context;
		this.root = root;
		stack.add(root);
	}

	public ViewGroup getRoot() {
		return root;
	}

	public void setDrawableDesignWidth(Context context, int designWidth) {
		scale = context.getResources().getDisplayMetrics().widthPixels / (float) designWidth;
		matrix.setScale(scale, scale);
	}

	public Matrix getMatrix() {
		return matrix;
	}

	public Designer getDesigner() {
		return designer;
	}

	protected int px(int units) {
		return units < 0 ? units : Math.round(units * scale);
	}

	public ViewGroup getLastLayout() {
		return stack.get(stack.size() - 1);
	}

	public void escape() {
		if (stack.size() > 1) {
			stack.remove(stack.size() - 1);
		}
	}

	public <T extends View> T add(T view, ViewGroup.LayoutParams params) {
		getLastLayout().addView(view, params);
		return view;
	}

	protected <T extends ViewGroup> T enter(T layout) {
		stack.add(layout);
		return layout;
	}

	public ImageView addImage(int res, ViewGroup.LayoutParams params) {
		return add(createImage(ImageView.class, res), params);
	}

	public ListView addListView(ListAdapter adapter, ViewGroup.LayoutParams params) {
		ListView lv = new ListView(context);
		lv.setAdapter(adapter);
		return add(lv, params);
	}

	public FrameLayout addFrame(ViewGroup.LayoutParams params) {
		return enter(add(new FrameLayout(context), params));
	}

	public LinearLayout addColLayout() {
		return addColLayout(false, layFF());
	}

	public LinearLayout addColLayout(boolean scroll, ViewGroup.LayoutParams params) {
		return addLinear(LinearLayout.VERTICAL, scroll ? new ScrollView(context) : null, params);
	}

	public LinearLayout addRowLayout(boolean scroll, ViewGroup.LayoutParams params) {
		return addLinear(LinearLayout.HORIZONTAL, scroll ? new HorizontalScrollView(context) : null, params);
	}

	protected LinearLayout addLinear(int orientation, FrameLayout scroller, ViewGroup.LayoutParams params) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(orientation);
		if (scroller == null) {
			add(layout, params);
		} else {
			add(scroller, params);
			scroller.addView(layout, new FrameLayout.LayoutParams(-1, -2));
		}
		return enter(layout);
	}

	public <T extends ImageView> T createImage(Class<T> type, int res) {
		try {
			T iv = type.getConstructor(Context.class).newInstance(context);
			if (res != 0) {
				iv.setImageResource(res);
			}
			return iv;
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	public TextView createTextView(String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		return tv;
	}

	public StyledText createStyledText(String text) {
		return new StyledText(this, createTextView(text));
	}

	public StyledText createStyledEdit(String text) {
		EditText et = new EditText(context);
		et.setText(text);
		return new StyledText(this, et);
	}

	public void setScalablePadding(View view, int left, int top, int right, int bottom) {
		view.setPadding(px(left), px(top), px(right), px(bottom));
	}

	public LinearLayout.LayoutParams layAbsolute(int left, int top, int width, int height) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(px(width), px(height));
		lp.setMargins(px(left), px(top), 0, 0);
		return lp;
	}

	public LinearLayout.LayoutParams layFW() {
		return new LinearLayout.LayoutParams(-1, -2);
	}

	public LinearLayout.LayoutParams layFW(float weight) {
		return new LinearLayout.LayoutParams(-1, -2, weight);
	}

	public LinearLayout.LayoutParams layWW(float weight) {
		return new LinearLayout.LayoutParams(-2, -2, weight);
	}

	public LinearLayout.LayoutParams layFF() {
		return new LinearLayout.LayoutParams(-1, -1);
	}

	public FrameLayout.LayoutParams layFrameAbsolute(int left, int top, int width, int height, int gravity) {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(px(width), px(height), gravity);
		lp.setMargins(px(left), px(top), 0, 0);
		return lp;
	}

	public FrameLayout.LayoutParams layFrameFF() {
		return new FrameLayout.LayoutParams(-1, -1);
	}

	public FrameLayout.LayoutParams layFrameFW(int gravity) {
		return new FrameLayout.LayoutParams(-1, -2, gravity);
	}
}
