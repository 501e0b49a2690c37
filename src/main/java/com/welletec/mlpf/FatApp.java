/*
 * Application class that first installs MultiDex, then calls NativeLibraries.PerformReLink on
 * creation for unity (with main), fatapptrunk and fatappads, in that order. It then watches
 * activity creation. Until UnityPlayerActivity is first created, any other activity except
 * LauncherActivity is finished with RESULT_CANCELED. Once UnityPlayerActivity appears, the watcher
 * removes itself.
 */
package com.welletec.mlpf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.welletec.fatapptrunk.NativeLibraries;
import com.soomla.SoomlaApp;

import java.io.IOException;

public class FatApp extends SoomlaApp {
	private static final String TAG = "FatApp";

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs right after super.attachBaseContext, because MultiDex needs the base context and
		// must run before classes outside the main dex are loaded.
		MultiDex.install(this);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();

		// All three calls share one try, so an exception from one skips the ones after it; the
		// stack trace is printed and startup goes on.
		try {
			NativeLibraries.PerformReLink( getApplicationContext(), "unity", new String[] { "main" } );
			NativeLibraries.PerformReLink( getApplicationContext(), "fatapptrunk" );
			NativeLibraries.PerformReLink( getApplicationContext(), "fatappads" );
		} catch (IOException | PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				if (activity instanceof UnityPlayerActivity) {
					final Application.ActivityLifecycleCallbacks callbacks = this;
					// Removal is posted to the main looper so it happens after the current
					// callback dispatch returns, not inside it.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override public void run() { unregisterActivityLifecycleCallbacks(callbacks); }
					});
				} else if (!(activity instanceof LauncherActivity)) {
					// An activity created before the Unity activity that is not the launcher is
					// closed with a cancelled result.
					Log.i(TAG, "finishing revived " + activity.getClass().getName());
					activity.setResult(Activity.RESULT_CANCELED);
					activity.finish();
				}
			}
			@Override public void onActivityStarted(Activity activity) {}
			@Override public void onActivityResumed(Activity activity) {}
			@Override public void onActivityPaused(Activity activity) {}
			@Override public void onActivityStopped(Activity activity) {}
			@Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
			@Override public void onActivityDestroyed(Activity activity) {}
		});
	}
	
}
