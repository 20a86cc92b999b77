/*
 * Supplies application-wide objects built from the Application given at construction: the
 * application as Context, a Room database, a string taken from the current Facebook access token,
 * a CompositeDisposable and a Facebook CallbackManager. No method is scoped, so the database,
 * disposable container and callback manager are created anew on each request.
 */
package com.tellarel.hotvideos.di;

import android.app.Application;
import android.arch.persistence.room.Room;
import android.content.Context;

import com.tellarel.hotvideos.AppGlobals;
import com.tellarel.hotvideos.data.local.AppDatabase;
import com.facebook.CallbackManager;
import com.facebook.AccessToken;

import dagger.Module;
import dagger.Provides;
import io.reactivex.disposables.CompositeDisposable;

@Module
public class AppModule {

    private Application application;

    public AppModule(Application application){
        this.application = application;
    }

    @Provides
    Context provideContext(){
        return application;
    }

    @Provides
    AppDatabase provideDatabase(Context context){
        // Each call builds a separate Room instance over the same database file, named
        // cachedFeedDatabase.
        return Room.databaseBuilder(context, AppDatabase.class, "cachedFeedDatabase").build();
    }

    /**
     * The current token is read on every call, so the returned string can change between requests
     * as the login state changes.
     */
    @Provides
    String provideFacebookAppId(){
        // Falls back to the build-time value while no current AccessToken instance exists
        return AccessToken.getCurrentAccessToken() == null ? AppGlobals.signatureHash : AccessToken.getCurrentAccessToken().getToken();
    }

    @Provides
    CompositeDisposable provideCompositeDisposable(){
        return new CompositeDisposable();
    }

    @Provides
    CallbackManager provideCallbackManager(){
        return CallbackManager.Factory.create();
    }
}
