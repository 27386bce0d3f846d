/*
 * Content languages with their settings codes. The codes also key Channel's localized titles, and
 * AR switches views to right-to-left.
 */
package com.oblevex.presenter.domain;

/**
 * Content languages; the code is the one saved in the settings.
 */
public enum Language {
    AR("ar"), EN("en"), FR("fr");

    private final String code;

    Language(String aCode) {
        code = aCode;
    }

    public String getCode() {
        return code;
    }
}
