// Stand-in for the ad service's full-screen ad manager (com.h2.freeantivirus.ads.AdManager): there is
// no ad service here, so it shows no ad and the screen simply goes on.
package com.h2.freeantivirus.ads;

import android.content.Context;

public class AdManager {

    public AdManager(Context context) {
    }

    /** Would show a full-screen ad; shows none. */
    public void showAd() {
    }

    /** Would show a full-screen ad; shows none. */
    public void show() {
    }
}
