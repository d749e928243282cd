package au.com.ralmefen.shareswitchingRev6;

import java.io.PrintStream;
import java.util.Calendar;
import java.util.Date;

/**
 * Calculations that can be performed or the data to create equivalent switching values.
 * 
 */
public class Calculations {

    /**
     * Add (or subtract) a constant value to this series, eg '.025'.
     * 
     * @param offset
     * @return
     */
    public static DateValue offset(IDateValue series, double offset) {
        DateValue rtn = new DateValue(series.getCsvTitleLessDate() + "+" + offset, series.getDescription() + "+" + offset, series.size());
        for (int i = 0; i < series.size(); i++) {
            Date today = series.get(i).getDate();
            // A negative offset subtracts. For example, 1.0 with an offset of .025 becomes 1.025.
            TradeDateValue entry = new TradeDateValue(today, series.get(i).getValue() + offset);
            rtn.add(entry);
        }
        return rtn;
    }

    /**
     * Used to scale say the share series to start from say $1.0 to use with other series that start with $1.0 like cash.
     * 
     * @param series
     * @param startingValue
     * @return
     */
    public static DateValue scaled(DateValue series, String startDateStr,
            double startingValue) {
        DateValue rtn = new DateValue(
                series.getCsvTitleLessDate() + "*" + startingValue + "_"
                        + startDateStr, series.getDescription() + "*"
                        + startingValue + " from " + startDateStr, series.size());
        int startIdx = DateSeries.getIndexForStartingDate(series, startDateStr);
        if (startIdx < 0) {
            throw new IllegalArgumentException("Start Date " + startDateStr
                    + " not in " + series.getDescription());
        }
        int i=startIdx;
        // This factor maps the start date's value to startingValue. A start value of 2500 and
        // startingValue 1.0 give 0.0004, so a later 2600 becomes 1.04. Entries before the start
        // date are dropped.
        double scaleValue = startingValue / series.get(i).getValue();
        Date today = series.get(i).getDate();
        TradeDateValue entry = new TradeDateValue(today,
                series.get(i).getValue() * scaleValue);
        rtn.add(entry);
        for (i = i+1; i < series.size(); i++) {
            today = series.get(i).getDate();
            entry = new TradeDateValue(today, series.get(i).getValue()
                    * scaleValue);
            rtn.add(entry);
        }
        return rtn;
    }

    /**
     * Trim series entries before the given start date.
     * 
     * @param series
     * @param startDateStr
     * @return
     */
    public static DateValue trimLeading(IDateValue series, String startDateStr) {
        
        DateValue rtn = new DateValue(series.getCsvTitleLessDate() + "_"
                        + startDateStr, series.getDescription() + " from " + startDateStr, series.size());
        int startIdx = DateSeries.getIndexForStartingDate(series, startDateStr);
        if (startIdx < 0) {
            throw new IllegalArgumentException("Start Date " + startDateStr
                    + " not in " + series.getDescription());
        }
        // Entries from the start date to the end of the series are kept unchanged.
        for (int i = startIdx; i < series.size(); i++) {
            Date today = series.get(i).getDate();
            TradeDateValue entry = new TradeDateValue(today, series.get(i).getValue());
            rtn.add(entry);
        }
        return rtn;
    }
    /**
     * Trim series entries after the given end date.
     * 
     * @param series
     * @param endDateStr
     * @return
     */
    public static DateValue trimTrailing(IDateValue series, String endDateStr) {
        
        DateValue rtn = new DateValue(series.getCsvTitleLessDate() + "_"
                        + endDateStr, series.getDescription() + " to " + endDateStr, series.size());
        // Only a non-empty series is checked. An end date before the first entry is rejected
        // rather than giving an empty series.
        if(series.size() > 0){
            Date startDate = series.get(0).getDate();      
            Date endDate = DateNumberFormats.parseDate(endDateStr);
            if(startDate.getTime() > endDate.getTime()){
                throw new IllegalArgumentException("End Date " + endDateStr
                    + " before series start date " + startDate+ " " + series.getDescription());
            }
        }
        if(series.size() == 0)
            return rtn;
        
        // The end date is looked up with the start-date search. When nothing is found, every entry
        // is kept; otherwise the found entry is itself included.
        int endIdx = DateSeries.getIndexForStartingDate(series, endDateStr);
        if (endIdx < 0) {
            endIdx = series.size()-1;
        }
        for (int i = 0; i <= endIdx; i++) {
            Date today = series.get(i).getDate();
            TradeDateValue entry = new TradeDateValue(today, series.get(i).getValue());
            rtn.add(entry);
        }
        return rtn;
    }

    /**
     * Multiply every value in the series by the given factor.
     * 
     * @param series
     * @param startingValue
     * @return
     */
    public static DateValue scaled(IDateValue series, double startingValue) {
        DateValue rtn = new DateValue(
                series.getCsvTitleLessDate() + "*" + startingValue,
                series.getDescription() + "*" + startingValue, series.size());
        // startingValue is a plain multiplier here, so 2 doubles every entry.
        double scaleValue = startingValue;
        for (int i = 0; i < series.size(); i++) {
            Date today = series.get(i).getDate();
            TradeDateValue entry = new TradeDateValue(today,
                    series.get(i).getValue() * scaleValue);
            rtn.add(entry);
        }
        return rtn;
    }

    /**
     * Given an input date series of cash values calculate the impact of a give
     * interest rate. This version calculates interest based on the difference
     * in days from the start entry. This ignores the consequence of holidays etc.
     * The first entry has no interest added.
     * 
     * @param series
     * @param interestPerYear
     *            3.25% would be .0325
     * @return the grown series from the start date, multiplied by startingValue.
     */
    public static DateValue plusGrowth(DateValue series, double interestPerYear,String startDateStr,
        double startingValue) {
        DateValue rtn = new DateValue(series.getCsvTitleLessDate() + "+"
                + interestPerYear + "Int", series.getDescription() + "+"
                + interestPerYear + "Int", series.size());
        int startIdx = DateSeries.getIndexForStartingDate(series, startDateStr);
        if (startIdx < 0) {
            throw new IllegalArgumentException("Start Date " + startDateStr
                    + " not in " + series.getDescription());
        }
        int i = startIdx;
        Date interestEntryDate = series.get(i).getDate();
        double lastValue = series.get(i).getValue();
        Date today = series.get(i).getDate();
        TradeDateValue entry = new TradeDateValue(today, lastValue);
        rtn.add(entry);
        for (i = startIdx+1; i < series.size(); i++) {
            today = series.get(i).getDate();
            entry = new TradeDateValue(today, lastValue *
                    (1+(DateSeries.differenceInDays(interestEntryDate,today)*(interestPerYear/365)))
                    );
            rtn.add(entry);
            lastValue = series.get(i).getValue();
        }
        return scaled(rtn, startingValue);
    }

    /**
     * Given an input date series of cash values calculate the impact of a give
     * interest rate. This version calculates interest based on the difference
     * in days from the first entry. This ignores the consequence of holidays etc.
     * The first entry has no interest added.
     * 
     * @param series
     * @param interestPerYear
     *            3.25% would be .0325
     * @return Column of values including interest.
     */
    public static DateValue plusGrowth(DateValue series, double interestPerYear) {
        DateValue rtn = new DateValue(series.getCsvTitleLessDate() + "+"
                + interestPerYear + "Int", series.getDescription() + "+"
                + interestPerYear + "Int", series.size());
        // The first entry sets the date interest is counted from and is copied with no interest
        // added.
        Date interestEntryDate = series.get(0).getDate();
        double lastValue = series.get(0).getValue();
        Date today = series.get(0).getDate();
        TradeDateValue entry = new TradeDateValue(today, lastValue);
        rtn.add(entry);
        for (int i = 1; i < series.size(); i++) {
            today = series.get(i).getDate();
            // Each entry is the previous input value grown by simple interest for the days from
            // the first entry to today, not from the previous entry. Example: a rate of .0365 over
            // 10 days gives a factor of 1 + 10*.0001 = 1.001.
            entry = new TradeDateValue(today, lastValue *
                    (1+(DateSeries.differenceInDays(interestEntryDate,today)*(interestPerYear/365)))
                    );
            rtn.add(entry);
            lastValue = series.get(i).getValue();
        }
        return rtn;
    }

    /**
     * Create a DateValue series of the given value. Useful for plotting or iterating on other series.
     * 
     * @param series DateSeries from which to take dates.
     * @param constant Value of every entry in the series.
     * @return DateValue series the given value at all dates in given series.
     */
    public static DateValue constantValue(DateValue series, double constant) {
        DateValue rtn = new DateValue("constant" + constant , "Constant Value series of " + constant, series.size());
        // Only the dates of the given series are used; its values are ignored.
        for (int i = 0; i < series.size(); i++) {
            Date today = series.get(i).getDate();
            TradeDateValue entry = new TradeDateValue(today,
                    constant);
            rtn.add(entry);
        }
        return rtn;
    }
    
    /**
     * Cause a series to effectively lag by a number of entries. 
     * The first entries are populated with NaN.
     * 
     * @param series
     * @param daysDelay
     * @return the given series delayed by the given number of entries.
     */
    public static DateFlag delay(DateFlag series, int daysDelay){
        if(daysDelay < 0)
            throw new IllegalArgumentException("daysDelay cannot be negative, found " + daysDelay);
        if(series == null)
            throw new IllegalArgumentException("series cannot be null.");
        DateFlag rtn = new DateFlag(series.valueTitle + "delayed_" 
                + daysDelay, series.getDescription() + " delayed by " + daysDelay + " days." ,series.size());
        // Capping the delay at the series size keeps the first loop within range. A delay at least
        // as long as the series gives all NaN, and a delay of 0 copies the values.
        if(daysDelay > series.size()) daysDelay = series.size();
        for (int i = 0; i < daysDelay; i++) {
            rtn.add(new TradeDateValue(series.get(i).getDate() , Double.NaN));
        }
        for (int i = daysDelay; i < series.size(); i++) {
            // Example: a delay of 2 over v0..v4 gives NaN, NaN, v0, v1, v2.
            int idx = i - daysDelay;
            rtn.add(new TradeDateValue(series.get(i).getDate() , series.get(idx).getValue()));
        }
        return rtn;
    }
    /**
     * Return a DateValue table of % increase.
     * 
     * @param values
     * @return DateValue table of % increase up to the last quarter end, from the series start,
     *  10 years, 5 years, 3 years, 1 year and 3 months before it, where enough data exists.
     */
    public static DateValue perCentIncreases(DateSeries values){
        
        boolean withEndValue = true;  // Include the values actually plotted with the values below; aid in visually checking lines up.
        // Get the quarteries
        
        DateFlag qrts = DateCalculations.lastDayOfQuarter(values);
        DateValue rtn = new DateValue("%Inc_" + values.getCsvTitleLessDate(),"% increase over 10,5,3,1years and 3 months",5);        
        TradeDateValue endValue = null;
        TradeDateValue quarterValue = null;
        TradeDateValue year1Value = null;
        TradeDateValue year3Value = null;
        TradeDateValue year5Value = null;
        TradeDateValue year10Value = null;
        TradeDateValue startValue = new TradeDateValue(values.get(0).getDate() , values.get(0).getValue());
        int qrtCount = 0;
        // Walking back from the last entry, the nth quarter end found lies n-1 quarters before the
        // latest one. Count 2 is one quarter, 5 is four quarters (1 year), 13 is 12 quarters (3
        // years), 21 is 20 quarters (5 years) and 41 is 40 quarters (10 years).
        for (int i = values.size()-1; i >= 0 ; i--) {
            if(qrts.getFlagAsBoolean(i)){
                qrtCount++;
                if(qrtCount == 1){
                    endValue = new TradeDateValue(values.get(i).getDate(), values.get(i).getValue());
                }else if(qrtCount == 2){ // 3months
                    quarterValue = new TradeDateValue(values.get(i).getDate(), values.get(i).getValue());
                }else if(qrtCount == 5){ // 1year
                    year1Value = new TradeDateValue(values.get(i).getDate(), values.get(i).getValue());
                }else if(qrtCount == 13){ // 3year
                    year3Value = new TradeDateValue(values.get(i).getDate(), values.get(i).getValue());
                }else if(qrtCount == 21){ // 5year
                    year5Value = new TradeDateValue(values.get(i).getDate(), values.get(i).getValue());
                }else if(qrtCount == 41){ // 10year
                    year10Value = new TradeDateValue(values.get(i).getDate(), values.get(i).getValue());
                    break;  // Found enough
                }
            }
        }
        if(endValue == null) return rtn; // Not enough data
        double end = endValue.getValue();
        // The start-of-series row is only added when ten years of quarter ends exist. Rows are
        // added oldest first, and each is dated at the earlier end of its period.
        if(year10Value != null){
            if(withEndValue){  // Include the % increase from the start of the series.
                startValue.setValue(100*(end/startValue.getValue() -1 ));
                rtn.add(startValue);
            }
            // Example: an end of 150 and a value ten years earlier of 100 gives 100*(150/100-1) =
            // 50%.
            year10Value.setValue(100*(end/year10Value.getValue() -1 ));
            rtn.add(year10Value);
        }
        if(year5Value != null){
            year5Value.setValue(100*(end/year5Value.getValue() -1 ));
            rtn.add(year5Value);
        }
        if(year3Value != null){
            year3Value.setValue(100*(end/year3Value.getValue() -1 ));
            rtn.add(year3Value);
        }
        if(year1Value != null){
            year1Value.setValue(100*(end/year1Value.getValue() -1 ));
            rtn.add(year1Value);
        }
        if(quarterValue != null){
            quarterValue.setValue(100*(end/quarterValue.getValue() -1 ));
            rtn.add(quarterValue);
        }
        return rtn;
    }
    /**
     * Given a switching flag in a date series output the number of switches per quarter and per year as CSV.
     * 
     * @param out Returned data
     * @param startDateStr Date to start from.
     * @param switchFlag Switching flag series.
     */
    public static void outputNoSwitches(PrintStream out, String startDateStr, DateFlag switchFlag){
        Date startDate = null;
        if(startDateStr != null)
            startDate = DateNumberFormats.parseDate(startDateStr);
        int startIdx = 0;
        if(startDate != null) {
            startIdx = DateSeries.getIndexForStartingDate(switchFlag, startDate);
            if(startIdx < 0)
                throw new IllegalArgumentException("Start Date "
                        + startDateStr + " not in data");
        }
        

        DateFlag years = DateCalculations.firstDayOfCalendarYear(switchFlag);
        DateFlag qrts = DateCalculations.lastDayOfQuarter(switchFlag);
        DateValue rtnYears = new DateValue("ToYearEnd","No of switches this year",5);
        DateValue rtnQrt1 = new DateValue("Qrt 1","No of switches first Quarter",5);
        DateValue rtnQrt2 = new DateValue("Qrt 2","No of switches second Quarter",5);
        DateValue rtnQrt3 = new DateValue("Qrt 3","No of switches third Quarter",5);
        DateValue rtnQrt4 = new DateValue("Qrt 4","No of switches fourth Quarter",5);
        int qrt1 = 0;
        int qrt2 = 0;
        int qrt3 = 0;
        int qrt4 = 0;
        int qrtCount = 0;
        int totalCount = 0;
        Date qrtEnd = null;   
        boolean lastState = false;
        // Seeding from the entry before the start stops the first row from being counted as a
        // switch when a position is simply carried in. From index 0 the position is taken to start
        // in cash, so a series that opens in shares counts one switch on its first row.
        if(startIdx > 0){
            lastState = switchFlag.getFlagAsBoolean(startIdx-1);
        }
        // -1 means no first day of a calendar year has been seen yet. Quarter ends before it are
        // ignored, so counting starts with the first whole year.
        int qrtNo = -1;
        // A quarter end is handled before that day's switch is counted, so a change of state on a
        // quarter-end day is counted in the following quarter.
        for (int i = startIdx; i < switchFlag.size(); i++) {
            if(years.getFlagAsBoolean(i)){
                qrtNo = 0;
                // The year start becomes the baseline for the first quarter, and the quarter
                // counts of the previous year are cleared.
                qrtCount = totalCount;
                qrt1 = qrt2 = qrt3 = qrt4 = 0;
            }
            if(qrts.getFlagAsBoolean(i) && qrtNo >= 0){
                qrtNo++;
                qrtEnd = switchFlag.get(i).getDate();
                switch(qrtNo){
                case 1:
                    // Each quarter's count is the number of switches since the previous baseline.
                    // For example, totalCount 7 at the year start and 9 at the first quarter end
                    // gives qrt1 = 2.
                    qrt1 = totalCount - qrtCount;
                    break;
                case 2:
                    qrt2 = totalCount - qrtCount;
                    break;
                case 3:
                    qrt3 = totalCount - qrtCount;
                    break;
                case 4:
                    qrtEnd = switchFlag.get(i).getDate();
                    qrt4 = totalCount - qrtCount;
                    rtnYears.add(new TradeDateValue(qrtEnd, qrt4+qrt3+qrt2+qrt1));
                    rtnQrt1.add(new TradeDateValue(qrtEnd, qrt1));
                    rtnQrt2.add(new TradeDateValue(qrtEnd, qrt2));
                    rtnQrt3.add(new TradeDateValue(qrtEnd, qrt3));
                    rtnQrt4.add(new TradeDateValue(qrtEnd, qrt4));
                    break;
                // More than four quarter ends between two first days of a calendar year ends the
                // run with IllegalStateException.
                default:
                    throw new IllegalStateException("Invalid qrt no:" + qrtNo);
                }
                qrtCount = totalCount;
            }
            if(lastState != switchFlag.getFlagAsBoolean(i)){
                totalCount++;
                lastState = !lastState;
            }
        }   

        if(qrtNo > 0 && qrtNo < 4){  // Have a partly completed year.
            rtnYears.add(new TradeDateValue(qrtEnd, qrt4+qrt3+qrt2+qrt1));
            rtnQrt1.add(new TradeDateValue(qrtEnd, qrt1));
            rtnQrt2.add(new TradeDateValue(qrtEnd, qrt2));
            rtnQrt3.add(new TradeDateValue(qrtEnd, qrt3));
            rtnQrt4.add(new TradeDateValue(qrtEnd, qrt4));
        }
        DateSeries.seriesToCSVPrintStream(out,rtnYears,rtnQrt1,rtnQrt2,rtnQrt3,rtnQrt4);
        
    }
    /**
     * Calculate A - B.
     * Return a flag that is >= 0 if A is above B.
     * 
     * @param a
     * @param b
     * @return
     */
    public static DateFlag aAboveB(IDateValue a,IDateValue b){
        if(a.size() != b.size())
            throw new IllegalArgumentException("A and B must be same size.");
        DateFlag rtn = new DateFlag(a.getCsvTitleLessDate()+">="+b.getCsvTitleLessDate(),"A:" + a.getDescription()+ " B:" + b.getDescription() , a.size());
        for (int i = 0; i < a.size(); i++) {
            // Entries are paired by position, so both series must hold the same trade dates in the
            // same order.
            if(! a.get(i).getTradeDate().tradeDateEquals(b.get(i).getTradeDate()))
                throw new IllegalArgumentException(" Dates for not match for index " + i+ " " + a.get(i).toString()+ " versus " + b.get(i).toString());
            if(Double.isNaN(a.get(i).getValue()) || Double.isNaN(b.get(i).getValue())){
                rtn.add(new TradeDateValue(a.get(i).getDate(),Double.NaN));
            }else{
                // The difference is also >= 0 when a equals b, which the '>=' in the title
                // reflects. A NaN on either side gives NaN.
                rtn.add(new TradeDateValue(a.get(i).getDate(),a.get(i).getValue()-b.get(i).getValue()));
            }
                
        }
        return rtn;
    }

    /**
     * Calculate the value of a 100% shares portfolio from the first date of the share data, using close values.
     * 
     * @param startingValue starting total portfolio value.
     * @param shareData 
     * @return
     */
    public static DateValue shareReturns(double startingValue, ShareData shareData){
        
        // The first entry's date is passed as the start, and pricing is always on the close.
        String startingDate = shareData.get(0).getDateAsString();
        return (shareReturns(startingValue, startingDate, shareData, true));
    }
    
    public static DateValue shareReturns(double startingValue, String startingDateStr, ShareData shareData, boolean onClose){

        if(startingValue <= 0)
            throw new IllegalArgumentException("Starting value must be +ve, found '" + startingValue + "'");
        
        DateValue rtn = null;
        
        int idx = 0;  // Idx of starting date.
        if(startingDateStr != null)
            idx = DateSeries.getIndexForStartingDate(shareData,startingDateStr);
        // A start date not found gives an empty series instead of an exception, unlike the other
        // start-date methods here. A null date starts at the first entry.
        if(idx < 0){
            rtn = new DateValue("100%Shares","Empty Returns of 100% shares",0);
            return rtn;
        }
        
        rtn = new DateValue("100%Shares" +  (onClose?"":"o"),"Returns of 100% shares",shareData.size()-idx); 
        
        DateOpenClose startingData = shareData.get(idx);
        // This holds the close unless onClose is false. The whole series is priced on the same
        // field as the start.
        double startingOpen = startingData.getClose();
        if(! onClose)
            startingOpen = startingData.getOpen();
        // Example: 10000 at a start close of 5000 gives 2 dollars per point, so a later close of
        // 5100 is worth 10200.
        double dollarsPerPoint = startingValue / startingOpen;
        for (int i = idx; i < shareData.size(); i++) {
            if(onClose){
                rtn.add(new TradeDateValue(shareData.get(i).getDate(),dollarsPerPoint * shareData.get(i).getClose()));                
            }else{
                rtn.add(new TradeDateValue(shareData.get(i).getDate(),dollarsPerPoint * shareData.get(i).getOpen()));
            }
        }
        
        return rtn;
    }
    /**
     * A flag of below than a given limit of a given series.
     * 
     * @param a
     * @param limit
     * @return
     */
    public static DateFlag belowLimit(DateValue a,double limit){
        DateFlag rtn = new DateFlag(a.getCsvTitleLessDate(),"A:" + a.getDescription()+ " < " + limit  , a.size());
        for (int i = 0; i < a.size(); i++) {
            if(Double.isNaN(a.get(i).getValue())){
                rtn.add(new TradeDateValue(a.get(i).getDate(),Double.NaN));                
            }else{
                double flag = -1;
                // A value strictly below the limit gives 1; a value equal to the limit gives -1.
                if(a.get(i).getValue() < limit)
                    flag = 1;
                 rtn.add(new TradeDateValue(a.get(i).getDate(),flag));
            }
        }
        return rtn;
    }
    /**
     * Special aAboveB function to and 2 switch flags together. 
     * 
     * @param a
     * @param b
     * @return
     */
    public static DateFlag AandB(DateFlag a,DateFlag b){
        if(a.size() != b.size())
            throw new IllegalArgumentException("A and B must be same size.");
        DateFlag rtn = new DateFlag(a.getCsvTitleLessDate() +"&&"+b.getCsvTitleLessDate(),"A:" + a.getDescription()+ " B:" + b.getDescription() , a.size());
        for (int i = 0; i < a.size(); i++) {
            if(! a.get(i).getTradeDate().tradeDateEquals(b.get(i).getTradeDate()))
                throw new IllegalArgumentException(" Dates for not match for index " + i+ " " + a.get(i).toString()+ " versus " + b.get(i).toString());
            if(Double.isNaN(a.get(i).getValue()) || Double.isNaN(b.get(i).getValue())){
                rtn.add(new TradeDateValue(a.get(i).getDate(),Double.NaN));
            }else{
                double flag = -1;
                // A flag value of 0 counts as true, as does any positive value. The result is 1 or
                // -1, or NaN where either input is NaN.
                if(a.get(i).getValue() >= 0 && b.get(i).getValue() >= 0)
                    flag = 1;               
                rtn.add(new TradeDateValue(a.get(i).getDate(),flag));
            }
                
        }
        return rtn;
    }
    /**
     * Special aAboveB function to or 2 switch flags together. 
     * 
     * @param a
     * @param b
     * @return
     */
    public static DateFlag AorB(DateFlag a,DateFlag b){
        if(a.size() != b.size())
            throw new IllegalArgumentException("A and B must be same size.");
        DateFlag rtn = new DateFlag(a.getCsvTitleLessDate() +"||"+b.getCsvTitleLessDate(),"A:" + a.getDescription()+ " B:" + b.getDescription() , a.size());
        for (int i = 0; i < a.size(); i++) {
            if(! a.get(i).getTradeDate().tradeDateEquals(b.get(i).getTradeDate()))
                throw new IllegalArgumentException(" Dates for not match for index " + i+ " " + a.get(i).toString()+ " versus " + b.get(i).toString());
            if(Double.isNaN(a.get(i).getValue()) || Double.isNaN(b.get(i).getValue())){
                rtn.add(new TradeDateValue(a.get(i).getDate(),Double.NaN));
            }else{
                double flag = -1;
                // As in AandB, 0 counts as true; either flag being >= 0 gives 1.
                if(a.get(i).getValue() >= 0 || b.get(i).getValue() >= 0)
                    flag = 1;               
                rtn.add(new TradeDateValue(a.get(i).getDate(),flag));
            }
                
        }
        return rtn;
    }

    /**
     * Using Fridays as the TA switch day.
     * Convert the switch flag so switches can only occur on the given switch day.
     * When AAboveB series is >= 0 switch to shares on next switch day.
     * When AAboveB series is < 0 switch to cash on next switch day.
     * 
     * @param maAaboveB Switch flag series >= 0 switches to Shares.
     * @param extraEntryCondition Condition that must be true on Friday for switching to occur on following switch day. Set null to ignore.
     * @param switchDay  on or after given day of week.
     * @return Switch flag that now operates on the switch day only.
     */
    public static DateFlag fridayCheckSwitchSwitchDay(DateFlag maAaboveB,DateFlag extraEntryCondition, int switchDay){
        // Get Friday in maAaboveB.
        DateFlag fridays = DateCalculations.dayOnOrBeforeDayOfWeek(maAaboveB,Calendar.FRIDAY);
        DateFlag tuesdays = DateCalculations.dayOnOrAfterDayOfWeek(maAaboveB,switchDay);
        
        if(extraEntryCondition != null && extraEntryCondition.size() != maAaboveB.size())
            throw new IllegalArgumentException("extraEntryCondition not the same size as switch condition series.");
        
        DateFlag rtn = new DateFlag(maAaboveB.getCsvTitleLessDate() +"FriSw" + DateNumberFormats.dayOfWeekToString(switchDay),"Switch " + 
                DateNumberFormats.dayOfWeekToString(switchDay) + " if " + maAaboveB.getDescription() + " on Friday" , maAaboveB.size());
        
        // switchToShares holds the decision made on the last Friday. inShares is the position
        // actually held, and it changes only on switch-day rows.
        boolean switchToShares = false;
        boolean inShares = false;
        for (int i = 0; i < maAaboveB.size(); i++) {          
            if(fridays.getFlagAsBoolean(i)){
                if(maAaboveB.getFlagAsBoolean(i)){
                    if(extraEntryCondition != null){
                        if(extraEntryCondition.getFlagAsBoolean(i)){
                            if( maAaboveB.get(i).getDate().getTime() != extraEntryCondition.get(i).getDate().getTime())  // Make sure this is a Friday as well.
                                throw new IllegalArgumentException("extraEntryConditon date (" +
                                    extraEntryCondition.get(i).getDateAsString() + ") at row:" + i + " does not match switching flag date (" + 
                                    maAaboveB.get(i).getDateAsString()  + ")" );                            
                            switchToShares = true;
                        }else{
                            // A failed extra condition only blocks entering. An existing shares
                            // position is kept and a cash position stays in cash. Leaving for cash
                            // is never gated by it.
                            switchToShares = inShares;
                        }
                    }else{
                        switchToShares = true;
                    }
                        
                }else{
                    switchToShares = false;
                }
            }
            // This runs after the Friday block, so when the switch day falls on the same row, the
            // Friday decision takes effect that day. On other rows the held position is carried
            // until the next switch day.
            if(tuesdays.getFlagAsBoolean(i))
                inShares = switchToShares;
            double flag = inShares ? 1 : -1;
            rtn.add(new TradeDateValue(maAaboveB.get(i).getDate(),flag));           
        }
        return rtn;        
    }
    /**
     * Convert the switch flag so switches occur the day after a switch flag.
     * 
     * When AAboveB series is >= 0 switch to shares next day
     * When AAboveB series is < 0 switch to cash next day.
     * 
     * @param maAaboveB Switch flag series >= 0 switches to Shares.
     * @param extraEntryCondition Condition that must be true day before switching occurs. Set null to ignore.
     * @return Switch flag that now operates one day later.
     */
    public static DateFlag dailyCheckSwitchNextDay(DateFlag maAaboveB, DateFlag extraEntryCondition){
 
        if(extraEntryCondition != null && extraEntryCondition.size() != maAaboveB.size())
            throw new IllegalArgumentException("extraEntryCondition not the same size as switch condition series.");
        
        DateFlag rtn = new DateFlag(maAaboveB.getCsvTitleLessDate() +"SwNxDay","Switch NextDay if " + maAaboveB.getDescription() , maAaboveB.size());
        
        boolean switchToShares = false;
        boolean inShares = false;
        for (int i = 0; i < maAaboveB.size(); i++) {          
            if(maAaboveB.getFlagAsBoolean(i)){
                if(extraEntryCondition != null){
                    if(extraEntryCondition.getFlagAsBoolean(i)){
                        if( maAaboveB.get(i).getDate().getTime() != extraEntryCondition.get(i).getDate().getTime() )  // Make sure this is the same day as well.
                            throw new IllegalArgumentException("extraEntryConditon date (" +
                                    extraEntryCondition.get(i).getDateAsString() + ") at row:" + i + " does not match switching flag date (" + 
                                    maAaboveB.get(i).getDateAsString()  + ")" );                            
                        switchToShares = true;
                    }else{
                        switchToShares = inShares;
                    }
                }else{
                    switchToShares = true;
                }                 
            }else{
                switchToShares = false;
            }
            // The position follows each day's decision at once. The one-day lag comes only from
            // the delay below.
            inShares = switchToShares;
            double flag = inShares ? 1 : -1;
            rtn.add(new TradeDateValue(maAaboveB.get(i).getDate(),flag));           
        }
        // After delay(rtn,1) the first row of the result is NaN, and every other row carries the
        // previous day's position.
        return delay(rtn,1);  // The delay has the effect of a switch 1 day after the data.
    }

    /**
     * Using Fridays as the TA switch day.
     * Convert the switch flag so switches can only occur on Fridays.
     * When AAboveB series is >= 0 on Friday switch to shares.
     * When AAboveB series is < 0 on Friday switch to cash.
     * 
     * @param maAaboveB Switch flag series >= 0 switches to Shares.
     * @param extraEntryCondition Condition that must be true on Friday for switching to shares to occur. Set null to ignore.
     * @return Switch flag that now changes on Fridays only.
     */
    public static DateFlag fridayCheckSwitch(DateFlag maAaboveB,DateFlag extraEntryCondition){
        // Get Friday in maAaboveB.
        DateFlag fridays = DateCalculations.dayOnOrBeforeDayOfWeek(maAaboveB,Calendar.FRIDAY);
        
        if(extraEntryCondition != null && extraEntryCondition.size() != maAaboveB.size())
            throw new IllegalArgumentException("extraEntryCondition not the same size as switch condition series.");
        
        DateFlag rtn = new DateFlag(maAaboveB.getCsvTitleLessDate() +"FriSw","Switch " + " if " + maAaboveB.getDescription() + " on Friday" , maAaboveB.size());
        
        boolean switchToShares = false;
        for (int i = 0; i < maAaboveB.size(); i++) {          
            if(fridays.getFlagAsBoolean(i)){
                if(maAaboveB.getFlagAsBoolean(i)){
                    if(extraEntryCondition != null){
                        // With a failed extra condition, switchToShares is left as it was, so the
                        // last Friday's decision stands. The flag changes on the Friday row
                        // itself, with no separate switch day.
                        if(extraEntryCondition.getFlagAsBoolean(i)){
                            if( maAaboveB.get(i).getDate().getTime() != extraEntryCondition.get(i).getDate().getTime())  // Make sure this is a Friday as well.
                                throw new IllegalArgumentException("extraEntryConditon date (" +
                                    extraEntryCondition.get(i).getDateAsString() + ") at row:" + i + " does not match switching flag date (" + 
                                    maAaboveB.get(i).getDateAsString()  + ")" );                            
                            switchToShares = true;
                        }
                    }else{
                        switchToShares = true;
                    }
                        
                }else{
                    switchToShares = false;
                }
            }
            double flag = switchToShares ? 1 : -1;
            rtn.add(new TradeDateValue(maAaboveB.get(i).getDate(),flag));           
        }
        return rtn;        
    }
    /**
     * Switch flag of values indicating whether today's close is above the open of [xDays] entries ago
     * (counting today as the first).
     * -1 while there are fewer than [xDays] entries so far.
     * +1 if today's close is above that open, otherwise -1.
     *
     * @param shareData
     * @param xDays number of days to look back.  if 1 it is the same as level of today's open.
     * @return flag indicating whether the close value has risen above the open of [xDays] ago.
     * 
     */
    public static DateFlag riseOverLastXDays(ShareData shareData, int xDays){
        if(xDays < 1)
            throw new IllegalArgumentException("xDays cannot be less than 1");

        DateFlag rtn = new DateFlag("riseOver" + xDays + "days","Todays close > open " + xDays + " ago"
                , shareData.size());  
        
        for (int i = 0; i < shareData.size(); i++) {  
            if(i+1 < xDays){
                rtn.add(new TradeDateValue(shareData.get(i).getDate() , -1));                
            }else{
                // Counting today as the first day, the open is taken xDays-1 rows back, so xDays 3
                // at row 5 uses the open of row 3. A close equal to that open gives -1.
                double open = shareData.get(i-(xDays-1)).getOpen();
                double close = shareData.get(i).getClose();
                if(close > open){
                    rtn.add(new TradeDateValue(shareData.get(i).getDate() , 1));                                    
                }else{
                    rtn.add(new TradeDateValue(shareData.get(i).getDate() , -1));                                    
                }
            }
        }
        return rtn;
    }
    /**
     * Calculate how much a value has fallen in percent terms from the maximum so far.
     * 
     * @param series input series.
     * @return percent below max.  If a value in the given series is above the previous max. the this is the value it
     * is stored at.
     */
    public static DateValue perCentDropFromMax(DateSeries<? extends TradeDateValue> series){
        if(series == null)
            throw new IllegalArgumentException("Series cannot be null.");
        DateValue rtn = new DateValue("dropFromMax","% drop from Max so far", series.size());
        // This check comes before the first entry is read, since that entry seeds the running
        // maximum.
        if(series.size() == 0)
            throw new IllegalArgumentException("Series cannot be empty.");
        double maxSoFar = series.get(0).getValue();
        for(int i=0; i < series.size(); i++){
            double currentValue = series.get(i).getValue();
            if(currentValue > maxSoFar){
                maxSoFar = currentValue;
            }
            // The result is zero at a new maximum and negative below it. Example: a max of 200 and
            // a current value of 150 give -100*50/200 = -25.
            rtn.add(new TradeDateValue(series.get(i).getDate(),-100*(maxSoFar-currentValue)/maxSoFar));
        }
        return rtn;
    }
  
    /**
     * Use for comparisons to see the impact a 60/40 portfolio re balanced each half year achieves over a buy and hold portfolio.
     * The 40% part earns 5% simple interest per year.
     * 
     * @param shareData Final returns are calculated from dates of this series.
     * @param startingValue starting total portfolio value.
     * @param startDateStr Date to begin portfolio (if not in data it is rejected and an exception thrown.
     * @param useClose true means you can trade at the specified close value, not really realistic but should be similar.
     * @return the value of portfolio tracked by date.
     */  
    public static DateValue balanced(ShareData shareData, double startingValue, String startDateStr, boolean useClose){  
        if(startingValue <= 0)
            throw new IllegalArgumentException("startingValue must be > $0.0");
        Date startDate = null;
        if(startDateStr != null)
            startDate = DateNumberFormats.parseDate(startDateStr);
        int startIdx = 0;
        // A null start date begins at the first entry. A date not in the data is rejected with
        // IllegalArgumentException.
        if(startDate != null) {
            startIdx = DateSeries.getIndexForStartingDate(shareData, startDate);
            if(startIdx < 0)
                throw new IllegalArgumentException("Start Date "
                        + startDateStr + " not in shareData");
        }
        
        DateValue rtn = new DateValue("Bal 60/40" +  (useClose ? "" : "o"), "60/40Balanced with 5% interest"
               , shareData.size()-startIdx);
 
        final double interest = 0.05;
        double currentValue = startingValue;
        double startInShares = currentValue * 0.6;
        double startInInterest = currentValue * 0.4;
        double currentInShares = startInShares;
        double currentInInterest = startInInterest;
        DateFlag halfYears = DateCalculations.firstDayOfHalfYear(shareData);
        // Shares are held as points of the index. A 10000 start puts 6000 in shares, and a close
        // of 5000 gives 1.2 dollars per point.
        double dollarsPerPoint = startInShares / shareData.get(startIdx).getClose();
        if(! useClose)
            dollarsPerPoint = startInShares / shareData.get(startIdx).getOpen();

        Date interestEntryDate = shareData.get(startIdx).getDate();      
        for (int idx = startIdx; idx < shareData.size(); idx++) {  
            Date today = shareData.get(idx).getDate();
            double toDaysIdx = 0.0;
            if(useClose){
                toDaysIdx = shareData.get(idx).getClose();
            }else{
                toDaysIdx = shareData.get(idx).getOpen();
            }
            currentInShares = dollarsPerPoint * toDaysIdx;
            // Interest is simple, on the 40% set aside at the last rebalance, counted in days
            // since then. Example: 4000 after 73 days gives 4000*(1+73*0.05/365) = 4040.
            currentInInterest = startInInterest *
                (1+(DateSeries.differenceInDays(interestEntryDate,today)*interest/365))
                ;
            currentValue = currentInShares + currentInInterest;
            // The row is written before any rebalance, and the rebalance uses the same day's
            // price, so the total is unchanged by it. Only the 60/40 split and the interest start
            // date are reset.
            rtn.add(new TradeDateValue(today, currentValue));
            if(halfYears.getFlagAsBoolean(idx)){
                startInShares = currentValue * 0.6;
                startInInterest = currentValue * 0.4;
                currentInShares = startInShares;
                currentInInterest = startInInterest;
                dollarsPerPoint = startInShares / shareData.get(idx).getClose();       
                if(! useClose)
                    dollarsPerPoint = startInShares / shareData.get(idx).getOpen();
                interestEntryDate = shareData.get(idx).getDate();
            }
        }
        return rtn;
    }    
    /**
     * The percentage increase financial year on year. Plotted at the first day of each financial year.
     * The first year found has no entry.
     * 
     * @param values
     * @param startDateStr
     * @return
     */
    public static DateValue financialYearlyPerCentInc(DateValue values, String startDateStr){
        
        Date startDate = null;
        if(startDateStr != null)
            startDate = DateNumberFormats.parseDate(startDateStr);
        int startIdx = 0;
        if(startDate != null) {
            startIdx = DateSeries.getIndexForStartingDate(values, startDate);
            if(startIdx < 0)
                throw new IllegalArgumentException("Start Date "
                        + startDateStr + " not in data");
        }
        // Get the 1st day of years
        
        DateValue rtn = new DateValue("Yearly%" + values.getCsvTitleLessDate(),"The % increase year on year");
        DateFlag years = DateCalculations.firstDayOfFinancialYear(values);
        TradeDateValue lastYearStart = null;
        TradeDateValue endYear = null;
        for(int i=startIdx; i < values.size(); i++){
            if(years.getFlagAsBoolean(i)){
               endYear = values.get(i);
               if(lastYearStart != null){
                  // Each row is dated at the later year start; for example, 100 at one year start
                  // and 110 at the next gives 10. The first year start found only sets the base.
                  double increasePercent =  (endYear.getValue()/lastYearStart.getValue()-1)*100;
                  rtn.add(new TradeDateValue(endYear.getDate(), increasePercent));
               }
               lastYearStart = endYear;
            }
        }
        return rtn;
    }
    /**
     * The calendar percentage increase year on year.
     * 
     * @param values
     * @param startDateStr
     * @return
     */
    public static DateValue calendarYearlyPerCentInc(DateValue values, String startDateStr){
        
        Date startDate = null;
        if(startDateStr != null)
            startDate = DateNumberFormats.parseDate(startDateStr);
        int startIdx = 0;
        if(startDate != null) {
            startIdx = DateSeries.getIndexForStartingDate(values, startDate);
            if(startIdx < 0)
                throw new IllegalArgumentException("Start Date "
                        + startDateStr + " not in data");
        }
        // Get the last day of years
        
        DateValue rtn = new DateValue("%" + values.getCsvTitleLessDate(),"The % increase year on year");
        DateFlag years = DateCalculations.lastDayOfCalendarYear(values);
        TradeDateValue lastYearStart = null;
        TradeDateValue endYear = null;
        for(int i=startIdx; i < values.size(); i++){
            if(years.getFlagAsBoolean(i)){
               endYear = values.get(i);
               if(lastYearStart != null){
                  // Rows are dated at year ends. When the start date is inside a year, the first
                  // year end found becomes the base, so no part year is reported.
                  double increasePercent =  (endYear.getValue()/lastYearStart.getValue()-1)*100;
                  rtn.add(new TradeDateValue(endYear.getDate(), increasePercent));
               }
               lastYearStart = endYear;
            }
        }
        return rtn;
    }

    /**
     * Cumulative percentage of all given values.  Assuming a portfolio starting at $1 and compounding
     * values by percentage amounts.  [Day 1: $1*(1+values[0]/100) etc.] return array is the cumulative
     *  value of that portfolio on each day.  Note this only approximates actually traded daily values.
     * 
     * @param values
     * @return
     */
    public static DateValue __cumulativePercentFromDailyDiffences__(DateValue values){
        if(values == null)
            throw new IllegalArgumentException("values cannot be null.");
        DateValue rtn = new DateValue("cum."+ values.getCsvTitleLessDate(),"Cum % of " + values.getDescription(),values.size());
        double currentValue = 1;
        for(int i=0; i < values.size(); i++){
            // Example: daily values of 1 and -1 give 1.01, then 1.01*0.99 = 0.9999.
            currentValue = currentValue * (1 + values.get(i).getValue()/100);
            TradeDateValue entry = new TradeDateValueExtendedPlaces(values.get(i).getDate(),currentValue);  // Maintain accuracy.
            rtn.add(entry);
        }
        return rtn;
    }
    /**
     * Calculate the difference between the daily values in the cumulative series and the given "values" series.
     * Use __cumulativePercentFromDailyDiffences__(..) to create the cumulative series from daily differences.
     * 
     * Only the difference is returned, no attempts are made to correct them.
     * 
     * The values are scaled to match the cumulative series at the first date in the cumulative series.  The difference at 
     * later date is interesting.
     * 
     * @param cumDailyDiffs
     * @param values
     * @return Returns a cumulative values - scaled values table.
     */
    public static DateValue calculateScaledDiffs(DateValue cumDailyDiffs, DateValue values){
        if(values == null)
            throw new IllegalArgumentException("values cannot be null.");
        if(cumDailyDiffs == null)
            throw new IllegalArgumentException("values cannot be null.");
        
        // The cumulative series is aligned to values by its first date only. After that, entries
        // are paired by position.
        int startIdx = DateSeries.getIndexForDate(values, cumDailyDiffs.get(0).getDate());
        if(startIdx < 0)
            throw new IllegalArgumentException(DateNumberFormats.format(cumDailyDiffs.get(0).getDate()) + " is not in switching series " + values.getDescription());
        // Find the scale factor.
        double scaleFactor = values.get(startIdx).getValue()/cumDailyDiffs.get(0).getValue();
        DateValue rtn = new DateValue(cumDailyDiffs.getCsvTitleLessDate()+ "-"+ values.getCsvTitleLessDate(),"Scaled " + cumDailyDiffs.getDescription() + "-" + values.getDescription(),values.size());
        double diff = 0;
        int j=0;
        // The loop stops at whichever series runs out first, and the dates come from values.
        for(int i=startIdx; i < values.size() && j <cumDailyDiffs.size() ; i++,j++){
            // Dividing by the factor brings values onto the cumulative scale. Values of 5000
            // against a cumulative 1.25 give a factor of 4000, so a later value of 5100 becomes
            // 1.275.
            diff = cumDailyDiffs.get(j).getValue() - values.get(i).getValue() / scaleFactor;
            // Using extended precision since the differences can be small.
            TradeDateValue entry = new TradeDateValueExtendedPlaces(values.get(i).getDate(),diff);  
            rtn.add(entry);
        }
        return rtn;
    }
    /**
     * Given a table of values determine the maximum value.
     * @param values
     * @return NaN if the values series is empty.
     */
    public static double maxValue(DateValue values){
        if(values == null)
            throw new IllegalArgumentException("values cannot be null.");
        if(values.size() == 0)
            return Double.NaN;
        double rtn=0.0;
        for(int i=0; i < values.size(); i++){
            if(i == 0) {
                rtn = values.get(i).getValue();
            }
            // A NaN first entry stays the result, since no comparison with NaN is true. Later NaN
            // entries are passed over.
            if(values.get(i).getValue() > rtn){
                rtn = values.get(i).getValue();
            }
        }
        return rtn;
    }
    /**
     * Given a table of values determine the minimum value.
     * @param values
     * @return NaN if the values series is empty.
     */
    public static double minValue(DateValue values){
        if(values == null)
            throw new IllegalArgumentException("values cannot be null.");
        if(values.size() == 0)
            return Double.NaN;
        double rtn = 0.0;
        for(int i=0; i < values.size(); i++){
            if(i == 0){
                rtn = values.get(i).getValue();
            }
            // As in maxValue, a NaN first entry stays the result and later NaN entries are passed
            // over.
            if(values.get(i).getValue() < rtn){
                rtn = values.get(i).getValue();
            }
        }
        return rtn;
    }
    /**
     * Given a table of values determine the average value.
     * @param values
     * @return NaN if the values series is empty.
     */
    public static double avgValue(DateValue values){
        if(values == null)
            throw new IllegalArgumentException("values cannot be null.");
        if(values.size() == 0)
            return Double.NaN;
        double rtn = 0.0;
        for(int i=0; i < values.size(); i++){
            // Any NaN entry makes the average NaN.
            rtn = rtn + values.get(i).getValue();
        }
        return rtn/values.size();
    }
}
