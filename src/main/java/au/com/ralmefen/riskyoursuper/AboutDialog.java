package au.com.ralmefen.riskyoursuper;

import java.awt.Frame;

/**
 * Help &gt; About: the program's name, version, description, copyright and home page.
 */
public class AboutDialog extends TextDialog
{
    public AboutDialog(Frame parent, boolean modal)
    {
        super(parent, modal, "About " + ApplicationSettings.APP_NAME,
                ApplicationSettings.APP_NAME,
                "Version " + RiskYourSuperApp.getApplicationSettings().getVersion(),
                RiskYourSuperApp.getApplicationSettings().getABOUT_BOX_DESCRIPTION(),
                ApplicationSettings.COPYRIGHT,
                ApplicationSettings.FCC_HOME_PAGE);
    }
}
