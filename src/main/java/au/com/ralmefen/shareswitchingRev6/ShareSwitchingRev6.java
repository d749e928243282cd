/*
 * Computes a weekly shares-or-cash switching signal from a daily index close series and publishes
 * the outcome as display text in public static fields. Rev6ShortSwitchesOnly first clears those
 * fields, then reads the CSV and checks the data's last date against today and the end date. When
 * data is present it runs rev6OverMA, which decides on Friday rows from the moving-average slope
 * and the drop from the high. It reads the newest Friday rows to fill result, rule1, lastFriday
 * and msgs. results runs the same signal with fixed rates to build performance and drawdown
 * series. The date helpers share one static Calendar, and each call sets its time first.
 */
package au.com.ralmefen.shareswitchingRev6;

import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

@SuppressWarnings("deprecation")
public class ShareSwitchingRev6 
{	
    /**
     * Only setOutputCSV changes this, and only to true. When it is true, each calculation writes
     * RiskYourSuper.csv and RiskYourSuper_Drops.csv into the working directory.
     */
    private static boolean outputCSV = false;  
    public static void setOutputCSV() { outputCSV = true; }
    public static boolean PRINT_PERCENT_PROFIT = false;

    /**
     * First date kept when the close, moving-average, switching and flag series are trimmed for
     * CSV output.
     */
    private static String basicStartDate = "2009-05-01";
    /**
     * Null means the trimmed series are not cut at the end.
     */
    private static String basicEndDate = null;

    /** Record when we calculated infomation */
    public static String todaysDate = "";
    
    /**
     * Display text for the outcome, such as "Stay In Shares" or a missing-data message. The normal
     * path adds four leading spaces.
     */
    public static String result = "";
    
    /**  Last Friday result was calculated for*/
    public static String lastFriday = "";
    
    /**
     * Follow-up advice shown when the result is out of date or the data's dates are wrong.
     */
    public static String oldResult = "";
    
    /**
     * Overwritten with the end-date and close summary on success. The early-exit paths append the
     * last data date to it instead.
     */
    public static String msgs = "";
    
    /**
     * Text that says whether the rule for leaving the current position is met, with the slope or
     * drop value it was judged on. initializeReturns does not clear it.
     */
    public static String rule1 = "";
    public static String rule2 = "";
    public static String rule3 = "";
    
	/** Date of the last switch.*/
    public static String lastSwitchDate = "";
  	
    /**
     * Read but never set in this class. Together with endDateIsToday it makes the result report
     * missing data.
     */
    public static boolean missingData = false;  //Set to true if missing data for last (trading day)
    /**
     * Chooses which advice goes in oldResult when data is missing. It is forced to false when the
     * end date is not today.
     */
    public static boolean manualFillData = false;
    /**
     * Red for errors, missing data and a switch to cash, green for a switch to shares, black
     * otherwise.
     */
    public static Color textColor = Color.black;
    public static boolean endDateIsToday = true;

    /**
     * Resets the result fields before a calculation.
     */
     public static void initializeReturns() {
 		// rule1, lastSwitchDate, missingData and manualFillData are not reset here, so they keep
 		// their values from earlier calls.
 		todaysDate = "";
 		result = "";
 		lastFriday = "";
 		oldResult = "";
 		msgs = "";
 		textColor = Color.black;
        endDateIsToday = true;
    }
	
	/**
	 * Date for the trading day after Date today
	 */
	private static final Calendar cal = new GregorianCalendar(DateNumberFormats.getTimeZone());
	/**
	 * Starts from the day after today and keeps stepping one calendar day while settings report a
	 * non-trading date. For example, with weekends marked non-trading, a Friday gives the
	 * following Monday.
	 */
	static public Date 
	nextTradingDay(Date today, IShareSwitchingSettings settings) 
	{
		// Overwrites the shared calendar, so the value from any earlier call is lost.
		cal.setTime(today);
		cal.add(Calendar.DAY_OF_YEAR, 1);
		while(settings.isNonTradingDate(cal.getTime())) {
			cal.add(Calendar.DAY_OF_YEAR, 1);
		}
		return cal.getTime();
	}
	
	/**
	 * Checks only the single calendar day after today, unlike nextTradingDay, which skips ahead.
	 */
	static public boolean
	isNextDayATradingDay(Date today, IShareSwitchingSettings settings ) {
		cal.setTime(today);
		cal.add(Calendar.DAY_OF_YEAR, 1);
		return !settings.isNonTradingDate(cal.getTime());
	}

    /**
     * Calculates the current switching result and stores it in the static result fields.
     * @param endDateStr
     * @param inputFile
     * @param settings
     * @param startDate
     * @param downloaded
     * @return "" on success, otherwise an error message
     * @throws FileNotFoundException
     */
    public static String 
    Rev6ShortSwitchesOnly(	String endDateStr, 
    		File inputFile,
    		final IShareSwitchingSettings settings,
    		String startDate,
    		boolean downloaded)
    throws FileNotFoundException 
    {        
        // Must run first so that fields left over from the previous calculation do not leak into
        // this one.
        initializeReturns();
     	try {
     		String rtnMsg = "";
            todaysDate = DateNumberFormats.fullFormat(new Date());
            todaysDate = "Today's Date "+todaysDate;
    	
            Date today = new Date();
            //chop off the time from today's date
            String todayStr = DateNumberFormats.format(today);
	        // Round-trips through the date-only format to drop the time of day, so the equals and
	        // after comparisons with parsed file dates work on whole days.
	        today = DateNumberFormats.parseDate(todayStr);
            
	         Date endDate = today;
	    	 if (endDateStr != null) { 
	             endDate = DateNumberFormats.parseDate(endDateStr);
	         }
	    	 //Data files can have an extra day in the future
	    	 if (endDate.after(today)) {
	    		 // Clamping means the end date is never later than today, so endDateIsToday below
	    		 // is true only when the two are equal.
	    		 endDate = today;
	    	 }
	          
	          endDateIsToday = endDate.equals(today) || endDate.after(today);
	          
	          ReadCSV_au_investing_com readCSV = new ReadCSV_au_investing_com(inputFile);
        	  readCSV.setEndDate(DateNumberFormats.format(endDate));
	          
	          PrintStream rOut = null;   //Write to file
		     		          	          
	          // The start date is handed to the reader, and the read stops at the end date set on
	          // the previous line.
	          ShareData shareData = readCSV.readFile(startDate);
	        
	          DateValue close = shareData.getClose();
	          
	          Date lastDateInFile = close.getLast().getDate();

	          //Sanity check:hold off doing calculation if have date in future.
	          if (lastDateInFile.after(today)) {
	    	     // Returns "" because the problem is reported through result, textColor, oldResult
	    	     // and msgs, not as an error message.
	    	     result = " - Last data, "+DateNumberFormats.dayDateFormat(lastDateInFile) + ", is in the future.";
	    	     textColor = Color.red;
	   	         oldResult = "Correct the data file or the computer's date setting."; 
	   	         msgs += "The last data is for " + DateNumberFormats.dayDateFormat(lastDateInFile);
	    	     return "";
	          }
	 
	          // lastDate is only for the "end date" text. The padding and weekend checks below use
	          // the unclamped lastDateInFile.
	          Date lastDate = lastDateInFile;
	          
	          if (lastDate.after(endDate)) {
	        	  lastDate = endDate;
	          }
	
	          Date nextTradingDate = nextTradingDay(lastDateInFile, settings);
	          
	          // Appends a row with value 0 for the next trading day when a non-trading day follows
	          // the last data and that next trading day is not a Friday. For example, with data
	          // ending Thursday and a Friday holiday, Monday is added. This happens before
	          // rev6OverMA, so all the derived series include the row.
	          if ( (DateCalculations.getDayOfWeek(nextTradingDate) != Calendar.FRIDAY)	                            
	        	          && !isNextDayATradingDay(lastDateInFile, settings)) {
	        	  //Pad the series with the next trading day
	        	  TradeDateValue newDate = new TradeDateValue(nextTradingDate, 0);
	        	  close.add(newDate);
	        	  System.out.println("Added date "+newDate+" to pad over non-trading day.");
	          }
	          
	          int dayOfWeek = DateCalculations.getDayOfWeek(endDate);
	          
	          // Goes to the missing-data branch only when the end date falls on a weekend and the
	          // next trading day after the data is before it. Data ending Thursday with a Sunday
	          // end date (next trading day Friday) is missing data. Data ending Friday (next
	          // trading day Monday) is calculated.
	          if (   !((dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY)
		        	          && nextTradingDate.before(endDate))
		        	          ) {
	
	          int ma1 = settings.getSlowSMA();
	          double dropFactor = settings.getDropFactor();
	
	    	  //Need at least 3 years of data
	          if (shareData.size() < 50 *15) {
	        		// 50*15 = 750 rows is the minimum. The Throwable is caught by the outer
	        		// handler, and its message is returned to the caller.
	        		throw new Throwable("Cannot calculate result for "+DateNumberFormats.fullFormat(close.get(close.size()-1).getDate())+"\n"+
	        				"Not enough data in "+settings.getLocalDataFileName()+"   Need at least 3 years data.\n"+
	        				inputFile.getAbsolutePath()      +"\n contained data starting from "+
	        				DateNumberFormats.fullFormat(close.get(0).getDate()));
	          }
	          
	          ExtraResults extras = new ExtraResults();
	          // Returns flags from the switch-day state, and fills extras with the Friday
	          // decisions, slope and drop series. All of these skip the rows where the moving
	          // average is NaN.
	          DateFlag switchFlagResult = rev6OverMA(close, ma1, dropFactor, settings.getSWITCH_DAY(), extras);
	          DateValue switchFlagOffset = Calculations.offset(switchFlagResult, 1.0);
	          DateValue switchFlagScaled = Calculations.scaled(switchFlagOffset, 200.0);
	          switchFlagScaled.setTitleLessDate("SwitchScaled");
	          
	          DateValue closeTrimmed = Calculations.trimLeading(close, basicStartDate);
	          if (basicEndDate != null) {
	        	  closeTrimmed = Calculations.trimTrailing(closeTrimmed, basicEndDate);
	          }
	          
	          int ma_long = ma1;
	          MAClose maLong = new MAClose(close, ma_long, "ma", "ma close "+ma_long);
	          DateValue maLongTrimmed = Calculations.trimLeading(maLong, basicStartDate);
	          maLongTrimmed.setTitleLessDate("Long");
	          if (basicEndDate != null) {
	        	  maLongTrimmed = Calculations.trimTrailing(maLongTrimmed, basicEndDate);
	          }
	          
	          // Simulated balance starting at 1000.0, with the same flag series passed for both
	          // flag arguments.
	          Switching switching = new Switching(shareData, switchFlagResult, switchFlagResult, 1000.0, null, true);
	          DateValue switchingTrimmed = Calculations.trimLeading(switching, basicStartDate);
	          if (basicEndDate != null) {
	        	  switchingTrimmed = Calculations.trimTrailing(switching, basicEndDate);
	          }
	          // Rescales the trimmed switching balance by the first trimmed close, so it can sit
	          // beside the index in the CSV.
	          DateValue switchingTrimmedScaled = Calculations.scaled(switchingTrimmed, basicStartDate, closeTrimmed.get(0).getValue());
	          
	          DateValue switchFlagScaledTrimmed = Calculations.trimLeading(switchFlagScaled, basicStartDate);
	          if (basicEndDate != null) {
	        	  switchFlagScaledTrimmed = Calculations.trimTrailing(switchFlagScaledTrimmed, basicEndDate);
	          }
	          
	          DateValue switchingDrops = Calculations.perCentDropFromMax(switchingTrimmedScaled);
	          
	          DateFlag switchFlagFriday = extras.getSwitchFlagFriday();
	          switchFlagFriday.setTitleLessDate("Shares/Cash");
	          // Built from switchFlagFriday, not close, so its row indices line up with
	          // switchFlagFriday, slope and lastDropRtn.
	          DateFlag fridaySelectorNotTrimmed = DateCalculations.dayOnOrBeforeDayOfWeek(switchFlagFriday, Calendar.FRIDAY);
	          DateValue slope = extras.getSlope();
	          DateValue lastDropRtn = extras.getDropFactorRtn();
	          
	          if (outputCSV) {
	        	  try {
	        		  // A failure to open the file becomes a RuntimeException, which the outer
	        		  // catch turns into a returned message.
	        		  rOut = new PrintStream(new FileOutputStream("RiskYourSuper.csv"));
	        	  } catch (Throwable t) {
	        		  throw new RuntimeException(t);
	        	  }
	        	  try {
	        		  DateSeries.seriesToCSVPrintStream(rOut, closeTrimmed, switchingTrimmedScaled, maLongTrimmed,
	        				  switchFlagScaledTrimmed, switchFlagFriday, fridaySelectorNotTrimmed, extras.getSlope(),
	        				  lastDropRtn);
	        		  rOut.close();
	        	  } catch (Throwable t) {
	        		  // Writes the stack trace into the CSV file itself, then closes it.
	        		  t.printStackTrace(rOut);
	        		  rOut.close();
	        	  }
	        	  rOut = null;
	        	  try {
	        		  rOut = new PrintStream(new FileOutputStream("RiskYourSuper_Drops.csv"));
	        	  } catch (Throwable t) {
	        		  throw new RuntimeException(t);
	        	  }
	        	  try {
	        		  DateSeries.seriesToCSVPrintStream(rOut, lastDropRtn, switchingDrops);
	        		  rOut.close();
	        	  } catch (Throwable t) {
	        		  t.printStackTrace(rOut);
	        		  rOut.close();
	        	  }
	          }
	
	          //milliseconds per day
	          long daysDiff = ((new Date()).getTime() - fridaySelectorNotTrimmed.getLast().getDate().getTime())/86400000L;
	          
	          //Work out the last date for switching
	          int i = switchFlagFriday.size()-1;
	       
	          // Walks back from the newest decision flag to the first row where the value differs.
	          // lastSwitchDate becomes the date just after that row, which is the start of the
	          // current run. If the flag never changes, lastSwitchDate keeps its earlier value.
	          double currentSwitchFlag = switchFlagFriday.get(i).getValue();
	          for (i--; i >= 0; i--){
	              double todaysSwitchFlag = switchFlagFriday.get(i).getValue();
	        	  if (todaysSwitchFlag != currentSwitchFlag){
	        		  lastSwitchDate = ""+DateNumberFormats.fullFormat(switchFlagFriday.get(i+1).getDate());
	        		  break;
	        	  }	      
	          }
	          
	          new MAClose(close, ma1, "ma", "ma close "+ma1);
	          
	          rtnMsg += "The end date is "+DateNumberFormats.fullFormat(lastDate);
	
		    	  // Only the newest 14 rows are searched for Friday rows. This usually gives two
		    	  // or three weeks, so both a current flag and a previous flag are available.
		    	  int NoLastDays = 14;
	
		          try {
			          // Math.max stops the loop start going negative when fewer than 14 rows
			          // exist.
			          int lastRowToPrint = switchFlagResult.size() - NoLastDays;
			          lastRowToPrint = Math.max(lastRowToPrint, 0);
				      List<Date> dates = new ArrayList<Date>();
				      List<Boolean> flagResult = new ArrayList<Boolean>();
				      List<Double> closeValue = new ArrayList<Double>();
				      List<Integer> index = new ArrayList<Integer>();  //index for slope & drop file
				      // Runs newest first, so element 0 of each list is the latest Friday and
				      // element 1 is the Friday before it.
				      for (int i1 = switchFlagFriday.size()-1 ; i1 >= lastRowToPrint ; i1--) {
				    	  if (fridaySelectorNotTrimmed.getFlagAsBoolean(i1) ) {
				    		  index.add(i1);
				    		  // close is longer by the rows where the 99-day average is still NaN.
				    		  closeValue.add( close.get(i1 + close.size() - switchFlagFriday.size()).getValue() );
				    		  dates.add(switchFlagFriday.get(i1).getDate());
					    	  flagResult.add(switchFlagFriday.getFlagAsBoolean(i1));
					      }      
					  }
					if (!endDateIsToday) {
					    manualFillData = false;
					}
				
					// These keep 0.0 and false when no Friday row falls in the window.
					double slopeValue = 0.0;
					double dropValue = 0.0;
					// Turns the fraction into a negative percent. For example, 0.1 becomes -10.0,
					// to compare against the drop percentages.
					double dropFactorPerCent = -dropFactor*100.00;
					      
					long daysDiffFriday = 0;
					
					boolean currentFlag = false;
					if (dates.size() > 0) {
					    // A zero close, such as the padded row added above, stops the calculation
					    // with an error message.
					    if (closeValue.get(0) == 0.0) {
	      				    return "Calculation Error:  Last index value used is 0.0 on "+DateNumberFormats.fullFormat(dates.get(0));
	      			    }

					    // This index refers to switchFlagFriday rows. slope and lastDropRtn were
					    // built in the same loop, so the same index fits them.
					    int resultIdx = index.get(0).intValue();
					    // Rounded to one decimal place, but a nonzero slope that rounds to 0.0 is
					    // shown as 0.1 or -0.1. For example, 0.04 shows as 0.1 and -0.04 shows as
					    // -0.1, so the sign decides the rule text below.
					    slopeValue = slope.get(resultIdx).getValue();
				    	//Round to one decimal place
				    	slopeValue = Math.round(slopeValue*10.0)/10.0;
				    	//Show a small non-zero slope as +/-0.1
				    	if (slopeValue == 0.0)
				    		if (slope.get(resultIdx).getValue() == 0.0) slopeValue = 0.0;
				    		else if (slope.get(resultIdx).getValue() > 0.0) slopeValue = 0.1;
				    		else slopeValue = -0.1;

				    	dropValue = lastDropRtn.get(resultIdx).getValue();
				    	//round to 2 decimal places
				    	// Example: -10.456 becomes -1045.6, rounds to -1046, giving -10.46;
				    	// Math.round rounds halves upward, so -1045.5 gives -1045.
				    	dropValue = Math.round(100.00 * dropValue) / 100.00;
					        
					    // The latest Friday decision flag gives the "Stay" text. It is replaced
					    // below if the flag differs from the previous Friday's.
					    currentFlag = flagResult.get(0);
							lastFriday = "";
					    lastFriday += DateNumberFormats.fullFormat(dates.get(0));
					    result = (currentFlag ? "Stay In Shares" : "Stay in Cash");
					        
					    // Whole days since that Friday, truncated by integer division. For
					    // example, 2.9 days gives 2.
					    daysDiffFriday = ((new Date()).getTime() - dates.get(0).getTime())/86400000L;
						lastFriday += " ("+daysDiffFriday+" days ago)";
						rtnMsg += "\nResult calculated for "+lastFriday+" when share market Closed at "+closeValue.get(0);
						// missingData only matters when the end date is today. Then the Friday
						// text is cleared and manualFillData chooses the advice.
						if (missingData && endDateIsToday) {
				    	lastFriday = "";
				    	if (!manualFillData) 
		    	        oldResult = "Result is not upto date. Missing last day's data. Try again later today or Sunday";
				    	else
		    	        oldResult = "Delete the ^AORD.csv file and download the data again OR manually edit the file.";						
						}
	
					    //Calc Texts
					    if (currentFlag) {

					        // In shares, the exit rule is met when the drop is below the negative
					        // threshold. For example, -12.3 < -10.0 is TRUE.
					        boolean rule1True = dropValue < dropFactorPerCent;
		    	        	rule1 = "Rule to switch to Cash is "+(rule1True?"TRUE":"FALSE");
		        	        rule1 += "   Drop from most recent high, since being in Shares "+dropValue+"%";
		        	        if (rule1True) {
		        	        	rule1 += " is more than "+dropFactorPerCent+"%";
		        	        } else {
		        	        	rule1 += " is less than "+dropFactorPerCent+"%";		        	        	
		        	        }
					    	
					    } else { //Cash
					        // In cash, the entry rule is met for any slope of zero or more after
					        // rounding, so a slope shown as 0.1 counts.
					        boolean rule1True =  slopeValue >= 0.0;
		    	        	rule1 = "Rule to switch to Shares is "+(rule1True?"TRUE":"FALSE");
		        	        rule1 += "   Weekly slope of 99day moving average is "+slopeValue;
		        	        if (rule1True) {
		        	        	rule1 += " >= 0";
		        	        } else {
		        	        	rule1 += " < 0";		        	        	
		        	        }
					    }
					    
					}

				    // A switch is announced only when two Friday rows were found and their flags
				    // differ. The rule1 text is then rebuilt for the rule that caused the switch.
				    if (dates.size() > 1) {
					      boolean previousFlag = flagResult.get(1);
					      if (currentFlag != previousFlag) {
					    	  if (currentFlag) {
							    	result = "Switch to Shares";
							    	textColor = Color.green;
	    	        	        boolean rule1True =  slopeValue >= 0.0;
			    	        	rule1 = "Rule to switch to Shares is "+(rule1True?"TRUE":"FALSE");
			        	        rule1 += "   Weekly slope of 99day moving average is "+slopeValue;
			        	        if (rule1True) {
			        	        	rule1 += " >= 0";
			        	        } else {
			        	        	rule1 += " < 0";		        	        	
			        	        }
					        	} else {
					        	    result = "Exit Shares, switch to Cash";
					        	    textColor = Color.red;
		        	        boolean rule1True = dropValue < dropFactorPerCent;
		    	        	rule1 = "Rule to switch to Cash is "+(rule1True?"TRUE":"FALSE");
		        	        rule1 += "   Drop from most recent high, since being in Shares "+dropValue+"%";
		        	        if (rule1True) {
		        	        	rule1 += " is more than "+dropFactorPerCent+"%";
		        	        } else {
		        	        	rule1 += " is less than "+dropFactorPerCent+"%";		        	        	
		        	        }
					    	  	}
					      } 
					  }

					  //Result message
				      if (missingData && endDateIsToday) {
				    	  // Missing data overrides any "Stay" or "Switch" text set above.
				    	  result = " - Missing data for last trading day.";
				    	  textColor = Color.red;
				      } else result = "    "+result;
	          } catch (Throwable t) {
	        	  // On the normal path the CSV streams are already closed, so this is a second
	        	  // close.
	        	  if (rOut != null) rOut.close();
	        	  // Wrapping sets the message to the cause's toString, which the outer catch
	        	  // returns as the error text.
	        	  throw new RuntimeException(t);
	          }
	                 
	          // Replaces msgs, whereas the early-exit paths append to it.
	          msgs = rtnMsg;
	          return "";
		      }
		      else {
		          //Alert at the end of week on Saturday & Sunday
			      Date lastFridayDate = DateCalculations.fridayBefore(endDate);
			      lastFriday = DateNumberFormats.fullFormat(lastFridayDate);
			      int daysDiffFriday = DateCalculations.daysDiff(endDate, lastFridayDate );
				      lastFriday = lastFriday +" ("+daysDiffFriday+" days ago)";
				      
				      // When DateCalculations.daysDiff reports 1, only the latest trading day is
				      // missing. Any other gap points to an old data file.
				      int daysDiff = DateCalculations.daysDiff(endDate, nextTradingDate );
				      cal.setTime(endDate);

				      if (daysDiff == 1) {
		    	        result = " - Missing data for last trading day.";
		        	    textColor = Color.red;
		    	        oldResult = "Result is not upto date. Missing last day's data. Try again later today or Sunday";
				      }	else {				    	  
	        	        result  = " - Missing data for last trading day. Old data file?";
	    	        	textColor = Color.red;
	    	        	oldResult = "Delete the ^AORD.csv file and download the data again OR manually edit the file.";						
				      }
				      
		          // Appends to msgs, so the text from earlier in this call is kept.
		          msgs += "The last data is for " + DateNumberFormats.dayDateFormat(lastDateInFile);
				      
			      return "";
		      }
        	  
	      } catch (FileNotFoundException e) {
	          // A missing input file is logged and rethrown, unlike other failures, which are
	          // returned as text.
	          System.err.println("Error: "+e.getMessage());
	          throw e;
	      } catch (Throwable t) {
	          System.err.println("Error: "+t.getMessage());
	          t.printStackTrace();
	          // A null or blank message falls back to toString, so the caller always gets
	          // non-empty text on failure.
	          String msg = t.getMessage();
	          if (msg != null && msg.trim().length() > 0) {
	              return msg;
	          }
	          return t.toString();
	          
	      }

    }

    /**
     * Carries side series out of rev6OverMA. That method sets switchFlagFriday, slope and
     * dropFactorRtn. The other fields stay null unless set through their setters.
     */
    public static class ExtraResults {
        DateFlag switchFlagMonday = null;
        DateFlag switchLastProfitTuesdaySwitchMonday = null;
        DateFlag switchFlagFriday = null;   
        DateFlag switchFlag = null;   
        DateValue balance = null;   
        DateValue profitLoss = null;   
        DateValue dropRatio = null;
        DateValue slope = null;
        DateValue dropFactorRtn = null;
		public DateValue getDropFactorRtn()             { return dropFactorRtn; }
		public void setDropFactorRtn(DateValue dropFactorRtn) { this.dropFactorRtn = dropFactorRtn;}
        public DateValue getSlope() { return slope; }
		public void setSlope(DateValue slope) { this.slope = slope; }
		public DateFlag getSwitchFlagMonday() { return switchFlagMonday; }
		public void setSwitchFlagMonday(DateFlag switchFlagMonday) { this.switchFlagMonday = switchFlagMonday; }
		public DateFlag getSwitchLastProfitTuesdaySwitchMonday() { return switchLastProfitTuesdaySwitchMonday; }
		public void setSwitchLastProfitTuesdaySwitchMonday(
				DateFlag switchLastProfitTuesdaySwitchMonday) {
			this.switchLastProfitTuesdaySwitchMonday = switchLastProfitTuesdaySwitchMonday;
		}
		public DateValue getBalance() { return balance; }
		public void setBalance(DateValue balance) { this.balance = balance; }
		public DateValue getProfitLoss() { return profitLoss; }
		public DateValue getDropRatio() { return dropRatio; }
		public void setProfitLoss(DateValue profitLoss) { this.profitLoss = profitLoss; }
		public void setDropRatio(DateValue dropRatio) { this.dropRatio = dropRatio; }
		public void setSwitchFlagFriday(DateFlag switchFlagFriday) { this.switchFlagFriday = switchFlagFriday; }
		public void setSwitchNoProfit(DateFlag switchNoProfit) {  }
		public DateFlag getSwitchNoProfit() {throw new RuntimeException("getSwitchNoProfit not implemented."); }
        public DateFlag getSwitchFlagFriday() { return switchFlagFriday; }		
    }
    
    /**
     * Returns a switch flag for every date: 1.0 in shares, -1.0 in cash.
     * The Friday flags, slope and drop series are stored in extras when it is not null.
     */
    public static DateFlag rev6OverMA(DateValue close, int ma1, double dropFactor, int switchDay, ExtraResults extras) { 
    	// Holds the latest drop percentage for each row. The value is only recomputed on Friday
    	// rows while in shares and is carried forward between them.
    	DateValue dropFactorRtn = new DateValue("dropFactor", "dropFactor");
    	// Turns the fraction into a negative percent, so 0.1 becomes -10.0 to compare against
    	// drop.
    	dropFactor = -dropFactor*100.00;
     	int ma_long = ma1;
	    // Indexed with the same i as close below, so its rows are expected to match close's dates
	    // one for one.
	    MAClose maLong = new MAClose(close, ma_long, "ma", "ma close "+ma_long);
	    
	    DateFlag fridays = DateCalculations.dayOnOrBeforeDayOfWeek(close, Calendar.FRIDAY);
      DateFlag switchDayFlag = DateCalculations.dayOnOrAfterDayOfWeek(close, switchDay);
      DateFlag fridaySwitchDay = new DateFlag("Friday Switch flag", "FridaySwitch");
      String resultNameStr = "";
      // resultNameStr is empty, so the title is "FriSw" plus the switch day's name.
      DateFlag rtn = new DateFlag(resultNameStr+"FriSw"+DateNumberFormats.dayOfWeekToString(switchDay), "Switch "+resultNameStr);
		DateValue slope = new DateValue(resultNameStr+"Slope"+ma_long, "Slope"+ma_long);
		// switchToShares is the decision made on Friday rows. inShares is the position in force,
		// copied from the decision on switch-day rows.
		boolean switchToShares = false;
		boolean inShares = false;
		double maxValueInShares = 0;
		double lastMaLong = 0;
		boolean maLongIncreasing = false;
		double slopeWeekly = 0;
		double drop = 0.0;
	    // Rows whose moving average is NaN are skipped and add nothing to the output series. The
	    // outputs are therefore shorter than close by the number of such rows.
	    for (int i=0; i < maLong.size(); ++i){
		    double MaLongValue  = maLong.get(i).getValue();
		    if (!Double.isNaN(MaLongValue) ) {
					double closeValue = close.get(i).getValue();

					// While the decision is shares, tracks the highest close since the Friday the
					// decision was made. In cash, the high is held at 0.
					if (switchToShares) {
						 if (closeValue > maxValueInShares) {
							 maxValueInShares = closeValue;
						 }
					} else {
						maxValueInShares  = 0.0;  //maxValueInShares is used to track highest share value for any period we're in
					}
					
					//Friday processing, not switchDay
					if (fridays.getFlagAsBoolean(i)) {
						// The first Friday has no previous average, because lastMaLong starts at
						// 0, so its slope is 0. The small threshold also avoids dividing by zero.
						if (lastMaLong < 0.0000000001) {
							slopeWeekly = 0.0;
						} else {
						    // The weekly change as thousandths of the previous value. For example,
						    // going from 5000 to 5010 gives 1000*10/5000 = 2.0.
						    slopeWeekly = 1000.0 * (maLong.get(i).getValue() - lastMaLong) / lastMaLong; 
						}
						
						if (slopeWeekly > 0.0) maLongIncreasing = true;		    	
						else maLongIncreasing = false;
						lastMaLong = maLong.get(i).getValue();
							
				    	// Branches on the position in force, not the pending decision. In cash, a
				    	// rising average decides for shares and starts the high at today's close.
				    	// In shares, a fall from the high below the threshold decides for cash.
				    	// For example, a high of 6000 and a close of 5300 give about -11.67, which
				    	// is below -10.0.
				    	if (inShares == false) {
				    		if (maLongIncreasing == true)	{
							switchToShares  = true;
							maxValueInShares = close.get(i).getValue();
							}
				    	} else {
				    		//inside shares
				    		drop = (closeValue/maxValueInShares -1.0)*100;
				      	    if (drop  < dropFactor) {
				    			switchToShares  = false;
				    			maxValueInShares = 0.0;
				      	    }
				    	}
				}
		
				// The decision only takes effect on switch-day rows, so a Friday decision moves
				// the position on the next switch day.
				if (switchDayFlag.getFlagAsBoolean(i)) {
					//set the inShares after every switchFlag day
					inShares = switchToShares;
				}				

				//1.0 in shares, -1.0 in cash
				double flag = 1;
				// Follows the Friday decision, while flag follows the position in force. The two
				// differ between a Friday decision and the next switch day.
				double fridayFlag = 1;
				if (!inShares ) {  
					flag = -1.0;
				} 

				if (!switchToShares) {
					fridayFlag = -1.0;
				}
				
				rtn.add(new TradeDateValue(close.get(i).getDate(), flag) );
				slope.add(new TradeDateValue(close.get(i).getDate(), slopeWeekly) );
				dropFactorRtn.add(new TradeDateValue(close.get(i).getDate(), drop) );
				fridaySwitchDay.add(new TradeDateValue(close.get(i).getDate(), fridayFlag));
 		    }
	    }
	    // rtn is also passed to setSwitchNoProfit, which discards it.
	    if (extras != null) extras.setSwitchFlagFriday(fridaySwitchDay);
	    if (extras != null) extras.setSwitchNoProfit(rtn);
	    if (extras != null) extras.setSlope(slope);
	    if (extras != null) extras.setDropFactorRtn(dropFactorRtn);
		    
	    return rtn;  	
    }
	
    /**
     * Calculates the switching performance and drops and the shares-only performance and drops.
     */
    public static void 
    results(String startDateStr, DateValue close, int ma1, int ma2, int ma3, double cashRate, String desc, Results resultsRev4, Results shares, IShareSwitchingSettings settings) {
		settings.getSWITCH_DAY();
        // Fixed values: a starting balance of 10000, 5% cash interest, 8% share dividends, and a
        // 10% drop threshold whatever the settings hold.
        double startingValue = 10000.00;
  	  	double cashInt = 0.05;
  	  	double shareDiv = 0.08;
  	  	double dropFactor = 0.1;
        
		ExtraResults extras = new ExtraResults();

		//Switching result
		DateFlag switchFlagResult = rev6OverMA(close, ma1, dropFactor, settings.getSWITCH_DAY(), extras);
		
		new MAClose(close, ma1, "ma", "ma close "+ma1);
		
		// Runs a balance over the switch flags, using the dividend and interest rates from the
		// start date.
		DateValue rev4Result = Switching.switching(close, switchFlagResult, shareDiv, cashInt, startDateStr, startingValue);

		// Shares-only comparison: the close grown with the dividend rate from the same start date
		// and starting value.
		DateValue shareDivValues = Calculations.plusGrowth(close, shareDiv, startDateStr, startingValue);
		// Percentage drop from the running maximum of each balance series, used as the drawdown
		// measure.
		DateValue switchingDrop = Calculations.perCentDropFromMax(rev4Result);
		switchingDrop.setTitleLessDate("switchingDrop");
		DateValue shareDivValuesDrop = Calculations.perCentDropFromMax(shareDivValues);
		shareDivValuesDrop.setTitleLessDate("sharesDrop");
		extras.getSwitchNoProfit().setTitleLessDate("SwtNoProfit");
		switchFlagResult.setTitleLessDate("Swt15_30");
		
		// Results are handed back only by filling the two Results objects the caller passes in.
		resultsRev4.setPerformance(rev4Result);
		resultsRev4.setDrops(switchingDrop);
		resultsRev4.setSwitches(switchFlagResult);

		shares.setPerformance(shareDivValues);
		shares.setDrops(shareDivValuesDrop);
	}
}
