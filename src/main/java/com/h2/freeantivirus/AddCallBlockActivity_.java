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

import b.a.a.b.c;

/**
 * Final subclass of AddBlacklistActivity. It sets R.layout.activity_add_call_filter as its content
 * and assigns numberInput and the OK button handler.
 */
public final class AddCallBlockActivity_
    extends AddBlacklistActivity
    implements b.a.a.b.a_2, b.a.a.b.b_2
{

    private final c helper = new c();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Whatever c.a returns here is passed back to c.a once super.onCreate finishes, so this
        // helper is installed only while the superclass runs.
        c previousHelper = c.a(helper);
        registerHelper(savedInstanceState);
        super.onCreate(savedInstanceState);
        c.a(previousHelper);
        // This is called after super.onCreate returns, so superclass onCreate runs before any
        // content view exists.
        setContentView(R.layout.activity_add_call_filter);
    }

    private void registerHelper(Bundle savedInstanceState) {
        c.a((b.a.a.b.b_2) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Called after super, so the new content is already attached when helper.a receives this
        // activity. All three overloads do the same, so every way of setting content reaches it.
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

    public static AddCallBlockIntentBuilder newIntentBuilder(Context context) {
        return new AddCallBlockIntentBuilder(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key calls onBackPressed only while b.a.a.a_2.a() is below 5. A repeat count of
        // 0 stops a held key from calling it again. The event still goes to super afterwards.
        if (b.a.a.a_2.a() < 5
            && keyCode == KeyEvent.KEYCODE_BACK
            && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public static class AddCallBlockIntentBuilder
        extends b.a.a.a.a_2<AddCallBlockIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public AddCallBlockIntentBuilder(Context context) {
            super(context, AddCallBlockActivity_.class);
        }

        @Override
        public void a(int requestCode) {
            // Targets are tried in order: support fragment, then framework fragment, then the
            // context if it is an Activity. A plain Context gets startActivity, so requestCode is
            // dropped.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(c, requestCode);
            } else {
                if (fragment!= null) {
                    // The three-argument overload exists only from API 16, so older devices start
                    // without a.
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
