/*
 * Wraps the memory boost screen so its views are bound and the boost starts as soon as the layout
 * is set. onCreate installs this class's view-change helper while the superclass creates itself,
 * then inflates activity_boost. Every setContentView overload makes the helper call onViewChanged,
 * which fills inherited view fields, wires the done button to finishBoost and calls startBoost.
 * The nested builder creates intents for this activity and picks which component starts it when a
 * result is wanted.
 */
package com.h2.freeantivirus;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BoostActivity_
    extends MemoryBoostActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Whatever replaceNotifier returns here is restored through it after super.onCreate, so this helper
        // is installed only while the superclass runs.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(helper);
        // Registration joins whichever notifier is current at this moment, so it has to happen
        // while helper is installed and before the previous notifier is put back.
        registerHelper(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        // Inflating the layout here is what first triggers onViewChanged, and with it startBoost;
        // it works after the restore because the helper field is notified directly.
        setContentView(R.layout.activity_boost);
    }

    private void registerHelper(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Called after super so the new content exists when the helper hands on this activity. All
        // three overloads keep this order.
        helper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        helper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        helper.notifyViewChanged(this);
    }

    /**
     * HasViews needs a plain View findViewById(int); Activity's is generic from API 26 on.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    public static BoostIntentBuilder newIntentBuilder(Context context) {
        return new BoostIntentBuilder(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the SDK is below ECLAIR, a first back press (repeat count 0) calls onBackPressed.
        // The event is then still passed to super.
        if (SdkVersionHelper.getSdkInt() < Build.VERSION_CODES.ECLAIR
            && keyCode == KeyEvent.KEYCODE_BACK
            && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public static class BoostIntentBuilder
        extends ActivityIntentBuilder<BoostIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public BoostIntentBuilder(Context context) {
            super(context, BoostActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // The support fragment wins over the platform fragment, which wins over an Activity
            // context; a plain Context is used only when none of these is present.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // lastOptions is passed only on API 16 and up, where this overload exists.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            activity.startActivityForResult(intent, requestCode, lastOptions);
                        } else {
                            activity.startActivityForResult(intent, requestCode);
                        }
                    } else {
                        // Without an Activity there is no way to receive a result, so requestCode
                        // is ignored and the activity is started normally.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
        }

    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The casts take the ids to be these widget types in activity_boost; an id that is not
        // found gives null, which the casts let through unchanged.
        bannerContainer = ((FrameLayout) hasViews.findViewById(R.id.frameAds));
        resultLayout = ((LinearLayout) hasViews.findViewById(R.id.viewOptimus));
        boostIcon = ((ImageView) hasViews.findViewById(R.id.imgBoost));
        View view = hasViews.findViewById(R.id.btnDone);
        // The listener is attached only when btnDone exists, so a layout without it skips the
        // wiring instead of throwing.
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BoostActivity_.this.finishBoost();
                }

            }
            );
        }
        // Runs after all bindings above, and again on each later setContentView, so setting
        // content a second time would call startBoost a second time.
        startBoost();
    }

}
