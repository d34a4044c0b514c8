package com.brivetor.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brivetor.main.util.SpUtils;
import com.brivetor.stubs.StubServers;
import com.bumptech.glide.Glide;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app from its launcher against the stand-ins of stubs/, on a copy of their data that a
 * test may change first.
 */
public abstract class AppTestBase {
	/**
	 * A new folder per test, so a file changed by write() never reaches another test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	protected File data;
	protected HttpServer server;

	@Before
	public void startStubs() throws IOException {
		data = folder.newFolder("data");
		// Relative to the working directory; listFiles() gives null if stubs/data is missing, and
		// the loop then throws NullPointerException.
		for (File file : new File("stubs/data").listFiles()) {
			Files.copy(file.toPath(), new File(data, file.getName()).toPath());
		}
		// Binds the port in the system property http.proxyPort, which the test JVM must set. The
		// server reads the files on each request, so write() after this still changes later
		// answers.
		server = StubServers.start(data);
	}

	@After
	public void stopStubs() {
		// Frees the proxy port for the next test's server.
		server.stop(0);
		// Drops Glide's singleton so the next test does not reuse one tied to this test's
		// application.
		Glide.tearDown();
	}

	protected void write(String name, String text) throws IOException {
		Files.write(new File(data, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	protected String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8);
	}

	/** Lets the app's threads answer, drawing a frame each round as a screen would. */
	protected static void settle(Activity activity) throws InterruptedException {
		// 20 rounds take at least 1 s of real time and advance the main looper 2 s in all.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			View root = activity.getWindow().getDecorView();
			// The decor view must already be laid out: a zero width or height makes createBitmap
			// throw.
			root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		}
	}

	/** Saves the ids as the picker does and starts the app from its launcher. */
	protected static MainActivity startMain(String... ids) throws Exception {
		SpUtils.setWeatherIds(RuntimeEnvironment.getApplication(), Arrays.asList(ids));
		// The launcher forwards to MainActivity only when an id is saved; with no ids nothing is
		// started and follow() throws NullPointerException.
		return (MainActivity) follow(Robolectric.buildActivity(FistActivity.class).setup().get());
	}

	/** Starts the activity that the given one asked for, as Android would. */
	@SuppressWarnings("unchecked")
	protected static Activity follow(Activity from) throws Exception {
		// This takes the intent off Robolectric's queue, so a second call sees the next one or
		// null.
		Intent next = shadowOf(from).getNextStartedActivity();
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(type, next).setup().get();
		settle(activity);
		return activity;
	}

	protected static void pick(Activity picker, String name) {
		shadowOf((ListView) picker.findViewById(R.id.lv_fist)).clickFirstItemContainingText(name);
	}

	/** The page of the city id that the pager shows. */
	protected static View page(MainActivity activity, String id) {
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			View view = fragment.getView();
			// Every fragment is assumed to be a WeaterFragment; a view without a parent is not in
			// the pager and is skipped.
			if (id.equals(((WeaterFragment) fragment).getCityId()) && view != null && view.getParent() != null) {
				return view;
			}
		}
		// Callers pass this straight to text(), which then throws NullPointerException.
		return null;
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
