/*
 * Exposes a period's end date, which may be null when the period is open-ended.
 */
package com.dradefen.model;

import java.util.Date;

/**
 * A period; either end may be null.
 */
public interface DateRange {
    Date getEnd();
}
