/*
 * Tracks one run of an activity by a member and turns it into an interaction for the API. Two stop
 * watches time the main part and an optional follow-up, and the survey state is created on first
 * request. The player is expected to call onMainActivityStarted, then onMainActivityCompleted,
 * which picks the follow-up or the conclusion, then optionally onFollowUpStarted and
 * onFollowUpCompleted, and finally submitInteraction. Survey answers are reported as survey
 * answers for picture surveys and quizzes, and as interview answers for every other type.
 */
package com.dradefen.android.ui;

import com.dradefen.android.DradefenAPI;
import com.dradefen.model.Activity;
import com.dradefen.model.ActivityType;
import com.dradefen.model.Answer;
import com.dradefen.model.DateRange;
import com.dradefen.model.Identifier;
import com.dradefen.model.Interaction;
import com.dradefen.model.InteractionRecord;
import com.dradefen.model.Member;
import com.dradefen.model.Dradefen;
import com.dradefen.model.immutable.ImmutableInteraction;

import java.util.List;

public class RWActivityContextImpl implements RWActivityContext {

   private Dradefen dradefen;
   private Activity activity;
   private Member member;
   private StopWatch main;
   private StopWatch followUp;
   private SurveyContext survey;
   /**
    * Holds the record returned by the most recent submitInteraction call.
    */
   private InteractionRecord record;
   
   public RWActivityContextImpl(Dradefen aDradefen, Activity anActivity, Member aMember) {
      dradefen = aDradefen;
      activity = anActivity;
      member = aMember;
      main = new StopWatch();
      followUp = new StopWatch();
   }

   @Override
   public Dradefen getDradefen() {
      return dradefen;
   }

   @Override
   public Activity getActivity() {
      return activity;
   }

   public Member getMember() {
      return member;
   }
   

   @Override
   public void onMainActivityStarted() {
      main.start();
   }

   @Override
   public void onMainActivityCompleted(ActivityPlayer aPlayer) {
      main.stop();
      if (hasFollowUp()) {
         aPlayer.showFollowUp();
      } else {
         aPlayer.showConclusion();
      }
   }

   @Override
   public boolean isMainActivityCompleted() {
      // StopWatch reports a null end until stop() has been called, so a non-null end means the
      // main part has finished.
      return main.getDateRange().getEnd() != null;
   }

   @Override
   public boolean hasFollowUp() {
      // A follow-up needs a survey with at least one question. Picture surveys and quizzes never get
      // one: their survey is the main part.
      return activity.getSurvey() != null && 
                  activity.getSurvey().getQuestions().getRange().getTotal() > 0 &&
                  !isSurveyOrQuiz();
   }

   @Override
   public boolean isFollowUpCompleted() {
      return false;
   }

   @Override
   public void onFollowUpStarted() {
      followUp.start();
   }

   @Override
   public void onFollowUpCompleted(ActivityPlayer aPlayer) {
      followUp.stop();
      aPlayer.showConclusion();
   }

   @Override
   public DateRange getMainActivityPeriod() {
      return main.getDateRange();
   }

   @Override
   public DateRange getFollowUpPeriod() {
      return followUp.getDateRange();
   }

   @Override
   public SurveyContext getSurveyContext() {
      // Created on the first call and then reused, so answers from every caller build up in one
      // SurveyContext. getInterpretation and prepareInteraction only see a survey that was created
      // here.
      if (survey == null) {
         survey = new SurveyContextImpl(activity.getSurvey());
      }
      return survey;
   }

   @Override
   public InteractionRecord submitInteraction(DradefenAPI anAPI) {
      // The API's returned record is kept in the record field as well as returned.
      return record = anAPI.getBasicAccess().submitInteraction(prepareInteraction(anAPI));
   }

   @Override
   public String getInterpretation() {
      // Null until getSurveyContext has been called at least once.
      return survey == null ? null : survey.getInterpretation();
   }

   private Interaction prepareInteraction(DradefenAPI anAPI) {
      List<Answer> surveyAnswers = null;
      // If no survey context was ever created, both answer lists stay null in the interaction.
      if (survey != null && isSurveyOrQuiz()) {
         surveyAnswers = survey.getAnswers();
      }
      List<Answer> interviewAnswers = null;
      if (survey != null && !isSurveyOrQuiz()) {
         interviewAnswers = survey.getAnswers();
      }
      return ImmutableInteraction.create(dradefen.getId(), getAdvertId(), activity.getId(),
                        anAPI.getKey().getApplicationId().toSerializedForm(), getMainActivityPeriod(),
                        getFollowUpPeriod(), surveyAnswers, interviewAnswers);
   }
   
   private Identifier getAdvertId() {
      // Only the first advert is reported, and null is used when the dradefen has none.
      return dradefen.getAdverts().isEmpty() ? null : 
                  dradefen.getAdverts().get(0).getId();
   }

   private boolean isSurveyOrQuiz() {
      return (ActivityType.PICTURE_SURVEY.equals(activity.getType()) || 
                  ActivityType.QUIZ.equals(activity.getType()));
   }

}
