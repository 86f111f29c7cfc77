/*
 * Robolectric tests of the Default banner against an in-process HTTP server on the port of the
 * ads_server string. Each test sets the JSON reply through show(), builds a banner and waits until
 * the server has logged the expected number of requests. It then checks the views, the logged
 * paths and bodies, and the intents started. Every request is logged as its path and body, so
 * order and content can be compared as one string.
 */
package com.valvizo.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;
import com.valvizo.moonLight.Start;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DefaultTest {
	/**
	 * The form body expected on both /ads and /feedback.
	 */
	static final String QUERY = "lang=en&position=none&appName=MoonLight";
	Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * A thread-safe list, because the server's handler threads add to it while the test thread
	 * reads it.
	 */
	List<String> requests = new CopyOnWriteArrayList<String>();
	HttpServer server;
	String reply;

	/** Serves the reply to /ads, the stand-in's banner.png to /banner.png, and logs each request. */
	@Before
	public void serve() throws Exception {
		// The port comes from the app's string, so the server listens wherever the banner
		// connects; show() names port 8765 in image_url and link, so the two must agree.
		int port = Uri.parse(activity.getString(R.string.ads_server)).getPort();
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			requests.add(path + " " + new String(exchange.getRequestBody().readAllBytes()));
			// Every path other than /ads, /feedback included, gets the image's bytes.
			byte[] body = path.equals("/ads") ? reply.getBytes()
					: Files.readAllBytes(Paths.get("stubs/ads-server/banner.png"));
			// A length of -1 tells the server there is no body, which covers the empty reply of
			// show(null, null).
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	Default show(String type, String colorTitle) throws InterruptedException {
		// A null type gives an empty reply, which tests the banner when the server sends nothing.
		reply = type == null ? "" : "{'layout':'','myType':'" + type + "','title':'Full moon','description':'Sow now',"
				+ "'colorBackground':'#203050','colorTitle':'" + colorTitle + "','colorDescription':'#C0C8FF',"
				+ "'image_url':'http://localhost:8765/banner.png','link':'http://localhost:8765/offer'}";
		// The count is taken before the banner exists, so the wait aims at exactly its one /ads
		// request.
		int asked = requests.size();
		Default banner = new Default(activity);
		activity.setContentView(banner);
		// It waits only for the /ads request; the fixed second inside awaitRequests leaves time
		// for the image download and the main-looper callbacks.
		awaitRequests(asked + 1);
		return banner;
	}

	/** Waits up to 2 s until the server has had count requests, then a second for the replies. */
	void awaitRequests(int count) throws InterruptedException {
		// 40 steps of 50 ms make the 2 s limit; each waitMillis step also idles the main looper.
		for (int i = 0; i < 40 && requests.size() < count; i++)
			Example.waitMillis(50);
		Example.waitMillis(1000);
	}

	@Test
	public void textBannerFillsItsLayout() throws Exception {
		Default banner = show("VALVIZO_TXT", "#FFFFFF");
		// /ads carries the query, and the image is then fetched with an empty body.
		assertEquals("[/ads " + QUERY + ", /banner.png ]", requests.toString());
		TextView title = banner.findViewById(R.id.title);
		TextView description = banner.findViewById(R.id.description);
		assertEquals("Full moon", title.getText().toString());
		assertEquals("Sow now", description.getText().toString());
		// Text colours come back as ARGB ints, so "#FFFFFF" reads as 0xFFFFFFFF, with full alpha.
		assertEquals(0xFFFFFFFF, title.getCurrentTextColor());
		assertEquals(0xFFC0C8FF, description.getCurrentTextColor());
		assertEquals(0xFF203050, ((ColorDrawable) banner.findViewById(R.id.linearLayout).getBackground()).getColor());
		// The downloaded banner.png is expected to be 40 pixels wide.
		assertEquals(40, ((ImageView) banner.findViewById(R.id.imageView1)).getDrawable().getIntrinsicWidth());
		assertEquals(View.VISIBLE, banner.getVisibility());
	}

	@Test
	public void clickOpensTheLinkAndSendsFeedback() throws Exception {
		show("VALVIZO_TXT", "#FFFFFF").performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://localhost:8765/offer", intent.getDataString());
		Example.waitMillis(500);
		// After 500 ms, the last logged request must be the feedback POST, carrying the same query
		// as /ads.
		assertEquals("/feedback " + QUERY, requests.get(requests.size() - 1));
	}

	@Test
	public void twoBannersEachFillThemselves() throws Exception {
		show("VALVIZO_TXT", "#FFFFFF");
		int asked = requests.size();
		// Both banners are built before any wait, so two new requests must arrive: asked + 2.
		Default[] banners = { new Default(activity), new Default(activity) };
		awaitRequests(asked + 2);
		for (Default banner : banners)
			assertEquals("Full moon", ((TextView) banner.findViewById(R.id.title)).getText().toString());
		// The second banner must hold exactly one child view after its reply.
		assertEquals(1, banners[1].getChildCount());
	}

	@Test
	public void typeChoosesTheLayout() throws Exception {
		// GOOGLE must inflate an AdView; NONE and an empty reply must leave the banner with no
		// children.
		assertTrue(show("GOOGLE", "#FFFFFF").findViewById(R.id.adView) instanceof AdView);
		assertEquals(0, show("NONE", "#FFFFFF").getChildCount());
		assertEquals(0, show(null, null).getChildCount());
	}

	@Test
	public void badColourHidesTheBanner() throws Exception {
		// An unparsable colour must hide linearLayout instead of failing the whole view.
		assertEquals(View.GONE, show("VALVIZO_TXT", "moonish").findViewById(R.id.linearLayout).getVisibility());
	}

	@Test
	public void connectionErrorLeavesTheView() throws Exception {
		// With the server stopped, no request is ever logged, so show() runs the full 2 s wait
		// plus one second before the checks.
		server.stop(0);
		Default banner = show("VALVIZO_TXT", "#FFFFFF");
		assertEquals(0, banner.getChildCount());
		assertNull(banner.findViewById(R.id.linearLayout));
	}

	@Test
	public void gpsAndApplicationName() throws Exception {
		Default banner = show(null, null);
		// With no location known, getGPS gives "" and getGPS2 gives "none"; once a location is
		// set, both join latitude and longitude with an underscore.
		assertEquals("", Default.getGPS(activity));
		assertEquals("none", banner.getGPS2(activity));
		Start.setLocation("45.5,9.25");
		assertEquals("45.5_9.25", Default.getGPS(activity));
		assertEquals("45.5_9.25", banner.getGPS2(activity));
		assertEquals("MoonLight", Default.getApplicationName(activity));
		assertEquals("MoonLight", Default.getApplicationName2(activity));
	}
}
