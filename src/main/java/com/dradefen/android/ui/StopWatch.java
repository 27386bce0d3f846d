/*
 * Records wall-clock start and stop times in milliseconds. getDateRange builds a DateRange from
 * them, with a null end for any of start or stop that has not been called.
 */
package com.dradefen.android.ui;

import com.dradefen.model.DateRange;
import com.dradefen.model.immutable.ImmutableDateRange;

import java.util.Date;

/**
 * {@link StopWatch}
 * Captures start/stop times
 *
 */
public class StopWatch {
   private long started;
   private long finished;
   
   public void start() {
      started = System.currentTimeMillis();
   }
   
   public void stop() {
      finished = System.currentTimeMillis();
   }
   
   public DateRange getDateRange() {   
      Date start = null;
      // Zero means the time was never set, since long fields start at 0.
      if (started > 0) {
         start = new Date(started);
      }
      return ImmutableDateRange.create(start, finished > 0 ? new Date(finished) : null);
   }
}
