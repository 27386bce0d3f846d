/*
 * A content channel as read from JSON. Its link is the path or URL of its item list, and it also
 * keys the channel's offline manifest. getLocalizedTitle chooses between the per-language map and
 * the plain title.
 */
package com.oblevex.presenter.domain;

import java.util.Map;

/**
 * A channel: its title, the link of its item list and its titles keyed by language code.
 */
public class Channel {

    private String title;
    private String link;
    /**
     * Keyed by Language codes such as "ar"; may be null when the JSON has no localized titles.
     */
    private Map<String, String> localizedTitle;

    public String getTitle() {
        return title;
    }

    public void setTitle(String aTitle) {
        title = aTitle;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String aLink) {
        link = aLink;
    }

    public void setLocalizedTitle(Map<String, String> aLocalizedTitle) {
        localizedTitle = aLocalizedTitle;
    }

    /** The title in the given language, or the plain title when there is none. */
    public String getLocalizedTitle(Language aLanguage) {
        // A missing map or missing code falls back to the plain title. With the map {"en":
        // "News"}, FR gives the plain title and EN gives "News".
        String _title = localizedTitle == null ? null : localizedTitle.get(aLanguage.getCode());
        return _title == null ? title : _title;
    }
}
