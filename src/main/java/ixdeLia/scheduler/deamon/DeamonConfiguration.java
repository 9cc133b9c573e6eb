package ixdeLia.scheduler.deamon;

import java.util.Map;

/**
 * The key-value settings handed to a deamon run.
 */
public class DeamonConfiguration
{
	private Map<String, String> configuration;

	public DeamonConfiguration(Map<String, String> configuration)
	{
		// The map is stored, not copied, so later changes to it show up through getConfiguration.
		this.configuration = configuration;
	}

	public Map<String, String> getConfiguration()
	{
		return configuration;
	}
}
