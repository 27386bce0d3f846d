/*
 * Steps through a survey's questions one at a time, records an answer each time choose is called,
 * and returns the collected answers and the survey's interpretation of them.
 */
package com.dradefen.android.ui;

import com.dradefen.model.Answer;
import com.dradefen.model.Choice;
import com.dradefen.model.Question;
import com.dradefen.model.Survey;

import java.util.List;

/**
 * {@link SurveyContext}
 * A representation of the current running survey (==plural questions)
 *
 */
public interface SurveyContext {

   boolean isRunning(Survey aSurvey);

   Question getQuestion();

   boolean showImagesForCurrentQuestion();

   void choose(Choice aChoice);

   boolean hasNextQuestion();
   
   boolean hasPreviousQuestion();

   void prepareNextQuestion();

   void preparePreviousQuestion();
   
   String getInterpretation();

   List<Answer> getAnswers();
   

}
