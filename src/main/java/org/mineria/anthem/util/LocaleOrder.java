/*
 * Maps each ordering choice to a fixed preference list of five locales. Each list is built on its
 * first request and cached in the lazily created shared instance. Callers get the cached list
 * itself rather than a copy, so any change made through it shows up in every later call for that
 * order.
 */
package org.mineria.anthem.util;

import java.util.ArrayList;

import org.mineria.anthem.data.LocaleType;
import org.mineria.anthem.data.OrderType;

public class LocaleOrder {

	protected ArrayList<LocaleType> cnList = null;

	protected ArrayList<LocaleType> hkList = null;

	protected ArrayList<LocaleType> enList = null;

	protected ArrayList<LocaleType> defaultList = null;

	private LocaleOrder() {

	}

	/**
	 * Any order type other than cnOrder, hkOrder and enOrder, null included, falls through to the
	 * default list, which starts with cht and then tw.
	 */
	public ArrayList<LocaleType> getOrder(OrderType ot) {

		ArrayList<LocaleType> l = null;

		if (ot == OrderType.cnOrder) {
			if (cnList == null) {

				cnList = new ArrayList<LocaleType>();
				cnList.add(LocaleType.cn);
				cnList.add(LocaleType.hk);
				cnList.add(LocaleType.en);
				cnList.add(LocaleType.cht);
				cnList.add(LocaleType.tw);
			}

			l = cnList;
		} else if (ot == OrderType.hkOrder) {
			if (hkList == null) {
				hkList = new ArrayList<LocaleType>();
				hkList.add(LocaleType.hk);
				hkList.add(LocaleType.cht);
				hkList.add(LocaleType.en);
				hkList.add(LocaleType.cn);
				hkList.add(LocaleType.tw);
			}

			l = hkList;
		} else if (ot == OrderType.enOrder) {
			if (enList == null) {
				enList = new ArrayList<LocaleType>();
				enList.add(LocaleType.en);
				enList.add(LocaleType.cht);
				enList.add(LocaleType.tw);
				enList.add(LocaleType.cn);
				enList.add(LocaleType.hk);
			}

			l = enList;
		} else {
			if (defaultList == null) {
				defaultList = new ArrayList<LocaleType>();
				defaultList.add(LocaleType.cht);
				defaultList.add(LocaleType.tw);
				defaultList.add(LocaleType.en);
				defaultList.add(LocaleType.cn);
				defaultList.add(LocaleType.hk);
			}

			l = defaultList;
		}

		return l;
	}

	/**
	 * entity instance for singleton
	 */
	public static LocaleOrder entity;

	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static LocaleOrder getInstance() {
		if (entity == null) {
			entity = new LocaleOrder();
		}
		return entity;
	}

}
