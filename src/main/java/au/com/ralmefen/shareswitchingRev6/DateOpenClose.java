package au.com.ralmefen.shareswitchingRev6;

import java.util.Date;

/**
 * Class to hold date, open and close
 * 
 *
 */
public class DateOpenClose extends TradeDateValue implements IDateOpenClose {

    /**
     * The close is kept as the inherited value, so code that reads entries as TradeDateValue sees
     * the close.
     */
    private double open;

    /**
     * Construct a date open close from date, open value and close values
     * passed as strings.
     * 
     * @param dateStr the date.
     * @param openStr the open value of the asset.
     * @param closeStr the close value of the asset.
     */
    public DateOpenClose(String dateStr, String openStr, String closeStr) {
        super(dateStr, closeStr);
        open = DateNumberFormats.parseDouble(openStr);
    }
    
    public DateOpenClose(Date date, double open, double close) {
        super(date, close);
        this.open = open;
    }

    @Override
    public double getOpen() {
        return open;
    }

    @Override
    public double getClose() {
        // The close and getValue are the same number.
        return getValue();
    }

    @Override
    public String getOpenAsString() {
        return DateNumberFormats.format(open);
    }

    @Override
    public String getCloseAsString() {
        return getValueAsString();
    }

    /**
     * Compare two DateOpenClose objects for dates being the same or not.
     * 
     * @param d the DateOpenClose to compare to this object
     * 
     * @return <code>true</code> if d's date value is the same as this object's date value.
     */
    public boolean sameDate(DateOpenClose d) {
        // A null argument gives false instead of an exception.
        if (d == null)
            return false;

        // Dates are compared as exact millisecond instants, so the same day at different times of
        // day does not match.
        if (getDate().getTime() == d.getDate().getTime())
            return true;

        return false;
    }

    @Override
    public String toString() {
        String result = "" + "Date " + getDateAsString() + " Open:" + DateNumberFormats.format(open) + " Close:"
                + DateNumberFormats.format(getClose());
        return result;
    }

    
    

}
