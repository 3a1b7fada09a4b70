// Stand-in for the grandroid framework, written from this app's calls (not the framework's code).
package grandroid.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import grandroid.action.Action;
import grandroid.action.BackAction;
import grandroid.data.DataAgent;
import grandroid.view.fragment.Component;
import grandroid.view.fragment.DataEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Observable;
import java.util.Observer;

/**
 * An activity that shows one component at a time in a container, keeps the pages to go back to,
 * and passes data events to its observers and to the components that watch them.
 */
public class Face extends Activity {

	/** A page to show: the component's class, its arguments (or none) and its container. */
	public static class Page {
		final Class<? extends Component> type;
		final Bundle args;
		final int containerId;
		Component component;

		public Page(Class<? extends Component> type, Bundle args, int containerId) {
			this.type = type;
			this.args = args;
			this.containerId = containerId;
		}
	}

	private DataAgent dataAgent;
	private final Observable observable = new Observable();
	private final HashMap<String, ArrayList<Observer>> observers = new HashMap<String, ArrayList<Observer>>();
	private final HashMap<String, LinkedHashSet<Component>> watchers = new HashMap<String, LinkedHashSet<Component>>();
	private final ArrayList<Page> history = new ArrayList<Page>();
	private Page current;

	public DataAgent getData() {
		if (dataAgent == null) {
			dataAgent = new DataAgent(this);
		}
		return dataAgent;
	}

	public void registerDataEvent(String key, Observer observer) {
		if (!observers.containsKey(key)) {
			observers.put(key, new ArrayList<Observer>());
		}
		observers.get(key).add(observer);
	}

	public void watchEvent(String key, Component component) {
		synchronized (watchers) {
			if (!watchers.containsKey(key)) {
				watchers.put(key, new LinkedHashSet<Component>());
			}
			watchers.get(key).add(component);
		}
	}

	public void unwatchEvents(Component component) {
		synchronized (watchers) {
			for (LinkedHashSet<Component> set : watchers.values()) {
				set.remove(component);
			}
		}
	}

	public void notifyEvent(DataEvent event) {
		notifyEvent(event, null);
	}

	/** Observers first, then the watching components, on the caller's thread. */
	public void notifyEvent(DataEvent event, Component source) {
		if (observers.containsKey(event.getKey())) {
			for (Observer o : new ArrayList<Observer>(observers.get(event.getKey()))) {
				o.update(observable, event);
			}
		}
		ArrayList<Component> list;
		synchronized (watchers) {
			list = watchers.containsKey(event.getKey()) ? new ArrayList<Component>(watchers.get(event.getKey())) : new ArrayList<Component>();
		}
		for (Component c : list) {
			c.onDataEvent(event, c == source);
		}
	}

	public <T extends View> T setButtonEvent(T view, final Action action) {
		return Action.attach(view, action);
	}

	public void pushCurrentPage() {
		if (current != null) {
			history.add(current);
		}
	}

	public void clearHistoryDownTo(Class<? extends Component> type) {
		for (int i = history.size() - 1; i >= 0; i--) {
			if (history.get(i).type == type) {
				history.subList(i, history.size()).clear();
				return;
			}
		}
	}

	public void showPage(Page page) {
		try {
			page.component = page.type.newInstance();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
		if (page.args != null) {
			page.component.setArguments(new Bundle(page.args));
		}
		current = page;
		getFragmentManager().beginTransaction().replace(page.containerId, page.component).commit();
	}

	public boolean goBack() {
		if (current != null && !current.component.onBackPressed()) {
			return false;
		}
		if (history.isEmpty()) {
			finish();
		} else {
			showPage(history.remove(history.size() - 1));
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		new BackAction(this).execute();
	}
}
