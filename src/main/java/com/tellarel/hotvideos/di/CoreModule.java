/*
 * Builds the two network services the app injects. Each one gets its own Retrofit instance from
 * the helper below, with its base URL taken from a system property when it is set and a fixed
 * default otherwise.
 */
package com.tellarel.hotvideos.di;

import com.tellarel.hotvideos.data.network.ApiService;
import com.tellarel.hotvideos.data.network.VideoSourceService;

import dagger.Module;
import dagger.Provides;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Network providers: one OkHttpClient shared by the Graph API service and the video page service.
 * Each base URL can be pointed elsewhere through a system property.
 */
@Module
public class CoreModule {

    @Provides
    OkHttpClient provideOkHttpClient(){
        return new OkHttpClient.Builder().build();
    }

    @Provides
    ApiService provideApiService(OkHttpClient okHttpClient){
        // The property is read each time this provider runs, so an override has to be set before
        // the service is first provided.
        return retrofit(System.getProperty("hotvideos.graph.url", "https://graph.facebook.com/"), okHttpClient)
                .create(ApiService.class);
    }

    @Provides
    VideoSourceService provideVideoSourceService(OkHttpClient okHttpClient){
        return retrofit(System.getProperty("hotvideos.video.url", "https://www.facebook.com/"), okHttpClient)
                .create(VideoSourceService.class);
    }

    /**
     * Gson turns JSON bodies into the model classes, and the RxJava2 adapter lets service methods
     * return Rx types. Retrofit rejects a base URL whose path does not end in a slash, which also
     * applies to property overrides.
     */
    private static Retrofit retrofit(String baseUrl, OkHttpClient okHttpClient) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
