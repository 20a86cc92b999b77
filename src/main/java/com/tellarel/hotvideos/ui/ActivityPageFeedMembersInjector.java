/*
 * Copies values from four providers into the fields of an already constructed ActivityPageFeed.
 * The activity then has its view model, feed adapter, layout manager and disposable container
 * without building them itself. create is a plain static wrapper over the constructor with the
 * same argument order. The injector keeps only the provider references and can be reused for any
 * number of instances.
 */
package com.tellarel.hotvideos.ui;

import android.support.v7.widget.LinearLayoutManager;

import com.tellarel.hotvideos.ui.adapter.FeedAdapter;
import com.tellarel.hotvideos.ui.viewmodel.PageFeedViewModel;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Injects viewModel, adapter, layoutManager and compositeDisposable into ActivityPageFeed.
 */
public final class ActivityPageFeedMembersInjector implements MembersInjector<ActivityPageFeed> {
  private final Provider<PageFeedViewModel> pageFeedViewModelProvider;
  private final Provider<FeedAdapter> feedAdapterProvider;
  private final Provider<LinearLayoutManager> layoutManagerProvider;
  private final Provider<io.reactivex.disposables.CompositeDisposable> disposablesProvider;

  /**
   * The asserts guard against null providers only when assertions are enabled; without them a null
   * shows up later as an exception at the matching get call.
   */
  public ActivityPageFeedMembersInjector(
      Provider<PageFeedViewModel> pageFeedViewModelProvider,
      Provider<FeedAdapter> feedAdapterProvider,
      Provider<LinearLayoutManager> layoutManagerProvider,
      Provider<io.reactivex.disposables.CompositeDisposable> disposablesProvider) {
    assert pageFeedViewModelProvider != null;
    this.pageFeedViewModelProvider = pageFeedViewModelProvider;
    assert feedAdapterProvider != null;
    this.feedAdapterProvider = feedAdapterProvider;
    assert layoutManagerProvider != null;
    this.layoutManagerProvider = layoutManagerProvider;
    assert disposablesProvider != null;
    this.disposablesProvider = disposablesProvider;
  }

  public static MembersInjector<ActivityPageFeed> create(
      Provider<PageFeedViewModel> pageFeedViewModelProvider,
      Provider<FeedAdapter> feedAdapterProvider,
      Provider<LinearLayoutManager> layoutManagerProvider,
      Provider<io.reactivex.disposables.CompositeDisposable> disposablesProvider) {
    return new ActivityPageFeedMembersInjector(
        pageFeedViewModelProvider, feedAdapterProvider, layoutManagerProvider, disposablesProvider);
  }

  @Override
  public void injectMembers(ActivityPageFeed instance) {
    // A null target is rejected before any provider is asked, so no provider is called for it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.viewModel = pageFeedViewModelProvider.get();
    instance.adapter = feedAdapterProvider.get();
    instance.layoutManager = layoutManagerProvider.get();
    instance.compositeDisposable = disposablesProvider.get();
  }
}
