/*
 * Fills three text views with today's moon day, phase name and sowing advice from Business. It
 * also shows a banner ad and preloads an interstitial ad that the exit button shows before
 * leaving. The back key is ignored, so the exit button is the path that finishes the activity
 * here. onCreate calls setText after setContentView because setText looks up views in that layout.
 */
package com.valvizo.moonLight;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends Activity{

	AdRequest adRequest;
	AdView adView;

	InterstitialAd interstitial;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		setText();

		adView = findViewById(R.id.adView);
		adRequest = new AdRequest.Builder().build();

		// The listener only forwards onAdClosed to the base class.
		AdListener ad = new AdListener() {
			public void onAdClosed() {
				super.onAdClosed();
			}
		};

		adView.setAdListener(ad);
		adView.loadAd(adRequest);
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		// A separate request for the interstitial; this local shadows the adRequest field, which
		// stays with the banner.
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
	}

	/**
	 * Returning true without inflating anything adds no menu items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * The empty override swallows the back key; button_click_exit calls super.onBackPressed to
	 * finish instead.
	 */
	@Override
	public void onBackPressed() {
	}

	//EXIT BUTTON
	public void button_click_exit(View view) {
		interstitial.show();
		super.onBackPressed();
	}
	
	//INFO BUTTON
	public void button_click_info(View view)
	{
		// The dialog is not cancelable, so only the OK button, which cancels it, dismisses it.
		AlertDialog.Builder miaAlert = new AlertDialog.Builder(this);

		miaAlert.setTitle("MoonLight");
		miaAlert.setMessage("Image is approximated with 1 day error," +
				"created by Example Studio.");
		miaAlert.setCancelable(false);
		miaAlert.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		AlertDialog alert = miaAlert.create();
		alert.show();
	}


	public void setText()	{
		int moonDay = Business.GetMoonDay();
		String dayString = getResources().getString(R.string.moon_day) + ": " + Integer.toString(moonDay);

		String phaseString = getResources().getString(R.string.phase).concat(": ");
		String temp_phase;
		String temp_actions;
		// GetMoonDay yields 0 to 29; days 0 to 13 read as crescent and 14 to 29 as decrescent, so
		// day 14 shows the decrescent text followed by the full-moon text.
		if (moonDay < 14)
		{
			temp_phase = getResources().getString(R.string.crescent);
			temp_actions = getResources().getString(R.string.actions_seed_cresc); 
		}
		else
		{
			temp_phase = getResources().getString(R.string.decrescent);
			temp_actions = getResources().getString(R.string.actions_seed_decresc);			
		}
		if (moonDay == 7)
			temp_phase = temp_phase.concat(getResources().getString(R.string.fq));
		else if (moonDay == 21)
			temp_phase = temp_phase.concat(getResources().getString(R.string.lq));
		else if (moonDay == 14)
			temp_phase = temp_phase.concat(getResources().getString(R.string.full));

		phaseString = phaseString.concat(temp_phase);

		String actions =  getResources().getString(R.string.actions) + ": "; 
		actions = actions.concat(temp_actions);

		// These ids belong to activity_main, so setContentView must already have run.
		TextView dayText = findViewById(R.id.dayT);
		dayText.setText(dayString);
		TextView phaseText = findViewById(R.id.faseT);
		phaseText.setText(phaseString);
		TextView actionText = findViewById(R.id.actionT);
		actionText.setText(actions);
	}


}
