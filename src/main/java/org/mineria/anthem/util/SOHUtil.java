/*
 * Static helpers with no shared state: deleting a named file from the MIDI directories, checking
 * play-list names in the database, formatting durations, numbers and dates as text, and parsing
 * JSON dates that wrap epoch milliseconds in parentheses.
 */
package org.mineria.anthem.util;

import android.util.Log;

import grandroid.database.GenericHelper;
import grandroid.view.Face;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.mineria.anthem.Config;
import org.mineria.anthem.dbdata.PlayListData;

public class SOHUtil {

	/**
	 * Deletes the name from both the Midi and MidiTemp external directories. Missing files are
	 * skipped, and exceptions are logged rather than thrown.
	 */
	public static void delOldMidFile(Face face, String fileName) {
		try {
			File midFile = new File(face.getExternalFilesDir("Midi"), fileName);
			File midTempFile = new File(face.getExternalFilesDir("MidiTemp"), fileName);

			if (midFile != null && midFile.exists()) {
				midFile.delete();
			}
			if (midTempFile != null && midTempFile.exists()) {
				midTempFile.delete();
			}

		} catch (Exception ex) {
			Log.e("SongOfHeaven", null, ex);
		}
	}

	/**
	 * Returns true when any stored play list has the trimmed name. A null name throws before the
	 * query runs.
	 */
	public static boolean isPlayListNameRepeat(String name, GenericHelper<PlayListData> helperPlayListData) {

		boolean ret = true;

		// quotes are doubled so the name stays a single SQL literal
		if (helperPlayListData.select(" where name = '" + name.trim().replace("'", "''") + "'").size() == 0) {
			ret = false;
		}

		return ret;

	}

	public static String timeStr(double t) {
		return timeStr((int) t);
	}

	/**
	 * Example: 125 gives min 2 and sec 5, printed as "2:05".
	 */
	public static String timeStr(int t) {
		int min = (int) Math.floor(t / 60d);
		int sec = t - min * 60;

		return String.valueOf(min) + ":" + (sec < 10 ? "0" + sec : String.valueOf(sec));
	}

	public static String numDF(int num) {
		return numDF(String.valueOf(num));
	}

	public static String numDF(float num) {
		return numDF(String.valueOf(num));
	}

	/**
	 * Groups the integer part by thousands and keeps up to two decimals, so "1234567.891" becomes
	 * "1,234,567.89". Text that BigDecimal cannot parse throws.
	 */
	public static String numDF(String num) {
		BigDecimal bd = new BigDecimal(num);
		DecimalFormat df = new DecimalFormat(",###,###.##");
		return df.format(bd);
	}

	public static String numDF(Float num, int dec) {
		return numDF(num.toString(), dec);
	}

	/**
	 * dec sets the number of optional decimal places. dec 1 gives ",###,###.#", so "1234.567"
	 * becomes "1,234.6"; dec 0 drops the decimals.
	 */
	public static String numDF(String num, int dec) {
		String pattern = ",###,###";

		for (int i = 0; i < dec; i++) {
			if (i == 0) {
				pattern += ".";
			}
			pattern += "#";
		}

		BigDecimal bd = new BigDecimal(num);
		DecimalFormat df = new DecimalFormat(pattern);
		return df.format(bd);
	}

	/**
	 * Pads the decimals with zeros up to dotNum digits: 1.5 with dotNum 3 gives "1.500". Longer
	 * decimal parts are kept as they are.
	 */
	public static String getAlign(double num, int dotNum) {
		String str = String.valueOf(num);

		if (str.indexOf(".") == -1) {
			str = str + ".";
			for (int i = 0; i < dotNum; i++) {
				str = str + "0";
			}

		} else {

			int strDotNum = str.length() - str.indexOf(".") - 1;
			for (int i = strDotNum; i < dotNum; i++) {
				str = str + "0";
			}
		}

		return str;
	}

	public static String getTimeStr(Date date, String pattern) {
		SimpleDateFormat sdt = new SimpleDateFormat(pattern);
		return sdt.format(date);
	}

	/**
	 * Parses the digits between the first '(' and the first ')' as milliseconds. On any failure it
	 * logs the error and returns null.
	 */
	public static Date JsonDateToDate(String jsonDate) {

		Date d = null;

		try {
			int idx1 = jsonDate.indexOf("(");
			int idx2 = jsonDate.indexOf(")");

			String s = jsonDate.substring(idx1 + 1, idx2);

			long l = Long.valueOf(s);
			d = new Date(l);
		} catch (Exception e) {
			Config.loge(e);
		}
		return d;

	}

	/**
	 * Unlike JsonDateToDate, this ignores any offset after the number and lets parse errors reach
	 * the caller.
	 */
	public static Date JsonDateToDate2(String jsonDate) {

		String result = jsonDate.replaceAll("^/Date\\(", "");

		// The number ends at its offset, "+0800" or "-0500", or at ')' when there is none.
		int idx = result.indexOf('+');
		// Searching from index 1 stops a leading minus sign from being taken as the offset.
		if (idx < 0)
			idx = result.indexOf('-', 1);
		if (idx < 0)
			idx = result.indexOf(')');
		long l = Long.valueOf(result.substring(0, idx));
		return new Date(l);
	}

	/**
	 * Parses like JsonDateToDate but returns the milliseconds, or 0 when parsing fails.
	 */
	public static Long JsonDateToLong(String jsonDate) {

		Long l;
		try {
			int idx1 = jsonDate.indexOf("(");
			int idx2 = jsonDate.indexOf(")");

			String s = jsonDate.substring(idx1 + 1, idx2);

			long l1 = Long.valueOf(s);
			l = new Date(l1).getTime();
		} catch (Exception e) {
			Config.loge(e);
			l = 0L;
		}

		return l;

	}

}
