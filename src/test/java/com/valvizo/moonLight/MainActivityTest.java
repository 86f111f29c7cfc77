/*
 * Robolectric tests of MainActivity: the texts for a moon day, the moon picture's shadow arcs and
 * its mirroring, the Info dialog, the back key and Exit, and the ad calls logged under the tag
 * Ads. The moon day is steered by shifting the default time zone in whole days, since
 * Business.GetMoonDay follows the current date; resetDate restores the zone after each test.
 */
package com.valvizo.moonLight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas.ArcPaintHistoryEvent;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

	/** Moves the device's date by up to 24 days, through the time zone, to the given moon day. */
	static void setMoonDay(int moonDay) {
		// The offsets cover 49 consecutive dates, and the first one giving the wanted day wins; if
		// none does, the test fails.
		for (int days = -24; days <= 24; days++) {
			// The raw offset is an int of milliseconds: 24 days is 2,073,600,000 ms, still below
			// Integer.MAX_VALUE, so the loop bounds keep it from overflowing.
			TimeZone.setDefault(new SimpleTimeZone(days * 86400000, "moonDay"));
			if (Business.GetMoonDay() == moonDay)
				return;
		}
		throw new AssertionError("no date for moon day " + moonDay);
	}

	@After
	public void resetDate() {
		// A null default makes TimeZone go back to the system's zone, so no test sees another
		// test's shifted date.
		TimeZone.setDefault(null);
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Draws the moon picture on a 480x800 canvas and describes the shadow arcs. */
	String drawMoon(ShadowLegacyCanvas[] shadow) {
		// A 480x800 canvas; the test expects the image scaled to the width, 480x480.
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		((BitmapView) ((ViewGroup) activity.findViewById(R.id.dayT).getParent()).getChildAt(3)).onDraw(canvas);
		// The shadow goes back through the one-element array, so callers can read its scaleX and
		// description too.
		shadow[0] = (ShadowLegacyCanvas) shadowOf(canvas);
		String arcs = "";
		for (int i = 0; i < shadow[0].getArcPaintHistoryCount(); i++) {
			ArcPaintHistoryEvent arc = shadow[0].getDrawnArc(i);
			// Each arc is written as its oval's left, top, right and bottom, then its start angle,
			// rounded to whole numbers.
			arcs += String.format("%.0f,%.0f,%.0f,%.0f@%.0f ", arc.oval.left, arc.oval.top, arc.oval.right,
					arc.oval.bottom, arc.startAngle);
		}
		return arcs;
	}

	@Test
	public void startScreenShowsTodaysMoonDay() {
		assertEquals("Moon day: " + Business.GetMoonDay(), text(R.id.dayT));
		assertTrue(text(R.id.faseT).startsWith("Phase: "));
		assertTrue(text(R.id.actionT).startsWith("Actions: sow and plant"));
	}

	@Test
	public void phaseAndActionsFollowTheMoonDay() {
		// Each row: moon day, phase label, and whether the actions text says the crop grows above
		// or below ground.
		String[][] expected = { { "0", "Crescent", "above" }, { "7", "Crescent, first quarter", "above" },
				{ "13", "Crescent", "above" }, { "14", "Decrescent, full moon", "below" },
				{ "21", "Decrescent, last quarter", "below" }, { "29", "Decrescent", "below" } };
		for (String[] day : expected) {
			setMoonDay(Integer.parseInt(day[0]));
			// setText is called again because the screen was filled with the real date before the
			// zone moved.
			activity.setText();
			assertEquals("Moon day: " + day[0], text(R.id.dayT));
			assertEquals("Phase: " + day[1], text(R.id.faseT));
			assertTrue(text(R.id.actionT).contains(" grows " + day[2] + " ground"));
		}
	}

	@Test
	public void moonPictureIsScaledShadedAndMirroredInTheSouth() {
		ShadowLegacyCanvas[] canvas = new ShadowLegacyCanvas[1];
		setMoonDay(7);
		// On day 7 the first arc is a thin 28 px oval at the centre, starting at -90 degrees; the
		// second is taller than the canvas and starts at 90.
		assertEquals("226,0,254,480@-90 0,-240,480,720@90 ", drawMoon(canvas));
		assertTrue(canvas[0].getDescription().contains("drawable/images scaled to 480 x 480"));
		// scaleX is read by reflection from the canvas shadow: 1 means drawn as is, -1 means
		// mirrored.
		assertEquals(1f, ReflectionHelpers.getField(canvas[0], "scaleX"), 0);
		// A southern latitude mirrors the picture; a northern one must undo that on the next draw.
		Start.setLocation("-33.9,18.4");
		drawMoon(canvas);
		assertEquals(-1f, ReflectionHelpers.getField(canvas[0], "scaleX"), 0);
		Start.setLocation("45.5,9.2");
		drawMoon(canvas);
		assertEquals(1f, ReflectionHelpers.getField(canvas[0], "scaleX"), 0);
	}

	@Test
	public void shadowArcsFollowTheCoverageBranches() {
		ShadowLegacyCanvas[] canvas = new ShadowLegacyCanvas[1];
		setMoonDay(8);
		// On day 8 the first oval is empty, 0,0,0,0; on day 15 the second is; on day 23 both have
		// size.
		assertEquals("0,0,0,0@-90 -220,-240,220,720@-90 ", drawMoon(canvas));
		setMoonDay(15);
		assertEquals("471,-80,489,560@90 0,0,0,0@90 ", drawMoon(canvas));
		setMoonDay(23);
		assertEquals("0,0,480,480@-90 212,0,268,480@90 ", drawMoon(canvas));
	}

	@Test
	public void infoShowsADialogThatOnlyOkCloses() {
		Start.find(activity.getWindow().getDecorView(), "Info").performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("MoonLight", shadowOf(dialog).getTitle());
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Image is approximated with 1 day error"));
		// The back key must not close the dialog; only the OK button does.
		dialog.onBackPressed();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Dismissal runs through the main looper, so it is idled before checking.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void backKeepsTheActivityAndExitShowsTheInterstitialAndFinishes() {
		// Both down and up are sent, as a real back press would be.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(activity.isFinishing());
		Start.find(activity.getWindow().getDecorView(), "Exit").performClick();
		assertTrue(activity.isFinishing());
		// Index 2 is the third Ads log, after the two loads that adsGetTheListenerAndLoad checks.
		assertEquals("InterstitialAd show ca-app-pub-0000000000000000/0000000000", ShadowLog.getLogsForTag("Ads").get(2).msg);
	}

	@Test
	public void adsGetTheListenerAndLoad() {
		// The first Ads log must be the banner's load with a listener already set; the second must
		// be the interstitial's load.
		assertEquals("AdView loadAd, listener " + MainActivity.class.getName() + "$1", ShadowLog.getLogsForTag("Ads").get(0).msg);
		assertEquals("InterstitialAd loadAd ca-app-pub-0000000000000000/0000000000", ShadowLog.getLogsForTag("Ads").get(1).msg);
	}
}
