/*
 * Supplies objects tied to the activity passed in at construction: the activity itself, two view
 * models and a list layout manager. Both view model providers go through ViewModelProviders with
 * the injected ViewModelFactory, so repeated requests within one activity return the instance
 * already stored for it.
 */
package com.tellarel.hotvideos.di;

import android.arch.lifecycle.ViewModelProviders;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;

import com.tellarel.hotvideos.ui.viewmodel.HomeViewModel;
import com.tellarel.hotvideos.ui.viewmodel.PageFeedViewModel;
import com.tellarel.hotvideos.ui.viewmodel.ViewModelFactory;

import dagger.Module;
import dagger.Provides;

@Module
public class ActivityModule {

    private AppCompatActivity activity;

    public ActivityModule(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Provides
    AppCompatActivity getActivity(){
        return activity;
    }


    @Provides
    HomeViewModel provideHomeViewModel(ViewModelFactory viewModelFactory, AppCompatActivity activity) {
        return ViewModelProviders.of(activity, viewModelFactory).get(HomeViewModel.class);
    }

    @Provides
    PageFeedViewModel providePageFeedViewModel(ViewModelFactory viewModelFactory, AppCompatActivity activity) {
        return ViewModelProviders.of(activity, viewModelFactory).get(PageFeedViewModel.class);
    }

    @Provides
    LinearLayoutManager provideLayoutManager(AppCompatActivity activity){
        // Creates a new LinearLayoutManager on every call, because a layout manager can be
        // attached to only one RecyclerView at a time.
        return new LinearLayoutManager(activity);
    }
}
