/*
 * Presents the rows of a scrollable JDBC ResultSet as a read-only sequential list of maps. size()
 * counts the rows once and caches the count. listIterator passes the cursor, the start index and
 * the last valid index to a ResultSetListIterator, which reads rows on demand.
 */
package ixdeLia.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.AbstractSequentialList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class ResultSetAsMapList extends AbstractSequentialList<Map<String,Object>> implements List<Map<String,Object>> {
	
	private ResultSet resultSet;
	private int size = -1;
	private boolean addTableName;
	private DefaultDBUtil db = new DefaultDBUtil();
	
	public ResultSetAsMapList(ResultSet resultSet, boolean addTableName){
		this.resultSet = resultSet;
		this.addTableName = addTableName;
	}
	
	@Override
	public ListIterator<Map<String,Object>> listIterator(int index){
		if(index >= 0 && index <=size()){
			return new ResultSetListIterator(resultSet,index,size()-1,addTableName);
		}else{
			throw new IndexOutOfBoundsException("Index:"+index+" but must be 0 < index < "+size());
		}
	}
	
	@Override
	public int size(){
		if(size == -1){
			try {
				// last() moves the shared cursor, which is harmless because the iterator
				// repositions with absolute() before every read. An empty result set gives a size
				// of 0.
				if(resultSet.last()){
					size = resultSet.getRow();
				}else{
					size = 0;
				}
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
		return size;
	}

}
