/*
 * A small inflated row that shows one title text. It uses the application's body font and writes
 * right-to-left when the language is Arabic.
 */
package com.oblevex.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.oblevex.android.AbstractApplication;
import com.oblevex.android.R;
import com.oblevex.android.components.TextViewUtil;
import com.oblevex.presenter.domain.Language;
import com.oblevex.ui.components.KvTextView;

public class ConceptView extends LinearLayout {

    private Context context;
    private KvTextView title;
    /**
     * Defaults to English, so without setLanguage the text runs left-to-right.
     */
    private Language language = Language.EN;

    public ConceptView(Context aContext, AttributeSet attrs) {
        super(aContext, attrs);
        init(aContext);
    }

    public ConceptView(Context aContext) {
        super(aContext);
        init(aContext);
    }

    private void init(Context aContext) {
        context = aContext;
        LayoutInflater.from(aContext).inflate(R.layout.concept_view, this, true);
        title = TextViewUtil.getTextView(aContext, this, R.id.concept_title);
    }

    public void setTitle(String aTitle) {
        title.setText(aTitle);
        title.setTypeface(((AbstractApplication) context.getApplicationContext()).getBodyFont());
        // Direction is decided when the title is set. setLanguage therefore has to be called
        // before setTitle for it to take effect, which is the order addConcept uses.
        TextViewUtil.setTextDirection(context, title, Language.AR.equals(language));
    }

    public void setLanguage(Language aLanguage) {
        // A null language is ignored and the previous value is kept.
        if (aLanguage != null) {
            language = aLanguage;
        }
    }

}
