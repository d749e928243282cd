package au.com.ralmefen.riskyoursuper;

/**
 * Display text and built-in non-trading dates for one application.
 */
public interface IApplicationSettings
{
	String getVersion();
	/** gets the disclaimer */
	String getDisclaimer();
	/** gets the Application name for the Title Bar */
	String getAPP_TITLE();
	/** gets the description for the About Box */
	String getABOUT_BOX_DESCRIPTION();
	/** gets the no trading dates coded into the application */
	String[] getCodedNoTradingDates();
}
