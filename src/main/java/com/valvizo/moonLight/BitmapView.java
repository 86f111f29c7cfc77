/*
 * Draws a square moon picture sized to the shorter side of the clip bounds. It then shades parts
 * of it with translucent black half-ellipses whose widths come from the coverage percentage that
 * Business derives from today's moon day, so the dark part approximates the current phase. Before
 * drawing, the canvas is mirrored when the last known location lies south of the equator. Two
 * helpers sit alongside: one wraps text word by word, and one builds ellipse bounds from a centre
 * and radii.
 */
package com.valvizo.moonLight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.util.AttributeSet;
import android.view.View;

public class BitmapView extends View {

	/**
	 * Shared across onDraw calls and set to alpha 170 black just before the shading arcs are
	 * drawn.
	 */
	Paint paint = new Paint();

	public BitmapView(Context context) {
		super(context);
	}

	public BitmapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BitmapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Returns false whenever no last known location is available or may be read: the exception is
	 * swallowed and the initial value stands, so the image is then not mirrored.
	 */
	private boolean isSouthernEmisphere(){
		boolean result = false;
		LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		String bestProvider = locationManager.getBestProvider(criteria, false);
		try
		{
			Location lastKnownLocation = locationManager.getLastKnownLocation(bestProvider);
			if (lastKnownLocation.getLatitude() < 0)
				result = true;
			else
				result = false;
		}
		catch(NullPointerException | SecurityException | IllegalArgumentException e){}

		return result;
	}

	@Override
	public void onDraw(Canvas canvas) {

		// Decoded and scaled on each draw, so the image follows the current clip size.
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.images);
		Rect RECT = canvas.getClipBounds();
		int sizeXY;

		// The side is the smaller clip dimension, e.g. a 480x800 clip gives sizeXY 480, so the
		// square fits and sits at the top-left.
		if (RECT.width() > RECT.height())
			sizeXY = RECT.height();
		else
			sizeXY = RECT.width();

		Bitmap resizedbitmap = Bitmap.createScaledBitmap(bmp, sizeXY, sizeXY,
				true);

		// mirror the image horizontally in the southern hemisphere
		if (isSouthernEmisphere())
			canvas.scale(-1, 1, sizeXY/2, 0);

		paint.setARGB(170, 0, 0, 0);
		canvas.drawColor(Color.BLACK);
		canvas.drawBitmap(resizedbitmap, 0, 0, null);

		int moonDay = Business.GetMoonDay();
		int perc = Business.GetCoveragePerc(moonDay);// percentuale di copertura 

		// perc comes from GetCoveragePerc: moon day 0 gives 100, and day 29 gives
		// round(-14.2345*100/14.7656) = -96, so the four branches cover the possible values.
		if (perc > 50 && perc <= 100) //CRESCENTE
		{
			// With perc 75 and side 400, the right ellipse has horizontal radius (25*400)/100 =
			// 100 and vertical radius 200, while the next ellipse shades the whole left half.
			RectF ovalDx = GetRectByCenter(sizeXY/2, sizeXY/2, ((perc-50)*sizeXY)/100, (sizeXY/2));
			RectF ovalSx = GetRectByCenter(sizeXY/2, sizeXY/2, sizeXY/2, sizeXY);

			// drawArc angles run in degrees clockwise from the positive x axis, so start -90 with
			// sweep 180 fills the right half and start 90 the left half; useCenter true fills the
			// wedge.
			canvas.drawArc(ovalDx, -90, 180, true, paint);
			canvas.drawArc(ovalSx, 90, 180, true, paint);			
		}

		else if (perc >= 0 && perc <= 50)
		{
			RectF oval1 = new RectF(0, 0, 0, 0); //OVALE DI DESTRA (NE PUO' ESISTERE SOLO UNO)
			// The ellipse is centred on the left edge, so only its right half is shaded, with a
			// horizontal radius of perc percent of the side; perc 0 gives zero width.
			RectF oval2 = GetRectByCenter(0, sizeXY/2, (perc*sizeXY)/100, sizeXY); 

			canvas.drawArc(oval1, -90, 180, true, paint);
			canvas.drawArc(oval2, -90, 180, true, paint);
		}

		else if (perc <= 0 && perc >= -50) // siamo nel primo quarto decrescente
		{
			RectF oval0 = new RectF(0,0,0,0); //OVALE DI SINISTRA
			// The ellipse is centred on the right edge, and only its left half is drawn; perc -30
			// with side 300 gives horizontal radius 90 and vertical radius 200.
			RectF ovals = GetRectByCenter(sizeXY, sizeXY/2, (-perc*sizeXY)/100, 2*sizeXY/3); //OVALE DI SOTTO

			canvas.drawArc(ovals, 90, 180, true, paint);
			canvas.drawArc(oval0, 90, 180, true, paint);
		}


		// This branch is not chained to the else-if above, but its range below -50 cannot overlap
		// those branches.
		if (perc < -50 && perc >= -100) // SIAMO NELL'ULTIMO QUARTO
		{
			// perc -80 with side 400 gives horizontal radius (-400*(-30))/100 = 120 for the left
			// half, while ovalSx shades the full right half.
			RectF ovalDx = GetRectByCenter(sizeXY/2, sizeXY/2, (-sizeXY*(perc+50))/100, sizeXY/2); //OVALE DI SINISTRA
			RectF ovalSx = GetRectByCenter(sizeXY/2, sizeXY/2, sizeXY/2, sizeXY/2); //OVALE DI DESTRA

			canvas.drawArc(ovalSx, -90, 180, true, paint);
			canvas.drawArc(ovalDx, 90, 180, true, paint);			
		}

		paint.setARGB(255, 240,240,240);
		paint.setTextSize(20);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
	}

	/**
	 * Draws str at (x, y), and if it would reach within 7 pixels of the right edge, wraps it word
	 * by word onto lines spaced by the text height plus 2.
	 */
	private void DrawTextExt(String str, int x, int y, Paint paint, Canvas canvas)
	{
		Rect bounds = new Rect();
		paint.getTextBounds(str, 0, str.length(), bounds);

		int max_w = canvas.getWidth()-7;
		int h = bounds.height()+2;
		if ((x + bounds.width()) < max_w)
			canvas.drawText(str, x, y, paint);
		else
		{
			String temp_str = "";
			String[] words = str.split(" ");
			String spc = ""; //space char
			for (int i=0; i<words.length; i++)
			{
				String hh = temp_str.concat(spc.concat(words[i]));
				paint.getTextBounds(hh, 0, hh.length(), bounds);
				if ((x + bounds.width()) < max_w)
				{
					temp_str = temp_str.concat(spc.concat(words[i]));
					spc = " ";
				}
				else
				{
					canvas.drawText(temp_str, x, y, paint);
					// Stepping i back makes the word that overflowed start the next line.
					i--;
					temp_str = "";
					y += h;
				}
			}
			//draw last one
			canvas.drawText(temp_str, x, y, paint);
		}
	}

	/**
	 * Centre (200,200) with radii 100 and 200 gives bounds (100, 0, 300, 400).
	 */
	private RectF GetRectByCenter(int center_x, int center_y, int radius_x, int radius_y)
	{
		return new RectF(center_x-radius_x, center_y-radius_y, center_x+radius_x, center_y+radius_y);
	}
}
