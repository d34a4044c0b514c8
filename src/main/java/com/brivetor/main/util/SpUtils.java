/*
 * Keeps the user's chosen weather ids as one comma-joined string under the key "weather" in the
 * default SharedPreferences. addWeatherId appends to it, setWeatherIds replaces it, and
 * getWeatherIdList splits it back into a list.
 */
package com.brivetor.main.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SpUtils {
	public static String getWeatherIds(Context context) {
		SharedPreferences s = PreferenceManager.getDefaultSharedPreferences(context);
		return s.getString("weather", "");
	}

	public static List<String> getWeatherIdList(Context context) {
		List<String> weatherIds = new ArrayList<>();
		String weatherId = getWeatherIds(context);
		if (TextUtils.isEmpty(weatherId)) {
			return weatherIds;
		}

		String[] ids = weatherId.split(",");
		for(int i = 0; i<ids.length;i++){
			// Empty pieces, such as the one between two adjacent commas, are skipped.
			if(TextUtils.isEmpty(ids[i])){
				continue;
			}
			weatherIds.add(ids[i]);
		}
		return weatherIds;
	}

	public static void addWeatherId(Context context, String weatherId){
		SharedPreferences s = PreferenceManager.getDefaultSharedPreferences(context);
		String weatherIds= getWeatherIds(context);
		if(!TextUtils.isEmpty(weatherIds)){
			// Duplicates are not checked, so the same id can be stored twice. For example, "a,b"
			// plus "c" gives "a,b,c".
			weatherIds += ","+weatherId;
		}else{
			weatherIds = weatherId;
		}
		// commit writes synchronously before returning.
		s.edit().putString("weather",weatherIds).commit();
	}

	public static void setWeatherIds(Context context, List<String> weatherIds){
		StringBuffer sb = new StringBuffer();
		// An empty list stores "", which getWeatherIdList reads back as no ids.
		for(int i = 0;i<weatherIds.size();i++){
			if(i != 0){
				sb.append(",");
			}
			sb.append(weatherIds.get(i));
		}
		SharedPreferences s = PreferenceManager.getDefaultSharedPreferences(context);
		s.edit().putString("weather",sb.toString()).commit();
	}
}
