/*
 * Runs the rev 6 short-switches report from a fixed start date up to today, using the Rev6
 * settings and their local data file, and prints any error message.
 */
package au.com.ralmefen.shareswitchingRev6;

import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class TestMain {

	/**
	 * Main method to run the rev 6 switching tool
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		String error = ""; //$NON-NLS-1$

		// Calendar months are zero-based, hence the added one; the fields carry no zero padding.
		Calendar toDay = new GregorianCalendar();
		// Setup dates
		String endDateStr = "" + toDay.get(Calendar.YEAR) + "-"
				+ (toDay.get(Calendar.MONTH) + 1) + "-" +
				toDay.get(Calendar.DAY_OF_MONTH);

		IShareSwitchingSettings settings = new Rev6ShareSwitchingSettings();
		boolean downloaded = true;
		// do the switching
		try {

			ShareSwitchingRev6.setOutputCSV();

			error = ShareSwitchingRev6.Rev6ShortSwitchesOnly(endDateStr, new File(
					settings.getLocalDataFileName()),
					settings, "2017-06-04", downloaded);
		} catch (Throwable e) {
			error = e.toString();
		}
		// An empty string means success; a returned message or any thrown Throwable is printed.
		if (error.length() > 0)
			System.out.println(error);

	}
}
