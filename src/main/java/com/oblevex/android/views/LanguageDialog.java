/*
 * Single-choice dialog for picking the app language from Arabic, English and French. The
 * constructor lists transformed display names next to their resource codes and preselects the row
 * whose code equals currentLanguage. A tap saves that row's code through the setting manager,
 * posts a confirmation message and then calls the subclass's onItemSelected.
 */
package com.oblevex.android.views;

import android.content.Context;
import android.content.DialogInterface;

import com.oblevex.android.AbstractApplication;
import com.oblevex.android.R;
import com.oblevex.android.components.KvDialog;
import com.oblevex.presenter.utils.Strings;

public abstract class LanguageDialog extends KvDialog
{
	private Context context;
	
	public LanguageDialog(Context context, String currentLanguage, boolean showNegativeButton) 
	{		
		super(context, showNegativeButton);
		
		setCustomTitle(context.getString(R.string.language_option));
		this.context = context;
		
		// items and value are parallel arrays, so the tapped index `which` picks the matching code
		// from value; the two arrays must keep the same order.
		final CharSequence[] items = {transformWord(R.string.language_ar), transformWord(R.string.language_en), transformWord(R.string.language_fr)};
		final CharSequence[] value = { this.context.getString(R.string.ar), this.context.getString(R.string.en), this.context.getString(R.string.fr) };
		
		setSingleChoiceItems(items, getCheckedLanguage(value, currentLanguage), new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.cancel();
				((AbstractApplication)LanguageDialog.this.context.getApplicationContext()).getSettingManager().saveLanguage((String)value[which]);
				((AbstractApplication)LanguageDialog.this.context.getApplicationContext()).getMessageHandler().sendMessage(R.string.language_saved);
				onItemSelected();
			}
		});
	}

	public String transformWord(int resId)
	{
		return ((AbstractApplication)context.getApplicationContext()).transformWord(this.context.getString(resId));
	}
	
	/**
	 * Returns -1 when currentLanguage is empty or matches no code, so no row is preselected; a
	 * value equal to the French code returns 2.
	 */
	private int getCheckedLanguage(CharSequence[] values, String currentLanguage)
	{
		int index = -1;
		
		if (Strings.isEmpty(currentLanguage))
		{
			index = -1;
		}
		else
		{
			index = getCheckedValue(values, currentLanguage);
		}
		
		return index;
	}

	private int getCheckedValue(CharSequence[] values, String currentValue)
	{
		if (!Strings.isEmpty(currentValue))
		{
			for (int i = 0 ; i < values.length ; i++)
			{
				if (currentValue.equals(values[i].toString()))
				{
					return i;
				}
			}
		}
		
		return -1;
	}
	
	protected abstract void onItemSelected();
}
