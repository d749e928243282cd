/*
 * Holds dated single values, which the parent series keeps in strictly increasing date order, and
 * writes each entry as a "date,value" CSV line.
 */
package au.com.ralmefen.shareswitchingRev6;

public class DateValue  extends DateSeries<TradeDateValue> implements IDateValue{

    public DateValue(String titleLessDate, String description) {
        // Without a given size, the list starts with capacity for 10000 entries; it still grows
        // beyond that.
        this(titleLessDate, description, 10000);
        
    }

    public DateValue(String titleLessDate, String description, int initialSize) {
        super(titleLessDate, description, initialSize);
    }

    @Override
    public String toCSVString(int idx) {
        
        String result = ""+get(idx).getDateAsString() + "," + 
                          get(idx).getValueAsString();
        
        return result;
    }
    

    

}
