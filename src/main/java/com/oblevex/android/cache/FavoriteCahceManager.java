/*
 * Keeps the favourite items in two forms: this list of detailed items, and an ordered list of ids
 * persisted as a comma-separated string in the favorites preferences. The constructor reloads each
 * saved id's local copy through the adapter and re-sorts the items into saved order as they
 * arrive. addItem and removeItem change both lists and the adapter's stored copy, and
 * saveFavorites writes the ids back.
 */
package com.oblevex.android.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblevex.android.KvMessageHandler;
import com.oblevex.presenter.domain.DetailedItem;
import com.oblevex.presenter.domain.DetailedItems;
import com.oblevex.presenter.domain.Item;
import com.oblevex.presenter.rpc.Adapter;
import com.oblevex.presenter.rpc.GotDeleted;
import com.oblevex.presenter.rpc.GotDetailedItem;
import com.oblevex.presenter.rpc.GotSaved;
import com.oblevex.presenter.rpc.RequestType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The favourite items. The adapter keeps each item's local copy; this list keeps the ids, in
 * order, and is rebuilt from the local copies when the application starts.
 */
public class FavoriteCahceManager extends DetailedItems {

    private static final String IDS = "ids";

    private Adapter adapter;
    private KvMessageHandler messageHandler;
    private SharedPreferences preferences;
    // The saved order, used to keep the restored items in place.
    private final ArrayList<Long> ids = new ArrayList<Long>();

    public interface FavoriteCallBack {
        void onAdd();
    }

    public FavoriteCahceManager(Context aContext, Adapter anAdapter, KvMessageHandler aMessageHandler) {
        adapter = anAdapter;
        messageHandler = aMessageHandler;
        preferences = aContext.getSharedPreferences("favorites", Context.MODE_PRIVATE);
        String _ids = preferences.getString(IDS, "");
        if (_ids.length() > 0) {
            // Ids are stored as, for example, 7,3,5. An entry that is not a number makes
            // Long.valueOf throw NumberFormatException here.
            for (String _id : _ids.split(",")) {
                ids.add(Long.valueOf(_id));
            }
        }
        // Iterates over a copy because the isEmpty callback removes from ids, which would break
        // iteration over ids itself if the adapter answers synchronously.
        for (final Long _id : new ArrayList<Long>(ids)) {
            Item _item = new Item();
            _item.setId(_id);
            adapter.loadFavoriteItem(_item, new GotDetailedItem() {

                @Override
                public void got(DetailedItem aDetailedItem) {
                    add(aDetailedItem);
                    // Re-sorting after every arrival places items by their position in ids,
                    // whatever order the loads finish in. With ids [7,3,5], items arriving as 5
                    // then 7 end up as [7,5].
                    Collections.sort(FavoriteCahceManager.this, new Comparator<DetailedItem>() {

                        @Override
                        public int compare(DetailedItem aFirst, DetailedItem aSecond) {
                            return ids.indexOf(aFirst.getId()) - ids.indexOf(aSecond.getId());
                        }
                    });
                }

                @Override
                public void isEmpty() {
                    // The local copy is gone: forget the id.
                    ids.remove(_id);
                    saveFavorites();
                }
            }, messageHandler);
        }
    }

    public boolean containsItem(long anId) {
        return ids.contains(anId);
    }

    /**
     * Stores the item's local copy; the callback runs once it is a favourite.
     */
    public void addItem(Item anItem, final DetailedItem aDetailedItem, RequestType aRequestType,
            final FavoriteCallBack aCallBack) {
        adapter.saveFavoriteItem(anItem, true, new GotSaved() {

            @Override
            public void onSave() {
                // The id check stops a second save of the same item from duplicating it in either
                // list, while the callback still runs each time a save succeeds.
                if (!ids.contains(aDetailedItem.getId())) {
                    ids.add(aDetailedItem.getId());
                    add(aDetailedItem);
                    saveFavorites();
                }
                aCallBack.onAdd();
            }

            // A failed save leaves both lists untouched and never calls the callback.
            @Override
            public void onFail() {
            }
        }, aRequestType, messageHandler);
    }

    public void removeItem(DetailedItem aDetailedItem) {
        remove(aDetailedItem);
        // Boxing explicitly makes this call remove(Object), so the id is removed by value and
        // never treated as an index.
        ids.remove(Long.valueOf(aDetailedItem.getId()));
        adapter.deleteFavoriteItem(aDetailedItem, new GotDeleted() {

            @Override
            public void isDeleted(boolean aDeleted) {
            }
        });
    }

    public void saveFavorites() {
        StringBuilder _ids = new StringBuilder();
        for (Long _id : ids) {
            _ids.append(_ids.length() > 0 ? "," : "").append(_id);
        }
        // apply writes asynchronously. An empty ids list is stored as an empty string, which the
        // constructor reads back as no favourites.
        preferences.edit().putString(IDS, _ids.toString()).apply();
    }

    public void clearAll() {
        clear();
        ids.clear();
        saveFavorites();
    }
}
