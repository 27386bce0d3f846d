/*
 * Row view for a listed item: init inflates item_layout into this RelativeLayout and keeps the
 * thumbnail, tag and rewardisment views, which the setters then fill, size or hide. Text setters
 * go through addTextView, which trims the text, applies the application font and sets the
 * direction from the stored language. Call setLanguage before setTitle, setByLine and setDate so
 * that they follow it. The context must be a BaseActivity whose application is an
 * AbstractApplication, because both are cast when icons, fonts and date formats are looked up.
 */
package com.oblevex.android.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.oblevex.android.AbstractApplication;
import com.oblevex.android.R;
import com.oblevex.android.activities.BaseActivity;
import com.oblevex.android.components.TextViewUtil;
import com.oblevex.presenter.domain.Language;
import com.oblevex.ui.components.KvIconTextView;
import com.oblevex.ui.components.KvTextView;
import com.oblevex.ui.components.ThumbnailView;
import com.oblevex.ui.utils.Strings;

import java.text.DateFormat;
import java.util.Date;

public class ItemView extends RelativeLayout 
{
	private ThumbnailView thumbnailView;
	private KvIconTextView tags;
	private ImageView rewardisment;
	private Context context;
	/**
	 * Read by setDate and addTextView each time they run, so changing it later does not restyle
	 * text that is already set.
	 */
	private Language language = Language.EN;
	
	public ItemView(Context context) 
	{
		super(context);
		init(context);
	}
	
	public ItemView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) 
	{
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.item_layout, this, true);
		thumbnailView = (ThumbnailView)findViewById(R.id.item_thumbnail);
		tags = TextViewUtil.getIconTextView(context, view, R.id.item_tags);
		// Casting getContext() throws ClassCastException unless the view was created with a
		// BaseActivity; the transformed tags label is set once here.
		tags.setIcon(((BaseActivity)getContext()).R().drawable().tag_icon());
		tags.setTransformText(R.string.tags);
		rewardisment = (ImageView)findViewById(R.id.rewardisment);
	}
	
	public void setRewardismentClickListener(OnClickListener onClickListener)
	{
		rewardisment.setOnClickListener(onClickListener);
	}
	
	public void setRewardismentVisibility(boolean visible)
	{
		rewardisment.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	public void setThumbnail(Bitmap bitmap) 
	{
		thumbnailView.setImage(bitmap);
	}
	
	public void setThumbnail(Drawable drawable)
	{
		thumbnailView.setImage(drawable);
	}
	
	public void setThumbnail(int resId)
	{
		thumbnailView.setImage(resId);
	}
	
	public void setThumbnailSize(int width, int height)
	{
		// The cast needs RelativeLayout parameters, and width and height are in pixels. Calling
		// setLayoutParams again is what makes the view lay itself out with the new size.
		LayoutParams param = (LayoutParams)thumbnailView.getLayoutParams();
		param.width = width;
		param.height = height;
		thumbnailView.setLayoutParams(param);
	}
	
	public void showVideoIcon(boolean show)
	{
		// Passing false hides an icon a recycled row still shows.
		if (show)
		{
			thumbnailView.showVideoIcon(((BaseActivity)getContext()).R().drawable().videos_play_icon());
		}
		else
		{
			thumbnailView.findViewById(R.id.video_icon).setVisibility(View.GONE);
		}
	}
	
	public void setThumbnailVisibility(boolean visible) 
	{
		thumbnailView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	public void setTagListener(OnClickListener listener)
	{
		tags.setOnClickListener(listener);
	}
	
	public void setTagIconVisible(boolean visible)
	{
		tags.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	public void setTitle(String title) 
	{
		addTextView(R.id.item_title, title);
	}
	
	public void setByLine(String byLine) 
	{
		// An empty byline hides the row rather than showing blank text. A later non-empty value
		// shows it again.
		if (TextUtils.isEmpty(byLine))
		{
			findViewById(R.id.item_byLine).setVisibility(View.GONE);
		}
		else
		{
			findViewById(R.id.item_byLine).setVisibility(View.VISIBLE);
			addTextView(R.id.item_byLine, byLine);
		}
	}
	
	public void setDate(Date date) 
	{
		if (date != null) 
		{
			// A null date leaves the previous date text in place. Otherwise the format comes from
			// the application's configuration for the current language, so the same date can print
			// differently per language.
			DateFormat dateFormatter = ((AbstractApplication)context.getApplicationContext()).getCustomisation().config().getItemDateFormat(language);
			KvTextView kvTextView = (KvTextView)findViewById(R.id.item_date);
			kvTextView.setText(dateFormatter.format(date));
			TextViewUtil.setTextDirection(context, kvTextView, Language.AR.equals(this.language));
		}
	}
	
	public void setLanguage(Language language)
	{
		if (language != null)
		{
			this.language = language;
		}
	}
	
	/**
	 * Text that Strings.isEmpty reports as empty keeps the view's previous text, font and
	 * direction. Otherwise " Title " is shown as "Title" in the app font, with the direction
	 * chosen by whether the language is AR.
	 */
	public void addTextView(int resId, String str) 
	{
		KvTextView kvTextView = TextViewUtil.getTextView(context, this, resId);
		if (!Strings.isEmpty(str)) 
		{
			kvTextView.setText(str.trim());
			kvTextView.setTypeface(((AbstractApplication)context.getApplicationContext()).getFont());
			TextViewUtil.setTextDirection(context, kvTextView, Language.AR.equals(this.language));
		}
	}
}
