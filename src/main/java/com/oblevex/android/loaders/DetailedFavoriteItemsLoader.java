/*
 * Shows favourite detailed items in a swiping pager, one DetailedItemView per item, starting at
 * the model's current item. Pages are built when the pager asks for them; loadDetailedItem sets
 * the text fields, decides the dradefen button through a config callback, requests an image and
 * records the body text view by item id in BodyViewHolder. The outer CustomViewPager learns of
 * each page's inner pager by position, and the subclass is notified through onBodyLoaded each time
 * a page with a body is filled.
 */
package com.oblevex.android.loaders;

import android.graphics.Bitmap;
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
import com.oblevex.android.views.DetailedItemView;
import com.oblevex.presenter.domain.DetailedItem;
import com.oblevex.presenter.domain.ImageType;
import com.oblevex.presenter.rpc.Adapter;
import com.oblevex.presenter.rpc.GotImage;
import com.oblevex.ui.components.CustomViewPager;
import com.oblevex.ui.components.KvTextView;

import java.util.HashMap;

public abstract class DetailedFavoriteItemsLoader {

    private FragmentActivity context;
    private Adapter adapter;
    private KvMessageHandler messageHandler;
    private CustomViewPager viewPager;
    private AbstractApplication application;
    /**
     * One map shared by all pages and keyed by item id; destroyItem removes no entries, so it
     * outlives destroyed pages.
     */
    private BodyViewHolder bodyViewHolder;

    public DetailedFavoriteItemsLoader(FragmentActivity aContext, Adapter anAdapter, KvMessageHandler aMessageHandler, CustomViewPager aViewPager) {

        this.context = aContext;
        this.application = (AbstractApplication) context.getApplicationContext();
        this.adapter = anAdapter;
        this.messageHandler = aMessageHandler;
        this.viewPager = aViewPager;
        this.bodyViewHolder = new BodyViewHolder();
    }

    public void loadDetailedItems(final ShareDataModel.ItemModel<DetailedItem> aItems) {

        final PagerAdapter _pagerAdapter = new PagerAdapter() {

            public int getCount() {

                // Read from the model on every call, so the count follows the current list.
                return aItems.getItems().size();
            }

            public boolean isViewFromObject(View aView, Object aObject) {

                // Pages are the views themselves, so identity decides which view belongs to which
                // page.
                return aView == aObject;
            }

            public void startUpdate(View aContainer) {

            }

            // Pages are built on demand. The item's inner pager is registered with the outer pager
            // by position, and destroyItem undoes this with removeInnerPager. The child index 0 does
            // not matter, because pages are matched by identity.
            public Object instantiateItem(View aContainer, int aPosition) {

                final DetailedItem _item = aItems.getItems().get(aPosition);
                final DetailedItemView _detailedItemView = new DetailedItemView(context);
                // The loader is hidden at the end of loadDetailedItem; the image arrives through
                // its own callback, which may come after that.
                _detailedItemView.showLoader(true);
                loadDetailedItem(_detailedItemView, _item);
                viewPager.addInnerPager(aPosition, _detailedItemView.getViewPager());
                ((CustomViewPager) aContainer).addView(_detailedItemView, 0);

                return _detailedItemView;
            }

            public void destroyItem(View aContainer, int aPosition, Object aObject) {

                ((ViewPager) aContainer).removeView((View) aObject);
                viewPager.removeInnerPager(aPosition);
            }

            public void finishUpdate(View aContainer) {

            }

            // Returning null saves no adapter state.
            public Parcelable saveState() {
                return null;
            }

            public void restoreState(Parcelable aState, ClassLoader aClassLoader) {

            }
        };

        viewPager.setAdapter(_pagerAdapter);
        // Opens at the model's selected item; if that item is not in the list, indexOf gives -1.
        viewPager.setCurrentItem(aItems.getItems().indexOf(aItems.getItem()));
    }

    public BodyViewHolder getBodyViews() {
        return bodyViewHolder;
    }

    private void loadDetailedItem(final DetailedItemView aDetailedItemView, final DetailedItem aItem) {

        aDetailedItemView.setLanguage(aItem.getLanguage());
        aDetailedItemView.setTitle(aItem.getTitle());
        aDetailedItemView.setAuthor(aItem.getByLine(), aItem.isVideoItem());
        aDetailedItemView.setPublicationDate(aItem.getPublicationDate());

        // The dradefen button shows only when the config callback succeeds. A click opens it
        // using this item's id.
        application.getCustomisation().config().isRewardismentOptionEnabled(aItem.isDradefen(), new DradefenCallback() {

            public void onSuccess() {
                aDetailedItemView.setRewardismentVisibility(true);
                aDetailedItemView.setRewardismentClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        application.getCustomisation().config().showRewardisment(context, aItem.getDradefenID());
                    }
                });
            }

            public void onFail() {

                aDetailedItemView.setRewardismentVisibility(false);
            }
        });

        // Text items hide the image area; other items ask for an image, which loadItemImage skips
        // for video items.
        if (aItem.isTextItem()) {

            aDetailedItemView.hideImage();
        }
        else {

            loadItemImage(adapter, aItem, aDetailedItemView);
        }

        // The check is on getBodies while the text shown comes from getBody. An item without
        // bodies still gets a null entry, so every filled page has a key; a repeated id replaces
        // the earlier view.
        if(aItem.getBodies() != null ) {

            KvTextView _body = aDetailedItemView.setBody(aItem.getBody());
            _body.setTypeface(application.getBodyFont());
            bodyViewHolder.addView(aItem.getId(), _body);
            // Called once for each filled page with a body, including when the pager rebuilds a
            // page it destroyed.
            onBodyLoaded();
        }
        else {

            bodyViewHolder.addView(aItem.getId(), null);
        }

        aDetailedItemView.showLoader(false);
    }

    private void loadItemImage(Adapter aAdapter, DetailedItem aDetailedItem, final DetailedItemView aDetailedItemView) {

        // Video items make no image request here.
        if (!aDetailedItem.isVideoItem()) {

            aAdapter.getImageFactory().favoriteImage(aDetailedItem, ImageType.LARGE, new GotImage() {

                public void got(Bitmap aBitmap) {

                    // A null bitmap falls back to the launch icon, so the image area is never left
                    // empty after a reply.
                    if (aBitmap != null) {

                        aDetailedItemView.setImage(aBitmap);
                    }
                    else {

                        aDetailedItemView.setImage(R.drawable.launch_icon);
                    }
                }
            }, messageHandler);
        }
    }

    /**
     * Maps an item id to that item's body view, or to null when the item had no bodies; ids are
     * boxed to Long.
     */
    public class BodyViewHolder extends HashMap<Long, KvTextView> {

        public void addView(long aId, KvTextView aKvTextView) {

            put(aId, aKvTextView);
        }
    }

    protected abstract void onBodyLoaded();
}
