/*
 * Plays the video of a detailed item: it asks the adapter for the item's video resource and, when
 * one that has a video arrives, hands its URL to an external player through a view intent. The
 * class is a plain helper that holds a context and adapter; it does not extend an Android
 * activity.
 */
package com.oblevex.android.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.oblevex.android.KvMessageHandler;
import com.oblevex.presenter.domain.DetailedItem;
import com.oblevex.presenter.domain.VideoResource;
import com.oblevex.presenter.rpc.Adapter;
import com.oblevex.presenter.rpc.GotVideoResource;

public class VideoActivity {

	private Context context;
	private Adapter adapter;

	public VideoActivity(Context aContext, Adapter aAdapter,
			KvMessageHandler aMessageHandler) {
		context = aContext;
		adapter = aAdapter;
	}

	public void loadVideo(DetailedItem aDetailedItem) {

		adapter.loadVideo(aDetailedItem, new GotVideoResource() {

			@Override
			public void got(VideoResource aVideoResource) {
				// A null resource, or one without a video, is dropped with no message.
				if (aVideoResource != null && aVideoResource.hasVideo()) {
					runVideo(Uri.parse(aVideoResource.getVideoUrl()));
				}
			}
		});
	}

	private void runVideo(Uri aUri) {

		Intent viewMediaIntent = new Intent(Intent.ACTION_VIEW);
		viewMediaIntent.setDataAndType(aUri, "video/*");
		viewMediaIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// FLAG_ACTIVITY_NEW_TASK lets the start succeed even when the context is not an Activity.
		viewMediaIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(viewMediaIntent);
	}

}
