/*
 * Builds the scan dashboard fragment on top of ScanStatusFragment and binds its widgets through
 * the AndroidAnnotations view notifier. During onCreate the fragment installs its own injector,
 * registers itself as listener and reads the full-scan flag from its arguments. onCreateView keeps
 * the root view, and onViewCreated fires the injector, so onViewChanged looks up each widget in
 * that root before calling setup. The builder is the way to pass the flag, because readArguments
 * only reads the bundle given to setArguments.
 */
package com.h2.freeantivirus.fragment;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.h2.freeantivirus.R;
import com.h2.freeantivirus.blocklist.Spare;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AntivirusFragment extends ScanStatusFragment
        implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; onCreate makes it the current one so the registration lands
     * here, and onViewCreated fires it.
     */
    private final OnViewChangedNotifier injector;

    public AntivirusFragment()
    {
        injector = new OnViewChangedNotifier();
    }

    static public class AntivirusFragmentBuilder extends FragmentBuilder<AntivirusFragmentBuilder, ScanStatusFragment>
    {
        public ScanStatusFragment build()
        {
            AntivirusFragment antivirusfragment = new AntivirusFragment();
            antivirusfragment.setArguments(args);
            return antivirusfragment;
        }

        public AntivirusFragmentBuilder setFullScan(boolean fullScan)
        {
            // The key must match the one readArguments checks; without this call fullScan keeps
            // the false set by the ScanStatusFragment constructor.
            args.putBoolean("isFullScan", fullScan);
            return this;
        }

        public AntivirusFragmentBuilder()
        {
        }
    }


    public void onCreate(Bundle bundle)
    {
        // Injection, including readArguments, happens before the parent's onCreate. The value from
        // replaceNotifier(injector) is handed back to replaceNotifier afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injector);
        injectDependencies(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * onViewChanged uses this for each lookup; it returns null before onCreateView and after
     * onDestroyView, when rootView is unset.
     */
    public View findViewById(int i)
    {
        if(rootView == null)
            return null;
        else
            return rootView.findViewById(i);
    }

    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        // A non-null view from the parent wins; otherwise the fragment_antivirus layout is
        // inflated unattached, leaving attachment to the fragment manager.
        rootView = super.onCreateView(layoutinflater, viewgroup, bundle);
        if(rootView == null)
            rootView = layoutinflater.inflate(R.layout.fragment_antivirus, viewgroup, false);
        return rootView;
    }

    public void onDestroyView()
    {
        rootView = null;
        super.onDestroyView();
    }

    private void injectDependencies(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readArguments();
    }

    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        // Runs after onCreateView has set rootView, so onViewChanged finds the widgets and setup
        // sees every one of them bound.
        injector.notifyViewChanged(this);
    }

    public static AntivirusFragmentBuilder newBuilder()
    {
        return new AntivirusFragmentBuilder();
    }

    public void onViewChanged(HasViews hasViews)
    {
        adContainer = (FrameLayout)hasViews.findViewById(R.id.frameAds);
        headerLayout = (LinearLayout)hasViews.findViewById(R.id.m_imageView1);
        statusIcon = (ImageView)hasViews.findViewById(R.id.m_protectionStatImg);
        scanCard = (CardView)hasViews.findViewById(R.id.cardViewScan);
        quickScanButton = (ImageView)hasViews.findViewById(R.id.rlQuickScan);
        statusText = (TextView)hasViews.findViewById(R.id.m_protectionStatTxt);
        rightIcon = (ImageView)hasViews.findViewById(R.id.m_right1);
        sdCardText = (TextView)hasViews.findViewById(R.id.m_scanSDCardTxt1);
        sdCardBg = (ImageView)hasViews.findViewById(R.id.m_includeSDCardBg1);
        setup();
    }

    private void readArguments()
    {
        Bundle bundle = getArguments();
        if(bundle != null && bundle.containsKey("isFullScan"))
            fullScan = bundle.getBoolean("isFullScan");
    }

    /**
     * Forwards to ScanStatusFragment's handler, whose body is empty, so the event leaves the
     * screen as it is.
     */
    @Override
    @Subscribe
    public void onScanComplete(Spare event) {
        super.onScanComplete(event);
    }

    private View rootView;
}
