/*
 * Keeps one shared set of preconfigured date and number formatters. All of them are built once in
 * static initialisers and bound to the JVM default time zone as it stood when the class loaded.
 * Callers format and parse through the static helpers. parseDate tries several accepted input
 * layouts in turn and gives up only with a message that lists them. NaN numbers and null calendars
 * render as the same padded placeholder text.
 */
package au.com.ralmefen.shareswitchingRev6;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Wrap up each of the used date and number format classes
 * with pre-configured instances
 */
public class DateNumberFormats {

    private final static TimeZone timeZone;

    static {
        // This is read once at class load, so later changes to the JVM default time zone do not
        // reach these formatters or the calendars that other classes build from getTimeZone.
        timeZone = TimeZone.getDefault();
    }

    private static final SimpleDateFormat dayDateFormat;
    private static final String dayDateFormatPattern;

    private static final SimpleDateFormat dateFormat;
    private static final String dateFormatPattern;

    private static final SimpleDateFormat monthDayYearFormat;
    private static final String Month_day_yearFormatPattern;

    private static final SimpleDateFormat daySpMMMSpYearFormat;
    private static final String day_space_Month_yearFormatPattern;

    private static final SimpleDateFormat reverseDateFormat;

    private static final String ddSlashMMSlashYYFormatPattern;
    private static final SimpleDateFormat ddSlashMMSlashYYFormat;

    private static final SimpleDateFormat fullDateFormat;
    private static final SimpleDateFormat dayFormat;

    private static DecimalFormat numberFormat;
    private static DecimalFormat numberFormat5Places;
    private static DecimalFormat numberFormat1Places;

    static {
        // Each strict formatter below rejects out-of-range fields instead of rolling them over, so
        // an input such as 2020-02-30 fails to parse.
        dayDateFormatPattern = "E, yyyy-MM-dd";
        dayDateFormat = new SimpleDateFormat(dayDateFormatPattern);
        dayDateFormat.setLenient(false); // abort if date/heading invalid
        dayDateFormat.setTimeZone(timeZone);

        dateFormatPattern = "yyyy-MM-dd";
        dateFormat = new SimpleDateFormat(dateFormatPattern);
        dateFormat.setLenient(false); // abort if date/heading invalid
        dateFormat.setTimeZone(timeZone);

        Month_day_yearFormatPattern = "MMM dd yyyy";
        monthDayYearFormat = new SimpleDateFormat(Month_day_yearFormatPattern);
        monthDayYearFormat.setLenient(false); // abort if date/heading invalid
        monthDayYearFormat.setTimeZone(timeZone);

        day_space_Month_yearFormatPattern = "dd MMM yyyy";
        daySpMMMSpYearFormat = new SimpleDateFormat(day_space_Month_yearFormatPattern);
        // This is the only lenient formatter, so a day past the end of the month rolls forward;
        // for example, 32 Jan 2020 parses as 1 Feb 2020.
        daySpMMMSpYearFormat.setLenient(true);
        daySpMMMSpYearFormat.setTimeZone(timeZone);

        reverseDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        reverseDateFormat.setLenient(false); // abort if date/heading invalid
        reverseDateFormat.setTimeZone(timeZone);

        // SimpleDateFormat places a two-digit year within the 80 years before and 20 years after
        // the formatter was created.
        ddSlashMMSlashYYFormatPattern = "dd/MM/yy";
        ddSlashMMSlashYYFormat = new SimpleDateFormat(ddSlashMMSlashYYFormatPattern);
        ddSlashMMSlashYYFormat.setLenient(false); // abort if date/heading invalid
        ddSlashMMSlashYYFormat.setTimeZone(timeZone);


        fullDateFormat = new SimpleDateFormat("EEEE, dd MMM yyyy");
        fullDateFormat.setLenient(false); // abort if date/heading invalid
        fullDateFormat.setTimeZone(timeZone);

        dayFormat = new SimpleDateFormat("EEEE");
        dayFormat.setLenient(false); // abort if date/heading invalid
        dayFormat.setTimeZone(timeZone);

        // These patterns use no grouping separators and half-even rounding; for example, 1234.567
        // gives 1234.57 and 0.125 gives 0.12.
        numberFormat = new DecimalFormat("###0.00");  // 2 decimal places
        numberFormat5Places = new DecimalFormat("###0.00000");  // 5 decimal places
        numberFormat1Places = new DecimalFormat("###0.0");  // 1 decimal place
    }

    public static TimeZone getTimeZone(){
        return timeZone;
    }

    /**
     * Format as yyyy-MM-dd
     *
     * @param cal
     */
    public static String format(Calendar cal){
        if(cal == null){
            return " NaN   ";
        }
        // Builds the text by hand with a zero-padded month and day. For example, 5 January 2020
        // has MONTH 0, which becomes 01 and gives 2020-01-05; the year is not padded.
        String rtn = cal.get(Calendar.YEAR) + "-";
        // Note that January is 0
        int month = cal.get(Calendar.MONTH) + 1;
        if (month < 10) {
            rtn = rtn + "0";
        }
        rtn = rtn + month + "-";
        int day = cal.get(Calendar.DAY_OF_MONTH);
        if (day < 10) {
            rtn = rtn + "0";
        }
        rtn = rtn + day;

        return rtn;
    }

    public static String format (double n) {
        // NaN is checked first so that DecimalFormat does not print its own NaN symbol; the
        // placeholder matches the one used for a null calendar.
        if (Double.isNaN(n)) return " NaN   ";
        return numberFormat.format(n);
    }
    public static String format5Places (double n) {
        if (Double.isNaN(n)) return " NaN   ";
        return numberFormat5Places.format(n);
    }
    public static String format1Places (double n) {
        if (Double.isNaN(n)) return " NaN   ";
        return numberFormat1Places.format(n);
    }

    public static double parseDouble(String numberStr) {
        try {
            return Double.parseDouble(numberStr);
       } catch (Throwable t) {
            // Any failure, including a null string, is rethrown unchecked with the offending text
            // in the message.
            throw new RuntimeException("Could not read number '"+numberStr+"'",t);
       }

    }

    public static Date parseDate(String dateStr) {
        // normalise month names to their three letter form
        dateStr = dateStr.replace("July","Jul");
        dateStr = dateStr.replace("June","Jun");
        dateStr = dateStr.replace("September","Sep");
        dateStr = dateStr.replace("Sept","Sep");

        try {
            // The layouts are tried in this order and the first one that parses wins. Only when
            // all four fail is a single exception thrown, naming every accepted pattern and
            // carrying the last parser's cause.
            return dateFormat.parse(dateStr);
        } catch (Throwable dateError) {
            try {
                return daySpMMMSpYearFormat.parse(dateStr);
            } catch (Throwable daySpError) {
                try {
                    return ddSlashMMSlashYYFormat.parse(dateStr);
                } catch (Throwable ddSlashError) {
                    try {
                        return monthDayYearFormat.parse(dateStr);
                    } catch (Throwable t){
                        throw new RuntimeException("Expected date format "
                         + dateFormatPattern
                         + " OR " + Month_day_yearFormatPattern
                         + " OR " + ddSlashMMSlashYYFormatPattern
                         + " OR " + day_space_Month_yearFormatPattern
                         + " "+t.getMessage(),t);
                    }
                }
            }
        }
    }

    public static Date parseDateReverse(String dateStr) {
       try {
            // Strict parsing of a day-first, dash-separated date; a ParseException is rethrown
            // wrapped as an unchecked exception.
            return reverseDateFormat.parse(dateStr);
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }

    public static String fullFormat(Date date) {
        return fullDateFormat.format(date);
    }

    public static String dayFormat(Date date) {
        return dayFormat.format(date);
    }

    public static String dayDateFormat(Date date) {
        return dayDateFormat.format(date);
    }

    public static String format(Date date) {
        return dateFormat.format(date);
    }

    public static String dayOfWeekToString(int dayOfWeek){
        // Values outside Calendar's SUNDAY to SATURDAY constants give Unknown rather than an
        // exception; DateCalculations uses the result in the flag titles it builds.
        switch (dayOfWeek){
            case Calendar.SUNDAY : return "Sunday";
            case Calendar.MONDAY : return "Monday";
            case Calendar.TUESDAY : return "Tuesday";
            case Calendar.WEDNESDAY : return "Wednesday";
            case Calendar.THURSDAY : return "Thursday";
            case Calendar.FRIDAY : return "Friday";
            case Calendar.SATURDAY : return "Saturday";

            default: return "Unknown";

        }
    }

}
