package br.coop.unimed.cooperado.helper;

import org.json.JSONObject;

/**
 * Safe reads from a JSONObject: a missing key, a JSON null, a value of the wrong type or a null
 * object give the default ("", 0 or false) instead of throwing.
 */
public class JsonHelper {

    private final JSONObject mJson;

    public JsonHelper(JSONObject json) {
        mJson = json;
    }

    /**
     * Numbers and booleans come back as text, e.g. 12 gives "12".
     */
    public String getString(String key) {
        if (mJson == null || mJson.isNull(key))
            return "";
        return mJson.optString(key, "");
    }

    /**
     * Numeric text is converted, e.g. "12" gives 12; decimals are truncated.
     */
    public int getInt(String key) {
        return mJson == null ? 0 : mJson.optInt(key, 0);
    }

    public long getLong(String key) {
        return mJson == null ? 0 : mJson.optLong(key, 0);
    }

    /**
     * Accepts true/false and the text "true"/"false" (any case).
     */
    public boolean getBoolean(String key) {
        return mJson != null && mJson.optBoolean(key, false);
    }
}
