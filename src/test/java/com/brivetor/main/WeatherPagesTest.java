/*
 * Tests the weather pages of MainActivity, one per saved id, filled from the stub's weather.json.
 * The title and the indicator dots follow the pager. A failed fetch shows a toast, keeps the page
 * content hidden, and fails again on a pull. A pull from the top shows the spinner and fetches
 * again. Scrolling fades the background image and swaps in the blurred background. Tapping a life
 * index opens its advice dialog. The pages also return when the activity is recreated. The pull
 * helper plays a down, move and up gesture, and page() finds the attached page of an id.
 */
package com.brivetor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.brivetor.main.util.RiLi;
import com.brivetor.main.util.SpUtils;
import com.brivetor.main.view.RefreshScrollView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeatherPagesTest extends AppTestBase {
	/**
	 * These ids match records in the stub's weather.json, and their order in startMain is the
	 * order of the pages.
	 */
	private static final String BEIJING = "101010100";
	private static final String SHANGHAI = "101020100";

	@Test
	public void eachSavedCityGetsAFilledPageAndTheTitleAndDotsFollowASwipe() throws Exception {
		MainActivity main = startMain(BEIJING, SHANGHAI);
		View root = main.getWindow().getDecorView();
		// The date line is compared with RiLi's today string, and the stub dates its forecasts
		// from today, so the test holds on any day.
		assertEquals(RiLi.getTodayString(), text(root, R.id.time));
		assertEquals("北京", text(root, R.id.tv_main_city));

		View page = page(main, BEIJING);
		// These values come straight from the Beijing record: 2° now, 2° high, -4° low, with wind,
		// AQI, humidity and PM2.5 below.
		assertEquals("2°", text(page, R.id.tv_temp));
		assertEquals("晴    体感1°", text(page, R.id.tv_sendibleTemp));
		assertEquals("2°", text(page, R.id.tv_temp_up));
		assertEquals("-4°", text(page, R.id.tv_temp_down));
		assertEquals("北风3级", text(page, R.id.tv_wD) + text(page, R.id.tv_wS));
		assertEquals("42 30% 35  优", text(page, R.id.tv_aqi) + " " + text(page, R.id.tv_sD) + " " + text(page, R.id.tv_pm25));
		// five forecast days give four rows; of seven indexes the six known ones give two rows and a divider
		assertEquals(4, ((ViewGroup) page.findViewById(R.id.ll_weathers)).getChildCount());
		assertEquals(3, ((ViewGroup) page.findViewById(R.id.ll_indexes)).getChildCount());
		assertEquals("10°", text(page(main, SHANGHAI), R.id.tv_temp));

		LinearLayout dots = main.findViewById(R.id.ll_main_tag);
		assertEquals(2, dots.getChildCount());
		((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
		// Switching to page 1 updates the title and the dots without settle, and only the current
		// page's dot is enabled.
		assertEquals("上海", text(root, R.id.tv_main_city));
		assertFalse(dots.getChildAt(0).isEnabled());
		assertTrue(dots.getChildAt(1).isEnabled());
	}

	@Test
	public void failedFetchShowsTheToastAndKeepsThePageHidden() throws Exception {
		// The stub still answers, but with code 500 and no records.
		write("weather.json", "{\"code\":\"500\",\"value\":[]}");
		MainActivity main = startMain(BEIJING);
		assertEquals("网络出现故障", ShadowToast.getTextOfLatestToast());
		View page = page(main, BEIJING);
		// The parent of the temperature view, which holds the page content, stays INVISIBLE after
		// the failure.
		assertEquals(View.INVISIBLE, ((View) page.findViewById(R.id.tv_temp).getParent()).getVisibility());
		View row = ((ListView) main.findViewById(R.id.lv_ct)).getChildAt(0);
		// The drawer row shows --/-- where the low and high would be.
		assertEquals("北京 --/--", text(row, R.id.ct_item_city) + " " + text(row, R.id.ct_item_wd));

		// With the server stopped, the pull fails at the connection, and the count of two toasts
		// shows that this failure is reported too.
		server.stop(0);
		pull((RefreshScrollView) page);
		settle(main);
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void pullingAtTheTopFetchesAgainWithTheSpinnerShowing() throws Exception {
		MainActivity main = startMain(BEIJING);
		RefreshScrollView page = (RefreshScrollView) page(main, BEIJING);
		// The spinner is the first child of the scroll view's only child, and it stays hidden
		// until a pull.
		View spinner = ((ViewGroup) page.getChildAt(0)).getChildAt(0);
		assertEquals(View.GONE, spinner.getVisibility());
		// The file is edited so the refetch can be seen. The replace depends on weather.json
		// containing exactly "temp":"2".
		write("weather.json", read("weather.json").replace("\"temp\":\"2\"", "\"temp\":\"9\""));

		pull(page);
		// The spinner shows as soon as the finger lifts, before the fetch answers.
		assertEquals(View.VISIBLE, spinner.getVisibility());
		settle(main);
		assertEquals(View.GONE, spinner.getVisibility());
		assertEquals("9°", text(page, R.id.tv_temp));
	}

	@Test
	public void scrollingFadesTheBackgroundAndSwapsInTheBlurredOne() throws Exception {
		MainActivity main = startMain(BEIJING);
		RefreshScrollView page = (RefreshScrollView) page(main, BEIJING);
		ImageView image = main.findViewById(R.id.bg_down_image);
		View bg = main.findViewById(R.id.bg);

		// At 60 px the image alpha is 215 and the sharp background stays. Scrolled by the
		// content's full height, the alpha reaches 0 and the blurred background replaces it.
		page.scrollTo(0, 60);
		assertEquals(215, image.getImageAlpha());
		assertEquals(R.drawable.cloud_day_bg, shadowOf(bg.getBackground()).getCreatedFromResId());
		page.scrollTo(0, page.getChildAt(0).getHeight());
		assertEquals(0, image.getImageAlpha());
		assertEquals(R.drawable.cloud_day_bg_blur, shadowOf(bg.getBackground()).getCreatedFromResId());
	}

	@Test
	public void tappingALifeIndexShowsItsAdviceUntilTheButtonCloses() throws Exception {
		MainActivity main = startMain(BEIJING);
		// The first life index opens a dialog with that index's level and advice text.
		page(main, BEIJING).findViewById(R.id.ll_index_1).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("冷", text(dialog.getWindow().getDecorView(), R.id.tv_life_level));
		assertEquals("建议穿羽绒服等厚冬装。", text(dialog.getWindow().getDecorView(), R.id.tv_content));
		dialog.findViewById(R.id.btn_life).performClick();
		assertFalse(dialog.isShowing());
	}

	/**
	 * The gesture starts near the top of a page that is scrolled to the top, drags down 180 px and
	 * lifts 100 px lower, with events 100 ms apart, all sent through dispatchTouchEvent.
	 */
	private static void pull(RefreshScrollView page) {
		long now = SystemClock.uptimeMillis();
		page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 20, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, 200, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 100, 300, 0));
	}

	@Test
	public void thePagesComeBackWhenTheSystemRecreatesTheScreen() throws Exception {
		// This test keeps the controller, which follow does not return, so it builds MainActivity
		// itself from the launcher's intent and can call recreate.
		SpUtils.setWeatherIds(RuntimeEnvironment.getApplication(), Arrays.asList(BEIJING));
		FistActivity launcher = Robolectric.buildActivity(FistActivity.class).setup().get();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
				shadowOf(launcher).getNextStartedActivity()).setup();
		settle(controller.get());
		// recreate destroys the activity and builds a new one. page() only accepts a fragment
		// whose view is attached, so the check needs the restored pages to be shown again.
		MainActivity main = controller.recreate().get();
		settle(main);
		assertEquals("2°", text(page(main, BEIJING), R.id.tv_temp));
	}
}
