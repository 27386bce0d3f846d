package com.dradefen.android.ui;

import com.dradefen.android.DradefenAPI;
import com.dradefen.android.ui.capabilities.HasActivity;
import com.dradefen.android.ui.capabilities.HasDradefen;
import com.dradefen.model.DateRange;
import com.dradefen.model.HasMember;
import com.dradefen.model.InteractionRecord;

/**
 * A structure holding information about particular activity performed by user.
 *
 */
public interface RWActivityContext extends HasDradefen, HasActivity, HasMember{
	
	/**
	 * 
	 * @return date range in which user was performing a main activity (eg.browsing points of interest)
	 */
	DateRange getMainActivityPeriod();
	
	/**
	 * 
	 * @return date range in which user was performing a follow up activity (eg.email survey)
	 */
	DateRange getFollowUpPeriod();
	
	/**
	 * 
	 * @return a personalized interpretation resulting from the analysis
	 */
	String getInterpretation();
	
	/**
	 * 
	 * @return true if user has a follow-up activity, false otherwise
	 */
	boolean hasFollowUp();
	
	/**
	 * Submits an interaction to Dradefen, for the activity that just ended.
	 * @param anAPI Dradefen API
	 */
	InteractionRecord submitInteraction(DradefenAPI anAPI);
	
	/**
	 * Retrieves the survey context
	 */
	SurveyContext getSurveyContext();
	
	/**
	 * Executed at the start of a main activity.
	 */
	void onMainActivityStarted();
	
	/**
	 * Executed at the completion of a main activity.
	 */
	void onMainActivityCompleted(ActivityPlayer anActivityPlayer);
	
	/**
	 * 
	 * @return true if the main activity was completed. Use this to determine if you need to execute {@link #onMainActivityCompleted(ActivityPlayer)}
	 */
	boolean isMainActivityCompleted();
	
	/**
	 * Executed at the start of a follow-up activity.
	 */
	void onFollowUpStarted();
	
	/**
	 * Executed at the completion of a follow-up activity.
	 */
	void onFollowUpCompleted(ActivityPlayer anActivityPlayer);
	
	/**
	 * 
	 * @return true if the follow-up activity was completed. Use this to determine if you need to execute {@link #onFollowUpCompleted(ActivityPlayer)}
	 */
	boolean isFollowUpCompleted();
	
	/**
	 * {@link ActivityPlayer} gives Dradefen control over an activity.
	 *
	 */
	interface ActivityPlayer{
		/**
		 * A context receives this player in onMainActivityCompleted or onFollowUpCompleted, which
		 * lets Dradefen move the hosting screen on to the conclusion once an activity ends.
		 */
		void showConclusion();
		/**
		 * Moves the hosting screen on to the follow-up activity. Whether this context has a
		 * follow-up at all is reported by hasFollowUp, and isFollowUpCompleted tells whether
		 * onFollowUpCompleted still needs to run.
		 */
		void showFollowUp();
	}
}
