/*
 * Sets up the scanning screen: it inflates fragment_scanning, copies up to four optional arguments
 * into fields inherited from ScanBaseFragment, binds eight of that class's views and then calls
 * setupScanViews(). onCreate() swaps in bindingHelper, registers this fragment with it and reads
 * the arguments, then restores the previous notifier, so the values are in place before any view
 * work. onViewCreated() fires onViewChanged(), where the views are bound. ScanningFragmentBuilder
 * writes the same keys that readArguments() reads.
 */
package com.h2.freeantivirus.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h2.freeantivirus.R;
import com.h2.freeantivirus.view.DonutProgress;
import com.h2.freeantivirus.view.RadarScanView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ScanningFragment extends ScanBaseFragment implements HasViews, OnViewChangedListener
{
    private final OnViewChangedNotifier bindingHelper;
    private View rootView;

    public ScanningFragment() {
        this.bindingHelper = new OnViewChangedNotifier();
    }

    @Override
    public void onCreate(final Bundle bundle) {
        // Registration inside registerBinding() goes to whichever notifier is current, which for
        // this call is bindingHelper.
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.bindingHelper);
        this.registerBinding(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(final int n) {
        View viewById;
        // Null until onCreateView() sets rootView and again after onDestroyView() clears it.
        if (this.rootView == null) {
            viewById = null;
        }
        else {
            viewById = this.rootView.findViewById(n);
        }
        return viewById;
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        this.rootView = super.onCreateView(layoutInflater, viewGroup, bundle);
        // If the parent class supplies no view, fragment_scanning is inflated instead.
        if (this.rootView == null) {
            this.rootView = layoutInflater.inflate(R.layout.fragment_scanning, viewGroup, false);
        }
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super.onDestroyView(), so lookups stop finding views of the old layout.
        this.rootView = null;
        super.onDestroyView();
    }

    private void registerBinding(final Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.readArguments();
    }

    @Override
    public void onViewCreated(View rootView, final Bundle bundle) {
        super.onViewCreated(rootView, bundle);
        this.bindingHelper.notifyViewChanged(this);
    }

    public static ScanningFragmentBuilder builder() {
        return new ScanningFragmentBuilder();
    }

    @Override
    public void onViewChanged(final HasViews finder) {
        super.backgroundLayout=(RelativeLayout) finder.findViewById(R.id.rlBackgroundTmp);
        super.donutProgress=(DonutProgress) finder.findViewById(R.id.donut_progress);
        super.scanFileText=(TextView) finder.findViewById(R.id.p_scanfile);
        super.scanFileCountText=(TextView) finder.findViewById(R.id.p_scan_filecount);
        super.scanThreatCountText=(TextView) finder.findViewById(R.id.p_scan_threatcount);
        super.radarScanView=(RadarScanView) finder.findViewById(R.id.radarScanView);
        super.hideScanButton=(ImageView) finder.findViewById(R.id.p_hidescan);
        super.scanningImage=(ImageView) finder.findViewById(R.id.imgScanning);

        // Runs after all eight fields are assigned and after readArguments() set the scan settings
        // during onCreate().
        setupScanViews();
    }

    private void readArguments() {
        final Bundle arguments = this.getArguments();
        // Each key is optional; a missing key leaves its field with whatever value
        // ScanBaseFragment gives it.
        if (arguments != null) {
            if (arguments.containsKey("infCount")) {
                super.infCount = arguments.getInt("infCount");
            }
            if (arguments.containsKey("isFirstRun")) {
                super.isFirstRun = arguments.getBoolean("isFirstRun");
            }
            if (arguments.containsKey("typeScan")) {
                super.typeScan = arguments.getInt("typeScan");
            }
            if (arguments.containsKey("scanSDCard")) {
                super.scanSDCard = arguments.getBoolean("scanSDCard");
            }
        }
    }

    public static class ScanningFragmentBuilder extends FragmentBuilder<ScanningFragmentBuilder, ScanBaseFragment>
    {
        /**
         * Returns the concrete ScanningFragment typed as ScanBaseFragment, with the collected args
         * attached.
         */
        public ScanBaseFragment build() {
            final ScanningFragment scanningFragment = new ScanningFragment();
            scanningFragment.setArguments(this.args);
            return scanningFragment;
        }

        /**
         * Each with-method writes one key that readArguments() reads: for example,
         * withScanType(2).withScanSdCard(true) makes typeScan 2 and scanSDCard true, while
         * infCount and isFirstRun keep their defaults.
         */
        public ScanningFragmentBuilder withInfectionCount(final int infectionCount) {
            this.args.putInt("infCount", infectionCount);
            return this;
        }

        public ScanningFragmentBuilder withFirstRun(final boolean firstRun) {
            this.args.putBoolean("isFirstRun", firstRun);
            return this;
        }

        public ScanningFragmentBuilder withScanType(final int scanType) {
            this.args.putInt("typeScan", scanType);
            return this;
        }

        public ScanningFragmentBuilder withScanSdCard(final boolean scanSdCard) {
            this.args.putBoolean("scanSDCard", scanSdCard);
            return this;
        }
    }
}
