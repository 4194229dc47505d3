/*
 * Lists the blocked call numbers and keeps the list in step with storage. setupList loads the
 * numbers from LockedCallStore into callNumbers, which the adapter shows. Deleting a row removes
 * the number from the store and from the list. When another screen posts a BlockCallEvent on the
 * shared bus, addBlockCall reloads the whole list from the store.
 */
package com.h2.freeantivirus;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.h2.freeantivirus.adapter.CallFilterAdapter;
import com.h2.freeantivirus.blocklist.BlockCallEvent;
import com.h2.freeantivirus.blocklist.SingletonHolder;
import com.h2.freeantivirus.dialog.LockedCallStore;

import java.util.ArrayList;
import java.util.List;

public class CallFilterActivity
        extends AppCompatActivity
{
  private CallFilterAdapter callAdapter;
  private LockedCallStore callManager;
  /**
   * The adapter shows this same list, so changes to it appear once notifyDataSetChanged is called.
   */
  private List<String> callNumbers = new ArrayList();
  protected RecyclerView callRecycler;
  
  void setupList()
  {
    if (getSupportActionBar() != null)
    {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setHomeButtonEnabled(true);
      getSupportActionBar().setTitle(getString(R.string.call_filter));
    }
    // Registered here and unregistered in onDestroy, so addBlockCall receives each BlockCallEvent
    // while the activity exists.
    SingletonHolder.getInstance().register(this);
    this.callManager = new LockedCallStore();
    this.callNumbers.addAll(this.callManager.loadList(this));
    this.callAdapter = new CallFilterAdapter(this.callNumbers, new CallFilterAdapter.OnDeleteListener()
    {
      @Override
      public void onDelete(int position)
      {
        // The store is updated before the list entry is removed, because the number to delete is
        // read from the list at this position.
        CallFilterActivity.this.callManager.removeNumber(CallFilterActivity.this, CallFilterActivity.this.callNumbers.get(position));
        CallFilterActivity.this.callNumbers.remove(position);
        CallFilterActivity.this.callAdapter.notifyDataSetChanged();
      }
    });
    this.callRecycler.setLayoutManager(new LinearLayoutManager(this));
    this.callRecycler.setAdapter(this.callAdapter);
  }
  
  void openAddCall()
  {
    AddCallBlockActivity_.newIntentBuilder(this).start();
  }
  
  @com.squareup.otto.Subscribe
  public void addBlockCall(BlockCallEvent event)
  {
    // The list is cleared first because the store's full list is added again; without the clear,
    // every row would be duplicated.
    this.callNumbers.clear();
    this.callNumbers.addAll(this.callManager.loadList(this));
    this.callAdapter.notifyDataSetChanged();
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
