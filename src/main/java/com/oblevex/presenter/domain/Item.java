/*
 * The list-level news item, filled from JSON by the adapter's mapper. Fields without setters are
 * written directly through field access. The mime type decides whether saving also stores images,
 * and the link or id decides which detail path is fetched.
 */
package com.oblevex.presenter.domain;

import java.util.Date;

/**
 * A news item as listed by the content server. A link, when set, locates its detail; otherwise the id does.
 */
public class Item {

    private Long id;
    /**
     * May be relative to the host and context, or an absolute URL; the adapter's url() accepts
     * either.
     */
    private String link;
    private String title;
    private String description;
    private String byLine;
    private Date publicationDate;
    private Language language;
    /**
     * A null mime type makes all three is-checks below false.
     */
    private MimeType mimeType;
    private boolean dradefen;
    private String dradefenID;

    public Long getId() {
        return id;
    }

    public void setId(Long aId) {
        id = aId;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String aLink) {
        link = aLink;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getByLine() {
        return byLine;
    }

    public Date getPublicationDate() {
        return publicationDate;
    }

    public Language getLanguage() {
        return language;
    }

    public MimeType getMimeType() {
        return mimeType;
    }

    public boolean isDradefen() {
        return dradefen;
    }

    public String getDradefenID() {
        return dradefenID;
    }

    /**
     * These compare against one enum constant each, so an IMAGE or a null type is neither text,
     * video nor binary. saveItem stores images for every item that is not TEXT.
     */
    public boolean isTextItem() {
        return mimeType == MimeType.TEXT;
    }

    public boolean isVideoItem() {
        return mimeType == MimeType.VIDEO;
    }

    public boolean isBinaryItem() {
        return mimeType == MimeType.BINARY;
    }
}
