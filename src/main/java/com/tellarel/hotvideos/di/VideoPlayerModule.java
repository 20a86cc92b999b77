/*
 * Supplies ExoPlayer building blocks for one activity: the activity as Context, an adaptive
 * track-selection factory, a DefaultTrackSelector built on it, a SimpleExoPlayer that uses a
 * selector, a data-source factory and the default extractors factory. Dagger chains them, so a
 * player request first resolves a selection factory, then a selector, then the player. The
 * activity passed at construction is kept in a field and used directly by the selector.
 */
package com.tellarel.hotvideos.di;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import dagger.Module;
import dagger.Provides;

@Module
public class VideoPlayerModule {

    private AppCompatActivity activity;

    public VideoPlayerModule(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Provides
    Context provideContext(){
        return activity;
    }

    @Provides
    ExoTrackSelection.Factory provideTrackSelectionFactory(){
        return new AdaptiveTrackSelection.Factory();
    }

    @Provides
    TrackSelector provideTrackSelector(ExoTrackSelection.Factory trackSelectionFactory){
        // Uses the activity field instead of an injected Context, so the selector is tied to this
        // module's activity whichever Context the graph supplies elsewhere.
        return new DefaultTrackSelector(activity, trackSelectionFactory);
    }


    @Provides
    SimpleExoPlayer provideExoPlayer(Context context, TrackSelector trackSelector){
        // Only the track selector is customised; the renderers, load control and bandwidth meter
        // keep the builder's defaults.
        return new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).build();
    }

    @Provides
    DataSource.Factory provideDataSourceFactory(Context context){
        // The user agent joins the name "viral" with app and platform version details read from
        // the context; DefaultDataSourceFactory covers http(s), file, asset and content URIs.
        return new DefaultDataSourceFactory(context, Util.getUserAgent(context, "viral"));
    }

    @Provides
    ExtractorsFactory provideExtractorsFactory(){
        return new DefaultExtractorsFactory();
    }

}
