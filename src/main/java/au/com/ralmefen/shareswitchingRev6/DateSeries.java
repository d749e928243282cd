package au.com.ralmefen.shareswitchingRev6;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Date;

/**
 * Manage a database of data entries with dates.
 * 
 * <p> We use a trading date as the basis of the data.  This ensures all data entries can be identified 
 * in an orderly fashion by date.
 * 
 * <p> The data format in the database is (excluding indices):
 * 
 * <pre>
 *    Index,Date,......
 *    0,2008/01/01,....
 *    1,2008/01/03,....
 * </pre>
 * 
 * <p> The index field is shown for clarity.  It is not in the data files.
 * 
 *
 */
public abstract class DateSeries <T extends TradeDateValue>  implements IDateSeries<TradeDateValue> {

    public static String paddingSeparator =",-------------,------------,-----------,-----------,----------,----------";

    /**
     * The title as per the data format of the file.
     */
    private String csvTitle = null;
    
    /**
     * The title excluding the Date column.
     */
    private String csvTitleLessDate = null;
    
    /**
     * The name of the data element stored as a value against date entries in the series.
     */
    protected String valueTitle = null;
    
    
    /**
     * The title of the series - i.e. name of the share series.
     */
    private String description;
    
    /**
     * Entries are kept in strictly increasing date order, because add and set enforce it. The
     * constructors replace this list with one of the requested capacity.
     */
    private ArrayList<T> list = new ArrayList<T>();
    
    /**
     * The title of the series in comma seperated format - it's compatible with how the data is stored in the csv file.
     * 
     */
    @Override
    public String getCsvTitle() {
        return csvTitle;
    }

    /**
     * Set the title omitting the Date field.  This will replace the csvTitleLessDate field
     * and leave csvTitle unchanged.  The valueTitle value is also set to be the same value as 
     * csvTitleLessDate.
     * 
     * @param titleLessDate the new title to set.
     */
    @Override
    public void setTitleLessDate(String titleLessDate) {
        // Only csvTitleLessDate and valueTitle change. getCsvTitle keeps the header built at
        // construction.
        if (titleLessDate == null || titleLessDate.trim().length()==0) {
            throw new IllegalArgumentException("titleLessDate cannot be null or empty.");
        }
        // A comma would split the title into extra csv columns and misalign the header with the
        // data.
        if (titleLessDate.contains(",")) {
            throw new IllegalArgumentException("titleLessDate cannot contain ','");
        }
        csvTitleLessDate = titleLessDate;
        valueTitle = titleLessDate;
    }

    /**
     * The title, excluding the date column.
     * 
     */
    @Override
    public String getCsvTitleLessDate() {
        return csvTitleLessDate;
    }

    
    @Override
    public String getValueTitle() {
        return valueTitle;
    }
    
    /**
     * The constructor for the data series with a title and a description.
     * 
     * @param csvTitleLessDate the title of the value field
     * @param description asset title description
     */
    public DateSeries(String csvTitleLessDate, String description) {
        // The default capacity is 10000 entries.
        this(csvTitleLessDate, description, 10000);
    }

    /**
     * The constructor for the data series with several column titles and a description.
     * 
     * @param csvTitlesLessDate the titles of the value fields, joined with ','
     * @param description asset title description
     * @param initialSize the initial capacity of the series.
     */
    public DateSeries(String[] csvTitlesLessDate, String description, int initialSize) {

        if (csvTitlesLessDate == null || csvTitlesLessDate.length==0) {
            throw new IllegalArgumentException("csvTitles cannot be null or empty.");
        }
        // The titles are joined with commas, so {"Open","Close"} gives "Open,Close" and a header
        // of "   Date   ,Open,Close".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < csvTitlesLessDate.length; i++) {
            sb.append(csvTitlesLessDate[i]);  
            if (i < csvTitlesLessDate.length-1) 
                sb.append(",");
        }
        csvTitleLessDate = sb.toString();
        valueTitle = csvTitleLessDate;
        // "   Date   " is ten characters, the width of a date such as 2008/01/01, so the header
        // lines up with the rows.
        csvTitle = "   Date   ," + csvTitleLessDate;
        
        // The description is checked after the titles, so either bad argument throws before the
        // list is created.
        if (description == null || description.isEmpty()) {
            throw new IllegalArgumentException("description cannot be null or empty.");
        }
        this.description = description;
        
        list = new ArrayList<T>(initialSize);
     
    }

    /**
     * The constructor for the data series with a title and a description.
     * 
     * @param csvTitleLessDate the title of the value field
     * @param description asset title description
     * @param initialSize the initial capacity of the series.
     */
    public DateSeries(String csvTitleLessDate, String description, int initialSize) {

        if (csvTitleLessDate == null || csvTitleLessDate.isEmpty()) {
            throw new IllegalArgumentException("csvTitle cannot be null or empty.");
        }
        this.csvTitleLessDate = csvTitleLessDate;
        valueTitle = csvTitleLessDate;
        // The header is fixed here. A later setTitleLessDate does not rebuild it.
        csvTitle = "   Date   ," + csvTitleLessDate;

        if (description == null || description.isEmpty()) {
            throw new IllegalArgumentException("description cannot be null or empty.");
        }
        this.description = description;
        
        list = new ArrayList<T>(initialSize);
     
    }
    
    /**
     * Return the data element at the position <code>index</code> within the series.
     * 
     * @param index the index in the series to return the element.
     * 
     * @return the element at the <code>index</code> position.
     */
    public T get (int index) {
        return list.get(index);
    }
    
    /**
     * Return the last element within the series.
     * 
     * @return the last element.
     */
    public T getLast () {
        // On an empty series this reads index -1, and ArrayList throws IndexOutOfBoundsException.
        return list.get(list.size() - 1);
    }
    
    /**
     * Adds an element to the end of the series.  Its date must be after the last element's date.
     * 
     * @param element the element to add.
     * 
     * @return <code>true</code> as per <code>ArrayList.add</code>.
     */
    public boolean add(T element) {
        if (element == null) {
            throw new IllegalArgumentException(" element cannot be null.");
        }
        // For the first element, lastElement is the element itself. It is never compared because
        // checkIncreasingDate returns at index 0.
        int size = size();
        // Get the last element
        T lastElement = element;
        
        if (size > 0) {
            lastElement = list.get(size-1);
        }
        
        // Equal or earlier dates are rejected, so duplicate dates cannot enter the series.
        checkIncreasingDate(element, lastElement, size);
        
        return list.add(element);
    }

    /**
     * Replaces the element at the index position specified.
     * 
     * 
     * @param index the index at which to place the element
     * 
     * @param element the element to set.
     * 
     * @return the data element previously at <code>index</code>'th position in the series.
     */
    public T set(int index, T element) {
        if (element == null) {
            throw new IllegalArgumentException(" element cannot be null.");
        }
        // Get the last element
        T lastElement = element;
        // The new element must fall strictly between its neighbours. The earlier one is checked
        // here and the later one below.
        if (index > 0) {
            lastElement = list.get(index-1);
        }
        
        checkIncreasingDate(element, lastElement, index);
        
        // The next element is only checked when it exists, so replacing the last element checks
        // only the previous one.
        if (size() > index+1) {
            T nextElement = list.get(index+1);
            
            checkIncreasingDate(nextElement, element, index+1);
            
        }
        
        // ArrayList.set needs an index below size, so set cannot append. Use add for that.
        return list.set(index, element);
        
    }
    
    
    /**
     * Returns the number of elements in this series.
     * 
     */
    public int size () {
        return list.size();
    }

    
    /**
     * Returns the description of the trade as provided at construction.
     * 
     * @return the description of the asset with this trade data.
     */
    public String getDescription() {
        return description;
    }
    
    
    /**
     * Check that the <code>IHaveDate</code> thisData.getDate() is greater than lastData.getDate()    
     * 
     * <p> Otherwise, throw a <code>IllegalArgumentException</code>.
     * 
     * 
     * @param thisData the data entry to be added to the series.
     * @param lastData the last entry in the series.
     * @param index the index of the element about to be added.
     */
    public static void checkIncreasingDate(IHaveDate thisData, IHaveDate lastData,
            int index) {
        // Index 0 has no predecessor, so any date is accepted there.
        if (index == 0)
          return;

        // The comparison is on milliseconds with <=, so an equal date also throws. Dates must
        // strictly increase.
        if (thisData.getDate().getTime() <= lastData.getDate().getTime()) {
          throw new IllegalArgumentException(
              "Date did not increase at index:" + index + " from " 
                  + lastData.toString()+ " to "
                  + thisData.toString());
        }

      }

    /**
     * Return the index in <code>data</code> of the first entry on or after the date <code>dateStr</code>.
     * 
     * @param data the data with the dates
     * @param dateStr the date to find in the data.
     * 
     * @return the index into the data, or -1 if the date is after the end of the data.
     */
    public static int getIndexForStartingDate(IDateValue data, String dateStr) {
        
        Date startingDate = DateNumberFormats.parseDate(dateStr);
        // false means the first entry on or after the date is returned, not only an exact match.
        return getIndexForDate(data, startingDate, false);
        
    }
    
    /**
     * Return the index in <code>data</code> of the entry whose date exactly matches <code>dateStr</code>.
     * 
     * @param data the data with the dates
     * @param dateStr the date to find in the data.
     * 
     * @return the index into the data, or -1 if the date cannot be found.
     */
    public static int getIndexForDate(IDateValue data, String dateStr) {
        
        Date startingDate = DateNumberFormats.parseDate(dateStr);
        return getIndexForDate(data, startingDate, true);
        
    }
    
    
    /**
     * Return the index in <code>data</code> of the first entry on or after <code>date</code>.
     * 
     * @param data the data with the dates
     * @param date the date to find in the data.
     * 
     * @return the index into the data, or -1 if the date is after the end of the data.
     */
    public static int getIndexForStartingDate(IDateValue data, Date date) {
        
        return getIndexForDate(data, date, false);
         
    }
    
    
    /**
     * Return the index in <code>data</code> of the entry whose date exactly matches <code>date</code>.
     * 
     * @param data the data with the dates
     * @param date the date to find in the data.
     * 
     * @return the index into the data, or -1 if the date cannot be found.
     */
    public static int getIndexForDate(IDateValue data, Date date) {
        
        return getIndexForDate(data, date, true);
        
    }
    
    
    /**
     * Get the index for a given date in a set of data.
     * 
     * @param data the data to search.
     * @param startingDate the date to look for.
     * 
     * @param exact must be an exact match.
     * 
     * @return the index for the date or -1 if not in the data.
     */
    private static int getIndexForDate(IDateValue data, Date startingDate, boolean exact) {

        // This is a linear scan from the start. It relies on dates increasing, so the first entry
        // not before the date is the answer.
        for (int idx = 0; idx < data.size(); idx++) {
            IHaveDate element = data.get(idx);

            int cmp = startingDate.compareTo(element.getDate());

            // cmp <= 0 means the entry is on or after the date being looked for.
            if (cmp <= 0) {

                if (cmp == 0) {
                    return idx;
                } 
                
                // For a starting date that falls in a gap, the next later entry is used and a
                // message is printed. In exact mode, later entries do not stop the scan, so a miss
                // walks the whole series.
                if (!exact) {
                    System.out.println("Starting Date " + DateNumberFormats.format(startingDate)
                            + " not in data starting from " + element.getDateAsString());
                    return idx;
                }

            }           
            
        }
        // The message reads the first and last entries, so it is left out for empty data.
        if (data.size() > 0) {
            System.out.println((exact ? "" : "Starting ") + "Date " + DateNumberFormats.format(startingDate)
                    + " not in data.  Data ranges from " + data.get(0).getDateAsString() + " to "
                    + data.get(data.size()-1).getDateAsString());
        }
        return -1;
    }
    
    
    /**
     * Print the csv title followed by each entry of the series as a csv line.
     * @param out the stream to print to.
     */
    public void toPrintStream(PrintStream out) {
        
        // The header is printed first, then one toCSVString line per entry.
        out.println(getCsvTitle());
        for (int i = 0; i < size(); i++) {
            out.println(toCSVString(i));
        }
        
    }
    
    /**
     * Calculate the length of time in whole days between two dates.
     * 
     * @param start the start date
     * @param end the end date
     * @return the number of days from start to end.
     */
    public static long differenceInDays (Date start, Date end) {
        
        // A day is 86,400,000 ms, which fits in an int. Integer division truncates, so 36 hours
        // gives 1 and a span one hour short of two days also gives 1. The result is negative when
        // end is before start.
        long result = (end.getTime() - start.getTime())/(1000*60*60*24);
        
        return result;        
        
    }

    /**
     * Output a comparison of data back to a printstream.  Input <code>IDateValue</code> data series.
     * 
     * @param filterDate where its flag for a row is false, the date column of that row is left blank.
     *              If this parameter is null, every date is printed.  When filter is also given, its size,
     *              start date and end date must match the filter's.
     *              
     * @param filter rows whose flag in filter is false are not output.
     *   If this parameter is null, the rows are not filtered.  The dates in the filter must match the dates 
     *   of the data series.
     *              
     * @param output the where the data should be output to. 
     * 
     * @param args the data to be output.  The rows are printed over the range of dates common to all 
     *   data series (and the filter, if given).
     */
    public static void seriesToCSVPrintStream(DateFlag filterDate, DateFlag filter, PrintStream output, IDateValue... args) {

        // An empty varargs call is rejected, because the first series drives the row loop.
        if (args.length == 0) {
            throw new IllegalArgumentException(" Must have at least one argument.");
        }

        Date startDate = null;
        Date endDate = null;
        
        // Start with the filter's date range.
        if (filter != null) {
            // When filter is given, its range seeds the common range that the series then narrow.
            Date start = filter.get(0).getDate();
            Date end = filter.get(filter.size()-1).getDate();
            startDate = start;
            endDate = end;
        }
        
        // Both flag series are indexed with the same filterStartIdx, so they must have the same
        // size and end dates.
        if (filterDate != null && filter != null) {
            if (filterDate.size() != filter.size()) {
                throw new IllegalArgumentException("filter size does not match filterDate size.");
            }
            if (filter.get(0).getDate().getTime() != (filterDate.get(0).getDate().getTime())) {
                throw new IllegalArgumentException("filter date start date does not match filterDate start date.");
            }
            if (filter.get(filter.size()-1).getDate().getTime() != (filterDate.get(filterDate.size()-1).getDate().getTime())) {
                throw new IllegalArgumentException("filter date end date does not match filterDate end date.");
            }
        }

        for (int i = 0; i < args.length; i++) {
            IDateValue series = args[i];

            if (series == null) {
                throw new IllegalArgumentException("Variable Argument " + i + " was null.");
            }

            if (series.size() == 0) {
                throw new IllegalArgumentException("Variable Argument " + i + " was empty.");
            }

            Date start = series.get(0).getDate();
            Date end = series.get(series.size() - 1).getDate();

            // The first series seeds the range only when there is no filter. After that, the range
            // keeps the latest start and the earliest end, so it is the overlap of all inputs.
            if (i == 0 && filter == null) {
                startDate = start;
                endDate = end;
            } else {
                // With a filter, startDate is already set from it, so this comparison never sees
                // null.
                if (start.getTime() > startDate.getTime()) {
                    startDate = start;
                }
                if (end.getTime() < endDate.getTime()) {
                    endDate = end;
                }
            }
        }
        
        // Get the starting and ending row dates for the filter.
        int filterStartIdx = -1;
        if (filter != null) {
            // An exact match is required. A range date missing from the filter throws rather than
            // shifting rows.
            int idx = getIndexForDate(filter, startDate);
            if (idx < 0) {
                throw new IllegalArgumentException("Filter does not contain starting date "
                        + DateNumberFormats.format(startDate));
            }
            filterStartIdx = idx;
            // The end index is only checked for existence. Rows are counted from the first series.
            idx = getIndexForDate(filter, endDate);
            if (idx < 0) {
                throw new IllegalArgumentException("Filter does not contain ending date "
                        + DateNumberFormats.format(endDate));
            }
        } else {
            // Without a filter, filterDate is read from its own index 0.
            filterStartIdx = 0;
        }

        // Get the starting and ending rows.
        int[] startIndices = new int[args.length];
        int[] endIndices = new int[args.length];

        for (int i = 0; i < args.length; i++) {
            IDateValue series = args[i];

            // Each series must contain both range dates exactly. A gap at either end throws.
            int idx = getIndexForDate(series, startDate);

            if (idx < 0) {
                throw new IllegalArgumentException("Variable Argument " + i
                        + " does not contain starting date " + DateNumberFormats.format(startDate));
            }

            startIndices[i] = idx;

            idx = getIndexForDate(series, endDate);

            if (idx < 0) {
                throw new IllegalArgumentException("Variable Argument " + i + " does not contain ending date "
                        + DateNumberFormats.format(endDate));
            }

            endIndices[i] = idx;
        }
        
        // Print title
        output.print("   Date   ");
        for (int i = 0; i < args.length; i++) {
            // Open-close series print two value columns per row, so their title must carry two
            // comma-separated names to keep the header aligned.
            if (args[i] instanceof IDateOpenCloseSeries) {
                output.print("," + ((IDateOpenCloseSeries)args[i]).getCsvTitleLessDate());
            } else {
                output.print("," + args[i].getValueTitle());
            }
        }
        output.println();
       
        // Print the rows.
        for (int i = 0; i <= endIndices[0] - startIndices[0]; i++) {
            
            // The first series sets the row date, and the row count is its end index minus its
            // start index plus one. Indices 5 to 9 give 5 rows.
            Date date = args[0].get(startIndices[0]+i).getDate();
            
            if (filter != null) {
                // Check the date on filter is the same.
                if (filter.get(filterStartIdx+i).getDate().getTime() != date.getTime()) {
                    throw new IllegalArgumentException(" Date at output row:" +i+" in "+filter.getCsvTitleLessDate() + " row:" + (filterStartIdx+i)+
                     " (" + DateNumberFormats.format(filter.get(filterStartIdx+i).getDate()) + ")"
                            + " does not match Date in first column  "+
                            args[0].getCsvTitleLessDate() + " row:" + (startIndices[0]+i) +" ("+ DateNumberFormats.format(date) + ")");
                }
                
                // A false flag drops the whole row.
                boolean flag = filter.getFlagAsBoolean(filterStartIdx+i);
                
                if (!flag)
                    continue;
            }
            
            boolean flagFlag = true;
            
            if (filterDate != null) {
                // Check the date on filter is the same.
                if (filterDate.get(filterStartIdx+i).getDate().getTime() != date.getTime()) {
                    throw new IllegalArgumentException(" Date at output row:" +i+" in "+filterDate.getCsvTitleLessDate() + " row:" + (filterStartIdx+i)+
                     " (" + DateNumberFormats.format(filterDate.get(filterStartIdx+i).getDate()) + ")"
                            + " does not match Date in first column  "+
                            args[0].getCsvTitleLessDate() + " row:" + (startIndices[0]+i) +" ("+ DateNumberFormats.format(date) + ")");
                }
                
                flagFlag = filterDate.getFlagAsBoolean(filterStartIdx+i);
            }

            // A false date flag prints a single space in place of the date, but the values are
            // still written.
            if (!flagFlag) {
                output.print(" ");
            } else {
                    output.print(args[0].get(startIndices[0]+i).getDateAsString());       
                }
            
            for (int argIdx = 0; argIdx < args.length; argIdx++) {
                // Check that the date is the same for all series in this column row
                
                if (args[argIdx].get(startIndices[argIdx]+i).getDate().getTime() != date.getTime()) {
                    throw new IllegalArgumentException(" Date at output row:" +i+" in "+args[argIdx].getCsvTitleLessDate() + " row:" + (startIndices[argIdx]+i)+
                     " (" + DateNumberFormats.format(args[argIdx].get(startIndices[argIdx]+i).getDate()) + ")"
                            + " does not match Date in first column  "+
                            args[0].getCsvTitleLessDate() + " row:" + (startIndices[0]+i) +" ("+ DateNumberFormats.format(date) + ")");
                }
                
                // Entries are cast to IDateOpenClose and written as open then close.
                if (args[argIdx] instanceof IDateOpenCloseSeries) {
                    IDateOpenClose openClose = (IDateOpenClose)args[argIdx].get(startIndices[argIdx]+i);
                    output.print("," + openClose.getOpenAsString() + "," + openClose.getCloseAsString());
                } else {
                    output.print("," + args[argIdx].get(startIndices[argIdx]+i).getValueAsString()); 
                }
            }
            
            output.println();
        }
    }

    /**
     * Output a comparison of data back to a printstream.  Input <code>IDateValue</code> data series.
     * 
     * @param filterDate where its flag for a row is false, the date column of that row is left blank.
     *              The date of the last row is always printed.  When filter is also given, its size,
     *              start date and end date must match the filter's.
     *              
     * @param filterDateCount used only when filterDate is null: it is halved, and if the result is not zero 
     *              the date column is printed only on the first output row and on every output row whose 
     *              number leaves remainder 1 when divided by twice the halved count, plus the last row.
     *              
     * @param filter rows whose flag in filter is false are not output, except the last row.
     *      If this parameter is null, the rows are not filtered.  The dates in the filter must match the dates 
     *      of the data series.
     *      
     * @param output the where the data should be output to.
     * 
     * @param args the data to be output.  The rows are printed over the range of dates common to all 
     *   data series (and the filter, if given).  All share data must have the same set of dates for that range.
     */
    public static void seriesToCSVPrintStream(DateFlag filterDate, int filterDateCount, DateFlag filter, PrintStream output, IDateValue... args) {

        if (args.length == 0) {
            throw new IllegalArgumentException(" Must have at least one argument.");
        }
        
        // The count is halved with integer division, so 1 becomes 0 and turns date thinning off.
        // 10 becomes 5, giving dates on rows 0, 1, 11, 21 and so on.
        filterDateCount/=2;
        
        Date startDate = null;
        Date endDate = null;
        
        // Start with the filter's date range.
        if (filter != null) {
            Date start = filter.get(0).getDate();
            Date end = filter.get(filter.size()-1).getDate();
            startDate = start;
            endDate = end;
        }
        
        // Both flag series share filterStartIdx, so they must have the same size and end dates.
        if (filterDate != null && filter != null) {
            if (filterDate.size() != filter.size()) {
                throw new IllegalArgumentException("filter size does not match filterDate size.");
            }
            if (filter.get(0).getDate().getTime() != (filterDate.get(0).getDate().getTime())) {
                throw new IllegalArgumentException("filter date start date does not match filterDate start date.");
            }
            if (filter.get(filter.size()-1).getDate().getTime() != (filterDate.get(filterDate.size()-1).getDate().getTime())) {
                throw new IllegalArgumentException("filter date end date does not match filterDate end date.");
            }
        }

        for (int i = 0; i < args.length; i++) {
            IDateValue series = args[i];

            if (series == null) {
                throw new IllegalArgumentException("Argument " + i + " was null.");
            }

            if (series.size() == 0) {
                throw new IllegalArgumentException("Argument " + i + " was empty.");
            }

            Date start = series.get(0).getDate();
            Date end = series.get(series.size() - 1).getDate();

            // The first series seeds the range only without a filter. Later series narrow it to
            // the overlap.
            if (i == 0 && filter == null) {
                startDate = start;
                endDate = end;
            } else {
                if (start.getTime() > startDate.getTime()) {
                    startDate = start;
                }
                if (end.getTime() < endDate.getTime()) {
                    endDate = end;
                }
            }
        }
        
        // Get the starting and ending row dates for the filter.
        int filterStartIdx = -1;
        if (filter != null) {
            int idx = getIndexForDate(filter, startDate);
            if (idx < 0) {
                throw new IllegalArgumentException("Filter does not contain starting date "
                        + DateNumberFormats.format(startDate));
            }
            filterStartIdx = idx;
            idx = getIndexForDate(filter, endDate);
            if (idx < 0) {
                throw new IllegalArgumentException("Filter does not contain ending date "
                        + DateNumberFormats.format(endDate));
            }
        } else {
            // Without a filter, filterDate is read from its own index 0. Its first date must equal
            // the common start date, or the row date check throws.
            filterStartIdx = 0;
        }


        // Get the starting and ending rows.
        int[] startIndices = new int[args.length];
        int[] endIndices = new int[args.length];

        for (int i = 0; i < args.length; i++) {
            IDateValue series = args[i];

            int idx = getIndexForDate(series, startDate);

            if (idx < 0) {
                throw new IllegalArgumentException("Argument " + i
                        + " does not contain starting date " + DateNumberFormats.format(startDate));
            }

            startIndices[i] = idx;

            idx = getIndexForDate(series, endDate);

            if (idx < 0) {
                throw new IllegalArgumentException("Argument " + i + " does not contain ending date "
                        + DateNumberFormats.format(endDate));
            }

            endIndices[i] = idx;
        }
        
        // Print title
        output.print("   Date   ");
        for (int i = 0; i < args.length; i++) {
            // The title and the values test for ShareData here, not for IDateOpenCloseSeries.
            if (args[i] instanceof ShareData) {
                output.print("," + ((ShareData)args[i]).getCsvTitleLessDate());
            } else {
                output.print("," + args[i].getValueTitle());
            }
        }
        output.println();
       
        // Print the rows.
        int row = 0;
        
        // endIndexI is the offset of the last row, which is always printed with its date whatever
        // the flags say.
        int endIndexI = endIndices[0] - startIndices[0];
        
        for (int i = 0; i <= endIndexI; i++) {
            
            Date date = args[0].get(startIndices[0]+i).getDate();
            
            if (filter != null) {
                // Check the date on filter is the same.
                if (filter.get(filterStartIdx+i).getDate().getTime() != date.getTime()) {
                    throw new IllegalArgumentException(" Date at output row:" +i+" in "+filter.getCsvTitleLessDate() + " row:" + (filterStartIdx+i)+
                            " (" + DateNumberFormats.format(filter.get(filterStartIdx+i).getDate()) + ")"
                            + " does not match Date in first column  "+
                            args[0].getCsvTitleLessDate() + " row:" + (startIndices[0]+i) +" ("+ DateNumberFormats.format(date) + ")");
                }
                
                boolean flag = filter.getFlagAsBoolean(filterStartIdx+i);
                
                // The last row is kept even when its filter flag is false, so the final date
                // always appears.
                if (!flag && i != endIndexI)
                    continue;
            }
            
            boolean flagFlag = true;
            
            if (filterDate != null) {
                // Check the date on filter is the same.
                if (filterDate.get(filterStartIdx+i).getDate().getTime() != date.getTime()) {
                    throw new IllegalArgumentException(" Date at output row:" +i+" in "+filterDate.getCsvTitleLessDate() + " row:" + (filterStartIdx+i)+
                     " (" + DateNumberFormats.format(filterDate.get(filterStartIdx+i).getDate()) + ")"
                            + " does not match Date in first column  "+
                            args[0].getCsvTitleLessDate() + " row:" + (startIndices[0]+i) +" ("+ DateNumberFormats.format(date) + ")");
                }
                
                flagFlag = filterDate.getFlagAsBoolean(filterStartIdx+i);
            } else if (filterDateCount != 0) {
                // row counts printed rows only, because skipped rows continue before row++. With a
                // halved count of 1, the period is 2 and rows 0, 1, 3, 5 get dates.
                if (row%(filterDateCount*2) == 1 || row == 0)
                    flagFlag = true;
                else
                    flagFlag = false;
            }

            // A single space stands in for a thinned date, except on the last row.
            if (!flagFlag && i != endIndexI) {
                output.print(" ");
            } else {
                    output.print(args[0].get(startIndices[0]+i).getDateAsString());       
                }
            
            for (int argIdx = 0; argIdx < args.length; argIdx++) {
                // Check that the date is the same for all series in this column row
                
                if (args[argIdx].get(startIndices[argIdx]+i).getDate().getTime() != date.getTime()) {
                    throw new IllegalArgumentException(" Date at output row:" +i+" in "+args[argIdx].getCsvTitleLessDate() + " row:" + (startIndices[argIdx]+i)+
                     " (" + DateNumberFormats.format(args[argIdx].get(startIndices[argIdx]+i).getDate()) + ")"
                            + " does not match Date in first column  "+
                            args[0].getCsvTitleLessDate() + " row:" + (startIndices[0]+i) +" ("+ DateNumberFormats.format(date) + ")");
                }
                
                // A ShareData get returns DateOpenClose, so the open and close are written as two
                // columns.
                if (args[argIdx] instanceof ShareData) {
                    DateOpenClose openClose = ((ShareData)args[argIdx]).get(startIndices[argIdx]+i);
                    output.print("," + openClose.getOpenAsString() + "," + openClose.getCloseAsString());
                } else {
                    output.print("," + args[argIdx].get(startIndices[argIdx]+i).getValueAsString()); 
                }
            }
                
            output.println();
            // row only advances after a line is printed, so filtered rows do not shift the date
            // thinning.
            row++;
        }
    }

    
    public static void seriesToCSVPrintStream(PrintStream output, IDateValue... args) {
        // The casts pick the flag-series overload. Without them, the two null arguments would not
        // select an overload.
        seriesToCSVPrintStream((DateFlag)null, (DateFlag)null, output, args);
        
    }

    
}
