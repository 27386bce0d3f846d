/*
 * Shows one page image at full size in a zoomable view. The page metadata comes from the shared
 * model's page-metadata model and is requested only when onConnection runs, not in onCreate. The
 * image is fetched unscaled and remote, and the loader view is hidden whether or not a bitmap
 * arrives.
 */
package com.oblevex.android.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.oblevex.android.R;
import com.oblevex.presenter.connection.ResponseException;
import com.oblevex.presenter.domain.ImageType;
import com.oblevex.presenter.domain.PageMetadata;
import com.oblevex.presenter.rpc.GotImage;
import com.oblevex.presenter.rpc.RequestType;
import com.oblevex.ui.components.touchimage.TouchImageView;

public class PageMetadataActivity extends OrientationActivity {

	@Override	
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.page_related_layout);
		
		
	}

	@Override
	protected void onConnection() {
		// Unlike the other screens, the metadata is not set to null here, so it stays available in
		// the model after use.
		if (getShareDataModel().getPageMetadataModel().hasItem()) {
			loadPage(getShareDataModel().getPageMetadataModel().getItem());
		}
		
	}

	@Override
	protected void onNotConnected() {
		
	}

	@Override
	protected void onLandscape() {
		
	}

	@Override
	protected void onPortrait() {
		
	}

	@Override
	protected Class<?> getActivity() {
		return PageMetadataActivity.class;
	}

	
	public void loadPage(final PageMetadata aPageMetadata) {
				
		this.getAdapter().getImageFactory().pageImage(aPageMetadata, ImageType.UNSCALED, new GotImage() {
			
			@Override
			public void got(final Bitmap aBitmap) throws ResponseException {
				// The loader is hidden in both branches so it does not keep spinning when no
				// bitmap comes back; a null result leaves the image view untouched.
				if(aBitmap != null) {
					findViewById(R.id.loader).setVisibility(View.GONE);
					final TouchImageView _image = (TouchImageView) findViewById(R.id.page_image);
					_image.setImage(aBitmap, aBitmap.getWidth(), aBitmap.getHeight());
				} else {
					findViewById(R.id.loader).setVisibility(View.GONE);
				}
				
			}
			
		}, RequestType.REMOTE, this.getMessageHandler());
	}

}
