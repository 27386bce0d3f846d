/*
 * Plays one video in a retained fragment, resolving its playback url from a JSON descriptor
 * fetched over HTTP and resuming where it left off after the view is rebuilt. onAttach picks up
 * the video id from the host. onCreateView either fetches the url through YoutubeLoader and
 * YoutubeJsonParser or replays the stored url at the saved position. onPause saves that position,
 * and onCompletion tears the player down and hands off to onComplete. videoUrl and position
 * persist across re-attachment for the same id.
 */
package com.dradefen.android.ui.fragments;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.dradefen.android.DradefenAPI;
import com.dradefen.android.DradefenServices;
import com.dradefen.android.Streams;
import com.dradefen.android.ui.R;
import com.dradefen.android.ui.capabilities.CompleteCallBack;
import com.dradefen.android.ui.capabilities.HasVideo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Plays a video by id, found through its descriptor on the rewards server, and calls onComplete
 * when playback ends. The host activity must implement HasVideo.
 */
public abstract class VideoFragment extends AbstractDradefenFragment implements MediaPlayer.OnCompletionListener, CompleteCallBack {

    public static final String TAG = "rw_video_fragment";

    private VideoView videoView;
    private String videoId;
    private String videoUrl;
    private int position;

    @Override
    public void onAttach(Activity anActivity) {
        super.onAttach(anActivity);
        setRetainInstance(true);

        String _videoId = ((HasVideo) getActivity()).getVideoId();
        // A retained instance re-attached for the same id keeps its url and position, so playback
        // resumes. A first or different id clears both, forcing a fresh lookup from the start.
        if (videoId == null || !videoId.equals(_videoId)) {
            videoId = _videoId;
            videoUrl = null;
            position = 0;
        }
    }

    @Override
    public View onCreateView(LayoutInflater anInflater, ViewGroup aContainer, Bundle aSavedInstanceState) {
        View _view = anInflater.inflate(R.layout.video_view, aContainer, false);

        videoView = (VideoView) _view.findViewById(R.id.surface_view);
        videoView.requestFocus();
        videoView.setOnCompletionListener(this);
        // Only the first view for an id fetches the url. play stores the url, so later views skip
        // the network.
        if (videoUrl == null) {
            runAsync(new DradefenServices.APICallback() {
                public void with(DradefenAPI anAPI) {
                    VideoFragment.YoutubeLoader _loader = new YoutubeLoader(videoId);
                    _loader.getUrl(new VideoFragment.YoutubeLoader.Callback() {
                        @Override
                        public void onSuccess(String aPlaybackUrl) {
                            // Loader callbacks run on the thread that called getUrl, so work that
                            // touches the view or the activity is posted through handler.
                            post(handler, new Runnable() {
                                @Override
                                public void run() {
                                    play(aPlaybackUrl, 0);
                                }
                            });
                        }
                        @Override
                        public void onNotFound() {
                            // A missing url is handled exactly like a load error.
                            onError(null);
                        }
                        @Override
                        public void onError(Exception anExc) {
                            // A video that cannot be found or loaded ends the whole host activity,
                            // as a script that fails to load does.
                            post(handler, new Runnable() {
                                @Override
                                public void run() {
                                    getActivity().finish();
                                }
                            });
                        }
                    });
                }
            });
        } else {
            play(videoUrl, position);
        }

        return _view;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
            if (videoView != null) {
                // Saved in milliseconds so the next onCreateView can seek back to it through play.
                position = videoView.getCurrentPosition();
                log().i("video paused at " + position);
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer aMediaPlayer) {
        // Cleared first so that a later onPause skips the player being released here.
        videoView = null;
        ((ViewGroup)getView()).removeAllViews();
        aMediaPlayer.release();
        onComplete();
    }

    private void play(String aUrl, int aPosition) {
        videoUrl = aUrl;
        videoView.setVideoURI(Uri.parse(aUrl));
        // A zero position starts from the beginning. For example, a pause at 12000 ms makes the
        // rebuilt view call seekTo(12000) before start.
        if (aPosition > 0) {
            log().i("seeking back to " + aPosition);
            videoView.seekTo(aPosition);
        }
        videoView.start();
    }

    private static class YoutubeLoader {

        private String descriptorUrl;

        public YoutubeLoader(String aVideoId) {
            // For id abc this is the base server, taken from the alsabil.server system property or
            // its default, followed by /rewards/videos/abc?alt=json.
            descriptorUrl = System.getProperty("alsabil.server", "http://localhost:8765") + "/rewards/videos/" + aVideoId + "?alt=json";
        }

        /**
         * Blocks on the network and reports through the callback. onSuccess receives the parsed
         * url, onNotFound is called when the descriptor has none, and onError receives any
         * exception, including the IOException HttpURLConnection throws on an error status.
         */
        public void getUrl(Callback aCallback) {
            HttpURLConnection _conn = null;
            InputStream _in = null;
            try {
                URL _url = new URL(descriptorUrl);
                _conn = (HttpURLConnection)_url.openConnection();
                YoutubeJsonParser _parser = new YoutubeJsonParser();
                _in = _conn.getInputStream();
                String _playbackUrl = _parser.parse(_in);
                if (_playbackUrl != null) {
                    aCallback.onSuccess(_playbackUrl);
                } else {
                    aCallback.onNotFound();
                }
            } catch(Exception anExc) {
                aCallback.onError(anExc);
            } finally {
                Streams.close(_in);
                _conn.disconnect();
            }
        }

        public interface Callback {
            void onSuccess(String aPlaybackUrl);
            void onNotFound();
            void onError(Exception anExc);
        }

    }

    static class YoutubeJsonParser {

        /**
         * Takes the first "media$content" found anywhere in the tree and returns the url of its
         * first entry, or null when there is none or it has no first entry.
         */
        public String parse(InputStream anInputStream) throws Exception {
            ObjectMapper _mapper = new ObjectMapper();
            JsonNode _mc = _mapper.readTree(anInputStream).findValue("media$content");
            // findValue on the first entry searches that entry's whole subtree for url.
            return _mc != null && _mc.has(0) ? _mc.get(0).findValue("url").getTextValue() : null;
        }

    }

}
