// Stand-in for Google Mobile Ads' banner AdView: no ad service, so it never loads and takes no space.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public final class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Always zero size, unlike AdView.
		setMeasuredDimension(0, 0);
	}
}
