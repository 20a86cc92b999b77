/*
 * Wraps ActivityModule.provideLayoutManager as a Dagger Factory that creates a LinearLayoutManager
 * for the activity supplied by its provider.
 */
package com.tellarel.hotvideos.di;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class LayoutManagerFactory implements Factory<LinearLayoutManager> {
  private final ActivityModule module;

  private final Provider<AppCompatActivity> activityProvider;

  public LayoutManagerFactory(
      ActivityModule module, Provider<AppCompatActivity> activityProvider) {
    assert module != null;
    this.module = module;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public LinearLayoutManager get() {
    // A new manager is made on each get(); giving one manager to two RecyclerViews fails on the
    // second setLayoutManager, since a layout manager belongs to only one view.
    return Preconditions.checkNotNull(
        module.provideLayoutManager(activityProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LinearLayoutManager> create(
      ActivityModule module, Provider<AppCompatActivity> activityProvider) {
    return new LayoutManagerFactory(module, activityProvider);
  }
}
