/*
 * Wraps a ViewPager inflated from photo_pager_view together with a page counter label. setAdapter
 * attaches the adapter and keeps the label in the form position/total as pages change.
 */
package com.oblevex.android.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.oblevex.android.R;
import com.oblevex.android.components.TextViewUtil;
import com.oblevex.ui.components.KvTextView;

public class PhotoPagerView extends RelativeLayout
{
	private KvTextView pageNumber;
	
	public PhotoPagerView(Context context) 
	{
		super(context);
		init(context);
	}
	
	public PhotoPagerView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		init(context);
	}

	private void init(Context context) 
	{
		LayoutInflater.from(context).inflate(R.layout.photo_pager_view, this, true);
		pageNumber = TextViewUtil.getTextView(context, this, R.id.photo_number);
	}

	public ViewPager getViewPager()
	{
		return (ViewPager)findViewById(R.id.image_pager);
	}
	
	public void setAdapter(final PagerAdapter pagerAdapter)
	{
		ViewPager pager = (ViewPager)findViewById(R.id.image_pager);
		// setOnPageChangeListener holds a single listener, so this replaces any listener set on
		// the pager earlier.
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() 
		{	
			@Override
			public void onPageSelected(int position) 
			{
				// position is zero-based, so the third of five pages shows 3/5. getCount is read
				// on each change.
				pageNumber.setText((position + 1) + "/" + pagerAdapter.getCount());
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
		
		// Set directly because no page-selected event fires for the first page when the adapter is
		// attached.
		pageNumber.setText("1/" + pagerAdapter.getCount());
	}
}
