/*
 * Tells the ExtensionMigrator base to migrate only the "proxy-options" setting key of the
 * "oracle.ide" extension.
 */
package oracle.dbtools.raptor.config;

import java.util.Arrays;
import java.util.List;

import oracle.ide.migration.ExtensionMigrator;

public class CoreIdeSettingsMigrator extends ExtensionMigrator
{
	private String[] KEYS = 
    {
		"proxy-options"
	};

	protected String getExtensionID()
	{
		return "oracle.ide";
	}

	protected List getSettingKeys()
	{
		return Arrays.asList(KEYS);
	}
}
