/*
 * Reads a comma-separated share price file, oldest row first, into a ShareData of date, open and
 * close entries. Every public read goes through readFile(int), which opens the file afresh, checks
 * the heading and keeps rows that fall between the optional start and end dates. The start date is
 * set by readFile(String), the end date by setEndDate, and both stay set for later reads. When the
 * first two kept rows share a date, only the second is kept, and an averaged 2010-06-16 entry is
 * added when that date is missing. Any failure is rethrown as a RuntimeException carrying the file
 * path and the count of accepted rows.
 */
package au.com.ralmefen.shareswitchingRev6;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Date;

/* Reads share data from a CSV file with the column headings
   Date,Open,High,Low,Close,Adj Close,Volume
 in ascending order of dates.
 */
public class ReadCSV {
    /**
     * The file is opened again on each readFile call, so every read starts from the heading.
     */
    private File input = null;
    /**
     * Kept as a field so the catch block in readFile(int) can close it after a failure.
     */
    private BufferedReader in = null;


    /**
     * Existence is checked only here, so a file removed later is reported by readFile as a wrapped
     * exception.
     */
    public ReadCSV(File input) throws FileNotFoundException{
        this.input = input;
         if (! input.exists())throw new FileNotFoundException(" Input file " + input.getAbsolutePath() + " could not be found.");
    }

    /**
     * Any start or end date set earlier still applies.
     */
    public ShareData readFile(){
        return readFile(0);
    }

    /**
     * Once set by readFile(String), this date also filters later calls to readFile() and
     * readFile(int).
     */
    private Date startDate = null; // oldest date to include in result
    private Date endDate = null;
    /**
     * Must be called before reading to have effect. Because rows ascend by date, the first row
     * dated after this ends the read.
     */
    public void setEndDate(String endDateStr){
        if (endDateStr != null)
            endDate = DateNumberFormats.parseDate(endDateStr);
        else endDate = null;
    }

    public ShareData readFile(String startDateStr){
        startDate = DateNumberFormats.parseDate(startDateStr);
        return readFile(0);
    }

    /**
     * Counts accepted rows, not physical lines, so the error message reports how many rows were
     * kept before the failure.
     */
    private int count = 0;
    /**
     * Compared with the trimmed first line exactly, including case and spacing.
     */
    private String expectedDataHeadings = "Date,Open,High,Low,Close,Adj Close,Volume";
     /* reads at most noLines data lines, all of them if noLines <= 0
     */
    public ShareData readFile(int noLines){
        // Integer.MAX_VALUE acts as no limit, because count cannot reach it first.
        if (noLines <= 0) noLines = Integer.MAX_VALUE;
        count = 0;
        DateOpenClose firstLine = null,
                 secondLine = null;
        try{
          ArrayList<DateOpenClose> result = new ArrayList(10000);
          in = new BufferedReader( new FileReader(input));
          // An empty file gives null here, and the trim call then throws, which the catch wraps.
          String line = in.readLine();
          // A plain Throwable is thrown so that the catch adds the file path and count to the
          // message.
          if  (! line.trim().equals(expectedDataHeadings)) throw new Throwable(input.getAbsolutePath() + "\n"
                  + "does not have the expected column headings\n"
                  + " file contained \n" + line + "\n expected \n" + expectedDataHeadings);
          while ((line = in.readLine()) != null){
            line = line.trim();
            // A blank line ends the data, and any rows after it are ignored.
            if (line.length() == 0){
                  break;
              }

              // From the heading, tokens 0, 1 and 4 are Date, Open and Close.
              String[] tokens = line.split(",");
              if (tokens.length < 5)
                     throw new IllegalArgumentException("Less the 5 data values on line '" + line + "'");
               // Skipped rows are not counted, so they do not use up the noLines limit.
               if (("2008-12-26".equals(tokens[0])) || "null".equals(tokens[1])  || "null".equals(tokens[4])) continue;
              DateOpenClose entry = new DateOpenClose( tokens[0], tokens[1], tokens[4]);
                // A row after the end date stops reading instead of being skipped, because every
                // later row is newer still.
                if ((endDate != null) && (entry.getDate().getTime() > endDate.getTime())) break;
                //... if before first date continue
                if ((startDate != null) && (entry.getDate().getTime() < startDate.getTime())) continue;
                count++;
                // The first kept row waits in firstLine until the second row shows whether the two
                // share a date.
                if (count == 1) firstLine = entry;
                else
                   if (count == 2)
                   {
                       secondLine = entry;
                       // This duplicate check applies only to the first two kept rows. Later rows
                       // with the same date are all kept.
                       if (secondLine.sameDate(firstLine))
                       {//the first two lines have the same date, keep only the second
                           result.add(secondLine);
                       }
                       else{
                           result.add(firstLine);
                           result.add(secondLine);
                       }
                   }
                   else
                       result.add(entry);
              // With noLines 2, reading stops right after the second accepted row.
              if (count >= noLines) break;
          }
          // a single data line is only held in firstLine
          if (count == 1) result.add(firstLine);
          System.out.println( input.getAbsolutePath() + " Lines Read = " + count);
          ShareData rtn = new ShareData(result.size());
          /* insert an interpolated entry for 2010-06-16 when it is missing
           */
          boolean found_2010_06_16 = false;
          // Copies the rows into rtn in order, adding the missing-date entry just before
          // 2010-06-17 where needed.
          for (int i = 0; i < result.size(); i++){
              if ("2010-06-16".equals(result.get(i).getDateAsString())) found_2010_06_16 = true;
              // When 2010-06-17 is reached with no 2010-06-16 before it, but with a row before it, a
              // midpoint entry is inserted. For example, opens 100 and 104 give 102.
              if ("2010-06-17".equals(result.get(i).getDateAsString()) && !found_2010_06_16 && rtn.size() > 0){
                  // The entry added just before this one, which is the row preceding 2010-06-17.
                  DateOpenClose last =  rtn.getLast();
                  DateOpenClose next = result.get(i);
                  DateOpenClose entry = new DateOpenClose(DateNumberFormats.parseDate("2010-06-16")
                         ,(last.getOpen() + next.getOpen())/2.0 ,(last.getClose() + next.getClose())/2.0);
                  rtn.add(entry);
              }
              rtn.add(result.get(i));
          }

          System.out.println( " From " + rtn.get(0).getDateAsString() + " to " + rtn.get(rtn.size() -1).getDateAsString());
          // On this path the reader is closed here. On failure the catch closes it.
          in.close();
          return rtn;
      }
      catch(Throwable t){
          // Errors from close are ignored so that the original failure is the one reported.
          if (in != null) try{in.close();}
            catch(Throwable e){}
        throw new RuntimeException("Error on line:" + count + " of " + input.getAbsolutePath() + "\n"+ t.getMessage(), t);
      }
    }

     /**
      * Copies into an array before clearing, because clear empties this same list. The list is
      * refilled backwards and returned, so the caller's list is reversed in place.
      */
     private static ArrayList<DateOpenClose>reverse(ArrayList<DateOpenClose> entries){
        int size = entries.size();
        DateOpenClose[] temp = new DateOpenClose[size];
        for (int i = 0; i < size; i++)temp[i] = entries.get(i);
        entries.clear();
        for (int j = size -1; j >= 0; j--) entries.add(temp[j]);
        return entries;
    }

}
