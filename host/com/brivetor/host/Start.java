/*
 * The start: runs the app as Android would, with Robolectric as its host and the stand-ins of
 * stubs/ answering its network calls. It starts the activity of the manifest's launch intent, lets
 * it load, prints the texts that the screen shows and saves a picture of it as target/screen-0.png.
 * -Dactions="a;b;..." then acts as a user would, one step after another, printing and saving the
 * screen after each (target/screen-1.png, ...):
 *   tap:X              taps the view that shows the text X, or whose id is X
 *   drag:x1,y1,x2,y2   moves a finger across the screen, in pixels: a swipe, a pull or a scroll
 *   back               presses back
 *   wait               lets the app work a little longer
 */
package com.brivetor.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brivetor.stubs.StubServers;
import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode makes draw calls rasterize real pixels, so the bitmaps that settle and show
 * draw into hold the actual screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	/**
	 * Controllers of the open activities in the order they were opened, the last on top. open adds
	 * to it, settle removes those that finish, and an empty stack means the app has closed.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private Application app;
	/**
	 * The number of toasts already printed, so show prints a toast only when the count has grown
	 * since the last step.
	 */
	private int toasts;

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		// The stub servers start before the app is created, so its first calls are answered; they
		// stop in finally even if a step throws.
		HttpServer server = StubServers.start(StubServers.defaultData());
		try {
			app = RuntimeEnvironment.getApplication();
			open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
			settle();
			show(0, "start");
			int step = 0;
			// Only actions that run are numbered: "tap:A;;back" gives steps 1 and 2. Once the
			// stack is empty, the remaining actions are skipped.
			for (String action : System.getProperty("actions", "").split(";")) {
				if (!action.isBlank() && !stack.isEmpty()) {
					act(action.trim());
					settle();
					show(++step, action.trim());
				}
			}
		} finally {
			server.stop(0);
		}
	}

	private void open(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		stack.add(Robolectric.buildActivity(type, intent).setup());
	}

	/**
	 * Lets the app's threads answer, draws frames as a screen would (animations move on when
	 * drawn) and follows the activities that the app starts and finishes.
	 */
	private void settle() throws Exception {
		// At most 30 rounds. Each sleeps 50 ms of real time so background threads can post
		// results, then advances the main looper by 100 ms: about 1.5 s real and 3 s looper time
		// in all.
		for (int i = 0; i < 30 && !stack.isEmpty(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			View root = top().getWindow().getDecorView();
			// Before the first layout the decor view has zero width, and a zero-sized bitmap
			// cannot be created.
			if (root.getWidth() > 0) {
				root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
			}
			// Drains every start recorded since the last round. Starts in the app's package are
			// opened; implicit intents and other packages are only printed.
			for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null;) {
				if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
					open(next);
				} else {
					System.out.println("opens outside the app: " + next);
				}
			}
			// Walking from the end keeps indexes valid while removing; finishing activities go
			// through pause, stop and destroy.
			for (int j = stack.size() - 1; j >= 0; j--) {
				if (stack.get(j).get().isFinishing()) {
					stack.remove(j).pause().stop().destroy();
				}
			}
		}
	}

	private Activity top() {
		return stack.get(stack.size() - 1).get();
	}

	/**
	 * ShadowDialog keeps every dialog ever shown, dismissed ones too, so this picks the newest one
	 * still showing, or null.
	 */
	private Dialog dialog() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing()) {
				return dialogs.get(i);
			}
		}
		return null;
	}

	private void act(String action) {
		Dialog dialog = dialog();
		// A showing dialog covers the activity, so touches, keys and the view search go to it;
		// both Dialog and Activity implement Window.Callback.
		Window.Callback window = dialog != null ? dialog : top();
		View root = dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
		if (action.startsWith("tap:")) {
			String what = action.substring(4);
			List<View> found = new ArrayList<>();
			// The walk is depth-first in child order; the first view whose text equals X or whose
			// id's entry name is X gets tapped.
			walk(root, view -> {
				if (view instanceof TextView && what.contentEquals(((TextView) view).getText())
						|| view.getId() > 0 && what.equals(idName(view))) {
					found.add(view);
				}
			});
			if (found.isEmpty()) {
				System.out.println("nothing on the screen shows " + what);
			} else {
				click(found.get(0));
			}
		} else if (action.startsWith("drag:")) {
			String[] p = action.substring(5).split(",");
			float x1 = Float.parseFloat(p[0]), y1 = Float.parseFloat(p[1]);
			float x2 = Float.parseFloat(p[2]), y2 = Float.parseFloat(p[3]);
			long down = SystemClock.uptimeMillis();
			// Twelve events 20 ms apart: DOWN at i 0, MOVE for 1 to 10, UP at 11 on the end point.
			// For drag:100,800,100,200, y is 500 at i 5 and 200 at i 10 and 11.
			for (int i = 0; i <= 11; i++) {
				int type = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
				float f = Math.min(i, 10) / 10f;
				MotionEvent event = MotionEvent.obtain(down, down + i * 20, type, x1 + (x2 - x1) * f, y1 + (y2 - y1) * f, 0);
				window.dispatchTouchEvent(event);
				event.recycle();
			}
		} else if (action.equals("back")) {
			window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		} else if (!action.equals("wait")) {
			System.out.println("unknown action " + action);
		}
	}

	/** Taps the view as a finger would: the row of a list, or the nearest clickable view. */
	private void click(View view) {
		// Climbs from the view through its parents. If the parent is an AdapterView, it gets an
		// item click for the current view's position, and this is checked before clickability.
		// Otherwise the first clickable view, starting with the view itself, is clicked; if none
		// is found, nothing happens.
		for (View v = view; v != null;) {
			ViewParent parent = v.getParent();
			if (parent instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) parent;
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				return;
			}
			if (v.isClickable()) {
				v.performClick();
				return;
			}
			v = parent instanceof View ? (View) parent : null;
		}
	}

	/** Visits every view that shows on the screen. */
	private static void walk(View view, Consumer<View> visit) {
		// A view that is not shown or has no visible part on screen is skipped together with its
		// whole subtree.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		visit.accept(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				walk(((ViewGroup) view).getChildAt(i), visit);
			}
		}
	}

	private static String idName(View view) {
		try {
			// Ids without a resource entry throw Resources.NotFoundException; the null returned
			// then never equals the wanted name.
			return view.getResources().getResourceEntryName(view.getId());
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static void texts(View root, List<String> out) {
		walk(root, view -> {
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				out.add(((TextView) view).getText().toString());
			}
		});
	}

	private void show(int step, String action) throws Exception {
		if (stack.isEmpty()) {
			System.out.println("== " + step + " " + action + " -> the app has closed");
			return;
		}
		Activity top = top();
		View root = top.getWindow().getDecorView();
		List<String> out = new ArrayList<>();
		texts(root, out);
		System.out.println("== " + step + " " + action + " -> " + top.getClass().getSimpleName());
		System.out.println(String.join(" | ", out));
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		Dialog dialog = dialog();
		if (dialog != null) {
			View view = dialog.getWindow().getDecorView();
			out.clear();
			texts(view, out);
			System.out.println("dialog: " + String.join(" | ", out));
			// Dims the activity with half-opaque black and centres the dialog over it: a 1080x1920
			// screen and a 900x600 dialog give an offset of 90, 660.
			canvas.drawColor(0x80000000);
			canvas.translate((root.getWidth() - view.getWidth()) / 2f, (root.getHeight() - view.getHeight()) / 2f);
			view.draw(canvas);
		}
		// ShadowToast counts toasts across the whole run, so a rise over the stored count means a
		// new toast.
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		String file = "target/screen-" + step + ".png";
		try (FileOutputStream os = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		System.out.println("picture: " + file);
	}
}
