/*
 * Wraps org.json parsing and field lookups so that any failure is printed and turned into a
 * default instead of thrown: null for objects, arrays and strings, 0 for ints, false for booleans.
 * It also reads a text file from the app's assets into one string. Callers therefore cannot tell a
 * missing or malformed value from a real null, 0 or false.
 */
package com.dorvaza.helper96156business.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Json解析
 *
 */

public class JsonUtil {
    private static String TAG = "JsonUtil";
    /**
     * Malformed text yields null instead of an exception.
     */
    public static JSONObject transStringToJsonobject(String data) {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    public static JSONArray transStringToJsonArray(String data) {
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    public static JSONObject getJsonObjFromJsonArray(JSONArray jsonArray, int num) {
        JSONObject jsonObj = null;
        try {
            // An index outside the array, or an element that is not an object, gives null.
            jsonObj = jsonArray.getJSONObject(num);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    public static JSONObject getJsonObjFromJsonObj(JSONObject jsonObject, String name) {
        JSONObject jsonObj = null;
        try {
            jsonObj = jsonObject.getJSONObject(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    public static JSONArray getJsonArrayObjFromJsonObj(JSONObject jsonObject, String name) {
        JSONArray jsonArray = null;
        try {
            jsonArray = jsonObject.getJSONArray(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray;
    }


    public static String getStringFromJson(JSONObject jsonObj, String name) {
        String string = null;
        try {
            string = jsonObj.getString(name);
            // org.json turns a JSON null into the text "null", so both that and a literal "null"
            // string come back as "". A missing key still returns null.
            if ("null".equals(string)) {
                string = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }

    public static int getIntFromJson(JSONObject jsonObj, String name) {
        int num = 0;
        try {
            // getInt also accepts numeric strings, so "12" gives 12. A missing or non-numeric
            // value leaves 0.
            num = jsonObj.getInt(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num;
    }

    public static boolean getBooleanFromJson(JSONObject jsonObj, String name) {
        boolean key = false;
        try {
            key = jsonObj.getBoolean(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return key;
    }

    public static String getJsonFroAsset(Context context, String fileName) {
        StringBuilder builder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            // Lines are appended without their line breaks, so the result is the whole file joined
            // into one line, and each line is also logged. If opening or reading fails, the method
            // returns whatever was read so far, which may be empty.
            while ((line = bf.readLine()) != null) {
                builder.append(line);
                Log.d("AAA", line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }


}
