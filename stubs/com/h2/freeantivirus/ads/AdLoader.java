// Stand-in for the ad service's banner loader (com.h2.freeantivirus.ads.AdLoader): there is no ad
// service here, so it loads no banner and leaves the container as it is.
package com.h2.freeantivirus.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdLoader {

    public AdLoader(Context context, FrameLayout container, boolean flag) {
    }

    /** Would load a banner into the container; loads none. */
    public void load() {
    }
}
