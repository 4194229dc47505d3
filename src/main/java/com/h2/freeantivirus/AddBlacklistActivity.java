/*
 * Lets the user type a phone number and add it to the call blacklist. addToBlacklist shows a toast
 * for empty input. Otherwise it stores the number through LockedCallStore, posts a BlockCallEvent
 * on the shared bus so screens that listen can reload, and closes. setupToolbar must run before
 * addToBlacklist, because it is the only place the store is created.
 */
package com.h2.freeantivirus;

import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.h2.freeantivirus.blocklist.BlockCallEvent;
import com.h2.freeantivirus.blocklist.SingletonHolder;
import com.h2.freeantivirus.dialog.LockedCallStore;

public class AddBlacklistActivity
        extends AppCompatActivity
{
  private LockedCallStore blacklistManager;
  protected EditText numberInput;
  
  void setupToolbar()
  {
    if (getSupportActionBar() != null)
    {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setHomeButtonEnabled(true);
      getSupportActionBar().setTitle(getString(R.string.add_to_blacklist));
    }
    blacklistManager = new LockedCallStore();
  }
  
  /**
   * Only the exact empty string is rejected. Input made only of spaces passes the check and is
   * stored as typed.
   */
  void addToBlacklist()
  {
    if (numberInput.getText().toString().equals("")) {
      Toast.makeText(this, getString(R.string.plz_input_number), Toast.LENGTH_SHORT).show();
    } else {
      blacklistManager.addNumber(this, numberInput.getText().toString());
      SingletonHolder.getInstance().post(new BlockCallEvent());
      finish();
    }
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    SingletonHolder.getInstance().register(this);
  }
  
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    SingletonHolder.getInstance().unregister(this);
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
