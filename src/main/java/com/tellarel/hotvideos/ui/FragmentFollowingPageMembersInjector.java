/*
 * Injects the three collaborators of FragmentFollowingPage from providers given once at
 * construction: the home view model, a following-page adapter and a callback manager.
 * injectMembers can be called on any number of fragment instances; each call asks every provider
 * again, and whether the results are shared depends on the providers' bindings.
 */
package com.tellarel.hotvideos.ui;

import com.tellarel.hotvideos.ui.adapter.FollowingPageAdapter;
import com.tellarel.hotvideos.ui.viewmodel.HomeViewModel;
import com.facebook.CallbackManager;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Injects viewModel, adapter and callbackManager into FragmentFollowingPage.
 */
public final class FragmentFollowingPageMembersInjector implements MembersInjector<FragmentFollowingPage> {
  private final Provider<HomeViewModel> homeViewModelProvider;
  private final Provider<FollowingPageAdapter> followingPageAdapterProvider;
  private final Provider<CallbackManager> callbackManagerProvider;

  /**
   * These null checks only run when assertions are enabled; otherwise a null provider is stored
   * and fails at its get call.
   */
  public FragmentFollowingPageMembersInjector(
      Provider<HomeViewModel> homeViewModelProvider,
      Provider<FollowingPageAdapter> followingPageAdapterProvider,
      Provider<CallbackManager> callbackManagerProvider) {
    assert homeViewModelProvider != null;
    this.homeViewModelProvider = homeViewModelProvider;
    assert followingPageAdapterProvider != null;
    this.followingPageAdapterProvider = followingPageAdapterProvider;
    assert callbackManagerProvider != null;
    this.callbackManagerProvider = callbackManagerProvider;
  }

  public static MembersInjector<FragmentFollowingPage> create(
      Provider<HomeViewModel> homeViewModelProvider,
      Provider<FollowingPageAdapter> followingPageAdapterProvider,
      Provider<CallbackManager> callbackManagerProvider) {
    return new FragmentFollowingPageMembersInjector(
        homeViewModelProvider, followingPageAdapterProvider, callbackManagerProvider);
  }

  @Override
  public void injectMembers(FragmentFollowingPage instance) {
    // Rejecting null first means no provider is called for a missing target.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.viewModel = homeViewModelProvider.get();
    instance.adapter = followingPageAdapterProvider.get();
    instance.callbackManager = callbackManagerProvider.get();
  }
}
