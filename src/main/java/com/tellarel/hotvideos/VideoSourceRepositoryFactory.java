/*
 * Dagger factory for VideoSourceRepository. Each get builds a new repository around the
 * VideoSourceService the provider returns at that moment; create is a static shortcut to the
 * constructor.
 */
package com.tellarel.hotvideos;

import com.tellarel.hotvideos.data.network.VideoSourceService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VideoSourceRepositoryFactory implements Factory<VideoSourceRepository> {
    
	private final Provider<VideoSourceService> videoSourceServiceProvider;

    public VideoSourceRepositoryFactory(Provider<VideoSourceService> videoSourceServiceProvider) {
        // The assert is checked only when assertions are enabled; otherwise a null provider
        // surfaces later, in get.
        assert videoSourceServiceProvider != null;
        this.videoSourceServiceProvider = videoSourceServiceProvider;
    }

    @Override
    public VideoSourceRepository get() {
        return new VideoSourceRepository(videoSourceServiceProvider.get());
    }

    public static Factory<VideoSourceRepository> create(Provider<VideoSourceService> videoSourceServiceProvider) {
        return new VideoSourceRepositoryFactory(videoSourceServiceProvider);
    }
}
