/*
 * Base activity whose onCreate builds helpers that subclasses share through protected fields: a
 * shake animation, an ad manager, a locked-app store, the app's private preferences with one
 * editor, and a failed-attempt lockout. A subclass that overrides onCreate must call super first,
 * or these fields are still null when it uses them.
 */
package com.h2.freeantivirus;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.h2.freeantivirus.ads.AdManager;
import com.h2.freeantivirus.dialog.LockedAppStore;

public class BaseActivity
  extends AppCompatActivity
{
  protected SharedPreferences prefs;
  /**
   * One editor is shared by all subclass code. Its edits take effect only after commit or apply is
   * called on it.
   */
  protected SharedPreferences.Editor prefsEditor;
  protected com.h2.freeantivirus.security.FailedAttemptLockout lockout;
  protected AdManager adManager;
  protected Animation shakeAnimation;
  protected LockedAppStore lockedAppStore;
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
    this.adManager = new AdManager(this);
    this.lockedAppStore = new LockedAppStore();
    // Private to this app. The editor below is taken from these prefs, so this line must
    // come first.
    this.prefs = getSharedPreferences("MyPreferences", MODE_PRIVATE);
    this.prefsEditor = this.prefs.edit();
    this.lockout = new com.h2.freeantivirus.security.FailedAttemptLockout(this, false);
  }
}
