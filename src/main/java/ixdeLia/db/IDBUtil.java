/*
 * Contract for map-based JDBC helpers: rows are returned as Maps from column name to value, and
 * where conditions and inserted or updated columns are taken from Map keys. Write methods return
 * affected-row counts. DefaultDBUtil implements it with eager row lists, and LazyDBUtil changes
 * only how result rows are collected; DBUtils forwards to an instance of it.
 */
package ixdeLia.db;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public interface IDBUtil {
	/**
	 * sql may hold several statements separated by ';'.
	 */
	public abstract int executeMultipleSQL(Connection con, String sql)
			throws SQLException;

	/**
	 * With addTableName true, each value is also stored under table- and catalog-qualified names.
	 */
	public abstract List<Map<String, Object>> resultSetAsMaps(ResultSet rs,
			boolean addTableName) throws SQLException;

	public abstract List<Map<String, Object>> resultSetAsMaps(ResultSet rs)
			throws SQLException;

	public abstract List<Map<String, Object>> queryAsMaps(Connection con,
			String query) throws SQLException;

	public abstract List<Map<String, Object>> queryAsMaps(Connection con,
			String query, boolean addTableName) throws SQLException;

	/**
	 * Every key of map is matched by equality.
	 */
	public abstract List<Map<String, Object>> queryByMap(Connection con,
			Map<String, ? extends Object> map, String tablename)
			throws SQLException;

	public abstract List<Map<String, Object>> queryByMap(Connection con,
			Map<String, ? extends Object> map, String[] queryBy, String tablename)
			throws SQLException;

	/**
	 * operators[i] applies to queryBy[i]; a null or missing entry means "=".
	 */
	public abstract List<Map<String, Object>> queryByMap(Connection con,
			Map<String, ? extends Object> map, String[] queryBy,
			String[] operators, String tablename) throws SQLException;

	/**
	 * Runs the query once per map and returns all rows together.
	 */
	public abstract List<Map<String, Object>> queryByMaps(Connection con,
			List<Map<String, Object>> maps, String[] queryBy,
			String[] operators, String tablename) throws Exception;

	public abstract List<Map<String, Object>> queryByMaps(Connection con,
			List<Map<String, Object>> maps, String[] queryBy, String tablename)
			throws Exception;

	public abstract List<Map<String, Object>> queryByMaps(Connection con,
			List<Map<String, Object>> maps, String tablename)
			throws SQLException;

	public abstract int deleteByMap(Connection con,
			Map<String, ? extends Object> map, String tablename)
			throws SQLException;

	public abstract int deleteByMap(Connection con,
			Map<String, ? extends Object> map, String[] operators,
			String tablename) throws SQLException;

	/**
	 * columns picks which map keys form the condition, each paired with the operator at the same
	 * index.
	 */
	public abstract int deleteByMap(Connection con,
			Map<String, ? extends Object> map, String[] columns,
			String[] operators, String tablename) throws SQLException;

	/**
	 * pkey names the map key used as the match condition, and the same map gives the values to
	 * set.
	 */
	public abstract int updateByMap(Connection con, String pkey,
			Map<String, ? extends Object> map, String tablename)
			throws SQLException;

	/**
	 * match supplies the condition values for matchBy, and update supplies the columns and values
	 * to set.
	 */
	public abstract int updateByMap(Connection con, String[] matchBy,
			String[] operators, Map<String, ? extends Object> match,
			Map<String, ? extends Object> update, String tablename)
			throws SQLException;

	public abstract int insertMapList(Connection con,
			List<Map<String, Object>> mapList, String tablename)
			throws SQLException;

	public abstract int insertMapList(Connection con,
			List<Map<String, Object>> mapList, String tablename, boolean replace)
			throws SQLException;

	public abstract int insertMap(Connection con,
			Map<String, ? extends Object> map, String tablename)
			throws SQLException;

	public abstract int insertMap(Connection con,
			Map<String, ? extends Object> map, String tablename, boolean replace)
			throws SQLException;

	public abstract int executeMultipleSQLFromFile(Connection con, String inFile)
			throws FileNotFoundException, IOException, SQLException;

	public abstract ResultSet executeSQLFromFile(Connection con, String inFile)
			throws FileNotFoundException, IOException, SQLException;

	public abstract ResultSet executeSQL(Connection con, String sql)
			throws SQLException;

	public abstract int executeUpdate(Connection con, String sql)
			throws SQLException;

	/**
	 * column counts from 0, one below the JDBC index.
	 */
	public abstract List<String> querySingleColumn(Connection con, String sql,
			int column) throws SQLException;
}
