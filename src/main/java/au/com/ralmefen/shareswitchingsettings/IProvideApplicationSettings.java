/*
 * Lets an implementer hand out its IApplicationSettings through one getter.
 */
package au.com.ralmefen.shareswitchingsettings;

import au.com.ralmefen.riskyoursuper.IApplicationSettings;

public interface IProvideApplicationSettings {

	IApplicationSettings getApplicationSettings();

}
