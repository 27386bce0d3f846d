/*
 * Builds a ViewPager adapter that gives each item its own ThumbnailView page. For each page it
 * fetches the item's detail first and then its image of the requested type. Once the image
 * arrives, the page gets the image, a play icon for video items and a click listener. A click
 * plays a video item through VideoActivity and hands any other item to onAbstractImageClicked.
 */
package com.oblevex.android.loaders;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;

import com.oblevex.android.AbstractApplication;
import com.oblevex.android.KvMessageHandler;
import com.oblevex.android.activities.VideoActivity;
import com.oblevex.presenter.connection.ResponseException;
import com.oblevex.presenter.domain.DetailedItem;
import com.oblevex.presenter.domain.ImageType;
import com.oblevex.presenter.domain.Item;
import com.oblevex.presenter.domain.Items;
import com.oblevex.presenter.rpc.Adapter;
import com.oblevex.presenter.rpc.GotDetailedItem;
import com.oblevex.presenter.rpc.GotImage;
import com.oblevex.presenter.rpc.RequestType;
import com.oblevex.ui.components.ThumbnailView;

public abstract class PhotoItemsLoader {
    private Context context;
    private Adapter adapter;
    private KvMessageHandler messageHandler;
    private AbstractApplication application;

    public PhotoItemsLoader(Context context, Adapter adapter, KvMessageHandler messageHandler) {
        this.context = context;
        this.adapter = adapter;
        this.application = (AbstractApplication) context.getApplicationContext();
        this.messageHandler = messageHandler;
    }

    /**
     * Pages are built lazily by the pager; every instantiateItem starts a new fetch, because no
     * images are cached here.
     */
    public PagerAdapter loadPhotos(final Items items, final ImageType imageType, final RequestType requestType) {
        return new PagerAdapter() {
            @Override
            public Object instantiateItem(View container, int position) {
                final Item item = items.get(position);

                ThumbnailView thumbnailView = new ThumbnailView(context);
                thumbnailView.setGravity(Gravity.CENTER_HORIZONTAL);

                loadItemImage(item, thumbnailView, imageType, requestType);

                ((ViewPager) container).addView(thumbnailView, 0);
                // The view itself is the page key, which isViewFromObject matches by identity.
                return thumbnailView;
            }

            @Override
            public void destroyItem(View container, int position, Object view) {
                ((ViewPager) container).removeView((View) view);
            }

            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void startUpdate(View container) {
            }

            @Override
            public void finishUpdate(View container) {
            }

            @Override
            public void restoreState(Parcelable state, ClassLoader loader) {
            }

            @Override
            public Parcelable saveState() {
                return null;
            }
        };
    }

    /**
     * Chains two requests, detail and then image. The click listener is set only when the image
     * arrives, so until then a tap does nothing. An empty detail leaves the page blank and sends
     * no message.
     */
    public void loadItemImage(Item item, final ThumbnailView thumbnailView, final ImageType imageType, final RequestType requestType) {
        adapter.loadDetailedItem(item, new GotDetailedItem() {
                    @Override
                    public void got(final DetailedItem detailedItem) throws ResponseException {
                        adapter.getImageFactory().itemImage(detailedItem, imageType, new GotImage() {
                            @Override
                            public void got(Bitmap image) {
                                thumbnailView.setImage(image);
                                if (detailedItem.isVideoItem()) {
                                    // The play icon comes from the customisation's drawables and
                                    // is added only for video details.
                                    thumbnailView.showVideoIcon(application.getCustomisation().drawable().videos_play_icon());
                                }
                                thumbnailView.setOnClickListener(getOnClickListener(adapter, detailedItem));
                            }
                        }, requestType, messageHandler);
                    }

                    @Override
                    public void isEmpty() {
                    }
                },
                requestType, messageHandler);
    }


    /**
     * A null detail makes the click do nothing.
     */
    private View.OnClickListener getOnClickListener(final Adapter adapter, final DetailedItem detailedItem) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailedItem != null) {
                    if (detailedItem.isVideoItem()) {
                        // A new VideoActivity is built on each click with the loader's own adapter
                        // and handler, and then gets the detail to play.
                        VideoActivity videoLoader = new VideoActivity(context, PhotoItemsLoader.this.adapter, messageHandler);
                        videoLoader.loadVideo(detailedItem);
                    } else {
                        onAbstractImageClicked();
                    }
                }
            }
        };
    }

    /**
     * Called for clicks on pages whose detail is not a video item.
     */
    protected abstract void onAbstractImageClicked();

}
