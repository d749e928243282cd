/*
 * Unit tests of the share-switching code on series built in memory or read from files written by
 * SampleData. They cover the rev6 moving-average rule and its drop-from-high exit, trading-day
 * checks, the CSV readers, dual switching, finding Fridays, growth, date parsing and CSV output.
 * The weekdays helpers give consecutive values to consecutive weekdays from Monday 1 Jan 2024, so
 * a row index maps to a known date. first finds the first row where a flag has a given value.
 */
package au.com.ralmefen.shareswitchingRev6;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import au.com.ralmefen.shareswitchingsettings.ShareSwitchingSettings;
import sampledata.SampleData;

/** The switching rule and the series code it rests on. */
class SwitchingRulesTest
{
    private static Date date(String yyyyMMdd)
    {
        return DateNumberFormats.parseDate(yyyyMMdd);
    }

    /** Fills the series with the values on the weekdays from Monday 1 Jan 2024. */
    private static <T extends DateSeries<TradeDateValue>> T weekdays(T series, double... values)
    {
        // Row 0 is a Monday, so rows 4, 9, 14 and so on are Fridays.
        LocalDate day = LocalDate.of(2024, 1, 1);
        for (double value : values)
        {
            // Only Saturdays and Sundays are skipped; no holidays are left out.
            while (day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY)
                day = day.plusDays(1);
            series.add(new TradeDateValue(date(day.toString()), value));
            day = day.plusDays(1);
        }
        return series;
    }

    private static DateValue weekdays(double... closes)
    {
        return weekdays(new DateValue("Close", "Close"), closes);
    }

    /**
     * Returns -1 when no row has the value.
     */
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
        // The closes rise by 1 a day, from 1000 to 1299.
        double[] closes = new double[300];
        for (int i = 0; i < closes.length; i++)
            closes[i] = 1000 + i;
        ShareSwitchingRev6.ExtraResults extras = new ShareSwitchingRev6.ExtraResults();

        // A 99-day average with Tuesday as the switch day. extras collects the Friday decision
        // flags and the drop factors.
        DateFlag inShares = ShareSwitchingRev6.rev6OverMA(weekdays(closes), 99, 0.1, Calendar.TUESDAY, extras);

        assertTrue(inShares.getFlagAsBoolean(inShares.size() - 1));
        // The first Friday on which the rule decides to switch; on that day the series is still
        // out of shares.
        int decided = first(extras.getSwitchFlagFriday(), true);
        assertEquals(Calendar.FRIDAY, DateCalculations.getDayOfWeek(inShares.get(decided).getDate()));
        assertFalse(inShares.getFlagAsBoolean(decided));
        int switched = first(inShares, true);
        // Two rows after a Friday is the next Tuesday, since the series has no gaps: Friday,
        // Monday, Tuesday.
        assertEquals(decided + 2, switched);
        assertEquals(Calendar.TUESDAY, DateCalculations.getDayOfWeek(inShares.get(switched).getDate()));
    }

    @Test
    void theFourArgumentSwitchingFlagPutsARisingSeriesInShares()
    {
        double[] closes = new double[100];
        for (int i = 0; i < closes.length; i++)
            closes[i] = 1000 + i;

        // The plain switchingFlag with a 10-day average and Tuesday as the switch day.
        DateFlag inShares = Switching.switchingFlag(weekdays(closes), 10, 0, Calendar.TUESDAY);

        assertTrue(inShares.getFlagAsBoolean(inShares.size() - 1));
    }

    @Test
    void aDropOfMoreThanTenPercentFromTheHighSwitchesToCash()
    {
        // The closes rise to 1199 at row 199, fall 3% a day for five days and then stay flat. 0.97
        // to the fifth is about 0.859, a fall of about 14% from the high.
        double[] closes = new double[305];
        for (int i = 0; i < closes.length; i++)
            closes[i] = i < 200 ? 1000 + i : i < 205 ? closes[i - 1] * 0.97 : closes[i - 1];
        ShareSwitchingRev6.ExtraResults extras = new ShareSwitchingRev6.ExtraResults();

        DateFlag inShares = ShareSwitchingRev6.rev6OverMA(weekdays(closes), 99, 0.1, Calendar.TUESDAY, extras);

        // The series start 98 rows late, where the 99-day average starts.
        assertTrue(inShares.getFlagAsBoolean(199 - 98));
        // By the last row the fall has taken the series out of shares.
        assertFalse(inShares.getFlagAsBoolean(inShares.size() - 1));
        DateValue drop = extras.getDropFactorRtn();
        // The last drop factor is below -10, in line with the fall of about 14%.
        assertTrue(drop.get(drop.size() - 1).getValue() < -10.0);
    }

    @Test
    void weekendsAndListedDatesAreNotTradingDays()
    {
        ShareSwitchingSettings settings = new ShareSwitchingSettings();
        // Two listed holidays, given out of date order.
        settings.setNoTradingDates(new String[] { "2026-12-28", "2026-12-25" });

        // Saturday 19 Dec is non-trading though it is not listed.
        assertTrue(settings.isNonTradingDate(date("2026-12-19")));
        assertTrue(settings.isNonTradingDate(date("2026-12-25")));
        assertFalse(settings.isNonTradingDate(date("2026-12-24")));
        // From Thursday 24 Dec: Friday 25 is listed, 26 and 27 are the weekend and Monday 28 is
        // listed, so the next trading day is Tuesday 29.
        assertEquals(date("2026-12-29"), ShareSwitchingRev6.nextTradingDay(date("2026-12-24"), settings));
        // From Friday 18 Dec the weekend is skipped to Monday 21.
        assertEquals(date("2026-12-21"), ShareSwitchingRev6.nextTradingDay(date("2026-12-18"), settings));
    }

    @Test
    void rev6SettingsTakeEasterMonday2010AsANonTradingDay()
    {
        // From Friday 2 Apr 2010 the weekend and Easter Monday 5 Apr are skipped, giving Tuesday 6
        // Apr.
        assertEquals(date("2010-04-06"), ShareSwitchingRev6.nextTradingDay(date("2010-04-02"), new Rev6ShareSwitchingSettings()));
    }

    @Test
    void anAsxFileNewestFirstIsReadOldestFirst(@TempDir File folder) throws Exception
    {
        File asx = new File(folder, "asx.csv");
        // Three rows, newest first, with the close in the fifth column.
        Files.writeString(asx.toPath(), "Date,Open,High,Low,Close\n2024-01-05,5,0,0,50\n2024-01-04,4,0,0,40\n2024-01-03,3,0,0,30\n");

        ShareData all = new ReadCSV_asx(asx).readFile(false);
        // With a start date, earlier rows are dropped and the start date itself is kept.
        ShareData fromThe4th = new ReadCSV_asx(asx).readFile("2024-01-04", false);

        assertEquals(3, all.size());
        assertEquals("2024-01-03", all.get(0).getDateAsString());
        // The last row after reversal is 5 Jan, with close 50.
        assertEquals(50.0, all.getLast().getClose());
        assertEquals(2, fromThe4th.size());
        assertEquals("2024-01-04", fromThe4th.get(0).getDateAsString());
    }

    @Test
    void theResultMessageShowsTheCloseOfTheResultFriday(@TempDir File folder) throws Exception
    {
        // The file lists the newest row first, just after the header. Splitting on the
        // quote-comma-quote separator leaves the opening quote on the first field.
        File data = SampleData.write(folder, 800, LocalDate.of(2026, 12, 11));
        String[] newestRow = Files.readAllLines(data.toPath()).get(1).split("\",\"");

        // An empty returned string means success; the result text goes to msgs.
        assertEquals("", ShareSwitchingRev6.Rev6ShortSwitchesOnly("2026-12-11", data, new ShareSwitchingSettings(), "2002-02-04", false));

        assertEquals("\"11/12/2026", newestRow[0]);
        assertTrue(ShareSwitchingRev6.msgs.contains("Result calculated for Friday, 11 Dec 2026 ("));
        // The close field may hold thousands separators, so commas are removed before parsing it
        // and comparing it with the printed double.
        assertTrue(ShareSwitchingRev6.msgs.endsWith(" when share market Closed at " + Double.parseDouble(newestRow[1].replace(",", ""))));
    }

    @Test
    void dualSwitchingFollowsItsSecondAndThirdAverages(@TempDir File folder) throws Exception
    {
        ShareData data = new ReadCSV_au_investing_com(SampleData.write(folder, 800, LocalDate.of(2026, 12, 11))).readFile();

        // The second pair is followed after a losing trade, which a 2-day first average soon makes.
        double ma2Of20 = Switching.dualSwitching(data, 10000, null, 2, 20, 0, 0, Calendar.TUESDAY).getLast().getValue();
        double ma2Of40 = Switching.dualSwitching(data, 10000, null, 2, 40, 0, 0, Calendar.TUESDAY).getLast().getValue();
        double ma3Of12 = Switching.dualSwitching(data, 10000, null, 2, 20, 12, 0, Calendar.TUESDAY).getLast().getValue();

        // Changing either the second average's length or the next argument must change the final
        // value.
        assertNotEquals(ma2Of20, ma2Of40);
        assertNotEquals(ma2Of20, ma3Of12);
        assertEquals(5000, Switching.dualSwitching(data, 5000, null, 2, 20, 0, 0, Calendar.TUESDAY).getStartingValue());
    }

    @Test
    void fridaysAreFoundAcrossAGapOfMoreThanAWeek()
    {
        // Monday 1 to Thursday 4 Jan 2024, then Wednesday 24 to Monday 29 Jan.
        DateValue days = new DateValue("Close", "Close");
        for (String day : new String[] { "2024-01-01", "2024-01-02", "2024-01-03", "2024-01-04", "2024-01-24", "2024-01-25", "2024-01-26", "2024-01-29" })
            days.add(new TradeDateValue(date(day), 1));

        DateFlag before = DateCalculations.dayOnOrBeforeDayOfWeek(days, Calendar.FRIDAY);
        DateFlag after = DateCalculations.dayOnOrAfterDayOfWeek(days, Calendar.FRIDAY);

        // On or before marks Thursday 4 Jan, the last row before the missed Friday 5 Jan, and
        // Friday 26. On or after marks Wednesday 24, the first row after the gap, and Friday 26.
        // Monday 29 is in neither.
        boolean[] onOrBefore = { false, false, false, true, false, false, true, false };
        boolean[] onOrAfter = { false, false, false, false, true, false, true, false };
        for (int i = 0; i < days.size(); i++)
        {
            assertEquals(onOrBefore[i], before.getFlagAsBoolean(i), "on or before, row " + i);
            assertEquals(onOrAfter[i], after.getFlagAsBoolean(i), "on or after, row " + i);
        }
    }

    @Test
    void sharesPlusGrowthAddsTheInterestFromTheStartDate()
    {
        // Nine flat closes on the weekdays from Monday 1 to Thursday 11 Jan 2024.
        DateValue close = weekdays(1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000);

        // 9 days, 2 to 11 Jan, at 3.65% a year is 0.09%, and the values are multiplied by 2.
        DateValue grown = Calculations.plusGrowth(close, 0.0365, "2024-01-02", 2);

        // The row of 1 Jan, before the start date, is dropped, leaving 8.
        assertEquals(8, grown.size());
        // The first kept row, on the start date itself, is 1000 × 2 with no growth yet.
        assertEquals(2000, grown.get(0).getValue(), 1e-9);
        // 2000 × 1.0009 = 2001.8.
        assertEquals(2001.8, grown.getLast().getValue(), 1e-9);
    }

    @Test
    void monthNamesSpelledOutAreRead()
    {
        // The month name in full is read with either the day or the month first.
        assertEquals(date("2010-09-05"), DateNumberFormats.parseDate("05 September 2010"));
        assertEquals(date("2010-09-05"), DateNumberFormats.parseDate("September 05 2010"));
        assertEquals(date("2010-07-05"), DateNumberFormats.parseDate("July 05 2010"));
    }

    @Test
    void csvOutputWithADateFilterAloneBlanksTheFilteredDates()
    {
        // Flag values 1, -1 and 1 on three weekdays; the -1 row is the one to hide.
        DateFlag showDate = weekdays(new DateFlag("ShowDate", "ShowDate"), 1, -1, 1);
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        // Only the date filter is given, with no flag series, so filtered rows get a single space
        // where the date would be.
        DateSeries.seriesToCSVPrintStream(showDate, null, new PrintStream(out, true), weekdays(1, 2, 3));

        String[] lines = out.toString().split("\\R");
        // A header line and three rows.
        assertEquals(4, lines.length);
        // The -1 day keeps its value 2.00, but its date is blanked.
        assertEquals(" ,2.00", lines[2]);
        // Rows the filter keeps show their date.
        assertTrue(lines[3].endsWith(",3.00") && !lines[3].startsWith(" "));
    }

    @Test
    void switchCountsForDataEndingOn31December()
    {
        // 523 weekdays: Monday 1 Jan 2024 to Wednesday 31 Dec 2025, a switch every 20 days.
        double[] flags = new double[523];
        // 523 is 262 weekdays in 2024 plus 261 in 2025. The flag is -1 for rows 0 to 19, 1 for
        // rows 20 to 39 and so on, so it switches every 20 rows.
        for (int i = 0; i < flags.length; i++)
            flags[i] = (i / 20) % 2 == 0 ? -1 : 1;
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        Calculations.outputNoSwitches(new PrintStream(out, true), null, weekdays(new DateFlag("Switch", "Switch"), flags));

        // Counting starts with the first whole year, 2025.
        String[] lines = out.toString().split("\\R");
        // One header line and one line for the year ending 31 Dec 2025; there is no line for 2024.
        assertEquals(2, lines.length);
        assertTrue(lines[1].startsWith("2025-12-31,"));
    }
}
