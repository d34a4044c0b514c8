/*
 * Runs the main weather screen: one swipeable page per saved city id, a drawer for managing those
 * cities, an ad banner and a headline link. City ids come from SpUtils in onCreate, but pages and
 * indicator dots are only built on the pager's first pre-draw, when its height is known; that same
 * moment starts the weather, banner-ad and headline-ad loads. Weather results replace the shared
 * data map, which the drawer rows read and fragments reach through getData; tongZhiFragments then
 * tells every page and the drawer on the UI thread. Deleting a city in the drawer shrinks cityId,
 * rebuilds every page and saves the list back. Banner and headline clicks both open WebActivity
 * through jumpWeb.
 */
package com.brivetor.main;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.brivetor.main.db.DBUtils;
import com.brivetor.main.updata.UpdataUtils;
import com.brivetor.main.util.DayWeather;
import com.brivetor.main.util.DensityUtil;
import com.brivetor.main.util.HttpUtil;
import com.brivetor.main.util.JsonUtil;
import com.brivetor.main.util.NetUtils;
import com.brivetor.main.util.RiLi;
import com.brivetor.main.util.SpUtils;
import com.brivetor.main.util.Weather;
import com.brivetor.main.view.Banner;
import com.brivetor.main.view.RefreshScrollView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MainActivity extends FragmentActivity {
    protected static final String TAG = "MainActivity";

    private TextView tv_main_city;
    private ImageView main_city;
    private LinearLayout ll_main_tag;
    private RelativeLayout rl_toutiao;
    private ViewPager viewpager;
    private FragmentPagerAdapter viewpageAdapter;
    /**
     * Guards the pre-draw listener: onPreDraw runs before every frame, but pages must be built and
     * the network loads started only once.
     */
    private boolean hasDraw = false;
    /**
     * One fragment per entry of cityId, in the same order, so index i is both page i and dot i;
     * initViewPager rebuilds it whole.
     */
    private List<WeaterFragment> fragments = new ArrayList<WeaterFragment>();
    private ImageView bg_down_image = null;//点下底部的背景图片
    private DrawerLayout bg = null;
    /**
     * Ordered city ids; they drive the pages, the drawer rows and the weather query, and are
     * written back to SpUtils after a deletion.
     */
    private List<String> cityId = new ArrayList<String>();
    /**
     * Indicator dots parallel to fragments; onPageSelected enables only the one at the selected
     * position.
     */
    private List<View> tagViews = new ArrayList<View>();
    //抽屉---------------------------------
    private LinearLayout ll_ct;
    private ImageView iv_ct_add;
    private TextView tv_ct_bj;
    private ListView lv_ct;
    private BaseAdapter ct_adapter;
    //广告数据--------------------
    private Banner adviewpager;
    /**
     * Filled on a worker thread by getNetAdData and read on the UI thread by tongzhiAd.
     */
    private List<Ad> ads = new ArrayList<Ad>();
    /**
     * Keyed by image URL because a banner click reports only the image; two ads with the same
     * image keep the later one.
     */
    private Map<String, Ad> adMap = new HashMap<String, Ad>();

    /**
     * One banner entry, taken from the JSON fields AdExplain, AdLink and adurl.
     */
    class Ad {
        public String title;
        public String url;
        public String image;
    }

    /**
     * Drawer edit mode: shows each row's delete button, hides the add button and widens the drawer
     * to the full screen; closing the drawer always clears it.
     */
    private boolean isEdit = false;
    /**
     * Weather keyed by city id, replaced whole by each getNetData response rather than merged.
     */
    private Map<String, Weather> data = new HashMap<>();
    /**
     * Headline ads keyed by list name; only the "down" list is read here, by getDownAd and
     * jumpFaxian.
     */
    private Map<String, List<AdBean>> toutiaoAdData = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pages are built again on the first draw, and WeaterFragment, made with its city,
        // can't be restored by the system, so saved fragments are not handed on.
        super.onCreate(null);
        // Cleared first so the list holds exactly the saved ids.
        cityId.clear();
        cityId.addAll(SpUtils.getWeatherIdList(MainActivity.this));

        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // From API 19 the status and navigation bars are made translucent so the background draws
        // behind them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.activity_main);

        // Must be found before initCt, which registers the drawer listener on it, and before the
        // city icon can be clicked to open it.
        bg = findViewById(R.id.bg);
        initTouTiao();
        initCityTime();
        initCt();
        // Only sets the adapter and a pre-draw listener here; the pages themselves are created
        // once the pager has been measured.
        initViewPage();
        initAdViewPage();
        UpdataUtils updataUtils = new UpdataUtils(MainActivity.this, "http://crm.weatherapp.example/api/AppVersion/Get?appid=YOUR_APP_ID&clientType=0&version=");
        updataUtils.checkUpdate(true);
    }

    private void initAdViewPage() {
        adviewpager = findViewById(R.id.adviewpager);
        // The banner shows no dots.
        adviewpager.setDotVisibility(View.GONE);
    }

    /**
     * Runs on the UI thread after getNetAdData: it hands the banner the image URLs in ads order
     * and indexes each ad by image so a click can recover its link and title.
     */
    private void tongzhiAd() {
        List<String> listAds = new ArrayList<>();
        for (int i = 0; i < ads.size(); i++) {
            final Ad ad = ads.get(i);
            listAds.add(ad.image);
            adMap.put(ad.image, ad);
        }
        adviewpager.setNetImage(listAds);
        adviewpager.setOnItemClickListener(new Banner.OnItemClickListener() {
            @Override
            public void onItemClick(String image) {
                Ad ad = adMap.get(image);
                jumpWeb(ad.url, ad.title);
            }
        });
    }

    /**
     * Loads banner ads on a plain thread; on a network error nothing happens and the banner stays
     * empty.
     */
    private void getNetAdData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final NetUtils.NetResponse netResponse = NetUtils.httpGet("http://crm.weatherapp.example/api/Api_Advertising/GetList?type=0");
                if (netResponse.isError()) {
                    //出现错误   网络连接出现错误
                } else {
                    // On a JSONException the ads parsed before the bad entry stay and are still
                    // shown; for example, if the third of three objects lacks AdLink, the banner
                    // gets two images.
                    ads.clear();
                    try {
                        JSONArray array = new JSONArray(netResponse.getData());
                        for (int i = 0; i < array.length(); i++) {
                            Ad ad = new Ad();
                            ad.title = array.getJSONObject(i).getString("AdExplain");
                            ad.url = array.getJSONObject(i).getString("AdLink");
                            ad.image = array.getJSONObject(i).getString("adurl");
                            ads.add(ad);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The banner is a view, so it is filled on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tongzhiAd();
                        }
                    });
                }
            }
        }).start();
    }

    private void initCityTime() {
        tv_main_city = findViewById(R.id.tv_main_city);
        ll_main_tag = findViewById(R.id.ll_main_tag);
        TextView time = findViewById(R.id.time);
        // Today's date text comes from RiLi.
        time.setText(RiLi.getTodayString());
        bg_down_image = findViewById(R.id.bg_down_image);

        main_city = findViewById(R.id.main_city);
        main_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The city icon opens the drawer from the start edge.
                bg.openDrawer(Gravity.START);
            }
        });
    }

    private void initTouTiao() {
        rl_toutiao = findViewById(R.id.rl_toutiao);
        rl_toutiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpFaxian();
            }
        });
    }

    private void initViewPage() {
        viewpager = findViewById(R.id.viewpager);
        viewpageAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            // Pages are rebuilt when a city is deleted. Each fragment gets its own id, and every
            // page is looked up again, so the pager never keeps the page a position held before.
            @Override
            public long getItemId(int position) {
                return fragments.get(position).hashCode();
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        };
        // The adapter is attached while fragments is still empty, so the pager starts with zero
        // pages.
        viewpager.setAdapter(viewpageAdapter);
        // 在onCreate中还量不到viewpager的高度，所以等到绘制前再创建fragment和tag
        ViewTreeObserver vto = viewpager.getViewTreeObserver();
        //监听视图的改变，就是刚开始画出来时就会调用了
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (!hasDraw) {
                    // Pages are built before the loads start, so that when results arrive
                    // tongZhiFragments and tongZhiFragmentsAd find fragments to notify.
                    initViewPager();
                    getNetData();
                    getNetAdData();
                    getTouTiaoNetAdData();
                    hasDraw = true;
                }
                // Returning true lets this frame draw.
                return true;
            }
        });
    }

    /**
     * Sets the drawer width from the screen width, in pixels: on a 1080 px screen it is 1080 in
     * edit mode and 980 otherwise.
     */
    private void setCt() {//编辑状态下抽屉占满屏幕宽度
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        ViewGroup.LayoutParams layoutParams = ll_ct.getLayoutParams();
        if (isEdit) {
            layoutParams.width = widthPixels;
        } else {
            layoutParams.width = widthPixels - 100;
        }
        ll_ct.setLayoutParams(layoutParams);
    }

    private void initCt() {
        ll_ct = findViewById(R.id.ll_ct);
        setCt();
        iv_ct_add = findViewById(R.id.iv_ct_add);
        tv_ct_bj = findViewById(R.id.tv_ct_bj);
        lv_ct = findViewById(R.id.lv_ct);
        // Drawer list with one row per city id, in cityId order.
        ct_adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return cityId.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                HolderView holderView = null;
                // Rows are reused: views are looked up once and cached in the row's tag.
                if (convertView == null) {
                    convertView = LayoutInflater.from(MainActivity.this).inflate(R.layout.ct_item, parent, false);
                    holderView = new HolderView();
                    holderView.ct_item_del = convertView.findViewById(R.id.ct_item_del);
                    holderView.ct_item_city = convertView.findViewById(R.id.ct_item_city);
                    holderView.ct_item_move = convertView.findViewById(R.id.ct_item_move);
                    holderView.ct_item_wd = convertView.findViewById(R.id.ct_item_wd);
                    convertView.setTag(holderView);
                }
                holderView = (HolderView) convertView.getTag();
                // Only the delete button depends on edit mode; the move handle is hidden and the
                // temperature shown in both modes.
                if (isEdit) {
                    holderView.ct_item_del.setVisibility(View.VISIBLE);
                    holderView.ct_item_move.setVisibility(View.GONE);
                    holderView.ct_item_wd.setVisibility(View.VISIBLE);
                } else {
                    holderView.ct_item_del.setVisibility(View.GONE);
                    holderView.ct_item_move.setVisibility(View.GONE);
                    holderView.ct_item_wd.setVisibility(View.VISIBLE);
                }
                //删除---------------
                holderView.ct_item_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The last city can't be deleted; a toast explains this and nothing
                        // changes.
                        if (cityId.size() == 1) {
                            Toast.makeText(MainActivity.this, "至少需要保留一个城市", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Order matters: the id is removed, pages are rebuilt from the shorter
                        // list, tongZhiFragments(true) renders them from the current data and
                        // moves back to page 0 if the old page is gone, then the list is saved and
                        // both adapters refreshed.
                        cityId.remove(position);
                        initViewPager();
                        tongZhiFragments(true);
                        SpUtils.setWeatherIds(MainActivity.this, cityId);
                        ct_adapter.notifyDataSetChanged();
                        viewpageAdapter.notifyDataSetChanged();
                    }
                });
                //填充数据
                Weather weather = data.get(cityId.get(position));
                if (weather != null) {
                    holderView.ct_item_city.setText(weather.getCity());
                    // The first day's forecast is shown as night then day; night 12 and day 20
                    // give "12°/20°".
                    DayWeather dayWeather = weather.getWeathers().get(0);
                    holderView.ct_item_wd.setText(dayWeather.getTemp_night_c() + "°/" + dayWeather.getTemp_day_c() + "°");
                } else {
                    String id = cityId.get(position);
                    holderView.ct_item_city.setText(DBUtils.id2city(MainActivity.this, id));
                    holderView.ct_item_wd.setText("--/--");
                }
                return convertView;
            }
        };
        lv_ct.setAdapter(ct_adapter);
        //编辑按钮--------------------
        tv_ct_bj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles edit mode; the add button is hidden while editing.
                if (isEdit) {//编辑状态
                    isEdit = false;
                    tv_ct_bj.setText("编辑");
                    // With getItemPosition returning POSITION_NONE, this makes the pager look up
                    // all its pages again when editing ends.
                    viewpageAdapter.notifyDataSetChanged();
                    iv_ct_add.setVisibility(View.VISIBLE);
                } else {
                    isEdit = true;
                    tv_ct_bj.setText("完成");
                    iv_ct_add.setVisibility(View.GONE);
                }
                // Called after isEdit changes so the width follows the new mode.
                setCt();
                ct_adapter.notifyDataSetChanged();
            }
        });
        bg.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Closing the drawer returns it to the same state as pressing the done button, and
                // refreshes the pager too.
                isEdit = false;
                tv_ct_bj.setText("编辑");
                ct_adapter.notifyDataSetChanged();
                viewpageAdapter.notifyDataSetChanged();
                iv_ct_add.setVisibility(View.VISIBLE);
                setCt();
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        iv_ct_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // jumpAdd finishes this activity, so the main screen is rebuilt when it comes
                // back.
                jumpAdd();
            }
        });
    }

    //初始化viewpager的内容
    private void initViewPager() {
        // One listener shared by every page; it fades the top image and swaps the background as a
        // page scrolls.
        RefreshScrollView.ScrollListener listener = new RefreshScrollView.ScrollListener() {
            @Override
            public void scrollOritention(int l, int t, int oldl, int oldt) {
                //获得viewpage和上线的差值，是dp
                int i = (int) DensityUtil.px2dp(MainActivity.this, t);
                //alpha=255 图片可完全看 alpha=0 就是说这个透明看不见了
                int alpha = 255 - (int) (i / 1.5);
                // The scroll offset t is converted to dp and alpha = 255 - dp/1.5. At 150 dp alpha
                // is 155, so the normal background stays; at 200 dp it is 122, which falls to 0
                // and switches to the blurred background; an overscroll of -30 dp gives 275,
                // capped to 255.
                alpha = alpha < 255 ? alpha : 255;
                // Anything at or below 128 becomes 0, so the image vanishes at once instead of
                // fading on.
                alpha = alpha > 128 ? alpha : 0;
                if (alpha != 0) {
                    bg.setBackgroundResource(R.drawable.cloud_day_bg);
                } else {//这个是上接看不见的时候，显示成模糊的bg
                    bg.setBackgroundResource(R.drawable.cloud_day_bg_blur);
                }
                bg_down_image.setAlpha(alpha);
            }
        };
        //-----------
        int viewpageHeight = viewpager.getMeasuredHeight();//放到onResume中是得不到的
        // Dots, fragments and tags are cleared together so the rebuild matches cityId exactly.
        ll_main_tag.removeAllViews();
        fragments.clear();
        tagViews.clear();
        for (int i = 0; i < cityId.size(); i++) {
            // Each page gets its city id and the pager height; its weather is filled in later by
            // tongZhi.
            WeaterFragment weaterFragment = new WeaterFragment(MainActivity.this, cityId.get(i), viewpageHeight);
            weaterFragment.setScrollListener(listener);
            fragments.add(weaterFragment);//先不填充数据，等到后面的联网成功之后进行
            View view = new View(MainActivity.this);
            view.setBackgroundResource(R.drawable.ball);
            // Each dot is 6 dp square with a 3 dp left margin.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(MainActivity.this, 6), DensityUtil.dp2px(MainActivity.this, 6));
            layoutParams.setMargins(DensityUtil.dp2px(MainActivity.this, 3), 0, 0, 0);
            // The first dot starts enabled, matching page 0.
            if (i == 0) {//第一个指示点默认选中
                view.setEnabled(true);
            } else {
                view.setEnabled(false);
            }
            ll_main_tag.addView(view, layoutParams);
            tagViews.add(view);
        }

        // Set again on every rebuild, replacing the previous listener.
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Disables every dot, then enables the selected one and shows that page's city in
                // the title.
                for (int j = 0; j < tagViews.size(); j++) {
                    tagViews.get(j).setEnabled(false);
                }
                tagViews.get(position).setEnabled(true);
                tv_main_city.setText(fragments.get(position).getCity());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Lets the adapter pick up the new page count; older pages are dropped because of
        // POSITION_NONE.
        viewpageAdapter.notifyDataSetChanged();//让更新adoter
    }

    /**
     * Joins ids with commas for the weather query; ["101", "202"] gives "101,202", and an empty
     * list gives "".
     */
    private String getCityString() {
        if (cityId.size() == 0) {
            return "";
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < cityId.size(); i++) {
                if (i != 0) {
                    stringBuilder.append(",");
                }
                stringBuilder.append(cityId.get(i));
            }
            return stringBuilder.toString();
        }
    }

    /**
     * Returns the field itself, which getNetData replaces on each load, so callers should call
     * again rather than keep the map.
     */
    public Map<String, Weather> getData() {
        return data;
    }

    public Map<String, List<AdBean>> getToutiaoAdData() {
        return toutiaoAdData;
    }

    /**
     * The first ad of the "down" list, or null when the headline answer has none.
     */
    public AdBean getDownAd() {
        List<AdBean> downList = getToutiaoAdData().get("down");
        return downList == null || downList.isEmpty() ? null : downList.get(0);
    }

    /**
     * Tells each fragment its index so it can fill its own headline ad, then shows or hides the
     * header link.
     */
    private void tongZhiFragmentsAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {//对头条广告控件进行赋值
                for (int i = 0; i < fragments.size(); i++) {
                    fragments.get(i).tongZhiAd(i);
                }
                // This reads the first element of the "down" list. The header link stays hidden
                // unless there is one and it has both a title and a URL.
                AdBean adBean = getDownAd();
                if (adBean == null || TextUtils.isEmpty(adBean.getTitle()) || TextUtils.isEmpty(adBean.getUrl())) {
                    rl_toutiao.setVisibility(View.GONE);
                } else {//头条广告联网成功了，就可以跳转了
                    rl_toutiao.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * On a network or parse failure toutiaoAdData keeps its earlier map, initially empty, and no
     * fragment is told.
     */
    private void getTouTiaoNetAdData() {
        HttpUtil.sendOkHttpRequest("http://crm.weatherapp.example/api/Api_Advertising/GetToutiao", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body is read whole as a string and replaces the map before the fragments
                    // are told; tongZhiFragmentsAd moves to the UI thread itself.
                    toutiaoAdData = JsonUtil.str2AdObj(response.body().string());
                    tongZhiFragmentsAd();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //联网获得对应的城市的数据，更新了data字段，下面就是通知fragment了
    public void getNetData() {
        // The query is built before the thread starts, so it holds the cities in cityId at the
        // time of the call.
        final String WEATHER = "http://aider.meizu.com/app/weather/listWeather?cityIds=" + getCityString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final NetUtils.NetResponse netResponse = NetUtils.httpGet(WEATHER);
                // A network error tells every page it failed and shows a toast.
                if (netResponse.isError()) {
                    //出现错误   网络连接出现错误
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tongZhiFragments(false);
                        }
                    });
                } else {
                    try {
                        // A parse error leaves data as it was; on the first load that is the empty
                        // map, so the size check below takes the failure path.
                        data = JsonUtil.str2Obj(netResponse.getData());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A response with no cities counts as a failure.
                    if (data.size() > 0) {
                        tongZhiFragments(true);
                    } else {
                        tongZhiFragments(false);
                    }
                }
            }
        }).start();
    }

    /**
     * On success refreshes the drawer rows; on failure shows a toast. In both cases every page is
     * told the result, the current page is reset to 0 if it lies past the list (three cities on
     * page 2, one deleted: 2 >= 2, so page 0), and the title shows that page's city.
     */
    private void tongZhiFragments(final boolean isOk) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //提示城市管理中的adapter，也是适配器发生改变了，因为更新了data字段
                if (isOk) {
                    ct_adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(MainActivity.this, "网络出现故障", Toast.LENGTH_LONG).show();
                }
                for (int i = 0; i < fragments.size(); i++) {
                    fragments.get(i).tongZhi(isOk);
                }
                int currentItem = viewpager.getCurrentItem();
                if (currentItem >= fragments.size()) {
                    currentItem = 0;
                    viewpager.setCurrentItem(0);
                }
                tv_main_city.setText(fragments.get(currentItem).getCity());
            }
        });
    }

    /**
     * Row views cached in the row's tag by the drawer adapter.
     */
    private class HolderView {
        ImageView ct_item_del;
        TextView ct_item_city;
        ImageView ct_item_move;
        TextView ct_item_wd;
    }

    /**
     * Opens FistActivity with extra "par" set to true and finishes this screen.
     */
    private void jumpAdd() {//跳转到天气--添加页面
        Intent intent = new Intent(this, FistActivity.class);
        intent.putExtra("par", true);
        startActivity(intent);
        this.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so Umeng analytics can time the page session.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    //头条广告
    public void jumpFaxian() {
        List<AdBean> adBeanList = getToutiaoAdData().get("down");
        if (adBeanList == null) return;
        AdBean adBean = adBeanList.get(0);
        if (adBean == null || TextUtils.isEmpty(adBean.getTitle()) || TextUtils.isEmpty(adBean.getUrl()))
            return;
        jumpWeb(adBean.getUrl(), adBean.getTitle());
    }

    /**
     * Glide.with(this) ties the image request to this activity's lifecycle.
     */
    public void loadImage(ImageView iv, String url) {
        Glide.with(this).load(url).into(iv);
    }

    /**
     * Opens WebActivity, passing the link and page title under the keys "URL" and "TITLE".
     */
    public void jumpWeb(String url, String title) {
        Intent intent = new Intent(MainActivity.this, WebActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("TITLE", title);
        MainActivity.this.startActivity(intent);
    }
}
