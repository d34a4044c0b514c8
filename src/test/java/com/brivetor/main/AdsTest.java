/*
 * Checks MainActivity's ad slots under Robolectric, starting the main screen for one or more
 * weather ids through AppTestBase's helpers. Most tests click an ad view, then call assertOpened
 * to check that the next started activity is WebActivity with the expected URL and TITLE extras.
 * Two tests first replace toutiao.json through write, so the slots get missing or empty values and
 * must stay hidden. The last test opens WebActivity directly and checks its title and loaded page.
 */
package com.brivetor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brivetor.main.view.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest extends AppTestBase {
	@Test
	public void tappingABannerImageOpensItsAdsLink() throws Exception {
		MainActivity main = startMain("101010100");
		Banner banner = main.findViewById(R.id.adviewpager);
		// The Banner's first child is its pager and its second the dot row: two pages, with the
		// dots hidden.
		ViewGroup pager = (ViewGroup) banner.getChildAt(0);
		assertEquals(2, pager.getChildCount());
		assertEquals(View.GONE, banner.getChildAt(1).getVisibility());
		pager.getChildAt(1).performClick();
		assertOpened(main, "http://www.weatherapp.example/alert", "天气预警订阅");
	}

	@Test
	public void headlineAdsFillEachPageTheGridTheButtonAndTheHeaderLink() throws Exception {
		MainActivity main = startMain("101010100", "101020100");
		page(main, "101010100").findViewById(R.id.rl_up_ad_all).performClick();
		assertOpened(main, "http://www.weatherapp.example/weekend", "周末去哪儿");
		page(main, "101020100").findViewById(R.id.rl_up_ad_all).performClick();
		assertOpened(main, "http://www.weatherapp.example/umbrella", "雨具特卖");

		// four centre ads: a full row, a divider and a row with its first cell only
		ViewGroup grid = page(main, "101010100").findViewById(R.id.ll_pzfw);
		assertEquals(3, grid.getChildCount());
		// INVISIBLE rather than GONE keeps the empty cell's space, so the lone first cell keeps
		// its width.
		assertEquals(View.INVISIBLE, grid.getChildAt(2).findViewById(R.id.ll_pzfw_2).getVisibility());
		grid.getChildAt(2).findViewById(R.id.ll_pzfw_1).performClick();
		assertOpened(main, "http://www.weatherapp.example/warm", "暖冬好物");

		page(main, "101010100").findViewById(R.id.btn_faxian).performClick();
		assertOpened(main, "http://www.weatherapp.example/news", "天气头条");
		main.findViewById(R.id.rl_toutiao).performClick();
		assertOpened(main, "http://www.weatherapp.example/news", "天气头条");
	}

	@Test
	public void anAdWithoutTitleOrLinkStaysHidden() throws Exception {
		// Each slot lacks one value: the up ad has no link, there are no centre ads and the down
		// ad has no title.
		write("toutiao.json", "{\"up\":[{\"img\":\"http://crm.weatherapp.example/img/ad1.png\",\"title\":\"周末\",\"url\":\"\"}],"
				+ "\"center\":[],\"down\":{\"title\":\"\",\"url\":\"http://www.weatherapp.example/news\"}}");
		MainActivity main = startMain("101010100");
		View page = page(main, "101010100");
		assertEquals(View.GONE, page.findViewById(R.id.rl_up_ad_all).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.ll_pzfw_all).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.btn_faxian).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.rl_toutiao).getVisibility());
		main.jumpFaxian();
		// With no usable down ad, jumpFaxian starts no activity.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void anEmptyHeadlineAnswerLeavesTheAdSlotsHidden() throws Exception {
		write("toutiao.json", "");
		MainActivity main = startMain("101010100");
		View page = page(main, "101010100");
		// The temperature still shows, so an empty ad answer does not stop the weather from
		// loading.
		assertEquals("2°", text(page, R.id.tv_temp));
		assertEquals(View.GONE, page.findViewById(R.id.btn_faxian).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.rl_toutiao).getVisibility());
	}

	@Test
	public void webPageShowsTheTitleAndLoadsTheLink() throws Exception {
		MainActivity main = startMain("101010100");
		main.jumpWeb("http://www.weatherapp.example/guide", "冬季出行指南");
		WebActivity web = (WebActivity) follow(main);
		assertEquals("冬季出行指南", text(web.getWindow().getDecorView(), R.id.tv_web_title));
		assertEquals("http://www.weatherapp.example/guide", shadowOf((WebView) web.findViewById(R.id.wv_web)).getLastLoadedUrl());
	}

	private static void assertOpened(MainActivity main, String url, String title) {
		// getNextStartedActivity removes the intent it returns, so successive calls check
		// successive clicks in order.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(url, intent.getStringExtra("URL"));
		assertEquals(title, intent.getStringExtra("TITLE"));
	}
}
