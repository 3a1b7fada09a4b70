/*
 * Posts requests to the song server and copies the JSON replies into objects or arrays the caller
 * supplies, returning whether usable data arrived. Object results replace the target's contents,
 * while array results are appended, and every value is copied as a string through optString. Each
 * method catches its own exceptions, logs them and returns false, so a target may be left cleared
 * or partly filled.
 */
package org.mineria.anthem.util;

import android.util.Log;

import grandroid.net.Mon;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.mineria.anthem.Config;
import org.json.JSONArray;
import org.json.JSONObject;

public class ServerService {

    /**
     * Sends updateTime as a yyyy-MM-dd date, so only the day of the millisecond value reaches the
     * server. Returns true only when the reply holds a count key.
     */
    public static boolean checkUpdate(JSONObject jObj, long updateTime) {
        boolean returnVal = false;

        try {

            Mon mon = new Mon("http://songs.example/api.php?page=songCheckUpdate");
            mon.put("updateTime", SOHUtil.getTimeStr(new Date(updateTime), "yyyy-MM-dd"));
            JSONObject jRes = mon.asPost().sendAndWrap();

            Iterator<?> itObj = jObj.keys();
            
            // Keys are gathered first and removed afterwards, so jObj is not changed while its key
            // iterator is in use.
            ArrayList<String> removeList = new ArrayList<String>();
            while (itObj.hasNext()) {

                removeList.add(itObj.next().toString());
            }
            
            for(String key : removeList){
                jObj.remove(key);
            }

            Iterator<?> itRes = jRes.keys();

            while (itRes.hasNext()) {
                String key = itRes.next().toString();
                // optString turns nested objects or arrays into their JSON text, so the copy stays
                // flat.
                String val = jRes.optString(key);
                jObj.put(key, val);
            }

            if (jObj != null && jObj.has("count")) {
                returnVal = true;
                Log.d("SongOfHeaven", "【ServerService.java】checkUpdate:(" + returnVal + ")" + jObj.optString("count"));
            }

        } catch (Exception ex) {
            Config.loge(ex);
        }

        return returnVal;
    }

    /**
     * Appends one flattened object per reply element to jArr without clearing it first. The result
     * is true when jArr is non-empty afterwards, which also counts entries that were already there
     * before the call.
     */
    public static boolean getSongList(JSONArray jArr, long updateTime) {
        boolean returnVal = false;

        try {

            Mon mon = new Mon("http://songs.example/api.php?page=songList");
            mon.put("updateTime", SOHUtil.getTimeStr(new Date(updateTime), "yyyy-MM-dd"));
            JSONArray jResArr = mon.asPost().sendAndWrapArray();

            for (int i = 0; i < jResArr.length(); i++) {
                JSONObject jObj = new JSONObject();
                JSONObject jRes = jResArr.getJSONObject(i);

                Iterator<?> itRes = jRes.keys();

                while (itRes.hasNext()) {
                    String key = itRes.next().toString();
                    String val = jRes.optString(key);
                    jObj.put(key, val);
                }

                jArr.put(jObj);
            }

            if (jArr.length() > 0) {
                returnVal = true;
                Log.d("SongOfHeaven", "【ServerService.java】getSongList:(" + returnVal + ")");
            }

        } catch (Exception ex) {
            Config.loge(ex);
        }

        return returnVal;
    }

    /**
     * Works like getSongList, but adds no date parameter to the request.
     */
    public static boolean getDelList(JSONArray jArr) {
        boolean returnVal = false;

        try {

            Mon mon = new Mon("http://songs.example/api.php?page=songDelete");
            JSONArray jResArr = mon.asPost().sendAndWrapArray();

            for (int i = 0; i < jResArr.length(); i++) {
                JSONObject jObj = new JSONObject();
                JSONObject jRes = jResArr.getJSONObject(i);

                Iterator<?> itRes = jRes.keys();

                while (itRes.hasNext()) {
                    String key = itRes.next().toString();
                    String val = jRes.optString(key);
                    jObj.put(key, val);
                }

                jArr.put(jObj);
            }

            if (jArr.length() > 0) {
                returnVal = true;
                Log.d("SongOfHeaven", "【ServerService.java】getDelList:(" + returnVal + ")");
            }

        } catch (Exception ex) {
            Config.loge(ex);
        }

        return returnVal;
    }

    /**
     * Replaces the contents of jObj with the delete-endpoint reply, read as a single object.
     * Returns true only when that reply has a delete key.
     */
    public static boolean getSongDelList(JSONObject jObj) {
        boolean returnVal = false;

        try {

            Mon mon = new Mon("http://songs.example/api.php?page=songDelete");
            JSONObject jRes = mon.asPost().sendAndWrap();

            Iterator<?> itObj = jObj.keys();

            ArrayList<String> removeList = new ArrayList<String>();
            while (itObj.hasNext()) {

                removeList.add(itObj.next().toString());
            }

            for (String key : removeList) {
                jObj.remove(key);
            }

            Iterator<?> itRes = jRes.keys();

            while (itRes.hasNext()) {
                String key = itRes.next().toString();
                String val = jRes.optString(key);
                jObj.put(key, val);
            }

            if (jObj != null && jObj.has("delete")) {
                returnVal = true;
                Log.d("SongOfHeaven", "【ServerService.java】getSongDelList:(" + returnVal + ")" + jObj.optString("delete"));

            }

        } catch (Exception ex) {
            Config.loge(ex);
        }

        return returnVal;
    }

    /**
     * Throws NullPointerException for null input rather than returning null.
     */
    public static String trimStr(String str) {
        return str.trim();
    }
}
