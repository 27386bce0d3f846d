/*
 * Holds selection state shared between screens: each Model keeps one current object, and each
 * ItemModel also keeps an ordered list and navigates it relative to that object.
 * AbstractApplication creates one instance in onCreate and hands it out through its getter, so
 * screens using the same model see the same list and selection. Position is never stored; it is
 * recomputed from the list on each call.
 */
package com.oblevex.android;

import com.oblevex.presenter.domain.Channel;
import com.oblevex.presenter.domain.Channels;
import com.oblevex.presenter.domain.DetailedItem;
import com.oblevex.presenter.domain.Edition;
import com.oblevex.presenter.domain.Item;
import com.oblevex.presenter.domain.ItemConcept;
import com.oblevex.presenter.domain.Page;
import com.oblevex.presenter.domain.PageMetadata;
import com.oblevex.presenter.domain.Publication;

import java.util.ArrayList;
import java.util.Collections;

public class ShareDataModel {

	private Channels channels;
	private int switchItemModel = 0;
	private Model<Channel> channelModel;
	private ItemModel<Item> itemsModel;
	private ItemModel<Item> searchItemsModel;
	private ItemModel<Item> conceptItemsModel;
	private ItemModel<Item> pageItemsModel;
	private ItemModel<Item> itemInformationModel;
	private ItemModel<DetailedItem> favoriteItems;
	private Model<ItemConcept> itemConceptModel;
	private ItemModel<Item> photosModel;
	private Model<Publication> publicationModel;
	private Model<Edition> editionModel;
	private Model<Page> pageModel;
	private Model<PageMetadata> pageMetadataModel;
	
	public ShareDataModel() {
		channelModel = new Model<Channel>();
		itemsModel = new ItemModel<Item>();
		searchItemsModel = new ItemModel<Item>();
		conceptItemsModel = new ItemModel<Item>();
		pageItemsModel = new ItemModel<Item>(); 
		itemInformationModel = new ItemModel<Item>();
		favoriteItems = new ItemModel<DetailedItem>();
		itemConceptModel = new Model<ItemConcept>();
		photosModel = new ItemModel<Item>();
		publicationModel = new Model<Publication>();
		editionModel = new Model<Edition>(); 
		pageModel = new Model<Page>();
		pageMetadataModel = new Model<PageMetadata>();
	}

	public Channels getChannels() {
	    return channels;
	}
	
	public void setChannels(Channels aChannels) {
	    this.channels = aChannels;
	}

	public int getSwitchItemModel() {
	    return switchItemModel;
	}

	public void setSwitchItemModel(int aSwitchItemModel) {
	    this.switchItemModel = aSwitchItemModel;
	}

	public Model<Channel> getChannelModel() {
		return channelModel;
	}

	public ItemModel<Item> getItemsModel() {
		return itemsModel;
	}
	
	public ItemModel<Item> getSearchItemsModel() {
		return searchItemsModel;
	}
	
	public ItemModel<Item> getConceptItemsModel() {
		return conceptItemsModel;
	}
	
	public ItemModel<Item> getPageItemsModel() {
		return pageItemsModel;
	}
	
	public ItemModel<Item> getInformationModel() {
		return itemInformationModel;
	}

    public ItemModel<DetailedItem> getFavoriteItemModel() {
        return favoriteItems;
    }

    public Model<Publication> getPublicationModel() {
	     return publicationModel;
	}
    
	public Model<Edition> getEditionModel() {
		return editionModel;
	}

		
	public Model<ItemConcept> getItemConceptModel() {
		return itemConceptModel;
	}
	
	public Model<Page> getPageModel() {
		return pageModel;
	}
	
	public Model<PageMetadata> getPageMetadataModel() {
		return pageMetadataModel;
	}
	
	public ItemModel<Item> getPhotoModel() {
		return photosModel;
	}

	/**
	 * Returns a fresh model that this class does not keep, unlike the fixed models above.
	 */
	public ItemModel<Item> createItemModel() {
		return new ItemModel<Item>();
	}
	
	/**
	 * Inner (non-static) class, so each instance belongs to an enclosing ShareDataModel; a null
	 * item means nothing is selected.
	 */
	public class Model<E> {

		private E item;
		
		public E getItem() {
			return item;
		}
		
		public void setItem(E aItem) {
			item = aItem;
		}
		
		public boolean hasItem() {
			return item != null;
		}
		
		public void clearItem() {
			item = null;
		}
	}
	
	public class ItemModel<E> extends Model<E> {

		private ArrayList<E> items;

		public ItemModel() {
			items = new ArrayList<E>();
		}
		
		/**
		 * Clears the current item too, then copies the elements, so later changes to aItems do not
		 * reach this list.
		 */
		public void setItems(ArrayList<E> aItems) {
			clear();
			items.addAll(aItems);
		}
		
		public ArrayList<E> getItems() {
			return items;
		}

		/**
		 * Call hasNextItem first: when the current item is last, index + 1 is out of range and
		 * ArrayList.get throws.
		 */
		public E getNextItem() {
			int _index = getItemIndex();
		    return items.get(_index + 1);
		}
		
		public boolean hasNextItem() {
			// Example: items [a, b, c] with b current gives index 1 and 1 < 2, so true; a current
			// item missing from the list gives -1, making this true for any non-empty list.
			return getItemIndex() < items.size() - 1;
		}
		
		public E getPreviousItem() {
			int _index = getItemIndex();
		    return items.get(_index - 1);
		}
		
		public boolean hasPreviousItem() {
			// False both for the first item and for an item missing from the list (index -1).
			return getItemIndex() > 0;
		}
		public int getSize() {
			return items.size();
		}
		
		public int getItemNumber() {
			// One-based position, so 0 when the current item is not in the list.
			return getItemIndex() + 1;
		}
		
		public int getItemIndex() {
			// Matches by equals, so with duplicates the first equal element is taken; each call
			// scans the list.
			return items.indexOf(getItem());
		}
		
		public E getItemAtIndex(int aIndex) {
			return items.get(aIndex);
		}

		public void reverse() {
			// Reverses in place and keeps the current item, so only its computed position changes.
			Collections.reverse(items);
		}
		
		public void clear() {
			setItem(null);
			items.clear();
		}
	}

}
