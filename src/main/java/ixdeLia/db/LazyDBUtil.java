/*
 * DefaultDBUtil whose row collection returns a ResultSetAsMapList over the ResultSet instead of an
 * eagerly filled list.
 */
package ixdeLia.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class LazyDBUtil extends DefaultDBUtil implements IDBUtil {

	public List<Map<String,Object>> resultSetAsMaps(ResultSet rs, boolean addTableName)	throws SQLException {
		return new ResultSetAsMapList(rs, addTableName);
	}
	
}
