/*
 * Builds the app's view models from repositories it receives once at construction, giving each
 * model only the repositories it needs.
 */
package com.tellarel.hotvideos.ui.viewmodel;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;

import com.tellarel.hotvideos.data.repository.FeedCache;
import com.tellarel.hotvideos.data.repository.FeedFetcher;
import com.tellarel.hotvideos.data.repository.PageRepository;
import com.tellarel.hotvideos.data.repository.SearchRepository;

public class ViewModelFactory implements ViewModelProvider.Factory {

    private FeedCache feedCache;
    private PageRepository pageRepository;
    private FeedFetcher feedFetcher;
    private SearchRepository searchRepository;

    /**
     * Package-private, so instances come from code in this package, such as
     * ViewModelFactory_Factory.
     */
    ViewModelFactory(FeedCache feedCache, PageRepository pageRepository, FeedFetcher feedFetcher, SearchRepository searchRepository) {
        this.feedCache = feedCache;
        this.pageRepository = pageRepository;
        this.feedFetcher = feedFetcher;
        this.searchRepository = searchRepository;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {

        ViewModel viewModel;
        // isAssignableFrom matches the requested class or any supertype of it, and HomeViewModel
        // is checked first, so asking for ViewModel.class returns a HomeViewModel. Unrelated
        // classes throw.
        if (modelClass.isAssignableFrom(HomeViewModel.class)) {
            viewModel = new HomeViewModel(feedCache, pageRepository, searchRepository);
        } else if (modelClass.isAssignableFrom(PageFeedViewModel.class)) {
            viewModel = new PageFeedViewModel(feedFetcher);
        } else {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }

        //noinspection unchecked
        return (T) viewModel;
    }
}
