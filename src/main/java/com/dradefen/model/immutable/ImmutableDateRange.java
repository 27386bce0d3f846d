/*
 * Keeps a start date and an end date as they were passed in, and either may be null. create is the
 * only way to build one, and getEnd is the only getter.
 */
package com.dradefen.model.immutable;

import com.dradefen.model.DateRange;

import java.util.Date;

/**
 * A fixed period; sent as {"start": ms|null, "end": ms|null}.
 */
public class ImmutableDateRange implements DateRange {
    private final Date start;
    private final Date end;

    private ImmutableDateRange(Date aStart, Date anEnd) {
        start = aStart;
        end = anEnd;
    }

    public static DateRange create(Date aStart, Date anEnd) {
        return new ImmutableDateRange(aStart, anEnd);
    }

    @Override
    public Date getEnd() {
        return end;
    }
}
