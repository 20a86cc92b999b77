/*
 * Wraps ActivityModule.provideHomeViewModel as a Dagger Factory. On each get() it pulls the
 * ViewModelFactory and the activity from their providers and hands both to the module. The module
 * looks the view model up through ViewModelProviders, so repeated calls for the same activity
 * return the instance already stored there.
 */
package com.tellarel.hotvideos.di;

import android.support.v7.app.AppCompatActivity;

import com.tellarel.hotvideos.ui.viewmodel.HomeViewModel;
import com.tellarel.hotvideos.ui.viewmodel.ViewModelFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class HomeViewModelFactory implements Factory<HomeViewModel> {
  private final ActivityModule module;

  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  private final Provider<AppCompatActivity> activityProvider;

  public HomeViewModelFactory(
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
  public HomeViewModel get() {
    // The ViewModelFactory is fetched before the activity, in argument order, and is used only
    // when the activity's store holds no HomeViewModel yet, for example on first creation but not
    // after a rotation.
    return Preconditions.checkNotNull(
        module.provideHomeViewModel(viewModelFactoryProvider.get(), activityProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<HomeViewModel> create(
      ActivityModule module,
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<AppCompatActivity> activityProvider) {
    return new HomeViewModelFactory(module, viewModelFactoryProvider, activityProvider);
  }
}
