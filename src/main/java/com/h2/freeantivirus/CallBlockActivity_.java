/*
 * Wraps the call filter screen so its list and add button are bound once the layout is set, and
 * passes block-call events from an Otto bus on to the superclass. onCreate installs this class's
 * view-change helper while the superclass creates itself, then inflates activity_call_filter. Each
 * setContentView overload makes the helper call onViewChanged, which binds the recycler, wires the
 * add button to openAddCall and calls setupList. The nested builder creates intents for this
 * activity and chooses which component starts it.
 */
package com.h2.freeantivirus;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import com.h2.freeantivirus.blocklist.BlockCallEvent;

public final class CallBlockActivity_
    extends CallFilterActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Whatever replaceNotifier returns here is given back to it after super.onCreate, so this helper is
        // installed only for the superclass call.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(helper);
        // Has to come while helper is the current notifier, since registration attaches this
        // activity to whichever notifier is installed at that moment.
        registerHelper(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        // This first inflation triggers onViewChanged and so setupList; it reaches this activity
        // after the restore because setContentView notifies the helper field itself.
        setContentView(R.layout.activity_call_filter);
    }

    private void registerHelper(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Called after super so the content is attached before the helper hands on this activity.
        // Every setContentView overload does this.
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

    public static CallBlockIntentBuilder newIntentBuilder(Context context) {
        return new CallBlockIntentBuilder(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press calls onBackPressed only while the SDK is below ECLAIR. Held-key
        // repeats are ignored, and super still handles the event.
        if (SdkVersionHelper.getSdkInt() < Build.VERSION_CODES.ECLAIR
            && keyCode == KeyEvent.KEYCODE_BACK
            && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public static class CallBlockIntentBuilder
        extends ActivityIntentBuilder<CallBlockIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public CallBlockIntentBuilder(Context context) {
            super(context, CallBlockActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // Checked in order: support fragment, platform fragment, Activity context, then any
            // Context, so a result is delivered to the first of these that is present.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // The overload taking lastOptions exists only from API 16.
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
                        // A non-Activity Context cannot start for a result, so requestCode is
                        // dropped and the activity simply starts.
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
        // Looked up again on each setContentView call; an id missing from the current content
        // leaves callRecycler null.
        callRecycler = ((RecyclerView) hasViews.findViewById(R.id.recyclerviewCallBlock));
        View view = hasViews.findViewById(R.id.btnAddCallBlock);
        // Only an existing button gets the listener, so the click wiring is skipped rather than
        // throwing when btnAddCallBlock is absent.
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CallBlockActivity_.this.openAddCall();
                }

            }
            );
        }
        setupList();
    }

    @Override
    @com.squareup.otto.Subscribe
    public void addBlockCall(BlockCallEvent event) {
        super.addBlockCall(event);
    }

}
