/*
 * Supplies the application's fixed text and settings: its name, version, title, about-box and
 * disclaimer text, update and share-data server details, and a built-in list of non-trading dates.
 * The instance methods build their strings from the IShareSwitchingSettings given to the
 * constructor, so that object must be supplied before any of them is called. The static helpers
 * build a download query and yyyy-MM-dd date strings from the fixed start fields. A single shared
 * GMT calendar and formatter serve both getStartDate overloads.
 */
package au.com.ralmefen.riskyoursuper;

import au.com.ralmefen.shareswitchingRev6.IShareSwitchingSettings;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class ApplicationSettings implements IApplicationSettings
{
    /**
     * The start fields feed both getTheQuery and getStartDate(). startMonth counts from zero as
     * Calendar months do, so the value 1 is formatted as month 02.
     */
    private static final int startYear = 2002;
    private static final int startMonth = 1;// i.e. 0 => January 1 => February etc. etc
    private static final int startDay = 4;
    
    public String getVersion()
    {
        // The drop factor is shown as a percentage, so a factor of 0.1 appears as "10.0%" after
        // the slow SMA count and the text "SMA ".
        return versionString + "  1st July 2020 " + settings.getSlowSMA() + "SMA " + (settings.getDropFactor()*100.0) + "%" ;
    }

    public String[] getCodedNoTradingDates()
    {
        // The array is built again on every call, so a caller can change the returned copy without
        // affecting later calls. Each entry uses the same yyyy-MM-dd pattern as dateFormat.
        final String[] noTradingDates =
            {
            "2012-01-02","2012-01-26","2012-04-06","2012-04-09","2012-04-25","2012-06-11","2012-12-25","2012-12-26",
            "2013-01-01","2013-01-28","2013-03-29","2013-04-01","2013-04-25","2013-06-10","2013-12-25","2013-12-26",
            "2014-01-01","2014-01-27","2014-04-18","2014-04-21","2014-04-25","2014-06-09","2014-12-25","2014-12-26",
            "2015-01-01","2015-01-26","2015-04-03","2015-04-06","2015-04-25","2015-06-08","2015-12-25","2015-12-28",
            "2016-01-01","2016-01-26","2016-03-25","2016-03-28","2016-04-25","2016-06-13","2016-12-26","2016-12-27",
            "2017-01-02","2017-01-26","2017-04-14","2017-04-17","2017-04-25","2017-06-12","2017-12-25","2017-12-26",
            "2018-01-01","2018-01-26","2018-03-30","2018-04-02","2018-04-25","2018-06-11","2018-12-25","2018-12-26",            
            "2019-01-01","2019-01-28","2019-04-19","2019-04-22","2019-04-25","2019-06-10","2019-12-25","2019-12-26",
            "2020-01-01","2020-01-27","2020-04-10","2020-04-13","2020-04-25","2020-06-08","2020-12-25","2020-12-28",
            "2021-01-01","2021-01-26","2021-04-02","2021-04-05","2021-04-25","2021-06-14","2021-12-27","2021-12-28"
            };
        return noTradingDates;
    }
    

    public String getDisclaimer()
    {
            return "Legal Disclaimer: I do not hold a Financial Advisor\u2019s Licence and this program's results should not be considered as recommending any particular course of action to anyone else."
                            + settings.getNewLine();
    }
    public String getAPP_TITLE()
    {
            // The title uses the same SMA and percentage suffix as getVersion, but puts APP_NAME
            // and " - Rev " in front of the version.
            return APP_NAME + " - Rev " + versionString + "  "  + settings.getSlowSMA() + "SMA " + (settings.getDropFactor()*100.0) + "%";
    }

    public String getABOUT_BOX_DESCRIPTION()
    {
            // The text starts with <html> so that a Swing label renders the <br> tags as line
            // breaks.
            return "<html>This application applies the rules described at " + theProtectComAddress + " <br>to the " +  COUNTRY_NAME +  " "  +  MARKET_NAME +  " Index <br>downloaded from " + settings.getShareDataAddress() ;
    }

    /**
     * The end date is given by the caller, with the month counted from zero, and the start date
     * always comes from the fixed start fields.
     */
    public final static String getTheQuery(final int endYear, final int endMonthZero, final int endDay)
    {
    	return "?s=%5EAORD&d=" + endMonthZero + "&e=" + endDay + "&f=" + endYear
    			+ "&g=d&a=" + startMonth + "&b=" + startDay + "&c=" + startYear
    			+ "&ignore=.csv";    	
    }

    /**
     * Sets the shared GMT calendar and formats it, so a call overwrites whatever date an earlier
     * call left there. For example, year 2010, monthZero 0 and day 5 give "2010-01-05".
     */
    public static final String getStartDate(int year, int monthZero, int day)
    {
    	gmt.set(year, monthZero, day);
        return dateFormat.format(gmt.getTime());
    }
    
    /**
     * Uses the same shared calendar as the overload above, with the fixed start fields.
     */
    public final static String getStartDate()
    {
    	gmt.set(startYear, startMonth, startDay);
        return dateFormat.format(gmt.getTime());
    }
    
    public final static String getHostHeader()
    {
    	return "Host: au.investing.com";
    }
    
    public ApplicationSettings(IShareSwitchingSettings settings)
    {
        this.settings = settings;
    }

    public IShareSwitchingSettings getShareSwitchingSettings()
    {
            return this.settings;
    }

    public static final String versionString = "1.1.2";
    public static final String logFileName = "RiskYourSuperLog.txt";
    /**
     * Built from compile-time constants, so it is complete even though APP_NAME is declared
     * further down.
     */
    public static String logFileFirstLine = "Log File for " + ApplicationSettings.APP_NAME + " Rev" + versionString + " ";
    public static String logFileCopyright = ApplicationSettings.COPYRIGHT + ". (" + ApplicationSettings.theVersionServerAddress + ")";
    
    public static final String APP_NAME = "RiskYourSuper";
    public static final String COPYRIGHT = "(c)2007-2021 Sample Vendor Co";
    public static final String FCC_HOME_PAGE = "https://www.vendor.example/" + "superannuation/" + "RiskYourSuper" + ".html";

    public static final String UPDATE_BOX_DESCRIPTION = "<html>An update to this application is available from<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + FCC_HOME_PAGE;

    public static final String theShareDataServerAddress = "au.investing.com";
    public static final String theDownloadDataFileName = "indices/all-ordinaries-historical-data";
    public static final String shareDownloadURL = theShareDataServerAddress + "/" + theDownloadDataFileName;
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static final Calendar gmt = GregorianCalendar.getInstance(TimeZone.getTimeZone("GMT"));
    /**
     * The block must stay after the dateFormat and gmt initialisers, because static initialisers
     * run in textual order and either field would still be null if it ran first.
     */
    static
    {
        // The date is formatted in the calendar's own zone, so the local zone cannot move it a day.
        dateFormat.setTimeZone(gmt.getTimeZone());
    }
    public static final String COUNTRY_NAME = "AU";
    public static final String MARKET_NAME = "All Ords";
    private IShareSwitchingSettings settings;
    public static final String theVersionServerAddress = "www.vendor.example";
    public static final String theVersionFileName = APP_NAME + ".version";
    public static final String theVersionPath = "superannuation" + "/";
    public static final String PROGRAM_START_LINE = "Program: " + APP_NAME;
    public static final String theProtectComAddress = "www.strategy-rules.example";
}
