/*
 * Data-access contract the presenter calls for channels, items, favourites, search, PDFs, page
 * metadata, videos, advertisements and geo points. The operations return nothing: results reach
 * callers through the Got callback passed in. Most operations also take a MessageHandler, and
 * several loads take a RequestType. Only getImageFactory and getEditionAdapter return objects
 * directly.
 */
package com.oblevex.presenter.rpc;

import com.oblevex.presenter.connection.MessageHandler;
import com.oblevex.presenter.domain.Channel;
import com.oblevex.presenter.domain.DetailedItem;
import com.oblevex.presenter.domain.Item;
import com.oblevex.presenter.domain.ItemConcept;
import com.oblevex.presenter.domain.SearchItem;
import com.oblevex.presenter.domain.VideoResource;
import com.oblevex.presenter.rpc.search.Query;

public interface Adapter extends PageView
{
	public void listChannels(GotChannels gotChannels, MessageHandler messageHandler);
	
	/**
	 * Items can be listed by channel, by package uid or by concept; the concept overload takes no
	 * RequestType.
	 */
	public void listItems(Channel channel, GotItems gotItems, RequestType requestType, MessageHandler messageHandler);

	public void listItems(String packageUid, GotItems gotItems, RequestType requestType, MessageHandler messageHandler);

	public void saveFavoriteItem(Item item, boolean isFavorite, GotSaved gotSaved, RequestType requestType, MessageHandler messageHandler);

	public void loadFavoriteItem(Item item, GotDetailedItem gotDetailedItem, MessageHandler messageHandler);

	public void deleteFavoriteItem(DetailedItem item, GotDeleted gotDeleted);
	
	public void searchItems(SearchItem searchItem, GotItems gotItems, MessageHandler messageHandler);

	public void loadDetailedItem(Item item, GotDetailedItem gotDetailedItem, RequestType requestType, MessageHandler messageHandler);

	/**
	 * Same load as the Item overload, keyed only by an id for when no Item object is at hand.
	 */
	public void loadDetailedItem(Long id, GotDetailedItem gotDetailedItem, RequestType requestType, MessageHandler messageHandler);

	public void listItems(ItemConcept itemConcept, GotItems gotItems, MessageHandler messageHandler);
	
	public void loadRelatedPdf(DetailedItem detailedItem, GotPdf gotPdf, RequestType requestType, MessageHandler messageHandler);

	public void deleteRelatedPdf(DetailedItem detailedItem, GotDeleted gotDeleted, MessageHandler messageHandler);

	public void loadpageMetadata(Item item, GotPageMetadata gotPageMetadata, RequestType requestType, MessageHandler messageHandler);

	public void saveChannel(Channel channel, boolean withThumbnails, GotSaved gotSaved, MessageHandler messageHandler);

	public void deleteChannel(Channel channel, GotDeleted gotDeleted, MessageHandler messageHandler);
	
	public void loadVideoResource(DetailedItem item, String originalVideoResource, GotVideoResource gotVideoResource);
	
	public void listConcepts(String keyword, GotConcepts gotConcepts, MessageHandler messageHandler);
	
	public void searchItems(Channel channel, Query query, GotItems gotItems, MessageHandler messageHandler);
	
	public void loadVideo(VideoResource videoResource, GotVideo gotVideo, MessageHandler messageHandler);
	
	/**
	 * Unlike the VideoResource overload, this one reports through GotVideoResource and takes no
	 * MessageHandler.
	 */
	public void loadVideo(DetailedItem detailedItem, GotVideoResource gotVideoResource);
	
	public ImageFactory getImageFactory();

	/**
	 * Takes no callback, so callers get no result or failure back through this interface.
	 */
	public void DeleteLocalDocuments();
	
	public void listAdvertisements(String idEdition, GotAdvertisements gotAdvertisements, MessageHandler messageHandler);
	
	public void getGeoPoints(String address, GotGeoPoints gotGeoPoints, MessageHandler messageHandler);

	public EditionAdapter getEditionAdapter();
	
	public void getYouTubeRTSP(String youtube, GotRTSP gotRTSP, MessageHandler messager);
}
