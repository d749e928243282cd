/*
 * Sleeps on a background thread for timeout seconds. Then done() tells MainFrame that the update
 * check timed out, reloads the results, hides the progress bar and clears the in-progress flag.
 */
package au.com.ralmefen.riskyoursuper;

import javax.swing.SwingWorker;

public class VersionDownloadTimeOutWorker extends SwingWorker<String, String>
{
	
	private MainFrame view;
	
	/**
	 * The value is in seconds and doInBackground multiplies it by 1000, so the sleep lasts 240000
	 * ms.
	 */
	int timeout = 240; // maximum time for check in secs
	
	public VersionDownloadTimeOutWorker(MainFrame view)
	{
		this.view = view;
	}
	
	@Override
	protected String doInBackground() throws Exception
	{
		// sleep for the whole timeout period
		Thread.sleep(timeout * 1000);
		return "";
	}
	
	@Override
	public void done()
	{
		String result = " Checking for updates did not complete in " + timeout + " secs." + "\n";
		view.addMessages(result);
		view.loadResults();
		view.repaint();
        view.getProgressBar().setVisible(false);
        view.setInProgress(false);	
	}
}
