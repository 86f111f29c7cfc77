/*
 * Robolectric tests of the library's parts that need no server. They cover the second banner's
 * fixed click target, FileManager's save-and-load round trip, and Logger. For Logger they check
 * its level filter, line format, append and truncate on construction, and that it writes nothing
 * while storage is unmounted.
 */
package com.valvizo.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
	Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	File logFile = new File(Environment.getExternalStorageDirectory(), "logs/test.txt");

	@Test
	public void xiaomiShowsItsBannerAndOpensItsAddress() {
		Xiaomi banner = new Xiaomi(activity);
		assertNotNull(banner.findViewById(R.id.linearLayout));
		banner.performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.gazzettaufficiale.it", intent.getDataString());
	}

	@Test
	public void fileManagerLoadsBackWhatItSaved() {
		FileManager.saveFile(activity, Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888), "saved.png");
		Bitmap loaded = FileManager.loadBitmap(activity, "saved.png");
		assertEquals(20, loaded.getWidth());
		assertEquals(10, loaded.getHeight());
		// A file never saved must load as null, not throw.
		assertNull(FileManager.loadBitmap(activity, "never-saved.png"));
	}

	@Test
	public void loggerFiltersDatesAppendsAndTruncates() throws Exception {
		// Without this mount Logger writes nothing, as the last test checks.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// At level LOG_LEVEL_INFO, ERROR passes and DEBUG is dropped, so the three calls below
		// leave two lines.
		Logger logger = new Logger("logs/test.txt", Logger.logLevel.LOG_LEVEL_INFO, true, false);
		logger.log("an error", Logger.logLevel.LOG_LEVEL_ERROR);
		logger.log("a debug line", Logger.logLevel.LOG_LEVEL_DEBUG);
		new Logger("logs/test.txt", true).log("bare", Logger.logLevel.WRITE_FILE);
		List<String> lines = Files.readAllLines(logFile.toPath());
		assertEquals(2, lines.size());
		// A logged line has the shape of a Date's text, then the level in brackets, then the
		// message.
		assertTrue(lines.get(0), lines.get(0).matches("\\w{3} \\w{3} .* \\d{4} \\[LOG_LEVEL_ERROR\\] an error"));
		assertEquals("bare", lines.get(1));
		// Constructing with false empties the file at once, before anything is logged.
		new Logger("logs/test.txt", false);
		assertEquals(0, logFile.length());
	}

	@Test
	public void loggerWritesNothingWhileStorageIsNotMounted() {
		Logger logger = new Logger("logs/test.txt", false);
		logger.log("lost", Logger.logLevel.LOG_LEVEL_ERROR);
		// getSDavailable reports whether storage was mounted; here it is not.
		assertFalse(logger.getSDavailable());
		assertFalse(logFile.exists());
	}
}
