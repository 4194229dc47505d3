/*
 * Drives the scan dashboard: it shows the last scan's date, scanned count and threats, colours the
 * scan card by threat count, and launches scans. A subclass binds the widgets and then calls
 * setup, which builds scanHistory, wires the click and layout listeners and, after the first run,
 * loads the stored result. onResume rereads the first-run flag and threat count, reloads the ad,
 * and refreshes the card and the text. Both setup and onResume report the count to the host
 * listener.
 */
package com.h2.freeantivirus.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.h2.freeantivirus.R;
import com.h2.freeantivirus.ads.AdLoader;
import com.h2.freeantivirus.antivirus.MaliciousResultAct;
import com.h2.freeantivirus.antivirus.PrimaryColorResolver;
import com.h2.freeantivirus.antivirus.ScanResult;
import com.h2.freeantivirus.blocklist.SingletonHolder;
import com.h2.freeantivirus.blocklist.Spare;
import com.h2.freeantivirus.dialog.AppConfig;

public class ScanStatusFragment extends BaseFragment
{
	public ScanStatusFragment()
	{
        // statusFlag "0" makes setup start with expanded false.
        fullScan = false;
        firstRun = false;
        statusFlag = "0";
	}

    /**
     * Mirrors VS_FIRSTRUN in the AVFREE preferences, which reads as true when unset; while it is
     * true, setup loads no stored result.
     */
    private boolean firstRun;
    protected boolean fullScan;
	String statusFlag;
	private PrimaryColorResolver scanHistory ;
	private ScanResult lastScanResult;
	private int threatCount;
	private SharedPreferences scanPrefs;
	protected TextView statusText;
	protected ImageView statusIcon;
	protected TextView sdCardText;
	protected ImageView sdCardBg;
	protected ImageView rightIcon;
	/**
	 * Static, so it is shared by every instance and kept across view recreation until setup resets
	 * it from statusFlag.
	 */
	private static boolean expanded = false;
	protected LinearLayout headerLayout;
	protected CardView scanCard;
	protected ImageView quickScanButton;
	protected FrameLayout adContainer;
	
	void setup()
	{
		expanded = statusFlag.compareTo("1")==0;
		// onResume reads scanHistory, so setup must run before the first onResume.
		scanHistory = new PrimaryColorResolver(hostActivity);
		quickScanButton.setVisibility(View.VISIBLE);
		updateCardColor();
	    scanPrefs = getActivity().getSharedPreferences("AVFREE", Context.MODE_PRIVATE);
        firstRun = scanPrefs.getBoolean("VS_FIRSTRUN", true);

        // The listener fires on every layout pass; the height check skips passes before the icon
        // is measured, and adjustLayout's padding test limits the shift.
        statusIcon.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				statusIconHeight = statusIcon.getHeight();
				if(statusIconHeight > 0)
					adjustLayout();
			}
		});

		// On a first run no result is loaded, so lastScanResult stays null and updateStatus is not
		// called here.
		if(!firstRun) {
            lastScanResult = scanHistory.getLastScanResult();
            threatCount = scanHistory.getThreatCount();
            if(listener != null)
                listener.onCountChanged(threatCount);

            updateStatus();
        }

        // firstRun and threatCount are read at tap time, so the scan receives the values refreshed
        // by the latest onResume.
        quickScanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Full scans check showInterstitialOnQuick and quick scans check showMobileCoreFirst. Either
                // set to "1" shows an ad before the scan opens.
                if((fullScan && AppConfig.showInterstitialOnQuick.compareTo("1") == 0)
                        || ((!fullScan) && AppConfig.showMobileCoreFirst.compareTo("1") == 0))
                    adManager.show();

                // Opens the scan with scan type 2, pushed onto the back stack.
                openFragment(ScanningFragment.builder().withScanSdCard(fullScan).withFirstRun(firstRun).withInfectionCount(threatCount).withScanType(2).build(), false);
            }
        });

		headerLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				if(threatCount > 0)
				{
					startActivity(new Intent (getActivity(), MaliciousResultAct.class));
					hostActivity.overridePendingTransition(R.anim.translate_top_side, R.anim.out_normal);
				}
			}
		});

		 sdCardBg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles the shared flag and the right icon together.
				if(expanded){
					rightIcon.setVisibility(View.GONE);
					expanded = false;
				}
				else{
					rightIcon.setVisibility(View.VISIBLE);
					expanded = true;
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		new AdLoader(getActivity(), adContainer, false).load();
		SingletonHolder.getInstance().init(getActivity());

		scanPrefs = getActivity().getSharedPreferences("AVFREE", Context.MODE_PRIVATE);
		// Reread on each resume so a change to VS_FIRSTRUN made while paused is picked up;
		// lastScanResult is not reread, so updateStatus below still uses the result loaded in
		// setup.
		firstRun = scanPrefs.getBoolean("VS_FIRSTRUN", true);

		updateCardColor();
		threatCount = scanHistory.getThreatCount();
		if (listener != null)
			listener.onCountChanged(threatCount);

		updateStatus();
	}

	@Subscribe
	public void onScanComplete(Spare event) {
	}
	
	/**
	 * Converts pixels to dp as px × 160 / densityDpi, truncated; for example 20 px at 480 dpi
	 * gives 6. A null context gives 0.
	 */
	private int pxToDp(final Context context, final int px) 
	{
			return context != null ? (int)((px) * (float) DisplayMetrics.DENSITY_DEFAULT / context.getResources().getDisplayMetrics().densityDpi) : 0;
	}
	
	/**
	 * Divides by scaledDensity; for example 42 px at 3.0 gives 14 sp. A null context gives 0.
	 */
	private float pxToSp(final Context context, final float px) 
	{
			return context != null ? px / context.getResources().getDisplayMetrics().scaledDensity : 0;
	}
	
	private int statusIconHeight;
	
	// Moves the status text beside the status icon and makes it slightly smaller
	private void adjustLayout() 
	{
		int paddingDp = pxToDp(getActivity(), statusText.getPaddingLeft());
		// The guard stops the shift repeating on later layouts. For example, at 320 dpi with a 100
		// px icon, a padding of 0 becomes 95 px, which reads as 47 dp and fails the test next
		// time.
		if(paddingDp <= 10)	
		{
			statusText.setPadding(paddingDp+statusIconHeight-5, 0, 10, 0);
			float textSizeSp =  pxToSp(getActivity(),  statusText.getTextSize());
			// The text shrinks by 2 sp; for example 14 sp becomes 12 sp.
			statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp-2);
		}
	}
	
	private void updateCardColor()
	{
		// The colour follows scanHistory's count rather than the threatCount field, so it is
		// correct even before setup or onResume assign the field.
		if(scanHistory.getThreatCount() != 0)
		{
			scanCard.setCardBackgroundColor(Color.parseColor("#F44336"));
			scanCard.setRadius(5);
			quickScanButton.setImageResource(R.drawable.bg_btn_red);
		}
		else
		{
			scanCard.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
			scanCard.setRadius(5);
			quickScanButton.setImageResource(R.drawable.bg_btn_teal);
		}
			
	}

	private void updateStatus() {
		// With threats the warning icon is shown, and the text is set only when a stored result
		// exists; with no threats and no result, nothing changes.
		if (threatCount > 0) {
            statusIcon.setImageResource(R.drawable.ic_warning_black_24dp);
            statusIcon.setVisibility(View.VISIBLE);

            if (lastScanResult != null) {
                if (threatCount == 1) {
                    statusText.setText(getResources().getString(R.string.dash_LastScan) + " " + lastScanResult.getScanDate() + "\n"
                            + getResources().getString(R.string.dash_Scanned) + " " + lastScanResult.getScannedCount()
                            + " " + getResources().getString(R.string.dash_apps) + "\n"
                            + threatCount + " " + getResources().getString(R.string.dash_ThreatFound));
                } else {
                    statusText.setText(getResources().getString(R.string.dash_LastScan) + " " + lastScanResult.getScanDate() + "\n"
                            + getResources().getString(R.string.dash_Scanned) + " " + lastScanResult.getScannedCount()
                            + " " + getResources().getString(R.string.dash_apps) + "\n"
                            + threatCount + " " + getResources().getString(R.string.dash_ThreatFound));
                }
            }
        } else if (lastScanResult != null) {
            statusIcon.setVisibility(View.VISIBLE);
            statusText.setText(getResources().getString(R.string.dash_LastScan) + " " + lastScanResult.getScanDate() + "\n" +
                    getResources().getString(R.string.dash_Scanned) + " " + lastScanResult.getScannedCount()
                    + " " + getResources().getString(R.string.dash_apps) + "\n"
                    + getResources().getString(R.string.dash_NoThreatFound_quịck));

            // A clean result also reveals the SD-card row and the right icon and marks the row
            // expanded.
            sdCardText.setVisibility(View.VISIBLE);
            sdCardBg.setVisibility(View.VISIBLE);
            rightIcon.setVisibility(View.VISIBLE);
            expanded = true;
        }
	}
}
