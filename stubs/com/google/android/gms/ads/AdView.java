// A stand-in for Google Mobile Ads, which is not rebuilt here: the banner keeps the request it
// is sent and shows a plain placeholder with the word Ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    private AdRequest adRequest;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        this.adRequest = adRequest;
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.DKGRAY);
        setMinimumWidth(Math.round(320 * getResources().getDisplayMetrics().density));
    }

    /** The request this banner was last sent, or null where none was. */
    public AdRequest getAdRequest() {
        return adRequest;
    }
}
