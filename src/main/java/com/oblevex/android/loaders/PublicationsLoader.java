/*
 * Fetches the publication list and binds each publication to a row inflated from
 * publication_layout, showing its title and image. Images go through an LRU cache of 15 entries
 * keyed by publication id, which keeps them across reloads because the cache is created once per
 * loader. A tap passes the publication to the subclass's loadPublication, and an empty list shows
 * the noContent message in the list and through the handler.
 */
package com.oblevex.android.loaders;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.oblevex.android.AbstractApplication;
import com.oblevex.android.KvMessageHandler;
import com.oblevex.android.R;
import com.oblevex.android.components.TextViewUtil;
import com.oblevex.presenter.domain.ImageType;
import com.oblevex.presenter.domain.Publication;
import com.oblevex.presenter.domain.Publications;
import com.oblevex.presenter.rpc.Adapter;
import com.oblevex.presenter.rpc.GotImage;
import com.oblevex.presenter.rpc.GotPublications;
import com.oblevex.ui.components.KvListView;
import com.oblevex.ui.components.KvTextView;

public abstract class PublicationsLoader {
    private Context context;
    private Adapter adapter;
    private KvListView listView;

    private AbstractApplication application;
    private KvMessageHandler messageHandler;
    private ThumbnailCache thumbnailCache;

    public PublicationsLoader(Context context, Adapter adapter, KvListView listView, KvMessageHandler messageHandler) {
        this.context = context;
        this.adapter = adapter;
        this.listView = listView;
        this.messageHandler = messageHandler;
        this.application = (AbstractApplication) context.getApplicationContext();
        this.thumbnailCache = new ThumbnailCache(15);
    }

    public void loadPublications() {
        adapter.listPublications(new GotPublications() {
            @Override
            public void got(Publications publications) {
                // The field cache is passed on, so images loaded before survive a new load of the
                // list.
                loadPublicationsData(publications, thumbnailCache);
            }

            @Override
            public void isEmpty() {
                showMessage(R.string.noContent);
            }
        }, messageHandler);
    }

    private void showMessage(int stringResId) {
        KvTextView kvTextView = listView.setMessage(stringResId);
        kvTextView.setTypeface(application.getFont());
        TextViewUtil.setTextDirection(context, kvTextView, application.isRTL());
        messageHandler.sendMessage(stringResId);
    }

    /**
     * Each call installs a new adapter and click listener that capture this Publications list.
     */
    private void loadPublicationsData(final Publications publications, final ThumbnailCache thumbnailCache) {
        ArrayAdapter<Publication> publicationListAdapter = new ArrayAdapter<Publication>(context, 0, publications) {
            @Override
            public int getCount() {
                return publications.size();
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                final Publication publication = publications.get(position);
                ViewHolder holder;
                if (convertView == null) {
                    // With a null parent, the layout root's own layout parameters from the XML are
                    // not applied.
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.publication_layout, null);
                    holder = new ViewHolder();
                    holder.title = TextViewUtil.getTextView(
                            context,
                            convertView,
                            R.id.publication_title);
                    // Visibility is read from config only when a row is created; recycled rows
                    // keep what they were given then.
                    holder.title.setVisibility(application.getCustomisation().config().isPublicationTitleEnabled() ? View.VISIBLE : View.GONE);
                    holder.image = (ImageView) convertView.findViewById(R.id.publication_img);
                    holder.view = convertView;
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // The title is set on every bind, even when the title view is hidden.
                holder.title.setText(publication.getTitle());
                thumbnailCache.loadPublicationImage(publication, holder.image);
                return convertView;
            }
        };
        listView.setAdapter(publicationListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position indexes the same list that the adapter binds.
                loadPublication(publications.get(i));
            }
        });
    }

    static class ViewHolder {
        KvTextView title;
        ImageView image;
        View view;
    }

    /**
     * An inner class, so it fetches through the outer loader's adapter and message handler.
     */
    class ThumbnailCache extends LruCache<Long, Bitmap> {

        public ThumbnailCache(int maxSize) {
            super(maxSize);
        }

        public void loadPublicationImage(final Publication publication, final ImageView thumbnailImage) {
            // The row remembers the publication it now shows, so a fetch for an earlier one is
            // not drawn.
            thumbnailImage.setTag(R.id.publication_img, publication);

            // A cached bitmap is set at once and nothing is fetched.
            if (get(publication.getId()) != null) {
                thumbnailImage.setImageBitmap(get(publication.getId()));
            } else {
                // A recycled row drops the earlier publication's image while this one loads.
                thumbnailImage.setImageDrawable(null);
                loadImage(publication, thumbnailImage);
            }
        }

        private void loadImage(final Publication publication, final ImageView thumbnailImage) {
            // The LARGE image is requested for every row.
            adapter.getImageFactory().publicationImage(publication, ImageType.LARGE, new GotImage() {
                @Override
                public void got(Bitmap image) {
                    // A null result leaves the view as it was and is not cached, so the next bind
                    // requests it again. A row rebound to another publication meanwhile is left
                    // as it is.
                    if (image != null) {
                        if (thumbnailImage.getTag(R.id.publication_img) == publication) {
                            thumbnailImage.setImageBitmap(image);
                        }
                        // A loaded image is cached even when the row now shows another
                        // publication, so the next bind finds it.
                        put(publication.getId(), image);
                    }
                }
            }, messageHandler);
        }

    }

    /**
     * Called with the tapped publication.
     */
    protected abstract void loadPublication(Publication publication);
}
