package com.brimerex.wallpaper;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

/**
 * Base of the app's screens: sets the screen's layout, its action bar title and, where a parent
 * screen is reachable, the action bar's Up button that returns to it.
 */
public abstract class AndromoActivity extends Activity {

  protected abstract String getActivityTitleForAnalytics();

  protected abstract String getActivityTypeForAnalytics();

  protected abstract boolean getHandleCustomWindowColor();

  public abstract String[] getParentClassNamesArray();

  protected abstract boolean isDetailActivity();

  protected abstract boolean isParentReachable();

  protected abstract boolean isToolbarEnabled();

  protected abstract void setContentView();

  /**
   * The layout is set first, so subclasses can find its views once this returns.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView();
    ActionBar actionBar = getActionBar();
    // getActionBar gives null under a theme without an action bar, and Up then stays hidden.
    if (actionBar != null && isParentReachable()) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
  }

  protected void setToolbarTitle(int titleId) {
    setTitle(titleId);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // An empty parent array makes isParentReachable false, so the index below is never reached on
    // an empty array.
    if (item.getItemId() == android.R.id.home && isParentReachable()) {
      Intent parentIntent = new Intent().setClassName(this, getParentClassNamesArray()[0]);
      // CLEAR_TOP drops any screens above a running parent, and finish then closes this screen.
      startActivity(parentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
