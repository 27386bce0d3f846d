/*
 * Shows one edition of a publication at a time, newest first, with next and previous arrows that
 * step through the list and an image that opens the edition's pages after an access check.
 * onCreate reads the publication from the shared model, starts listEditions, then clears the
 * model. The result is sorted by publication date descending and the first edition is shown by
 * addEdition, which rebinds the title, date, image and both arrow listeners for the edition on
 * screen; switchIcons then updates the arrow images. Edition images go through an LRU cache keyed
 * by edition id.
 */
package com.oblevex.android.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.oblevex.android.LoginCallback;
import com.oblevex.android.R;
import com.oblevex.android.components.TextViewUtil;
import com.oblevex.presenter.domain.Edition;
import com.oblevex.presenter.domain.Editions;
import com.oblevex.presenter.domain.ImageType;
import com.oblevex.presenter.domain.Language;
import com.oblevex.presenter.domain.Publication;
import com.oblevex.presenter.rpc.GotEditions;
import com.oblevex.presenter.rpc.GotImage;
import com.oblevex.ui.components.KvTextView;

import java.text.DateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class EditionsActivity extends OrientationActivity {
	/**
	 * Keyed by edition id; with LruCache's default sizing the limit of 30 counts bitmaps, not
	 * bytes.
	 */
	private ImageCache imageCache;
	private ImageView next;
	private ImageView previous;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.edition_layout);
		next = (ImageView) findViewById(R.id.page_next);
		previous = (ImageView) findViewById(R.id.page_prev);
		
		// The first edition shown is index 0, the newest. In LTR next moves to older editions, so
		// previous starts disabled; RTL mirrors this.
		if(isRTL()) {
			setNextIcon(false);
			setPrevious(true);
		}
		else {
			setNextIcon(true);
			setPrevious(false);
		}
		
		imageCache = new ImageCache(30);
		if (getShareDataModel().getPublicationModel().hasItem()) {
			loadEditions(getShareDataModel().getPublicationModel().getItem());
		}
		
		// Cleared after loading starts, so this screen loads nothing unless a publication is set
		// again before it opens.
		getShareDataModel().getPublicationModel().setItem(null);
	}

	@Override
	protected void onConnection() {
		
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
		return EditionsActivity.class;
	}
	
	public void loadEditions(Publication aPublication) {
		// The loader stays visible until ImageCache displays a bitmap.
		findViewById(R.id.loader).setVisibility(View.VISIBLE);
		getAdapter().listEditions(aPublication, new GotEditions() {
			@Override
			public void got(final Editions aEditions) {
				// Sorting before get(0) makes the first edition shown the newest.
				sortEditionsByPublicationDate(aEditions);
				addEdition(aEditions.get(0), aEditions);
			}

			@Override
			public void isEmpty() {
				getMessageHandler().sendMessage(R.string.noContent);
			}
		}, getMessageHandler());
	}
	
	/**
	 * Each call replaces the arrow and image listeners with ones capturing this edition, so steps
	 * are always taken from the edition on screen; its position is looked up with indexOf on every
	 * click.
	 */
	private void addEdition(final Edition aEdition, final Editions aEditions){
		TextViewUtil.getTextView(EditionsActivity.this, R.id.page_title).setText(aEdition.getTitle());
		setDate(aEdition.getPublicationDate(), aEdition.getLanguage());
		ImageView _image = (ImageView) findViewById(R.id.page_image);
		imageCache.loadEditionImage(aEdition, _image);

		_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Pages open only after the configured access check succeeds; a failed check does
				// nothing.
				R().config().allowItemAccess(EditionsActivity.this, new LoginCallback() {
					@Override
					public void onSuccess() {
						trackPageView(getString(R.string.editions_front_page, aEdition.getTitle()));
						loadRelatedPages(aEdition);
					}

					@Override
					public void onFailed() {
					}
				});
			}
		});
		
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// In RTL next moves toward index 0 (newer); in LTR it moves to a higher index
				// (older). With five editions in LTR at index 2, next shows index 3; at index 4
				// nothing happens.
				if(isRTL()) {
					if(aEditions.indexOf(aEdition) > 0) {
						findViewById(R.id.loader).setVisibility(View.VISIBLE);
						addEdition(aEditions.get(aEditions.indexOf(aEdition) - 1), aEditions);
						switchIcons(aEditions.get(aEditions.indexOf(aEdition) - 1), aEditions, true);
					}
				} else {
					if(aEditions.indexOf(aEdition) < aEditions.size() - 1) {
						findViewById(R.id.loader).setVisibility(View.VISIBLE);
						addEdition(aEditions.get(aEditions.indexOf(aEdition) + 1), aEditions);
						switchIcons(aEditions.get(aEditions.indexOf(aEdition) + 1), aEditions, false);
					}
				}
				
			}
		});
		
		previous.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(isRTL()) {
					if(aEditions.indexOf(aEdition) < aEditions.size() - 1) {
						findViewById(R.id.loader).setVisibility(View.VISIBLE);
						addEdition(aEditions.get(aEditions.indexOf(aEdition) + 1), aEditions);
						switchIcons(aEditions.get(aEditions.indexOf(aEdition) + 1), aEditions, true);
					}
				} else {
					if(aEditions.indexOf(aEdition) > 0) {
						findViewById(R.id.loader).setVisibility(View.VISIBLE);
						addEdition(aEditions.get(aEditions.indexOf(aEdition) - 1), aEditions);
						switchIcons(aEditions.get(aEditions.indexOf(aEdition) - 1), aEditions, false);
					}
				}	
			}
		});
	}
	
	/**
	 * Index 0 disables one arrow and the last index the other, and any position between enables
	 * both. A single edition matches the index-0 branch, so only one arrow is disabled.
	 */
	private void switchIcons(Edition aEdition, Editions aEditions, boolean aIsRtl) {
		if(aIsRtl) {
			if(aEditions.indexOf(aEdition) == 0) {
				setNextIcon(false);
				setPrevious(true);
			}
			else if(aEditions.indexOf(aEdition) == (aEditions.size() -1)) {
				setNextIcon(true);
				setPrevious(false);
			}
			else {
				setNextIcon(true);
				setPrevious(true);
			}
		} else {
			if(aEditions.indexOf(aEdition) == 0) {
				setNextIcon(true);
				setPrevious(false);
			}
			else if(aEditions.indexOf(aEdition) == (aEditions.size() -1)) {
				setNextIcon(false);
				setPrevious(true);
			}
			else {
				setNextIcon(true);
				setPrevious(true);
			}
		}
		
	}
	
	private void setNextIcon(boolean aIsEnabled) {
		next.setImageResource(aIsEnabled ? getCustomisation().drawable().next() : getCustomisation().drawable().next_disabled());
	}
	
	private void setPrevious(boolean aIsEnabled) {
		previous.setImageResource(aIsEnabled ? getCustomisation().drawable().previous() : getCustomisation().drawable().previous_disabled());
	}
	
	public void setDate(Date aDate, Language aLanguage) {
		// A null date leaves the date view with whatever text it already had.
		if(aDate != null) {
			DateFormat _df = R().config().getEditionDateFormat(aLanguage);
			KvTextView _date = (KvTextView)findViewById(R.id.page_date);
			_date.setText(_df.format(aDate));
		}
	}
	
	private void sortEditionsByPublicationDate(Editions aEditions) {
		Collections.sort(aEditions, new Comparator<Edition>() {
		    public int compare(final Edition aEdition1, final Edition aEdition2) {
		    	// Comparing the second edition's date to the first's sorts newest first; every
		    	// edition needs a non-null publication date here.
		    	return aEdition2.getPublicationDate().compareTo(aEdition1.getPublicationDate());
		    }
		});
	}
	
	private void loadRelatedPages(Edition aEdition) {
		// The edition is stored in the shared model before the pages screen is launched.
		getShareDataModel().getEditionModel().setItem(aEdition);
		loadActivity(PagesActivity.class);
	}
	
	class ImageCache extends LruCache<Long, Bitmap> {
		
		public ImageCache(int aMaxSize) {
			super(aMaxSize);
		}

		public void loadEditionImage(final Edition aEdition, final ImageView aImageView) {
			// The loader is hidden only when a bitmap is shown. A null bitmap from the factory
			// leaves it visible and caches nothing. The view is tagged with the edition it shows,
			// so a bitmap arriving late for another edition is cached but not shown.
			aImageView.setTag(aEdition.getId());
			if (get(aEdition.getId()) != null) {
				findViewById(R.id.loader).setVisibility(View.GONE);
				aImageView.setImageBitmap(get(aEdition.getId()));
			} else {
				loadImage(aEdition, aImageView);
			}
		}

		private void loadImage(final Edition aEdition, final ImageView aImageView) {
			// Requests the unscaled image; the result arrives through the callback, not as a
			// return value.
			getAdapter().getImageFactory().editionImage(aEdition, ImageType.UNSCALED, new GotImage() {
				public void got(Bitmap aBitmap) {
					if (aBitmap != null) {
						if (aEdition.getId().equals(aImageView.getTag())) {
							findViewById(R.id.loader).setVisibility(View.GONE);
							aImageView.setImageBitmap(aBitmap);
						}
						// The cache is filled even when the edition is no longer shown, so the next
						// visit to this edition skips the network.
						put(aEdition.getId(), aBitmap);
					}
				}
			}, getMessageHandler());
		}
	}
}
