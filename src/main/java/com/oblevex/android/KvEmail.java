/*
 * Bundles the subject, message body and link used when sharing an article, all fixed in the
 * constructor.
 */
package com.oblevex.android;

import com.oblevex.ui.utils.Strings;

/**
 * An article prepared for sharing: subject, message and link. Customisation.Config.getEmail may
 * return another one built from the same parts.
 */
public class KvEmail {

    private String subject;
    private String message;
    private String sharingLink;

    /**
     * The subject is the title; the message is the byline, when given, above the text.
     */
    public KvEmail(String aTitle, String aByLine, String aText, String aLink) {
        subject = aTitle;
        // For byline B and text T, the message is B, a blank line, then T. An empty byline gives T
        // alone.
        message = Strings.isEmpty(aByLine) ? aText : aByLine + "\n\n" + aText;
        sharingLink = aLink;
    }

    public String getSubject() {
        return subject;
    }

    public String getMessage() {
        return message;
    }

    public String getSharingLink() {
        return sharingLink;
    }
}
