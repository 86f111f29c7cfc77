/*
 * Banner view that fills itself from an ad server as soon as it is built: it posts the device
 * language, the network provider's last known position and the app label to an address held in a
 * string resource, then parses the JSON reply into a Banner. Any banner type other than NONE is
 * built on the UI thread by enableBanner. Tapping the banner opens its link and posts the same
 * three values to a feedback address.
 */
package com.valvizo.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valvizo.pojo.Banner;

import java.io.StringReader;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class Default extends FrameLayout {
  Paint paint = new Paint();
  LayoutInflater inflater;
  boolean first;
  Context m_context;
  /**
   * Holds this instance. Banner layouts are inflated into it, and it gets the click listener.
   */
  FrameLayout current = null;
  Handler handler;

  ImageView m_ImageView;
  TextView m_titleView;
  TextView m_descriptionView;
  String gpsCoords = "none";

  public Default(Context context) {
    super(context);
    m_context = context;
    current = this;
    // Every constructor starts the ad request, so each instance, whether made in code or from XML,
    // makes its own server call.
    initViewPost();
  }

  public Default(Context context, AttributeSet attrs) {
    super(context, attrs);
    m_context = context;
    current = this;
    initViewPost();
  }

  public Default(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    m_context = context;
    current = this;
    initViewPost();
  }

  /**
   * Runs on the UI thread through the context cast to Activity, so this view must be created with
   * an Activity context or the cast throws before anything is shown.
   */
  private void enableBanner(final Context context, final Banner ads) {
    ((Activity) m_context).runOnUiThread(new Runnable() {

      @Override
      public void run() {
        try {
          LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
          // An empty layout string selects a built-in layout by banner type; any other type
          // inflates nothing at this point.
          if (ads.getLayout().equals("")) {
            if (ads.getMyType() == Banner.BannerType.VALVIZO_TXT) { // valviZo
                                                                         // custom
              inflater.inflate(R.layout.activity_main_ban, current);
            } else if (ads.getMyType() == Banner.BannerType.GOOGLE) { // Google
              inflater.inflate(R.layout.admob_ban, current);
            }
          } else { // layout from json
            try {
              XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
              factory.setNamespaceAware(true);
              XmlPullParser xpp = factory.newPullParser();
              xpp.setInput(new StringReader(ads.getLayout()));

              // A parse or inflate failure is swallowed here, and execution continues to the view
              // lookups below.
              inflater.inflate(xpp, current);
            } catch (Exception e) {
            }
          }

          // If the inflated layout lacks one of these ids, the lookup returns null and the first
          // call on it throws into the outer catch.
          m_ImageView = findViewById(R.id.imageView1);
          m_titleView = findViewById(R.id.title);
          m_descriptionView = findViewById(R.id.description);

          m_titleView.setText(ads.getTitle());
          m_descriptionView.setText(ads.getDescription());

          // Color.parseColor throws IllegalArgumentException for a colour string it cannot read,
          // which also lands in the outer catch, so one bad colour hides the banner content.
          findViewById(R.id.linearLayout).setBackgroundColor(Color.parseColor(ads.getColorBackground()));
          m_titleView.setTextColor(Color.parseColor(ads.getColorTitle()));
          m_descriptionView.setTextColor(Color.parseColor(ads.getColorDescription()));

          new DownloadImageTask(m_ImageView).execute(ads.getImage_url());
          OnClickListener ocl = new OnClickListener() {
            public void onClick(View v) {

              Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ads.getLink()));
              m_context.startActivity(browserIntent);

              JsonCaller jc = new JsonCaller();

              // The body matches the first request, e.g.
              // "lang=it&position=45.1_9.2&appName=My%20App"; only the app name is URI-encoded.
              jc.PostRequestAsync(context.getText(R.string.ads_server_feedback).toString(),
                  "lang=" + Locale.getDefault().getLanguage() + "&position=" + gpsCoords + "&appName="
                      + Uri.encode(getApplicationName2(m_context)));

            }
          };// ..setup onClickListener & show result
          current.setOnClickListener(ocl);
          // The view is made visible only on this success path; on any failure the catch below
          // hides the content layout instead.
          current.setVisibility(View.VISIBLE);
        } catch (Exception e) {
          try {
            findViewById(R.id.linearLayout).setVisibility(View.GONE);
          } catch (Exception ee) {
          }

        }

      }
    });

  }

  private void initViewPost() {
    initView(m_context);
  }

  private void initView(final Context context) {

    JsonCaller.IdataReceived idr = new JsonCaller.IdataReceived() {

      @Override
      public void DataReceived(Object sender, String arg) {

        Gson gson = new Gson();
        Banner ads = gson.fromJson(arg, Banner.class);

        // A null result or type NONE leaves the view untouched.
        if (ads == null || ads.getMyType() == Banner.BannerType.NONE) {
          // nothing to show
        } else {
          enableBanner(context, ads);
        }
      }

      @Override
      public void ErrorConnection(Object sender, Throwable e) {
      }
    };
    // Read before the request is built, because the request and the later click feedback both send
    // gpsCoords, which stays "none" until here.
    gpsCoords = getGPS2(context);
    JsonCaller jc = new JsonCaller();
    jc.AddListener(idr);
    try {
      jc.PostRequestAsync(context.getText(R.string.ads_server).toString(),
          "lang=" + Locale.getDefault().getLanguage() + "&position=" + gpsCoords + "&appName="
              + Uri.encode(getApplicationName2(m_context)));
     
    } catch (Exception e) {
     
    }

  }

  /**
   * Resolves the label only through labelRes, whereas getApplicationName2 uses loadLabel, which
   * also returns a label given as a literal string.
   */
  public static String getApplicationName(Context context) {
    return context.getString(context.getApplicationInfo().labelRes);
  }
  
  public static String getApplicationName2(Context context) {
    return (String) context.getApplicationInfo().loadLabel(context.getPackageManager());
  }

  
  
  /**
   * Uses only the network provider's last known fix, e.g. "45.1_9.2", or "none" without a fix or
   * without location permission.
   */
  public String getGPS2(Context context) {
    String res = "none";
    LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    Location lastKnownLocation = null;
    try {
      lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    } catch (SecurityException e) {
    }
    if (lastKnownLocation != null) {
      res = lastKnownLocation.getLatitude() + "_" + lastKnownLocation.getLongitude();
    }
    return res;
  }

  /**
   * Checks enabled providers from the end of the list toward the start and returns the first
   * last-known fix as "lat_lon", or an empty string when none has one, unlike getGPS2's "none".
   */
  public static String getGPS(Context context) {
    String result = "";
    LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    List<String> providers = lm.getProviders(true);

    /*
     * Loop over the providers backwards and stop at the first one
     * with a known location
     */
    Location l = null;

    for (int i = providers.size() - 1; i >= 0; i--) {
      l = lm.getLastKnownLocation(providers.get(i));
      if (l != null)
        break;
    }

    if (l != null) {
      result = l.getLatitude() + "_" + l.getLongitude();
    }
    return result;
  }
}
