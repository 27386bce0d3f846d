/*
 * Shows a related PDF row whose title carries a PDF icon on the reading side. It also has a
 * progress bar that the download code shows, advances and hides. Callers must call setLanguage
 * before setTitle, since setTitle reads the stored language to place the icon and set the text
 * direction.
 */
package com.oblevex.android.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.oblevex.android.AbstractApplication;
import com.oblevex.android.R;
import com.oblevex.android.components.TextViewUtil;
import com.oblevex.presenter.domain.Language;
import com.oblevex.ui.components.KvTextView;

/**
 * A related PDF row: the PDF icon and title, and the download progress while it downloads.
 */
public class RelatedPdfView extends LinearLayout {

    private KvTextView title;
    private ProgressBar progressBar;
    /**
     * Defaults to EN, so a title set before any language is laid out left to right.
     */
    private Language language = Language.EN;

    public RelatedPdfView(Context aContext) {
        super(aContext);
        // The layout is inflated with attach set to true, so its views become children of this row
        // and the lookups below find them.
        LayoutInflater.from(aContext).inflate(R.layout.related_pdf_view, this, true);
        title = TextViewUtil.getTextView(aContext, this, R.id.pdf_title);
        progressBar = (ProgressBar) findViewById(R.id.pdf_download_progress);
    }

    /**
     * Set the language before the title, because the direction is applied there.
     */
    public void setTitle(String aTitle) {
        AbstractApplication _application = (AbstractApplication) getContext().getApplicationContext();
        boolean _isRTL = Language.AR.equals(language);
        int _icon = _application.getCustomisation().drawable().pdf_icon();
        title.setText(aTitle);
        title.setTypeface(_application.getBodyFont());
        // Compound drawables are given as left, top, right, bottom, and 0 means none. So Arabic
        // puts the icon on the right and every other language puts it on the left.
        title.setCompoundDrawablesWithIntrinsicBounds(_isRTL ? 0 : _icon, 0, _isRTL ? _icon : 0, 0);
        TextViewUtil.setTextDirection(getContext(), title, _isRTL);
    }

    public void setLanguage(Language aLanguage) {
        // Null keeps the current language rather than clearing it.
        if (aLanguage != null) {
            language = aLanguage;
        }
    }

    public void setProgressBarVisibility(boolean aIsVisible) {
        // The bar is reset to 0 whenever it is shown or hidden, so a new download never starts
        // from the last one's value.
        progressBar.setProgress(0);
        progressBar.setVisibility(aIsVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * aValue goes from 0 to 100.
     */
    public void setProgressValue(int aValue) {
        progressBar.setProgress(aValue);
    }
}
