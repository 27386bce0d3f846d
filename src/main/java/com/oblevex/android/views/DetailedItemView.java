/*
 * Lays out one item's detail screen: title, author, date, body, an image area and a list of
 * concept and PDF rows. The image area is either a single thumbnail or a photo pager. setImage and
 * setAdapter switch between the two by hiding the other one. The language set through setLanguage
 * chooses the date format and whether text runs right-to-left. It is applied when each text is
 * set, so setLanguage has to come first.
 */
package com.oblevex.android.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oblevex.android.AbstractApplication;
import com.oblevex.android.R;
import com.oblevex.android.activities.BaseActivity;
import com.oblevex.android.components.TextViewUtil;
import com.oblevex.presenter.domain.Language;
import com.oblevex.ui.components.KvTextView;
import com.oblevex.ui.components.ThumbnailView;
import com.oblevex.ui.utils.Strings;

import java.text.DateFormat;
import java.util.Date;

public class DetailedItemView extends LinearLayout {

    private KvTextView body;
    private Context context;
    /**
     * Null until setLanguage is called. Text then runs left-to-right, because
     * Language.AR.equals(null) is false.
     */
    private Language language;
    private ImageView rewardisment;

    public DetailedItemView(Context aContext, AttributeSet attrs) {
        super(aContext, attrs);
        init(aContext);
    }

    public DetailedItemView(Context aContext) {
        super(aContext);
        init(aContext);
    }

    private void init(Context aContext) {
        LayoutInflater.from(aContext).inflate(R.layout.detailed_item_layout, this, true);
        rewardisment = (ImageView) findViewById(R.id.rewardisment);
        context = aContext;
    }

    public void setLanguage(Language aLanguage) {
        language = aLanguage;
    }

    public void setRewardismentClickListener(OnClickListener aOnClickListener) {
        rewardisment.setOnClickListener(aOnClickListener);
    }

    public void setRewardismentVisibility(boolean aIsvisible) {
        // GONE frees the space entirely, unlike the toolbar's INVISIBLE buttons.
        rewardisment.setVisibility(aIsvisible ? View.VISIBLE : View.GONE);
    }

    public void setTitle(String aTitle) {
        // Trimming happens before addTextView's emptiness check, so surrounding whitespace is
        // neither shown nor counted.
        addTextView(R.id.detailed_item_title, aTitle.trim());
    }

    public void setAuthor(String aAuthor, boolean aIsVideoItem) {
        if (!aIsVideoItem) {
            addTextView(R.id.detailed_item_author, aAuthor);
        } else {
            // Video items show no author. The row is hidden whatever aAuthor holds.
            findViewById(R.id.detailed_item_author).setVisibility(View.GONE);
        }
    }

    public void setPublicationDate(Date aPublicationDate) {
        if (aPublicationDate != null) {
            // The view must be hosted in a BaseActivity, or this cast throws. A null date leaves
            // the date view as it is.
            DateFormat _df = ((BaseActivity) getContext()).R().config().getItemDateFormat(language);
            KvTextView _date = (KvTextView) findViewById(R.id.detailed_item_published_date);
            _date.setText(_df.format(aPublicationDate));
        }
    }

    /**
     * Gets the view pager.
     *
     * @return
     */
    public ViewPager getViewPager() {
        PhotoPagerView _viewPager = (PhotoPagerView) findViewById(R.id.detailed_item_image_pager);
        return _viewPager.getViewPager();
    }

    public ThumbnailView setImage(Bitmap aBitmap) {
        // Switches to thumbnail mode by hiding the pager.
        findViewById(R.id.detailed_item_image_pager).setVisibility(View.GONE);
        ThumbnailView _image = getThumbnailView();
        _image.setImage(aBitmap);
        return _image;
    }

    public ThumbnailView setImage(int aIdRes) {
        findViewById(R.id.detailed_item_image_pager).setVisibility(View.GONE);
        ThumbnailView _image = getThumbnailView();
        _image.setImage(aIdRes);
        return _image;
    }

    public ThumbnailView getThumbnailView() {
        return (ThumbnailView) findViewById(R.id.detailed_item_image);
    }

    public void setAdapter(PagerAdapter aPagerAdapter) {
        // Switches to pager mode. This is the opposite of setImage, and the later call decides
        // which one is shown.
        getThumbnailView().setVisibility(View.GONE);
        PhotoPagerView _viewPager = (PhotoPagerView) findViewById(R.id.detailed_item_image_pager);
        _viewPager.setVisibility(View.VISIBLE);
        _viewPager.setAdapter(aPagerAdapter);
    }

    public void hideImage() {
        // Hides both image modes. The text and the concept rows stay visible.
        findViewById(R.id.detailed_item_image).setVisibility(View.GONE);
        findViewById(R.id.detailed_item_image_pager).setVisibility(View.GONE);
    }

    public void hidePager() {
        findViewById(R.id.detailed_item_image_pager).setVisibility(View.GONE);
    }

    public KvTextView setBody(String aBody) {
        // Kept for getBodyView, which returns null until setBody has been called.
        body = addTextView(R.id.detailed_item_body, aBody);
        if (((AbstractApplication) context.getApplicationContext()).getCustomisation().config().isBodyLinkifyEnabled()) {
            body.setLinkTextColor(getResources().getColor(R.color.articletitle));
            // Turns web addresses in the body into tappable links in the articletitle colour. This
            // happens only when the config enables it.
            Linkify.addLinks(body, Linkify.WEB_URLS);
        }
        return body;
    }

    public RelatedPdfView addRelatedPdf(String aTitle) {
        // PDF rows and concept rows share one container and appear in the order they are added.
        LinearLayout _layout = (LinearLayout) findViewById(R.id.detailed_item_conceptview);
        RelatedPdfView _relatedPdfView = new RelatedPdfView(context);
        // Language is set before the title, because the child view applies the text direction
        // inside setTitle.
        _relatedPdfView.setLanguage(language);
        _relatedPdfView.setTitle(aTitle);
        android.widget.LinearLayout.LayoutParams _layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        _layout.addView(_relatedPdfView, _layoutParams);
        return _relatedPdfView;
    }

    public ConceptView addConcept(String aConcept) {
        LinearLayout _layout = (LinearLayout) findViewById(R.id.detailed_item_conceptview);
        ConceptView _conceptView = new ConceptView(context);
        _conceptView.setLanguage(language);
        _conceptView.setTitle(aConcept);
        android.widget.LinearLayout.LayoutParams _layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        _layout.addView(_conceptView, _layoutParams);
        return _conceptView;
    }

    public void showLoader(boolean aIsVisible) {
        findViewById(R.id.loader).setVisibility(aIsVisible ? View.VISIBLE : GONE);
    }

    public KvTextView getBodyView() {
        return body;
    }

    /**
     * Null or empty text hides the view. Otherwise the text is set and its direction follows the
     * language. The view is returned in both cases.
     */
    public KvTextView addTextView(int aId, String aText) {
        KvTextView _kvTextView = TextViewUtil.getTextView(context, this, aId);
        if (!Strings.isEmpty(aText)) {
            _kvTextView.setText(aText);
            TextViewUtil.setTextDirection(context, _kvTextView, Language.AR.equals(language));
        } else {
            _kvTextView.setVisibility(View.GONE);
        }
        return _kvTextView;
    }

}
