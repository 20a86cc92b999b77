/*
 * Binds ActivityHome's pager, tab strip and ad view from the given root view, and unbind sets
 * those fields back to null; a binding can be cleared only once.
 */
package com.tellarel.hotvideos.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tellarel.hotvideos.R;
import com.google.android.gms.ads.AdView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class ActivityHome_ViewBinding implements Unbinder {
  private ActivityHome target;

  public ActivityHome_ViewBinding(ActivityHome target, View source) {
    this.target = target;

    // A missing view, or one of the wrong type, makes this throw, with the quoted field name in
    // the message.
    target.homeViewPager = Utils.findRequiredViewAsType(source, R.id.homeViewPager, "field 'homeViewPager'", ViewPager.class);
    target.viewPagerTab = Utils.findRequiredViewAsType(source, R.id.viewPagerTab, "field 'viewPagerTab'", SmartTabLayout.class);
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
  }

  @Override
  public void unbind() {
    ActivityHome target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.homeViewPager = null;
    target.viewPagerTab = null;
    target.mAdView = null;
  }
}
