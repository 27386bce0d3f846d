/*
 * Base for fragments that reach every service through their host activity. Each helper casts
 * getActivity() to a capability interface (HasRWContext, AsyncAPIAccess, SynchronousAPIAccess,
 * HasResources, HasLogService), so the host must implement them and the helpers work only while
 * the fragment is attached. onAttach creates the handler that posts work back to the thread that
 * attached the fragment, which is the UI thread. Background API callbacks load data and then post
 * view updates through post, which logs runtime exceptions instead of letting them escape.
 */
package com.dradefen.android.ui.fragments;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dradefen.android.AsyncAPIAccess;
import com.dradefen.android.Image;
import com.dradefen.android.LogService;
import com.dradefen.android.DradefenAPI;
import com.dradefen.android.DradefenServices;
import com.dradefen.android.SynchronousAPIAccess;
import com.dradefen.android.ui.RWActivityContext;
import com.dradefen.android.ui.RWResources;
import com.dradefen.android.ui.capabilities.HasBitmap;
import com.dradefen.android.ui.capabilities.HasLogService;
import com.dradefen.android.ui.capabilities.HasRWContext;
import com.dradefen.android.ui.capabilities.HasResources;
import com.dradefen.model.ContentAddressableIdentifier;
import com.dradefen.model.Member;

import java.util.concurrent.CountDownLatch;

public abstract class AbstractDradefenFragment extends Fragment implements HasRWContext {
	protected Handler handler;
	protected CountDownLatch latch;

	@Override
	public RWActivityContext getRWActivityContext() {
		// Reads from the host, so the context lives on the activity and is not copied into this
		// fragment.
		return ((HasRWContext) getActivity()).getRWActivityContext();
	}

	@Override
	public void setRWActivityContext(RWActivityContext aContext) {
		((HasRWContext) getActivity()).setRWActivityContext(aContext);
	}

	@Override
	public void onAttach(Activity anActivity) {
		super.onAttach(anActivity);
		// A Handler made with no arguments binds to the calling thread's looper, so later posts
		// run on that thread.
		handler = new Handler();
		setRWActivityContext(((HasRWContext) anActivity).getRWActivityContext());
	}

	protected void asyncLoadAndDisplayImage(final ContentAddressableIdentifier anId, final View aView) {
		// A view that cannot take a bitmap is left untouched, and the case is only logged.
		if (!(aView instanceof HasBitmap)) {
			log().i(aView.getClass() + " does not implement HasBitmap - can't replace the image");
		} else
			runAsync(new DradefenServices.APICallback() {
				@Override
				public void with(DradefenAPI anAPI) {
					Image _i = anAPI.getBasicAccess().loadImage(anId, null);
					if (_i != null) {
						replaceImageInView(_i, aView);
					} else {
						log().w("Failed to load image with id " + anId);
					}
				}

				private void replaceImageInView(final Image anImage, final View aView) {
					Activity _a = getActivity();
					// A fragment detached while the image loads has no activity, so the update is
					// dropped.
					if (_a != null) {
						post(handler, new Runnable() {

							@Override
							public void run() {
								((HasBitmap) aView).setImage(anImage.getBitmap());
								// Redraws and re-measures, because the new bitmap may differ in
								// size from the old one.
								aView.invalidate();
								aView.requestLayout();
							}

						});
					}
				}
			});
	}

	// Posts the runnable, logging any runtime exception instead of letting it escape
	protected void post(Handler aHandler, final Runnable aRunnable) {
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

	protected void runAsync(DradefenServices.APICallback aCallback) {
		((AsyncAPIAccess) getActivity()).runAsync(aCallback);
	}

	protected RWResources getRWResources() {
		return ((HasResources) getActivity()).getRWResources();
	}

	protected boolean isAuthenticated() {
		// Answered through the host's synchronous access, so the result is ready when this method
		// returns.
		return run(new DradefenServices.APICallbackWithResult<Boolean>() {
			@Override
			public Boolean with(DradefenAPI anAPI) {
				return anAPI.getAuthenticatedAccess().isAuthenticated();
			}
		});
	}

	protected Member getMember() {
		return run(new DradefenServices.APICallbackWithResult<Member>() {
			@Override
			public Member with(DradefenAPI anAPI) {
				return anAPI.getAuthenticatedAccess().getMemberProfile();
			}
		});
	}

	protected void run(DradefenServices.APICallback aCallback) {
		((SynchronousAPIAccess) getActivity()).run(aCallback);
	}

	protected <T> T run(DradefenServices.APICallbackWithResult<T> aCallback) {
		return ((SynchronousAPIAccess) getActivity()).run(aCallback);
	}

	protected LogService log() {
		return ((HasLogService) getActivity()).getLogService();
	}
}
