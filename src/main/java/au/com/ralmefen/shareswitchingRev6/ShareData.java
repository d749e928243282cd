/*
 * A date-ordered series of open and close entries, labelled "ASX Open/Close", that also serves as
 * a single-value series. toCSVString writes one entry as a date,open,close line, and getClose
 * copies the closing prices into a separate DateValue series in the same order.
 */
package au.com.ralmefen.shareswitchingRev6;

public class ShareData extends DateSeries<DateOpenClose> implements IDateValue,IDateOpenCloseSeries {

    
    public ShareData(){
        // Default capacity of 10000, the same figure the CSV readers use for their lists.
        this(10000);
    }
    public ShareData(int initialSize){
        super(" Open  , Close ", "ASX Open/Close", initialSize);
        // Set after super so that the value column is titled Close.
        valueTitle = "Close";
    }

    @Override
    public String toCSVString(int idx) {
      DateOpenClose data = get(idx);
      // For example, an entry with open 100 and close 104 gives its date, then those two numbers
      // as DateNumberFormats renders them.
      String str = "" + get(idx).getDateAsString() + "," 
              + DateNumberFormats.format(data.getOpen()) + ","
              + DateNumberFormats.format(data.getClose());
      return str;
    }
    
    /**
     * Builds a new series of one TradeDateValue per entry, holding its date and close, so later
     * changes to that series leave this one unchanged.
     */
    public DateValue getClose(){
      DateValue rtn = new DateValue("Close", "Close from " + getDescription(), size());
            for (int i = 0; i < size(); i++)
            {
                TradeDateValue entry = new TradeDateValue(get(i).getDate(), get(i).getClose());
                rtn.add(entry);
            }
      return rtn;
    }
   

   
}
