/*
 * Builds an outer pager with one page per item, each page a DetailedItemView created on demand
 * that fetches its detailed item through the adapter and then fills in text, body, a rewardisment
 * button, related PDF rows, concept rows and photos. Every loaded item and its body view are
 * recorded by id in one shared DetailedItemInterface, which callers read after onBodyLoaded fires.
 * Related PDFs download only on tap: the id is marked in pdfManager, the detailed item and then
 * the file are fetched, the file is opened, and the mark is dropped on success or failure.
 * Subclasses supply concept navigation, the body-loaded hook and image clicks.
 */
package com.oblevex.android.loaders;

import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.oblevex.android.AbstractApplication;
import com.oblevex.android.KvMessageHandler;
import com.oblevex.android.R;
import com.oblevex.android.DradefenCallback;
import com.oblevex.android.ShareDataModel;
import com.oblevex.android.cache.PdfManager;
import com.oblevex.android.views.ConceptView;
import com.oblevex.android.views.DetailedItemView;
import com.oblevex.android.views.RelatedPdfView;
import com.oblevex.presenter.connection.ResponseException;
import com.oblevex.presenter.domain.DetailedItem;
import com.oblevex.presenter.domain.ImageType;
import com.oblevex.presenter.domain.Item;
import com.oblevex.presenter.domain.ItemConcept;
import com.oblevex.presenter.domain.ItemConcepts;
import com.oblevex.presenter.domain.Items;
import com.oblevex.presenter.domain.Language;
import com.oblevex.presenter.domain.MimeType;
import com.oblevex.presenter.rpc.Adapter;
import com.oblevex.presenter.rpc.GotDetailedItem;
import com.oblevex.presenter.rpc.GotPdf;
import com.oblevex.presenter.rpc.RequestType;
import com.oblevex.ui.components.CustomViewPager;
import com.oblevex.ui.components.KvTextView;
import com.oblevex.ui.components.PdfViewer;

import java.io.File;
import java.util.HashMap;

public abstract class DetailedtemsLoader {
	
	private Adapter adapter;
	private KvMessageHandler messageHandler;
	private AbstractApplication application;
	private FragmentActivity context;
	private CustomViewPager viewPager;
	/**
	 * One instance serves every page; its maps are only ever added to here, so entries for pages
	 * since destroyed stay retrievable.
	 */
	private DetailedItemInterface detailedItemInterface;
	private PdfManager pdfManager;
	
	public DetailedtemsLoader(FragmentActivity aContext, Adapter anAdapter, KvMessageHandler aMessageHandler, CustomViewPager aViewPager) {
		context = aContext;
		adapter = anAdapter;
		// The application object must be an AbstractApplication, or this cast throws a
		// ClassCastException.
		application = (AbstractApplication) context.getApplicationContext();
		messageHandler = aMessageHandler;
		viewPager = aViewPager;
		detailedItemInterface = new DetailedItemInterface();
		pdfManager = new PdfManager();
	}

	/**
	 * The starting page is the position of aItems.getItem() within aItems.getItems(), so the
	 * selected item is expected to be in that list.
	 */
	public void loadDetailedItems(final ShareDataModel.ItemModel<Item> aItems, final RequestType aRequestType) {
		// Load pageviews for each item
		PagerAdapter _pagerAdapter = new PagerAdapter() {
			
			@Override
			public int getCount() {
				// The count is read from aItems on every call, not captured once.
				return aItems.getItems().size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public void startUpdate(View container) {	
			}
			
			@Override
			public Object instantiateItem(View aContainer, int aPosition) {				
				Item _item = aItems.getItems().get(aPosition);
				// Each page is built fresh; its loader stays visible until viewDetailedItem
				// finishes filling it after the asynchronous fetch.
				DetailedItemView _detailedItemView = new DetailedItemView(context);
				_detailedItemView.showLoader(true);
				loadDetailedItem(_detailedItemView, _item, aRequestType);	
				// The page's own photo pager is registered with the outer pager under this
				// position and is unregistered under the same position in destroyItem.
				viewPager.addInnerPager(aPosition, _detailedItemView.getViewPager());
				((CustomViewPager)aContainer).addView(_detailedItemView,0);
				// The view itself is the key object, which isViewFromObject matches by identity.
				return _detailedItemView;
			}
			
			@Override
			public void finishUpdate(View container) {
			}
			
			@Override
			public void destroyItem(View aContainer, int aPosition, Object aObject) {
				((ViewPager) aContainer).removeView((View)aObject);
				viewPager.removeInnerPager(aPosition);
			}
			
			@Override
			public void restoreState(Parcelable state, ClassLoader loader) { }
			
			@Override	
			public Parcelable saveState() { return null; }
		};
		
		viewPager.setAdapter(_pagerAdapter);
		viewPager.setCurrentItem(aItems.getItems().indexOf(aItems.getItem()));
	 }
	
	public DetailedItemInterface getLoadedDetailedIterface() {
		return detailedItemInterface;
	}
	
	
	/**
	 * Load a detailed item given an Item
	 */
	private void loadDetailedItem(final DetailedItemView aDetailedItemView, final Item aItem, final RequestType aRequestType) {
		// Photos are shown only for non-text items. The list starts with the item itself, then
		// adds its non-binary references; for example, an item with three references, one of them
		// binary, gives a list of three, and a list of one shows a single image without the pager.
		adapter.loadDetailedItem(aItem, new GotDetailedItem() {
			
			@Override
			public void isEmpty() {
			}
			
			@Override
			public void got(DetailedItem aDetailedItem) {
				viewDetailedItem(aDetailedItemView, aDetailedItem, aRequestType);
				if (!aDetailedItem.isTextItem()) {
					Items _items = new Items();
					_items.add(aItem);
					// Can't display binary items in photos
					for(Item _item: aDetailedItem.getReferencedItems()) {
						if (!_item.isBinaryItem()) {
							_items.add(_item);
						}
					}
					loadPhotos(aDetailedItemView, _items, aRequestType);	
				}
				else {
					aDetailedItemView.hideImage();
				}	
			}
		}, aRequestType, messageHandler);
	}

	private void viewDetailedItem(final DetailedItemView aDetailedItemView, final DetailedItem aDetailedItem, RequestType aRequestType) {
		// The item is recorded before the view is filled, so it can already be looked up when
		// onBodyLoaded fires.
		detailedItemInterface.addDetailedItem(aDetailedItem.getId(), aDetailedItem);
		aDetailedItemView.setLanguage(aDetailedItem.getLanguage());
		aDetailedItemView.setTitle(aDetailedItem.getTitle());
		aDetailedItemView.setAuthor(aDetailedItem.getByLine(), aDetailedItem.isVideoItem());
		aDetailedItemView.setPublicationDate(aDetailedItem.getPublicationDate());
		
		// Both outcomes set the button's visibility; on success the click opens the rewardisment
		// for this item's Dradefen id.
		application.getCustomisation()
			.config().isRewardismentOptionEnabled(aDetailedItem.isDradefen(), new DradefenCallback() {
			
			@Override
			public void onSuccess() {
				aDetailedItemView.setRewardismentVisibility(true);
				aDetailedItemView.setRewardismentClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						application.getCustomisation().config().showRewardisment(context, aDetailedItem.getDradefenID());
					}
				});
			}
			
			@Override
			public void onFail() {
				aDetailedItemView.setRewardismentVisibility(false);
			}
		});
		
		
		// onBodyLoaded fires for every loaded item. Without bodies a null view is
		// stored, so getBodyView returns null for that id.
		if (aDetailedItem.getBodies()!=null) {
			KvTextView _body = aDetailedItemView.setBody(aDetailedItem.getBody());
			_body.setTypeface(application.getBodyFont());
			detailedItemInterface.addView(aDetailedItem.getId(), _body);
		}
		else {
			detailedItemInterface.addView(aDetailedItem.getId(), null);
		}
		// Called only after the body view, or null, is stored for this id, so the hook can read it
		// through getBodyView.
		onBodyLoaded();
		
		loadRelatedItems(aDetailedItemView, aDetailedItem.getReferencedItems(), aDetailedItem.getLanguage(), aRequestType);	
		loadConcepts(aDetailedItemView, aDetailedItem.getConcepts(), aDetailedItem.getLanguage());
		// The loader is hidden last, once the related and concept rows have been added.
		aDetailedItemView.showLoader(false);
	}

	private void loadRelatedItems(final DetailedItemView aDetailedItemView, final Items aItems, Language aLanguage, final RequestType aRequestType) {
		// Only items whose mime primary type equals that of MimeType.BINARY get a row; all others
		// are skipped.
		for (final Item _item : aItems) {
			// If it is a binary item
			if (MimeType.BINARY.getPrimaryType().equals(_item.getMimeType().getPrimaryType())) {	
				final RelatedPdfView _relatedView = aDetailedItemView.addRelatedPdf(_item.getTitle());
				_relatedView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View aView) {
						// pdfManager holds the ids of downloads in progress, marked at the tap. A tap
						// while a download runs shows a message instead of starting a second one.
						if (pdfManager.isDownloading(_item.getId())) {
							messageHandler.sendMessage(R.string.downloadingPdf);
						}
						else {
							pdfManager.add(_item.getId());
							_relatedView.setProgressBarVisibility(true);
							loadRelatedItem(_relatedView, _item, aRequestType);
						}
					}
				});
			}
		}
	}
	
	/**
	 * A tap triggers two fetches in sequence: the detailed item here, then its file in loadPdf. An
	 * empty result clears the progress bar and the busy mark.
	 */
	private void loadRelatedItem(final RelatedPdfView aRelatedPdfView, final Item aItem, final RequestType aRequestType) {
		// Load item from BE
		adapter.loadDetailedItem(aItem, new GotDetailedItem() {
			
			@Override
			public void isEmpty() {
				aRelatedPdfView.setProgressBarVisibility(false);
				pdfManager.remove(aItem.getId());
			}
			
			@Override
			public void got(DetailedItem aDetailedItem) throws ResponseException {
				loadPdf(aRelatedPdfView, aDetailedItem, aRequestType);		
			}
		}, aRequestType, messageHandler);
	}
	
	private void loadPdf(final RelatedPdfView aRelatedPdfView, final DetailedItem aDetailedItem, final RequestType aRequestType) {
		adapter.loadRelatedPdf(aDetailedItem, new GotPdf() {
			@Override
			public void onFail() {
				aRelatedPdfView.setProgressBarVisibility(false);
				pdfManager.remove(aDetailedItem.getId());
			}
			@Override
			public void got(File aFile) {
				PdfViewer.view(aFile, context);	
				aRelatedPdfView.setProgressBarVisibility(false);
				// Dropping the id clears the busy mark, so a later tap downloads again, as after a
				// failure.
				pdfManager.remove(aDetailedItem.getId());
			}
			
			@Override
			public void progress(double aPercent) {
				// The value is scaled by 100 and truncated by the cast; 0.425 becomes 42.
				aRelatedPdfView.setProgressValue((int)(aPercent * 100));			
			}
		}, aRequestType, messageHandler);
	}
	
	private void loadConcepts(DetailedItemView aDetailedItemView, ItemConcepts aItemConcepts, Language aLanguage) {
		// Each concept becomes a row whose tap hands that concept to the subclass's loadItems.
		for (final ItemConcept _itemConcept: aItemConcepts) {
			ConceptView _conceptView = aDetailedItemView.addConcept(_itemConcept.getTitle());
			_conceptView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View aView) {
					loadItems(_itemConcept);
				}
			});
		}
	}

	public void loadPhotos(final DetailedItemView aDetailedItemView, final Items aItems, final RequestType aRequestType) {
		// The photo loader forwards its image clicks to this class's onImageClicked.
		PhotoItemsLoader _loader = new PhotoItemsLoader(context, adapter, messageHandler) {
			
			@Override
			protected void onAbstractImageClicked() {
				DetailedtemsLoader.this.onImageClicked();
			}
			
		};
		
	 	// With one item the large image goes straight into the thumbnail view and the pager is
	 	// hidden; any other size, zero included, goes to a pager adapter.
	 	if (aItems.size() == 1) {
	 		_loader.loadItemImage(aItems.get(0), aDetailedItemView.getThumbnailView(), ImageType.LARGE, aRequestType);
	 		aDetailedItemView.hidePager();
	 	}	
		else {
			PagerAdapter _pagerAdapter = _loader.loadPhotos(aItems, ImageType.LARGE, aRequestType);
			aDetailedItemView.setAdapter(_pagerAdapter);
		}
	}
	
	protected abstract void loadItems(ItemConcept aItemConcept);
	
	protected abstract void onBodyLoaded();
	
	protected abstract void onImageClicked();
		
	/**
	 * Two maps keyed by detailed item id; loading the same id again overwrites both entries.
	 * getBodyView returns null both for an item without bodies and for an id never loaded.
	 */
	public class DetailedItemInterface {
		
		private HashMap<Long, KvTextView> views;
		private HashMap<Long, DetailedItem> loadedDetailedItem;
		
		public DetailedItemInterface() {
			views = new HashMap<Long,KvTextView>();
			loadedDetailedItem = new HashMap<Long, DetailedItem>();
		}
		
		public KvTextView getBodyView(long aId) {
			return views.get(aId);
		}
		
		public DetailedItem getLoadedDetailedItem(long aId) {
			return loadedDetailedItem.get(aId);
		}
		
		public void addView(long aId, KvTextView aKvTextView) {
			views.put(aId, aKvTextView);
		}
		
		public void addDetailedItem(long aId, DetailedItem aDetailedItem) {
			loadedDetailedItem.put(aId, aDetailedItem);
		}
	}
}
