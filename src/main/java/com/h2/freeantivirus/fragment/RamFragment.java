/*
 * Runs the RAM scan for subclasses that have bound ramText, arcProgress and adContainer, and opens
 * the boost screen.
 */
package com.h2.freeantivirus.fragment;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.h2.freeantivirus.BoostActivity_;
import com.h2.freeantivirus.ads.AdLoader;
import com.h2.freeantivirus.task.RamScanTask;
import com.h2.freeantivirus.view.ArcProgress;

public class RamFragment extends BaseFragment {

    protected TextView ramText;
    protected ArcProgress arcProgress;
    protected FrameLayout adContainer;

    protected void startRamScan() {

        // The task drives the gauge and the text; an ad is loaded into adContainer only once the
        // task reports onFinished, so the ad follows the scan.
        new RamScanTask(getActivity(), arcProgress, ramText, new RamScanTask.ScanCallback() {
            @Override
            public void onFinished() {
                new AdLoader(getActivity(), adContainer, false).load();
            }
        }).execute();
    }

    protected void openBoost() {
        BoostActivity_.newIntentBuilder(getActivity()).start();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
