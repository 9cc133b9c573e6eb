/*
 * Parses crontab text line by line into a list of entries, each pairing a schedule from
 * CronSchedule.parseCronSchedule with the command text after the fifth field. Blank lines are
 * skipped. A line starting with '#' is parsed after the mark is removed: it is kept with false as
 * the entry's first argument when valid, or skipped when not. Any other malformed line throws
 * ParseException carrying the 1-based line number.
 */
package ixdeLia.cron;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CronTab implements ICronTab
{
	private CronTab()
	{
		// nothing to do.
	}

	private List<CronTabEntry> cronEntries = new LinkedList<CronTabEntry>();

	@Override
	public List<CronTabEntry> getCronEntries()
	{
		return cronEntries;
	}

	// five whitespace-terminated schedule fields, followed by the command; any run of blanks or
	// tabs separates two fields
	private static Pattern linePatter = Pattern.compile("((?>\\S+\\s+){5}?)\\s*(.*)");

	public static ICronTab parseFromFile(File cronfile) throws ParseException, IOException
	{
		// The file stream is closed here even when parsing throws, because parseFromStream leaves
		// closing to its caller.
		FileInputStream fis = new FileInputStream(cronfile);
		try
		{
			return parseFromStream(fis);
		}
		finally
		{
			fis.close();
		}
	}

	public static ICronTab parseFromFile(String cronfile) throws ParseException, IOException
	{
		return parseFromFile(new File(cronfile));
	}

	public static ICronTab parseFromStream(InputStream is) throws ParseException, IOException
	{
		CronTab ct = new CronTab();
		// Decoding uses the platform default charset.
		BufferedReader bin = new BufferedReader(new InputStreamReader(is));

		String line = null;
		int lineNumber = 0;

		while ((line = bin.readLine()) != null)
		{
			lineNumber++;
			line = line.trim();

			if (line.length() == 0)
			{
				continue;
			}

			boolean comment = line.charAt(0) == '#';

			if (comment)
			{
				line = line.substring(1).trim();
			}

			Matcher matcher = linePatter.matcher(line);

			if (!matcher.matches())
			{
				if (comment)
				{
					continue;
				}
				// The line number doubles as the exception's error offset.
				throw new ParseException("Line " + lineNumber + " does not match expected format. Line content: '" + line + "'", lineNumber);
			}

			String schedule = matcher.group(1).trim();
			String command = matcher.group(2).trim();

			try
			{
				CronSchedule s = CronSchedule.parseCronSchedule(schedule);
				ct.cronEntries.add(new CronTabEntry(!comment, s, command));
			}
			catch (ParseException pe)
			{
				if (comment)
				{
					continue;
				}
				throw new ParseException("Cron Expression invalid on line " + lineNumber + ". Error: " + pe.getMessage(), lineNumber);
			}
		}

		// Wrapped only once all lines are read, so getCronEntries hands out a read-only view.
		ct.cronEntries = Collections.unmodifiableList(ct.cronEntries);

		return ct;
	}
}
