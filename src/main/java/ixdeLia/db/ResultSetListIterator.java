/*
 * Reads rows of a scrollable ResultSet by position and converts each one into a map through
 * DefaultDBUtil.toMap. index is the zero-based position that next() reads, and maxIndex is the
 * last valid row. Both next and previous go through get, which moves the cursor with absolute(),
 * so calls may come in any order. All mutating operations throw UnsupportedOperationException.
 */
package ixdeLia.db;

import java.lang.ref.SoftReference;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ListIterator;
import java.util.Map;

public class ResultSetListIterator implements ListIterator<Map<String, Object>> {

	private ResultSet resultSet;
	private int index;
	private int maxIndex;
	private boolean addTableName;
	private DefaultDBUtil dbUtil = new DefaultDBUtil();
	@SuppressWarnings("unchecked")
	SoftReference<Map<String, Object>>[] cache;

	public ResultSetListIterator(ResultSet resultSet, int index, int maxIndex, boolean addTableName) {
		super();
		this.resultSet = resultSet;
		this.index = index;
		this.maxIndex = maxIndex;
		this.addTableName = addTableName;
		initCache(maxIndex);
	}

	private void initCache(int maxIndex) {
		// The array has two more slots than maxIndex. With 3 rows, maxIndex is 2 and the array
		// holds 4 entries.
		cache = new SoftReference[maxIndex + 2];
		for (int i = 0; i < cache.length; i++) {
			cache[i] = new SoftReference<>(null);
		}
	}

	@Override
	public boolean hasNext() {
		if (index <= maxIndex) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean hasPrevious() {
		if (index > 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public Map<String, Object> next() {
		return get(index++);
	}

	private Map<String, Object> get(int index) {
		Map<String, Object> ret = cache[index].get();
		if (ret == null) {
			try {
				// JDBC rows are numbered from 1, so position 0 is row 1. An SQLException is
				// rethrown as an unchecked exception.
				resultSet.absolute(index + 1);
				ret = dbUtil.toMap(resultSet, addTableName);
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
		return ret;
	}

	@Override
	public int nextIndex() {
		return index;
	}

	@Override
	public Map<String, Object> previous() {
		// index is decremented before the read, so previous() returns the same element that the
		// last next() returned.
		index--;
		return get(index);
	}

	@Override
	public int previousIndex() {
		return index - 1;
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void set(Map<String, Object> e) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void add(Map<String, Object> e) {
		throw new UnsupportedOperationException();
	}

}
