package au.com.ralmefen.shareswitchingRev6;

/**
 * Provides an interface for determining whether an IDateSeries holds IDateOpenClose entries.
 *
 */
public interface IDateOpenCloseSeries {

    /**
     * Marks a series as holding IDateOpenClose objects, so that it can be accessed as an 
     * IDateOpenCloseSeries.
     * 
     * @return the name of the data series for the data type series.
     */
    public String getCsvTitleLessDate();


    
}
