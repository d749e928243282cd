/*
 * STAND-IN for the share data file that the user downloads by hand from au.investing.com.
 * Writes "ASX All Ordinaries Historical Data.csv" in that site's format with made-up, computed
 * index values: newest row first, weekdays only, dd/MM/yyyy dates, quoted values with thousands
 * separators.
 *
 * Run: java stubs/sampledata/sampledata/SampleData.java [folder] [rows]
 */
package sampledata;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Random;

public class SampleData
{
    public static final String FILE_NAME = "ASX All Ordinaries Historical Data.csv";
    public static final String HEADINGS = "\"Date\",\"Price\",\"Open\",\"High\",\"Low\",\"Vol.\",\"Change %\"";

    public static void main(String[] args) throws IOException
    {
        File folder = new File(args.length > 0 ? args[0] : ".");
        int rows = args.length > 1 ? Integer.parseInt(args[1]) : 800;
        System.out.println("Wrote " + write(folder, rows, LocalDate.now()).getAbsolutePath());
    }

    /**
     * Writes the data file into folder: rows weekdays ending on the last weekday up to end.
     */
    public static File write(File folder, int rows, LocalDate end) throws IOException
    {
        LocalDate[] dates = new LocalDate[rows];
        LocalDate date = end;
        for (int i = rows - 1; i >= 0; i--)
        {
            while (date.getDayOfWeek() == DayOfWeek.SATURDAY || date.getDayOfWeek() == DayOfWeek.SUNDAY)
                date = date.minusDays(1);
            dates[i] = date;
            date = date.minusDays(1);
        }

        // A slow rise with swings of about 15% either way, and a little daily noise.
        Random random = new Random(rows);
        double[] close = new double[rows];
        for (int i = 0; i < rows; i++)
            close[i] = 5000.0 * Math.exp(0.0003 * i + 0.15 * Math.sin(2 * Math.PI * i / 260.0))
                    * (1.0 + 0.004 * random.nextGaussian());

        File file = new File(folder, FILE_NAME);
        DateTimeFormatter dayFormat = DateTimeFormatter.ofPattern("dd/MM/yyyy");
        try (PrintStream out = new PrintStream(file, "UTF-8"))
        {
            out.print(HEADINGS + "\r\n");
            for (int i = rows - 1; i >= 0; i--)
            {
                double open = i > 0 ? close[i - 1] : close[i];
                double change = 100.0 * (close[i] / open - 1.0);
                out.print("\"" + dates[i].format(dayFormat) + "\"," + quoted(close[i]) + "," + quoted(open) + ","
                        + quoted(Math.max(open, close[i]) * 1.003) + "," + quoted(Math.min(open, close[i]) * 0.997)
                        + ",\"\",\"" + String.format(Locale.US, "%.2f", change) + "%\"\r\n");
            }
        }
        return file;
    }

    private static String quoted(double value)
    {
        return "\"" + String.format(Locale.US, "%,.2f", value) + "\"";
    }
}
