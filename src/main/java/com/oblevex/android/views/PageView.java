/*
 * Page display built from page_layout: a title, a date and a zoomable TouchImageView, each filled
 * by its own setter. The date format comes from the BaseActivity's configuration for the stored
 * language, so setLanguage must come before setDate for the format to follow it.
 */
package com.oblevex.android.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.oblevex.android.R;
import com.oblevex.android.activities.BaseActivity;
import com.oblevex.android.components.TextViewUtil;
import com.oblevex.presenter.domain.Language;
import com.oblevex.presenter.utils.Strings;
import com.oblevex.ui.components.KvTextView;
import com.oblevex.ui.components.touchimage.TouchImageView;

import java.text.DateFormat;
import java.util.Date;

public class PageView extends LinearLayout
{
	private KvTextView title;
	private KvTextView date;
	private TouchImageView image;
	private Language language = Language.EN;
	
	public PageView(Context context) 
	{
		super(context);

		LayoutInflater.from(context).inflate(R.layout.page_layout, this, true);
		
		title = TextViewUtil.getTextView(context, this, R.id.page_title);
		date = TextViewUtil.getTextView(context, this, R.id.page_date);
		image = (TouchImageView)findViewById(R.id.page_image);
	}

	public void setImage(Drawable drawable)
	{
		// Passes the drawable's intrinsic size, which Android reports as -1 for drawables that
		// have none.
		image.setImage(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
	}
	
	public void setImage(Bitmap bmp)
	{
		image.setImage(bmp, bmp.getWidth(), bmp.getHeight());
	}
	
	public void setTitle(String title)
	{
		// Empty titles here and null dates below are ignored, so the view keeps whatever text it
		// showed before.
		if (!Strings.isEmpty(title))
		{
			this.title.setText(title);
		}
	}
	
	public void setDate(Date date)
	{
		if (date != null)
		{
			DateFormat df = ((BaseActivity)getContext()).R().config().getEditionDateFormat(this.language);
			this.date.setText(df.format(date));
		}
	}
	
	public void setLanguage(Language language)
	{
		if (language != null)
		{
			this.language = language;
		}
	}
	
	public void setClickListener(View.OnClickListener listener)
	{
		image.setOnClickListener(listener);
	}
}
