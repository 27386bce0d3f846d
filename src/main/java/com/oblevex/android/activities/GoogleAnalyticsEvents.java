/*
 * Holds the string constants used as Google Analytics event categories and actions across the
 * activities. They are grouped so that a category sits with the actions sent under it. For
 * example, OrientationActivity sends the orientation category with the landscape or portrait
 * rotate action, and FavoritesActivity sends the favourites category with the remove action.
 */
package com.oblevex.android.activities;

public class GoogleAnalyticsEvents {

	public static final String ORIENTATION_CATEGORY = "Application Orientation";
	public static final String TO_LANDSCAPE_ACTION = "Landscape Rotate";
	public static final String TO_PORTRAIT_ACTION = "Portrait Rotate";
	public static final String ARTICLE_CATEGORY = "Article";
	public static final String SHARED_ARTICLE_ACTION = "Share Article";
	public static final String PLAY_VIDEO_ACTION = "Play Video";

	public static final String LANUCH_ACTION = "Application Started";
	public static final String LAUNCH_CATEGORY = "Application Launch";
	public static final String FIRST_LANUCH_ACTION = "Application First Run";

	public static final String SEARCH_CATEGORY = "Application Search";
	public static final String PERFORM_SEARCH_ACTION = "Perform Search";

	public static final String CHANNEL_CATEGORY = "Application Channel";
	public static final String SHOW_CHANNEL_ACTION = "Show Channel";
	public static final String HIDE_CHANNEL_ACTION = "Hide Channel";
	public static final String ONLINE_CHANNEL_ACTION = "set online Channel";
	public static final String OFFLINE_CHANNEL_ACTION = "set offline Channel";

	public static final String FAVOURITE_CATEGORY = "Favourites";
	public static final String REMOVE_FROM_FAVOURITE = "Remove from favourites";
	public static final String ADD_TO_FAVOURITE = "Add to favourites";

	/**
	 * The video category has no action of its own in this group; PLAY_VIDEO_ACTION sits with the
	 * article constants above.
	 */
	public static final String VIDEO_CATEGORY = "Video";
}
