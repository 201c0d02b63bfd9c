/*
 * Robolectric tests that drive SDK classes through their public calls and check what the device
 * shows: an update dialog and the intent its button starts, the ints passed to a callback list,
 * and lines logged under the tag the test reads. Helpers build a set-up Activity, an update
 * details JSON, the newest dialog, a button click followed by draining the main looper, and one
 * touch near the bottom-left corner of a view.
 */
package com.lanviza.f;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lanviza.l.a.k;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LanvizaSdkTest {

	private static final String URL = "https://example.com/app.apk";

	private static Activity activity() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static JSONObject details(String url) throws Exception {
		// The keys come from fields of k; the values are a download URL, the text "2.0", true and
		// the message the dialog is expected to show.
		return new JSONObject().put(k.A, url).put(k.B, "2.0").put(k.C, true).put(k.D, "Bug fixes");
	}

	private static AlertDialog shownDialog(List<Integer> codes, String url, Activity activity) throws Exception {
		// codes::add makes every int passed to the callback land in codes, so tests can assert the
		// exact sequence.
		com.lanviza.f.p.e update = new com.lanviza.f.p.e(codes::add);
		update.a(details(url));
		update.a(activity, false);
		// Returns the dialog shown last; if the calls above showed none, this can be an earlier
		// dialog from the same test.
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling the main looper runs the work the click posted, such as starting an activity,
		// before any assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Number of SDK log lines containing text, since the last ShadowLog.clear(). */
	private static long logged(String text) {
		return ShadowLog.getLogsForTag(com.lanviza.a.a).stream().filter(l -> l.msg.contains(text)).count();
	}

	private static void touch(View root) {
		long now = SystemClock.uptimeMillis();
		// x is 1 and y is height minus 1, the bottom row of pixels; one ACTION_DOWN is all the
		// test needs for a "Touch DOWN" line.
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, root.getHeight() - 1, 0));
	}

	@Test
	public void updateOpensDownloadUrl() throws Exception {
		Activity activity = activity();
		List<Integer> codes = new ArrayList<>();
		AlertDialog dialog = shownDialog(codes, URL, activity);
		assertTrue(dialog.isShowing());
		assertEquals("Bug fixes", shadowOf(dialog).getMessage().toString());
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse(URL), intent.getData());
		// Accepting the update is expected to report no ints at all.
		assertEquals(asList(), codes);
	}

	@Test
	public void updateFailureCodes() throws Exception {
		Activity activity = activity();
		List<Integer> codes = new ArrayList<>();
		JSONObject missing = details(URL);
		missing.remove(k.C);
		new com.lanviza.f.p.e(codes::add).a(missing);
		shownDialog(codes, URL, null);
		shownDialog(codes, "", activity);
		click(shownDialog(codes, URL, activity), DialogInterface.BUTTON_NEGATIVE);
		// In call order: 1 for details without k.C, 0 for a null activity, 7 for an empty URL, 2
		// for the negative button.
		assertEquals(asList(1, 0, 7, 2), codes);
	}

	@Test
	public void touchListening() {
		View root = activity().getWindow().getDecorView();
		h callbacks = new h();
		com.lanviza.j.b log = new com.lanviza.j.b();
		e listening = new e(callbacks, log, new com.lanviza.e.a(), new com.lanviza.i.c.h());
		listening.run();
		log.c();
		View[] windows = com.lanviza.l.b.k.b();
		assertTrue(asList(windows).contains(root));
		// The expected text uses the length of the array just read, so it matches however many
		// windows Robolectric holds.
		assertEquals(1, logged("Listening touches: " + windows.length + " windows"));
		touch(root);
		log.c();
		assertEquals(1, logged("Touch DOWN"));

		// Counts are cumulative, since the log is not cleared here: after d() and a fresh run a
		// touch is expected to add nothing, and after c() the next touch brings the count to 2.
		callbacks.d();
		listening.run();
		touch(root);
		log.c();
		assertEquals(1, logged("Touch DOWN"));
		callbacks.c();
		touch(root);
		log.c();
		assertEquals(2, logged("Touch DOWN"));

		listening.a();
		// Clearing first makes the final zero count only lines logged after a().
		ShadowLog.clear();
		listening.run();
		log.c();
		assertEquals(0, logged("Listening touches"));
	}

	@Test
	public void payloadReportedOnlyWhenChanged() {
		com.lanviza.j.b log = new com.lanviza.j.b();
		o reporting = new o(log);
		reporting.run();
		// With no activity created yet, run is expected to log nothing under the tag.
		assertEquals(0, ShadowLog.getLogsForTag(com.lanviza.a.a).size());
		activity();
		reporting.run();
		reporting.run();
		String payload = com.lanviza.l.e.h.a();
		assertTrue(payload.contains("DecorView"));
		// Two runs follow the activity, yet the payload is expected once, so an unchanged payload
		// is not logged again.
		assertEquals(1, logged(payload));
	}
}
