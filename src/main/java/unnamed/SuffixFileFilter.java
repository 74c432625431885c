/*
 * File filter that accepts a file when its name, not its full path, ends with the given suffix,
 * matching case exactly.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;

public class SuffixFileFilter implements FileFilter {
	public final String suffix;

	public SuffixFileFilter(String suffix) {
		this.suffix = suffix;
	}

	@Override
	public boolean accept(File pathname) {
		return pathname.getName().endsWith(suffix);
	}
}
