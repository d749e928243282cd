/*
 * Runs the two command-line programs in the shared working folder after writing sample data there
 * with SampleData, then checks the files they write and what they print. console replaces
 * System.out with an in-memory stream while a program runs, restores the old stream afterwards and
 * returns what was printed.
 */
package au.com.ralmefen.shareswitchingRev6;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.List;

import org.junit.jupiter.api.Test;

import sampledata.SampleData;

/** TestMain and ReadCSV_au_investing_com.main, run in the working folder as their users do. */
class ProgramsTest
{
    private static final File WORK = new File(".").getAbsoluteFile();

    @Test
    void testMainWritesBothCsvFiles() throws Exception
    {
        // 800 rows are enough for a full run. Deleting both outputs first means the checks see
        // only files written by this run.
        SampleData.write(WORK, 800, LocalDate.now());
        File series = new File(WORK, "RiskYourSuper.csv");
        File drops = new File(WORK, "RiskYourSuper_Drops.csv");
        series.delete();
        drops.delete();

        TestMain.main(new String[0]);

        List<String> seriesLines = Files.readAllLines(series.toPath());
        assertTrue(seriesLines.get(0).startsWith("   Date   ,Close"));
        assertTrue(seriesLines.get(0).contains(",Shares/Cash,"));
        assertTrue(seriesLines.size() > 100);
        assertTrue(Files.readAllLines(drops.toPath()).get(0).startsWith("   Date   ,dropFactor,"));
    }

    @Test
    void testMainPrintsTheErrorOfAFailedRun() throws Exception
    {
        // 400 rows are too few. The run is expected to print the error and return rather than
        // throw.
        SampleData.write(WORK, 400, LocalDate.now());

        assertTrue(console(() -> TestMain.main(new String[0])).contains("Not enough data"));
    }

    @Test
    void readCsvMainPrintsTheLinesReadAndTheDateRange() throws Exception
    {
        // 760 weekday rows ending Friday 11 Dec 2026 are 152 full weeks, so the first row falls on
        // Monday 15 Jan 2024.
        LocalDate end = LocalDate.of(2026, 12, 11);
        SampleData.write(WORK, 760, end);
        String out = console(() -> ReadCSV_au_investing_com.main(new String[0]));

        assertTrue(out.contains("ASX All Ordinaries Historical Data.csv Lines Read = 760"));
        assertTrue(out.contains(" From 2024-01-15 to 2026-12-11"));
    }

    /** What the program prints to System.out. */
    private static String console(Runnable program)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(out, true));
        try
        {
            program.run();
        }
        finally
        {
            // Restored in finally so that a program that throws still leaves System.out as it was.
            System.setOut(console);
        }
        return out.toString();
    }
}
