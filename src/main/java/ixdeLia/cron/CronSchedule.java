package ixdeLia.cron;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class for working with cron expressions.
 *
 * For more information on syntax of cron expressions, check your favorite cron manual.
 */
public class CronSchedule
{
	private DaysMode daysModeV = null;
	private String cronExpressionV = "";
	private final List<Integer>[] validAtsV = new List[CronField.values().length];

	private static final Integer[] emptyV = new Integer[0];

	private static Pattern operatorPatternV = Pattern.compile("\\*|-");

	private static final int[][] maxValuesV = {
		{59},
		{23},
		{31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31},
		{12},
		{6}};

	private static final int[] minValuesV = {0, 0, 1, 1, 0};

	private static final List<String> dayIndexV = Arrays.asList("sun", "mon", "tue", "wed", "thu", "fri", "sat");

	// first entry is a placeholder so that month names map to 1-based values
	private static final List<String> monthIndexV = Arrays.asList("\r\n", "jan", "feb", "mar", "apr", "may", "jun",
		"jul", "aug", "sep", "oct", "nov", "dec");

	private static final Map<String, CronSchedule> cacheV = new Hashtable<String, CronSchedule>();

	CronSchedule()
	{
		super();
	}

	public Integer[] getMinutes()
	{
		return getScheduledValuesFor(CronField.MINUTES);
	}

	public Integer[] getHours()
	{
		return getScheduledValuesFor(CronField.HOURS);
	}

	public Integer[] getDaysOfMonth()
	{
		return getScheduledValuesFor(CronField.DAY_OF_MONTH);
	}

	public Integer[] getMonths()
	{
		return getScheduledValuesFor(CronField.MONTH);
	}

	public Integer[] getDaysOfWeek()
	{
		return getScheduledValuesFor(CronField.DAY_OF_WEEK);
	}

	public Integer[] getScheduledValuesFor(CronField field)
	{
		return validAtsV[field.ordinal()].toArray(emptyV);
	}

	public boolean isScheduledAt(CronField field, int value)
	{
		return validAtsV[field.ordinal()].contains(value);
	}

	public List<Date> getExecutionsBetween(Date from, Date to)
	{
		List<Date> executions = new LinkedList<Date>();

		if (from.after(to))
		{
			Date temp = from;
			from = to;
			to = temp;
		}

		Calendar cal = new GregorianCalendar();

		// Each found time is moved one minute forward before the next search, because a search
		// from an exact match returns that same time.
		for (Date execution = getNextScheduledExecution(from); !execution.after(to); execution = getNextScheduledExecution(cal
			.getTime()))
		{
			executions.add(execution);
			cal.setTime(execution);
			cal.add(Calendar.MINUTE, 1);
		}

		return executions;
	}

	public Date getNextScheduledExecution(Date relativeTo)
	{
		return getScheduledExecutionImpl(relativeTo, 1);
	}

	public Date getLastScheduledExecution(Date relativeTo)
	{
		return getScheduledExecutionImpl(relativeTo, -1);
	}

	private Date getScheduledExecutionImpl(Date relativeTo, int modifier)
	{
		Calendar targetCal = new GregorianCalendar();
		// Starting from epoch zero clears seconds and milliseconds in the result; every field
		// below is then set explicitly.
		targetCal.setTimeInMillis(0L);

		Calendar sourceCal = new GregorianCalendar();
		sourceCal.setTime(relativeTo);
		sourceCal.set(Calendar.SECOND, 0);
		sourceCal.set(Calendar.MILLISECOND, 0);

		targetCal.set(Calendar.YEAR, sourceCal.get(Calendar.YEAR));

		int rollover = 0;

		// MINUTES
		int relative = CronField.MINUTES.fromCalendarVal(sourceCal.get(CronField.MINUTES.getCalendarEquiv()));
		List<Integer> listToSearch = validAtsV[CronField.MINUTES.ordinal()];
		rollover = calculateField(targetCal, rollover, CronField.MINUTES, listToSearch, relative, modifier);

		// HOURS
		relative = CronField.HOURS.fromCalendarVal(sourceCal.get(CronField.HOURS.getCalendarEquiv()));
		listToSearch = validAtsV[CronField.HOURS.ordinal()];
		rollover = calculateField(targetCal, rollover, CronField.HOURS, listToSearch, relative, modifier);

		// Once the hour moves, the minute starts again from its first valid value (its last,
		// searching backward).
		if (targetCal.get(Calendar.HOUR_OF_DAY) != sourceCal.get(Calendar.HOUR_OF_DAY))
			restartField(targetCal, CronField.MINUTES, modifier);

		/*
		 * At this point, we search the valid days of the month and the valid months of the year for the closest match. We do this as a matched pair so that we can correctly adjust a day when the month changes and vice versa.
		 */
		int dayRollover = 0;

		// Day and month are resolved together. If no valid day remains in the chosen month, the
		// loop advances the month and retries from the first or last day.
		do
		{
			// Day 1 exists in every month, so changing the month cannot roll the date over.
			targetCal.set(Calendar.DAY_OF_MONTH, 1);

			// MONTHS
			relative = CronField.MONTH.fromCalendarVal(sourceCal.get(CronField.MONTH.getCalendarEquiv()));

			// After a day rollover, the month search continues from the month already moved to,
			// not from the source month.
			if (dayRollover != 0)
				relative = CronField.MONTH.fromCalendarVal(targetCal.get(CronField.MONTH.getCalendarEquiv()));

			listToSearch = validAtsV[CronField.MONTH.ordinal()];

			int monthRollover = calculateField(targetCal, dayRollover, CronField.MONTH, listToSearch, relative, modifier);

			// A month wrap means the year changes, so the loop stops and the year restart below
			// takes over.
			if (monthRollover != 0)
			{
				rollover = monthRollover;
				break;
			}

			// DAY_OF_MONTH
			switch (daysModeV)
			{
				case MATCH_ALL:
					listToSearch = toMonthSpecificDays(targetCal, validAtsV[CronField.DAY_OF_MONTH.ordinal()]);
					break;

				case MATCH_NTH_DAY_IN_MONTH:
					listToSearch = toMonthSpecificDays(targetCal, validAtsV[CronField.DAY_OF_MONTH.ordinal()]);
					break;

				case MATCH_DAY_OF_WEEK:
					listToSearch = getMatchingDaysOfWeek(targetCal.getTime());
					break;

				case MATCH_NTH_DAY_AND_DAY_OF_WEEK:
					List<Integer> matchingDays = getMatchingDaysOfWeek(targetCal.getTime());
					matchingDays.addAll(toMonthSpecificDays(targetCal, validAtsV[CronField.DAY_OF_MONTH.ordinal()]));
					listToSearch = new ArrayList<Integer>(new TreeSet<Integer>(matchingDays));
					break;
			}

			// Only the source's own month and year keep the source day as a starting point; any
			// other month starts its search from its first or last day.
			if (dayRollover == 0 && (targetCal.get(Calendar.MONTH) == sourceCal.get(Calendar.MONTH))
				&& (targetCal.get(Calendar.YEAR) == sourceCal.get(Calendar.YEAR)))
			{
				relative = CronField.DAY_OF_MONTH.fromCalendarVal(sourceCal.get(CronField.DAY_OF_MONTH.getCalendarEquiv()));
			}
			else
			{
				// 32 lies above every real day, so a backward search lands on the last valid day. The
				// rollover from the hour is already spent on the month change.
				relative = (modifier > 0) ? 1 : 32;
				rollover = 0;
			}

			if (listToSearch.size() != 0)
			{
				// month adjusted. search for the valid day for the month.
				dayRollover = calculateField(targetCal, rollover, CronField.DAY_OF_MONTH, listToSearch, relative, modifier);
			}
			else
			{
				// When no day matches in this month, the month is forced forward and the loop
				// continues.
				dayRollover = 1;
			}

			// prevent carrying a rollover variable through this chain twice.
			rollover = 0;
		}
		while (dayRollover != 0);

		// On a year wrap, the search restarts from the first moment of the next year, or from the
		// last minute of the previous year when searching backward.
		if (rollover != 0)
		{
			int year = sourceCal.get(Calendar.YEAR) + (rollover * modifier);
			if (modifier > 0) return getScheduledExecutionImpl(new GregorianCalendar(year, 0, 1).getTime(), modifier);
			return getScheduledExecutionImpl(new GregorianCalendar(year, 11, 31, 23, 59).getTime(), modifier);
		}

		// Once the day, month or year moves, the hour and then the minute start again.
		if (targetCal.get(Calendar.DAY_OF_YEAR) != sourceCal.get(Calendar.DAY_OF_YEAR)
			|| targetCal.get(Calendar.YEAR) != sourceCal.get(Calendar.YEAR))
		{
			restartField(targetCal, CronField.HOURS, modifier);
			restartField(targetCal, CronField.MINUTES, modifier);
		}

		// The result is on the whole minute, even when the source time is itself a valid slot.
		return targetCal.getTime();
	}

	private int calculateField(Calendar targetCal, int rollover, CronField cur, List<Integer> listToSearch, int relative,
		int modifier)
	{
		// Callers pass the rollover carried from the previous, lower field; adding it once shifts
		// the search one step past the current value. For example, with minutes {0,30}, relative
		// 45 and modifier 1, the insertion point is 2, which wraps to index 0 with rollover 1.
		int idx = Collections.binarySearch(listToSearch, relative + (rollover * modifier));

		rollover = 0;

		if (idx < 0)
		{
			// didn't find the exact value. negitive conversion of idx
			// is where the exact value would be located.
			idx = (idx + 1) * -1;

			if (modifier < 0) // reverse case.
			{
				// adjust system syntax of decrementing before
				// checking
				// to human syntax of incrementing before checking.
				idx -= (modifier * -1);
			}

			if (idx >= listToSearch.size())
			{
				// Rollover.
				idx = 0;
				rollover = 1;
			}

			// A backward search that falls below the first entry wraps to the largest valid value
			// and signals a carry to the next field.
			if (idx < 0)
			{
				// Reverse rollover.
				idx = listToSearch.size() - 1;
				rollover = 1;
			}
		}

		int next = listToSearch.get(idx);
		targetCal.set(cur.getCalendarEquiv(), cur.toCalendarVal(next));
		return rollover;
	}

	private void restartField(Calendar targetCal, CronField field, int modifier)
	{
		List<Integer> valid = validAtsV[field.ordinal()];
		targetCal.set(field.getCalendarEquiv(), field.toCalendarVal(valid.get((modifier > 0) ? 0 : valid.size() - 1)));
	}

	private List<Integer> toMonthSpecificDays(Calendar sourceCal, List<Integer> daysList)
	{
		List<Integer> listToSearch = new ArrayList<Integer>(31);
		int max = sourceCal.getActualMaximum(Calendar.DAY_OF_MONTH);

		for (Integer validDay : daysList)
		{
			// This relies on daysList being sorted ascending, so every day after the first one too
			// large for the month is also too large.
			if (validDay > max) break;
			listToSearch.add(validDay);
		}
		return listToSearch;
	}

	private List<Integer> getMatchingDaysOfWeek(Date relativeTo)
	{
		Calendar cal = new GregorianCalendar();
		cal.setTime(relativeTo);

		List<Integer> daysMatchingDayOfWeek = new ArrayList<Integer>(31);

		cal.set(Calendar.DAY_OF_MONTH, 1);
		int max = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

		for (int day = 1; day <= max; day++)
		{
			cal.set(Calendar.DAY_OF_MONTH, day);

			int calDOW = cal.get(Calendar.DAY_OF_WEEK);
			int cronDOW = CronField.DAY_OF_WEEK.fromCalendarVal(calDOW);

			if (validAtsV[CronField.DAY_OF_WEEK.ordinal()].contains(cronDOW))
				daysMatchingDayOfWeek.add(CronField.DAY_OF_MONTH.fromCalendarVal(day));
		}

		return daysMatchingDayOfWeek;
	}

	/**
	 * Parse the provided string as a cron expression. Throw an exception if the expression is invalid with an appropriate exception message.
	 * 
	 * @param cronxp
	 *            string representing cron expression to parse
	 * @return CronSchedule instance representing the parsed cron expression
	 * @throws ParseException
	 *             if the provided expression is invalid.
	 */
	public static CronSchedule parseCronSchedule(String cronxp) throws ParseException
	{
		cronxp = cronxp.trim();

		// Parsed schedules are shared through a cache keyed by the trimmed expression. Because
		// each field list is unmodifiable, sharing an instance across callers does not let one
		// change another's copy.
		if (cacheV.containsKey(cronxp))
		{
			return cacheV.get(cronxp);
		}

		final CronField[] fields = CronField.values();
		// A limit of five; any run of blanks or tabs separates two fields.
		final String[] patterns = cronxp.split("\\s+", fields.length);

		boolean[] allValues = new boolean[fields.length];
		CronSchedule cronSchedule = new CronSchedule();

		cronSchedule.cronExpressionV = cronxp;

		if (patterns.length != fields.length)
		{
			throw new ParseException("Expecting " + fields.length + " frequency patterns in cron string: " + cronxp, 0);
		}

		for (int i = 0; i < fields.length; i++)
		{
			allValues[i] = false;

			final TreeSet<Integer> times = new TreeSet<Integer>();

			for (String entry : patterns[i].split(","))
			{
				String[] values = {entry};
				char operator = ' ';

				Matcher opmatcher = operatorPatternV.matcher(entry);

				if (opmatcher.find())
				{
					operator = opmatcher.group(0).charAt(0);
					// The asterisk is escaped because a bare asterisk is not a valid regex;
					// splitting "*" on it gives an empty array.
					values = entry.split((operator == '*') ? "\\*" : opmatcher.group(0));
				}

				Integer[] intValue = new Integer[values.length];

				for (int x = 0; x < values.length; x++)
				{
					try
					{
						intValue[x] = Integer.parseInt(values[x]);
					}
					catch (NumberFormatException e)
					{
						intValue[x] = -1;
						List<String> idxList = null;

						switch (fields[i])
						{
							case MONTH:
								idxList = monthIndexV;
								break;
							case DAY_OF_WEEK:
								idxList = dayIndexV;
								break;
						}
						;

						if (idxList != null)
						{
							// Month names start at index 1 because of the placeholder entry, and
							// day names start at 0, which matches the cron numbering.
							intValue[x] = idxList.indexOf(values[x].toLowerCase());
						}

						if (intValue[x] == -1 && idxList != null)
						{
							throw new ParseException("Invalid Syntax in crontab expression '" + cronxp + "'  Values for "
								+ fields[i] + " must one of '" + idxList + "' but was:" + values[x], 0);
						}

						if (intValue[x] == -1)
						{
							throw new ParseException("Invalid Syntax in crontab expression '" + cronxp + "'  Values must be valid integer for "
								+ fields[i] + " but was:" + values[x], 0);
						}
					}

					if (intValue[x] < minValuesV[i])
					{
						throw new ParseException("Invalid value in crontab expression '" + cronxp + "' at operator '" + operator
							+ "'. Values must start from " + minValuesV[i], 0);
					}

					// Day of month is checked against the longest month, 31, here. The per-month
					// limits are applied after parsing.
					if (intValue[x] > maxValuesV[i][0])
					{
						throw new ParseException("Invalid value in crontab expression '" + cronxp + "' at operator '" + operator
							+ "'. Values must not exceed " + maxValuesV[i][0], 0);
					}
				}

				switch (operator)
				{
					case '*':
						for (int value = minValuesV[i]; value <= maxValuesV[i][0]; value++)
						{
							times.add(value);
						}
						allValues[i] = true;
						break;
					case ',':
						for (Integer value : intValue)
						{
							times.add(value);
						}
						break;
					case '-':
					{
						if (intValue.length != 2)
						{
							throw new ParseException("Invalid Syntax in crontab expression '" + cronxp + "'  Operator '-' must have two arguments!", 0);
						}

						if (intValue[0] > intValue[1])
						{
							throw new ParseException("Invalid range ('" + intValue[0] + "-" + intValue[1] + "') for " + fields[i]
								+ " in crontab expression '" + cronxp + "'." + "", 0);
						}

						for (int value = intValue[0]; value <= intValue[1]; value++)
						{
							times.add(value);
						}
					}
						break;
					default:
						times.add(intValue[0]);
						break;
				}
			}

			cronSchedule.validAtsV[i] = Collections.unmodifiableList(new ArrayList<Integer>(times));
		}

		cronSchedule.daysModeV = determineDaysMode(allValues[CronField.DAY_OF_MONTH.ordinal()], allValues[CronField.MONTH
			.ordinal()], allValues[CronField.DAY_OF_WEEK.ordinal()]);

		boolean valid = true;

		if (cronSchedule.daysModeV == CronSchedule.DaysMode.MATCH_NTH_DAY_IN_MONTH)
		{
			valid = false;

			for (int month : cronSchedule.validAtsV[CronField.MONTH.ordinal()])
			{
				List<Integer> patternDaysOfMonth = cronSchedule.validAtsV[CronField.DAY_OF_MONTH.ordinal()];

				// The February maximum is 29, so a day 29 in February counts as valid, and in a
				// non-leap year it is skipped at run time.
				int maxValid = maxValuesV[CronField.DAY_OF_MONTH.ordinal()][(month - 1)];

				for (int day : patternDaysOfMonth)
				{
					if (day <= maxValid)
					{
						valid = true;
						break;
					}
				}
			}
		}

		if (!valid)
		{
			throw new ParseException("Invalid day-of-month / month combination in crontab expression '" + cronxp
				+ ". Pattern would never execute.", 0);
		}

		cacheV.put(cronxp, cronSchedule);
		return cronSchedule;
	}

	static DaysMode determineDaysMode(boolean day_of_month, boolean month, boolean day_of_week)
	{
		CronSchedule.DaysMode daysMode = null;

		// Bit 8 is always set, so the mask is 8 to 15. Bits 4, 2 and 1 mark day-of-month, month
		// and day-of-week as "*". For example, "* * 5 * *" (month only) gives 10.
		int mask = 8 | ((day_of_month) ? 4 : 0) | ((month) ? 2 : 0) | ((day_of_week) ? 1 : 0);

		switch (mask)
		{
			case 8: // 1000 (next day of month with matching day of week)
				daysMode = CronSchedule.DaysMode.MATCH_NTH_DAY_AND_DAY_OF_WEEK;
				break;

			case 9: // 1001 (next day of month on matching month,
			case 11: // 1011 day of week is ignored)
				daysMode = CronSchedule.DaysMode.MATCH_NTH_DAY_IN_MONTH;
				break;

			case 10: // 1010 (next day of month with matching day of week)
				daysMode = CronSchedule.DaysMode.MATCH_NTH_DAY_AND_DAY_OF_WEEK;
				break;

			case 12: // 1100 (next day of week)
			case 14: // 1110
				daysMode = CronSchedule.DaysMode.MATCH_DAY_OF_WEEK;
				break;

			case 13: // 1101 (next day with matching day of month and day
			case 15: // 1111 of week)
				daysMode = CronSchedule.DaysMode.MATCH_ALL;
				break;
		}

		return daysMode;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder("CronSchedule for '");
		sb.append(cronExpressionV);
		sb.append("'");
		sb.append("\n");

		for (CronField f : CronField.values())
		{
			sb.append(f + ": " + validAtsV[f.ordinal()]);
			sb.append("\n");
		}

		sb.append("Days Mode: " + getDaysMode());
		return sb.toString();
	}

	@Override
	public boolean equals(Object o)
	{
		if (o == null) return false;
		if (!(o instanceof CronSchedule)) return false;
		return this.cronExpressionV.equals(((CronSchedule) o).cronExpressionV);
	}

	public DaysMode getDaysMode()
	{
		return daysModeV;
	}

	public String getCronExpression()
	{
		return cronExpressionV;
	}

	public static enum CronField
	{
		MINUTES
		{
			public int getCalendarEquiv()
			{
				return Calendar.MINUTE;
			}
		}, //
		HOURS
		{
			public int getCalendarEquiv()
			{
				return Calendar.HOUR_OF_DAY;
			}
		}, //
		DAY_OF_MONTH
		{
			public int getCalendarEquiv()
			{
				return Calendar.DAY_OF_MONTH;
			}
		}, //
		MONTH
		{
			public int getCalendarEquiv()
			{
				return Calendar.MONTH;
			}

			@Override
			public int fromCalendarVal(int val)
			{
				return val + 1;
			}

			@Override
			public int toCalendarVal(int val)
			{
				return val - 1;
			}
		}, //
		DAY_OF_WEEK
		{
			public int getCalendarEquiv()
			{
				return Calendar.DAY_OF_WEEK;
			}

			@Override
			public int fromCalendarVal(int val)
			{
				return val - 1;
			}

			@Override
			public int toCalendarVal(int val)
			{
				return val + 1;
			}
		}; //

		public abstract int getCalendarEquiv();

		public int fromCalendarVal(int val)
		{
			return val;
		}

		public int toCalendarVal(int val)
		{
			return val;
		}
	}

	public static enum DaysMode
	{
		/**
		 * When Schedule provided every day to "*" both days-of-month and days-of-week, every day is valid.
		 */
		MATCH_ALL,

		/**
		 * When scheduled to match days in month only, only indicated days in month are valid.
		 */
		MATCH_NTH_DAY_IN_MONTH,

		/**
		 * When all days specified in the day-of-month field, days of week are matched.
		 */
		MATCH_DAY_OF_WEEK,

		/**
		 * When neither day-of-month nor day-of-week is "*", days matching either field are valid.
		 */
		MATCH_NTH_DAY_AND_DAY_OF_WEEK,
	}

}
