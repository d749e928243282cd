package au.com.ralmefen.shareswitchingRev6;

import java.util.Date;

/**
 * Series code orders and matches entries by getDate().getTime(), so the time of day is part of
 * every comparison.
 */
public interface IHaveDate {

    /**
     * Return the date of the data.
     * @return the date
     */
    public Date getDate();

    /**
     * Return the date as a String, using a format.
     * @return the date in format.
     */
    public String getDateAsString();

    /**
     * 
     * @return a <code>TradeDate</code> with the date information in it.
     */
    public TradeDate getTradeDate();

}
