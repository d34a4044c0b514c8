/*
 * Tests the launcher picker, which lists one level at a time and replaces its list with the next
 * level on each pick. Picking a county saves that county's weather id, finishes the picker and
 * starts MainActivity on that city. When an id is already saved, the launcher goes straight to
 * MainActivity, unless it was started with par set to true.
 */
package com.brivetor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.brivetor.main.util.SpUtils;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FistActivityTest extends AppTestBase {
	@Test
	public void choosingProvinceCityAndCountySavesItsWeatherIdAndOpensTheMainScreen() throws Exception {
		// The picker is built directly, so no id is saved and it shows its list.
		FistActivity picker = Robolectric.buildActivity(FistActivity.class).setup().get();
		ListView list = picker.findViewById(R.id.lv_fist);
		assertEquals(3, list.getCount());
		pick(picker, "广东省");
		// After a province is picked, the list holds only that province's cities, here two of
		// them.
		assertEquals("广州市", list.getItemAtPosition(0));
		assertEquals(2, list.getCount());
		pick(picker, "广州市");
		assertEquals("番禺", list.getItemAtPosition(1));
		pick(picker, "番禺");

		// Preferences start empty, so the county's id is the only one saved.
		assertEquals(Arrays.asList("101280102"), SpUtils.getWeatherIdList(picker));
		assertTrue(picker.isFinishing());
		MainActivity main = (MainActivity) follow(picker);
		assertEquals("番禺", text(main.getWindow().getDecorView(), R.id.tv_main_city));
	}

	@Test
	public void savedCityGoesStraightToTheMainScreenUnlessAddingOne() throws Exception {
		// With one id saved, the launcher finishes at once and asks for MainActivity.
		SpUtils.addWeatherId(RuntimeEnvironment.getApplication(), "101010100");
		FistActivity started = Robolectric.buildActivity(FistActivity.class).setup().get();
		assertTrue(started.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(started).getNextStartedActivity().getComponent().getClassName());

		// par set to true marks an add, so the picker stays open and shows the full top level.
		Intent add = new Intent(started, FistActivity.class).putExtra("par", true);
		FistActivity picker = Robolectric.buildActivity(FistActivity.class, add).setup().get();
		assertFalse(picker.isFinishing());
		assertEquals(3, ((ListView) picker.findViewById(R.id.lv_fist)).getCount());
	}
}
