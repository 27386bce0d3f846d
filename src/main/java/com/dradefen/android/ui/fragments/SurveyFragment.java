/*
 * Shows a survey one question at a time from the activity's SurveyContext, reusing one display for
 * every question. onCreateView builds the display and fills it for the current question. Each
 * choice tap records the choice. It then either advances the context and refills the same display,
 * or, after the last question, calls onComplete, which subclasses supply through CompleteCallBack.
 */
package com.dradefen.android.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.dradefen.android.ui.SurveyContext;
import com.dradefen.android.ui.capabilities.CompleteCallBack;
import com.dradefen.android.ui.fragments.display.ChoiceDisplay;
import com.dradefen.android.ui.fragments.display.SurveyDisplay;
import com.dradefen.android.ui.fragments.display.view.ImageChoiceDisplayView;
import com.dradefen.android.ui.fragments.display.view.SurveyDisplayView;
import com.dradefen.android.ui.fragments.display.view.TextChoiceDisplayView;
import com.dradefen.common.Matcher;
import com.dradefen.model.Choice;
import com.dradefen.model.Question;

import java.util.List;

public abstract class SurveyFragment extends AbstractDradefenFragment implements CompleteCallBack {

    public static final String TAG = "rw_survey_fragment";

    /**
     * Shared survey state taken from the activity context on attach. It holds the current question
     * and outlives view re-creation because the fragment instance is retained.
     */
    private SurveyContext runner;

    @Override
    public void onAttach(Activity anActivity) {
        super.onAttach(anActivity);
        setRetainInstance(true);

        runner = getRWActivityContext().getSurveyContext();
    }

    @Override
    public View onCreateView(LayoutInflater anInflater, ViewGroup aContainer, Bundle aSavedInstanceState) {
        SurveyDisplay _surveyDisplay = newSurveyDisplay();
        Question _q = runner.getQuestion();
        initQuestion(_surveyDisplay, _q);

        return _surveyDisplay.asView();
    }

    private void initQuestion(final SurveyDisplay aDisplay, final Question aQuestion) {
        aDisplay.setQuestionText(aQuestion.getText());
        aDisplay.setPoints(getRWActivityContext().getActivity().getPoints());
        aDisplay.setTitle(getRWActivityContext().getActivity().getTitle());

        // The matcher accepts every item, so collect yields all of the question's choices as one
        // list, which backs both the adapter and the click listener.
        loadChoices(aDisplay, aQuestion.getChoices().collect(new Matcher<Choice>() { public boolean matches(Choice aItem) { return true; }}));
    }

    private void loadChoices(final SurveyDisplay aSurveyDisplay, final List<Choice> aChoices) {
        // Resource id 0 is never inflated because getView is overridden to build its own choice
        // views.
        ArrayAdapter<Choice> _arrayAdapter = new ArrayAdapter<Choice>(getActivity(), 0, aChoices) {
            @Override
            public int getCount() {
                return aChoices.size();
            }

            @Override
            public View getView(int aPosition, View aConvertView, ViewGroup aParent) {
                // A new row is image-based or text-based depending on the current question; a
                // recycled row is reused as it is.
                if (aConvertView == null) {
                    if (runner.showImagesForCurrentQuestion()) {
                        aConvertView = new ImageChoiceDisplayView(aParent.getContext());
                    } else {
                        aConvertView = new TextChoiceDisplayView(aParent.getContext());
                    }
                }
                if (!aChoices.isEmpty()) {
                    // Rows are numbered from 1, so position 0 is shown as choice 1.
                    Choice _choice = aChoices.get(aPosition);
                    ((ChoiceDisplay)aConvertView).setChoiceIndex(aPosition + 1);
                    ((ChoiceDisplay)aConvertView).setChoiceText(_choice.getText());
                    if (runner.showImagesForCurrentQuestion()) {
                        asyncLoadAndDisplayImage(_choice.getImage(), aConvertView);
                    }
                }
                return aConvertView;
            }
        };

        aSurveyDisplay.setChoiceAdapter(_arrayAdapter);

        aSurveyDisplay.setChoiceClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> aParent, View aView, int aPosition, long anId) {
                // The tapped position indexes the same list the adapter shows. After the choice is
                // recorded, the same display is refilled with a fresh adapter and listener for the
                // next question, so no new view is created.
                runner.choose(aChoices.get(aPosition));

                if (runner.hasNextQuestion()) {
                    runner.prepareNextQuestion();
                    initQuestion(aSurveyDisplay, runner.getQuestion());
                } else {
                    onSurveyComplete();
                }
            }
        });
    }

    private SurveyDisplay newSurveyDisplay() {
        return new SurveyDisplayView(getActivity());
    }

    private void onSurveyComplete() {
        onComplete();
    }

}
