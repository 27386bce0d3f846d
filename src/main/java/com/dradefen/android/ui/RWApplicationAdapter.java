/*
 * Implements the application capabilities. It picks a logger based on whether the app is
 * debuggable, then installs a process-wide uncaught exception handler that logs through that
 * logger. It then builds one DradefenServices from the subclass's domain and API key and delegates
 * recognizer creation and both sync and async API calls to it. The current activity context is
 * only held in a field for activities to get and set.
 */
package com.dradefen.android.ui;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dradefen.android.AndroidLog;
import com.dradefen.android.LogService;
import com.dradefen.android.Recognizer;
import com.dradefen.android.DradefenAPI;
import com.dradefen.android.DradefenServices;

/**
 * Base application that routes all API access through one DradefenServices, created in the
 * constructor.
 */
public abstract class RWApplicationAdapter implements RWApplication {
   private RWActivityContext ctx;
   private LogService log;
   private Context context;
   private DradefenServices rw;
   private Boolean isDebugBuild;
   
   public RWApplicationAdapter(Context aContext) {
      // Has to be set first, because newLogService queries the package manager through it.
      context = aContext;
      log = newLogService();
      // Replaces the default handler for every thread in the process, and this handler does
      // nothing except log the throwable.
      Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
         @Override
         public void uncaughtException(Thread aThread, Throwable aThrowable) {
            // Exceptions are logged as errors, and any other Throwable, such as an Error, goes to
            // wtf.
            if (aThrowable instanceof Exception) {
               log.e("Uncaught exception", (Exception)aThrowable);
            } else {
               log.wtf("Uncaught exception", aThrowable);
            }
         }
      });
      // getDomain and getAPIKey are called from this constructor, before the subclass's field
      // initializers have run, so they must not rely on subclass fields.
      rw = new DradefenServices(getDomain(), log, getAPIKey(), context);
      // Starts an async call at once, which only logs when the API becomes usable.
      rw.runAsync(new DradefenServices.APICallback() { 
         @Override
         public void with(DradefenAPI anAPI) {
            log.i("Dradefen API Ready!");
         }
      });
   }
   
   @Override
   public RWActivityContext getRWActivityContext() {
      return ctx;
   }

   @Override
   public void setRWActivityContext(RWActivityContext aContext) {
      ctx = aContext;
   }

   @Override
   public LogService getLogService() {
      return log;
   }

   @Override
   public Recognizer newRecognizer() {
      return rw.newRecognizer();
   }

   @Override
   public void runAsync(DradefenServices.APICallback aCallback) {
      rw.runAsync(aCallback);
   }
   
   @Override
   public void run(DradefenServices.APICallback aCallback) {
      rw.run(aCallback);
   }
   
   @Override
   public <T> T run(DradefenServices.APICallbackWithResult<T> aCallbackWithResult) {
      return rw.run(aCallbackWithResult);
   }
   
   // Logging is only enabled for debuggable builds
   private LogService newLogService() {
      return isDebugBuild() ? AndroidLog.get() : LogService.NO_LOGGING;
   }
   
   private boolean isDebugBuild() {
      // A null value means the check has not run yet, so the package manager is queried at most
      // once.
      if (isDebugBuild == null) {
         try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            isDebugBuild = (pi.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
         } catch (PackageManager.NameNotFoundException anExc) {
            // Uses AndroidLog directly because this runs inside newLogService, before the log
            // field has been assigned.
            AndroidLog.get().e("Failed to determine if build is debug", anExc);
            // A failed lookup is treated as a release build, so logging stays off.
            isDebugBuild = false;
         }
      }
      return isDebugBuild;
   }

}
