/*
 * Holds providers for FragmentSetup's view model and page adapter and writes one value from each
 * into a given fragment. create and the constructor take the two providers in the same order; the
 * injector stores nothing else and can be reused.
 */
package com.tellarel.hotvideos.ui;

import com.tellarel.hotvideos.ui.adapter.InitPageAdapter;
import com.tellarel.hotvideos.ui.viewmodel.HomeViewModel;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Supplies FragmentSetup's viewModel and pageAdapter. Its view fields are bound separately by
 * FragmentSetup_ViewBinding.
 */
public final class FragmentSetupMembersInjector implements MembersInjector<FragmentSetup> {
  private final Provider<HomeViewModel> homeViewModelProvider;
  private final Provider<InitPageAdapter> initPageAdapterProvider;

  /**
   * With assertions disabled these checks are skipped, and a null provider only fails at its get
   * call.
   */
  public FragmentSetupMembersInjector(
      Provider<HomeViewModel> homeViewModelProvider,
      Provider<InitPageAdapter> initPageAdapterProvider) {
    assert homeViewModelProvider != null;
    this.homeViewModelProvider = homeViewModelProvider;
    assert initPageAdapterProvider != null;
    this.initPageAdapterProvider = initPageAdapterProvider;
  }

  public static MembersInjector<FragmentSetup> create(
      Provider<HomeViewModel> homeViewModelProvider,
      Provider<InitPageAdapter> initPageAdapterProvider) {
    return new FragmentSetupMembersInjector(homeViewModelProvider, initPageAdapterProvider);
  }

  @Override
  public void injectMembers(FragmentSetup instance) {
    // Null is rejected before either provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // viewModel is written before pageAdapter. If a provider throws, the later field keeps its
    // previous value.
    instance.viewModel = homeViewModelProvider.get();
    instance.pageAdapter = initPageAdapterProvider.get();
  }
}
