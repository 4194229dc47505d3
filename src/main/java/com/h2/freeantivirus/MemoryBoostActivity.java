/*
 * Runs a memory boost behind a looping icon animation, then slides the icon away to show the
 * result. startBoost starts the frame animation and a MemoryBoostTask. When the task reports
 * success, slideOutIcon moves the icon up, and at the animation's end the icon is hidden and
 * resultLayout is shown. finishBoost shows an ad and closes, and onResume may load a large banner.
 */
package com.h2.freeantivirus;

import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.h2.freeantivirus.ads.AdLoader;
import com.h2.freeantivirus.task.MemoryBoostTask;
import com.h2.freeantivirus.dialog.AppConfig;
import com.h2.freeantivirus.dialog.ScreenUtils;

public class MemoryBoostActivity
        extends BaseActivity
{
  protected FrameLayout bannerContainer;
  protected ImageView boostIcon;
  protected LinearLayout resultLayout;
  
  protected void startBoost()
  {
    if (getSupportActionBar() != null) {
      getSupportActionBar().hide();
    }
    this.boostIcon.setVisibility(View.VISIBLE);
    this.resultLayout.setVisibility(View.GONE);
    this.boostIcon.setBackgroundResource(R.drawable.loader_boost);
    // The background set just above must be an AnimationDrawable, or this cast fails.
    AnimationDrawable frameAnimation = (AnimationDrawable)this.boostIcon.getBackground();
    frameAnimation.setOneShot(false);
    frameAnimation.start();
    new MemoryBoostTask(this, new MemoryBoostTask.BoostListener()
    {
      @Override
      public void onBoostSuccess(boolean finished, long memoryFreed)
      {
        Log.i("TAG", "---onMemoryBoostSuccess--->>>");
        MemoryBoostActivity.this.slideOutIcon(MemoryBoostActivity.this.boostIcon);
      }
    }).execute(new Void[0]);
  }
  
  private void slideOutIcon(View view)
  {
    // Example: on a screen 1920 pixels high, the icon moves 960 pixels up over 200 ms.
    int slideDistance = ScreenUtils.getScreenHeight(this) / 2;
    TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, -slideDistance);
    animation.setDuration(200L);
    // Keeps the icon at its end point after the animation until onAnimationEnd hides it.
    animation.setFillAfter(true);
    animation.setAnimationListener(new Animation.AnimationListener()
    {
      @Override
      public void onAnimationStart(Animation animation) {}
      
      @Override
      public void onAnimationEnd(Animation animation)
      {
        MemoryBoostActivity.this.boostIcon.setVisibility(View.GONE);
        MemoryBoostActivity.this.resultLayout.setVisibility(View.VISIBLE);
      }
      
      @Override
      public void onAnimationRepeat(Animation animation) {}
    });
    view.startAnimation(animation);
  }
  
  protected void finishBoost()
  {
    this.adManager.showAd();
    finish();
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    // The banner loads only when showLargeBannerOnBoost equals "1" exactly. Each resume creates a new
    // AdLoader.
    if (AppConfig.showLargeBannerOnBoost.compareTo("1") == 0) {
      new AdLoader(this, this.bannerContainer, true).load();
    }
  }
}
