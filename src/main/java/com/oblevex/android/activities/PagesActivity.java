/*
 * Page-by-page viewer for one edition. onCreate takes the edition from the shared model and lists
 * its pages, and the first page is shown. Each addPage call rebinds the next and previous
 * listeners to the page just shown, so navigation works by that page's index in the Pages list; in
 * right-to-left layouts next goes back and previous goes forward. Bitmaps are kept in an LRU cache
 * keyed by page id, and tapping the image, when articles are enabled, passes the page to
 * PageItemsActivity.
 */
package com.oblevex.android.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.oblevex.android.R;
import com.oblevex.presenter.domain.Edition;
import com.oblevex.presenter.domain.ImageType;
import com.oblevex.presenter.domain.Page;
import com.oblevex.presenter.domain.Pages;
import com.oblevex.presenter.rpc.GotImage;
import com.oblevex.presenter.rpc.GotPages;
import com.oblevex.ui.components.KvTextView;
import com.oblevex.ui.components.touchimage.TouchImageView;

public class PagesActivity extends OrientationActivity {
	
	private ImageView next;
	private ImageView previous;
	/**
	 * Keyed by page id; entries are counted by number, not bytes, since LruCache's default sizeOf
	 * is 1 per entry.
	 */
	private ImageCache imageCache;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.page_layout);
		next = (ImageView) findViewById(R.id.page_next);
		previous = (ImageView) findViewById(R.id.page_prev);
		// Starting on the first page: in right-to-left next would move to a lower index, so it is
		// drawn disabled and previous enabled; left-to-right is the mirror.
		if(isRTL()) {
			setNextIcon(false);
			setPrevious(true);
		} else {
			setNextIcon(true);
			setPrevious(false);
		}
		
		// Holds at most 30 bitmaps; the least recently used one is evicted when a 31st is put.
		imageCache = new ImageCache(30);

		if(getShareDataModel().getEditionModel().hasItem()) {
			loadPages(getShareDataModel().getEditionModel().getItem());
			// The edition is kept in the model only until the page listing request has been
			// started.
			getShareDataModel().getEditionModel().setItem(null);
		}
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
		return PagesActivity.class;
	}

	
	public void loadPages(final Edition aEdition) {
		
		findViewById(R.id.loader).setVisibility(View.VISIBLE);
		getAdapter().listPages(aEdition, new GotPages() {
			
			@Override
			public void got(final Pages aPages) {
				// The first page is always shown first; an empty listing is reported through
				// isEmpty instead of reaching this call.
				addPage(aPages.get(0), aPages);
			}

			@Override
			public void isEmpty() {
				getMessageHandler().sendMessage(R.string.noContent);
			}
		}, getMessageHandler());

		

		
	}
	
	private void addPage(final Page aPage, final Pages aPages) {
		final KvTextView _title = (KvTextView) findViewById(R.id.page_title);
		// Both numbers go through the config's formatter, are parsed as a double and truncated to
		// int, so a formatted value of "12.0" is shown as 12; page 3 of 12 reads as the page label
		// followed by "3/12".
		_title.setText(new StringBuilder(getString(R.string.page)).append(" ").append((int)Double.parseDouble(getCustomisation().config().getFormattedNumber(aPage.getPageNumber()))).append("/").append((int)Double.parseDouble(getCustomisation().config().getFormattedNumber(aPages.size()))).toString());
		final TouchImageView _image = (TouchImageView) findViewById(R.id.page_image);
		// A cached bitmap is shown at once, otherwise it is fetched and the loader stays visible
		// until it arrives.
		imageCache.loadPageImage(aPage, _image);	
		// Without articles enabled the image gets no click listener and the page items screen
		// cannot be opened from here.
		if(R().config().isArticlesEnabled()) {
			_image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(final View aView) {
					loadRelatedItems(aPage);
					
				}
			});
		}
		
		// Replaced on every addPage so the listener always refers to the page now shown; indexOf
		// finds its position at click time. With 10 pages, left-to-right, a click at index 9 does
		// nothing.
		next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View aView) {
				if(isRTL()) {
					if(aPages.indexOf(aPage) > 0) {
						findViewById(R.id.loader).setVisibility(View.VISIBLE);
						addPage(aPages.get(aPages.indexOf(aPage) -1), aPages);
						// Recomputes both icons for the page just shown, passing the layout
						// direction so the end checks are mirrored.
						switchIcons(aPages.get(aPages.indexOf(aPage) -1), aPages, true);
					}
				} else {
					if(aPages.indexOf(aPage) < (aPages.size() - 1)) {
						findViewById(R.id.loader).setVisibility(View.VISIBLE);
						addPage(aPages.get(aPages.indexOf(aPage) +1), aPages);
						switchIcons(aPages.get(aPages.indexOf(aPage) +1), aPages, false);
					}
				}
			}
		});
		
		 previous.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(final View aView) {
					if(isRTL()) {
						if(aPages.indexOf(aPage) < (aPages.size() - 1)) {
							findViewById(R.id.loader).setVisibility(View.VISIBLE);
							addPage(aPages.get(aPages.indexOf(aPage) +1), aPages);
							switchIcons(aPages.get(aPages.indexOf(aPage) +1), aPages, true);
						}
					} else {
						if(aPages.indexOf(aPage) > 0) {
							findViewById(R.id.loader).setVisibility(View.VISIBLE);
							addPage(aPages.get(aPages.indexOf(aPage) -1), aPages);	
							switchIcons(aPages.get(aPages.indexOf(aPage) -1), aPages, false);
						}
					}
				}
			});
	}
	
	/**
	 * Position decides which icons are enabled: index 0 and the last index each disable one
	 * direction, and any page between enables both. In right-to-left, index 0 disables next,
	 * because next moves to a lower index.
	 */
	private void switchIcons(final Page aPage, final Pages aPages, final boolean aIsRtl) {
		if(aIsRtl) {
			if(aPages.indexOf(aPage) == 0) {
				setNextIcon(false);
				setPrevious(true);
			} else if (aPages.indexOf(aPage) == (aPages.size() - 1)) {
				setNextIcon(true);
				setPrevious(false);
				} else {
					setNextIcon(true);
					setPrevious(true);
				}
		} else {
			if(aPages.indexOf(aPage) == 0) {
					setNextIcon(true);
					setPrevious(false);
				} else if (aPages.indexOf(aPage) == (aPages.size() - 1)) {
					setNextIcon(false);
					setPrevious(true);
					} else {
						setNextIcon(true);
						setPrevious(true);
					}
		}
	}
	
	/**
	 * Both drawables come from the customisation, so the disabled look is a separate image, not a
	 * changed view state.
	 */
	private void setNextIcon(final boolean aIsEnabled) {
		next.setImageResource(aIsEnabled ? getCustomisation().drawable().next() : getCustomisation().drawable().next_disabled());
	}
	
	private void setPrevious(final boolean aIsEnabled) {
		previous.setImageResource(aIsEnabled ? getCustomisation().drawable().previous() : getCustomisation().drawable().previous_disabled());
	}
	
	
	private void loadRelatedItems(final Page aPage) {
		getShareDataModel(). getPageModel().setItem(aPage);
		loadActivity(PageItemsActivity.class);
	
	}
	
	/**
	 * Inner class, so it uses the activity's views, adapter and message handler.
	 */
	class ImageCache extends LruCache<Long, Bitmap> {

		public ImageCache(final int aMaxSize) {
			super(aMaxSize);
		}
		
		public void loadPageImage(final Page aPage, final TouchImageView aImageView) {	
			// The view is tagged with the page it shows, so a bitmap arriving late for another page
			// is cached but not shown.
			aImageView.setTag(aPage.getId());
			// A hit hides the loader straight away, since no request will finish to hide it.
			if (this.get(aPage.getId()) != null) {
				findViewById(R.id.loader).setVisibility(View.GONE);
				aImageView.setImage(this.get(aPage.getId()), this.get(aPage.getId()).getWidth(), this.get(aPage.getId()).getHeight());
			} else {
				loadImage(aPage, aImageView);
			}
			
		}
		
		private void loadImage(final Page aPage, final TouchImageView aImageView) {
			
			getAdapter().getImageFactory().pageImage(aPage, ImageType.UNSCALED, new GotImage() {
				
				@Override
				public void got(final Bitmap aBitmap) {	
					
					if(aBitmap != null) {

						// Compares against the tag set in loadPageImage; a bitmap that arrives
						// after the user has moved on is not drawn over the newer page.
						if(aPage.getId().equals(aImageView.getTag())) {
							findViewById(R.id.loader).setVisibility(View.GONE);		
							aImageView.setImage(aBitmap, aBitmap.getWidth(), aBitmap.getHeight());
						}
						// Cached even when not shown, so returning to that page is instant; a null
						// bitmap is not cached, so the next visit tries again.
						put(aPage.getId(), aBitmap);

					}
				}
			}, getMessageHandler());	
		}

	}
}
