/*
 * Fetches lists of items through the rpc adapter for a channel, a page, a concept or a search
 * text, and binds them to the list view as ItemView rows. Each public loader shows the list's
 * loader and passes its result to the private loadItems(Items, RequestType), which installs a new
 * row adapter and click listeners. All of them except loadVideoItems also store the list in a slot
 * of the shared data model. An empty result binds an empty list and shows the noContent message. A
 * tap asks for item access and then calls loadItem, a long press fetches page metadata and then
 * calls loadRelatedPage, and the tag icon fetches the item's concepts for a dialog. Thumbnails go
 * through the inner LRU cache, keyed by item id.
 */
package com.oblevex.android.loaders;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.oblevex.android.AbstractApplication;
import com.oblevex.android.KvMessageHandler;
import com.oblevex.android.LoginCallback;
import com.oblevex.android.R;
import com.oblevex.android.DradefenCallback;
import com.oblevex.android.components.KvDialog;
import com.oblevex.android.components.TextViewUtil;
import com.oblevex.android.views.ItemView;
import com.oblevex.presenter.connection.ResponseException;
import com.oblevex.presenter.domain.Channel;
import com.oblevex.presenter.domain.DetailedItem;
import com.oblevex.presenter.domain.Item;
import com.oblevex.presenter.domain.ItemConcept;
import com.oblevex.presenter.domain.ItemConcepts;
import com.oblevex.presenter.domain.Items;
import com.oblevex.presenter.domain.Page;
import com.oblevex.presenter.domain.PageMetadata;
import com.oblevex.presenter.domain.SearchItem;
import com.oblevex.presenter.rpc.Adapter;
import com.oblevex.presenter.rpc.GotDetailedItem;
import com.oblevex.presenter.rpc.GotImage;
import com.oblevex.presenter.rpc.GotItems;
import com.oblevex.presenter.rpc.GotPageMetadata;
import com.oblevex.presenter.rpc.RequestType;
import com.oblevex.presenter.utils.Strings;
import com.oblevex.ui.components.CustomDialog;
import com.oblevex.ui.components.KvListView;
import com.oblevex.ui.components.KvTextView;

import java.util.ArrayList;

/**
 * Subclasses decide what opening an item, a related page or a concept means; this class fetches,
 * binds and routes the user's choices to those hooks.
 */
public abstract class ItemsLoader {
    private FragmentActivity activity;
    private KvListView listView;

    private Adapter adapter;
    private AbstractApplication application;
    private KvMessageHandler messageHandler;
    private ThumbnailCache thumbnailCache;

    public ItemsLoader(FragmentActivity activity, Adapter adapter, KvListView listView, KvMessageHandler messageHandler) {
        this.activity = activity;
        this.adapter = adapter;
        this.messageHandler = messageHandler;
        // The application context must be an AbstractApplication, or the constructor throws
        // ClassCastException.
        this.application = (AbstractApplication) this.activity.getApplicationContext();
        this.listView = listView;
        // LruCache without an overridden sizeOf counts entries, so at most 15 thumbnails are kept
        // and the least recently used one is dropped when a 16th is put. The cache lives as long
        // as the loader, so thumbnails survive a reload of the list.
        this.thumbnailCache = new ThumbnailCache(15);
    }

    /**
     * Works like loadItems(RequestType, Channel), but the result is not stored in the shared data
     * model.
     */
    public void loadVideoItems(final RequestType requestType, Channel channel) {
        listView.showLoader(true);

        // The request type goes both to the fetch and to row binding, where it decides whether the
        // tag icon shows and how thumbnails are fetched.
        adapter.listItems(channel, new GotItems() {
            @Override
            public void got(Items videos) {
                loadItems(videos, requestType);
            }

            @Override
            public void isEmpty() {
                loadItems(new Items(), requestType);
                showMessage(R.string.noContent);
            }
        }, requestType, messageHandler);
    }


    public void loadItems(final RequestType requestType, Channel channel) {
        listView.showLoader(true);

        adapter.listItems(channel, new GotItems() {
            @Override
            public void got(Items items) {
                loadItems(items, requestType);
                // The shared model gets the same Items object that the rows and the click
                // listeners read from.
                application.getShareDataModel().getItemsModel().setItems(items);
            }

            @Override
            public void isEmpty() {
                loadItems(new Items(), requestType);
                showMessage(R.string.noContent);
            }
        }, requestType, messageHandler);
    }

    /**
     * Page results are always bound as REMOTE, so their rows show the tag icon when tags are
     * enabled.
     */
    public void loadItems(Page page) {
        listView.showLoader(true);

        adapter.listItems(page, new GotItems() {

            @Override
            public void got(Items items) throws ResponseException {
                loadItems(items, RequestType.REMOTE);
                application.getShareDataModel().getPageItemsModel().setItems(items);
            }

            @Override
            public void isEmpty() {
                loadItems(new Items(), RequestType.REMOTE);
                showMessage(R.string.noContent);
            }

        }, messageHandler);
    }


    /**
     * Concept results are bound as REMOTE and kept in the concept slot of the shared data model.
     */
    public void loadItems(ItemConcept concept) {
        listView.showLoader(true);

        adapter.listItems(concept, new GotItems() {
            @Override
            public void got(Items items) {
                loadItems(items, RequestType.REMOTE);
                application.getShareDataModel().getConceptItemsModel().setItems(items);
            }

            @Override
            public void isEmpty() {
                loadItems(new Items(), RequestType.REMOTE);
                showMessage(R.string.noContent);
            }

        }, messageHandler);

    }

    public void search(String searchText) {
        listView.showLoader(true);

        adapter.searchItems(new SearchItem(searchText), new GotItems() {
            @Override
            public void got(Items items) {
                // The count is formatted by the customisation before binding; for 12 results,
                // itemsFound gets that config's rendering of 12.
                listView.setMessage(activity.getString(R.string.itemsFound,
                        application.getCustomisation().config().getFormattedNumber(items.size())));
                loadItems(items, RequestType.REMOTE);
                application.getShareDataModel().getSearchItemsModel().setItems(items);
            }

            @Override
            public void isEmpty() {
                // A search with no hits shows noContent, not itemsFound with a zero count.
                loadItems(new Items(), RequestType.REMOTE);
                showMessage(R.string.noContent);
            }
        }, messageHandler);
    }


    /**
     * Java picks the overload by static type: an Item comes here to fetch its detail, while an
     * ItemConcept goes to the abstract loadConcepts.
     */
    private void loadConcepts(final Item item) {
        listView.showLoader(true);

        adapter.loadDetailedItem(item, new GotDetailedItem() {
            @Override
            public void got(DetailedItem detailedItem) {
                listView.showLoader(false);
                // If Strings.isEmpty reports no concepts, only the noConcept message is sent and
                // no dialog opens.
                if (Strings.isEmpty(detailedItem.getConcepts())) {
                    messageHandler.sendMessage(R.string.noConcept);
                } else {
                    showConceptsDialog(detailedItem.getConcepts());
                }
            }

            @Override
            public void isEmpty() {
                // No detail at all is told like a detail without concepts.
                listView.showLoader(false);
                messageHandler.sendMessage(R.string.noConcept);
            }
        }, RequestType.REMOTE, messageHandler);
    }

    /**
     * Reached by a long press on a row.
     */
    private void loadPageMetadata(final Item item) {
        listView.showLoader(true);

        adapter.loadpageMetadata(item, new GotPageMetadata() {
            @Override
            public void got(PageMetadata pageMetadata) throws ResponseException {
                listView.showLoader(false);
                // The metadata is stored before loadRelatedPage runs, so it is already in the
                // shared model when the subclass is called.
                application.getShareDataModel().getPageMetadataModel().setItem(pageMetadata);
                loadRelatedPage();
            }

            @Override
            public void isEmpty() {
                showMessage(R.string.noContent);
            }

        }, RequestType.REMOTE, messageHandler);
    }


    /**
     * The message goes both into the list view's message text, in the app font and text direction,
     * and to the message handler.
     */
    private void showMessage(int stringResId) {
        KvTextView kvTextView = listView.setMessage(stringResId);
        kvTextView.setTypeface(application.getFont());
        TextViewUtil.setTextDirection(activity, kvTextView, application.isRTL());
        messageHandler.sendMessage(stringResId);
    }

    /**
     * Each call builds a new adapter and new listeners that capture this Items list, replacing
     * those of the previous load.
     */
    private void loadItems(final Items items, final RequestType requestType) {
        // Resource id 0 is never inflated, because getView is overridden and builds its own
        // ItemView.
        ArrayAdapter<Item> itemsAdapter = new ArrayAdapter<Item>(activity, 0, items) {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                // A new row gets an ItemView with its holder in the plain tag; a recycled row
                // takes the holder back from that tag.
                if (convertView == null) {
                    convertView = new ItemView(parent.getContext());
                    holder = new ViewHolder();
                    holder.itemView = (ItemView) convertView;
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                if (!items.isEmpty()) {
                    try {
                        // A position outside the list is caught below and leaves the row as it
                        // was.
                        final Item item = items.get(position);
                        holder.itemView.setLanguage(item.getLanguage());
                        holder.itemView.setTitle(item.getTitle());
                        holder.itemView.setDate(item.getPublicationDate());
                        holder.itemView.setByLine(item.getByLine());
                        final ViewHolder holderFinal = holder;

                        // Both callbacks set the dradefen visibility explicitly, so a
                        // recycled row never keeps the previous item's state.
                        application.getCustomisation().config().isRewardismentOptionEnabled(item.isDradefen(), new DradefenCallback() {
                            @Override
                            public void onSuccess() {
                                // The click listener is set anew on each successful check, so it
                                // opens the dradefen id of the item the row shows now.
                                holderFinal.itemView.setRewardismentVisibility(true);
                                holderFinal.itemView.setRewardismentClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        application.getCustomisation().config().showRewardisment(activity, item.getDradefenID());
                                    }
                                });
                            }

                            @Override
                            public void onFail() {
                                holderFinal.itemView.setRewardismentVisibility(false);
                            }
                        });

                        if (application.getCustomisation().config().isTagsEnabled()) {
                            // The icon shows only for REMOTE requests, and the listener is set
                            // either way.
                            holder.itemView.setTagIconVisible(RequestType.REMOTE.equals(requestType));
                            holder.itemView.setTagListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The argument is an Item, so this calls the private overload
                                    // that fetches the item's detail.
                                    loadConcepts(item);
                                }
                            });
                        } else {
                            holder.itemView.setTagIconVisible(false);
                        }

                        // Text items skip loadItemThumbnail entirely, so their size and video icon
                        // are not touched.
                        if (item.isTextItem()) {
                            holder.itemView.setThumbnailVisibility(false);
                        } else {
                            holder.itemView.setThumbnailVisibility(true);
                            thumbnailCache.loadItemThumbnail(item, holder.itemView, requestType);
                        }
                    } catch (IndexOutOfBoundsException ex) {
                    }
                }
                return convertView;
            }
        };

        listView.setAdapter(itemsAdapter);
        // Returning true consumes the long press, so the plain click listener does not fire for it
        // too.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // The position is an index into the same list that the adapter binds.
                loadPageMetadata(items.get(i));
                return true;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // Access is checked on every tap; onFailed does nothing, so a refused tap leaves
                // the screen unchanged.
                application.getCustomisation().config().allowItemAccess(activity, new LoginCallback() {
                    @Override
                    public void onSuccess() {
                        loadItem(items.get(i));
                    }

                    @Override
                    public void onFailed() {

                    }
                });
            }
        });
    }

    /**
     * Lives in the row's plain tag; the thumbnail code uses a keyed tag, so the two do not
     * overwrite each other.
     */
    static class ViewHolder {
        ItemView itemView;
    }

    /**
     * The dialog rows are built in the order of itemConcepts, so the clicked index i picks the
     * matching concept.
     */
    private void showConceptsDialog(final ItemConcepts itemConcepts) {
        ArrayList<CustomDialog.Item> concepts = new ArrayList<CustomDialog.Item>();
        for (ItemConcept itemConcept : itemConcepts) {
            concepts.add(new CustomDialog.Item(itemConcept.getTitle()));
        }
        KvDialog conceptsDialog = new KvDialog(activity);
        conceptsDialog.setCustomTitle(activity.getString(R.string.tags));
        conceptsDialog.setItems(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, final int i) {
                // The dialog is cancelled before the concept's load starts.
                dialogInterface.cancel();
                // An ItemConcept argument resolves to the abstract loadConcepts, not to the
                // private Item overload.
                loadConcepts(itemConcepts.get(i));
            }
        }, concepts, application.getFont(), application.isRTL());
        conceptsDialog.showDialog();
    }

    /**
     * Called after the long-pressed item's page metadata is stored in the shared model.
     */
    protected abstract void loadRelatedPage();

    /**
     * Called with the tapped item, once allowItemAccess reports success.
     */
    protected abstract void loadItem(Item item);

    /**
     * Called with the concept picked in the concepts dialog.
     */
    protected abstract void loadConcepts(ItemConcept conceptsItem);

    /**
     * An inner class, so it uses the outer loader's application, adapter, activity and message
     * handler.
     */
    class ThumbnailCache extends LruCache<Long, Bitmap> {
        public ThumbnailCache(int maxSize) {
            super(maxSize);
        }


        /**
         * Handles three cases: thumbnails disabled gives the launch icon, a cached bitmap is set
         * at once, and otherwise the view is cleared and the image is fetched.
         */
        public void loadItemThumbnail(final Item item, final ItemView itemView, RequestType requestType) {
            // The row remembers the item it now shows, so a fetch for an earlier item is not drawn.
            itemView.setTag(R.id.item_thumbnail, item);
            if (application.getCustomisation().config().isThumbnailsEnabled()) {
                if (get(item.getId()) != null) {
                    itemView.setThumbnail(get(item.getId()));
                } else {
                    // A recycled row drops the earlier item's thumbnail while this one loads.
                    itemView.setThumbnail((Drawable) null);
                    loadThumbnail(item, itemView, requestType);
                }
            } else {
                // With thumbnails disabled nothing is fetched and the cache is neither read nor
                // filled.
                itemView.setThumbnail(R.drawable.launch_icon);
            }

            // Video items get a 128 x 128 thumbnail and the video icon, whether or not thumbnails
            // are enabled. Other items get the layout's 80 x 60 dp back and no icon, as rows are
            // reused.
            if (item.isVideoItem()) {
                itemView.setThumbnailSize(128, 128);
                itemView.showVideoIcon(true);
            } else {
                float density = activity.getResources().getDisplayMetrics().density;
                // The dp sizes are turned into pixels by density; at density 2.0 this gives 160 x
                // 120, at 1.5 it gives 120 x 90.
                itemView.setThumbnailSize(Math.round(80 * density), Math.round(60 * density));
                itemView.showVideoIcon(false);
            }
        }


        /**
         * The row's keyed tag is compared by identity; if a row bound to item A is rebound to B
         * before A's image arrives, the tag is B, so A's bitmap is cached but not drawn.
         */
        private void loadThumbnail(final Item item, final ItemView itemView, RequestType requestType) {
            adapter.getImageFactory().thumbnailImage(item, new GotImage() {
                @Override
                public void got(Bitmap image) {
                    // A null image falls back to the launch icon and is not cached, so the next
                    // bind asks for it again. A row rebound to another item meanwhile is left as
                    // it is.
                    boolean shown = itemView.getTag(R.id.item_thumbnail) == item;
                    if (image != null) {
                        if (shown) {
                            itemView.setThumbnail(image);
                        }
                        // A loaded image is cached even when the row has moved on, so the next
                        // bind of that item finds it.
                        put(item.getId(), image);
                    } else if (shown) {
                        itemView.setThumbnail(R.drawable.launch_icon);
                    }
                }
            }, requestType, messageHandler);
        }
    }

}
