/*
 * Reads a quoted, comma-separated price export, newest row first, into a ShareData ordered oldest
 * first. The heading must match exactly once any leading characters before the first quote are
 * dropped. Each row has its outer quotes stripped, is split between quoted fields, and has
 * thousands separators removed. Open is taken from the third column and close from the Price
 * column. Rows outside the optional start and end dates are skipped without ending the read. The
 * first two kept rows are merged when they share a date, and the list is reversed before copying,
 * with no entries added. Failures are rethrown with the path and accepted-row count.
 */
package au.com.ralmefen.shareswitchingRev6;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Date;

/* Reads share data from a file such as ASX All Ordinaries Historical Data.csv
format
"Date","Price","Open","High","Low","Vol.","Change %"
"11/6/2010","4,615.90","4,616.50","4,632.20","4,587.40","","-0.66%"
 *
 */
public class ReadCSV_au_investing_com{

    private File input = null;
    private BufferedReader in = null;

    /**
     * Reads a file with this fixed name from the working directory, the same name returned by
     * Rev6ShareSwitchingSettings.getLocalDataFileName. Any failure is printed, not rethrown.
     */
    public static void main(String [] args){
        try{
            ReadCSV_au_investing_com readCSV = new ReadCSV_au_investing_com(new File("ASX All Ordinaries Historical Data.csv"));
            readCSV.readFile();
        }
        catch(Throwable ex){
            System.out.print(ex);
        }
    }
    /**
     * Existence is checked only at construction.
     */
    public ReadCSV_au_investing_com(File input) throws FileNotFoundException{
        this.input = input;
         if (! input.exists())throw new FileNotFoundException(" Input file " + input.getAbsolutePath() + " could not be found.");
    }

    public ShareData readFile(){
        return readFile(0);
    }

    /**
     * Stays set after readFile(String) and also applies to later readFile() and readFile(int)
     * calls.
     */
    private Date startDate = null; // oldest date to include in result
    private Date endDate = null;
    /**
     * Null clears the end date. Rows dated after it are skipped.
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
     * Counts accepted rows, reset at the start of each read and included in the error message.
     */
    private int count = 0;
    /**
     * The quote marks are part of the expected heading, and it is compared without trimming.
     */
    private String expectedDataHeadings = "\"Date\",\"Price\",\"Open\",\"High\",\"Low\",\"Vol.\",\"Change %\"";
     /* reads at most noLines data lines, all of them if noLines <= 0
     */
    public ShareData readFile(int noLines){
        if (noLines <= 0) noLines = Integer.MAX_VALUE;
        count = 0;
        DateOpenClose firstLine = null,
                 secondLine = null;
        try{
          ArrayList<DateOpenClose> result = new ArrayList(10000);
          in = new BufferedReader( new FileReader(input));
          // An empty file yields null, and the indexOf call then throws, which the catch wraps.
          String line = in.readLine();
          // skip anything before the first quote, such as a byte order mark
          int idx = line.indexOf("\"");
          // If the heading has no quote, idx is -1, substring throws, and the catch reports it.
          line = line.substring(idx, line.length());
          if  (! line.equals(expectedDataHeadings)) throw new Throwable(input.getAbsolutePath() + "\n"
                  + "does not have the expected column headings\n"
                  + " file contained \n" + line + "\n expected \n" + expectedDataHeadings);
          while ((line = in.readLine()) != null){
            line = line.trim();
            // A blank line ends the data.
            if (line.length() == 0){
                  break;
              }
             // Removes the outer quotes, so a row beginning "11/6/2010","4,615.90" now begins
             // 11/6/2010","4,615.90.
             line = line.substring(1,line.length() - 1);
              // Splitting on the quote-comma-quote sequence keeps commas inside numbers within one
              // field.
              String[] tokens = line.split("\",\"");
              if (tokens.length < 5)
                     throw new IllegalArgumentException("Less the 5 data values on line '" + line + "'");
              // Drops thousands separators, so 4,615.90 becomes 4615.90. An empty Vol. field stays
              // empty.
              for (int i = 0; i < tokens.length;i++) tokens[i] = tokens[i].replace(",","");
                  // Tokens 2 and 1 are Open and Price, so the closing price comes from Price.
                  DateOpenClose entry = new DateOpenClose( tokens[0], tokens[2], tokens[1]);
                // Rows are newest first, so rows after the end date come first and are skipped
                // with continue. The whole file is still read.
                if ((endDate != null) && (entry.getDate().getTime() > endDate.getTime())) continue;
                //... if before first date continue
                if ((startDate != null) && (entry.getDate().getTime() < startDate.getTime())) continue;
                count++;
                if (count == 1) firstLine = entry;
                else
                   if (count == 2)
                   {
                       secondLine = entry;
                       // In this file the first two kept rows are the two newest, and only they
                       // are merged on a shared date.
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
              // noLines counts accepted rows, and in this newest-first file the rows kept are the
              // most recent ones.
              if (count >= noLines) break;
          }
          // a single data line is only held in firstLine
          if (count == 1) result.add(firstLine);
          System.out.println( input.getAbsolutePath() + " Lines Read = " + count);
          // The merged rows are still newest first and become oldest first here.
          result = reverse(result); //data is in reverse date order
          ShareData rtn = new ShareData(result.size());
          // A plain copy in ascending order, with no dates added.
          for (int i = 0; i < result.size(); i++){
              rtn.add(result.get(i));
          }

          System.out.println( " From " + rtn.get(0).getDateAsString() + " to " + rtn.get(rtn.size() -1).getDateAsString());
          in.close();
          return rtn;
      }
      catch(Throwable t){
          // Close errors are ignored so that the original failure is the one rethrown.
          if (in != null) try{in.close();}
            catch(Throwable e){}
        throw new RuntimeException("Error on line:" + count + " of " + input.getAbsolutePath() + "\n"+ t.getMessage(), t);
      }
    }

     /**
     *
     * @param entries
     * @return the entries in reverse order
     */
    private static ArrayList<DateOpenClose>reverse(ArrayList<DateOpenClose> entries){
        int size = entries.size();
        DateOpenClose[] temp = new DateOpenClose[size];
        // The copy is taken before clear, because clear empties the same list that is then
        // refilled backwards.
        for (int i = 0; i < size; i++)temp[i] = entries.get(i);
        entries.clear();
        for (int j = size -1; j >= 0; j--) entries.add(temp[j]);
        return entries;
    }

}
