package au.com.ralmefen.shareswitchingRev6;

import java.io.PrintStream;

/**
 * A <code>DateSeries</code> is a date sequence of days on which a trade occurs - i.e. 
 * it is for the trading date (the date), but not time, with the data being stored 
 * as determined by the class extending <code>DateSeries</code>.
 * 
 * 
 * <p> Data is added in an orderly fashion as a Calendar days increase.
 * 
 */
public interface IDateSeries<T extends TradeDateValue>  {

    
    /**
     * The title as per the data format of the file.
     */
    public String getCsvTitle();
    
    /**
     * The title excluding the Date column.
     */
    public String getCsvTitleLessDate();
    
    /**
     * Set the title omitting the Date field.  This will replace the csvTitleLessDate field
     * and leave csvTitle unchanged.  The valueTitle value is also set to be the same value as 
     * csvTitleLessDate.
     * 
     * @param titleLessDate the new title to set.
     */
    public void setTitleLessDate(String titleLessDate);
    
    /**
     * The name of the value stored against each date.
     */
    public  String getValueTitle();

    /**
     * Return the data element at the position <code>index</code> within the series.
     * 
     * @param index the index in the series to return the element.
     * 
     * @return the element at the <code>index</code> position.
     */
    public T get (int index);
    /**
     * Return the last element within the series.
     * 
     * @return the last element.
     */
    public T getLast ();
    
    /**
     * Returns the number of elements in this series.
     * 
     */
    public int size ();

    
    /**
     * Returns the description of the trade.
     * 
     * @return the description of the asset with this trade data.
     */
    public String getDescription();
    
    /**
     * Return the entry at position idx as a csv string.
     * @param idx the position in the series
     * @return the csv line
     */
    
    public String toCSVString(int idx);
    
    /**
     * Implementations print getCsvTitle and then one toCSVString line per entry. toCSVString must
     * produce the same number of columns as the title names so that each line matches the header.
     */
    public void toPrintStream(PrintStream out);
    


    
}
