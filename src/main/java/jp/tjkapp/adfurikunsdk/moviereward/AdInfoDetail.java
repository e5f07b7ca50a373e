/*
 * Holds one ad network's entry of the ad info, parses it from its JSON object, and turns its
 * free-form params into a Bundle of strings when asked.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.os.Bundle;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 配信情報の広告ネットワーク毎の設定.
 */
public class AdInfoDetail {
    String adnetworkKey;
    String userAdId;
    /** Country code to weight. */
    Map<String, Integer> weight = new HashMap<>();
    String testMode;
    /** A banner's ad, as HTML. */
    public String html;
    private JSONObject params;

    static AdInfoDetail parse(JSONObject json) {
        AdInfoDetail detail = new AdInfoDetail();
        // optString without a fallback gives an empty string when the key is missing, unlike
        // test_mode and html, which stay null.
        detail.adnetworkKey = json.optString("adnetwork_key");
        detail.userAdId = json.optString("user_ad_id");
        JSONObject weight = json.optJSONObject("weight");
        if (weight != null) {
            for (Iterator<String> countries = weight.keys(); countries.hasNext(); ) {
                String country = countries.next();
                // A weight that is not a number becomes 0.
                detail.weight.put(country, weight.optInt(country));
            }
        }
        detail.testMode = json.optString("test_mode", null);
        detail.params = json.optJSONObject("params");
        detail.html = json.optString("html", null);
        return detail;
    }

    /**
     * The network's own parameters (such as sid, tag, placement_id) as strings.
     */
    Bundle convertParamToBundle() {
        Bundle bundle = new Bundle();
        if (params != null) {
            for (Iterator<String> names = params.keys(); names.hasNext(); ) {
                String name = names.next();
                // Each value is stored in its string form, so the number 5 becomes "5"; with no
                // params the Bundle is empty.
                bundle.putString(name, params.optString(name));
            }
        }
        return bundle;
    }
}
