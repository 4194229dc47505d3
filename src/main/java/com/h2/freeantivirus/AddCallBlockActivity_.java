package com.h2.freeantivirus;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Final subclass of AddBlacklistActivity. It sets R.layout.activity_add_call_filter as its content
 * and assigns numberInput and the OK button handler.
 */
public final class AddCallBlockActivity_
    extends AddBlacklistActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Whatever replaceNotifier returns here is passed back to it once super.onCreate finishes, so this
        // helper is installed only while the superclass runs.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(helper);
        registerHelper(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        // This is called after super.onCreate returns, so superclass onCreate runs before any
        // content view exists.
        setContentView(R.layout.activity_add_call_filter);
    }

    private void registerHelper(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Called after super, so the new content is already attached when the helper hands on this
        // activity. All three overloads do the same, so every way of setting content reaches it.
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

    public static AddCallBlockIntentBuilder newIntentBuilder(Context context) {
        return new AddCallBlockIntentBuilder(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key calls onBackPressed only while the SDK is below ECLAIR. A repeat count of
        // 0 stops a held key from calling it again. The event still goes to super afterwards.
        if (SdkVersionHelper.getSdkInt() < Build.VERSION_CODES.ECLAIR
            && keyCode == KeyEvent.KEYCODE_BACK
            && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public static class AddCallBlockIntentBuilder
        extends ActivityIntentBuilder<AddCallBlockIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public AddCallBlockIntentBuilder(Context context) {
            super(context, AddCallBlockActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // Targets are tried in order: support fragment, then framework fragment, then the
            // context if it is an Activity. A plain Context gets startActivity, so requestCode is
            // dropped.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    // The three-argument overload exists only from API 16, so older devices start
                    // without lastOptions.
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
        // The cast passes a null through if the layout lacks edtNumber. The button listener is
        // attached only when btnOk is found.
        numberInput = ((EditText) hasViews.findViewById(R.id.edtNumber));
        View view = hasViews.findViewById(R.id.btnOk);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddCallBlockActivity_.this.addToBlacklist();
                }

            }
            );
        }
        // Runs after numberInput is assigned, so it can use it.
        setupToolbar();
    }

}
