/*
 * Gives the UI the Android resource ids it needs, grouped into images, layouts and sounds, each
 * returned as an int.
 */
package com.dradefen.android.ui;

import com.dradefen.model.ActivityType;

public interface RWResources {
   Images images();
   Layouts layouts();
   Sounds sounds();

   public interface Images {
      int placeholder();
      int activityIcon(ActivityType aType);
      int socialIcon(String aSocialNetwork);
   }
   
   public interface Layouts {
      
   }
   
   public interface Sounds {
      int recognised();
   }
}
