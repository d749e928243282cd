/*
 * Checks the state left by the shared start: the window title with its revision, the disclaimer at
 * the top of the messages, which start-up dialogs RunningApp closed, and the log file that copies
 * the console.
 */
package au.com.ralmefen.riskyoursuper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.List;

import org.junit.jupiter.api.Test;

class StartTest
{
    @Test
    void startShowsTheMainWindowAndLogsTheConsole() throws Exception
    {
        MainFrame frame = RunningApp.frame();

        assertTrue(RunningApp.onEdt(frame::getTitle).startsWith("RiskYourSuper - Rev 1.1.2 "));
        assertTrue(RunningApp.onEdt(RunningApp::messages).startsWith("Legal Disclaimer:"));

        // The Saturday or Sunday dialog is expected only on a weekday, so this check depends on
        // the day the test runs.
        DayOfWeek today = LocalDate.now().getDayOfWeek();
        boolean weekend = today == DayOfWeek.SATURDAY || today == DayOfWeek.SUNDAY;
        assertTrue(RunningApp.startUpDialogs.contains(DownLoadData_Dialog.class));
        assertEquals(!weekend, RunningApp.startUpDialogs.contains(SatSunDialog.class));

        // The log is read from the working folder, where RunningApp started the program.
        List<String> log = Files.readAllLines(new File(RunningApp.WORK, "RiskYourSuperLog.txt").toPath());
        assertTrue(log.get(0).startsWith("Log File for RiskYourSuper Rev1.1.2 "));
        assertTrue(log.contains(" Applicaton version:" + RiskYourSuperApp.getApplicationSettings().getVersion()));
        assertTrue(log.stream().anyMatch(line -> line.startsWith("Non Trading Dates: ")));
    }
}
