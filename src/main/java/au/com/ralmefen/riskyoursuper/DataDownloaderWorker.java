package au.com.ralmefen.riskyoursuper;

import au.com.ralmefen.shareswitchingRev6.IShareSwitchingSettings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.Socket;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.swing.SwingWorker;

/**
 * Fetches share data over TLS on a background thread. The returned text is posted by done(), and
 * downloaded records whether the full response was read.
 */
public class DataDownloaderWorker extends SwingWorker<String, String>
{
    private MainFrame view;
    private int day;
    private int month;
    private int year;
    private boolean downloaded = false;
    private IShareSwitchingSettings settings;
    private Socket ourSocket;
    
    public DataDownloaderWorker(MainFrame view, int day, int month, int year, IShareSwitchingSettings settings)
    {
        this.view = view;
        this.day = day;
        this.month = month;
        this.year = year;
        this.settings = settings;
    }
    private PrintStream outputPrintStream = null;  
    
    @Override
    protected String doInBackground() throws Exception
    {
        String rtn = "";
        downloaded = false;
        
        File dataFile = new File(settings.getLocalDataFileName());
        rtn += "Start downloading Share Data for " + ApplicationSettings.getStartDate(year,month,day);

    	// Any Throwable, including the certificate failure thrown below, becomes the returned
    	// error text with downloaded false.
    	try
    	{
            // Get a Socket factory (class that creates/instantiates new sockets)
            SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();           
            // Create a new SSLSocket via the createSocket method
            SSLSocket sslsock = (SSLSocket) factory.createSocket(ApplicationSettings.theShareDataServerAddress, 443);
            // Kept in ourSocket so that cleanup() closes it on every path.
            ourSocket = sslsock;
            // The handshake checks that the certificate is for the server's host name.
            SSLParameters sslParameters = sslsock.getSSLParameters();
            sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
            sslsock.setSSLParameters(sslParameters);
            // Get the new SSLSession using the getSession method.
            // The handshake will take place for us.
            SSLSession session = sslsock.getSession();
            // getPeerCertificates() throws SSLPeerUnverifiedException when the peer is unverified.
            // That exception is rethrown with the host name so it reaches the outer catch.
            try       
            {
              // Next, we check for a peer certificate chain        
            	session.getPeerCertificates();
            } catch (SSLPeerUnverifiedException e)
            {
              // If SSLSession.getPeerCertificates throws this exception,
              // it means the server didn't present a valid cert.
              throw new Throwable(" Error getting share data: " + " " + session.getPeerHost() + " did not present a valid cert.");
            }
            System.out.println ("\r\nGET /" + ApplicationSettings.theDownloadDataFileName + " HTTP/1.0\r\n" + ApplicationSettings.getHostHeader() + "\r\n\r\n");
            PrintWriter out = new PrintWriter(sslsock.getOutputStream());        	
            out.write("GET /" + ApplicationSettings.theDownloadDataFileName + " HTTP/1.0\r\n" + ApplicationSettings.getHostHeader() + "\r\n\r\n");
            out.flush();
            String line;
            BufferedReader in = new BufferedReader(new InputStreamReader(sslsock.getInputStream()));
            // Only a successful response is saved, so an error page never replaces the data file.
            String statusLine = in.readLine();
            System.out.println(statusLine);
            if (statusLine == null || !statusLine.contains(" 200 "))
              throw new Throwable(" Error getting share data: " + statusLine);
            // Reads until the server closes the stream, which is when readLine() returns null. Every
            // line goes to standard output, and the body after the blank line that ends the headers
            // goes to the data file too.
            while((line = in.readLine()) != null)
            {
            	System.out.println(line);
            	if (outputPrintStream != null)
            	    outputPrintStream.println(line);
            	else if (line.isEmpty())
            	    outputPrintStream = new PrintStream(new FileOutputStream(dataFile));
            }      	
           
            sslsock.close();
    		// Set only after the whole response has been read and the socket closed.
    		downloaded = true;
    		
		} catch (Throwable e)
		{
			downloaded = false;
	        rtn = "Error while trying to download share data from " + ApplicationSettings.theShareDataServerAddress + " " + e.getMessage() + "\n" + e.toString();
	        return rtn;
		} finally
		{
			cleanup();
		}
		return rtn;
    }

    /**
     * Closes and nulls each resource and ignores close failures. Because the fields are nulled,
     * calling this from both doInBackground() and done() is harmless. A failed stream close clears
     * downloaded.
     */
    private void cleanup()
    {
        if (ourSocket != null)
        {
            try
            {
                ourSocket.close();
            }
            catch (Throwable t)
            {
                //cannot clean up so don't worry.
            }
            finally
            {
                ourSocket = null;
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
   	        	downloaded = false;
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
        cleanup();
        // get() would throw CancellationException for a cancelled worker, so that branch reports
        // the cancel without calling it.
        if(!isCancelled())
        {
            String result = "";
            try {
                result = get();
            }
            catch (Throwable t) {
                downloaded = false;
                System.err.println("Error getting result of download.");
                t.printStackTrace();
                result = t.getMessage();
            }
            // Only non-empty messages get a trailing newline.
            if( result.length() > 0 )
            {
                result += "\n";
            }
            view.addMessages(result);
            
        }
        else
        {
            downloaded = false;
           view.addMessages(" Share Data download CANCELLED by user." + "\n");
        }
        
        // On every path, cancelled or not, the view gets the flag before loadResults(), and the
        // worker is cleared before the menus are re-enabled.
        view.setDownloaded(downloaded);
        view.loadResults();
      
        view.repaint();
        view.clearDataDownloaderWorker();
        view.enableMenuItems();
    }
}
