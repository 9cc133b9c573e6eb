/*
 * Static facade that forwards each call, with its arguments unchanged, to one shared IDBUtil
 * instance and returns that instance's result. The instance is a DefaultDBUtil created when the
 * class loads, so all behaviour here is DefaultDBUtil's, including the eager row lists and the
 * prepared-statement cache keyed by connection and SQL text. Because the instance is static, every
 * caller in the class loader shares that cache and its lock.
 */
package ixdeLia.db;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class DBUtils {

	
	/**
	 * The only delegate. It is private and not reassigned in this class, so every method below
	 * reaches DefaultDBUtil.
	 */
	private static IDBUtil dbUtils = new DefaultDBUtil();
	
	/**
	 * Deletes rows where every map key equals its value. An empty map yields a delete with no
	 * where clause, which removes every row.
	 */
	public static int deleteByMap(Connection con,
			Map<String, ? extends Object> map, String tablename)
			throws SQLException {
		return dbUtils.deleteByMap(con, map, tablename);
	}

	
	public static int deleteByMap(Connection con,
			Map<String, ? extends Object> map, String[] operators,
			String tablename) throws SQLException {
		return dbUtils.deleteByMap(con, map, operators, tablename);
	}

	
	public static int deleteByMap(Connection con,
			Map<String, ? extends Object> map, String[] columns,
			String[] operators, String tablename) throws SQLException {
		return dbUtils.deleteByMap(con, map, columns, operators, tablename);
	}

	
	/**
	 * Splits the text at each ';' and runs the non-blank pieces in order. It returns the number of
	 * pieces, blank ones included.
	 */
	public static int executeMultipleSQL(Connection con, String sql)
			throws SQLException {
		return dbUtils.executeMultipleSQL(con, sql);
	}

	
	public static int executeMultipleSQLFromFile(Connection con, String inFile)
			throws FileNotFoundException, IOException, SQLException {
		return dbUtils.executeMultipleSQLFromFile(con, inFile);
	}

	
	/**
	 * Returns the first result's ResultSet, or null when the SQL produced an update count instead.
	 */
	public static ResultSet executeSQL(Connection con, String sql)
			throws SQLException {
		return dbUtils.executeSQL(con, sql);
	}

	
	public static ResultSet executeSQLFromFile(Connection con, String inFile)
			throws FileNotFoundException, IOException, SQLException {
		return dbUtils.executeSQLFromFile(con, inFile);
	}

	
	public static int executeUpdate(Connection con, String sql)
			throws SQLException {
		return dbUtils.executeUpdate(con, sql);
	}

	
	/**
	 * With replace true the statement starts with "replace into" instead of "insert into". An
	 * empty map returns 0 without touching the database.
	 */
	public static int insertMap(Connection con,
			Map<String, ? extends Object> map, String tablename, boolean replace)
			throws SQLException {
		return dbUtils.insertMap(con, map, tablename, replace);
	}

	
	public static int insertMap(Connection con,
			Map<String, ? extends Object> map, String tablename)
			throws SQLException {
		return dbUtils.insertMap(con, map, tablename);
	}

	
	public static int insertMapList(Connection con,
			List<Map<String, Object>> mapList, String tablename, boolean replace)
			throws SQLException {
		return dbUtils.insertMapList(con, mapList, tablename, replace);
	}

	
	public static int insertMapList(Connection con,
			List<Map<String, Object>> mapList, String tablename)
			throws SQLException {
		return dbUtils.insertMapList(con, mapList, tablename);
	}

	
	public static List<Map<String, Object>> queryAsMaps(Connection con,
			String query, boolean addTableName) throws SQLException {
		return dbUtils.queryAsMaps(con, query, addTableName);
	}

	
	public static List<Map<String, Object>> queryAsMaps(Connection con,
			String query) throws SQLException {
		return dbUtils.queryAsMaps(con, query);
	}

	
	/**
	 * Selects every column of rows that match all map entries by equality. The result is fully
	 * read into memory.
	 */
	public static List<Map<String, Object>> queryByMap(Connection con,
			Map<String, ? extends Object> map, String tablename)
			throws SQLException {
		return dbUtils.queryByMap(con, map, tablename);
	}

	
	public static List<Map<String, Object>> queryByMap(Connection con,
			Map<String, ? extends Object> map, String[] queryBy, String tablename)
			throws SQLException {
		return dbUtils.queryByMap(con, map, queryBy, tablename);
	}

	
	public static List<Map<String, Object>> queryByMap(Connection con,
			Map<String, ? extends Object> map, String[] queryBy,
			String[] operators, String tablename) throws SQLException {
		return dbUtils.queryByMap(con, map, queryBy, operators, tablename);
	}

	
	/**
	 * Runs one query per map and concatenates the results, so a row that matches several maps
	 * appears once for each.
	 */
	public static List<Map<String, Object>> queryByMaps(Connection con,
			List<Map<String, Object>> maps, String tablename)
			throws SQLException {
		return dbUtils.queryByMaps(con, maps, tablename);
	}

	
	public static List<Map<String, Object>> queryByMaps(Connection con,
			List<Map<String, Object>> maps, String[] queryBy, String tablename)
			throws Exception {
		return dbUtils.queryByMaps(con, maps, queryBy, tablename);
	}

	
	public static List<Map<String, Object>> queryByMaps(Connection con,
			List<Map<String, Object>> maps, String[] queryBy,
			String[] operators, String tablename) throws Exception {
		return dbUtils.queryByMaps(con, maps, queryBy, operators, tablename);
	}

	
	/**
	 * The column index is zero-based. Each value is converted with toString, and SQL NULL stays
	 * null.
	 */
	public static List<String> querySingleColumn(Connection con, String sql,
			int column) throws SQLException {
		return dbUtils.querySingleColumn(con, sql, column);
	}

	
	public static List<Map<String, Object>> resultSetAsMaps(ResultSet rs,
			boolean addTableName) throws SQLException {
		return dbUtils.resultSetAsMaps(rs, addTableName);
	}

	
	public static List<Map<String, Object>> resultSetAsMaps(ResultSet rs)
			throws SQLException {
		return dbUtils.resultSetAsMaps(rs);
	}

	
	/**
	 * The map is both the match data and the set data: the pkey column is matched by equality and
	 * is also written back with its own value.
	 */
	public static int updateByMap(Connection con, String pkey,
			Map<String, ? extends Object> map, String tablename)
			throws SQLException {
		return dbUtils.updateByMap(con, pkey, map, tablename);
	}

	
	public static int updateByMap(Connection con, String[] matchBy,
			String[] operators, Map<String, ? extends Object> match,
			Map<String, ? extends Object> update, String tablename)
			throws SQLException {
		return dbUtils.updateByMap(con, matchBy, operators, match, update,
				tablename);
	}

}
