package au.com.ralmefen.shareswitchingRev6;

/**
 * <code>MAClose</code> is a class to hold simple moving average values.  Class
 * extends <code>DateSeries</code> and implements <code>IDateValue</code>
 * for this purpose.
 * 
 *
 */
public class MAClose extends DateSeries<TradeDateValue> implements IDateValue {

    /**
     * Calculate for the given data: ma1 > 3*ma1, where ma1 is the simple moving
     * average over ma1 data points and 3*ma1 is the moving average
     * calculated over 3*ma1 data points.
     * 
     * @param shareData the data series to use.
     * 
     * @param ma1
     *            the first ma, 
     */
    public static DateFlag maAbove3ma(IDateValue shareData, int ma1) {

        // The short average uses ma1 points and the long one 3*ma1 points, so ma1 = 10 compares a
        // 10-point average with a 30-point average.
        MAClose ma1_1 = new MAClose(shareData, ma1, "ma", "ma close "
                + ma1);

        MAClose ma1_3 = new MAClose(shareData, 3 * ma1, "ma",
                "ma close " + 3 * ma1);

        DateFlag ma1Above_3 = Calculations.aAboveB(ma1_1, ma1_3);

        return ma1Above_3;

    }

    /**
     * The intervals over which this moving average is calculated
     */
    int intervals = 10;

    /**
     * Create a series with the moving average over <code>intervals</code> data points.
     * 
     * @param shareData the series to calculate over.
     * 
     * @param intervals the length to do the moving average over
     * 
     * @param titleLessDate the title of the data series
     * 
     * @param desc the description of the data series.
     */
    public MAClose(IDateValue shareData, int intervals, String titleLessDate, String desc) {
        // The interval count is appended to the title, so "ma" with 10 intervals gives "ma10".
        // super must run first, so the title is built before intervals is checked. Capacity is set
        // to the source size because one entry is added per source entry.
        super(titleLessDate + intervals, desc, shareData.size());

        // Zero would divide by zero below, and a negative count cannot size the points array.
        if (intervals <= 0) {
            throw new IllegalArgumentException(
                    "intervals must be > 0, found:" + intervals);
        }
        this.intervals = intervals;

        // Each slot holds one source value already divided by intervals, so the running sum is the
        // average itself.
        Double[] points = new Double[intervals];

        // The points array - is a circular set of points used to calculate the MA.
        // These are initialised for the MA to be calculated with a starting value.
        for (int i = 0; i < intervals; i++) {
            points[i] = shareData.get(0).getValue() / intervals;
        }
        
        Double sum = 0.0; 
        int i=0;
         
        int size = shareData.size();
        
        int idx=0;
        // Add NaN until there are enough points for a full average.
        for (; idx < size && idx < intervals - 1; idx++) {
            points[i] = shareData.get(idx).getValue() / intervals;
            sum += points[i];
            // i equals idx throughout this loop, so this takes the same date as the value just
            // read.
            add(new TradeDateValue(shareData.get(i).getDate(), Double.NaN));
            i++;
        }
        
        // The entry that completes the first window needs nothing removed from the sum. For
        // example, with intervals 3 and values 3, 6, 9, the points are 1, 2 and 3, so the sum is
        // 6.
        if (idx < size) {
            points[i] = shareData.get(idx).getValue() / intervals;
            sum += points[i];
            add(new TradeDateValue(shareData.get(idx).getDate(), sum));
            i++;
            // i wraps to 0 so the next step overwrites the oldest point.
            if (i >= intervals) {
                i = 0;
            }
            idx++;
        }
        
        // Each step removes the oldest point and adds the newest one, which keeps the sum over
        // exactly intervals points. Continuing the example, value 12 removes 1 and adds 4, so the
        // sum is 9, the average of 6, 9 and 12.
        for (; idx < size; idx++) {
            sum -= points[i];
            points[i] = shareData.get(idx).getValue() / intervals;
            sum += points[i];
            add(new TradeDateValue(shareData.get(idx).getDate(), sum));
            
            i++;
            if (i >= intervals) {
                i = 0;
            }
        }
    }

    @Override
    public String toCSVString(int idx) {
        
        String result = ""+get(idx).getDateAsString() + "," + 
                          get(idx).getValueAsString();
        
        return result;
    }
    

}
