/*
 * Gathers the identifiers, the application id, two date ranges and two answer lists of one
 * interaction into a value fixed at construction. The factory passes everything straight to the
 * private constructor. Identifiers and date ranges are kept as given, while the answer lists are
 * copied so that later changes to the caller's lists do not alter this interaction.
 */
package com.dradefen.model.immutable;

import com.dradefen.model.Answer;
import com.dradefen.model.DateRange;
import com.dradefen.model.Identifier;
import com.dradefen.model.Interaction;

import java.util.ArrayList;
import java.util.List;

/**
 * A fixed interaction; its fields are the JSON sent to the server.
 */
public class ImmutableInteraction implements Interaction {
    private final Identifier dradefenId;
    private final Identifier advertId;
    private final Identifier activityId;
    private final String applicationId;
    private final DateRange main;
    private final DateRange followUp;
    private final List<Answer> surveyAnswers;
    private final List<Answer> interviewAnswers;

    private ImmutableInteraction(Identifier aDradefenId, Identifier anAdvertId, Identifier anActivityId,
                String anApplicationId, DateRange aMain, DateRange aFollowUp,
                List<Answer> aSurveyAnswers, List<Answer> anInterviewAnswers) {
        dradefenId = aDradefenId;
        advertId = anAdvertId;
        activityId = anActivityId;
        applicationId = anApplicationId;
        main = aMain;
        followUp = aFollowUp;
        surveyAnswers = copy(aSurveyAnswers);
        interviewAnswers = copy(anInterviewAnswers);
    }

    /** The advert id and either answer list may be null. */
    public static Interaction create(Identifier aDradefenId, Identifier anAdvertId, Identifier anActivityId,
                String anApplicationId, DateRange aMain, DateRange aFollowUp,
                List<Answer> aSurveyAnswers, List<Answer> anInterviewAnswers) {
        return new ImmutableInteraction(aDradefenId, anAdvertId, anActivityId, anApplicationId, aMain,
                    aFollowUp, aSurveyAnswers, anInterviewAnswers);
    }

    /**
     * Copies the entries into a new ArrayList but keeps null as null rather than turning it into
     * an empty list, so an absent list stays distinguishable from a list with no answers.
     */
    private static List<Answer> copy(List<Answer> anAnswers) {
        return anAnswers == null ? null : new ArrayList<Answer>(anAnswers);
    }
}
