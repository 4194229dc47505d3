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

import b.a.a.b.c;

import com.h2.freeantivirus.blocklist.Placeholder;

/**
 * Final subclass of CallFilterActivity. It sets R.layout.activity_call_filter as its content,
 * binds the call list and add button, and forwards addBlockCall.
 */
public final class CallBlockActivity_
    extends CallFilterActivity
    implements b.a.a.b.a_2, b.a.a.b.b_2
{

    private final c helper = new c();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Whatever c.a returns here is given back to c.a after super.onCreate, so this helper is
        // installed only for the superclass call.
        c previousHelper = c.a(helper);
        registerHelper(savedInstanceState);
        super.onCreate(savedInstanceState);
        c.a(previousHelper);
        // Set only after super.onCreate, so the superclass's onCreate runs with no content view.
        setContentView(R.layout.activity_call_filter);
    }

    private void registerHelper(Bundle savedInstanceState) {
        c.a((b.a.a.b.b_2) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Called after super so the content is attached before helper.a receives this activity.
        // Every setContentView overload does this.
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

    public static CallBlockIntentBuilder newIntentBuilder(Context context) {
        return new CallBlockIntentBuilder(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press calls onBackPressed only while b.a.a.a_2.a() is below 5. Held-key
        // repeats are ignored, and super still handles the event.
        if (b.a.a.a_2.a() < 5
            && keyCode == KeyEvent.KEYCODE_BACK
            && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public static class CallBlockIntentBuilder
        extends b.a.a.a.a_2<CallBlockIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public CallBlockIntentBuilder(Context context) {
            super(context, CallBlockActivity_.class);
        }

        @Override
        public void a(int requestCode) {
            // A support fragment takes precedence, then a framework fragment, then the context. A
            // non-Activity context starts with no result, so requestCode has no effect.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(c, requestCode);
            } else {
                if (fragment!= null) {
                    // The overload taking a exists only from API 16.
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
        callRecycler = ((RecyclerView) hasViews.findViewById(R.id.recyclerviewCallBlock));
        View view = hasViews.findViewById(R.id.btnAddCallBlock);
        // The add button listener is attached only when btnAddCallBlock exists in the layout.
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CallBlockActivity_.this.openAddCall();
                }

            }
            );
        }
        // Runs after callRecycler is assigned, which is null if the layout lacks the id.
        setupList();
    }

    /**
     * This override adds nothing but the annotation; all behaviour is super.addBlockCall.
     */
    @Override
    @com.squareup.otto.Subscribe
    public void addBlockCall(Placeholder event) {
        super.addBlockCall(event);
    }

}
