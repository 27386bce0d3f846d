/*
 * Fills a horizontal list with channels and tells a subclass which channel to load items for. A
 * remote load fetches channels through the Adapter, drops hidden ones, stores them in the shared
 * data model, applies the saved order, fills the visible list on first run and keeps only visible
 * channels. A local load rebuilds channels from cached strings instead. Both paths end in
 * loadChannelsWithItems, which selects a channel, builds the list adapter and calls
 * loadAbstractItems. The cached, ordered and visible lists come from setters and must be set
 * before loading.
 */
package com.oblevex.android.loaders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.oblevex.android.AbstractApplication;
import com.oblevex.android.KvMessageHandler;
import com.oblevex.android.R;
import com.oblevex.android.cache.SettingManager;
import com.oblevex.android.components.TextViewUtil;
import com.oblevex.presenter.domain.Channel;
import com.oblevex.presenter.domain.Channels;
import com.oblevex.presenter.rpc.Adapter;
import com.oblevex.presenter.rpc.GotChannels;
import com.oblevex.presenter.rpc.RequestType;
import com.oblevex.ui.components.ActionAdapter;
import com.oblevex.ui.components.HorizontalListView;
import com.oblevex.ui.components.KvTextView;
import com.oblevex.ui.utils.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public abstract class ChannelsLoader {

    private Context context;
    private KvMessageHandler messageHandler;
    private Adapter adapter;
    private SettingManager settingManager;
    private AbstractApplication application;
    private HorizontalListView horizontalListView;
    /**
     * Created anew on each non-empty load by loadChannels and holds the selected position used for
     * row styling, so it stays null until the first non-empty load.
     */
    private ActionAdapter<Channel> channelAdapter;
    /**
     * Titles of channels to show; on the remote path it is replaced from the settings before it is
     * read, so a value given by setVisibleChannels lasts only until then.
     */
    private ArrayList<String> visibleChannels;
    /**
     * Entries of the form title;;link;;localized title, read only by the local path.
     */
    private ArrayList<String> cachedChannels;
    private ArrayList<String> orderedChannels;

    public ChannelsLoader(Context aContext, Adapter aAdapter, SettingManager aSettingManager,
                          HorizontalListView aHorizontalListView, KvMessageHandler aMessageHandler) {
        this.context = aContext;
        this.adapter = aAdapter;
        this.application = (AbstractApplication) context.getApplicationContext();
        this.settingManager = aSettingManager;
        this.horizontalListView = aHorizontalListView;
        this.messageHandler = aMessageHandler;
    }

    public void loadChannels(RequestType aRequestType) {

        // Only REMOTE goes to the network; any other value, null included, rebuilds from the
        // cached strings.
        if (RequestType.REMOTE.equals(aRequestType)) {

            loadRemoteChannels();
        }
        else {

            loadLocalChannels();
        }
    }

    private void loadRemoteChannels() {

        adapter.listChannels(new GotChannels() {

            public void got(Channels aChannels) {
                // Hidden channels are removed before sharing, so the shared data model holds every
                // non-hidden channel in server order, before ordering and the visibility filter.
                final Channels _all = removeHiddenChannel(aChannels);
                application.getShareDataModel().setChannels(_all);
                final Channels _loadedChannels = reorderChannels(_all);
                // Must run before the filter below, because it refreshes visibleChannels, which
                // isChannelVisible reads.
                saveFirstTimeChannelsforSetting(_loadedChannels);
                final Channels _channels = new Channels();

                for (Channel _channel: _loadedChannels) {

                    if (isChannelVisible(_channel)) {

                        _channels.add(_channel);
                    }
                }

                loadChannelsWithItems(_channels);
            }
            // With no channels the subclass is still asked to load, with a null channel, and the
            // list is left as it was.
            public void isEmpty() {

                loadAbstractItems(null);
            }
        }, messageHandler);
    }

    private void loadLocalChannels() {

        final Channels _channels = new Channels();

        for (String s: cachedChannels) {
            // Every entry needs at least three parts. Example: "News;;n;;Noticias" gives title
            // News, link n and localized title Noticias under the current setting language.
            final String [] _splitString = s.split(";;");
            Channel _channel = new Channel();
            _channel.setTitle(_splitString[0]);
            _channel.setLink(_splitString[1]);

            _channel.setLocalizedTitle(new HashMap<String, String>() {{
                put(settingManager.getLanguage(), _splitString[2]);
            }});
            _channels.add(_channel);
        }

        loadChannelsWithItems(_channels);
    }

    private void loadChannelsWithItems(Channels aChannels) {

        int _selectedChannel = 0;

        // For right-to-left layouts the list is reversed and the last index selected, which is the
        // channel that came first: [A, B, C] becomes [C, B, A] with index 2 on A.
        if (application.isRTL()) {

            _selectedChannel = aChannels.size() - 1;
            Collections.reverse(aChannels);
            horizontalListView.ScrollToEnd();
        }

        // An empty list builds no adapter and loads no items, so channelAdapter keeps its previous
        // value.
        if (!aChannels.isEmpty()) {

            // Must come before setSelectedPosition below, since it creates channelAdapter.
            loadChannels(aChannels);
            application.getShareDataModel().getChannelModel().setItem(aChannels.get(_selectedChannel));
            loadAbstractItems(aChannels.get(_selectedChannel));
            channelAdapter.setSelectedPosition(_selectedChannel);
        }
    }

    protected abstract void loadAbstractItems(Channel aChannel);

    public void setVisibleChannels(ArrayList<String> aVisibleChannels) {
        this.visibleChannels = aVisibleChannels;
    }

    public void setCachedChannels(ArrayList<String> aCachedChannels) {
        this.cachedChannels = aCachedChannels;
    }

    public void setOrderedChannels(ArrayList<String> aOrderedChannels) {
        this.orderedChannels = aOrderedChannels;
    }

    private Channels reorderChannels(Channels aChannels) {

        // With no saved order the server order is kept and saved as the order for later loads.
        if (Strings.isEmpty(orderedChannels)) {

            final ArrayList<String> _listChannelsName = new ArrayList<String>();

            for (Channel _channel: aChannels) {

                _listChannelsName.add(_channel.getTitle());
            }

            settingManager.saveOrderedChannels(_listChannelsName);

            return aChannels;
        }
        else {

            // Channels follow the saved order, taking the first channel whose title equals each
            // name; names with no channel are skipped and channels missing from the order are
            // dropped. Example: order [B, X, A] with channels [A, B, C] gives [B, A].
            final Channels _channels = new Channels();

            for (String _name: orderedChannels) {

                for (Channel _channel: aChannels) {

                    if (_channel.getTitle().equals(_name)) {

                        _channels.add(_channel);
                        break;
                    }
                }
            }

            return _channels;
        }
    }

    private boolean isChannelVisible(Channel aChannel) {

        // Matching is exact and case-sensitive on the title; an empty list hides every channel.
        for (String _visibleTitle: visibleChannels) {

            if (aChannel.getTitle().equals(_visibleTitle)) {

                return true;
            }
        }

        return false;
    }

    private Channels removeHiddenChannel(Channels aChannels) {

        final Channels _channels = new Channels();
        final ArrayList<String> _hiddenChannels = new ArrayList<String>();
        Collections.addAll(_hiddenChannels, application.getCustomisation().config().getHiddenChannels());

        for (Channel _channel : aChannels) {

            // A channel is dropped if its title is in the configured hidden list or ends with
            // "_main" in any letter case, such as News_MAIN.
            if (!_hiddenChannels.contains(_channel.getTitle()) && !_channel.getTitle().toLowerCase().endsWith("_main")) {

                _channels.add(_channel);
            }
        }

        return _channels;
    }

    private void saveFirstTimeChannelsforSetting(Channels aChannels) {

        // On first run every loaded channel becomes visible and the first-time flag is marked
        // done; the list is then read back from the settings on every call.
        if(settingManager.isFirstTime()) {

            settingManager.setFirstTimeDone(true);
            final ArrayList<String> _channels = new ArrayList<String>();

            for (Channel _channel: aChannels) {

                _channels.add(_channel.getTitle());
            }

            settingManager.saveVisibleChannels(_channels);
        }

        visibleChannels = settingManager.getVisibleChannels();
    }

    private void loadChannels(final Channels aList) {

        // The adapter is given the same list the click handler and getView index, so positions
        // always refer to the shown channels.
        channelAdapter = new ActionAdapter<Channel>(context, 0, aList) {

            public View getView(int aPosition, View aConvertView, ViewGroup aParent) {

                ViewHolder _holder;

                // Rows are recycled: a new row is inflated, with its title view kept in a
                // ViewHolder tag, only when no view is given to reuse.
                if (aConvertView == null) {

                    aConvertView = LayoutInflater.from(aParent.getContext()).inflate(R.layout.channel_layout, null);
                    _holder = new ViewHolder();
                    _holder.title = TextViewUtil.getTextView(context, aConvertView, R.id.title);

                    aConvertView.setTag(_holder);
                } else {

                    _holder = (ViewHolder) aConvertView.getTag();
                }

                _holder.title.setText(aList.get(aPosition).getLocalizedTitle(application.getlanguage()));
                _holder.title.setClickable(true);
                // Background and text colour depend on whether this row's position equals the
                // adapter's selected position.
                _holder.title.setBackgroundResource(getSelectedPosition() == aPosition ? R.drawable.rounded_channel_title : R.color.channel_title_background_deselected);
                _holder.title.setTextColor(context.getResources().getColor(getSelectedPosition() == aPosition ? R.color.channel_title : R.color.channel_title_deselected));

                return aConvertView;
            }

            class ViewHolder {

                KvTextView title;
            }
        };

        channelAdapter.setNotifyOnChange(true);
        horizontalListView.setAdapter(channelAdapter);

        horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> aParent, View aView, int aPosition, long anId) {

                // A click moves the selection, publishes the channel to the shared model and asks
                // the subclass for its items, in the same order as the initial load.
                channelAdapter.setSelectedPosition(aPosition);
                application.getShareDataModel().getChannelModel().setItem(aList.get(aPosition));
                loadAbstractItems(aList.get(aPosition));
            }
        });
    }
}
