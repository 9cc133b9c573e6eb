/*
 * Read-only view of one timestamped deamon log line with an optional error.
 */
package ixdeLia.scheduler.deamon;

import java.util.Date;

public interface DeamonLogEntry
{
	public Date getTime();

	public String getEntry();

	public Throwable getError();

	public boolean hasError();

}
