/*
 * Builds the weather page for one city as a RefreshScrollView that stacks an upper view (current
 * conditions and a top ad) over a lower view (daily forecast, life indexes, center ads and a
 * bottom button), all created in the constructor. The host MainActivity holds the data. When a
 * load finishes it calls tongZhi, which looks up this city's Weather, fills both views and then
 * replays the ads through tongZhiAd using the last stored ad index. Pulling to refresh asks the
 * activity to fetch again, but the listener is attached only once tongZhi has run. Both halves
 * stay invisible until a load succeeds.
 */
package com.brivetor.main;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brivetor.main.util.DayWeather;
import com.brivetor.main.util.Index;
import com.brivetor.main.util.Weather;
import com.brivetor.main.view.RefreshScrollView;
import com.brivetor.main.view.RefreshScrollView.OnRefreshScrollViewListener;
import com.brivetor.main.view.RefreshScrollView.ScrollListener;

import java.util.ArrayList;
import java.util.List;

public class WeaterFragment extends Fragment {
	protected static final String TAG = "WeaterFragment";

	private MainActivity activity = null;
	private RefreshScrollView sv = null;

	private View upView = null;
	private View downView = null;

	/**
	 * Cached forecast for cityId, null until tongZhi finds it in the activity's data map;
	 * onCreateView and getCity branch on it.
	 */
	private Weather weater = null;

	private String cityId;
	/**
	 * Pixel height given to the upper view's layout params, so current conditions fill that much
	 * of the screen.
	 */
	private int height;

	/**
	 * Built in initView but attached only in tongZhi, so a pull before the first data notice
	 * triggers no fetch.
	 */
	private RefreshScrollView.OnRefreshScrollViewListener refreshScrollViewListener;

	private RelativeLayout adUpAll;// 广告所有的位置，包括图片，文字，广告标志
	private ImageView adUp;
	private LinearLayout adCenter;
	private LinearLayout adCenterAll;
	private Button adDown;

	/**
	 * Last ad rotation position given to tongZhiAd; -1 means none yet, and tongZhi replays it
	 * after refilling the views.
	 */
	private int index = -1;

	private TextView tv_temp;
	private TextView tv_sendibleTemp;

	private TextView tv_temp_up;
	private TextView tv_temp_down;

	private TextView tv_wD;
	private TextView tv_wS;

	private TextView tv_aqi;
	private TextView tv_sD;
	private TextView tv_pm25;
	private LinearLayout ll_weathers;

	private LinearLayout ll_indexes;

	public String getCityId() {
		return cityId;
	}

	/**
	 * Views are built here, not in onCreateView, so setScrollListener and tongZhi work before the
	 * fragment's view exists.
	 */
	public WeaterFragment(MainActivity activity, String cityId, int height) {
		this.activity = activity;
		this.cityId = cityId;
		this.height = height;
		initView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Shows the spinner while nothing is cached; the same sv instance is returned on every
		// call.
		if (weater == null) {
			sv.startRefresh();
		} else {
			sv.stopRefresh();
		}
		return sv;
	}

	public String getCity() {
		// Before the first successful load the city name is an empty string.
		if (weater == null) {
			return "";
		}
		return weater.getCity();
	}

	public void setScrollListener(ScrollListener listener) {
		sv.setScrollListener(listener);
	}

	/**
	 * The getters see null fields here, so each inflates its layout and binds the widget fields;
	 * the up view is added first so it sits above the down view.
	 */
	private void initView() {
		sv = new RefreshScrollView(activity);
		upView = getUpView();
		downView = getDownView();
		sv.setupContainer(upView);
		sv.setupContainer(downView);
		upView.setVisibility(View.INVISIBLE);
		downView.setVisibility(View.INVISIBLE);

		refreshScrollViewListener = new OnRefreshScrollViewListener() {

			@Override
			public void onRefresh() {
				Log.v(TAG, "刷新开始  " + cityId);
				activity.getNetData();
			}
		};
	}

	/**
	 * 广告信息更新了
	 */
	public void tongZhiAd(final int index) {
		// -1 means the activity has no ad position yet; the ad views are left as they were.
		if (index == -1)
			return;
		this.index = index;
		List<AdBean> list = null;
		AdBean bean = null;
		// 顶部广告
		list = activity.getToutiaoAdData().get("up");
		if (list != null && list.size() > 0) {
			// The index rotates through the list, e.g. index 5 with 3 top ads picks element 2.
			final AdBean upAd = list.get(index % list.size());
			// The top ad is shown only when image, title and url are all non-empty; otherwise its
			// whole block is GONE.
			if (!TextUtils.isEmpty(upAd.getImg())
					&& !TextUtils.isEmpty(upAd.getTitle())
					&& !TextUtils.isEmpty(upAd.getUrl())) {
				adUpAll.setVisibility(View.VISIBLE);
				activity.loadImage(adUp, upAd.getImg());
				adUpAll.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.jumpWeb(upAd.getUrl(), upAd.getTitle());
					}
				});
			} else {
				adUpAll.setVisibility(View.GONE);
			}
		} else {
			adUpAll.setVisibility(View.GONE);
		}

		// 中部广告
		list = activity.getToutiaoAdData().get("center");
		if (list != null && list.size() > 0) {
			// Clearing first keeps repeated calls from stacking duplicate rows.
			adCenter.removeAllViews();
			adCenterAll.setVisibility(View.VISIBLE);
			// Ads are laid out three per row: 7 ads give rows at i = 0, 3 and 6, and the last row
			// has only its first slot filled.
			for (int i = 0; i < list.size(); i += 3) {
				// A 1-pixel translucent white divider goes between rows, never before the first.
				if (i != 0) {
					View view = new View(activity);
					view.setBackgroundColor(0x40FFFFFF);
					adCenter.addView(view, new LayoutParams(
							LayoutParams.MATCH_PARENT, 1));
				}
				View root = LayoutInflater.from(activity).inflate(
						R.layout.pzfw_item, null);
				LinearLayout ll_1 = root.findViewById(R.id.ll_pzfw_1);
				LinearLayout ll_2 = root.findViewById(R.id.ll_pzfw_2);
				LinearLayout ll_3 = root.findViewById(R.id.ll_pzfw_3);
				ImageView iv_1 = root.findViewById(R.id.iv_pzfw_1);
				ImageView iv_2 = root.findViewById(R.id.iv_pzfw_2);
				ImageView iv_3 = root.findViewById(R.id.iv_pzfw_3);
				TextView tv_1 = root.findViewById(R.id.tv_pzfw_1);
				TextView tv_2 = root.findViewById(R.id.tv_pzfw_2);
				TextView tv_3 = root.findViewById(R.id.tv_pzfw_3);

				final AdBean ad1 = list.get(i);
				ll_1.setVisibility(View.VISIBLE);
				activity.loadImage(iv_1, ad1.getImg());
				tv_1.setText(ad1.getTitle());
				ll_1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						activity.jumpWeb(ad1.getUrl(), ad1.getTitle());
					}
				});
				if (i + 1 < list.size()) {
					final AdBean ad2 = list.get(i + 1);
					ll_2.setVisibility(View.VISIBLE);
					activity.loadImage(iv_2, ad2.getImg());
					tv_2.setText(ad2.getTitle());
					ll_2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							activity.jumpWeb(ad2.getUrl(), ad2.getTitle());
						}
					});
				} else {
					// INVISIBLE rather than GONE keeps the empty slot's space, so filled cells
					// keep their width.
					ll_2.setVisibility(View.INVISIBLE);
				}
				if (i + 2 < list.size()) {
					final AdBean ad3 = list.get(i + 2);
					ll_3.setVisibility(View.VISIBLE);
					activity.loadImage(iv_3, ad3.getImg());
					tv_3.setText(ad3.getTitle());
					ll_3.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							activity.jumpWeb(ad3.getUrl(), ad3.getTitle());
						}
					});
				} else {
					ll_3.setVisibility(View.INVISIBLE);
				}
				adCenter.addView(root, new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}

		} else {
			adCenterAll.setVisibility(View.GONE);
		}

		// 底部广告
		bean = activity.getDownAd();
		if (bean != null && !TextUtils.isEmpty(bean.getTitle())
				&& !TextUtils.isEmpty(bean.getUrl())) {
			adDown.setVisibility(View.VISIBLE);
		} else {
			adDown.setVisibility(View.GONE);
		}

	}

	/**
	 * 数据更新了
	 */
	public void tongZhi(boolean isSuccess) {
		// Stopping the spinner first ends it on failure as well as success.
		sv.stopRefresh();
		weater = activity.getData().get(cityId);
		sv.setOnRefreshScrollViewListener(refreshScrollViewListener);
		// On failure or a missing city both halves are hidden and the ads are not touched.
		if (!isSuccess || weater == null) {
			upView.setVisibility(View.INVISIBLE);
			downView.setVisibility(View.INVISIBLE);
			return;
		}
		upView.setVisibility(View.VISIBLE);
		downView.setVisibility(View.VISIBLE);

		setUpViewData(weater);
		setDownViewData(weater);

		// Refilled views get their ads back; with index still -1 this returns at once.
		tongZhiAd(index);
	}

	/**
	 * Returns the cached view if present; on first call inflates the layout and binds the
	 * current-conditions and top-ad fields.
	 */
	public synchronized View getUpView() {
		if (upView != null) {
			return upView;
		}
		View view = LayoutInflater.from(activity).inflate(R.layout.weater_up,
				null);
		view.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, height));
		tv_temp = view.findViewById(R.id.tv_temp);
		
		//装载字体
		Typeface fontFace = Typeface.createFromAsset(activity.getAssets(),
				"pf.ttf");
		tv_temp.setTypeface(fontFace);
		tv_sendibleTemp = view.findViewById(R.id.tv_sendibleTemp);

		tv_temp_up = view.findViewById(R.id.tv_temp_up);
		tv_temp_down = view.findViewById(R.id.tv_temp_down);
		tv_wD = view.findViewById(R.id.tv_wD);
		tv_wS = view.findViewById(R.id.tv_wS);
		tv_aqi = view.findViewById(R.id.tv_aqi);
		tv_sD = view.findViewById(R.id.tv_sD);
		tv_pm25 = view.findViewById(R.id.tv_pm25);

		adUpAll = view.findViewById(R.id.rl_up_ad_all);
		adUp = view.findViewById(R.id.iv_up_ad);
		return view;
	}

	/**
	 * Needs at least one entry in getWeathers(); entry 0 supplies today's high and low.
	 */
	private void setUpViewData(Weather model) {
		tv_temp.setText(model.getTemp() + "°");
		tv_sendibleTemp.setText(model.getWeather() + "    体感"
				+ model.getSendibleTemp() + "°");
		DayWeather weather = model.getWeathers().get(0);

		tv_temp_up.setText(weather.getTemp_day_c() + "°");
		tv_temp_down.setText(weather.getTemp_night_c() + "°");

		tv_wD.setText(model.getwD());
		tv_wS.setText(model.getwS());
		tv_aqi.setText(model.getAqi());
		tv_sD.setText(model.getsD() + "%");
		tv_pm25.setText(model.getPm25() + "  " + model.getQuality());
	}

	/**
	 * Inflates once and binds the forecast, index, center-ad and bottom-button containers.
	 */
	public synchronized View getDownView() {
		if (downView != null) {
			return downView;
		}
		View view = LayoutInflater.from(activity).inflate(
				R.layout.weater_down, null);
		ll_weathers = view.findViewById(R.id.ll_weathers);
		ll_indexes = view.findViewById(R.id.ll_indexes);
		adDown = view.findViewById(R.id.btn_faxian);
		adDown.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.jumpFaxian();
			}
		});
		adCenterAll = view.findViewById(R.id.ll_pzfw_all);
		adCenter = view.findViewById(R.id.ll_pzfw);
		return view;
	}

	/**
	 * 设置downView的数据
	 */
	private void setDownViewData(Weather w) {
		// Cleared before refilling so each refresh shows a single set of rows.
		ll_weathers.removeAllViews();
		// The loop stops at size() - 1, so the last entry gets no row: 6 entries give 5 rows.
		for (int i = 0; i < w.getWeathers().size() - 1; i++) {
			DayWeather weather = w.getWeathers().get(i);
			View view = LayoutInflater.from(activity).inflate(
					R.layout.weather_item, ll_weathers, false);
			TextView date_text = view.findViewById(R.id.date_text);
			TextView info_text = view.findViewById(R.id.info_text);
			TextView max_text = view.findViewById(R.id.max_text);
			TextView min_text = view.findViewById(R.id.min_text);
			date_text.setText(weather.getDate());
			info_text.setText(weather.getWeather());
			max_text.setText(weather.getTemp_day_c());
			min_text.setText(weather.getTemp_night_c());
			ll_weathers.addView(view);
		}

		// 生活指数
		ll_indexes.removeAllViews();
		// Reads the weater field, which tongZhi set to the same object passed in as w.
		List<Index> list = weater.getIndexes();
		// Only these six abbreviations are kept, the same six str2DrawableId has icons for.
		ArrayList<String> as = new ArrayList<String>();
		as.add("pp");
		as.add("gm");
		as.add("xc");
		as.add("ct");
		as.add("uv");
		as.add("yd");

		// Walking backwards lets remove(i) run without shifting entries not yet checked; removal
		// happens on the list getIndexes returned.
		int size = list.size() - 1;
		for (int i = size; i >= 0; i--) {
			if (!as.contains(list.get(i).getAbbreviation())) {
				list.remove(i);
			}
		}
		// Rows of three as with the center ads, e.g. six kept indexes give two rows with one
		// divider.
		for (int i = 0; i < list.size(); i += 3) {
			if (i != 0) {
				View view = new View(activity);
				view.setBackgroundColor(0x40FFFFFF);
				ll_indexes.addView(view, new LayoutParams(
						LayoutParams.MATCH_PARENT, 1));
			}
			View root = LayoutInflater.from(activity).inflate(
					R.layout.index_item, null);
			LinearLayout ll_1 = root.findViewById(R.id.ll_index_1);
			LinearLayout ll_2 = root.findViewById(R.id.ll_index_2);
			LinearLayout ll_3 = root.findViewById(R.id.ll_index_3);
			ImageView iv_1 = root.findViewById(R.id.iv_index_1);
			ImageView iv_2 = root.findViewById(R.id.iv_index_2);
			ImageView iv_3 = root.findViewById(R.id.iv_index_3);
			TextView tv_l_1 = root.findViewById(R.id.tv_index_level_1);
			TextView tv_l_2 = root.findViewById(R.id.tv_index_level_2);
			TextView tv_l_3 = root.findViewById(R.id.tv_index_level_3);
			TextView tv_n_1 = root.findViewById(R.id.tv_index_name_1);
			TextView tv_n_2 = root.findViewById(R.id.tv_index_name_2);
			TextView tv_n_3 = root.findViewById(R.id.tv_index_name_3);
			Index index = list.get(i);
			iv_1.setBackgroundResource(str2DrawableId(index.getAbbreviation()));
			tv_l_1.setText(index.getLevel());
			tv_n_1.setText(index.getName());
			ll_1.setOnClickListener(getOnClickListener(index));
			if (i + 1 < list.size()) {
				index = list.get(i + 1);
				iv_2.setBackgroundResource(str2DrawableId(index
						.getAbbreviation()));
				tv_l_2.setText(index.getLevel());
				tv_n_2.setText(index.getName());
				ll_2.setOnClickListener(getOnClickListener(index));
			} else {
				ll_2.setVisibility(View.INVISIBLE);
			}
			if (i + 2 < list.size()) {
				index = list.get(i + 2);
				ll_3.setVisibility(View.VISIBLE);
				iv_3.setBackgroundResource(str2DrawableId(index
						.getAbbreviation()));
				tv_l_3.setText(index.getLevel());
				tv_n_3.setText(index.getName());
				ll_3.setOnClickListener(getOnClickListener(index));
			} else {
				ll_3.setVisibility(View.INVISIBLE);
			}
			ll_indexes.addView(root);
		}
	}

	/**
	 * Each tap builds a fresh dialog showing the index's level, icon and advice; its button only
	 * dismisses it.
	 */
	private OnClickListener getOnClickListener(final Index index) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(activity, R.style.MyDialog);
				View view = LayoutInflater.from(activity).inflate(
						R.layout.life_suggest, null);
				TextView tv_life_level = view.findViewById(R.id.tv_life_level);
				ImageView iv_abbreviation = view.findViewById(R.id.iv_abbreviation);
				TextView tv_content = view.findViewById(R.id.tv_content);
				Button btn_life = view.findViewById(R.id.btn_life);
				tv_life_level.setText(index.getLevel());
				iv_abbreviation.setImageResource(str2DrawableId(index
						.getAbbreviation()));
				tv_content.setText(index.getContent());
				btn_life.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.setContentView(view);
				dialog.show();
			}
		};
	}

	/**
	 * Returns 0 for any other abbreviation; the list rows never get one because of the filter
	 * above.
	 */
	private int str2DrawableId(String str) {
		if ("pp".equals(str)) {
			return R.drawable.pp;
		} else if ("gm".equals(str)) {
			return R.drawable.gm;
		} else if ("xc".equals(str)) {
			return R.drawable.xc;
		} else if ("ct".equals(str)) {
			return R.drawable.ct;
		} else if ("uv".equals(str)) {
			return R.drawable.uv;
		} else if ("yd".equals(str)) {
			return R.drawable.yd;
		}
		return 0;
	}
}
