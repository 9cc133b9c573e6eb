/*
 * Holds one deamon log entry exactly as given to its constructor and renders it as the formatted
 * time, the text and, when there is one, the error's message.
 */
package ixdeLia.scheduler.deamon;

import java.text.DateFormat;
import java.util.Date;

/**
 * Models an entry in a Deamon Log [with an optional error/exception]. Gives
 * basic representation of timestamp and plain string.
 */
public class DefaultDeamonLogEntry implements DeamonLogEntry
{
	private Date time;

	private String entry;

	private Throwable error; // optional

	/**
	 * Cache for toString, built on the first call and reused, since no field changes after
	 * construction.
	 */
	private String asString = null;

	/**
	 * Default-locale date and time style; each entry keeps its own formatter instance.
	 */
	private DateFormat df = DateFormat.getDateTimeInstance();

	public DefaultDeamonLogEntry(Date time, String entry, Throwable error)
	{
		this.time = time;
		this.entry = entry;
		this.error = error;
	}

	@Override
	public String getEntry()
	{
		return entry;
	}

	@Override
	public Throwable getError()
	{
		return error;
	}

	@Override
	public Date getTime()
	{
		return time;
	}

	@Override
	public boolean hasError()
	{
		if (error != null) return true;

		return false;
	}

	@Override
	public String toString()
	{
		if (asString != null) return asString;

		StringBuffer sb = new StringBuffer(df.format(time));
		sb.append(" ").append(entry);
		if (hasError())
		{
			sb.append(" Error:");
			// Appends the word null when the error carries no message.
			sb.append(error.getMessage());
		}
		asString = sb.toString();
		return asString;

	}

}
