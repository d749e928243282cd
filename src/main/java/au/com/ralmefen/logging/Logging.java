package au.com.ralmefen.logging;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Sends everything written to System.out and System.err to a log file as well.
 */
public class Logging
{
    /**
     * Opens the log file, writes its first line and from then on copies System.out and System.err
     * into it.
     *
     * @param fileName the log file
     * @param firstLine the line written at the top of the log
     * @param toConsole if true output still goes to the console as well as the log file
     * @param append if true the log file is added to, otherwise a new file is started
     */
    public static void initializeLogging(String fileName, String firstLine, boolean toConsole, boolean append)
    {
        try
        {
            final PrintStream log = new PrintStream(new FileOutputStream(fileName, append), true);
            log.println(firstLine);

            System.setOut(toConsole ? new PrintStream(new Tee(System.out, log), true) : log);
            System.setErr(toConsole ? new PrintStream(new Tee(System.err, log), true) : log);
        }
        catch (Throwable t)
        {
            System.err.println("Could not open log file " + fileName + " " + t);
        }
    }

    /**
     * Writes each byte to the console stream and to the log.
     */
    private static class Tee extends OutputStream
    {
        private final OutputStream console;
        private final OutputStream log;

        Tee(OutputStream console, OutputStream log)
        {
            this.console = console;
            this.log = log;
        }

        @Override
        public void write(int b) throws IOException
        {
            console.write(b);
            log.write(b);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException
        {
            console.write(b, off, len);
            log.write(b, off, len);
        }

        @Override
        public void flush() throws IOException
        {
            console.flush();
            log.flush();
        }
    }
}
