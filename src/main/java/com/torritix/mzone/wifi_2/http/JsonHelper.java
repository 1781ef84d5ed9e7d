/*
 * Two static JSON helpers: getCode pulls the integer "code" out of the top-level "Common" object,
 * and getObjectFromJson maps a whole response string onto a given class with Gson.
 */
package com.torritix.mzone.wifi_2.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {
	public static int getCode(String responseStr) {

		// Stays 0 when the text is not valid JSON or has no Common.code, so a parse failure looks
		// the same as a real code of 0.
		int code = 0;

		try {
			JSONObject common = new JSONObject(responseStr)
					.getJSONObject("Common");
			code = common.getInt("code");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return code;
	}

	public static <T> T getObjectFromJson(String httpResponse,
			Class<T> type) {
		
		Gson gson = null;

		gson = new GsonBuilder().create();
		return gson.fromJson(httpResponse,
				type);
	}
}
