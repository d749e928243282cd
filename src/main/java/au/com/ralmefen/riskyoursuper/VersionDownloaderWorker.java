/*
 * Checks for a newer release by reading a version file over HTTPS. When the server cannot be
 * reached, it reads the copy saved on an earlier run instead. Lines from the program start line
 * onward are saved again and parsed for the version, a message and the non-trading dates.
 * doInBackground leaves these values in fields and returns an empty string on success or an error
 * text. done() then reads the fields on the event thread to report the result, pass the dates to
 * MainFrame and, on the first pass, reload the data.
 */
package au.com.ralmefen.riskyoursuper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.swing.SwingWorker;

public class VersionDownloaderWorker extends SwingWorker<String, String>
{
    private MainFrame view;
    
    public VersionDownloaderWorker(MainFrame view)
    {
        this.view = view;
    }    
    
    /**
     * The connection and both streams are fields so that close() can release them from
     * doInBackground's finally block and again from done().
     */
    private HttpURLConnection conn = null;
    private InputStream inStr = null;
    private PrintStream outputPrintStream = null;  
    private final String VERSION_STRING = "Version:";
    private final String MESSAGE_STRING = "Message:";
    private final String NO_TRADING_STRING = "Non Trading Dates:";
    /**
     * These three values are filled in the background and read in done(). That works because
     * done() runs only after doInBackground has returned.
     */
    private String versionStr = "";
    private String noTradingDatesStr = "";
    private String msgStr = "";
    /**
     * A true value means the saved copy is being rewritten from the server. done() uses it to
     * choose between reporting the version check and reporting urlNotAccessedMsgStr.
     */
    private boolean urlAccessed = false;
    private String urlNotAccessedMsgStr = "";

    @Override
    protected String doInBackground() throws Exception
    {
        String rtn = "";        
        BufferedReader reader = null;
        File dataFile = new File(ApplicationSettings.theVersionFileName);
        URL url;
        urlAccessed = false;
        try
        {
        	
	        conn = null;
	        try
	        {
	            // theVersionPath already ends in "/", so path and file name are joined with no
	            // separator between them.
	            url = new URL("https://" + ApplicationSettings.theVersionServerAddress + "/" + ApplicationSettings.theVersionPath + ApplicationSettings.theVersionFileName);
	            conn = (HttpURLConnection) url.openConnection();
	            HttpURLConnection.setFollowRedirects(true);
	            conn.getContentEncoding();
	            // Any failure from here to the output file, for example an unknown host, is caught
	            // below and leads to the saved copy being read instead.
	            inStr = conn.getInputStream();
	
	            reader = new BufferedReader(new InputStreamReader(inStr));
	            // The local file is opened for writing only after the server has returned a
	            // stream. A failed connection therefore leaves the earlier saved copy untouched.
	            OutputStream outputStream = new FileOutputStream(dataFile);
	            outputPrintStream = new PrintStream(outputStream);
	            urlAccessed = true;
	            
	        } catch (Throwable t)
	        {
	        	urlNotAccessedMsgStr = "Error while trying to checking for updates " + ApplicationSettings.theVersionServerAddress + " " + t.getMessage() + "\n" + t.toString();
	        	urlNotAccessedMsgStr += "\nUsing last downloaded version file.";
	        }
	        // If no saved copy exists, FileReader throws. The outer catch turns that into the
	        // returned error text, and done() then shows only that text.
	        if (!urlAccessed)
	        {
	        	// fall back to the previously downloaded version file
	        	reader = new BufferedReader(new FileReader(dataFile));
	        	outputPrintStream = null;
	        }

	        String currLine;
	        boolean foundStart = false;
	        boolean foundMsg = false;
	        while((currLine = reader.readLine()) != null)
	        {
	        	// A line with both "404" and "not found" is taken as a missing file. The outer
	        	// catch reports it, and the lines already saved stay in the file.
	        	if(currLine.contains("404") && currLine.toLowerCase().contains("not found"))
	        	{
	        		urlAccessed = false;
	                throw new Throwable(" Could not find " + ApplicationSettings.theVersionPath + ApplicationSettings.theVersionFileName );
	        	}
	        	// Lines before the one that starts with PROGRAM_START_LINE are neither saved nor
	        	// parsed. The start line itself is both saved and checked against the markers.
	        	if(!foundStart)
	        	{
	        		if(currLine.startsWith(ApplicationSettings.PROGRAM_START_LINE))
	        		{
	        			foundStart = true;
	        		}
	        	}
	        	if(foundStart)
	        	{
	        		if(outputPrintStream != null)
	        		{
	        			outputPrintStream.println(currLine);
	        		}
	        		// This check comes before the Message: test, so the message line is added only
	        		// once, without its prefix. Every later line, markers included, is then
	        		// appended as well.
	        		if(foundMsg)
	        		{
	        			msgStr = msgStr + "\n" + currLine;
	        		}
	        		if(currLine.startsWith(MESSAGE_STRING))
	        		{	        			
	        			// For example, "Message: Hi" followed by "Bye" gives "\n Hi\nBye", which
	        			// the trim at the end of the method turns into "Hi\nBye".
	        			msgStr = msgStr + "\n" + currLine.substring(MESSAGE_STRING.length());
	        			foundMsg = true;
	        		}
	        		if(currLine.startsWith(VERSION_STRING))
	        		{
	        			versionStr = currLine.substring(VERSION_STRING.length()).trim();
	        		}
	        		// Only the text after the marker is kept, trimmed. If the marker appears more
	        		// than once, the last such line wins.
	        		if(currLine.startsWith(NO_TRADING_STRING))
	        		{
	        			noTradingDatesStr = currLine.substring(NO_TRADING_STRING.length()).trim();
	        		}
	        	}
	        }            	            
        } catch (Throwable e)
        {
	        rtn = "Error while trying to checking for updates " + ApplicationSettings.theVersionServerAddress + " " + e.getMessage() + "\n" + e.toString();
        } finally
        {
        	close();
        	// The reader is closed here, as the saved copy's reader is not a field.
        	if (reader != null)
        	{
        		try
        		{
        			reader.close();
        		}
        		catch (Throwable t)
        		{
        			//cannot clean up so don't worry.
        		}
        	}
        }
        // The trim removes the leading newline that each message line is given.
        msgStr = msgStr.trim();
        return rtn;
    }

    /**
     * Each resource is closed in its own try block and then set to null. A failure closing one
     * does not stop the others, and a second call does nothing.
     */
    private void close()
    {
        if (inStr != null)
        {
            try
            {
                inStr.close();
            }
            catch (Throwable t)
            {
                //cannot clean up so don't worry.
            }
            finally
            {
                inStr = null;
            }
        }
        if (conn != null)
        {
            try
            {
                conn.disconnect();
            }
            catch (Throwable t)
            {
                //cannot clean up so don't worry.
            }
            finally
            {
                conn = null;
            }
        }
        if (outputPrintStream != null)
   	    {
   	        try
   	        {
   	            outputPrintStream.close();
   	        }
   	        catch (Throwable t)
   	        {
   	            //cannot clean up so don't worry.
   	        }
   	        finally
   	        {
   	        	outputPrintStream = null;
   	        }
   	    }
    }

    @Override
    public void done()
    {        
        // Closes again in case doInBackground did not get as far as its finally block.
        close();
        String result = "";
        if(!isCancelled())
        {
            try 
            {
                result = get();
                // A non-empty result is the error text from doInBackground. In that case, none of
                // the parsed fields are used.
                if(result.length() > 0)
                {
                    view.addMessages(result);
                }
                else
                {
                	// after reading the version file successfully we have the non trading dates.
                	view.addNoTradingDates(noTradingDatesStr);
                	
                	if(urlAccessed)
                	{
    	            	result = "Checked for update ";
    	                // If the file had no Version: line, versionStr is still empty, and this
    	                // branch reports an update as available.
    	                if(!ApplicationSettings.versionString.equalsIgnoreCase(versionStr))
    	                {
    	                	String updateRequired = "  Update available. This version " + 
    	                		ApplicationSettings.versionString + "\n   The latest version " + 
    	                		versionStr + " is available from " + ApplicationSettings.FCC_HOME_PAGE;
    	                	System.out.println(updateRequired);
    	                	result += updateRequired + "\n";
    	                	view.addMessages(result + msgStr);
    	                	view.setCheckVersionString(versionStr);
    	                	view.showVersionDialog();
    	                }
    	                else
    	                {
    	                	result += " - upto date.\n";
    	                	view.addMessages(result);
    	                }
                	}
                	else
                	{
                		// just inform user no update checked and we will use the previous trading dates
                		view.addMessages(urlNotAccessedMsgStr);
                	}
                }
            }
            catch (Throwable t) 
            {
                System.err.println("Error checking for updates.");
                t.printStackTrace();
                result = t.getMessage();
            }
        }
        else
        {
            view.addMessages(" Checking for updates CANCELLED by user." + "\n");
        }
        view.repaint();
        view.clearVersionDownloaderWorker();
        view.enableMenuItems();
        // On the first pass, the data is loaded again so that it uses the non-trading dates just
        // passed to the view.
        if(view.isFirstPass())
        {
        	// reload data now that the no trading dates and version should be in 
            view.reloadNoClear();
        }
    }
}
