package ixdeLia.cron;

/**
 * One line of a crontab: its schedule, its command and whether the line was enabled.
 */
public class CronTabEntry
{
	private boolean enabled;
	private CronSchedule schedule;
	private String command;

	/**
	 * The fields are set only here and have no setters, so an entry never changes after it is
	 * built.
	 */
	public CronTabEntry(boolean enabled, CronSchedule schedule, String command)
	{
		this.enabled = enabled;
		this.schedule = schedule;
		this.command = command;
	}

	/**
	 * False for a line that was commented out with '#'.
	 */
	public boolean isEnabled()
	{
		return enabled;
	}

	public CronSchedule getSchedule()
	{
		return schedule;
	}

	public String getCommand()
	{
		return command;
	}
}
