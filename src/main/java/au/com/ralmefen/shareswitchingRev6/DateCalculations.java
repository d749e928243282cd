package au.com.ralmefen.shareswitchingRev6;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

// essentially a namespace
public class DateCalculations {

    /**
     * Counts whole 24-hour spans from day2 to day1, truncated toward zero. Entries 36 hours apart
     * give 1, or -1 when day1 is the earlier one. It measures elapsed milliseconds, not calendar
     * dates.
     */
    public static int daysDiff(Date day1, Date day2) {
        int rtn = (int) ((day1.getTime() - day2.getTime()) / (1000 * 60 * 60 * 24));
        return rtn;
    }

    public static int getDayOfWeek(Date day) {
        // Uses the shared time zone so day boundaries agree with the flag methods below. The
        // result runs from Calendar.SUNDAY (1) to Calendar.SATURDAY (7).
        Calendar cal = new GregorianCalendar(DateNumberFormats.getTimeZone());
        cal.setTime(day);
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        return dayOfWeek;
    }

    /**
     * Returns the Friday on or before the given date, keeping its time of day.
     */
    public static Date fridayBefore(Date day) {
        Calendar cal = new GregorianCalendar(DateNumberFormats.getTimeZone());
        cal.setTime(day);
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);

        if (dayOfWeek == Calendar.FRIDAY){
            // The argument itself is returned, not a copy.
            return day;
        } else {
            // treat Sunday as the end of the week so it goes back to the Friday just before
            if (dayOfWeek == Calendar.SUNDAY){
                // Sunday (1) becomes 8, so the step below is 6 - 8 = -2 days.
                dayOfWeek += 7;
            }
            // Saturday (7) moves 6 - 7 = -1 day.
            if (dayOfWeek > Calendar.FRIDAY) {
                // weekend - go back to the Friday of the same week
                cal.add(Calendar.DAY_OF_YEAR, Calendar.FRIDAY - dayOfWeek);
            } else {
                // Monday to Thursday - go back to the Friday of the previous week
                dayOfWeek+=7;
                // Monday (2) becomes 9 and moves 6 - 9 = -3 days. Thursday (5) becomes 12 and
                // moves -6.
                cal.add(Calendar.DAY_OF_YEAR, Calendar.FRIDAY - dayOfWeek);
            }
        }
        return cal.getTime();
    }

    /**
     * Each entry whose month differs from the previous entry's month gets +1, all others -1. Only
     * the month field is compared, so consecutive entries in the same month of different years are
     * not flagged.
     */
    public static DateFlag firstDayOfMonth(DateSeries<?> dateSeries) {
        DateFlag rtn = new DateFlag("FirstDayOfMonth", "True for each first date of Month", dateSeries.size());
        IHaveDate lastDate = dateSeries.get(0);
        Calendar cal = new GregorianCalendar(DateNumberFormats.getTimeZone());
        // Calendar months run 0 to 11, so -1 makes the first entry always count as a month change.
        int month, lastMonth = -1;
        for (int idx = 0; idx < dateSeries.size(); idx++) {
            DateSeries.checkIncreasingDate(dateSeries.get(idx),lastDate,idx);
            lastDate = dateSeries.get(idx);
            cal.setTime(dateSeries.get(idx).getDate());
            double flag;
            month = cal.get(Calendar.MONTH);
            flag = -1.0;
            if (month != lastMonth) { // meaning this will be first
                // Entry 0 has no earlier month to follow, so it always stays -1.
                if (idx != 0) { // ignore this case
                    flag = 1.0;
                }
                lastMonth = month;
            }
            rtn.add(new TradeDateValue(dateSeries.get(idx).getDate(), flag));
        }
        return rtn;
    }

    /**
     * Flag the first date in each month that falls on the given day of the week
     *
     * @param dateSeries e.g. monthly dates
     * @param dayOfWeek  e.g. Calendar.FRIDAY
     */
    public static DateFlag firstDayOfMonth(DateSeries<?> dateSeries, int dayOfWeek) {
        // Unlike the one-argument form, entry 0 can be flagged, because the reset below also fires
        // for it. A month with no entry on dayOfWeek gets no +1.
        DateFlag rtn = new DateFlag("FirstDayOfMonth", "True for each first date of Month", dateSeries.size());
        IHaveDate lastDate = dateSeries.get(0);
        Calendar cal = new GregorianCalendar(DateNumberFormats.getTimeZone());
        int month, lastMonth = -1;
        double flag = -1.0;
        boolean dayFlagFound = false;

        for (int idx = 0; idx < dateSeries.size(); idx++) {
            DateSeries.checkIncreasingDate(dateSeries.get(idx),lastDate,idx);
            lastDate = dateSeries.get(idx);
            cal.setTime(dateSeries.get(idx).getDate());
            month = cal.get(Calendar.MONTH);
            if (month != lastMonth) { // meaning that entering next month
                // Resetting on every month change allows at most one +1 per month.
                dayFlagFound = false;
                lastMonth = month;
            }
            if ((!dayFlagFound) && (cal.get(Calendar.DAY_OF_WEEK)==dayOfWeek)){
                flag = 1.0;
                dayFlagFound = true;
            }
            else {
                flag = -1.0;
            }
            rtn.add(new TradeDateValue(dateSeries.get(idx).getDate(), flag));
        }
        return rtn;
    }

    /**
     * Return the last date of the quarter
     * ie the last date before the start of a quarter on
     * 1-Jan
     * 1-Apr
     * 1-Jul
     * 1-Oct
     *
     * @param dateSeries
     */
    public static DateFlag lastDayOfQuarter(DateSeries<?> dateSeries) {
        // Flags the entry just before the first entry of January, April, July or October. The flag
        // is set after the fact, once the new month is reached.
        DateFlag rtn = new DateFlag("LastDayOfQuarter", "True for each last date of Quarter", dateSeries.size());
        IHaveDate lastDate = dateSeries.get(0);
        Calendar cal = new GregorianCalendar(DateNumberFormats.getTimeZone());
        int month, lastMonth = -1;
        for (int idx = 0; idx < dateSeries.size(); idx++) {
            DateSeries.checkIncreasingDate(dateSeries.get(idx),lastDate,idx);
            lastDate = dateSeries.get(idx);
            cal.setTime(dateSeries.get(idx).getDate());
            month = cal.get(Calendar.MONTH);
            if (month != lastMonth) { // meaning that entering next month
                if ((month == Calendar.JULY) || (month == Calendar.JANUARY) || (month == Calendar.APRIL) || (month == Calendar.OCTOBER)) {
                    if (idx != 0) { // ignore this case
                        // rtn holds exactly idx entries here, so its last element is the previous
                        // date. A value of 1.0 needs no normalising.
                        TradeDateValue lastDay = rtn.get(rtn.size() - 1);
                        lastDay.setValue(1.0);
                    }
                }
                lastMonth = month;
            }
            rtn.add(new TradeDateValue(dateSeries.get(idx).getDate(), -1.0));
        }
        if (rtn.getFlagAsBoolean(dateSeries.size() - 1)) {
            // no need to look at anymore dates
        } else {
            // see if the next trading day after the last date starts a new quarter
            cal.setTime(dateSeries.get(dateSeries.size() - 1).getDate());
            // For the final entry, look at the following day, or at the Monday when it is a
            // Friday. A Friday on 30 June becomes Monday 3 July, so that Friday is flagged.
            if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) { // skip the weekend
                cal.add(Calendar.DAY_OF_YEAR, 2 + 1);
            } else {
                cal.add(Calendar.DAY_OF_YEAR, 1);
            }
            month = cal.get(Calendar.MONTH);
            // lastMonth still holds the month of the final entry.
            if (month != lastMonth) { // meaning that entering next month
                if ((month == Calendar.JULY) || (month == Calendar.JANUARY) || (month == Calendar.APRIL) || (month == Calendar.OCTOBER)) {
                    TradeDateValue lastDay = rtn.get(rtn.size() - 1);
                    lastDay.setValue(1.0);
                }
            }
        }
        return rtn;
    }

    /**
     * Return the first date of the quarter
     * ie the first date on or after
     * 1-Jan
     * 1-Apr
     * 1-Jul
     * 1-Oct
     *
     * @param dateSeries
     */
    public static DateFlag firstDayOfQuarter(DateSeries<?> dateSeries) {
        // Flags the first entry of January, April, July or October after a month change. Entry 0
        // is never flagged, and a quarter with no entries in its opening month gets no +1.
        DateFlag rtn = new DateFlag("FirstDayOfQuarter", "True for each first date of Quarter", dateSeries.size());
        IHaveDate lastDate = dateSeries.get(0);
        Calendar cal = new GregorianCalendar(DateNumberFormats.getTimeZone());
        int month, lastMonth = -1;
        for (int idx = 0; idx < dateSeries.size(); idx++) {
            DateSeries.checkIncreasingDate(dateSeries.get(idx),lastDate,idx);
            lastDate = dateSeries.get(idx);
            cal.setTime(dateSeries.get(idx).getDate());
            double flag;
            month = cal.get(Calendar.MONTH);
            flag = -1.0;
            if (month != lastMonth) { // meaning that entering next month
                if ((month == Calendar.JULY) || (month == Calendar.JANUARY) || (month == Calendar.APRIL) || (month == Calendar.OCTOBER)) {
                    if (idx != 0) { // ignore this case
                        flag = 1.0;
                    }
                }
                lastMonth = month;
            }
            rtn.add(new TradeDateValue(dateSeries.get(idx).getDate(), flag));
        }
        return rtn;
    }

    /**
     * Return the first date of the quarter that falls on the given day of the week
     * ie quarters starting
     * 1-Jan
     * 1-Apr
     * 1-Jul
     * 1-Oct
     *
     * @param dateSeries
     * @param dayOfWeek  eg Friday
     */
    public static DateFlag firstDayOfQuarter(DateSeries<?> dateSeries, int dayOfWeek) {
        // Flags the first entry on dayOfWeek on or after each quarter start. dayFlagFound starts
        // false, so the first matching entry before the first quarter boundary is flagged as well.
        DateFlag rtn = new DateFlag("FirstDayOfQuarter", "True for each first date of Month", dateSeries.size());
        IHaveDate lastDate = dateSeries.get(0);
        Calendar cal = new GregorianCalendar(DateNumberFormats.getTimeZone());
        int month, lastMonth = -1;
        double flag = -1.0;
        boolean dayFlagFound = false;

        for (int idx = 0; idx < dateSeries.size(); idx++) {
            DateSeries.checkIncreasingDate(dateSeries.get(idx),lastDate,idx);
            lastDate = dateSeries.get(idx);
            cal.setTime(dateSeries.get(idx).getDate());
            month = cal.get(Calendar.MONTH);

            if (month != lastMonth) { // meaning that entering next month
                if (((month == Calendar.JULY) || (month == Calendar.JANUARY) || (month == Calendar.APRIL) || (month == Calendar.OCTOBER)) && idx != 0) {
                    flag = 1.0;
                    // Reset only when a quarter month is entered after entry 0, which allows at
                    // most one +1 per quarter.
                    dayFlagFound = false;
                }
                lastMonth = month;
            }
            // If the opening month has no matching day, the +1 falls on the first match in a later
            // month of the same quarter.
            if ((!dayFlagFound) && (cal.get(Calendar.DAY_OF_WEEK) == dayOfWeek)) {
                flag = 1.0;
                dayFlagFound = true;
            } else {
                flag = -1.0;
            }
            rtn.add(new TradeDateValue(dateSeries.get(idx).getDate(), flag));
        }
        return rtn;
    }

    /**
     * Return the first date of Half Year
     * ie half years starting
     * 1-Jan
     * 1-Jul

     * @param dateSeries
     */
    public static DateFlag firstDayOfHalfYear(DateSeries<?> dateSeries) {
        // Follows the same rule as firstDayOfQuarter, but only January and July count. Entry 0 is
        // never flagged.
        DateFlag rtn = new DateFlag("FirstDayOfHalfYear", "True for each first date of HalfYear", dateSeries.size());
        IHaveDate lastDate = dateSeries.get(0);
        Calendar cal = new GregorianCalendar(DateNumberFormats.getTimeZone());
        int month, lastMonth = -1;
        for (int idx = 0; idx < dateSeries.size(); idx++) {
            DateSeries.checkIncreasingDate(dateSeries.get(idx),lastDate,idx);
            lastDate = dateSeries.get(idx);
            cal.setTime(dateSeries.get(idx).getDate());
            double flag;
            month = cal.get(Calendar.MONTH);
            flag = -1.0;
            if (month != lastMonth) { // meaning that entering next month
                if ((month == Calendar.JULY) || (month == Calendar.JANUARY)) {
                    if (idx != 0) { // ignore this case
                        flag = 1.0;
                    }
                }
                lastMonth = month;
            }
            rtn.add(new TradeDateValue(dateSeries.get(idx).getDate(), flag));
        }
        return rtn;
    }

    /**
     * Return the first date of Calendar Year
     * @param dateSeries
     */
    public static DateFlag firstDayOfCalendarYear(DateSeries<?> dateSeries) {
        // Flags the first entry of each January that is reached from another month. Entry 0 is
        // never flagged.
        DateFlag rtn = new DateFlag("FirstDayOfCalendarYear", "True for each first date of CalendarYear", dateSeries.size());
        IHaveDate lastDate = dateSeries.get(0);
        Calendar cal = new GregorianCalendar(DateNumberFormats.getTimeZone());
        int month, lastMonth = -1;
        for (int idx = 0; idx < dateSeries.size(); idx++) {
            DateSeries.checkIncreasingDate(dateSeries.get(idx),lastDate,idx);
            lastDate = dateSeries.get(idx);
            cal.setTime(dateSeries.get(idx).getDate());
            double flag;
            month = cal.get(Calendar.MONTH);
            flag = -1.0;
            if (month != lastMonth) { // meaning that entering next month
                if ((month == Calendar.JANUARY)) {
                    if (idx != 0) { // ignore this case
                        flag = 1.0;
                    }
                }
                lastMonth = month;
            }
            rtn.add(new TradeDateValue(dateSeries.get(idx).getDate(), flag));
        }
        return rtn;
    }

    /**
     * Return the last date of Calendar Year
     * @param dateSeries
     */
    public static DateFlag lastDayOfCalendarYear(DateSeries<?> dateSeries) {
        // Flags the entry just before each January, set after the fact. There is no look-ahead, so
        // the final entry of the series is never flagged.
        DateFlag rtn = new DateFlag("LastDayOfCalendarYear", "True for each llast date of CalendarYear", dateSeries.size());
        IHaveDate lastDate = dateSeries.get(0);
        Calendar cal = new GregorianCalendar(DateNumberFormats.getTimeZone());
        int month, lastMonth = -1;
        for (int idx = 0; idx < dateSeries.size(); idx++) {
            DateSeries.checkIncreasingDate(dateSeries.get(idx),lastDate,idx);
            lastDate = dateSeries.get(idx);
            cal.setTime(dateSeries.get(idx).getDate());
            double flag;
            month = cal.get(Calendar.MONTH);
            flag = -1.0;
            if (month != lastMonth) { // meaning that entering next month
                if ((month == Calendar.JANUARY)) {
                    if (idx != 0) { // ignore this case
                        TradeDateValue lastFlag = rtn.get(rtn.size()-1);
                        lastFlag.setValue(1.0);
                    }
                }
                lastMonth = month;
            }
            rtn.add(new TradeDateValue(dateSeries.get(idx).getDate(), flag));
        }
        return rtn;
    }

    /**
     * Return the first date of the Financial Year (starting in July)
     * @param dateSeries
     */
    public static DateFlag firstDayOfFinancialYear(DateSeries<?> dateSeries) {
        // Flags the first entry of each July that is reached from another month. Entry 0 is never
        // flagged.
        DateFlag rtn = new DateFlag("FirstDayOfFinancialYear", "True for each first date of FinancialYear", dateSeries.size());
        IHaveDate lastDate = dateSeries.get(0);
        Calendar cal = new GregorianCalendar(DateNumberFormats.getTimeZone());
        int month, lastMonth = -1;
        for (int idx = 0; idx < dateSeries.size(); idx++) {
            DateSeries.checkIncreasingDate(dateSeries.get(idx),lastDate,idx);
            lastDate = dateSeries.get(idx);
            cal.setTime(dateSeries.get(idx).getDate());
            double flag;
            month = cal.get(Calendar.MONTH);
            flag = -1.0;
            if (month != lastMonth) { // meaning that entering next month
                if ((month == Calendar.JULY)) {
                    if (idx != 0) { // ignore this case
                        flag = 1.0;
                    }
                }
                lastMonth = month;
            }
            rtn.add(new TradeDateValue(dateSeries.get(idx).getDate(), flag));
        }
        return rtn;
    }


    /**
     * Return a flag series for this dateSeries that is true
     * (ie positive value) for the last listed date of each week
     * (on or before Friday).
     *
     * @param dateSeries
     */
    public static DateFlag lastDayOfWeek(DateSeries<?> dateSeries) {
        // A week whose Friday is missing flags its last listed earlier date instead.
        DateFlag result = dayOnOrBeforeDayOfWeek(dateSeries, Calendar.FRIDAY);
        return result;
    }


    /**
     * Return a flag series for this dateSeries that is true
     * (ie positive value) for the given day of the week, or, when that
     * day is missing, for the last listed date before it.
     *
     * @param dateSeries
     * @param dayOfWeek e.g. Calendar.WEDNESDAY
     */

    public static DateFlag dayOnOrBeforeDayOfWeek(DateSeries<?> dateSeries, int dayOfWeek) {

        // Titles take the day name from dayOfWeekToString, so a dayOfWeek outside 1 to 7 puts
        // "Unknown" in them.
        DateFlag rtn = new DateFlag("OnOrBefore" + DateNumberFormats.dayOfWeekToString(dayOfWeek), "True day of week on or before " + DateNumberFormats.dayOfWeekToString(dayOfWeek), dateSeries.size());
        if (dateSeries.size() == 0) {
            return rtn;
        }
        IHaveDate lastDate = dateSeries.get(0);
        double flag;
        Calendar cal = new GregorianCalendar(DateNumberFormats.getTimeZone());
        Calendar nextWeek = new GregorianCalendar(DateNumberFormats.getTimeZone());
        int cmp;
        cal.setTime(dateSeries.get(0).getDate());

        // do first record
        flag = -1.0;
        // The first entry is flagged only if it falls on the day itself, since there is no earlier
        // entry to fall back on.
        if (dayOfWeek == cal.get(Calendar.DAY_OF_WEEK)) {
            flag = 1.0;
        }
        rtn.add(new TradeDateValue(dateSeries.get(0).getDate(), flag));
        // save the next occurrence of the day of week in nextWeek
        nextWeek.setTime(dateSeries.get(0).getDate());
        // nextWeek becomes the first occurrence of dayOfWeek strictly after entry 0, keeping entry
        // 0's time of day.
        if (nextWeek.get(Calendar.DAY_OF_WEEK) == dayOfWeek) {
            nextWeek.add(Calendar.DAY_OF_WEEK, 7); // go to same day of next week
        } else {
            // Calendar.set stays within the calendar's current week and can land before entry 0.
            // For example, an entry on Saturday with target Friday gives the day before, so the
            // check below adds 7 days.
            nextWeek.set(Calendar.DAY_OF_WEEK, dayOfWeek); // go to the day of week in this week
            if (cal.compareTo(nextWeek) >= 0) {
                nextWeek.add(Calendar.DAY_OF_WEEK, 7); // go to same day of next week
            }
        }
        // do rest of records
        for (int idx = 1; idx < dateSeries.size(); idx++) {
            DateSeries.checkIncreasingDate(dateSeries.get(idx),lastDate,idx);
            lastDate = dateSeries.get(idx);
            cal.setTime(dateSeries.get(idx).getDate());
            flag = -1.0;
            // this sets flag before transition to the next day of  week
            cmp = cal.compareTo(nextWeek);
            if (cmp >= 0) { // or after
                if (cmp == 0) { // time to go
                    flag = 1.0;
                    rtn.add(new TradeDateValue(dateSeries.get(idx).getDate(), flag));
                } else {   // activate previous
                    rtn.add(new TradeDateValue(dateSeries.get(idx).getDate(), flag));
                    flag = 1.0;
                    // After the add above, rtn holds idx + 1 entries, so idx - 1 is the previous
                    // date.
                    rtn.set(idx - 1, new TradeDateValue(dateSeries.get(idx - 1).getDate(), flag));
                }
                nextWeek.add(Calendar.DAY_OF_WEEK, 7);
                // After a gap of more than a week nextWeek moves on past this entry, and an entry
                // that falls on a later target day is flagged itself.
                while (cal.compareTo(nextWeek) >= 0) {
                    if (cal.compareTo(nextWeek) == 0) {
                        rtn.set(idx, new TradeDateValue(dateSeries.get(idx).getDate(), 1.0));
                    }
                    nextWeek.add(Calendar.DAY_OF_WEEK, 7);
                }
            } else {
                rtn.add(new TradeDateValue(dateSeries.get(idx).getDate(), flag));
            }
        }
        return rtn;
    }

    /**
     * Return a flag series for this dateSeries that is true
     * (ie positive value) for the given day of the week, or, when that
     * day is missing, for the first listed date after it.
     *
     * @param dateSeries
     * @param dayOfWeek e.g. Calendar.WEDNESDAY
     */

    public static DateFlag dayOnOrAfterDayOfWeek(DateSeries<?> dateSeries, int dayOfWeek) {

        // Scans the same way as dayOnOrBeforeDayOfWeek, but a missing target day flags the first
        // entry after it rather than the last one before it.
        DateFlag rtn = new DateFlag("OnOrAfter" + DateNumberFormats.dayOfWeekToString(dayOfWeek), "True day of week on or after " + DateNumberFormats.dayOfWeekToString(dayOfWeek), dateSeries.size());
        if (dateSeries.size() == 0) {
            return rtn;
        }
        IHaveDate lastDate = dateSeries.get(0);
        double flag;
        Calendar cal = new GregorianCalendar(DateNumberFormats.getTimeZone());
        Calendar nextWeek = new GregorianCalendar(DateNumberFormats.getTimeZone());
        int cmp;
        cal.setTime(dateSeries.get(0).getDate());

        // do first record
        flag = -1.0;
        if (dayOfWeek == cal.get(Calendar.DAY_OF_WEEK)) {
            flag = 1.0;
        }
        rtn.add(new TradeDateValue(dateSeries.get(0).getDate(), flag));
        // save the next occurrence of the day of week in nextWeek
        nextWeek.setTime(dateSeries.get(0).getDate());
        if (nextWeek.get(Calendar.DAY_OF_WEEK) == dayOfWeek) {
            nextWeek.add(Calendar.DAY_OF_WEEK, 7); // go to same day of next week
        } else {
            nextWeek.set(Calendar.DAY_OF_WEEK, dayOfWeek); // go to the day of week in this week
            if (cal.compareTo(nextWeek) >= 0) {
                nextWeek.add(Calendar.DAY_OF_WEEK, 7); // go to same day of next week
            }
        }
        // do rest of records
        for (int idx = 1; idx < dateSeries.size(); idx++) {
            DateSeries.checkIncreasingDate(dateSeries.get(idx),lastDate,idx);
            lastDate = dateSeries.get(idx);
            cal.setTime(dateSeries.get(idx).getDate());
            flag = -1.0;
            // this sets flag on or after the transition to the next day of week
            cmp = cal.compareTo(nextWeek);
            if (cmp >= 0) { // or after
                if (cmp == 0) { // time to go
                    flag = 1.0;
                    rtn.add(new TradeDateValue(dateSeries.get(idx).getDate(), flag));
                } else {   // activate this one
                    // The target day was missing, so this first entry after it takes the +1.
                    flag = 1.0;
                    rtn.add(new TradeDateValue(dateSeries.get(idx).getDate(), flag));
                }
                // After a gap of more than a week nextWeek moves on past this entry.
                while (cal.compareTo(nextWeek) >= 0) {
                    nextWeek.add(Calendar.DAY_OF_WEEK, 7);
                }
            } else {
                rtn.add(new TradeDateValue(dateSeries.get(idx).getDate(), flag));
            }
        }
        return rtn;
    }

}
