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

import b.a.a.b.c;

/**
 * Final subclass of MemoryBoostActivity. It sets R.layout.activity_boost as its content, binds the
 * banner, result and icon views, and starts the boost.
 */
public final class BoostActivity_
    extends MemoryBoostActivity
    implements b.a.a.b.a_2, b.a.a.b.b_2
{

    private final c helper = new c();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Whatever c.a returns here is restored via c.a after super.onCreate, so this helper is
        // installed only while the superclass runs.
        c previousHelper = c.a(helper);
        registerHelper(savedInstanceState);
        super.onCreate(savedInstanceState);
        c.a(previousHelper);
        // Set after super.onCreate, so superclass onCreate runs without a content view.
        setContentView(R.layout.activity_boost);
    }

    private void registerHelper(Bundle savedInstanceState) {
        c.a((b.a.a.b.b_2) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Called after super so the new content exists when helper.a receives this activity. All
        // three overloads keep this order.
        helper.a((b.a.a.b.a_2) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        helper.a((b.a.a.b.a_2) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        helper.a((b.a.a.b.a_2) this);
    }

    public static BoostIntentBuilder newIntentBuilder(Context context) {
        return new BoostIntentBuilder(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While b.a.a.a_2.a() is below 5, a first back press (repeat count 0) calls onBackPressed.
        // The event is then still passed to super.
        if (b.a.a.a_2.a() < 5
            && keyCode == KeyEvent.KEYCODE_BACK
            && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public static class BoostIntentBuilder
        extends b.a.a.a.a_2<BoostIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public BoostIntentBuilder(Context context) {
            super(context, BoostActivity_.class);
        }

        @Override
        public void a(int requestCode) {
            // Launch order: support fragment, framework fragment, then an Activity context. Any
            // other Context uses startActivity, and requestCode is lost.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(c, requestCode);
            } else {
                if (fragment!= null) {
                    // a is passed only on API 16 and up, where this overload exists.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(c, requestCode, a);
                    } else {
                        fragment.startActivityForResult(c, requestCode);
                    }
                } else {
                    if (b instanceof Activity) {
                        Activity activity = ((Activity) b);
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            activity.startActivityForResult(c, requestCode, a);
                        } else {
                            activity.startActivityForResult(c, requestCode);
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            b.startActivity(c, a);
                        } else {
                            b.startActivity(c);
                        }
                    }
                }
            }
        }

    }

    @Override
    public void a(b.a.a.b.a_2 hasViews) {
        bannerContainer = ((FrameLayout) hasViews.findViewById(R.id.frameAds));
        resultLayout = ((LinearLayout) hasViews.findViewById(R.id.viewOptimus));
        boostIcon = ((ImageView) hasViews.findViewById(R.id.imgBoost));
        // btnDone is not kept in a field. The click handler is attached only if the view is found.
        View view = hasViews.findViewById(R.id.btnDone);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BoostActivity_.this.finishBoost();
                }

            }
            );
        }
        // startBoost runs last, after bannerContainer, resultLayout and boostIcon are assigned.
        // Any of them is null if its id is missing from the layout.
        startBoost();
    }

}
