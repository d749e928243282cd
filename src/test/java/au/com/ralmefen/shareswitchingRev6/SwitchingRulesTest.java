package au.com.ralmefen.shareswitchingRev6;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.Date;

import org.junit.jupiter.api.Test;

import au.com.ralmefen.shareswitchingsettings.ShareSwitchingSettings;

/** The switching rule and the series code it rests on. */
class SwitchingRulesTest
{
    private static Date date(String yyyyMMdd)
    {
        return DateNumberFormats.parseDate(yyyyMMdd);
    }

    /** A close series on the weekdays from Monday 1 Jan 2024. */
    private static DateValue weekdays(double... closes)
    {
        DateValue close = new DateValue("Close", "Close");
        LocalDate day = LocalDate.of(2024, 1, 1);
        for (double value : closes)
        {
            while (day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY)
                day = day.plusDays(1);
            close.add(new TradeDateValue(date(day.toString()), value));
            day = day.plusDays(1);
        }
        return close;
    }

    private static int first(DateFlag flag, boolean value)
    {
        for (int i = 0; i < flag.size(); i++)
            if (flag.getFlagAsBoolean(i) == value)
                return i;
        return -1;
    }

    @Test
    void aRisingSeriesSwitchesToSharesOnTheSwitchDayAfterTheFridayDecision()
    {
        double[] closes = new double[300];
        for (int i = 0; i < closes.length; i++)
            closes[i] = 1000 + i;
        ShareSwitchingRev6.ExtraResults extras = new ShareSwitchingRev6.ExtraResults();

        DateFlag inShares = ShareSwitchingRev6.rev6OverMA(weekdays(closes), 99, 0.1, Calendar.TUESDAY, extras);

        assertTrue(inShares.getFlagAsBoolean(inShares.size() - 1));
        int decided = first(extras.getSwitchFlagFriday(), true);
        assertEquals(Calendar.FRIDAY, DateCalculations.getDayOfWeek(inShares.get(decided).getDate()));
        assertFalse(inShares.getFlagAsBoolean(decided));
        int switched = first(inShares, true);
        assertEquals(decided + 2, switched);
        assertEquals(Calendar.TUESDAY, DateCalculations.getDayOfWeek(inShares.get(switched).getDate()));
    }

    @Test
    void aDropOfMoreThanTenPercentFromTheHighSwitchesToCash()
    {
        double[] closes = new double[305];
        for (int i = 0; i < closes.length; i++)
            closes[i] = i < 200 ? 1000 + i : i < 205 ? closes[i - 1] * 0.97 : closes[i - 1];
        ShareSwitchingRev6.ExtraResults extras = new ShareSwitchingRev6.ExtraResults();

        DateFlag inShares = ShareSwitchingRev6.rev6OverMA(weekdays(closes), 99, 0.1, Calendar.TUESDAY, extras);

        // The series start 98 rows late, where the 99-day average starts.
        assertTrue(inShares.getFlagAsBoolean(199 - 98));
        assertFalse(inShares.getFlagAsBoolean(inShares.size() - 1));
        DateValue drop = extras.getDropFactorRtn();
        assertTrue(drop.get(drop.size() - 1).getValue() < -10.0);
    }

    @Test
    void weekendsAndListedDatesAreNotTradingDays()
    {
        ShareSwitchingSettings settings = new ShareSwitchingSettings();
        settings.setNoTradingDates(new String[] { "2026-12-28", "2026-12-25" });

        assertTrue(settings.isNonTradingDate(date("2026-12-19")));
        assertTrue(settings.isNonTradingDate(date("2026-12-25")));
        assertFalse(settings.isNonTradingDate(date("2026-12-24")));
        assertEquals(date("2026-12-29"), ShareSwitchingRev6.nextTradingDay(date("2026-12-24"), settings));
        assertEquals(date("2026-12-21"), ShareSwitchingRev6.nextTradingDay(date("2026-12-18"), settings));
    }
}
