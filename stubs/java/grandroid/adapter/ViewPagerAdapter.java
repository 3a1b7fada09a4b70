// Stand-in for the grandroid framework, written from this app's calls (not the framework's code).
package grandroid.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/** One pager page per item of an ObjectAdapter, made by that adapter. */
public class ViewPagerAdapter extends PagerAdapter {

	protected ObjectAdapter<?> adapter;

	public ViewPagerAdapter(ObjectAdapter<?> adapter) {
		this.adapter = adapter;
	}

	@Override
	public int getCount() {
		return adapter.getCount();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = adapter.getView(position, null, container);
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
