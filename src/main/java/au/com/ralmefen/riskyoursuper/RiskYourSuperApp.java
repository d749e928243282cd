/*
 * Starts the application. A static initialiser sets up logging and the share-switching returns
 * when the class loads, before main runs. main then creates the settings objects, builds the main
 * window, centres it on the screen and shows it. Closing the window goes through a listener that
 * calls MainFrame.exit on the Swing event thread.
 */
package au.com.ralmefen.riskyoursuper;

import au.com.ralmefen.logging.Logging;
import au.com.ralmefen.shareswitchingRev6.DateNumberFormats;
import au.com.ralmefen.shareswitchingRev6.IShareSwitchingSettings;
import au.com.ralmefen.shareswitchingRev6.ShareSwitchingRev6;
import au.com.ralmefen.shareswitchingsettings.ShareSwitchingSettings;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;

import javax.swing.SwingUtilities;

public class RiskYourSuperApp
{
    private static MainFrame mainFrame;
    private static IShareSwitchingSettings settings;
    private static ApplicationSettings applicationSettings;

    public static final boolean CHECK_OFFLINE = false;
    
    /**
     * Returns null until main has created the settings object.
     */
    public static ApplicationSettings getApplicationSettings()
    {
    	return applicationSettings;
    }
    
    /**
     * Runs once when the class is loaded, before main, so the log file is ready before anything
     * else is printed.
     */
    static
    {
        String workingFolder = ".";

        // The property lookup falls back to "/" when file.separator is not set, so the log path
        // resolves to a file in the current directory.
        workingFolder += System.getProperty("file.separator", "/");

        Logging.initializeLogging(workingFolder + ApplicationSettings.logFileName, ApplicationSettings.logFileFirstLine + new Date(), true, false);

        System.out.println(ApplicationSettings.logFileCopyright);

        final boolean PRINT_NET_PROFIT = false;
        // Profit printing is switched off by assigning a static flag of ShareSwitchingRev6 before
        // initializeReturns is called.
        ShareSwitchingRev6.PRINT_PERCENT_PROFIT = PRINT_NET_PROFIT;
        System.out.println(DateNumberFormats.dayDateFormat(new Date()) + " TimeZone: " + DateNumberFormats.getTimeZone().getDisplayName());
        ShareSwitchingRev6.initializeReturns();

    }

    static class AppWindowAdapter extends WindowAdapter
    {
        public void windowClosing(WindowEvent e)
        {
            System.err.println("Closing Application");

            // Calling exit through invokeLater puts the shutdown on the Swing event queue, behind
            // any events still waiting there.
            SwingUtilities.invokeLater(new Runnable()
            {

                public void run()
                {
                    mainFrame.exit();
                }
            });

        }
    }

    /**
     * Creates the settings and shows the main window centred on the screen.
     * @param args
     */
    public static void main(String[] args)
    {
        // The settings are created before ApplicationSettings because its instance methods read
        // from them, and getAPP_TITLE is called further down.
        settings = new ShareSwitchingSettings();
        applicationSettings = new ApplicationSettings(settings);

        System.out.println(settings.getLogFileText());
        System.out.println(" Applicaton version:" + applicationSettings.getVersion());

        mainFrame = new MainFrame();
        mainFrame.addWindowListener(new AppWindowAdapter());
        // pack() sizes the window to its contents, so the width and height read next are the
        // packed size.
        mainFrame.pack();
        Dimension dims = Toolkit.getDefaultToolkit().getScreenSize();
        int ws = mainFrame.getSize().width;
        int hs = mainFrame.getSize().height;
        // Half of the spare screen space goes on each side, so an 800-pixel-wide window on a
        // 1920-pixel-wide screen is placed at x = 560.
        int xs = (dims.width - ws) / 2; // the window should be centered
        int ys = (dims.height - hs) / 2;

        // The window can be made larger, but never smaller than its packed size.
        mainFrame.setMinimumSize(new Dimension(ws, hs));
        mainFrame.setLocation(xs, ys);
       
        mainFrame.setTitle(applicationSettings.getAPP_TITLE() + " " + ApplicationSettings.COPYRIGHT + " (" + ApplicationSettings.FCC_HOME_PAGE + ")");
        mainFrame.setVisible(true);
    }

}
