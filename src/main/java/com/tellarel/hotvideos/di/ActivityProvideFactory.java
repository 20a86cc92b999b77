/*
 * Adapts ActivityModule.getActivity to Dagger's Factory interface so that other factories can get
 * the activity through a Provider.
 */
package com.tellarel.hotvideos.di;

import android.support.v7.app.AppCompatActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityProvideFactory implements Factory<AppCompatActivity> {
  private final ActivityModule module;

  public ActivityProvideFactory(ActivityModule module) {
    // Java asserts run only when assertions are enabled, so without them a null module fails
    // later, at get().
    assert module != null;
    this.module = module;
  }

  @Override
  public AppCompatActivity get() {
    // Throws NullPointerException with this message if the module holds a null activity.
    return Preconditions.checkNotNull(
        module.getActivity(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AppCompatActivity> create(ActivityModule module) {
    return new ActivityProvideFactory(module);
  }
}
