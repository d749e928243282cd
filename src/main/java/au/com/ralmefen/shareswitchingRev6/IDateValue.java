package au.com.ralmefen.shareswitchingRev6;

/**
 * Provide a series of data entries where each entry in the series is associated
 * with a date.
 *
 */
public interface IDateValue extends IDateSeries<TradeDateValue>{


}
