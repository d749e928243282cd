package au.com.ralmefen.riskyoursuper;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import sampledata.SampleData;

/**
 * Starts the program once for all the tests, through RiskYourSuperApp.main, in the working folder
 * that the build gives the tests, and closes the start-up dialogs as a user would.
 */
class RunningApp
{
    static final File WORK = new File(".").getAbsoluteFile();
    static final File DATA_FILE = new File(WORK, "ASX All Ordinaries Historical Data.csv");
    static final File VERSION_FILE = new File(WORK, ApplicationSettings.theVersionFileName);

    /** The start-up dialogs that were shown, in the order they were closed. */
    static final List<Class<?>> startUpDialogs = new ArrayList<>();

    private static volatile MainFrame frame;

    static synchronized MainFrame frame() throws Exception
    {
        if (frame == null)
        {
            DATA_FILE.delete();
            VERSION_FILE.delete();
            RiskYourSuperApp.main(new String[0]);
            for (Frame f : Frame.getFrames())
                if (f instanceof MainFrame)
                    frame = (MainFrame) f;
            // The start-up update check ends by reprocessing the data file.
            waitFor("the start-up update check", () -> {
                boolean dialogOpen = false;
                for (Window w : Window.getWindows())
                    if (w instanceof TextDialog && w.isVisible())
                    {
                        startUpDialogs.add(w.getClass());
                        close(w);
                        dialogOpen = true;
                    }
                return !dialogOpen && messages().contains("for updates");
            });
        }
        return frame;
    }

    static <T> T onEdt(Callable<T> task) throws Exception
    {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try
            {
                result.set(task.call());
            }
            catch (Exception e)
            {
                error.set(e);
            }
        });
        if (error.get() != null)
            throw error.get();
        return result.get();
    }

    /** Polls the condition on the event thread until it holds. */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception
    {
        long end = System.currentTimeMillis() + 60_000;
        while (!onEdt(condition))
        {
            if (System.currentTimeMillis() > end)
                fail("Timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

    /** Waits for a visible window of the given type and title, for a dialog opened by a modal call. */
    static <T extends Dialog> T waitForDialog(Class<T> type, String title) throws Exception
    {
        AtomicReference<T> found = new AtomicReference<>();
        waitFor(title, () -> {
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isVisible() && title.equals(((Dialog) w).getTitle()))
                    found.set(type.cast(w));
            return found.get() != null;
        });
        return found.get();
    }

    /** Writes a data file of the given number of weekday rows ending today into the working folder. */
    static void writeData(int rows) throws Exception
    {
        SampleData.write(WORK, rows, LocalDate.now());
    }

    static void click(String name) throws Exception
    {
        onEdt(() -> {
            ((AbstractButton) named(name)).doClick();
            return null;
        });
    }

    /** Clicks a menu item that opens a modal dialog, without waiting for the dialog to close. */
    static void clickLater(String name)
    {
        SwingUtilities.invokeLater(() -> ((AbstractButton) named(name)).doClick());
    }

    static void close(Window dialog)
    {
        button(dialog, "Close").doClick();
    }

    static AbstractButton button(Component root, String text)
    {
        return (AbstractButton) find(root, c -> c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()));
    }

    static String messages()
    {
        return ((JTextArea) named("messages")).getText();
    }

    /** The text of a label of the main window found by its name. */
    static String text(String name)
    {
        return ((JLabel) named(name)).getText();
    }

    static Component named(String name)
    {
        Component c = find(frame.getRootPane(), x -> name.equals(x.getName()));
        if (c == null)
            c = find(frame.getCurrentMenuBar(), x -> name.equals(x.getName()));
        return c;
    }

    static Component find(Component root, Predicate<Component> wanted)
    {
        if (wanted.test(root))
            return root;
        Component[] children = root instanceof JMenu ? ((JMenu) root).getMenuComponents()
                : root instanceof Container ? ((Container) root).getComponents() : new Component[0];
        for (Component child : children)
        {
            Component c = find(child, wanted);
            if (c != null)
                return c;
        }
        return null;
    }
}
