package au.com.ralmefen.shareswitchingRev6;

import java.util.Date;

/**
 * <code>IShareSwitchingSettings</code> is an Interface to make available the necessary constants for 
 * use in the Share Switching algorithm.
 * 
 *
 */
public interface IShareSwitchingSettings {


    /**
     * 
     * @return the dropFactor utilised in determining whether a value has dropped more than the
     *         drop factor.
     */
    double getDropFactor();

    /**
     * 
     * @return the fast SMA length.
     */
    int getFastSMA();

    /**
     * 
     * @return the slow SMA length.
     */
    int getSlowSMA();


    /**
     * 
     * @return the cash rate to use when the assets are switched to cash
     */
    double getCashRate();

  
    /**
     * Return the file name to use for the local data.
     * 
     * @return the file name of the local data
     */
    public String getLocalDataFileName();

    /**
     * Get the text for the log file printstream for this revision.
     *
     * @return the test for the logfile.
     */
    public String getLogFileText();

    /**
     * Return the new line characters.
     * 
     * @return the new line characters
     */
    public String getNewLine();

    
    /**
     * Get the switch day used by the share switching rules.
     *
     * @return the switch day
     */
    public int getSWITCH_DAY();


    /**
     * @return the address from which to obtain the share data.
     */
    public String getShareDataAddress();


    /**
     * Determine whether a date is on a non-trading day.
     * 
     * @param date the date to be examined whether it is a non-trading day.
     * @return <code>true</code> if it is a non-trading day
     */
    public boolean isNonTradingDate(Date date);
    
    /**
     * Set the non-trading dates.
     * 
     * @param noTradingDates the list of dates to set
     */
    public void setNoTradingDates(String[] noTradingDates);
}
