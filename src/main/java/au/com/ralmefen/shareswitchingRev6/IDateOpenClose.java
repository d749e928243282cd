package au.com.ralmefen.shareswitchingRev6;

/**
 * Provides an interface for DateOpenClose.
 *
 */
public interface IDateOpenClose {

    /**
     * Return the open value
     * @return the open as a double
     */
    double getOpen();

    /**
     * return the close as a double.  Convenience to make it look like DateValue
     * 
     * @return the close
     */
    double getClose();
    
    /**
     * Return the open value as a <code>String</code>
     * 
     * @return the open value as a <code>String</code> using format.
     */
    String getOpenAsString();
    /**
     * return the close value as a <code>String</code>
     * 
     * @return the close value as a <code>String</code>
     */
    String getCloseAsString();

    /**
     * Object already supplies toString, so this declaration adds no obligation. DateOpenClose
     * overrides it to show date, open and close.
     */
    public String toString();
    
}
