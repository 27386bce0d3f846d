/*
 * Lets the user set, per channel, whether it is visible and whether it is kept for offline
 * reading, and reorder channels in a drag-drop list. When connected it reads three string lists
 * from the settings and reorders the shared channel list by the saved order. It then binds that
 * list to the drag-drop list, whose toggle buttons edit the string lists in place. The lists and
 * the current channel order are written back on pause and on back press, but only when connected
 * and at least one channel is loaded.
 */
package com.oblevex.android.activities;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.oblevex.android.R;
import com.oblevex.android.components.TextViewUtil;
import com.oblevex.presenter.domain.Channel;
import com.oblevex.presenter.domain.Channels;
import com.oblevex.presenter.rpc.GotChannels;
import com.oblevex.presenter.rpc.GotDeleted;
import com.oblevex.ui.components.KvTextView;
import com.oblevex.ui.components.dragdroplist.DragDropAdapter;
import com.oblevex.ui.components.dragdroplist.DragDropList;
import com.oblevex.ui.utils.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChannelsSettingActivity extends KvActivity {
	/**
	 * Titles of channels the user shows; edited in place by the visibility toggles.
	 */
	private ArrayList<String> visibleChannels = new ArrayList<String>();
	/**
	 * Entries in the title;;link;;localized title form built by getChachedLink, not bare titles.
	 */
	private ArrayList<String> cachedChannels = new ArrayList<String>();
	private ArrayList<String> orderedChannels = new ArrayList<String>();
	/**
	 * Channels in display order; saveChannels writes this order as the ordered list.
	 */
	private Channels channels = new Channels();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.channels_setting_layout);

		TextViewUtil.getTextView(this, R.id.channels_option).setTransformText(R.string.channels_option);
		KvTextView _name = TextViewUtil.getTextView(this, R.id.channel_name);
		_name.setTransformText(R.string.channels);
		_name.setGravity(Gravity.CENTER);
		KvTextView _visible = TextViewUtil.getTextView(this, R.id.visible);
		_visible.setTransformText(R.string.visibility);
		_visible.setGravity(Gravity.CENTER);
		KvTextView _offline = TextViewUtil.getTextView(this, R.id.offline);
		_offline.setTransformText(R.string.off_line_browsing);
		_offline.setGravity(Gravity.CENTER);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from showing on this screen.
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Saving is skipped offline, since onNotConnected loads neither the lists nor the
		// channels.
		if (isConnected()) {
			saveChannels();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		if (isConnected()) {
			saveChannels();
		}
	}

	@Override
	protected void onConnection() {
		visibleChannels = getSettingManager().getVisibleChannels();
		cachedChannels = getSettingManager().getCachedChannels();
		orderedChannels = getSettingManager().getOrderedChannels();

		// After an offline start no remote home load has set the channels: fetch them, without
		// the hidden and "_main" ones, as the home does.
		if (getShareDataModel().getChannels() == null) {
			getAdapter().listChannels(new GotChannels() {

				@Override
				public void got(Channels aChannels) {
					Channels _channels = new Channels();
					for (Channel _channel : aChannels) {
						// Example: with hidden channels {News}, the titles News and sport_MAIN are
						// dropped, because the suffix check ignores case, while Sport is kept.
						if (!Arrays.asList(R().config().getHiddenChannels()).contains(_channel.getTitle()) && !_channel.getTitle().toLowerCase().endsWith("_main")) {
							_channels.add(_channel);
						}
					}
					getShareDataModel().setChannels(_channels);
					// After the filtered list is stored, onConnection runs again and takes the
					// branch below; an empty server answer leaves the screen blank.
					onConnection();
				}

				@Override
				public void isEmpty() {

				}
			}, getMessageHandler());
			return;
		}

		channels = reorderChannels(getMainApplication().getShareDataModel().getChannels());

		// An empty channel list binds no adapter, and saveChannels then writes nothing.
		if (!channels.isEmpty()) {
			loadChannels(channels);
		}
	}

	@Override
	protected void onNotConnected() {

	}

	@Override
	protected Class<?> getActivity() {
		return SettingActivity.class;
	}

	private Channels reorderChannels(Channels aChannels) {

		// Example: saved order [B, A] and channels [A, B, C] give [B, A, C]. Channels missing from
		// the saved order keep their relative order at the end, and saved names with no matching
		// channel are skipped.
		if (!Strings.isEmpty(orderedChannels)) {
			Channels _newChannels = new Channels();
			_newChannels.addAll(aChannels);
			Channels _channels = new Channels();

			for (String _name : orderedChannels) {
				for (Channel _channel : aChannels) {
					if (_name.equals(_channel.getTitle())) {
						_channels.add(_channel);
						// Removing from the copy leaves only the channels not yet placed, which
						// are appended after the loop.
						_newChannels.remove(_channel);
						break;
					}
				}
			}

			for (Channel _channel : _newChannels) {
				_channels.add(_channel);
			}

			aChannels = _channels;
		}

		return aChannels;
	}

	private ArrayList<String> getOrderedChannels() {
		ArrayList<String> _list = new ArrayList<String>();

		for (Channel _channel : channels) {
			_list.add(_channel.getTitle());
		}

		return _list;
	}

	private void saveChannels() {
		// With no channels loaded nothing is written, so the stored settings stay as they were.
		if (!Strings.isEmpty(channels)) {
			getSettingManager().saveVisibleChannels(visibleChannels);
			getSettingManager().saveCachedChannels(cachedChannels);
			getSettingManager().saveOrderedChannels(getOrderedChannels());
		}
	}

	private void loadChannels(final Channels aList) {
		DragDropAdapter<Channel> _mAdapter = new DragDropAdapter<Channel>(aList) {

			@Override
			public View getView(int aPosition, View aConvertView, ViewGroup aParent) {
				ViewHolder _holder = null;
				// Rows are recycled: a new view keeps its widgets in a ViewHolder tag, and a
				// reused view reads them back.
				if (aConvertView == null) {
					aConvertView = LayoutInflater.from(aParent.getContext()).inflate(R.layout.channel_setting_layout,
							null);
					_holder = new ViewHolder();
					_holder.titleView = TextViewUtil.getTextView(ChannelsSettingActivity.this, aConvertView,
							R.id.channel_setting_name);
					_holder.titleView.setTextDirection(isRTL());
					_holder.visibleButton = (ToggleButton) aConvertView.findViewById(R.id.channel_visible);
					_holder.cacheButton = (ToggleButton) aConvertView.findViewById(R.id.channel_caching);

					aConvertView.setTag(_holder);
				} else {
					_holder = (ViewHolder) aConvertView.getTag();
				}

				Channel _channel = aList.get(aPosition);
				String _title = _channel.getTitle();
				String _label = _channel.getLocalizedTitle(getLanguage());
				
				_holder.titleView.setText(_label);

				// Listeners and checked states are set on every bind because a recycled row may
				// now show a different channel.
				_holder.visibleButton.setOnClickListener(addVisibleClickListener(visibleChannels, _title));

				_holder.visibleButton.setChecked(visibleChannels.contains(_title));

				_holder.cacheButton.setOnClickListener(addCacheClickListener(cachedChannels, _channel,
						getChachedLink(_channel)));

				// The offline state matches on the full cached entry, so a changed link or
				// localized title leaves the toggle unchecked.
				_holder.cacheButton.setChecked(cachedChannels.contains(getChachedLink(_channel)));

				return aConvertView;
			}

		};

		DragDropList _listView = (DragDropList) findViewById(R.id.channel_list_holder);

		setDivider(_listView, R.color.listview_separtor);
		_listView.setAdapter(_mAdapter);
	}

	public void setDivider(DragDropList aDragDropList, int aColor) {
		// Draws a one-pixel line in the given color between rows.
		ColorDrawable _separator = new ColorDrawable(getResources().getColor(aColor));
		aDragDropList.setDivider(_separator);
		aDragDropList.setDividerHeight(1);
	}

	private String getChachedLink(Channel aChannel) {
		// Builds title;;link;;localized title, the form BaseActivity splits on ;; to rebuild a
		// channel from its first two parts.
		return new StringBuilder(String.valueOf(aChannel.getTitle())).append(";;").append(aChannel.getLink())
				.append(";;").append(aChannel.getLocalizedTitle(getLanguage())).toString();
	}
	
	private View.OnClickListener addVisibleClickListener(final List<String> aList, final String aTitle) {

		return new View.OnClickListener() {

			@Override
			public void onClick(View aView) {
				ToggleButton _button = (ToggleButton) aView;

				// Checking adds the title and unchecking removes it if present; each change also
				// sends an analytics event.
				if (_button.isChecked()) {
					trackEvent("Application Channel", aTitle, "Show Channel");
					aList.add(aTitle);

				} else if (aList.contains(aTitle)) {
					trackEvent("Application Channel", aTitle, "Hide Channel");
					aList.remove(aTitle);
				}
			}
		};
	}

	private View.OnClickListener addCacheClickListener(final List<String> aList, final Channel aChannel, final String aCachedLink) {

		return new View.OnClickListener() {

			@Override
			public void onClick(View aView) {
				ToggleButton _button = (ToggleButton) aView;

				if (_button.isChecked()) {
					trackEvent("Application Channel", aCachedLink, "set offline Channel");
					aList.add(aCachedLink);

				} else if (aList.contains(aCachedLink)) {

					// Unchecking first deletes the channel through the adapter. The entry leaves
					// the list only if the delete reports success, so after a failed delete the
					// channel stays marked offline.
					getAdapter().deleteChannel(aChannel, new GotDeleted() {

						@Override
						public void isDeleted(boolean aIsDeleted) {

							if (aIsDeleted) {
								trackEvent("Application Channel", aCachedLink, "set online Channel");
								aList.remove(aCachedLink);
							}
						}
					}, getMessageHandler());
				}
			}
		};
	}

	/**
	 * Holds a row's widgets so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		KvTextView titleView;
		ToggleButton visibleButton;
		ToggleButton cacheButton;
	}

}
