/*
 * Base class for the UI activities. Every capability it offers is forwarded to the Application
 * object, cast to the matching capability interface, so the Application must implement all of
 * them. It reads identifiers from intent extras and loads a dradefen, and then one of its
 * activities, through runAsync, reporting the outcome through callback interfaces.
 * asyncWithActivity is layered on asyncWithDradefen: the dradefen is fetched, the member is added
 * when the API is authenticated, then the activity is looked up by id and the matching callback
 * overload is chosen.
 */
package com.dradefen.android.ui.activities;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.dradefen.android.AsyncAPIAccess;
import com.dradefen.android.LogService;
import com.dradefen.android.Recognizer;
import com.dradefen.android.DradefenAPI;
import com.dradefen.android.DradefenServices;
import com.dradefen.android.SynchronousAPIAccess;
import com.dradefen.android.ui.RWActivityContext;
import com.dradefen.android.ui.RWResources;
import com.dradefen.android.ui.capabilities.HasLogService;
import com.dradefen.android.ui.capabilities.HasRWContext;
import com.dradefen.android.ui.capabilities.HasResources;
import com.dradefen.android.ui.capabilities.RecognizerFactory;
import com.dradefen.model.Activities;
import com.dradefen.model.Activity;
import com.dradefen.model.ContentAddressableIdentifier;
import com.dradefen.model.Identifier;
import com.dradefen.model.Member;
import com.dradefen.model.Dradefen;
import com.dradefen.model.exception.DradefenException;
import com.dradefen.model.immutable.ImmutableContentAddressableIdentifier;
import com.dradefen.model.immutable.ImmutableIdentifier;

/**
 * {@link AbstractRWActivity}
 * Base class for the Dradefen Android activities
 *
 */
public abstract class AbstractRWActivity extends FragmentActivity implements AsyncAPIAccess, SynchronousAPIAccess, HasLogService, HasResources, HasRWContext {
   /**
    * Intent extra keys. Values are stored as strings and read back with
    * getContentAddressableIdentifier or getIdentifier.
    */
   public static final String DRADEFEN_ID_EXTRA = "DRADEFEN_ID_EXTRA";
   public static final String ACTIVITY_ID_EXTRA = "ACTIVITY_ID_EXTRA";
   
   //HasResources:
   @Override
   public RWResources getRWResources() {
      // Throws ClassCastException if the Application does not implement HasResources, and the same
      // holds for every forwarding cast in this class.
      return ((HasResources)getApplication()).getRWResources();
   }
   
   //HasRWContext:
   @Override
   public RWActivityContext getRWActivityContext() {
      return ((HasRWContext)getApplication()).getRWActivityContext();
   }

   @Override
   public void setRWActivityContext(RWActivityContext aContext) {
      ((HasRWContext)getApplication()).setRWActivityContext(aContext);
   }
   
   /**
    * Same effect as setRWActivityContext. ActivitiesActivity calls it with null to clear the
    * shared context.
    */
   public void initRWActivityContext(RWActivityContext aContext) {
      ((HasRWContext)getApplication()).setRWActivityContext(aContext);
   }
   
   /**
    * True only when a context exists and both its dradefen and its activity match. Both ids must
    * be non-null, because equals is called on them.
    */
   public boolean isRWActivityContext(ContentAddressableIdentifier aDradefenId, Identifier anActivityId) {
      boolean result;
      RWActivityContext ctx = getRWActivityContext();
      if (ctx != null && aDradefenId.equals(ctx.getDradefen().getContentAddressableId()) &&
                  anActivityId.equals(ctx.getActivity().getId())) {
         result = true;
      } else {
         result = false;
      }
      return result;
   }
   
   // Has Log Service
   @Override
   public LogService getLogService() {
      return log();
   }
   
   // Async Access
   @Override
   public final void runAsync(DradefenServices.APICallback aCallback) {
      ((AsyncAPIAccess)getApplication()).runAsync(aCallback);
   }
   
   // Sync Access
   @Override
   public void run(DradefenServices.APICallback aCallback) {
      ((SynchronousAPIAccess)getApplication()).run(aCallback);
   }
   
   @Override
   public <T> T run(DradefenServices.APICallbackWithResult<T> aCallbackWithResult) {
      return ((SynchronousAPIAccess)getApplication()).run(aCallbackWithResult);
   }
   
   /**
    * Convenience accessor to {@link LogService}
    * @return the application's {@link LogService}
    */
   protected final LogService log() {
      return ((HasLogService)getApplication()).getLogService();
   }
   
   /**
    * Convenience accessor to {@link RecognizerFactory}
    * @return a new {@link Recognizer} from the application
    */
   protected final Recognizer newRecognizer() {
      return ((RecognizerFactory)getApplication()).newRecognizer();
   }
   
   protected final Identifier getIdentifier(Intent anIntent, String anIdentifierKey) {
      String id = anIntent.getStringExtra(anIdentifierKey);
      // A missing extra yields null, which asyncWithDradefen and asyncWithActivity report as not
      // found.
      return id == null ? null : ImmutableIdentifier.create(id);
   }
   
   protected final ContentAddressableIdentifier getContentAddressableIdentifier(Intent anIntent, String anIdentifierKey) {
      String id = anIntent.getStringExtra(anIdentifierKey);
      return id == null ? null : ImmutableContentAddressableIdentifier.create(id);
   }
 
   protected final void asyncWithDradefen(final ContentAddressableIdentifier aDradefenId, final DradefenCallback aCallback) {
      // A null id is reported at once on the calling thread, without making an API call.
      if (aDradefenId == null) {
         aCallback.onDradefenNotFound();
         return;
      }
      runAsync(new DradefenServices.APICallback() {
         public void with(DradefenAPI anAPI) {
            Dradefen found = getDradefen(anAPI);
            if (found != null) {
               // The overload that takes a member is used only when the API is authenticated.
               Member member = getMemberIfAuthenticated(anAPI);
               if (member != null) {
                  aCallback.with(aDradefenId, found, member);
               } else {
                  aCallback.with(aDradefenId, found);                  
               }
            } else {
               aCallback.onDradefenNotFound();
            }
         }
         
         private Dradefen getDradefen(DradefenAPI anAPI) {
            Dradefen result;
            try {
               result = anAPI.getBasicAccess().getDradefen(aDradefenId);
            } catch (DradefenException anExc) {
               // An API failure is logged and then handled like a missing dradefen, so the caller
               // receives onDradefenNotFound.
               log().e("Problem retrieving RW by content-addressable-id " + aDradefenId, anExc);
               result = null;
            }
            return result;
         }
      });
   }
   
   protected final void asyncWithActivity(final ContentAddressableIdentifier aDradefenId, final Identifier anActivityId, final ActivityCallback aCallback) {
      // Missing ids are reported at once. A missing dradefen is also reported as
      // onActivityNotFound.
      if (aDradefenId == null || anActivityId == null) {
         // Reported on the calling thread before any async work starts.
         aCallback.onActivityNotFound();
         return;
      }
      asyncWithDradefen(aDradefenId, new DradefenCallback() {
         @Override
         public void with(ContentAddressableIdentifier aDradefenId, Dradefen aDradefen) {
            // Looks the activity up by id among the dradefen's activities, and reports it as not
            // found if there is no match.
            Activity activity = getActivity(aDradefen.getActivities(), anActivityId);
            if (activity != null) {
               aCallback.with(aDradefenId, aDradefen, activity);
            } else {
               aCallback.onActivityNotFound();
            }
         }
         @Override
         public void with(ContentAddressableIdentifier aDradefenId, Dradefen aDradefen, Member aMember) {
            Activity activity = getActivity(aDradefen.getActivities(), anActivityId);
            if (activity != null) {
               aCallback.with(aDradefenId, aDradefen, activity, aMember);
            } else {
               aCallback.onActivityNotFound();
            }
         }
         @Override
         public void onDradefenNotFound() {
            // A missing dradefen is turned into onActivityNotFound, so callers of
            // asyncWithActivity handle a single failure case.
            aCallback.onActivityNotFound();
         }
      } );
   }
   
   protected final Activity getActivity(Activities anActivities, Identifier anActivityId) {
      Activity result = null;
      // Linear search where the first match wins, so with ids a, b, b a request for b returns the
      // first b. Returns null if nothing matches.
      for (Activity a : anActivities) {
         if (anActivityId.equals(a.getId())) {
            result = a;
            break;
         }
      }
      return result;
   }
   
   protected final Member getMemberIfAuthenticated(DradefenAPI anAPI) {
      // The member profile is fetched only when the API reports an authenticated session,
      // otherwise the result is null.
      return anAPI.getAuthenticatedAccess().isAuthenticated() ? anAPI.getAuthenticatedAccess().getMemberProfile() : null;
   }
   
   protected final void post(Handler aHandler, final Runnable aRunnable) {
      // The Runnable runs on the handler's thread. RuntimeExceptions are logged and not rethrown,
      // while Errors still propagate.
      aHandler.post(new Runnable() {
         @Override
         public void run() {
            try {
               aRunnable.run();
            } catch (RuntimeException anExc) {
               log().e("Uncaught exception", anExc);
            }
         }
      });
   }
   
   /**
    * Each asyncWithDradefen request ends in a call to exactly one of these methods.
    */
   public interface DradefenCallback {
      void with(ContentAddressableIdentifier aDradefenId, Dradefen aDradefen);      
      void with(ContentAddressableIdentifier aDradefenId, Dradefen aDradefen, Member aMember);      
      void onDradefenNotFound();
   }
   
   /**
    * Each asyncWithActivity request ends in a call to exactly one of these methods.
    */
   public interface ActivityCallback {
      void with(ContentAddressableIdentifier aDradefenId, Dradefen aDradefen, Activity anActivity);      
      void with(ContentAddressableIdentifier aDradefenId, Dradefen aDradefen, Activity anActivity, Member aMember);      
      void onActivityNotFound();
   }

}
