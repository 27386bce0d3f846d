/*
 * Header of a survey screen, showing its title and points.
 */
package com.dradefen.android.ui.fragments.display;

import android.view.View;

import com.dradefen.model.Points;

public interface SurveyHeaderDisplay {

    void setPoints(Points aPoints);

    View asView();

    void setTitle(String aTitle);
}
