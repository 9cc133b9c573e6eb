/*
 * Maps a path string to a File object, one output per input.
 */
package ixdeLia.io;

import java.io.File;

import ixdeLia.functional.SimpleOneToOneMapper;

public class FileMapper extends SimpleOneToOneMapper<String, File> {
	@Override
	public File mapToOne(String name) {
		return new File(name);
	};
}
