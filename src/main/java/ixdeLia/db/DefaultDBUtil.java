/*
 * Implements IDBUtil on plain JDBC: SQL text is built from Map keys, Map values are bound as
 * PreparedStatement parameters, and query rows come back as LinkedHashMaps keyed by column label.
 * Prepared statements are cached by connection and SQL text and reused, so repeated calls with
 * maps of the same key set and order only rebind parameters. addWhereAndGetPS is the shared step
 * for select, delete and update: it appends the where clause, fetches the cached statement and
 * binds the condition values. updateByMap then binds its set values in front of them.
 */
package ixdeLia.db;

import com.google.common.collect.MapMaker;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import ixdeLia.io.IOUtil;

public class DefaultDBUtil implements IDBUtil {
	
	/**
	 * Passed to toArray so that key sets come back typed as String[].
	 */
	private static String[] EMPTY_STRING_ARRAY = new String[0];
	
	/**
	 * The key is the connection's hashCode followed by the SQL, so 17 and "select * from t" give
	 * "17select * from t". Values are weak, so an entry survives only while its statement is
	 * strongly reachable elsewhere; after collection, the next call prepares the statement anew.
	 */
	private Map<String,PreparedStatement> sqlPrepareds = new MapMaker().weakValues().makeMap();
	
	/**
	 * Reuses a cached statement only if it belongs to this very connection, since two connections
	 * can share a hash code. Otherwise it prepares a new statement and replaces the entry. The
	 * lock makes lookup and insert one step.
	 */
	protected PreparedStatement getPreparedStatement(Connection con, String ssql) throws SQLException {
		synchronized (sqlPrepareds) {
			PreparedStatement ps = sqlPrepareds.get(con.hashCode()+ssql);
			if(ps!=null && ps.getConnection()==con){
				return ps;
			}
			ps = con.prepareStatement(ssql);
			sqlPrepareds.put(con.hashCode()+ssql, ps);
			return ps;
		}
	}
	
	/**
	 * Returns the number of pieces split at ';', counting the blank pieces it skips: "a;;b" gives
	 * 3, while "a;b;" gives 2 because split drops trailing empty strings. The first failing piece
	 * stops the run, and its text goes into the thrown message.
	 */
	public int executeMultipleSQL(Connection con, String sql) throws SQLException {
		String[] statements = sql.split(";");
		Statement s = con.createStatement();
		int i=0;
		try{
			for(i=0;i<statements.length;i++){
				String statement = statements[i].trim();
				if(statement.equals(""))
					continue;
				try {
					s.execute(statement);
				} catch(SQLException sqlEx) {
					throw new SQLException("Executing '"+statement+"' has failed!"+sqlEx.getMessage(),sqlEx);
				}
			}
		} finally{
			s.close();
		}
		return i;
	}
	
	/**
	 * Reads rows until next() returns false, so the ResultSet ends exhausted. It is not closed
	 * here.
	 */
	public List<Map<String, Object>> resultSetAsMaps(ResultSet rs, boolean addTableName) throws SQLException{
		LinkedList<Map<String,Object>> list = new LinkedList<Map<String,Object>>();
		while(rs.next()){
			Map<String,Object> row = toMap(rs, addTableName);
			list.add(row);
		}
		return list;
	}
	
	/**
	 * A label is stored plain the first time it appears. When a later column repeats the label, or
	 * addTableName is true, the value is also stored as "table.label" and "catalog.table.label".
	 * In a join of a.id and b.id without addTableName, "id" holds a's value, while b's value is
	 * only under the qualified keys.
	 */
	Map<String, Object> toMap(ResultSet rs, boolean addTableName) throws SQLException {
		ResultSetMetaData rsmd = rs.getMetaData();
		int colCnt = rsmd.getColumnCount();
		Map<String,Object> row = new LinkedHashMap<String, Object>(colCnt);
		for(int col=1;col<=colCnt;col++){
			String name = rsmd.getColumnLabel(col);
			Object val = rs.getObject(col);
			boolean contains = row.containsKey(name);
			if(!contains)
				row.put(name, val);
			if (contains || addTableName) {
				row.put(rsmd.getTableName(col)+"."+name, val);
				row.put(rsmd.getCatalogName(col)+"."+rsmd.getTableName(col)+"."+name, val);
			}
		}
		return row;
	}
	
	public List<Map<String,Object>> resultSetAsMaps(ResultSet rs) throws SQLException{
		return resultSetAsMaps(rs, false);
	}
	
	public List<Map<String,Object>> queryAsMaps(Connection con, String query) throws SQLException{
		return queryAsMaps(con, query, false);
	}
	
	/**
	 * With the eager list from this class, all rows are copied before the finally block closes the
	 * Statement.
	 */
	public List<Map<String,Object>> queryAsMaps(Connection con, String query, boolean addTableName) throws SQLException{
		Statement stat = con.createStatement();
		List<Map<String,Object>> ret = null;
		try{
			ResultSet rs = stat.executeQuery(query);
			ret = resultSetAsMaps(rs, addTableName);
			return ret;
		} finally{
			// A lazy list reads the ResultSet while it is used, so its Statement stays open.
			if(!(ret instanceof ResultSetAsMapList)) stat.close();
		}
	}

	protected PreparedStatement addWhereAndGetPS(Connection con, String sql, Map<String,? extends Object> map, String[] queryBy, String tablename) throws SQLException{
		return addWhereAndGetPS(con, sql, map, queryBy, null, tablename, 0);
	}
	/**
	 * Appends a condition for each queryBy name, quoted, using operators[i] or "=" when that entry
	 * is missing or null. It binds map.get(name) at parameter i+psParamIndexOffSet, and a name
	 * absent from the map binds null. For command "delete from t", queryBy {"a","b"} and operators
	 * {null,">"}, the SQL is: delete from t where "a" = ? and "b" > ?
	 */
	protected PreparedStatement addWhereAndGetPS(Connection con, String command, Map<String,? extends Object> map, String[] queryBy, String[] operators, String tablename, int psParamIndexOffSet) throws SQLException{
		StringBuilder sql = new StringBuilder(command);
		sql.append(" where ");
		int i=0;
		for (String key:queryBy) {
			sql.append('"');
			sql.append(key);
			sql.append('"');
			String op = "=";
			if(operators!=null && operators.length>i && operators[i]!=null)
				op=operators[i];
			sql.append(" ");
			sql.append(op);
			sql.append(" ? and ");
			i++;
		}
		// strip the trailing " and ", or the whole " where " when there is no condition
		sql.delete(sql.length()-(queryBy.length == 0 ? 7 : 5), sql.length());
		String ssql = sql.toString();
		PreparedStatement ps = getPreparedStatement(con, ssql); 
		for(i=1;i<=queryBy.length;i++){
			String key = queryBy[i-1];
			ps.setObject(i+psParamIndexOffSet, map.get(key));
		}
		return ps;
	}
			
	/**
	 * Every key becomes an equality condition. An empty map leaves no where clause and selects the
	 * whole table.
	 */
	public List<Map<String,Object>> queryByMap(Connection con, Map<String,? extends Object> map, String tablename) throws SQLException{
		return queryByMap(con, map, map.keySet().toArray(EMPTY_STRING_ARRAY), tablename);
	}
	
	public List<Map<String,Object>> queryByMap(Connection con, Map<String,? extends Object> map, String[] queryBy, String tablename) throws SQLException { 
		return queryByMap(con, map, queryBy, null, tablename);
	}
	
	public List<Map<String,Object>> queryByMap(Connection con, Map<String,? extends Object> map, String[] queryBy, String[] operators, String tablename) throws SQLException{
		PreparedStatement ps = addWhereAndGetPS(con, "select * from "+tablename, map, queryBy, operators, tablename, 0);
		try{
			ResultSet rs = ps.executeQuery();
			List<Map<String, Object>> ret = resultSetAsMaps(rs);
			return ret;
		} catch (SQLException sqlEx){
			throw new SQLException("Error executing select! PS:"+ps.toString(), sqlEx); 
		}
	}
	
	/**
	 * Runs one query per map, with the same queryBy and operators for all. Results are appended in
	 * map order, so an empty list gives an empty result.
	 */
	public  List<Map<String,Object>> queryByMaps(Connection con, List<Map<String,Object>> maps, String[] queryBy, String[] operators, String tablename) throws Exception{
		ArrayList<Map<String,Object>> res = new ArrayList<Map<String,Object>>();
		for(Map<String,? extends Object> map : maps)
		{
			res.addAll(queryByMap(con, map, queryBy, operators, tablename));
		}
		return res;
	}
	
	public  List<Map<String,Object>> queryByMaps(Connection con, List<Map<String,Object>> maps, String[] queryBy, String tablename) throws Exception{
		return queryByMaps(con, maps, queryBy, null, tablename);
	}
	public List<Map<String,Object>> queryByMaps(Connection con, List<Map<String,Object>> maps, String tablename) throws SQLException{
		ArrayList<Map<String,Object>> res = new ArrayList<Map<String,Object>>();
		for(Map<String,? extends Object> map : maps)
		{
			res.addAll(queryByMap(con, map, map.keySet().toArray(EMPTY_STRING_ARRAY), tablename));
		}
		return res;
	}
	
	/**
	 * Uses every key with "=". An empty map produces a delete with no where clause.
	 */
	public int deleteByMap(Connection con, Map<String,? extends Object> map, String tablename) throws SQLException{
		try{
			PreparedStatement ps = addWhereAndGetPS(con, "delete from "+tablename, map, map.keySet().toArray(EMPTY_STRING_ARRAY), tablename);
			int ret = ps.executeUpdate();
			return ret;
		} catch (SQLException sqlEx){
			throw new SQLException("Error executing delete! Map:"+map, sqlEx); 
		}
	}
	
	/**
	 * operators[i] pairs with the i-th key in the map's own iteration order, so that order must be
	 * known, as with a LinkedHashMap.
	 */
	public int deleteByMap(Connection con, Map<String,? extends Object> map, String[] operators, String tablename) throws SQLException{
		try{
			PreparedStatement ps = addWhereAndGetPS(con, "delete from "+tablename, map, map.keySet().toArray(EMPTY_STRING_ARRAY), operators, tablename, 0);
			int ret = ps.executeUpdate();
			return ret;
		} catch (SQLException sqlEx){
			throw new SQLException("Error executing delete! Map:"+map, sqlEx); 
		}
	}
	
	public int deleteByMap(Connection con, Map<String,? extends Object> map, String[] columns, String[] operators, String tablename) throws SQLException{
		try{
			PreparedStatement ps = addWhereAndGetPS(con, "delete from "+tablename, map, columns, operators, tablename, 0);
			int ret = ps.executeUpdate();
			return ret;
		} catch (SQLException sqlEx){
			throw new SQLException("Error executing delete! Map:"+map, sqlEx); 
		}
	}
	
	public int updateByMap(Connection con, String pkey, Map<String,? extends Object> map, String tablename) throws SQLException{
		return updateByMap(con, (new String[]{pkey}), null, map, map, tablename);
	}
	
	/**
	 * For update {x:1,y:2} and matchBy {"id"}, the SQL is: update t set x=?,y=? where "id" = ?
	 * with x bound at 1, y at 2 and id at 3.
	 */
	public int updateByMap(Connection con, String[] matchBy, String[] operators, Map<String,? extends Object> match, Map<String,? extends Object> update, String tablename) throws SQLException{
		StringBuilder sql = new StringBuilder("update ");
		sql.append(tablename);
		sql.append(" set ");
		for (String key : update.keySet()) {
			sql.append(key);
			sql.append("=?,");
		}
		sql.deleteCharAt(sql.length()-1);
		sql.append(" ");
		String ssql = sql.toString();
		// the where parameters follow the set parameters
		PreparedStatement ps = addWhereAndGetPS(con, ssql, match, matchBy, operators, tablename, update.size());
		// Walks update's keys again and relies on the same order as when the set list was built,
		// so update must not change in between.
		int i=1;
		for (String key : update.keySet()) {
			Object val = update.get(key);
			ps.setObject(i, val);
			i++;
		}
		try{
			ps.execute();
			int ret = ps.getUpdateCount(); 
			return ret;
		} catch (SQLException sqlEx){
			throw new SQLException("Error executing: "+ps.toString()+" Match Map:"+match+" Update Map: "+update, sqlEx); 
		}
	}
	public int insertMapList(Connection con, List<Map<String,Object>> mapList, String tablename) throws SQLException{
		return insertMapList(con, mapList, tablename, false);
	}
	/**
	 * Returns the sum of the per-map counts. Each map runs as a separate statement, and rows
	 * inserted before a failing map are not undone here.
	 */
	public int insertMapList(Connection con, List<Map<String,Object>> mapList, String tablename, boolean replace) throws SQLException{
		int ret = 0;
		for (Map<String, ? extends Object> map : mapList) {
			ret+= insertMap(con, map, tablename, replace);
		}
		return ret;
	}
	public int insertMap(Connection con, Map<String,? extends Object> map, String tablename) throws SQLException{
		return insertMap(con, map, tablename, false);
	}
	
	/**
	 * For {a:1,b:2}, the SQL is: insert into t("a","b") values (?,?) with values bound in key
	 * order.
	 */
	public int insertMap(Connection con, Map<String,? extends Object> map, String tablename, boolean replace) throws SQLException{
		if(map.keySet().size()==0)
			return 0;
		StringBuilder sql = null;
		if(!replace)
			sql = new StringBuilder("insert into ");
		else
			sql = new StringBuilder("replace into ");
		StringBuilder questionmarks = new StringBuilder("(");
		sql.append(tablename);
		sql.append("(");
		for (String key : map.keySet()) {
			sql.append('"');
			sql.append(key);
			sql.append('"');
			sql.append(",");
			questionmarks.append('?');
			questionmarks.append(',');
		}
		sql.deleteCharAt(sql.length()-1);
		questionmarks.deleteCharAt(questionmarks.length()-1);
		sql.append(") values ");
		sql.append(questionmarks);
		sql.append(")");
		String ssql = sql.toString();
		PreparedStatement ps = getPreparedStatement(con, ssql);
		Iterator<String> keys = map.keySet().iterator();
		int i=1;
		while(keys.hasNext()){
			ps.setObject(i, map.get(keys.next()));
			i++;
		}
		try{
			return ps.executeUpdate();
		} catch (SQLException sqlEx){
			throw new SQLException("Error executing: "+sql+" Map:"+map, sqlEx); 
		}
	}
	
	public int executeMultipleSQLFromFile(Connection con, String inFile) throws FileNotFoundException, IOException, SQLException{
		String content = IOUtil.readFully(inFile);
		return executeMultipleSQL(con, content);
	}
	/**
	 * Sends the whole file as one statement, unlike executeMultipleSQLFromFile, which splits it at
	 * ';'.
	 */
	public ResultSet executeSQLFromFile(Connection con, String inFile) throws FileNotFoundException, IOException, SQLException{
		String content = IOUtil.readFully(inFile);
		return executeSQL(con, content);
	}
	/**
	 * Returns null when the first result is an update count rather than rows.
	 */
	public ResultSet executeSQL(Connection con, String sql) throws SQLException{
		Statement statement = con.createStatement();
		statement.execute(sql);
		ResultSet ret = statement.getResultSet();
		return ret;
	}
	public int executeUpdate(Connection con, String sql) throws SQLException{
		Statement statement = con.createStatement();
		try{
			return statement.executeUpdate(sql);
		} finally{
			// executeSQL leaves its Statement open for the ResultSet it returns.
			statement.close();
		}
	}
	
	/**
	 * The column argument is zero-based, so 0 reads JDBC column 1. Non-null values are stored as
	 * their toString text.
	 */
	public List<String> querySingleColumn(Connection con, String sql, int column) throws SQLException {
		ArrayList<String> ret = new ArrayList<String>();
		Statement s = con.createStatement();
		try{
			ResultSet rs = s.executeQuery(sql);
			Object o = null;
			while(rs.next()){
				o = rs.getObject(column+1);
				if(o!=null)
					o = o.toString();
				ret.add((String)o);
			}
			return ret;
		} finally{
			s.close();
		}
	}

}
