package ixdeLia.io;

import java.io.File;
import java.io.FileFilter;
import java.util.Collection;

import ixdeLia.collection.AList;
import ixdeLia.functional.SimpleOneToManyMapper;

/**
 * Expands a file into itself, or a directory into every accepted file beneath it, recursively.
 */
public class FileResolver extends SimpleOneToManyMapper<File, File> {

	/**
	 * Default filter accepts everything, so all regular files are collected.
	 */
	private FileFilter filter = new FileFilter() {
		@Override
		public boolean accept(File pathname) {
			return true;
		}
	};
	
	public FileResolver() {}
	
	public FileResolver(FileFilter filter) {
		this.filter = filter;
	}
	
	@Override
	public Collection<File> mapToMany(File file) {
		AList<File> ret = new AList<File>();
		// A non-directory root is still passed through the filter and yields zero or one file.
		if (!file.isDirectory()) {
			if (filter.accept(file)) {
				ret.add(file);
			}
			return ret;
		}
		// The filter also prunes directories: a rejected directory is never descended into.
		// listFiles returns null on an I/O error, such as a directory that cannot be read, which
		// then yields no files.
		File[] files = file.listFiles(filter);
		if (files == null) {
			return ret;
		}
		for (File f: files) {
			ret.addAll(mapToMany(f));
		}
		return ret;
	}
}
