/*
 * Keeps one provider per injected field of ActivityHome and, when injectMembers runs on an already
 * built activity, takes a value from each provider and writes it straight into the matching field.
 * The static create method and the constructor take the same five providers in the same order:
 * view model, preferences, player, disposable container, callback manager. The injector holds
 * nothing but these provider references, so one injector can serve any number of activities;
 * whether they get fresh or shared objects depends on how each provider is bound.
 */
package com.tellarel.hotvideos.ui;

import com.tellarel.hotvideos.data.local.AppPreferences;
import com.tellarel.hotvideos.ui.viewmodel.HomeViewModel;
import com.facebook.CallbackManager;
import com.google.android.exoplayer2.SimpleExoPlayer;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ActivityHomeMembersInjector implements MembersInjector<ActivityHome> {
  private final Provider<HomeViewModel> homeViewModelProvider;
  /**
   * Feeds the field appSettings.
   */
  private final Provider<AppPreferences> appSettingsProvider;
  private final Provider<SimpleExoPlayer> playerProvider;
  private final Provider<io.reactivex.disposables.CompositeDisposable> disposablesProvider;
  private final Provider<CallbackManager> callbackManagerProvider;

  /**
   * Each assert below runs only when the runtime has assertions enabled; otherwise a null provider
   * is stored as is and only fails once injectMembers calls get on it.
   */
  public ActivityHomeMembersInjector(
      Provider<HomeViewModel> homeViewModelProvider,
      Provider<AppPreferences> appSettingsProvider,
      Provider<SimpleExoPlayer> playerProvider,
      Provider<io.reactivex.disposables.CompositeDisposable> disposablesProvider,
      Provider<CallbackManager> callbackManagerProvider) {
    assert homeViewModelProvider != null;
    this.homeViewModelProvider = homeViewModelProvider;
    assert appSettingsProvider != null;
    this.appSettingsProvider = appSettingsProvider;
    assert playerProvider != null;
    this.playerProvider = playerProvider;
    assert disposablesProvider != null;
    this.disposablesProvider = disposablesProvider;
    assert callbackManagerProvider != null;
    this.callbackManagerProvider = callbackManagerProvider;
  }

  public static MembersInjector<ActivityHome> create(
      Provider<HomeViewModel> homeViewModelProvider,
      Provider<AppPreferences> appSettingsProvider,
      Provider<SimpleExoPlayer> playerProvider,
      Provider<io.reactivex.disposables.CompositeDisposable> disposablesProvider,
      Provider<CallbackManager> callbackManagerProvider) {
    return new ActivityHomeMembersInjector(
        homeViewModelProvider,
        appSettingsProvider,
        playerProvider,
        disposablesProvider,
        callbackManagerProvider);
  }

  @Override
  public void injectMembers(ActivityHome instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are filled in this order, so if a provider throws, the fields above it are already
    // set and the ones below keep their earlier values.
    instance.viewModel = homeViewModelProvider.get();
    instance.appSettings = appSettingsProvider.get();
    instance.player = playerProvider.get();
    instance.disposables = disposablesProvider.get();
    instance.facebookCallbackManager = callbackManagerProvider.get();
  }
}
