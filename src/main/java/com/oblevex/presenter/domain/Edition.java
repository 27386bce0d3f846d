/*
 * A publication's edition, filled from JSON by field access. Its id builds the adapter's path for
 * the edition's pages.
 */
package com.oblevex.presenter.domain;

import java.util.Date;

/**
 * One edition of a publication.
 */
public class Edition {

    private Long id;
    private String title;
    private Date publicationDate;
    private Language language;

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Date getPublicationDate() {
        return publicationDate;
    }

    public Language getLanguage() {
        return language;
    }
}
