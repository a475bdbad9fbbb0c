/*
 * A LinearLayout that inflates view_tl as a child at construction and caches that layout's title
 * text view and icon image. setTimeLineTitle and setImage then write only to those two cached
 * views.
 */
package com.renraro.seed.diary.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.braletor.lmsp.textview.USMTextView;
import com.renraro.seed.diary.R;

/**
 * 日記 - 輸入畫面，時間軸景件
 */
public class TLLinearLayout extends LinearLayout {

	private LayoutInflater inflater; // layout inflater
	private USMTextView titleTV; // title view
	private ImageView iconImage;
	
	private Context mContext;

	public TLLinearLayout(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

	public TLLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}

	private void init() {
		inflater = LayoutInflater.from(mContext);
		
		// A null root drops view_tl's root layout params, so addView gives the view this
		// LinearLayout's default params.
		View view = inflater.inflate(R.layout.view_tl, null);
		addView(view);
		
		// These lookups work only because addView ran first. An id missing from view_tl leaves the
		// field null and the matching setter throws.
		this.titleTV = (USMTextView) findViewById(R.id.tl_tile);
        this.iconImage = (ImageView) findViewById(R.id.icon_imageView);
	}

	public void setTimeLineTitle(String title) {
		this.titleTV.setText(title);
	}
	
	/**
	 * Expects a drawable resource id.
	 */
	public void setImage(int image) {
		this.iconImage.setImageResource(image);
	}

}
