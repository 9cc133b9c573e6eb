/*
 * Contract that a scheduler reads from a deamon: its identity, its run status and outcome, the log
 * of its last run and the configuration keys it needs.
 */
package ixdeLia.scheduler.deamon;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The interface of deamon classes.
 */
public abstract interface IDeamon extends Serializable
{

	public abstract DeamonStatus getStatus();

	public abstract String getName();

	public abstract Exception getError(); // optional

	public abstract String getDescription();

	public abstract List<DeamonLogEntry> getDeamonLog();

	public abstract DeamonErrorStatus getErrorStatus();

	/**
	 * Every key of this map must be present in a run's configuration, or Deamon.execute refuses to
	 * start.
	 */
	public abstract Map<String, String> getRequiredConfigurationProperties();

}
