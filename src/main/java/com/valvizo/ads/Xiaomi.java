/*
 * Banner view whose constructors each inflate the built-in text banner layout into it and make a
 * tap open a constant web address in a browser activity. It makes no server request and sets no
 * text, colours or image, so what shows is only what that layout defines itself.
 */
package com.valvizo.ads;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class Xiaomi extends FrameLayout {
	Paint paint = new Paint();
	LayoutInflater inflater;
	boolean first;
	Context m_context;

	public Xiaomi(Context context) {
		super(context);
		m_context=context;
		initView(context);

	}

	public Xiaomi(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_context=context;
		initView(context);
	}

	public Xiaomi(Context context,AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		m_context=context;
		initView(context);
	}


	
	private void initView(Context context) {
        View.inflate(context, R.layout.activity_main_ban, this);
        OnClickListener ocl = new OnClickListener() {
            public void onClick(View v) {

            	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.gazzettaufficiale.it"));
            	m_context.startActivity(browserIntent);
            }
        };// ..setup onClickListener & show result
        setOnClickListener(ocl);
	}  
}
