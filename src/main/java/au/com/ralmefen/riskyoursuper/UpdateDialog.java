/*
 * Shows the update description and this version, with an empty third line that setNewVersion fills
 * in once the latest version is known.
 */
package au.com.ralmefen.riskyoursuper;

import java.awt.Frame;

/**
 * Tells the user that a newer version is available.
 */
public class UpdateDialog extends TextDialog
{
    public UpdateDialog(Frame parent, boolean modal)
    {
        super(parent, modal, ApplicationSettings.APP_NAME + " Update",
                ApplicationSettings.UPDATE_BOX_DESCRIPTION,
                "This version " + ApplicationSettings.versionString,
                "");
    }

    public void setNewVersion(String version)
    {
        // Index 2 is the third text argument, the empty string left for this line.
        setLine(2, "The latest version " + version);
    }
}
