/*
 * Loads a list of Gift items, sorts them by category into three lists, and shows each list in its
 * own tab of a swiping pager. loadContent shows a progress HUD and starts AppListLoader, and the
 * result is posted to the main thread. There the lists are filled and setupTabs builds the tabs
 * from them. Listeners in both directions keep the tab bar and the pager in step, and a page
 * transformer shrinks and fades pages as they move off centre.
 */
package com.h2.freeantivirus;

import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import com.h2.freeantivirus.adapter.SectionPagerAdapter;
import com.h2.freeantivirus.fragment.GiftFragment;
import com.h2.freeantivirus.model.Gift;
import com.h2.freeantivirus.model.TabItem;
import com.h2.freeantivirus.dialog.AppListLoader;

import java.util.ArrayList;
import java.util.List;

public class AppStoreActivity
        extends AppCompatActivity
{
  /**
   * Smallest scale and alpha the page transformer gives a page that is within one page width of
   * the centre.
   */
  public static enum PageTransformerLimit
  {
    MIN_SCALE(0.85F),  MIN_ALPHA(0.5F);
    
    private float value;
    
    private PageTransformerLimit(float value)
    {
      this.value = value;
    }
    
    public float getValue()
    {
      return this.value;
    }
  }
  
  private List<Gift> featuredItems = new ArrayList();
  private List<Gift> gameItems = new ArrayList();
  private List<Gift> appItems = new ArrayList();
  private Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * One entry per tab, in the order featured, apps, game. The entries are filled only in
   * setupTabs.
   */
  private TabItem[] tabPages = new TabItem[3];
  protected ViewPager viewPager;
  protected TabLayout tabLayout;
  
  void loadContent()
  {
    if (getSupportActionBar() != null)
    {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setHomeButtonEnabled(true);
      getSupportActionBar().setDisplayShowHomeEnabled(true);
      getSupportActionBar().setElevation(0.0F);
    }
    final com.kaopiz.kprogresshud.KProgressHUD progressHud = com.kaopiz.kprogresshud.KProgressHUD.create(this);
    progressHud.show();
    new AppListLoader().loadApps(new AppListLoader.OnAppsLoadedListener()
    {
      @Override
      public void onAppsLoaded(final List<Gift> list)
      {
        Runnable task = new Runnable()
        {
          @Override
          public void run()
          {
            progressHud.dismiss();
            // An empty list only dismisses the HUD. setupTabs is not called, so no tabs or pager
            // adapter are set.
            if (list.size() != 0)
            {
              for (int i = 0; i < list.size(); i++)
              {
                Gift app = list.get(i);
                // Any category other than "featured" or "app" goes to the game list. A null
                // category would throw a NullPointerException here, as any switch on a String
                // does.
                switch (app.getCategory())
                {
                  case "featured": 
                    AppStoreActivity.this.featuredItems.add(app);
                    break;
                  case "app": 
                    AppStoreActivity.this.appItems.add(app);
                    break;
                  default: 
                    AppStoreActivity.this.gameItems.add(app);
                }
              }
              AppStoreActivity.this.setupTabs();
            }
          }
        };
        // Delayed 100 ms on the main handler, so the lists and tab views are changed only on the
        // main thread.
        AppStoreActivity.this.mainHandler.postDelayed(task, 100L);
      }
    });
  }
  
  private void setupTabs()
  {
    this.tabLayout.addTab(this.tabLayout.newTab().setText(getResources().getString(R.string.featured)));
    this.tabLayout.addTab(this.tabLayout.newTab().setText(getResources().getString(R.string.apps)));
    this.tabLayout.addTab(this.tabLayout.newTab().setText(getResources().getString(R.string.game)));
    this.tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
    this.tabPages[0] = new TabItem(GiftFragment.newBuilder().setGifts((ArrayList)this.featuredItems).build(), 0, getString(R.string.featured));
    this.tabPages[1] = new TabItem(GiftFragment.newBuilder().setGifts((ArrayList)this.appItems).build(), 1, getString(R.string.apps));
    this.tabPages[2] = new TabItem(GiftFragment.newBuilder().setGifts((ArrayList)this.gameItems).build(), 2, getString(R.string.game));
    this.viewPager.setAdapter(new SectionPagerAdapter(getSupportFragmentManager(), this.tabPages));
    // With a limit of 3 on each side, all three pages stay alive while not shown.
    this.viewPager.setOffscreenPageLimit(3);
    // Pager swipes update the selected tab here, and the tab listener below moves the pager when a
    // tab is tapped.
    this.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(this.tabLayout));
    this.tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
    {
      @Override
      public void onTabSelected(TabLayout.Tab tab)
      {
        AppStoreActivity.this.viewPager.setCurrentItem(tab.getPosition());
      }
      
      @Override
      public void onTabUnselected(TabLayout.Tab tab) {}
      
      @Override
      public void onTabReselected(TabLayout.Tab tab) {}
    });
    // Scale and fade pages as they move away from the centre
    this.viewPager.setPageTransformer(false, new ViewPager.PageTransformer()
    {
      @Override
      public void transformPage(View page, float position)
      {
        int pageWidth = page.getWidth();
        int pageHeight = page.getHeight();
        if (position < -1.0F)
        {
          page.setAlpha(0.0F);
        }
        else if (position <= 1.0F)
        {
          // Worked example: at position 0.5 the scale is max(0.85, 0.5) = 0.85, and at position
          // 0.1 it is max(0.85, 0.9) = 0.9.
          float scaleFactor = Math.max(AppStoreActivity.PageTransformerLimit.MIN_SCALE.getValue(), 1.0F - Math.abs(position));
          float vertMargin = pageHeight * (1.0F - scaleFactor) / 2.0F;
          float horzMargin = pageWidth * (1.0F - scaleFactor) / 2.0F;
          // Pages left of centre shift right and pages right of centre shift left, pulling the
          // shrunk page back toward the middle.
          if (position < 0.0F) {
            page.setTranslationX(horzMargin - vertMargin / 2.0F);
          } else {
            page.setTranslationX(-horzMargin + vertMargin / 2.0F);
          }
          page.setScaleX(scaleFactor);
          page.setScaleY(scaleFactor);
          // Maps scale 0.85 to 1 linearly onto alpha 0.5 to 1. At scale 0.9, alpha = 0.5 + (0.05 /
          // 0.15) * 0.5, about 0.67.
          page.setAlpha(AppStoreActivity.PageTransformerLimit.MIN_ALPHA.getValue() + (scaleFactor - AppStoreActivity.PageTransformerLimit.MIN_SCALE.getValue()) / (1.0F - AppStoreActivity.PageTransformerLimit.MIN_SCALE.getValue()) * (1.0F - AppStoreActivity.PageTransformerLimit.MIN_ALPHA.getValue()));
        }
        else
        {
          page.setAlpha(0.0F);
        }
      }
    });
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    if (item.getItemId() == android.R.id.home) {
      finish();
    }
    return super.onOptionsItemSelected(item);
  }
}
