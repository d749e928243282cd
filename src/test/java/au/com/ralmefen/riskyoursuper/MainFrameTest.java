/*
 * Drives the running main window through its named menu items and labels, using RunningApp. The
 * tests check results, error messages, the About dialog, the date picker and the update check.
 * Every test shares the one program instance that RunningApp.frame starts, so each writes the data
 * file it needs into the working folder before clicking. Each read of a Swing component goes
 * through onEdt so that it runs on the event thread. Dialogs opened by a modal call are reached
 * with clickLater and waitForDialog.
 */
package au.com.ralmefen.riskyoursuper;

import static au.com.ralmefen.riskyoursuper.RunningApp.messages;
import static au.com.ralmefen.riskyoursuper.RunningApp.onEdt;
import static au.com.ralmefen.riskyoursuper.RunningApp.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JSpinner;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import au.com.ralmefen.shareswitchingRev6.DateNumberFormats;
import au.com.ralmefen.shareswitchingRev6.IShareSwitchingSettings;

class MainFrameTest
{
    /**
     * The same MainFrame in every test, since RunningApp starts the program only once.
     */
    private MainFrame frame;

    @BeforeEach
    void start() throws Exception
    {
        frame = RunningApp.frame();
        // A version file left by an earlier test is removed; the update-check tests write their
        // own.
        RunningApp.VERSION_FILE.delete();
    }

    @Test
    void reprocessShowsTheResult() throws Exception
    {
        // 800 weekday rows are enough for a result; the next test shows that 700 are not.
        RunningApp.writeData(800);

        RunningApp.click("ReloadMenu");

        assertTrue(onEdt(() -> text("ResultLabel")).startsWith("Result for "));
        // Any of the four outcomes is accepted, since the test checks only the form of the result
        // line.
        assertTrue(onEdt(() -> text("Result"))
                .matches("AU All Ords    (Stay In Shares|Stay in Cash|Switch to Shares|Exit Shares, switch to Cash)"));
        assertTrue(onEdt(() -> text("Rule1")).startsWith("Rule to switch to "));
        assertFalse(onEdt(() -> text("LastSwitchDate")).isEmpty());
    }

    @Test
    void reprocessReportsAMissingShortOrWronglyHeadedDataFile() throws Exception
    {
        RunningApp.DATA_FILE.delete();
        RunningApp.click("ReloadMenu");
        // A missing file gives only this generic text in the result label; the details and the
        // download page appear in the messages area.
        assertEquals("Could not calculate result see Messages below for details!", onEdt(() -> text("Result")));
        assertTrue(onEdt(RunningApp::messages).contains("could not be found."));
        assertTrue(onEdt(RunningApp::messages).contains("au.investing.com/indices/all-ordinaries-historical-data"));

        // The file is now present but too short.
        RunningApp.writeData(700);
        RunningApp.click("ReloadMenu");
        assertTrue(onEdt(RunningApp::messages).contains("Not enough data in ASX All Ordinaries Historical Data.csv"));

        RunningApp.writeData(800);
        List<String> lines = Files.readAllLines(RunningApp.DATA_FILE.toPath());
        // The header is replaced by another heading line while the 800 data rows stay, so only the
        // heading check can fail.
        lines.set(0, "\"Date\",\"Close\",\"Open\",\"High\",\"Low\",\"Vol.\",\"Change %\"");
        Files.write(RunningApp.DATA_FILE.toPath(), lines);
        RunningApp.click("ReloadMenu");
        assertTrue(onEdt(RunningApp::messages).contains("does not have the expected column headings"));
    }

    @Test
    void aboutShowsTheVersion() throws Exception
    {
        // The click is posted rather than run through onEdt, which would wait while the modal
        // About dialog blocks the event thread.
        RunningApp.clickLater("aboutMenuItem");
        AboutDialog about = RunningApp.waitForDialog(AboutDialog.class, "About RiskYourSuper");

        String version = "Version " + RiskYourSuperApp.getApplicationSettings().getVersion();
        // Searches the dialog's components for a label holding exactly the version line.
        assertTrue(onEdt(() -> RunningApp.find(about, c -> c instanceof JLabel && version.equals(((JLabel) c).getText())) != null));
        onEdt(() -> {
            // Close hides the modal dialog, which lets the posted click finish.
            RunningApp.close(about);
            return null;
        });
    }

    /** Picks a date in the Set Date ... dialog, as the user does. */
    private void pickDate(LocalDate date) throws Exception
    {
        // The Set Date item opens a modal picker, so it is clicked later and the picker is found
        // by its title.
        RunningApp.clickLater("SetDate");
        JDialog picker = RunningApp.waitForDialog(JDialog.class, "Select Date");
        onEdt(() -> {
            ((JSpinner) RunningApp.find(picker, c -> c instanceof JSpinner))
                    .setValue(Date.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant()));
            RunningApp.button(picker, "OK").doClick();
            return null;
        });
    }

    @Test
    void setDateGivesTheResultForThatWeeksFriday() throws Exception
    {
        RunningApp.writeData(1000);
        // The Friday 26 weeks back, or the day itself if it is already Friday; with 1000 weekday
        // rows ending today it lies well inside the data.
        LocalDate friday = LocalDate.now().minusWeeks(26).with(TemporalAdjusters.previousOrSame(DayOfWeek.FRIDAY));

        pickDate(friday);

        Date fridayDate = Date.from(friday.atStartOfDay(ZoneId.systemDefault()).toInstant());
        // The label starts with the full format of the chosen Friday, so the picked date was used
        // for the result.
        assertTrue(onEdt(() -> text("ResultLabel")).startsWith("Result for " + DateNumberFormats.fullFormat(fridayDate) + " ("));
        assertTrue(onEdt(() -> text("Result")).startsWith("AU All Ords"));
    }

    @Test
    void setDateBeforeTheStartDateCannotCalculate() throws Exception
    {
        RunningApp.writeData(1000);

        // 1 June 2001 lies long before the first row of the 1000-row file.
        pickDate(LocalDate.of(2001, 6, 1));

        assertEquals("Could not calculate result see Messages below for details!", onEdt(() -> text("Result")));
        assertTrue(onEdt(RunningApp::messages).contains("Cannot calculate result for Friday, 01 Jun 2001"));
    }

    @Test
    void updateCheckWithoutTheServerUsesTheSavedVersionFileAndItsNonTradingDates() throws Exception
    {
        RunningApp.writeData(800);
        // The test expects the check to fall back to this saved file, and its Non Trading Dates
        // line to reach the settings.
        Files.write(RunningApp.VERSION_FILE.toPath(), List.of("Program: RiskYourSuper", "Version: 1.1.2",
                "Non Trading Dates: 2027-06-16,2027-06-18", "Message: Saved copy"));

        RunningApp.click("CheckUpdatesMenu");
        // The check finishes after the click returns, so the messages area is polled for the
        // fallback note.
        RunningApp.waitFor("the update check", () -> messages().contains("Using last downloaded version file."));

        IShareSwitchingSettings settings = RiskYourSuperApp.getApplicationSettings().getShareSwitchingSettings();
        assertTrue(settings.isNonTradingDate(DateNumberFormats.parseDate("2027-06-16")));
        // Thursday 17 June, between the two listed Wednesday and Friday, is not listed and so is a
        // trading day.
        assertFalse(settings.isNonTradingDate(DateNumberFormats.parseDate("2027-06-17")));
    }

    @Test
    void cancelStopsARunningUpdateCheck() throws Exception
    {
        // The update check falls back to the saved version file; as a named pipe with no writer
        // yet, it holds the check running until the test lets it go.
        File pipe = RunningApp.VERSION_FILE;
        // Needs the mkfifo command; a non-zero exit fails the test before anything is clicked.
        assertEquals(0, new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor());
        try
        {
            onEdt(() -> {
                // Called on the event thread. Reading the empty pipe blocks the check, so the menu
                // state below is seen while the check is still running.
                frame.checkForUpdates(null);
                assertTrue(RunningApp.named("CancelMenu").isEnabled());
                assertFalse(RunningApp.named("ReloadMenu").isEnabled());
                ((AbstractButton) RunningApp.named("CancelMenu")).doClick();
                return null;
            });

            assertTrue(onEdt(RunningApp::messages).contains(" Checking for updates CANCELLED by user."));
            // After the cancel, Reload and Set Date are enabled again and Cancel is disabled.
            assertTrue(onEdt(() -> RunningApp.named("ReloadMenu").isEnabled() && RunningApp.named("SetDate").isEnabled()
                    && !RunningApp.named("CancelMenu").isEnabled()));
        }
        finally
        {
            // Opening the writing end lets the cancelled check read an empty file and end.
            new FileOutputStream(pipe).close();
            // Removed so that later tests start with no version file.
            pipe.delete();
        }
    }
}
