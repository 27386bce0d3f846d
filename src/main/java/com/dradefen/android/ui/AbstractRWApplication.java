/*
 * Base Android Application that hands its RWApplication services (synchronous and asynchronous
 * callback runs, logging, the current activity context and new recognizers) to an
 * RWApplicationAdapter built in onCreate. The adapter reads the domain, API key, resources and
 * default catalogue back from the concrete subclass. Every delegating method dereferences the
 * adapter, so none may be called before onCreate has run.
 */
package com.dradefen.android.ui;

import android.app.Application;

import com.dradefen.android.Domain;
import com.dradefen.android.LogService;
import com.dradefen.android.Recognizer;
import com.dradefen.android.DradefenServices;
import com.dradefen.model.APIKey;
import com.dradefen.model.recognition.RecognizableImageCatalogue;

public abstract class AbstractRWApplication extends Application implements RWApplication{
	
	/**
	 * Stays null until onCreate assigns it.
	 */
	private RWApplicationAdapter adapter;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Each lookup is forwarded to this application at call time, so the subclass's overrides
		// decide what the adapter sees.
		adapter = new RWApplicationAdapter(this) {
			@Override
			public Domain getDomain() {
				return AbstractRWApplication.this.getDomain();
			}
			
			@Override
			public APIKey getAPIKey() {
				return AbstractRWApplication.this.getAPIKey();
			}
			
			@Override
			public RWResources getRWResources() {
				return AbstractRWApplication.this.getRWResources();
			}
			
			@Override
			public RecognizableImageCatalogue getDefaultCatalogue() {
				return AbstractRWApplication.this.getDefaultCatalogue();
			}
		};
	}
	
	@Override
	public void runAsync(DradefenServices.APICallback aCallback) {
		adapter.runAsync(aCallback);
	}

	@Override
	public LogService getLogService() {
		return adapter.getLogService();
	}

	@Override
	public RWActivityContext getRWActivityContext() {
		return adapter.getRWActivityContext();
	}

	@Override
	public void setRWActivityContext(RWActivityContext aContext) {
		adapter.setRWActivityContext(aContext);

	}

	@Override
	public Recognizer newRecognizer() {
		return adapter.newRecognizer();
	}
	
	@Override
	public void run(DradefenServices.APICallback aCallback){
		adapter.run(aCallback);
	}
	
	/**
	 * Hands back whatever result the adapter's run produces for the callback.
	 */
	@Override
	public <T> T run(DradefenServices.APICallbackWithResult<T> aCallback){
		return adapter.run(aCallback);
	}
}
