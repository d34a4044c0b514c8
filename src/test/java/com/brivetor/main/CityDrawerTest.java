/*
 * Drives the city drawer of the main screen, which the base class reaches by saving ids and
 * following the launcher into MainActivity against the stub server's data. The first test opens
 * the drawer from the city title, turns on edit mode, deletes the first city and checks that the
 * saved ids, the dots, the pager and the title all shrink to the one city left. It then checks
 * that deleting the last city is refused and that closing the drawer leaves edit mode. The second
 * test follows the add icon into the picker and back to a new main screen that holds both cities.
 */
package com.brivetor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.brivetor.main.util.SpUtils;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CityDrawerTest extends AppTestBase {
	@Test
	public void editingTheDrawerDeletesACityFromPagesDotsAndSavedListButKeepsTheLast() throws Exception {
		MainActivity main = startMain("101010100", "101020100");
		DrawerLayout drawer = main.findViewById(R.id.bg);
		ListView list = main.findViewById(R.id.lv_ct);
		main.findViewById(R.id.main_city).performClick();
		settle(main);
		assertTrue(drawer.isDrawerOpen(Gravity.START));
		// The first row is the first saved id, and it joins the city name with its low and high
		// temperatures from the stub record.
		assertEquals("北京 -4°/2°", text(list.getChildAt(0), R.id.ct_item_city) + " " + text(list.getChildAt(0), R.id.ct_item_wd));

		// Clicking the edit label turns on edit mode, which the next checks observe: the label
		// text changes, the add icon hides, the panel widens and each row shows its delete button.
		main.findViewById(R.id.tv_ct_bj).performClick();
		settle(main);
		assertEquals("完成", text(drawer, R.id.tv_ct_bj));
		assertEquals(View.GONE, main.findViewById(R.id.iv_ct_add).getVisibility());
		// In edit mode the panel is exactly as wide as the drawer.
		assertEquals(drawer.getWidth(), main.findViewById(R.id.ll_ct).getWidth());
		View delete = list.getChildAt(0).findViewById(R.id.ct_item_del);
		assertEquals(View.VISIBLE, delete.getVisibility());

		// Deleting the first row removes the first id, so only the second saved id is left.
		delete.performClick();
		settle(main);
		assertEquals(Arrays.asList("101020100"), SpUtils.getWeatherIdList(main));
		// One dot is kept for each remaining page.
		assertEquals(1, ((ViewGroup) main.findViewById(R.id.ll_main_tag)).getChildCount());
		assertEquals("上海", text(drawer, R.id.tv_main_city));
		ViewGroup pager = main.findViewById(R.id.viewpager);
		assertEquals(1, pager.getChildCount());
		// The one page left shows the Shanghai record's 10°, so it is the page of the remaining
		// id.
		assertEquals("10°", text(pager.getChildAt(0), R.id.tv_temp));

		// The deletion is refused when only one city is left, and the saved list stays the same.
		list.getChildAt(0).findViewById(R.id.ct_item_del).performClick();
		assertEquals("至少需要保留一个城市", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("101020100"), SpUtils.getWeatherIdList(main));

		// Closing the drawer turns edit mode off, so the label and the add icon return.
		drawer.closeDrawers();
		settle(main);
		assertEquals("编辑", text(drawer, R.id.tv_ct_bj));
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_ct_add).getVisibility());
	}

	@Test
	public void addingACityComesBackWithTheOldCitiesAndTheNewOne() throws Exception {
		MainActivity main = startMain("101010100");
		// The add icon finishes this main screen and starts the picker with par set to true, which
		// keeps the picker from skipping straight back to main.
		main.findViewById(R.id.iv_ct_add).performClick();
		assertTrue(main.isFinishing());
		Intent add = shadowOf(main).peekNextStartedActivity();
		assertTrue(add.getBooleanExtra("par", false));

		FistActivity picker = (FistActivity) follow(main);
		// The province and the city have the same name, so the same text is picked once at each
		// level.
		pick(picker, "上海市");
		pick(picker, "上海市");
		pick(picker, "闵行");
		MainActivity back = (MainActivity) follow(picker);
		// The picked county's id is added after the old id, which keeps its place.
		assertEquals(Arrays.asList("101010100", "101020200"), SpUtils.getWeatherIdList(back));
		assertEquals("2°", text(page(back, "101010100"), R.id.tv_temp));
		assertEquals("11°", text(page(back, "101020200"), R.id.tv_temp));
		// The new main screen stays open, unlike the one that the add icon finished.
		assertFalse(back.isFinishing());
	}
}
