/*
 * Turns the delivery server's JSON for one app ID into a package name, a load mode, event
 * intervals, custom-parameter limits and per-network details, and keeps the raw JSON alongside.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 配信情報: what the delivery server answers for an app ID, parsed from its JSON.
 */
public class AdInfo {
    /** The JSON that this info was parsed from. */
    final String json;
    String packageName;
    private int loadMode;
    Map<String, AdInfoEvent> adInfoEventMap = new HashMap<>();
    /**
     * AdfurikunLayout reads each detail's HTML from this list, in order.
     */
    public final List<AdInfoDetail> adInfoDetailArray = new ArrayList<>();
    private int customMaxKeyLength;
    private int customMaxValueLength;
    private int customMaxKeyNum;

    private AdInfo(String json) {
        this.json = json;
    }

    static AdInfo parse(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        AdInfo info = new AdInfo(json);
        info.packageName = root.optString("package_name", null);
        // Defaults to 1 when absent.
        info.loadMode = root.optInt("load_mode", 1);
        // Each event entry must be an object with an integer interval; otherwise JSONException
        // reaches the caller.
        JSONObject events = root.optJSONObject("events");
        if (events != null) {
            for (Iterator<String> keys = events.keys(); keys.hasNext(); ) {
                String key = keys.next();
                info.adInfoEventMap.put(key, new AdInfoEvent(events.getJSONObject(key).getInt("interval")));
            }
        }
        // A missing custom object falls back to an empty one, so the three limits take their
        // defaults of 50, 100 and 50.
        JSONObject custom = root.has("custom") ? root.getJSONObject("custom") : new JSONObject();
        info.customMaxKeyLength = custom.optInt("max_key_length", 50);
        info.customMaxValueLength = custom.optInt("max_value_length", 100);
        info.customMaxKeyNum = custom.optInt("max_key_num", 50);
        // A missing details array leaves the list empty; an element that is not an object makes
        // parsing throw.
        JSONArray details = root.optJSONArray("details");
        for (int i = 0; details != null && i < details.length(); i++) {
            info.adInfoDetailArray.add(AdInfoDetail.parse(details.getJSONObject(i)));
        }
        return info;
    }

    /**
     * 1: the SDK preloads ads while the app runs, 2: it loads only when the app asks.
     */
    int getLoadMode() {
        return loadMode;
    }

    int getCustomMaxKeyLength() {
        return customMaxKeyLength;
    }

    int getCustomMaxValueLength() {
        return customMaxValueLength;
    }

    int getCustomMaxKeyNum() {
        return customMaxKeyNum;
    }
}
