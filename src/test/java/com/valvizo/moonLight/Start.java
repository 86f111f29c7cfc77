package com.valvizo.moonLight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;

/**
 * The start: runs MainActivity in Robolectric as a phone would, and is no test. Arguments:
 * [--location LAT,LON] then the taps, in order: a button's text (Info, Exit, OK in a dialog) or
 * back. It prints the screen's texts, and what shows after each tap. Under
 * -Drobolectric.graphicsMode=NATIVE it writes the screen to screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	public static void main(String[] args) {
		launch(Start.class, args);
	}

	/** Runs the class's run() in Robolectric. The sandbox loads it anew, so args go in a property. */
	public static void launch(Class<?> runner, String[] args) {
		System.setProperty("start.args", String.join(" ", args));
		Result result = JUnitCore.runClasses(runner);
		for (Failure failure : result.getFailures())
			System.err.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** The arguments given to launch, less a leading --location LAT,LON, which it applies. */
	public static List<String> arguments() {
		List<String> args = new ArrayList<String>(Arrays.asList(System.getProperty("start.args").split(" +")));
		args.remove("");
		if (args.size() > 1 && args.get(0).equals("--location")) {
			setLocation(args.remove(1));
			args.remove(0);
		}
		return args;
	}

	/** Gives every location provider the last known location "LAT,LON". */
	public static void setLocation(String latLon) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		String[] degrees = latLon.split(",");
		for (String provider : lm.getAllProviders()) {
			Location location = new Location(provider);
			location.setLatitude(Double.parseDouble(degrees[0]));
			location.setLongitude(Double.parseDouble(degrees[1]));
			shadowOf(lm).setLastKnownLocation(provider, location);
		}
	}

	static int adLogsShown = 0;

	/** Prints what the ad SDK stand-in logged since the last call. */
	static void printAds() {
		List<LogItem> logs = ShadowLog.getLogsForTag("Ads");
		for (; adLogsShown < logs.size(); adLogsShown++)
			System.out.println(" Ads: " + logs.get(adLogsShown).msg);
	}

	static void print(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView)
			System.out.println((view instanceof Button ? "  [" : "  ") + ((TextView) view).getText()
					+ (view instanceof Button ? "]" : ""));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}

	static View find(View view, String text) {
		if (view instanceof Button && text.equalsIgnoreCase(((Button) view).getText().toString()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void run() throws Exception {
		List<String> taps = arguments();
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View screen = activity.getWindow().getDecorView();
		System.out.println("Screen:");
		print(screen);
		printAds();
		if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("screen.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screen written to screen.png");
		}
		for (String tap : taps) {
			Dialog dialog = ShadowDialog.getLatestDialog();
			Window.Callback target = dialog != null && dialog.isShowing() ? dialog : activity;
			View root = target == dialog ? dialog.getWindow().getDecorView() : screen;
			View button = find(root, tap);
			System.out.println("Tap " + tap + ":");
			if (tap.equals("back")) {
				target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			} else if (button != null)
				button.performClick();
			else
				System.out.println("  no button " + tap);
			shadowOf(Looper.getMainLooper()).idle();
			dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				System.out.println(" Dialog:");
				print(dialog.getWindow().getDecorView());
			}
			printAds();
			System.out.println(" Activity finished: " + activity.isFinishing());
		}
	}
}
