/*
 * Walks a survey with a cursor. questionIndex starts at 0 and is only moved within the question
 * range, by prepareNextQuestion and preparePreviousQuestion. choose appends an answer for the
 * current question to a list that only grows, so going back and choosing again adds a second
 * answer for that question. getAnswers returns that same list, and getInterpretation passes a
 * wrapper of it to the survey.
 */
package com.dradefen.android.ui;

import com.dradefen.model.Answer;
import com.dradefen.model.Choice;
import com.dradefen.model.Question;
import com.dradefen.model.Survey;
import com.dradefen.model.immutable.ImmutableAnswer;
import com.dradefen.model.immutable.ImmutableAnswers;

import java.util.ArrayList;
import java.util.List;

public class SurveyContextImpl implements SurveyContext {
   private int questionIndex;
   private Survey survey;
   private List<Answer> answers;

   public SurveyContextImpl(Survey aSurvey) {
      survey = aSurvey;
      answers = new ArrayList<Answer>();
   }
   @Override
   public boolean isRunning(Survey aSurvey) {
      // Compares surveys by id, not by reference.
      return survey.getId().equals(aSurvey.getId());
   }
   
   @Override
   public Question getQuestion() {
      return survey.getQuestions().get(questionIndex);
   }
   
   @Override
   public boolean showImagesForCurrentQuestion() {
      // Images are shown only if every choice has one. A question with no choices therefore yields
      // true.
      boolean result = true;
      for (Choice choice : getQuestion().getChoices()) {
         if (choice.getImage() == null) {
            result = false;
            break;
         }
      }
      return result;
   }
   
   @Override
   public void choose(Choice aChoice) {
      answers.add(ImmutableAnswer.create(getQuestion(), aChoice));
   }
   
   @Override
   public boolean hasNextQuestion() {
      // Example: with 3 questions, index 1 has a next question because 2 < 3, but index 2 does
      // not.
      return questionIndex +1 < survey.getQuestions().getRange().getSize();
   }
   
   @Override
   public boolean hasPreviousQuestion() {
      return questionIndex > 0;
   }
   
   @Override
   public void prepareNextQuestion() {
      if (hasNextQuestion()) {
         questionIndex++;
      }
   }
   
   @Override
   public void preparePreviousQuestion() {
      if (hasPreviousQuestion()) {
         questionIndex--;
      }
   }
   
   @Override
   public String getInterpretation() {
      return survey.interpret(ImmutableAnswers.create(answers));
   }
   
   @Override
   public List<Answer> getAnswers() {
      return answers;
   }
   
}
