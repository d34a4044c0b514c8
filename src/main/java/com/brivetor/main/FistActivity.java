/*
 * One list is reused for all three levels. show sets the title, the adapter and the level, and the
 * click handler reads level to decide whether the tapped position indexes provinces, cities or
 * counties. Each list comes from DBUtils, using the code of the item tapped one level up. Picking
 * a county stores its weather id through SpUtils. jumpMain then starts MainActivity and finishes
 * this activity, so back does not return to the picker.
 */
package com.brivetor.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivetor.main.db.City;
import com.brivetor.main.db.County;
import com.brivetor.main.db.DBUtils;
import com.brivetor.main.db.Province;
import com.brivetor.main.util.SpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Launcher and city picker: province, then city, then county from area.db. Choosing a county
 * saves its weather id and opens the main screen. With a saved city and without the extra "par"
 * it goes straight to the main screen.
 */
public class FistActivity extends Activity {
    private static final int LEVEL_PROVINCE = 0;
    private static final int LEVEL_CITY = 1;
    private static final int LEVEL_COUNTY = 2;

    private TextView tv_fist_title;
    private ListView lv_fist;
    /**
     * The level whose names the list shows now; only show sets it, and the click handler reads it.
     */
    private int level;
    /**
     * Each list keeps the same order as the names given to the adapter, so a clicked position
     * indexes it directly.
     */
    private List<Province> provinces;
    private List<City> cities;
    private List<County> counties;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The main screen's city drawer reads area.db too, so it is copied before anything else.
        try {
            DBUtils.createDBFile(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 已有城市且不是从添加城市进来的，直接进入主界面
        if (!getIntent().getBooleanExtra("par", false) && SpUtils.getWeatherIdList(this).size() > 0) {
            jumpMain();
            return;
        }
        setContentView(R.layout.activity_fist);
        tv_fist_title = findViewById(R.id.tv_fist_title);
        lv_fist = findViewById(R.id.lv_fist);
        provinces = DBUtils.getProvince(this);
        List<String> names = new ArrayList<String>();
        for (Province province : provinces) {
            names.add(province.getProvinceName());
        }
        show("选择省份", names, LEVEL_PROVINCE);
        lv_fist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<String> names = new ArrayList<String>();
                if (level == LEVEL_PROVINCE) {
                    // cities and counties are replaced on each click at their level, so they
                    // always match the list that is showing.
                    cities = DBUtils.getCity(FistActivity.this, provinces.get(position).getProvinceCode());
                    for (City city : cities) {
                        names.add(city.getCityName());
                    }
                    show("选择城市", names, LEVEL_CITY);
                } else if (level == LEVEL_CITY) {
                    counties = DBUtils.getCounty(FistActivity.this, cities.get(position).getCityCode());
                    for (County county : counties) {
                        names.add(county.getCountyName());
                    }
                    show("选择区县", names, LEVEL_COUNTY);
                } else {
                    SpUtils.addWeatherId(FistActivity.this, counties.get(position).getWeatherId());
                    jumpMain();
                }
            }
        });
    }

    /**
     * The level parameter shadows the field, hence this.level. A new adapter replaces the old one
     * rather than updating it.
     */
    private void show(String title, List<String> names, int level) {
        this.level = level;
        tv_fist_title.setText(title);
        lv_fist.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }

    private void jumpMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
