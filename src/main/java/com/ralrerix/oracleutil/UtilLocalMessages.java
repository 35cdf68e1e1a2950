package com.ralrerix.oracleutil;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** Resource-Bundle backed localizable messages.
 * 
 *  <p>This is the default implementation, but localization systems
 *  that do not use ResourceBundles can be supported by overriding the 
 *  getMessage() method and not calling the setBundle() method.
 */
public class UtilLocalMessages
{
	/** Revision marker */
	private static String footprint = "$Revision: #6 $";

	/** Resource bundle */
	protected ResourceBundle bundle;

	/** Set message resource bundle to use.
	 *  @param bundle			resource bundle containing messages
	 */
	public void setBundle(ResourceBundle bundle) {
		// Replaces the bundle used by all later getMessage calls.
		this.bundle = bundle;
	}

	/** Get message corresponding to identifier. 
	 * 
	 *  <p>The identifier is used as the key to look up the resource bundle.
	 *
	 *  @param id			message identifier
	 *  @param arguments	substitution arguments; ignored by this implementation
	 * 
	 *  @throws MissingResourceException	if no message exists for the identifier
	 */
	public String getMessage(int id, String [] arguments) throws MissingResourceException {
		// Keys are the decimal form of the id, so id 1042 looks up "1042". setBundle must be
		// called first unless this method is overridden, since bundle starts out null.
		return bundle.getString(Integer.toString(id));
	}
	
}
