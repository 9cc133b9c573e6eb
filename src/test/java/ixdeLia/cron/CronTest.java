/*
 * Drives the cron parser and scheduler through their public API. Expressions are parsed into a
 * schedule, and the test checks its field arrays, its day-matching mode and its stored expression.
 * Next and last execution times are then computed from fixed instants and compared as
 * minute-precision strings. Crontab parsing is checked from a temporary file and from in-memory
 * streams. All instants pass through one shared formatter, so they are read and written in the JVM
 * default time zone.
 */
package ixdeLia.cron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CronTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Shared by every test and by assertNextAndLast. Because the pattern stops at minutes, any
	 * seconds in a computed date are lost when it is formatted, so results are compared only to
	 * the minute.
	 */
	private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	@Test
	public void parsesFieldsAndModes() throws Exception {
		// Surrounding spaces, lists, ranges, and month and weekday names in either case are all
		// accepted. The stored expression is expected to be trimmed but otherwise kept as written,
		// case included.
		CronSchedule s = CronSchedule.parseCronSchedule(" 0,30 8-10 * jan,MAR mon-wed ");
		assertEquals(Arrays.asList(0, 30), Arrays.asList(s.getMinutes()));
		assertEquals(Arrays.asList(8, 9, 10), Arrays.asList(s.getHours()));
		// A star in day-of-month expands to all 31 values, whatever the month.
		assertEquals(31, s.getDaysOfMonth().length);
		assertEquals(Arrays.asList(1, 3), Arrays.asList(s.getMonths()));
		// Weekday names count mon as 1, so mon-wed gives 1, 2, 3; the value 7 is refused below.
		assertEquals(Arrays.asList(1, 2, 3), Arrays.asList(s.getDaysOfWeek()));
		assertTrue(s.isScheduledAt(CronSchedule.CronField.HOURS, 9));
		assertEquals("0,30 8-10 * jan,MAR mon-wed", s.getCronExpression());
		// Mode choice: both day fields starred gives MATCH_ALL, and only day-of-month restricted
		// gives MATCH_NTH_DAY_IN_MONTH. Only the weekday restricted gives MATCH_DAY_OF_WEEK, and
		// both restricted gives MATCH_NTH_DAY_AND_DAY_OF_WEEK.
		assertEquals(CronSchedule.DaysMode.MATCH_DAY_OF_WEEK, s.getDaysMode());
		assertEquals(CronSchedule.DaysMode.MATCH_ALL, CronSchedule.parseCronSchedule("0 0 * * *").getDaysMode());
		assertEquals(CronSchedule.DaysMode.MATCH_NTH_DAY_IN_MONTH, CronSchedule.parseCronSchedule("0 0 1 * *").getDaysMode());
		assertEquals(CronSchedule.DaysMode.MATCH_NTH_DAY_AND_DAY_OF_WEEK, CronSchedule.parseCronSchedule("0 0 13 * fri").getDaysMode());
	}

	@Test
	public void refusesBadExpressions() {
		// Each expression must raise ParseException. The list covers too few fields, out-of-range
		// values, an unknown name, a reversed range, and day/month pairs that never occur, such as
		// 30 February or 31 in April and June. fail(bad) reports which expression slipped through.
		for (String bad : new String[] { "0 0 * *", "60 * * * *", "0 24 * * *", "0 0 0 * *", "0 0 * 13 *", "0 0 * foo *", "0 0 * * 7",
				"x * * * *", "30-10 * * * *", "0 0 30 2 *", "0 0 31 apr,jun *" }) {
			try {
				CronSchedule.parseCronSchedule(bad);
				fail(bad);
			} catch (ParseException expected) {
			}
		}
	}

	/**
	 * Each row holds the expression, the start instant, the expected next run and the expected
	 * last run. The expression is used as the assertion message so a failure names its row.
	 */
	private static void assertNextAndLast(String[][] cases) throws ParseException {
		for (String[] c : cases) {
			CronSchedule s = CronSchedule.parseCronSchedule(c[0]);
			assertEquals(c[0], c[2], FORMAT.format(s.getNextScheduledExecution(FORMAT.parse(c[1]))));
			assertEquals(c[0], c[3], FORMAT.format(s.getLastScheduledExecution(FORMAT.parse(c[1]))));
		}
	}

	@Test
	public void findsNextAndLastExecutions() throws Exception {
		// Rows cover day and year rollover and a yearly job. The 29 February job's last run is in
		// 2020, because 2021 to 2023 have no such day. The 13-and-fri rows give 6 Sep and 30 Aug,
		// Fridays that are not the 13th, so a matching weekday alone is enough to schedule a run.
		String[][] cases = { // expression, from, next, last
				{ "30 2 * * *", "2024-01-31 03:00", "2024-02-01 02:30", "2024-01-31 02:30" },
				{ "15,45 * * * *", "2024-12-31 23:50", "2025-01-01 00:15", "2024-12-31 23:45" },
				{ "0 0 1 1 *", "2024-06-15 12:00", "2025-01-01 00:00", "2024-01-01 00:00" },
				{ "0 12 29 2 *", "2023-03-01 00:00", "2024-02-29 12:00", "2020-02-29 12:00" },
				{ "0 9 * * mon-fri", "2024-03-01 10:00", "2024-03-04 09:00", "2024-03-01 09:00" },
				{ "0 9 13 * fri", "2024-09-01 00:00", "2024-09-06 09:00", "2024-08-30 09:00" },
				{ "0 9 13 * fri", "2024-09-12 00:00", "2024-09-13 09:00", "2024-09-06 09:00" },
				{ "0 0 * jan-mar *", "2024-03-31 23:59", "2025-01-01 00:00", "2024-03-31 00:00" } };
		assertNextAndLast(cases);
		Date exact = FORMAT.parse("2024-05-05 05:05");
		// A start instant that itself matches is returned as the next run, so the forward search
		// includes its start.
		assertEquals(exact, CronSchedule.parseCronSchedule("5 5 * * *").getNextScheduledExecution(exact));
	}

	@Test
	public void restartsLowerFieldsAndCarriesAcrossMonthsAndYears() throws Exception {
		// Once a higher field moves on, the lower fields restart from their smallest value. From
		// 06:20 with minutes 10,40 at hour 9, the next run is 09:10, not 09:40, and the last run
		// is the previous day's 09:40.
		String[][] cases = { // expression, from, next, last
				{ "10,40 9 * * *", "2024-05-10 06:20", "2024-05-10 09:10", "2024-05-09 09:40" },
				{ "0 8-11 * * sat", "2024-05-15 10:00", "2024-05-18 08:00", "2024-05-11 11:00" },
				{ "30 6 1 mar,sep *", "2024-04-10 08:00", "2024-09-01 06:30", "2024-03-01 06:30" },
				{ "20 3 * * *", "2024-05-01 02:00", "2024-05-01 03:20", "2024-04-30 03:20" },
				{ "45 22 * * *", "2025-01-01 10:00", "2025-01-01 22:45", "2024-12-31 22:45" } };
		assertNextAndLast(cases);
		try {
			CronSchedule.parseCronSchedule("0 0 32 * mon");
			fail();
		} catch (ParseException e) {
			// A day-of-month range error reports the 31 limit at the end of its message, even when
			// a weekday field is present.
			assertTrue(e.getMessage(), e.getMessage().endsWith("must not exceed 31"));
		}
	}

	@Test
	public void listsExecutionsBetweenInEitherOrder() throws Exception {
		CronSchedule s = CronSchedule.parseCronSchedule("0 0,12 * * *");
		Date from = FORMAT.parse("2024-02-28 06:00");
		Date to = FORMAT.parse("2024-03-01 00:00");
		// Starting at 06:00 leaves out that day's midnight. The end instant 2024-03-01 00:00 is
		// included, and both runs on 29 February of the leap year appear.
		List<String> expected = Arrays.asList("2024-02-28 12:00", "2024-02-29 00:00", "2024-02-29 12:00", "2024-03-01 00:00");
		// Swapping the bounds must give the same ascending list.
		for (List<Date> dates : Arrays.asList(s.getExecutionsBetween(from, to), s.getExecutionsBetween(to, from))) {
			List<String> formatted = new ArrayList<String>();
			for (Date d : dates) {
				formatted.add(FORMAT.format(d));
			}
			assertEquals(expected, formatted);
		}
	}

	@Test
	public void parsesCronTabs() throws Exception {
		File f = tmp.newFile("crontab");
		// The content is a blank line, an active entry and a commented-out entry that is still a
		// valid cron line. It continues with a plain comment that is not a cron line, and an entry
		// separated by tabs and repeated spaces.
		Files.write(f.toPath(), "\n0 1 * * * backup --all\n# 5 4 * * mon weekly\n# this is a plain comment line\n30\t2  *  * *\tsync now\n".getBytes());
		List<CronTabEntry> entries = CronTab.parseFromFile(f.getPath()).getCronEntries();
		// The blank line and the plain comment produce no entries, while the commented cron line
		// becomes a disabled entry, giving three.
		assertEquals(3, entries.size());
		assertTrue(entries.get(0).isEnabled());
		assertEquals("backup --all", entries.get(0).getCommand());
		assertEquals("0 1 * * *", entries.get(0).getSchedule().getCronExpression());
		assertFalse(entries.get(1).isEnabled());
		assertEquals("weekly", entries.get(1).getCommand());
		assertEquals("sync now", entries.get(2).getCommand());
		assertEquals(Arrays.asList(2), Arrays.asList(entries.get(2).getSchedule().getHours()));
		// Both inputs put a bad line after a valid first line. The first input's bad line is its
		// second, so the error offset (at least 2) counts lines from 1. The message must contain
		// that number after "line" in either case.
		for (String bad : new String[] { "0 1 * * * ok\nnot a cron line\n", "0 1 * * * ok\n\n99 * * * * cmd\n" }) {
			try {
				CronTab.parseFromStream(new ByteArrayInputStream(bad.getBytes()));
				fail(bad);
			} catch (ParseException e) {
				assertTrue(e.getMessage(), e.getMessage().contains("ine " + e.getErrorOffset()));
				assertTrue(e.getErrorOffset() >= 2);
			}
		}
	}
}
