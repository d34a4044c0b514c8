/*
 * Turns two kinds of JSON reply into bean maps: an advertising layout keyed by slot name, and
 * weather data keyed by city id. Empty or null text gives an empty map. Any missing key or wrong
 * type throws JSONException out of the method, so a partly filled map is never returned.
 */
package com.brivetor.main.util;

import android.text.TextUtils;

import com.brivetor.main.AdBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

	/**
	 * Produces exactly three keys. "up" and "center" hold one bean per array element, in array
	 * order, while "down" is a one-element list built from a single object.
	 */
	public static Map<String, List<AdBean>> str2AdObj(String responseText)
			throws JSONException {
		Map<String, List<AdBean>> adMaps = new HashMap<String, List<AdBean>>();
		// TextUtils.isEmpty covers both null and "", and either one returns the empty map before
		// any parsing.
		if (TextUtils.isEmpty(responseText)) {
			return adMaps;
		}
		JSONObject jo = new JSONObject(responseText);
		List<AdBean> up = new ArrayList<AdBean>();
		JSONArray ups = jo.getJSONArray("up");
		for (int i = 0; i < ups.length(); i++) {
			AdBean adBean = new AdBean();
			JSONObject jsonObject = ups.getJSONObject(i);
			adBean.setImg(jsonObject.getString("img"));
			adBean.setTitle(jsonObject.getString("title"));
			adBean.setUrl(jsonObject.getString("url"));
			up.add(adBean);
		}
		adMaps.put("up", up);

		List<AdBean> center = new ArrayList<AdBean>();
		JSONArray centers = jo.getJSONArray("center");
		for (int i = 0; i < centers.length(); i++) {
			AdBean adBean = new AdBean();
			JSONObject jsonObject = centers.getJSONObject(i);
			adBean.setImg(jsonObject.getString("img"));
			adBean.setTitle(jsonObject.getString("title"));
			adBean.setUrl(jsonObject.getString("url"));
			center.add(adBean);
		}
		adMaps.put("center", center);

		// "down" is read as an object, not an array, and no img field is read, so that bean's
		// image is never set.
		JSONObject downObj = jo.getJSONObject("down");
		AdBean adBean = new AdBean();
		adBean.setTitle(downObj.getString("title"));
		adBean.setUrl(downObj.getString("url"));
		List<AdBean> downList = new ArrayList<>();
		downList.add(adBean);
		adMaps.put("down", downList);

		return adMaps;
	}

	/**
	 * Builds one Weather per element of "value", with its indexes, pm25 block, realtime block and
	 * daily forecasts, all keyed by cityid.
	 */
	public static Map<String, Weather> str2Obj(String responseText)
			throws JSONException {
		Map<String, Weather> weathers = new HashMap<String, Weather>();
		if (TextUtils.isEmpty(responseText)) {
			return weathers;
		}
		JSONObject jo = new JSONObject(responseText);
		// Any code other than "200" returns the empty map without reading "value".
		if (!TextUtils.equals(jo.getString("code"), "200")) {
			return weathers;
		}
		JSONArray value = jo.getJSONArray("value");
		for (int i = 0; i < value.length(); i++) {
			Weather weather = new Weather();
			JSONObject jsonObject = value.getJSONObject(i);
			weather.setCity(jsonObject.getString("city"));
			String cityid = jsonObject.getString("cityid");
			weather.setCityid(cityid);

			// Index entries keep the order of the "indexes" array.
			List<Index> indexs = new ArrayList<>();
			JSONArray indexes = jsonObject.getJSONArray("indexes");
			for (int j = 0; j < indexes.length(); j++) {
				Index index = new Index();
				JSONObject indexObj = indexes.getJSONObject(j);
				index.setAbbreviation(indexObj.getString("abbreviation"));
				index.setContent(indexObj.getString("content"));
				index.setLevel(indexObj.getString("level"));
				index.setName(indexObj.getString("name"));
				indexs.add(index);
			}
			weather.setIndexes(indexs);

			JSONObject pm25Obj = jsonObject.getJSONObject("pm25");
			weather.setPm25(pm25Obj.getString("pm25"));
			weather.setQuality(pm25Obj.getString("quality"));
			weather.setAqi(pm25Obj.getString("aqi"));

			JSONObject realTimeObj = jsonObject.getJSONObject("realtime");
			weather.setsD(realTimeObj.getString("sD"));
			weather.setSendibleTemp(realTimeObj.getString("sendibleTemp"));
			weather.setTemp(realTimeObj.getString("temp"));
			weather.setwD(realTimeObj.getString("wD"));
			weather.setwS(realTimeObj.getString("wS"));
			weather.setWeather(realTimeObj.getString("weather"));

			// Daily forecasts keep the order of the "weathers" array.
			JSONArray days = jsonObject.getJSONArray("weathers");
			List<DayWeather> dayWeathers = new ArrayList<>();
			for (int j = 0; j < days.length(); j++) {
				JSONObject dayObj = days.getJSONObject(j);
				DayWeather dayWeather = new DayWeather();
				dayWeather.setDate(dayObj.getString("date"));
				dayWeather.setTemp_day_c(dayObj.getString("temp_day_c"));
				dayWeather
						.setTemp_night_c(dayObj.getString("temp_night_c"));
				dayWeather.setWeather(dayObj.getString("weather"));
				dayWeathers.add(dayWeather);
			}
			weather.setWeathers(dayWeathers);

			// If two elements share a cityid, the later one replaces the earlier in the map.
			weathers.put(cityid, weather);
		}
		return weathers;
	}
}
