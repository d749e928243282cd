/*
 * Fixed settings for the share switching run: data source and local CSV name, log banner text,
 * switch day, slow period, cash rate and drop factor. isNonTradingDate also classifies dates,
 * treating weekends and a settable date list as non-trading.
 */
package au.com.ralmefen.shareswitchingsettings;

import au.com.ralmefen.shareswitchingRev6.DateNumberFormats;
import au.com.ralmefen.shareswitchingRev6.IShareSwitchingSettings;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class ShareSwitchingSettings implements IShareSwitchingSettings {

	/**
	 * The platform line separator, shared by all instances and also used to build the log text.
	 */
	private static String newLine = System.getProperty("line.separator");

	private final String shareDataAddress = "au.investing.com/indices/all-ordinaries-historical-data";
	private final String logFileText = newLine
		+ "This application applies the rules described in"
		+ newLine
		+ " www.sharesite.example/superannuation/riskingyoursuper.html"
		+ newLine
		+ " to 3 years of ASX All Ordinaries Historical Data downloaded from "
		+ "au.investing.com/indices/all-ordinaries-historical-data";

	/**
	 * Returned by getSWITCH_DAY as a Calendar day-of-week constant.
	 */
	private final int SWITCH_DAY = Calendar.TUESDAY;
	private final String localDataFileName = "ASX All Ordinaries Historical Data.csv";
	private final int fastSMA = 1;
	private final int slowSMA = 99;
	private final double cashRate = 0.05;
	private final double dropRatio = 0.1;
	/**
	 * One calendar is reused by every isNonTradingDate call, which sets its time afresh before
	 * reading the weekday.
	 */
	private final Calendar cal = new GregorianCalendar();
	/**
	 * Starts empty, so until setNoTradingDates supplies dates, only Saturdays and Sundays count as
	 * non-trading.
	 */
	private String[] noTradingDates = new String[0];

	@Override
	public String getNewLine() {
		return newLine;
	}

	@Override
	public boolean isNonTradingDate(Date date) {

		// The formatted string is also the text matched against the non-trading list below.
		String dateStr = DateNumberFormats.format(date);

		// First remove any hours, minutes, seconds ... from the date
		date = DateNumberFormats.parseDate(dateStr);

		cal.setTime(date);
		if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)
			return true;
		if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
			return true;

		// A suffix match lets list entries hold extra leading text before the formatted date.
		for (int i = noTradingDates.length - 1; i >= 0; i--)
			if (noTradingDates[i].endsWith(dateStr))
				return true;
		return false;
	}

	@Override
	public void setNoTradingDates(String[] noTradingDates) {
		// A null argument is ignored, so the previous list stays in place.
		if (noTradingDates == null)
			return;
		this.noTradingDates = noTradingDates;
	}

	@Override
	public String getShareDataAddress() {
		return shareDataAddress;
	}

	@Override
	public String getLogFileText() {
		return logFileText;
	}

	@Override
	public int getSWITCH_DAY() {
		return SWITCH_DAY;
	}

	@Override
	public String getLocalDataFileName() {
		return localDataFileName;
	}

	@Override
	public double getDropFactor() {
		return dropRatio;
	}

	@Override
	public int getFastSMA() {
		// Throws instead of returning fastSMA, so no caller can obtain that value.
		throw new RuntimeException("Not used.");
	}

	@Override
	public int getSlowSMA() {
		return slowSMA;
	}

	@Override
	public double getCashRate() {
		return cashRate;
	}

}
