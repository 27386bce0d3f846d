/*
 * Binds detailed items to a list of recycled FavoriteItemView rows, each showing language, title,
 * date, byline, a delete icon, a rewardisment button and a thumbnail. Thumbnails go through
 * ThumbnailCache, an LRU of bitmaps keyed by item id and filled by asynchronous fetches from the
 * adapter's image factory, with each row tagged with its current item so late results for a reused
 * row are not drawn. A long press toggles a row's delete icon, while a tap and the delete icon
 * pass the item to the subclass's loadItem and deleteItem.
 */
package com.oblevex.android.loaders;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.oblevex.android.AbstractApplication;
import com.oblevex.android.Customisation;
import com.oblevex.android.KvMessageHandler;
import com.oblevex.android.R;
import com.oblevex.android.DradefenCallback;
import com.oblevex.android.views.FavoriteItemView;
import com.oblevex.android.views.ItemView;
import com.oblevex.presenter.domain.DetailedItem;
import com.oblevex.presenter.domain.DetailedItems;
import com.oblevex.presenter.domain.ImageType;
import com.oblevex.presenter.rpc.Adapter;
import com.oblevex.presenter.rpc.GotImage;
import com.oblevex.ui.components.ActionAdapter;
import com.oblevex.ui.components.KvListView;

public abstract class FavoriteItemsLoader {
	
	private Adapter adapter;
	private FragmentActivity context;
	private KvMessageHandler messageHandler;
	private KvListView listView;
	private ThumbnailCache thumbnailCache;
	private Customisation.Config config;

	public FavoriteItemsLoader(FragmentActivity aContext, Adapter anAdapter, KvListView aListView, KvMessageHandler aMessageHandler) {
		context = aContext;
		adapter = anAdapter;
		messageHandler = aMessageHandler;
		listView = aListView;
		// LruCache's default sizeOf counts each entry as 1, so at most 15 bitmaps are kept and the
		// least recently used is evicted.
		thumbnailCache = new ThumbnailCache(15);
		// Read once and shared by every row binding and the thumbnail cache.
		config = ((AbstractApplication) context.getApplicationContext()).getCustomisation().config();
	}
	
	public void loadItems(final DetailedItems aItems, final boolean showDeleteIcon) {
		
		ListAdapter _adapter = new ActionAdapter<DetailedItem>(context, 0,aItems) {

			@Override
			public int getCount() {
				return aItems.size();
			}

			@Override
			public View getView(int aPosition, View aConvertView, ViewGroup parent) {
				final DetailedItem _item = aItems.get(aPosition);
				ViewHolder _holder = null;
				
				// A new row gets a holder stored in its tag; a recycled row reuses its holder, so
				// every field below must be set again on each bind.
				if(aConvertView == null) {
					aConvertView = new FavoriteItemView(parent.getContext());
					_holder = new ViewHolder();
					_holder.itemView = (FavoriteItemView)aConvertView;
					aConvertView.setTag(_holder);
				}
				else {
					_holder = (ViewHolder) aConvertView.getTag();
				}
				_holder.itemView.getItemView().setLanguage(_item.getLanguage());
				_holder.itemView.getItemView().setTitle(_item.getTitle());
				_holder.itemView.getItemView().setDate(_item.getPublicationDate());
				_holder.itemView.getItemView().setByLine(_item.getByLine());
				// Reset on every bind, so a long-press toggle lasts only until the row is rebound.
				_holder.itemView.setDeleteIconVisible(showDeleteIcon);
				
				// A final copy, so the asynchronous callback can capture it.
				final ViewHolder holder = _holder;
				
				// Dradefen visibility is set in both outcomes, so a recycled row does not
				// keep the previous item's state.
				config.isRewardismentOptionEnabled(_item.isDradefen(), new DradefenCallback() {
					
					@Override
					public void onSuccess() {
						holder.itemView.getItemView().setRewardismentVisibility(true);
						holder.itemView.getItemView().setRewardismentClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								config.showRewardisment(context, _item.getDradefenID());
							}
						});
					}
					
					@Override
					public void onFail() {
						holder.itemView.getItemView().setRewardismentVisibility(false);
					}
				});
				
				// Replaced on each bind so the listener deletes the item the row now shows.
				_holder.itemView.setDeleteListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View aView) {
						deleteItem(_item);
					}
				});

				thumbnailCache.loadItemThumbnail(_item, _holder.itemView.getItemView());
				
				return aConvertView;
			}
	
		};
		
		listView.setAdapter(_adapter);
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> aParent, View aView, int aIndex, long aId) {
				((FavoriteItemView)aView).setDeleteIconVisible(!((FavoriteItemView)aView).isDeleteIconVisible());
				return true;
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int aIndex, long aId) {
				// The list position is used directly as the index into aItems.
				loadItem(aItems.get(aIndex));
			}
		});
	}
	
	protected abstract void deleteItem(DetailedItem aItem);
	
	protected abstract void loadItem(DetailedItem aItem);
	
	class ThumbnailCache extends 	LruCache<Long, Bitmap> {
		
		public ThumbnailCache(int aMaxSize) {
			super(aMaxSize);
		}
		
		public void loadItemThumbnail(final DetailedItem aItem, final ItemView aItemView) {
			// The row remembers the item it now shows, so a fetch for an earlier item is not drawn.
			// A row recycled from a text item shows its thumbnail again; text items hide it below.
			aItemView.setTag(R.id.item_thumbnail, aItem);
			aItemView.setThumbnailVisibility(true);
			// When thumbnails are disabled, every row shows the launch icon and no fetch is made.
			if (config.isThumbnailsEnabled()) {
				if (get(aItem.getId())!=null) {
					aItemView.setThumbnail(get(aItem.getId()));
				}
				else {
					// A recycled row drops the earlier item's thumbnail while this one loads.
					aItemView.setThumbnail((Drawable) null);
					loadThumbnail(aItem, aItemView);
				}
			}
			else {
				aItemView.setThumbnail(R.drawable.launch_icon);
			}
		}
		
		private void loadThumbnail(final DetailedItem aItem, final ItemView aItemView) {
			// Text items hide the thumbnail and are never cached, so this check repeats on every
			// bind.
			if (aItem.isTextItem()) {
				aItemView.setThumbnailVisibility(false);
			}
			else {
				adapter.getImageFactory().favoriteImage(aItem, ImageType.SMALL, new GotImage() {
					
					@Override
					public void got(Bitmap aBitmap) {
						// A null bitmap is never cached, so the fetch is tried again the next time
						// the row is bound. A row rebound to another item meanwhile is left as it is.
						final boolean _shown = aItemView.getTag(R.id.item_thumbnail) == aItem;
						if (aBitmap != null) {
							if (_shown) {
								aItemView.setThumbnail(aBitmap);
							}
							put(aItem.getId(), aBitmap);
						} 
						else if (_shown) {
							aItemView.setThumbnail(R.drawable.launch_icon);
						}
					}
				
				}, messageHandler);
			}
		}	
	}
	
	/**
	 * Holds the row's view so a recycled row is not cast again on every bind.
	 */
	static class ViewHolder {
		FavoriteItemView itemView;
	}

}
