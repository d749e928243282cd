/*
 * Holds a dated series whose values are flags. Values entered through add and set pass through
 * cleanUpFlag, which maps them to 1.0 for true or -1.0 for false and keeps NaN as a third, unknown
 * value. The getters and toCSVString then read these values back as booleans or text.
 */
package au.com.ralmefen.shareswitchingRev6;

public class DateFlag extends DateSeries<TradeDateValue> implements IDateValue {

    public DateFlag(String titleLessDate, String description) {
        // Uses 10000 as the initial size when the caller gives none.
        this(titleLessDate, description, 10000);
    }

    /**
     * Capacity of the internal list is set to the
     * specified initial size
     *
     * @param initialSize
     */
    public DateFlag(String titleLessDate, String description, int initialSize) {
        super(titleLessDate, description, initialSize);
    }

    /**
     * Normalise the flag value to 1.0 or -1.0 (NaN is kept) before adding
     *
     * @param element
     * @return true
     */
    @Override
    public boolean add(TradeDateValue element) {
        // The element passed in is changed in place, so the caller's own object ends up holding
        // the normalised flag.
        if (element == null)
            throw new IllegalArgumentException(" element cannot be null.");
        double flag = cleanUpFlag(element.getValue());
        element.setValue(flag);
        return super.add(element);
    }

    @Override
    public TradeDateValue set(int idx, TradeDateValue element) {
        if (element == null)
            throw new IllegalArgumentException(" element cannot be null.");
        double flag = cleanUpFlag(element.getValue());
        element.setValue(flag);
        return super.set(idx, element);
    }

    public double cleanUpFlag(double flag) {
        if (!Double.isNaN(flag)) {
            // Zero counts as true: 0.0 and -0.0 both give 1.0, while -0.3 gives -1.0.
            flag = flag >= 0 ? 1.0 : -1.0;
        }
        return flag;
    }

    public static String getFlagAsString(double value) {
        if (Double.isNaN(value)) {
            // NaN stays a separate third value in the text rather than becoming true or false.
            return DateNumberFormats.format(value);
        }
        return (value >= 0) ? "true" : "false";
    }

    public String getFlagAsString(int idx) {
        double value = get(idx).getValue();
        return getFlagAsString(value);
    }

    public boolean getFlagAsBoolean(int idx) {
        double value = get(idx).getValue();
        // Here NaN reads as false, unlike getFlagAsString, which keeps it distinct.
        if (Double.isNaN(value)) return false;
        if (value >= 0) return true;
        return false;
    }


    @Override
    public String toCSVString(int idx) {
        // Writes date,flag with the flag as true, false or the NaN text; for example, a stored
        // -1.0 gives false.
        String csvLine = "" +
                get(idx).getDateAsString() + "," +
                getFlagAsString(get(idx).getValue());
        return csvLine;
    }

}
