/*
 * Repeats the login request with the phone number and password held in ConstantUtil, loading them
 * from the sharePreference file when either is null, and returns the iResult code from the JSON
 * reply.
 */
package com.dorvaza.helper96156business.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dorvaza.helper96156business.base.ConstantUtil;
import com.dorvaza.helper96156business.http.LoadData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ReLoginUtil {
	private static SharedPreferences sp;
	
	public static int loginInter(Context con){
		// -2 is returned when the reply is empty, when its JSON cannot be parsed, or when it lacks
		// iResult.
		int iResult = -2;
		try {
			List<NameValuePair> values = new ArrayList<NameValuePair>();
			values.add(new BasicNameValuePair("arg0",""));
			sp = con.getSharedPreferences("sharePreference", Context.MODE_PRIVATE);
			// Stored values are read only when a cached value is null; missing stored keys become
			// empty strings.
			if (ConstantUtil.tel == null || ConstantUtil.psw == null) {
				ConstantUtil.tel = sp.getString("tel", "");
				ConstantUtil.psw = sp.getString("psw", "");
			}
			values.add(new BasicNameValuePair("arg1", ConstantUtil.tel));
			values.add(new BasicNameValuePair("arg2", ConstantUtil.psw));
			String result = LoadData.loadData("Login",values);
			Log.i("flt", "-----------Login"+result +" tel ="+ConstantUtil.tel);
			if (!"".equals(result)) {
				JSONObject jo = new JSONObject(result);
				iResult = jo.getInt("iResult");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return iResult;
	}
}
