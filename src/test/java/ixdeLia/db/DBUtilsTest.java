/*
 * Runs the database helper against a fresh in-memory H2 database in MySQL mode with lower-cased
 * identifiers, rebuilt before each test with a three-row table t. Tests cover multi-statement
 * scripts from strings and files, and map-driven insert, replace, query, update and delete with
 * chosen columns and operators. They also cover conversion of rows to maps with qualified keys and
 * a lazily reading list over a scrollable result set. A recording proxy around the connection
 * checks that statements are closed.
 */
package ixdeLia.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static testutil.Maps.map;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DBUtilsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Connection con;

	@Before
	public void open() throws Exception {
		// The named in-memory database exists only while a connection to it is open, so closing in
		// close() discards it and every test starts from the same three rows. Its name, test,
		// shows up as the catalog prefix in qualified keys.
		con = DriverManager.getConnection("jdbc:h2:mem:test;MODE=MySQL;DATABASE_TO_LOWER=TRUE");
		// Row 3 has a null name, which appears as null in names().
		DBUtils.executeMultipleSQL(con, "create table t (id int primary key, name varchar(20), n int);"
				+ "insert into t values (1, 'one', 10); insert into t values (2, 'two', 20); insert into t values (3, null, 30);");
	}

	@After
	public void close() throws Exception {
		con.close();
	}

	/**
	 * Index 1 picks the name column, so querySingleColumn counts columns from 0, unlike JDBC.
	 */
	private List<String> names() throws SQLException {
		return DBUtils.querySingleColumn(con, "select id, name from t order by id", 1);
	}

	@Test
	public void executesStatementsAndFiles() throws Exception {
		File f = tmp.newFile("s.sql");
		Files.write(f.toPath(), "create table u (a int); insert into u values (7);".getBytes());
		// The file holds two statements, and the return value counts the statements executed.
		assertEquals(2, DBUtils.executeMultipleSQLFromFile(con, f.getPath()));
		Files.write(f.toPath(), "select a from u".getBytes());
		ResultSet rs = DBUtils.executeSQLFromFile(con, f.getPath());
		assertTrue(rs.next());
		assertEquals(7, rs.getInt(1));
		// A statement that is not a query returns null instead of a result set.
		assertNull(DBUtils.executeSQL(con, "update u set a = 8"));
		assertEquals(1, DBUtils.executeUpdate(con, "delete from u"));
		try {
			// The first insert runs before the second one fails, and the error names the failing
			// statement.
			DBUtils.executeMultipleSQL(con, "insert into u values (1); insert into nothing values (1)");
			fail();
		} catch (SQLException e) {
			assertTrue(e.getMessage().startsWith("Executing 'insert into nothing values (1)' has failed!"));
		}
	}

	@Test
	public void insertsAndReplaces() throws Exception {
		// An empty map inserts nothing and returns 0.
		assertEquals(0, DBUtils.insertMap(con, map(), "t"));
		assertEquals(1, DBUtils.insertMap(con, map("id", 4, "name", "four"), "t"));
		assertEquals(2, DBUtils.insertMapList(con, Arrays.asList(map("id", 5), map("id", 6)), "t", false));
		// The trailing true replaces the existing row with id 4 instead of failing on the
		// duplicate key.
		DBUtils.insertMap(con, map("id", 4, "name", "vier"), "t", true);
		// Rows 5 and 6 were given only ids, so their names are null.
		assertEquals(Arrays.asList("one", "two", null, "vier", null, null), names());
		try {
			DBUtils.insertMap(con, map("id", 1), "t");
			fail();
		} catch (SQLException e) {
			// Generated SQL double-quotes column names, which matches the lower-cased identifiers.
			assertTrue(e.getMessage().startsWith("Error executing: insert into t(\"id\")"));
		}
	}

	@Test
	public void queriesAsMaps() throws Exception {
		List<Statement> created = new ArrayList<Statement>();
		// Forwards every call to the real connection and records each Statement it hands out, so
		// the test can check afterwards that queryAsMaps closed them.
		Connection recording = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Connection.class }, (p, m, args) -> {
			Object r = m.invoke(con, args);
			if (r instanceof Statement) created.add((Statement) r);
			return r;
		});
		List<Map<String, Object>> rows = DBUtils.queryAsMaps(recording, "select id, name from t where id = 1");
		assertEquals(Arrays.asList(map("id", 1, "name", "one")), rows);
		DBUtils.executeMultipleSQL(con, "create table s (id int); insert into s values (9)");
		String join = "select t.id, s.id from t join s on t.id = 1";
		// With qualified keys on, each column also appears under its table-qualified and
		// catalog-qualified names. The bare "id" key holds 1, so the first column keeps the shared
		// label.
		assertEquals(map("id", 1, "t.id", 1, "test.t.id", 1, "s.id", 9, "test.s.id", 9), DBUtils.queryAsMaps(recording, join, true).get(0));
		assertEquals(2, created.size());
		for (Statement s : created) {
			assertTrue(s.isClosed());
		}
		// With the flag off, the first column keeps the bare label, and the clashing second column
		// is stored only under its qualified names.
		assertEquals(map("id", 1, "s.id", 9, "test.s.id", 9), DBUtils.queryAsMaps(con, join, false).get(0));
		// resultSetAsMaps also works on a result set the caller has already obtained.
		assertEquals(3, DBUtils.resultSetAsMaps(con.createStatement().executeQuery("select * from t")).size());
	}

	@Test
	public void queriesByMaps() throws Exception {
		// Without a column list, every map entry becomes an equality condition.
		assertEquals("two", DBUtils.queryByMap(con, map("id", 2, "n", 20), "t").get(0).get("name"));
		// The column array limits the condition to id, so n = 99 is ignored.
		assertEquals(1, DBUtils.queryByMap(con, map("id", 2, "n", 99), new String[] { "id" }, "t").size());
		// Operators pair with columns by position: n > 10 and name like 't%' leave only row 2.
		List<Map<String, Object>> found = DBUtils.queryByMap(con, map("n", 10, "name", "t%"), new String[] { "n", "name" }, new String[] { ">", "like" }, "t");
		assertEquals(Arrays.asList(map("id", 2, "name", "two", "n", 20)), found);
		// A null operator falls back to equality.
		assertEquals(1, DBUtils.queryByMap(con, map("n", 20), new String[] { "n" }, new String[] { null }, "t").size());
		// queryByMaps returns the results of one query per map, one after the other.
		assertEquals(2, DBUtils.queryByMaps(con, Arrays.asList(map("id", 1), map("id", 3)), "t").size());
		// n >= 10 gives 3 rows and n >= 20 gives 2, and the total of 5 shows duplicates are kept.
		assertEquals(5, DBUtils.queryByMaps(con, Arrays.asList(map("n", 10), map("n", 20)), new String[] { "n" }, new String[] { ">=" }, "t").size());
		assertEquals(1, DBUtils.queryByMaps(con, Arrays.asList(map("id", 1, "n", 0)), new String[] { "id" }, "t").size());
	}

	@Test
	public void updatesAndDeletes() throws Exception {
		// The key column id selects the row, and the other entries become the new values.
		assertEquals(1, DBUtils.updateByMap(con, "id", map("id", 1, "name", "uno"), "t"));
		// Condition columns and operators come first, then the condition map, then the values map.
		// Rows with n > 15, ids 2 and 3, get the name big.
		assertEquals(2, DBUtils.updateByMap(con, new String[] { "n" }, new String[] { ">" }, map("n", 15), map("name", "big"), "t"));
		assertEquals(Arrays.asList("uno", "big", "big"), names());
		// Every entry is a condition, so both id and n must match.
		assertEquals(1, DBUtils.deleteByMap(con, map("id", 1, "n", 10), "t"));
		// An operator array with no column list applies to the map's single entry: n < 25 deletes
		// row 2, since row 1 is already gone.
		assertEquals(1, DBUtils.deleteByMap(con, map("n", 25), new String[] { "<" }, "t"));
		// Only id is tested, with !=, and the one remaining row has id 3, so nothing is deleted.
		assertEquals(0, DBUtils.deleteByMap(con, map("n", 25, "id", 3), new String[] { "id" }, new String[] { "!=" }, "t"));
		// n > 25 removes row 3 and empties the table.
		assertEquals(1, DBUtils.deleteByMap(con, map("n", 25, "id", 3), new String[] { "n" }, new String[] { ">" }, "t"));
		assertEquals(new ArrayList<String>(), names());
	}

	@Test
	public void lazyListWalksEveryRowInOrder() throws Exception {
		// A scroll-insensitive result set lets the lazy list move backwards and jump to a given
		// row.
		ResultSet rs = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY)
				.executeQuery("select id from t order by id");
		// The size is known to be 3 before any element is read.
		List<Map<String, Object>> list = new LazyDBUtil().resultSetAsMaps(rs);
		assertEquals(3, list.size());
		assertEquals(3, new LazyDBUtil().queryAsMaps(con, "select id from t order by id").size());
		List<Object> ids = new ArrayList<Object>();
		for (Map<String, Object> m : list) {
			ids.add(m.get("id"));
		}
		assertEquals(Arrays.asList(1, 2, 3), ids);
		assertEquals(1, list.get(0).get("id"));
		assertEquals(3, list.get(2).get("id"));
		// The iterator starts between rows 0 and 1. Moving forward and then back visits ids 2, 3,
		// 3, 2, 1.
		ListIterator<Map<String, Object>> it = list.listIterator(1);
		assertEquals(0, it.previousIndex());
		assertEquals(1, it.nextIndex());
		assertEquals(2, it.next().get("id"));
		assertEquals(3, it.next().get("id"));
		assertFalse(it.hasNext());
		assertEquals(3, it.previous().get("id"));
		assertEquals(2, it.previous().get("id"));
		assertEquals(1, it.previous().get("id"));
		assertFalse(it.hasPrevious());
		try {
			// 4 is past the size of 3, so it must be rejected.
			list.listIterator(4);
			fail();
		} catch (IndexOutOfBoundsException expected) {
		}
	}
}
