/*
 * Main Swing window that shows a share switching result, a second result line, rule text, the last
 * switch date and a scrolling message area, with File and Help menus. The constructor builds the
 * widgets and then queues startup dialogs and an update check on the event thread. Reprocessing
 * and date picking both end in loadResults, which merges coded and downloaded non-trading dates
 * into the share switching settings, runs ShareSwitchingRev6.Rev6ShortSwitchesOnly on the local
 * data file and copies its static result fields into the labels. Menu items are disabled while
 * work runs, and enableMenuItems restores them and hides the progress bar.
 */
package au.com.ralmefen.riskyoursuper;

import au.com.ralmefen.shareswitchingRev6.DateNumberFormats;
import au.com.ralmefen.shareswitchingRev6.IShareSwitchingSettings;
import au.com.ralmefen.shareswitchingRev6.ShareSwitchingRev6;

import com.qt.datapicker.DatePicker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class MainFrame extends JFrame {
    
    /**
     * Mirrors whether the progress bar is showing. It is written only through setInProgress, so
     * the flag and the bar stay in step.
     */
    private boolean inProgress = false;
    
    /**
     * One observer is shared by every DatePicker that setDate(ActionEvent) creates, so each picked
     * date arrives in Observing.update.
     */
    private final Observing datePickerObserver = new Observing();
    
    private final Locale locale = new Locale("en-uk");
    
    private boolean firstPass = true;
    
       
    /**
     * Passed as the last argument to Rev6ShortSwitchesOnly in loadResults.
     */
    private boolean downloaded = false; 
    
    
    /**
     * If true the application has downloaded the data file
     * otherwise it has reloaded an existing one.
     */
    public boolean isDownloaded() {
		return downloaded;
	}
    
    
    /**
     * If true the application has downloaded the data file
     * otherwise it has reloaded an existing one.
     */
    public void setDownloaded(boolean downloaded) {
		
		this.downloaded = downloaded;
	}

    

	/**
	 * Comma-separated dates stored by addNoTradingDates and read by processNoTradingDates. It
	 * starts empty, which means only the coded dates are used. Being volatile, a write from any
	 * thread is visible to a later read.
	 */
	private volatile String versionNoTradingDates = "";
    
    
    public boolean isFirstPass() {
		return firstPass;
	}


	/**
     * Exit the Application
     */
    public void exit() {
        System.exit(0);
    }
    
    
    /**
     * Receives the date chosen in a DatePicker and either rejects it or makes it the end date for
     * a new calculation.
     */
    class Observing implements Observer {
    
        /**
         * The observable must be a DatePicker and the argument a Calendar. Any other type throws
         * ClassCastException, which lands in the catch block below, as does a parse failure.
         */
        public void update(Observable o, Object arg) {
        	
            try
            {
	            Calendar calendar = (Calendar)arg;
	            
	            DatePicker dp = (DatePicker)o;
	            System.out.println("picked="+dp.formatDate(calendar));
	            
	            setInProgress(false);
	            
        		// Calendar.MONTH is zero based, hence the +1. For example, 5 March 2021 becomes
        		// "2021-3-5", the same form that setDate receives in the else branch.
        		String datePicked = ""+ calendar.get(Calendar.YEAR) +
        		 		      "-"+(calendar.get(Calendar.MONTH) + 1) +
        		 		      "-"+calendar.get(Calendar.DAY_OF_MONTH);
        		
        		Date pickedDate = DateNumberFormats.parseDate(datePicked);
        		       		
        		Date startDate = DateNumberFormats.parseDate(RiskYourSuperApp.getApplicationSettings().getStartDate());
        		
        		// A date before the configured start of the data cannot be calculated, so it shows
        		// the red failure text and an explanation instead of calling setDate.
        		if (pickedDate.before(startDate))
        		{
        			// clear resets the labels and forgets any earlier end date. The message area
        			// is then reset to the disclaimer so the explanation appears directly after
        			// it.
        			clear();
        			clearMessages();
        			
        			result.setText("Could not calculate result see Messages below for details!");
        			result.setForeground(Color.red);
        			
        			String msg = 
        				"Cannot calculate result for " + 
        				DateNumberFormats.fullFormat(pickedDate) +
        				"\nNot enough data in "+RiskYourSuperApp.getApplicationSettings().getShareSwitchingSettings().getLocalDataFileName() +
        				"   Need at least 3 years data.\n" +
        				"but selected date is earlier then the first date of downloaded share data which is "+
        				DateNumberFormats.fullFormat(startDate);
        			 			
        			addMessages(msg);
        		}
        		else
        			setDate(""+calendar.get(Calendar.YEAR) + "-" +
        		              (calendar.get(Calendar.MONTH) + 1)  + "-" +
        		              calendar.get(Calendar.DAY_OF_MONTH));
            }
            catch(Throwable t)
            {System.err.println("Error handling returned date.");
            // Any failure, including a bad date string, ends with the same red failure state as
            // the early-date branch, with the exception's message appended.
            t.printStackTrace();
            
            clear();
			clearMessages();
			
			result.setText("Could not calculate result see Messages below for details!");
			result.setForeground(Color.red);
			
			addMessages(t.getMessage());
            }
            finally
            {
            	// Runs on both the success and the failure path, so the menus are re-enabled and
            	// the progress bar hidden whatever happened.
            	enableMenuItems();
            }
        }
    }
    
    
    /**
     * clear sets endDateStr to null, so the assignment must come after it. loadResults then
     * calculates up to this date.
     */
    public void setDate(String dateStr)
    {
    	clear();
    	endDateStr = dateStr;
    	
    	loadResults();
    }
    
    
    /**
     * Opens a picker seeded with today. The choice arrives later and asynchronously in
     * Observing.update, not as a return value here.
     */
    public void setDate(ActionEvent e) {
    	
        enableMenuItems();
        
        DatePicker dp = new DatePicker(datePickerObserver, locale);
        
        dp.setSelectedDate(new Date());
        // jLabel4 is handed to the picker when it starts; getLabel4 exists to expose it.
        dp.start(getLabel4());
    }
    
    /**
     * cancelReload acts on this only when it is non-null. clearDataDownloaderWorker and
     * reloadNoClear reset it to null.
     */
    private DataDownloaderWorker worker = null;
    
    /**
     * Created and started by checkForUpdates, cancelled by cancelReload, and dropped by
     * clearVersionDownloaderWorker.
     */
    private VersionDownloaderWorker versionWorker = null;
    
    /**
     * Starts as ApplicationSettings.versionString. setCheckVersionString replaces it, and
     * showUpdateBox hands the current value to the update dialog.
     */
    private String checkVersionString = ApplicationSettings.versionString;
    
    public void setCheckVersionString(String version)
    {
    	checkVersionString = version;
    }
    
    public String getCheckVersionString()
    {
    	return checkVersionString;
    }
    
    public void clearDataDownloaderWorker()
    {
    	worker = null;
    }
    
    public void clearVersionDownloaderWorker()
    {
    	versionWorker = null;
    }	
    
    
    /**
     * Resets the date header and result labels at once, but defers the dialog through invokeLater
     * so that it opens after the current event has finished.
     */
    public void showVersionDialog()
    {
    	  String todaysDate = 
          	DateNumberFormats.fullFormat(new Date());
          	
          	todaysDate = "Today's Date " + todaysDate; 
          	
          	msgLabel.setText("Messages - " + todaysDate);
          	      	
          	ResultLabel.setText("");
          	
          	oldResult.setText("");
    	
    	SwingUtilities.invokeLater(new Runnable() {
			
			public void run() {
				showUpdateBox();
			}
		});
    }
    
    
    /**
     * Cancel downloading share data
     * @param e
     */
	public void cancelReload(ActionEvent e)
	{
		// cancel(false) asks the worker to stop without interrupting its thread. done() is then
		// called directly so its completion handling runs now.
		if (worker!=null)
		{
			worker.cancel(false);
			worker.done();
		}
		
		if (versionWorker!=null)
		{
			versionWorker.cancel(false);
			// On the event thread cancel runs done() at once, and done() drops the worker.
			if (versionWorker!=null)
				versionWorker.done();
		}
		
		// Restores the idle menu state and hides the progress bar even when neither worker
		// existed.
		enableMenuItems();
	}
    
    
   /**
    * Idle state: Cancel is off and the other three items are on. This undoes the four setEnabled
    * calls made by checkForUpdates and reload, and also clears inProgress.
    */
   public void enableMenuItems()
   {
    	cancelDownloadMenuItem.setEnabled(false);
		reloadMenuItem.setEnabled(true);
		checkUpdatesMenuItem.setEnabled(true);
		setDateMenuItem.setEnabled(true);
		
		setInProgress(false);
   }
    
    
    /**
     * Puts the menus in busy state, clears the display, shows the progress bar and starts a
     * VersionDownloaderWorker. The constructor calls it with a null event, which works because e
     * is never read.
     */
    public void checkForUpdates(ActionEvent e)
    {
    	cancelDownloadMenuItem.setEnabled(true);
		reloadMenuItem.setEnabled(false);
		checkUpdatesMenuItem.setEnabled(false);
		setDateMenuItem.setEnabled(false);
    	
		try
		{
			setInProgress(true);
	    	clear();
	    	setCheckForUpdates();
	    	
	    	//make the progress indicator visible
	    	getProgressBar().setVisible(true);
	    	// Kept in a field so that cancelReload can reach the running worker.
	    	versionWorker = new VersionDownloaderWorker(this);
        
        //Tell the worker to start working.
			versionWorker.execute();
		}
    	catch(Throwable t)
    	{
    		// Uses the message when it has non-blank text and otherwise falls back to toString.
    		// For example, an exception with a null message is shown as its class name.
    		String msg = t.getMessage();
    		
    		if ((msg!=null) && (msg.trim().length()>0))
    			addMessages(msg);
    		else
    			addMessages(t.toString());
    		
    		//re-enable download menu entries
    		enableMenuItems();
    		
    	}
    }
    

    /**
     * Unlike checkForUpdates, the reprocessing is done right here on the calling thread. clear
     * also drops any picked end date, so the data is processed without one.
     */
    public void reload(ActionEvent e) {
    	
    	cancelDownloadMenuItem.setEnabled(true);
		reloadMenuItem.setEnabled(false);
		checkUpdatesMenuItem.setEnabled(false);
		setDateMenuItem.setEnabled(false);
    	    	    	
		clear();
    	
    	reloadNoClear();
    }
    
    /**
     * Unlike reload it does not call clear, so an end date set earlier through setDate is used
     * again by loadResults.
     */
    public void reloadNoClear() {
    	
    	this.setDownloaded(downloaded);
    	
    	loadResults();
    	
    	repaint();
    	
       clearDataDownloaderWorker();
       
       // re-enable download menu entries
       enableMenuItems();	
    }
    
    
    /*
     * Hack to enable labels to be used in the date picker popup
     */
    
    public JLabel getResultLabel()
    {
    	return ResultLabel;
    }
    
    /**
     * Returns the label that setDate(ActionEvent) passes to DatePicker.start.
     */
    public JLabel getLabel4()
    {
    	return jLabel4;
    }
    
    public boolean isInProgress()
    {
    	return inProgress;
    }
    
    /**
     * Keeps the flag and the progress bar visibility in step. enableMenuItems and Observing.update
     * both switch it off through here.
     */
    public void setInProgress(boolean inProgress)
    {
    	this.inProgress = inProgress;
    	getProgressBar().setVisible(inProgress);
    }
     
    /**
     * Replaces the whole message area with the settings' disclaimer and scrolls to the top.
     * Because addMessages appends to this text, the disclaimer always comes first.
     */
    public void clearMessages()
    {
    	messages.setText(RiskYourSuperApp.getApplicationSettings().getDisclaimer());
    	messages.setCaretPosition(0);
    }
    
    /**
     * A null argument is ignored and keeps the previous list. A non-null one replaces the list
     * rather than adding to it, so an empty string removes the downloaded dates.
     */
    public void addNoTradingDates(String dates)
    {
    	if (dates!=null)
    		versionNoTradingDates = dates;  
    }
    
    /**
     * Adds any version downloaded non trading dates to the coded ones
     */
    public void processNoTradingDates()
    {
    	// Called at the start of every loadResults, so the combined list is rebuilt from scratch
    	// each time rather than growing. Coded dates come first and then the downloaded tokens.
    	// Each is parsed, and bad ones are logged and skipped. Duplicates are kept, so a date that
    	// is both coded and downloaded appears twice in the result.
    	String dates = versionNoTradingDates;
    	
    	if (dates.trim().length()>0)
    		System.out.println("Adding downloaded Non Trading Dates: '"+dates+"'");
    	else
    		System.out.println("No downloaded Non Trading Dates to add");
    	// StringTokenizer returns no empty tokens, so an empty string or ",," adds nothing.
    	StringTokenizer tokenizer = new StringTokenizer(dates,",");
    	
    	// 16 is only the starting capacity; the list grows as needed.
    	ArrayList<Date> list = new ArrayList<Date>(16);
    	Date d = null;
    	
    	//add existing no trading dates
    	String[] noTradingDates = 
    		RiskYourSuperApp.getApplicationSettings().getCodedNoTradingDates();
    	
    	for (int i=0; i<noTradingDates.length; i++)
    	{
    		try
    		{
    			d = DateNumberFormats.parseDate(noTradingDates[i].trim());
    			list.add(d);
    		}
    		catch(Throwable t)
    		{
    			System.out.println("Invalid coded non trading date '"+noTradingDates[i]+"' ignored");
    		}
    	}
    	
    	while (tokenizer.hasMoreElements())
    	{
    		String token = tokenizer.nextToken();
    		
    		try
    		{
    			// Tokens are trimmed first, so "2021-1-26, 2021-12-27" parses both dates.
    			d = DateNumberFormats.parseDate(token.trim());
    			list.add(d);
    		}
    		catch(Throwable t)
    		{
    			System.out.println("Invalid date '"+token+"' ignored");
    		}
    	}
    	
    	Date[] noTradeDates = list.toArray(new Date[list.size()]);
    	
    	// Date sorts chronologically, oldest first.
    	Arrays.sort(noTradeDates);
    	
    	String[] noTradeDatesStr = new String[noTradeDates.length];
    	
    		    	
    	System.out.print ("Non Trading Dates: ");
    	
    	// i walks the sorted array from the end while j fills from the start, so the stored
    	// strings run newest first. For example, sorted [26 Jan, 27 Dec] is stored as [27 Dec, 26
    	// Jan].
    	for (int i=noTradeDates.length-1, j=0; i>=0; i--, j++)
    	{
    		noTradeDatesStr[j] = DateNumberFormats.format(noTradeDates[i]);
    		System.out.print(noTradeDatesStr[j]);
    		
    		if (i>0)
    			System.out.print(",");
    	}
    	
    	System.out.println();
    	
    	// Replaces the list held in the share switching settings. loadResults relies on this
    	// happening before Rev6ShortSwitchesOnly runs.
    	RiskYourSuperApp.getApplicationSettings().getShareSwitchingSettings().setNoTradingDates(noTradeDatesStr);
    	
    }
    
    /**
     * Appends a newline and the message to the existing text, then scrolls back to the top so the
     * first lines stay in view.
     */
    public void addMessages(String msg)
    {
    	String currentMessages = messages.getText();
    	
    	currentMessages = currentMessages + "\n" + msg;
    	    	
    	messages.setText(currentMessages);
    	    	
    	messages.setCaretPosition(0);
    	
    }
    
    public JProgressBar getProgressBar()
    {
    	return progressBar;
    }
    
    
    /**
     * ResultLabel doubles as a status line; clear and loadResults overwrite this text.
     */
    public void setDownloading()
    {
    	ResultLabel.setText(" Downloading AU All Ords share data from au.investing.com");
    	
    }
    
   public void setCheckForUpdates()
    {
    	ResultLabel.setText(" Checking for updates at www.super-tools.example");
    }
    
   /**
    * Resets the header date, empties every result label in black, resets the messages to the
    * disclaimer and forgets the chosen end date. Callers such as setDate must assign endDateStr
    * after this.
    */
   public void clear()
    {
    	String todaysDate = 
    	DateNumberFormats.fullFormat(new Date());
    	
    	todaysDate = "Today's Date " + todaysDate; 
    	
    	msgLabel.setText("Messages - " + todaysDate);
    	    
    	result.setText("");
    	result.setForeground(Color.black);
    	
    	ResultLabel.setText("");
    	
    	oldResult.setText("");
    	oldResult.setForeground(Color.black);
    	
    	Rule1.setText("");
    	
    	LastSwitchDate.setText("");
    	
    	clearMessages();
    	
    	endDateStr = null; 
    }
    
    /**
     * The picked end date as "year-month-day" from the picker, or null after clear. loadResults
     * passes it straight to Rev6ShortSwitchesOnly.
     */
    private String endDateStr;
    
    
    /**
     * Shows the red failure text first, so that any path that returns without success leaves it
     * showing. It then rebuilds the non-trading dates, runs the calculation and, only on success,
     * replaces the labels with the static fields of ShareSwitchingRev6.
     */
    public void loadResults()
    {
    	String todaysDate = 
    	DateNumberFormats.fullFormat(new Date());
    	
    	todaysDate = "Today's Date " + todaysDate; 
    	
    	msgLabel.setText("Messages - " + todaysDate);
    	
    	result.setText("Could not calculate result see Messages below for details!");
    	result.setForeground(Color.red);
    	
    	ResultLabel.setText("");
    	
    	oldResult.setText("");
    
        File inputFile = 
        	new File(RiskYourSuperApp.getApplicationSettings().getShareSwitchingSettings().getLocalDataFileName());
    	
    	String error = "";
    	
    	// Must run before the calculation so that the settings hold the merged non-trading dates.
    	processNoTradingDates();
    	
        try {         
            // This local copy shadows the field. The calculation uses the value captured at this
            // point.
            String endDateStr = this.endDateStr;
            IShareSwitchingSettings shareSwitchingSettings = RiskYourSuperApp.getApplicationSettings().getShareSwitchingSettings();
            
            // A non-empty return is error text. An empty return means success, with the results
            // left in the static fields read below.
            error = 
            	ShareSwitchingRev6.Rev6ShortSwitchesOnly(endDateStr, inputFile, 
            		shareSwitchingSettings, RiskYourSuperApp.getApplicationSettings().getStartDate(), downloaded);
        } catch (FileNotFoundException ex) {
           // A missing data file is turned into step-by-step instructions, with lines joined by
           // the settings' newline. Other runtime exceptions propagate to the caller;
           // Observing.update, for one, catches them.
           error = 
           	  (" Input file " + inputFile.getAbsolutePath() + " could not be found." +
           	  RiskYourSuperApp.getApplicationSettings().getShareSwitchingSettings().getNewLine() +
           	  " Open webpage\n    au.investing.com/indices/all-ordinaries-historical-data" +
           	  RiskYourSuperApp.getApplicationSettings().getShareSwitchingSettings().getNewLine() +
           	  " and click Time Period and and choose data for at least 3 previous years" +
           	  RiskYourSuperApp.getApplicationSettings().getShareSwitchingSettings().getNewLine() +
           	  " then click the Apply button and wait for the screen to refresh then click the Download data link. " +
           	  RiskYourSuperApp.getApplicationSettings().getShareSwitchingSettings().getNewLine() +
           	  " This will download a share data file, ASX All Ordinaries Historical Data.csv, to your computer." +
           	  RiskYourSuperApp.getApplicationSettings().getShareSwitchingSettings().getNewLine() +
           	  " Cut and paste that file to the RiskYourSuper.jar directory" +
           	  RiskYourSuperApp.getApplicationSettings().getShareSwitchingSettings().getNewLine() +
           	  " and then choose File -> Reprocess Share Data File.");
           
           System.err.println(error);
        }
        
        // The extra trailing newline separates the error from any later message.
        if (error.length()>0)
        	addMessages(error+"\n");
        else
        {
        	// These fields are static, so they hold whatever the last successful call left. They
        	// are read only on the success path.
        	addMessages(ShareSwitchingRev6.msgs);
        	
        	
            result.setText("AU All Ords"+ShareSwitchingRev6.result);
            // The same textColor from the calculation colours both result labels.
            result.setForeground(ShareSwitchingRev6.textColor);
            
            ResultLabel.setText("Result for "+ShareSwitchingRev6.lastFriday);
            
        	oldResult.setText(ShareSwitchingRev6.oldResult);
        	oldResult.setForeground(ShareSwitchingRev6.textColor);
        	
            Rule1.setText(ShareSwitchingRev6.rule1);
            
            LastSwitchDate.setText(ShareSwitchingRev6.lastSwitchDate);
        }
    	    	
    }
    
    /**
     * Hides the progress bar, which initComponents leaves visible. Tasks passed to invokeLater run
     * in submission order, so on weekdays the Sat/Sun dialog comes before the manual download
     * dialog and the update check.
     */
    public MainFrame() {
    	
        initComponents();
        
        progressBar.setVisible(false);
        
        //Show the Sat/Sun dialog unless today is a Saturday or Sunday.
        Calendar today = new GregorianCalendar();
        // GregorianCalendar uses the default time zone and locale, so the weekday is the local
        // one.
        int dayOfWeek = today.get(Calendar.DAY_OF_WEEK);
        
        if ((dayOfWeek != Calendar.SATURDAY) && (dayOfWeek != Calendar.SUNDAY))
        {
        
        	SwingUtilities.invokeLater(new Runnable() {
			
				public void run() 
				{
					clearMessages();
					showSatSunBox();
				}
        	});
        }
        
        SwingUtilities.invokeLater(new Runnable() {
			
			public void run() 
			{
				clearMessages();
				showManualDownloadBox();
				
				clearMessages();
				// A null event is fine here because checkForUpdates never reads it.
				checkForUpdates(null);
			}
		});
    }


    /**
     * The dialog is created and packed once, then reused. It is centred over the frame and pulled
     * back onto the screen. Example: frame at x=100, frame width 800, dialog width 400 gives
     * xs=(800-400)/2+100=300. On a 1024 wide screen a dialog of width 400 placed at 700 would be
     * moved to 624. Negative values are clamped to 0 last, so the top-left corner stays visible
     * even when the dialog is larger than the screen.
     */
    public void showAboutBox() {
        if ( aboutBox == null ) { // first time called
            aboutBox = new AboutDialog( this, true );
            aboutBox.pack();
        }
       
        Dimension dims = Toolkit.getDefaultToolkit().getScreenSize();
        
        int wscreen = dims.width;
        int hscreen = dims.height;
        
        int ws = aboutBox.getSize().width;
        int hs = aboutBox.getSize().height;
       
        int xoffset = this.getX(); 
        int yoffset = this.getY();
       
        int xs = (this.getSize().width - ws)/2 + xoffset;
        int ys = (this.getSize().height - hs)/2 + yoffset;
       
       //within viewable area
       if (xs + ws > wscreen)
           xs = wscreen - ws;
       
       if (ys + hs > hscreen)
           ys = hscreen - hs;
       
       //check top left of dialog is visible ( weak)
       if (xs < 0)
    	   xs = 0;
       
       if (ys < 0)
    	   ys = 0;
       
       aboutBox.setLocation(xs, ys);
       
       aboutBox.setVisible(true);
    }
    
    /**
     * Same lazy creation and centre-then-clamp placement as showAboutBox, for the Sat/Sun dialog.
     */
    public void showSatSunBox() {
        if ( satsunBox == null ) { // first time called
        	satsunBox = new SatSunDialog( this, true );
        	satsunBox.pack();
        }
       
        Dimension dims = Toolkit.getDefaultToolkit().getScreenSize();
        
        int wscreen = dims.width;
        int hscreen = dims.height;
        
        int ws = satsunBox.getSize().width;
        int hs = satsunBox.getSize().height;
       
        int xoffset = this.getX(); 
        int yoffset = this.getY();
       
        int xs = (this.getSize().width - ws)/2 + xoffset;
        int ys = (this.getSize().height - hs)/2 + yoffset;
       
       //within viewable area
       if (xs + ws > wscreen)
           xs = wscreen - ws;
       
       if (ys + hs > hscreen)
           ys = hscreen - hs;
       
       //check top left of dialog is visible ( weak)
       if (xs < 0)
    	   xs = 0;
       
       if (ys < 0)
    	   ys = 0;
       
       satsunBox.setLocation(xs, ys);
       
       satsunBox.setVisible(true);
    }
    
    /**
     * Same lazy creation and placement as showAboutBox, for the manual data download dialog.
     */
    public void showManualDownloadBox() {
        if ( manualDownloadBox == null ) { // first time called
        	manualDownloadBox = new DownLoadData_Dialog( this, true );
        	manualDownloadBox.pack();
        }
       
        Dimension dims = Toolkit.getDefaultToolkit().getScreenSize();
        
        int wscreen = dims.width;
        int hscreen = dims.height;
        
        int ws = manualDownloadBox.getSize().width;
        int hs = manualDownloadBox.getSize().height;
       
        int xoffset = this.getX(); 
        int yoffset = this.getY();
       
        int xs = (this.getSize().width - ws)/2 + xoffset;
        int ys = (this.getSize().height - hs)/2 + yoffset;
       
       //within viewable area
       if (xs + ws > wscreen)
           xs = wscreen - ws;
       
       if (ys + hs > hscreen)
           ys = hscreen - hs;
       
       //check top left of dialog is visible ( weak)
       if (xs < 0)
    	   xs = 0;
       
       if (ys < 0)
    	   ys = 0;
       
       manualDownloadBox.setLocation(xs, ys);
       
       manualDownloadBox.setVisible(true);
    }
    
    /**
     * Same lazy creation and placement as showAboutBox. The version text is refreshed on every
     * call because the dialog instance is reused.
     */
    public void showUpdateBox() {
    	
        if ( updateBox == null ) { // first time called
            updateBox = new UpdateDialog( this, true );
            updateBox.pack();
        }
       
        Dimension dims = Toolkit.getDefaultToolkit().getScreenSize();
        
        int wscreen = dims.width;
        int hscreen = dims.height;
        
        int ws = updateBox.getSize().width;
        int hs = updateBox.getSize().height;
       
        int xoffset = this.getX(); 
        int yoffset = this.getY();
       
        int xs = (this.getSize().width - ws)/2 + xoffset;
        int ys = (this.getSize().height - hs)/2 + yoffset;
       
       //within viewable area
       if (xs + ws > wscreen)
           xs = wscreen - ws;
       
       if (ys + hs > hscreen)
           ys = hscreen - hs;
       
       //check top left of dialog is visible ( weak)
       if (xs < 0)
    	   xs = 0;
       
       if (ys < 0)
    	   ys = 0;
        
       updateBox.setLocation(xs, ys);
       
       // Set before setVisible so that the dialog shows the current checkVersionString when it
       // appears.
       updateBox.setNewVersion(checkVersionString);
       
       updateBox.setVisible(true);
    }
    
    /**
     * Creates and configures the widgets, lays out the main and status panels with GroupLayout,
     * and wires each menu item to a method through an anonymous AbstractAction. The File and Help
     * menus, Exit, About and the separator are locals because nothing touches them later.
     */
    private void initComponents() {
        
        // set frame properties
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        
        mainPanel = new JPanel();
        ResultLabel = new JLabel();
        result = new JLabel();
        jScrollPane1 = new JScrollPane();
        messages = new JTextArea();
        msgLabel = new JLabel();
        oldResult = new JLabel();
        jLabel1 = new JLabel();
        jLabelLastSwitchDate = new JLabel();
        Rule1 = new JLabel();
        LastSwitchDate = new JLabel();
        jLabel4 = new JLabel();
        menuBar = new JMenuBar();
        JMenu fileMenu = new JMenu();
        reloadMenuItem = new JMenuItem();
        checkUpdatesMenuItem = new JMenuItem();
        cancelDownloadMenuItem = new JMenuItem();
        setDateMenuItem = new JMenuItem();
        JMenuItem exitMenuItem = new JMenuItem();
        JMenu helpMenu = new JMenu();
        JMenuItem aboutMenuItem = new JMenuItem();
        statusPanel = new JPanel();
        JSeparator statusPanelSeparator = new JSeparator();
        statusMessageLabel = new JLabel();
        statusAnimationLabel = new JLabel();
        progressBar = new JProgressBar();
        
        // Minimum and preferred sizes are equal, so the panel asks for 640x450 from the start.
        mainPanel.setMinimumSize(new Dimension(640, 450));
        mainPanel.setName("mainPanel");
        mainPanel.setPreferredSize(new Dimension(640, 450));

        ResultLabel.setText("Result");
        ResultLabel.setName("ResultLabel");
        ResultLabel.setRequestFocusEnabled(false);
        ResultLabel.setVerifyInputWhenFocusTarget(false);

        result.setFont(new Font("Times New Roman", Font.BOLD, 24));
        result.setForeground(Color.black);
        result.setText("");
        result.setName("Result");
        result.setRequestFocusEnabled(false);
        result.setVerifyInputWhenFocusTarget(false);

        jScrollPane1.setName("jScrollPane1");

        messages.setColumns(20);
        // Read-only and word wrapped; text reaches it only through clearMessages and addMessages.
        messages.setEditable(false);
        messages.setLineWrap(true);
        messages.setRows(5);
        messages.setTabSize(4);
        messages.setWrapStyleWord(true);
        messages.setCursor(new Cursor(Cursor.TEXT_CURSOR));
        messages.setName("messages");
        messages.setPreferredSize(new Dimension(600, 200));
        messages.setVerifyInputWhenFocusTarget(false);
        jScrollPane1.setViewportView(messages);

        msgLabel.setText("Messages");
        msgLabel.setName("msgLabel");

        oldResult.setFont(new Font("Tahoma", Font.BOLD, 13));
        oldResult.setForeground(Color.black);
        oldResult.setText("");
        oldResult.setName("oldResult");

        jLabel1.setText("");
        jLabel1.setName("jLabel1");

        jLabelLastSwitchDate.setText("Last Switch was on");
        jLabelLastSwitchDate.setName("jLabelLastSwitchDate");

        Rule1.setText("");
        Rule1.setName("Rule1");

        LastSwitchDate.setText("");
        LastSwitchDate.setName("LastSwitchDate");

        jLabel4.setText("");
        jLabel4.setName("jLabel4");

        // Horizontally, each row is its own sequential group inside one leading parallel group.
        // Vertically the rows stack as ResultLabel, result beside jLabel4, oldResult, Rule1, the
        // last switch row and msgLabel. The message scroll pane is last, and its Short.MAX_VALUE
        // maximum gives it any spare height.
        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 771, Short.MAX_VALUE)
                        .addContainerGap())
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addComponent(jLabel4)
                        .addContainerGap(783, Short.MAX_VALUE))
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addComponent(ResultLabel, GroupLayout.DEFAULT_SIZE, 743, Short.MAX_VALUE)
                        .addGap(40, 40, 40))
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addComponent(result, GroupLayout.PREFERRED_SIZE, 720, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(63, Short.MAX_VALUE))
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addComponent(oldResult, GroupLayout.PREFERRED_SIZE, 535, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(248, Short.MAX_VALUE))
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addGap(18, 18, 18)
                        .addComponent(Rule1, GroupLayout.DEFAULT_SIZE, 634, Short.MAX_VALUE)
                        .addGap(95, 95, 95))
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addComponent(jLabelLastSwitchDate)
                        .addGap(18, 18, 18)
                        .addComponent(LastSwitchDate, GroupLayout.PREFERRED_SIZE, 634, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(95, Short.MAX_VALUE))
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addComponent(msgLabel)
                        .addContainerGap(727, Short.MAX_VALUE))))
        );
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(ResultLabel)
                .addGap(6, 6, 6)
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel4)
                    .addComponent(result, GroupLayout.PREFERRED_SIZE, 31, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addComponent(oldResult, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(Rule1))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(LastSwitchDate)
                    .addComponent(jLabelLastSwitchDate))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(msgLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 383, Short.MAX_VALUE)
                .addContainerGap())
        );

        menuBar.setName("menuBar");

        fileMenu.setIcon(null);
        fileMenu.setText("File");
        fileMenu.setName("fileMenu");

        // setAction copies the action's properties onto the item, including its null name, so the
        // text, tooltip and command must be set after it, as done here.
        setDateMenuItem.setAction(new AbstractAction() {
            public void actionPerformed(ActionEvent e)
            {
                setDate(e);
            }
        });

        setDateMenuItem.setText("Set Date ...");
        setDateMenuItem.setToolTipText("Sets End Date");
        setDateMenuItem.setActionCommand("SetDate");
        setDateMenuItem.setName("SetDate");
        fileMenu.add(setDateMenuItem);

       reloadMenuItem.setAction(new AbstractAction() {
            public void actionPerformed(ActionEvent e)
            {
                reload(e);
            }
        });

        reloadMenuItem.setText("Reprocess Share Data File");
        reloadMenuItem.setToolTipText("Process the Share Data file again.");
        reloadMenuItem.setActionCommand("Reload");
        reloadMenuItem.setName("ReloadMenu");
        fileMenu.add(reloadMenuItem);

        checkUpdatesMenuItem.setAction(new AbstractAction() {
            public void actionPerformed(ActionEvent e)
            {
                checkForUpdates(e);
            }
        });

        checkUpdatesMenuItem.setText("Check for updates");
        checkUpdatesMenuItem.setToolTipText("Check www.super-tools.example for updates.");
        checkUpdatesMenuItem.setActionCommand("CheckUpdates");
        checkUpdatesMenuItem.setName("CheckUpdatesMenu");
        fileMenu.add(checkUpdatesMenuItem);

        cancelDownloadMenuItem.setAction(new AbstractAction() {
            public void actionPerformed(ActionEvent e)
            {
                cancelReload(e);
            }
        });

        cancelDownloadMenuItem.setText("Cancel");
        cancelDownloadMenuItem.setToolTipText("Cancel checking for updates.");
        // Starts disabled. checkForUpdates and reload enable it only while they work, and
        // enableMenuItems disables it again.
        cancelDownloadMenuItem.setEnabled(false);
        cancelDownloadMenuItem.setName("CancelMenu");
        fileMenu.add(cancelDownloadMenuItem);

        exitMenuItem.setAction(new AbstractAction() {
            public void actionPerformed(ActionEvent e)
            {
                exit();
            }
        });

        exitMenuItem.setIcon(null);
        exitMenuItem.setText("Exit");
        exitMenuItem.setName("exitMenuItem");
        fileMenu.add(exitMenuItem);

        menuBar.add(fileMenu);

        helpMenu.setIcon(null);
        helpMenu.setText("Help");
        helpMenu.setName("helpMenu");

        aboutMenuItem.setAction(new AbstractAction() {
            public void actionPerformed(ActionEvent e)
            {
                showAboutBox();
            }
        });

        aboutMenuItem.setText("About ...");
        aboutMenuItem.setName("aboutMenuItem");
        helpMenu.add(aboutMenuItem);

        menuBar.add(helpMenu);

        statusPanel.setName("statusPanel");

        statusPanelSeparator.setName("statusPanelSeparator");

        statusMessageLabel.setName("statusMessageLabel");

        statusAnimationLabel.setHorizontalAlignment(SwingConstants.LEFT);
        statusAnimationLabel.setName("statusAnimationLabel");

        // Indeterminate mode shows activity without a percentage, since progress is never
        // reported.
        progressBar.setIndeterminate(true);
        progressBar.setName("progressBar");

        GroupLayout statusPanelLayout = new GroupLayout(statusPanel);
        statusPanel.setLayout(statusPanelLayout);
        // The status label sits at the left and the progress bar with the animation label at the
        // right, separated by a flexible gap.
        statusPanelLayout.setHorizontalGroup(
            statusPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(statusPanelSeparator, GroupLayout.DEFAULT_SIZE, 795, Short.MAX_VALUE)
            .addGroup(statusPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(statusMessageLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 620, Short.MAX_VALUE)
                .addComponent(progressBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(statusAnimationLabel)
                .addContainerGap())
        );
        statusPanelLayout.setVerticalGroup(
            statusPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(statusPanelLayout.createSequentialGroup()
                .addComponent(statusPanelSeparator, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(statusPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(statusMessageLabel)
                    .addComponent(statusAnimationLabel)
                    .addComponent(progressBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(3, 3, 3))
        );

        // The main panel goes into the centre of the content pane, the menu bar onto the root pane
        // and the status panel into the south.
        setComponent(mainPanel);
        setMenuBar(menuBar);
        setStatusBar(statusPanel);
    }
    
    
    /**
     * Set through setStatusBar, which swaps the old component for the new one at the south of the
     * content pane and fires a statusBar property change.
     */
    private JComponent statusBar = null;
    public JComponent getStatusBar() {
        return statusBar;
    }
    public void setStatusBar(JComponent newStatusBar) {
        JComponent oldValue = statusBar;
        statusBar = newStatusBar;
        replaceContentPaneChild(oldValue, statusBar, BorderLayout.SOUTH);
        firePropertyChange("statusBar", oldValue, newStatusBar);
    }
    /**
     * This takes a JMenuBar, so it overloads rather than overrides Frame.setMenuBar(MenuBar). It
     * installs the bar on the root pane and fires a menuBar property change.
     */
    public void setMenuBar(JMenuBar newMenuBar) {
        JMenuBar oldValue = getCurrentMenuBar();
        menuBar = newMenuBar;
        getRootPane().setJMenuBar(menuBar);
        firePropertyChange("menuBar", oldValue, menuBar);
    }

    public JMenuBar getCurrentMenuBar() {
        return menuBar;
    }

    private JComponent component = null;
    private JLabel ResultLabel;
    private JLabel Rule1;
    private JLabel LastSwitchDate;
    private JLabel jLabel1;
    private JLabel jLabelLastSwitchDate;
    private JLabel jLabel4;
    private JMenuItem reloadMenuItem;
    private JMenuItem checkUpdatesMenuItem;
    private JMenuItem cancelDownloadMenuItem;
    private JMenuItem setDateMenuItem;
    private JScrollPane jScrollPane1;
    private JPanel mainPanel;
    private JMenuBar menuBar;
    private JTextArea messages;
    private JLabel msgLabel;
    private JLabel oldResult;
    private JProgressBar progressBar;
    private JLabel result;
    private JLabel statusAnimationLabel;
    private JLabel statusMessageLabel;
    private JPanel statusPanel;
    private JDialog aboutBox;
    private UpdateDialog updateBox;
    private JDialog satsunBox;
    private JDialog manualDownloadBox;

    /**
     * Same swap-and-notify pattern as setStatusBar, using the centre of the content pane.
     */
    public void setComponent(JComponent newComponent) {
        JComponent oldValue = component;
        component = newComponent;
        replaceContentPaneChild(oldValue, component, BorderLayout.CENTER);
        firePropertyChange("component", oldValue, newComponent);
    }

    /**
     * A null oldChild only adds and a null newChild only removes, so passing null clears that
     * position. The content pane of a JFrame uses BorderLayout by default, which is what the
     * constraint strings expect.
     */
    private void replaceContentPaneChild(JComponent oldChild, JComponent newChild, String constraints) {
        Container contentPane = getRootPane().getContentPane();
        if (oldChild != null) {
            contentPane.remove(oldChild);
        }
        if (newChild != null) {
            contentPane.add(newChild, constraints);
        }
    }
}
