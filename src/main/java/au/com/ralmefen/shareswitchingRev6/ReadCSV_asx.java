/*
 * Reads a comma-separated share price file ordered newest first into a ShareData ordered oldest
 * first. The first line is skipped without checking. Date, open and close are taken from columns
 * one, two and five, and reading stops at the first row older than the start date. The list is
 * then reversed into ascending order. When addASXmissing is true, rows dated 2002-06-10 are
 * dropped, fixed entries are added when certain dates are reached, and an averaged 2010-06-16
 * entry is inserted when it is missing. Failures are rethrown as RuntimeException with the
 * original message.
 */
package au.com.ralmefen.shareswitchingRev6;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Date;

/* Reads share data from a CSV file with the date, open and close in
 columns one, two and five.
 */
public class ReadCSV_asx
{

    /**
     * Opened anew by each readFile call.
     */
    private File input = null;
    /**
     * A field so the catch block can close it on failure.
     */
    private BufferedReader in = null;

    /**
     * the file is in reverse date order
     * @param input
     */
    public ReadCSV_asx(File input)
    {
        this.input = input;
        // Unlike ReadCSV, a missing file is reported with an unchecked RuntimeException.
        if (!input.exists()) throw new RuntimeException(System.getProperty("line.separator")
                + System.getProperty("line.separator")
                + "Input file " + input.getAbsolutePath() + " could not be found."
                + System.getProperty("line.separator"));
    }

    public ShareData readFile(boolean addASXmissing)
    {
        return readFile(0, addASXmissing);
    }

    /**
     * Once set by readFile(String, boolean), it keeps applying to later reads on this object.
     */
    private Date startDate = null; // oldest date to include in result

    public ShareData readFile(String startDateStr, boolean addASXmissing)
    {
        startDate = DateNumberFormats.parseDate(startDateStr);
        return readFile(0, addASXmissing);
    }

    /* reads at most noLines data lines, all of them if noLines <= 0
     */
    public ShareData readFile(int noLines, boolean addASXmissing)
    {
        if (noLines <= 0) noLines = Integer.MAX_VALUE;
        try
        {
            ArrayList<DateOpenClose> result = new ArrayList(10000);
            in = new BufferedReader(new FileReader(input));
            // The heading line is read and discarded without checking its content.
            String line = in.readLine();
            // Local to each read. It is incremented before any row is skipped, so skipped and null
            // rows also count toward noLines and the printed total.
            int count = 0;
            while ((line = in.readLine()) != null)
            {
                line = line.trim();
                if (line.length() == 0)
                {
                    // A blank line ends the data.
                    break;
                }
                count++;
                String[] tokens = line.split(",");
                if (tokens.length < 5)
                    throw new IllegalArgumentException("Less the 5 data values on line '" + line + "'");
                // Each fixed entry is added just before its trigger row in file order, so after
                // reversal it sits just after that row. These entries bypass the start date check
                // and are added even when the trigger row is later skipped for null values.
                if (addASXmissing)
                {
                  // This date also appears in Rev6ShareSwitchingSettings.noTradingDates.
                  if ("2002-06-10".equals(tokens[0]))
                      continue;
                  if ("2011-08-02".equals(tokens[0]))
                  {
                      DateOpenClose entry = new DateOpenClose("2011-08-01","4528.3500975", "4505.3999025");
                      result.add(entry);
                  }
                  if ("2011-03-14".equals(tokens[0]))
                  {
                      DateOpenClose entry = new DateOpenClose("2011-03-13","4751.8000485", "4672.3498535");
                      result.add(entry);
                  }
                  if ("2011-10-09".equals(tokens[0])){
                      DateOpenClose entry = new DateOpenClose("2011-10-07","4182.199951", "4243.6499025");
                      result.add(entry);
                  }
                  if ("2011-11-01".equals(tokens[0])){
                      DateOpenClose entry = new DateOpenClose("2011-10-31","4375.3000485", "4305.8999025");
                      result.add(entry);
                  }

                }
                // Rows with a literal "null" open or close are dropped, but they were already
                // counted.
                if ("null".equals(tokens[1]) || "null".equals(tokens[4])) continue;
                DateOpenClose entry = new DateOpenClose(tokens[0], tokens[1], tokens[4]);
                //... if before first date break
                if ((startDate != null) && (entry.getDate().getTime() < startDate.getTime())) break;

                result.add(entry);
                // For example, noLines 3 stops after the third non-blank data line, whether or not
                // that line was kept.
                if (count >= noLines) break;
            }
            System.out.println(input.getAbsolutePath() + " Lines Read = " + count);
            // Turns the newest-first list into oldest-first, which the interpolation loop and
            // ShareData rely on.
            result = reverse(result); //data is in reverse date order
            ShareData rtn = new ShareData(result.size());
            /* insert an interpolated entry for 2010-06-16 when it is missing
            */
            boolean found_2010_06_16 = false;
            for (int i = 0; i < result.size(); i++)
            {
                // The 2010-06-16 check runs only when addASXmissing is true. Otherwise rows are
                // copied unchanged.
                if (addASXmissing)
                {
                  if (result.get(i).getDateAsString().equals("2010-06-16")) found_2010_06_16 = true;
                  if (   (result.get(i).getDateAsString().equals("2010-06-17"))
                      && (!found_2010_06_16) && (rtn.size() > 0)){
                      // last is the entry added just before, that is, the row before in date order.
                      DateOpenClose last =  rtn.getLast();
                      DateOpenClose next = result.get(i);
                      DateOpenClose entry = new DateOpenClose(DateNumberFormats.parseDate("2010-06-16")
                             ,(last.getOpen() + next.getOpen())/2.0
                             ,(last.getClose() + next.getClose())/2.0);
                      rtn.add(entry);
                  }
                }
                // Each row is copied after any inserted entry, so the averaged 2010-06-16 comes
                // before 2010-06-17.
                rtn.add(result.get(i));
            }

            System.out.println( " From " + rtn.get(0).getDateAsString() + " to " + rtn.get(rtn.size() -1).getDateAsString());

            in.close();
            return rtn;
        }
        catch (Throwable t)
        {
            // Close errors are ignored so that the original failure is rethrown.
            if (in != null) try
            {
                in.close();
            }
            catch (Throwable e)
            {
            }
            // Unlike ReadCSV, the message does not get the file path or a row count added.
            throw new RuntimeException(t.getMessage(), t);
        }
    }

    /**
     * Copies into an array before clearing, because clear empties this same list, then re-adds
     * from the last element. For example, [a, b, c] becomes [c, b, a] in the same list.
     */
    private static ArrayList<DateOpenClose> reverse(ArrayList<DateOpenClose> entries)
    {
        DateOpenClose temp[] = new DateOpenClose[entries.size()];
        for (int i = 0; i < entries.size(); i++) temp[i] = entries.get(i);
        int size = entries.size();
        entries.clear();
        for (int i = 0, j = size - 1; i < size; i++, j--) entries.add(temp[j]);
        return entries;
    }
}
