/*
 * Exposes the parsed crontab entries as a list of CronTabEntry.
 */
package ixdeLia.cron;

import java.util.List;

public interface ICronTab
{
	public List<CronTabEntry> getCronEntries();
}
