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

import b.a.a.b.c;

import com.h2.freeantivirus.view.DiscreteSeekBar;

/**
 * Generated subclass of SettingsActivity. It fills the parent's view fields and click handlers in
 * a(source), which runs from the call made after each setContentView overload.
 */
public final class SettingActivity_
  extends SettingsActivity
  implements b.a.a.b.a_2, b.a.a.b.b_2
{
  private final c activityHelper = new c();
  
  private void registerHelper(Bundle savedInstanceState)
  {
    // savedInstanceState is not used; only this activity is passed on.
    c.a((b.a.a.b.b_2) this);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // The value c.a returns here is handed back to c.a once super.onCreate returns. That way
    // registerHelper's registration is in place only for the span of super.onCreate.
    c localc = c.a(this.activityHelper);
    registerHelper(savedInstanceState);
    super.onCreate(savedInstanceState);
    c.a(localc);
    // The layout is set last, after super.onCreate. The overridden setContentView then triggers
    // the view binding.
    setContentView(R.layout.activity_setting_applock);
  }
  
  @Override
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    // All three overloads make this same call after super. So a layout set by any route gets the
    // same follow-up.
    this.activityHelper.a((b.a.a.b.a_2) this);
  }
  
  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.activityHelper.a((b.a.a.b.a_2) this);
  }
  
  @Override
  public void setContentView(View view)
  {
    super.setContentView(view);
    this.activityHelper.a((b.a.a.b.a_2) this);
  }
  
  /**
   * Only builds a SettingBuilder targeting this activity. Nothing starts until the builder's
   * a(requestCode) is called.
   */
  public static SettingBuilder showColorDialog(Context context)
  {
    return new SettingBuilder(context);
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // The back key (code 4) with no repeat goes to onBackPressed only when b.a.a.a_2.a() is below
    // 5. The event still reaches super in every case.
    if (b.a.a.a_2.a() < 5) {
      switch (keyCode)
      {
      case 4: 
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
  public void a(b.a.a.b.a_2 source)
  {
    // Field names do not match the view IDs they are bound to, e.g. backgroundServiceCheckBox is
    // cbNotificationAll. Go by the ID.
    this.durationSeekBar = ((DiscreteSeekBar)source.findViewById(R.id.seekBarDuration));
    this.autoBoostLabel = ((TextView)source.findViewById(R.id.tvDuration));
    this.applockPopupCheckBox = ((CheckBox)source.findViewById(R.id.cbAppLockPopUp));
    this.backgroundServiceCheckBox = ((CheckBox)source.findViewById(R.id.cbNotificationAll));
    this.notificationCheckBox = ((CheckBox)source.findViewById(R.id.cbVibration));
    this.wallpaperCheckBox = ((CheckBox)source.findViewById(R.id.cbNotificationScan));
    this.autoBoostSwitch = ((SwitchCompat)source.findViewById(R.id.switchCompatDuration));
    this.durationText = ((TextView)source.findViewById(R.id.tvTimeDuration));
    View view_viewNotificationAll = source.findViewById(R.id.viewNotificationAll);
    // Each row gets a click handler only if the layout contains it. A missing row is skipped
    // silently.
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
          SettingActivity_.this.toggleNotification();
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
          SettingActivity_.this.toggleWallpaper();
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
    // Runs after every field above is assigned, so it sees them bound or null.
    initViews();
  }
  
  public static class SettingBuilder
    extends b.a.a.a.a_2<SettingBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;
    
    public SettingBuilder(Context context)
    {
      super(context, SettingActivity_.class);
    }
    
    @Override
    public void a(int requestCode)
    {
      // Launch target order is support fragment, then framework fragment, then an Activity
      // context. Any other context starts without a result, so requestCode is ignored there.
      if (this.supportFragment != null) {
        this.supportFragment.startActivityForResult(this.c, requestCode);
      } else if (this.fragment != null) {
        // The overloads taking the extra argument exist only from API 16. Older devices get the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= 16) {
          this.fragment.startActivityForResult(this.c, requestCode, this.a);
        } else {
          this.fragment.startActivityForResult(this.c, requestCode);
        }
      } else if ((this.b instanceof Activity)) {
        Activity activity = (Activity)this.b;
        if (Build.VERSION.SDK_INT >= 16) {
          activity.startActivityForResult(this.c, requestCode, this.a);
        } else {
          activity.startActivityForResult(this.c, requestCode);
        }
      } else if (Build.VERSION.SDK_INT >= 16) {
        this.b.startActivity(this.c, this.a);
      } else {
        this.b.startActivity(this.c);
      }
    }
  }
  
}
