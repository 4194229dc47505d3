/*
 * Runs a scan screen. startScan registers on the shared bus, spins an icon, and runs ScanPreparer
 * and then ScanTask, which drives the arc progress view. When ScanTask finishes, the spinner is
 * stopped and hidden, the icon becomes a checkmark and the done button appears. closeScan ends the
 * activity.
 */
package com.h2.freeantivirus;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.h2.freeantivirus.blocklist.SingletonHolder;
import com.h2.freeantivirus.task.ScanPreparer;
import com.h2.freeantivirus.task.ScanTask;
import com.h2.freeantivirus.view.ArcProgress;

public class ScanActivity
        extends AppCompatActivity
{
  protected Button doneButton;
  protected ArcProgress scanProgress;
  protected ImageView rotateIcon;
  protected ImageView scanIcon;
  
  protected void startScan()
  {
    SingletonHolder.getInstance().register(this);
    if (getSupportActionBar() != null) {
      getSupportActionBar().hide();
    }
    Animation clockwise = AnimationUtils.loadAnimation(this, R.anim.clockwise_rotation);
    // Repeats forever. onFinish must clear the animation to stop it.
    clockwise.setRepeatCount(Animation.INFINITE);
    this.rotateIcon.startAnimation(clockwise);
    // Stays hidden until onFinish shows it again.
    this.doneButton.setVisibility(View.GONE);
    // The two tasks run in sequence: ScanTask starts only from ScanPreparer's onReady callback,
    // whatever finished value it receives.
    new ScanPreparer(this, new ScanPreparer.ReadyListener()
    {
      @Override
      public void onReady(boolean finished)
      {
        new ScanTask(ScanActivity.this.scanProgress, new ScanTask.OnFinishListener()
        {
          @Override
          public void onFinish()
          {
            ScanActivity.this.doneButton.setVisibility(View.VISIBLE);
            ScanActivity.this.rotateIcon.setVisibility(View.GONE);
            ScanActivity.this.rotateIcon.clearAnimation();
            ScanActivity.this.scanIcon.setImageResource(R.drawable.checkmark_520);
          }
        }).execute(new Void[0]);
      }
    }).execute(new Void[0]);
  }
  
  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
  }
  
  void closeScan()
  {
    finish();
  }
}
