/*
 * Shows the activities of one dradefen, whose id arrives in the launching intent. onCreate puts
 * the chooser fragment into the panel, reusing one the fragment manager already holds under its
 * tag. onStart clears the shared activity context and reloads the dradefen, then passes it and any
 * authenticated member to the chooser. When an activity is chosen, start is called, and it
 * launches ActivityActivity for that dradefen and activity.
 */
package com.dradefen.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.dradefen.android.ui.R;
import com.dradefen.android.ui.capabilities.CanStartActivities;
import com.dradefen.android.ui.fragments.ActivityChooserFragment;
import com.dradefen.model.ContentAddressableIdentifier;
import com.dradefen.model.Identifier;
import com.dradefen.model.Member;
import com.dradefen.model.Dradefen;

/**
 * {@link ActivitiesActivity}
 * Hosts the chooser for the activities of a Dradefen
 * 
 */
public class ActivitiesActivity extends AbstractRWActivity implements CanStartActivities {
   /**
    * Intent action used by createIntent to open this screen.
    */
   public static final String RW_ACTIVITIES_INTENT = "com.dradefen.intents.Activities";
   
   private ContentAddressableIdentifier dradefenId;
   
   public static Intent createIntent(ContentAddressableIdentifier aDradefenId) {
      Intent result = new Intent(RW_ACTIVITIES_INTENT);
      // aDradefenId must be non-null. onCreate reads this serialized form back with
      // getContentAddressableIdentifier.
      result.putExtra(DRADEFEN_ID_EXTRA, aDradefenId.toSerializedForm());
      return result;
   }
   
   @Override
   protected void onCreate(Bundle aSavedInstanceState) {
      super.onCreate(aSavedInstanceState);
      setContentView(R.layout.rw_panel);

      Intent intent = getIntent();
      // Null when the extra is missing. asyncWithDradefen then reports the dradefen as not found,
      // and the chooser receives nothing.
      dradefenId = getContentAddressableIdentifier(intent, DRADEFEN_ID_EXTRA);

      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      // This tag must match the one used in getOrCreateActivityChooserFragment so that the lookup
      // finds this fragment later.
      transaction.replace(R.id.rw, getOrCreateActivityChooserFragment(), "rw_activity_chooser");
      transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
      transaction.commit();
      
   }
   
   @Override
   protected void onStart() {
      super.onStart();
      // Clearing the context here means isRWActivityContext returns false until an activity is
      // started and sets a new context.
      initRWActivityContext(null);
      // The dradefen is reloaded on every start. If it is not found, the chooser simply gets
      // no data.
      asyncWithDradefen(dradefenId, new DradefenCallback() {
         @Override
         public void with(ContentAddressableIdentifier aDradefenId, Dradefen aDradefen) {
            initActivityChoices(aDradefenId, aDradefen, null);
         }

         @Override
         public void with(ContentAddressableIdentifier aDradefenId, Dradefen aDradefen, Member aMember) {
            initActivityChoices(aDradefenId, aDradefen, aMember);
         }

         @Override
         public void onDradefenNotFound() {
         }
      });
   }

   @Override
   public void start(ContentAddressableIdentifier aDradefenId, Identifier anActivityId) {
      startActivity(ActivityActivity.createIntent(aDradefenId, anActivityId));
   }
   
   private ActivityChooserFragment getOrCreateActivityChooserFragment() {
      // Returns the fragment registered under the chooser tag if there is one, and otherwise a
      // new, unattached fragment.
      ActivityChooserFragment result = (ActivityChooserFragment) getSupportFragmentManager().findFragmentByTag("rw_activity_chooser");
      if (result == null) {
         result = new ActivityChooserFragment();
      }
      return result;
   }

   private void initActivityChoices(ContentAddressableIdentifier aDradefenId, Dradefen aDradefen, Member aMember) {
      getOrCreateActivityChooserFragment().withDradefen(aDradefenId, aDradefen, aMember);
   }
   
}
