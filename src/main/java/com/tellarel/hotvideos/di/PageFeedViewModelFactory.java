/*
 * Wraps ActivityModule.providePageFeedViewModel as a Dagger Factory, supplying a ViewModelFactory
 * and the activity from providers on each get(). The module resolves through ViewModelProviders
 * keyed by that activity, so a PageFeedViewModel already stored there is returned instead of a new
 * one.
 */
package com.tellarel.hotvideos.di;

import android.support.v7.app.AppCompatActivity;

import com.tellarel.hotvideos.ui.viewmodel.PageFeedViewModel;
import com.tellarel.hotvideos.ui.viewmodel.ViewModelFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PageFeedViewModelFactory implements Factory<PageFeedViewModel> {
  private final ActivityModule module;

  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  private final Provider<AppCompatActivity> activityProvider;

  public PageFeedViewModelFactory(
      ActivityModule module,
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<AppCompatActivity> activityProvider) {
    assert module != null;
    this.module = module;
    assert viewModelFactoryProvider != null;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public PageFeedViewModel get() {
    // The result lives in the activity's ViewModelStore, so it survives configuration changes and
    // is cleared when the activity finishes for good; holding it beyond that point outlives its
    // cleanup.
    return Preconditions.checkNotNull(
        module.providePageFeedViewModel(viewModelFactoryProvider.get(), activityProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PageFeedViewModel> create(
      ActivityModule module,
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<AppCompatActivity> activityProvider) {
    return new PageFeedViewModelFactory(module, viewModelFactoryProvider, activityProvider);
  }
}
