package au.com.ralmefen.riskyoursuper;

import java.awt.Frame;

/**
 * Shown on a weekday: the result is for the week's close on Friday.
 */
public class SatSunDialog extends TextDialog
{
    public SatSunDialog(Frame parent, boolean modal)
    {
        super(parent, modal, ApplicationSettings.APP_NAME + " - Saturday or Sunday",
                "The result is worked out from the week's close on Friday.",
                "Run " + ApplicationSettings.APP_NAME + " on Saturday or Sunday with that week's share data.",
                "On a weekday it gives last week's result.");
    }
}
