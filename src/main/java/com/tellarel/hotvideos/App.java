/*
 * Starts the application process. onCreate sets up the time library and the Twitter, AdMob and
 * Crashlytics SDKs, and may store a certificate hash in AppGlobals. It then builds the Dagger
 * CoreComponent returned by getAppComponent, creates the notification channel on Android O and
 * later, and registers VideoJobCreator with JobManager. The native library loads in a static block
 * when the class loads, so stringFromJNI can already be called in onCreate.
 */
package com.tellarel.hotvideos;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.util.Base64;

import com.jakewharton.threetenabp.AndroidThreeTen;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.tellarel.hotvideos.di.component.CoreComponent;
import com.tellarel.hotvideos.di.component.CoreComponentImpl;
import com.tellarel.hotvideos.di.AppModule;
import com.tellarel.hotvideos.di.CoreModule;
import com.evernote.android.job.JobCreator;
import com.evernote.android.job.JobManager;
import com.google.android.gms.ads.MobileAds;
import com.twitter.sdk.android.core.Twitter;

import io.fabric.sdk.android.Fabric;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/*
 * Common settings for all code inside AndroidApp module and its submodules
 * */

public class App extends Application {

    private static final String logTag = App.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();

        AndroidThreeTen.init(this);

        // twitter sdk
        Twitter.initialize(this);

        // init AdMob
        MobileAds.initialize(this, getString(R.string.admob_app_id));

        // crash reports
        Fabric.with(App.this, new Crashlytics.Builder()
                .core(new CrashlyticsCore.Builder()
                        .disabled(false)
                        .build())
                .build());

        // store the signing certificate hash
        if (com.facebook.AccessToken.getCurrentAccessToken() == null) {
            // The hash is computed only when the Facebook SDK has no current access token;
            // otherwise signatureHash keeps its starting empty value.
            checkSignature();
        }

        // dagger
        appComponent = CoreComponentImpl.builder()
                .appModule(new AppModule(App.this))
                .coreModule(new CoreModule())
                .build();

        // the channel that the notification jobs post to
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(new NotificationChannel(
                    "general", getString(R.string.notification_channel_general), NotificationManager.IMPORTANCE_DEFAULT));
        }

        // android-job create
        JobCreator jobCreator = new VideoJobCreator();
        JobManager.create(App.this).addJobCreator(jobCreator);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // attachBaseContext runs before onCreate, so classes in secondary dex files can be loaded
        // by the time the SDKs above start.
        MultiDex.install(App.this);
    }

    static {
        // Binds the native stringFromJNI method once per process; if this is missing, calling that
        // method throws UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
    }
    private boolean ready;

    public boolean getReady() {
        return ready;
    }
    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /*
    * Hash of the signing certificate, passed through native code
    * */

    private void checkSignature() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(),PackageManager.GET_SIGNATURES);
            for(Signature signature : packageInfo.signatures) {
                // Each certificate gets a fresh SHA digest, which is Base64-encoded and trimmed of
                // the trailing newline that Base64.DEFAULT adds before it goes to native code.
                MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                messageDigest.update(signature.toByteArray());
                // The field is overwritten on each pass, so with several certificates only the
                // last one's result remains.
                AppGlobals.signatureHash = stringFromJNI(new String(Base64.encode(messageDigest.digest(), Base64.DEFAULT)).trim());
            }

        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    public native String stringFromJNI(String signature);

    /*
    * Dagger2
    * */

    private CoreComponent appComponent;

    /**
     * Returns null if it is called before onCreate has built the component.
     */
    public CoreComponent getAppComponent() {
        return appComponent;
    }

}
