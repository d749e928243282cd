/*
 * Shows, one label per line, the steps for downloading the share data file by hand from the page
 * in ApplicationSettings.shareDownloadURL, moving it next to the jar and reprocessing it.
 */
package au.com.ralmefen.riskyoursuper;

import java.awt.Frame;

/**
 * The steps to download the share data file by hand.
 */
public class DownLoadData_Dialog extends TextDialog
{
    public DownLoadData_Dialog(Frame parent, boolean modal)
    {
        // Each string becomes its own label, in the order given, so the heading is the first line
        // and the steps follow it.
        super(parent, modal, "Download Share Data",
                "To get the latest share data:",
                "1. Open webpage " + ApplicationSettings.shareDownloadURL,
                "2. Click Time Period, choose data for at least 3 previous years and click the Apply button.",
                "3. When the screen has refreshed click the Download data link. This downloads the share data file,",
                "    ASX All Ordinaries Historical Data.csv, to your computer.",
                "4. Cut and paste that file to the RiskYourSuper.jar directory.",
                "5. Then choose File -> Reprocess Share Data File.");
    }
}
