/*
 * Generated binding layer for SettingsActivity's settings screen. onCreate swaps this activity's
 * notifier in around super.onCreate and then sets the layout. That triggers onViewChanged, which
 * stores the parent's checkboxes, switch, seek bar and labels, hooks each row click to a parent
 * toggle method, and calls initViews last. SettingBuilder starts the activity for a result through
 * a support fragment, a framework fragment, an Activity or a plain context, in that order of
 * preference.
 */
package com.h2.freeantivirus;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import com.h2.freeantivirus.view.DiscreteSeekBar;

/**
 * Generated subclass of SettingsActivity. It fills the parent's view fields and click handlers in
 * onViewChanged(source), which runs from the call made after each setContentView overload.
 */
public final class SettingActivity_
  extends SettingsActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Notifier that this activity's setContentView overloads call. It holds this activity as a
   * listener once registerHelper has run.
   */
  private final OnViewChangedNotifier activityHelper = new OnViewChangedNotifier();
  
  private void registerHelper(Bundle savedInstanceState)
  {
    // This static call registers with whichever notifier replaceNotifier last installed, which at
    // this point is activityHelper.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // The value replaceNotifier returns here is handed back to it once super.onCreate returns. That way
    // registerHelper's registration is in place only for the span of super.onCreate.
    OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(this.activityHelper);
    registerHelper(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousHelper);
    // Runs after the previous notifier is restored. This still works because the overrides notify
    // activityHelper directly, so onViewChanged fires.
    setContentView(R.layout.activity_setting_applock);
  }
  
  @Override
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    // Notifies only after super, so the new layout's views can be found when onViewChanged runs.
    this.activityHelper.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.activityHelper.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View view)
  {
    super.setContentView(view);
    this.activityHelper.notifyViewChanged(this);
  }

  /**
   * HasViews needs a plain View findViewById(int); Activity's is generic from API 26 on.
   */
  @Override
  public View findViewById(int id)
  {
    return super.findViewById(id);
  }
  
  /**
   * Only builds a SettingBuilder targeting this activity. Nothing starts until the builder's
   * startForResult(requestCode) is called.
   */
  public static SettingBuilder newIntentBuilder(Context context)
  {
    return new SettingBuilder(context);
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // The back key with no repeat goes to onBackPressed only when the SDK is below ECLAIR. The event
    // still reaches super in every case.
    if (SdkVersionHelper.getSdkInt() < Build.VERSION_CODES.ECLAIR) {
      switch (keyCode)
      {
      case KeyEvent.KEYCODE_BACK: 
        // Repeats of a held back key are ignored, so one press calls onBackPressed at most once.
        if (event.getRepeatCount() == 0)
        {
          onBackPressed();
        }
        break;
      }
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  public void onViewChanged(HasViews source)
  {
    // findViewById returns null for an id missing from the layout, which leaves that field null.
    // The casts assume the layout's views have these types.
    this.durationSeekBar = ((DiscreteSeekBar)source.findViewById(R.id.seekBarDuration));
    this.autoBoostLabel = ((TextView)source.findViewById(R.id.tvDuration));
    this.applockPopupCheckBox = ((CheckBox)source.findViewById(R.id.cbAppLockPopUp));
    this.backgroundServiceCheckBox = ((CheckBox)source.findViewById(R.id.cbNotificationAll));
    this.vibrationCheckBox = ((CheckBox)source.findViewById(R.id.cbVibration));
    this.scanNotificationCheckBox = ((CheckBox)source.findViewById(R.id.cbNotificationScan));
    this.autoBoostSwitch = ((SwitchCompat)source.findViewById(R.id.switchCompatDuration));
    this.durationText = ((TextView)source.findViewById(R.id.tvTimeDuration));
    View view_viewNotificationAll = source.findViewById(R.id.viewNotificationAll);
    // The null checks let a layout without one of these rows skip its listener instead of failing.
    if (view_viewNotificationAll != null) {
      view_viewNotificationAll.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          SettingActivity_.this.toggleBackgroundService();
        }
      });
    }
    View view_viewAppLockPopUp = source.findViewById(R.id.viewAppLockPopUp);
    if (view_viewAppLockPopUp != null) {
      view_viewAppLockPopUp.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          SettingActivity_.this.toggleApplockPopup();
        }
      });
    }
    View view_viewAutoBoost = source.findViewById(R.id.viewAutoBoost);
    if (view_viewAutoBoost != null) {
      view_viewAutoBoost.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          SettingActivity_.this.toggleAutoBoost();
        }
      });
    }
    View view_viewVibration = source.findViewById(R.id.viewVibration);
    if (view_viewVibration != null) {
      view_viewVibration.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          SettingActivity_.this.toggleVibration();
        }
      });
    }
    View view_viewNotificationScan = source.findViewById(R.id.viewNotificationScan);
    if (view_viewNotificationScan != null) {
      view_viewNotificationScan.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          SettingActivity_.this.toggleScanNotification();
        }
      });
    }
    View view_viewBackground = source.findViewById(R.id.viewBackground);
    if (view_viewBackground != null) {
      view_viewBackground.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          SettingActivity_.this.openColorDialog();
        }
      });
    }
    // Runs last, after every field and listener is set, so initViews can use them.
    initViews();
  }
  
  public static class SettingBuilder
    extends ActivityIntentBuilder<SettingBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;
    
    public SettingBuilder(Context context)
    {
      // Targets this generated subclass, so starting the intent runs its onCreate and view
      // binding.
      super(context, SettingActivity_.class);
    }
    
    @Override
    public void startForResult(int requestCode)
    {
      // A support fragment is tried first, then a framework fragment, then an Activity context. A
      // plain context has no way to receive a result, so its branches only start the activity and
      // requestCode is dropped.
      if (this.supportFragment != null) {
        this.supportFragment.startActivityForResult(this.intent, requestCode);
      } else if (this.fragment != null) {
        // The overloads that take an options bundle exist from API 16 (JELLY_BEAN) on. Older
        // devices start without lastOptions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
          this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
        } else {
          this.fragment.startActivityForResult(this.intent, requestCode);
        }
      } else if ((this.context instanceof Activity)) {
        Activity activity = (Activity)this.context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
          activity.startActivityForResult(this.intent, requestCode, this.lastOptions);
        } else {
          activity.startActivityForResult(this.intent, requestCode);
        }
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        this.context.startActivity(this.intent, this.lastOptions);
      } else {
        this.context.startActivity(this.intent);
      }
    }
  }
  
}
