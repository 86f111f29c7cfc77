/*
 * A demo that runs under Robolectric through Start.launch and needs an HTTP server answering on
 * the ads port. It puts two banner views in one vertical screen, waits for their requests and
 * prints each one's state and what tapping it starts. It then saves and reloads a bitmap, writes
 * through Logger and prints the file, and prints the GPS and app-name helpers. DefaultTest reuses
 * waitMillis.
 */
package com.valvizo.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvizo.moonLight.Start;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The banner library's example, an app's part under Robolectric: run it while the ads server
 * stand-in runs. Argument: [--location LAT,LON].
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

	public static void main(String[] args) {
		Start.launch(Example.class, args);
	}

	/**
	 * It sleeps in 50 ms steps and idles the main looper after each, so callbacks posted from
	 * worker threads run; the remainder is dropped, e.g. 120 gives 2 steps, 100 ms, and anything
	 * below 50 waits nothing.
	 */
	static void waitMillis(int millis) throws InterruptedException {
		for (int i = 0; i < millis / 50; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static String colour(int colour) {
		// %08X prints all four bytes with alpha first, treating the int as unsigned: 0xFF203050
		// prints as #FF203050.
		return String.format("#%08X", colour);
	}

	static void describe(String name, View banner) {
		System.out.println(name + ": " + (banner.getVisibility() == View.VISIBLE ? "visible" : "not visible"));
		View layout = banner.findViewById(R.id.linearLayout);
		// Without linearLayout only the visibility line is printed, which keeps the lookups below
		// from touching absent views.
		if (layout == null)
			return;
		TextView title = banner.findViewById(R.id.title);
		TextView description = banner.findViewById(R.id.description);
		Drawable background = layout.getBackground();
		// Once linearLayout exists, imageView1 and its drawable are required; a missing one would
		// throw here.
		Drawable image = ((ImageView) banner.findViewById(R.id.imageView1)).getDrawable();
		System.out.println("  linearLayout " + (layout.getVisibility() == View.VISIBLE ? "visible" : "gone")
				+ ", background " + (background instanceof ColorDrawable ? colour(((ColorDrawable) background).getColor()) : "none"));
		System.out.println("  title \"" + title.getText() + "\" " + colour(title.getCurrentTextColor()));
		System.out.println("  description \"" + description.getText() + "\" " + colour(description.getCurrentTextColor()));
		System.out.println("  image " + image.getIntrinsicWidth() + "x" + image.getIntrinsicHeight());
	}

	static void tap(Activity activity, String name, View banner) throws InterruptedException {
		banner.performClick();
		// getNextStartedActivity hands out the next intent started and removes it, or null if
		// there is none, so each tap sees only its own.
		Intent started = shadowOf(activity).getNextStartedActivity();
		System.out.println("Tap " + name + ": " + (started == null ? "nothing started" : started.getAction() + " " + started.getData()));
		// The pause lets any feedback request from the click go out before the next tap.
		waitMillis(500);
	}

	@Test
	public void run() throws Exception {
		// This applies --location before the banners are built, so their requests can already see
		// the location.
		Start.arguments();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		LinearLayout screen = new LinearLayout(activity);
		screen.setOrientation(LinearLayout.VERTICAL);
		Default banner = new Default(activity);
		Xiaomi xiaomi = new Xiaomi(activity);
		screen.addView(banner);
		screen.addView(xiaomi);
		activity.setContentView(screen);
		// Two seconds cover both banners' requests and the image download.
		waitMillis(2000);
		describe("Default", banner);
		describe("Xiaomi", xiaomi);
		tap(activity, "Default", banner);
		tap(activity, "Xiaomi", xiaomi);

		Bitmap bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		FileManager.saveFile(activity, bitmap, "saved.png");
		Bitmap loaded = FileManager.loadBitmap(activity, "saved.png");
		System.out.println("FileManager: saved.png loads back as " + loaded.getWidth() + "x" + loaded.getHeight()
				+ ", never-saved.png as " + FileManager.loadBitmap(activity, "never-saved.png"));

		// Logger writes only while external storage reads as mounted, as LibraryTest checks.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Logger logger = new Logger("logs/example.txt", Logger.logLevel.LOG_LEVEL_INFO, true, false);
		logger.log("an error", Logger.logLevel.LOG_LEVEL_ERROR);
		logger.log("some info", Logger.logLevel.LOG_LEVEL_INFO);
		// At level LOG_LEVEL_INFO this debug line is filtered out and never reaches the file.
		logger.log("a debug line, above LOG_LEVEL_INFO", Logger.logLevel.LOG_LEVEL_DEBUG);
		// This Logger appends to the same file, and a WRITE_FILE line is written bare, without a
		// date or level.
		new Logger("logs/example.txt", true).log("a bare WRITE_FILE line", Logger.logLevel.WRITE_FILE);
		System.out.println("Logger wrote logs/example.txt:");
		System.out.print(new String(Files.readAllBytes(
				new File(Environment.getExternalStorageDirectory(), "logs/example.txt").toPath())));

		System.out.println("Default.getGPS: \"" + Default.getGPS(activity) + "\"");
		System.out.println("Default.getGPS2: \"" + banner.getGPS2(activity) + "\"");
		System.out.println("Default.getApplicationName: " + Default.getApplicationName(activity));
		System.out.println("Default.getApplicationName2: " + Default.getApplicationName2(activity));
	}
}
