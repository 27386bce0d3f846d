/*
 * Bundles the capabilities that the UI activities reach through their Application object: sync and
 * async API access, recognizers, logging, the shared activity context and resources, plus the key,
 * domain and default image catalogue.
 */
package com.dradefen.android.ui;

import com.dradefen.android.AsyncAPIAccess;
import com.dradefen.android.Domain;
import com.dradefen.android.SynchronousAPIAccess;
import com.dradefen.android.ui.capabilities.HasLogService;
import com.dradefen.android.ui.capabilities.HasRWContext;
import com.dradefen.android.ui.capabilities.HasResources;
import com.dradefen.android.ui.capabilities.RecognizerFactory;
import com.dradefen.model.APIKey;
import com.dradefen.model.recognition.RecognizableImageCatalogue;

/**
 * {@link RWApplication}
 * Combines the capabilities an application offers to the Dradefen UI.
 *
 */
public interface RWApplication extends AsyncAPIAccess, SynchronousAPIAccess, RecognizerFactory, HasLogService, HasRWContext, HasResources {
   /**
    * RWApplicationAdapter's constructor reads this together with getDomain to build its services.
    */
   APIKey getAPIKey();
   Domain getDomain();
   RecognizableImageCatalogue getDefaultCatalogue();

}
