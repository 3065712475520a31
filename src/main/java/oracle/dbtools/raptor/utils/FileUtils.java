package oracle.dbtools.raptor.utils;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class FileUtils {

	/**
	 * Finds the resources of a package, in folders and jars of the class
	 * path, whose names end with the given extension.
	 * 
	 * @param pkg package name, e.g. "oracle.dbtools.raptor.dialogs.actions.xml"
	 * @param extension file extension without the dot, e.g. "xml"
	 * @return URLs of the files directly in the package, sorted by name per location
	 */
	public static ArrayList<URL> getFilesInPackage(String pkg, String extension)
			throws IOException, URISyntaxException {
		String path = pkg.replace('.', '/');
		String suffix = "." + extension;
		ArrayList<URL> ret = new ArrayList<URL>();
		ClassLoader loader = FileUtils.class.getClassLoader();
		Enumeration<URL> dirs = loader.getResources(path);
		while (dirs.hasMoreElements()) {
			URL dir = dirs.nextElement();
			if ("file".equals(dir.getProtocol())) {
				File[] files = new File(dir.toURI()).listFiles();
				if (files == null)
					continue;
				Arrays.sort(files);
				for (File f : files) {
					if (f.isFile() && f.getName().endsWith(suffix))
						ret.add(f.toURI().toURL());
				}
			} else {
				URLConnection conn = dir.openConnection();
				if (!(conn instanceof JarURLConnection))
					continue;
				JarFile jar = ((JarURLConnection) conn).getJarFile();
				ArrayList<String> names = new ArrayList<String>();
				for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();) {
					String name = e.nextElement().getName();
					if (name.startsWith(path + "/") && name.endsWith(suffix)
							&& name.indexOf('/', path.length() + 1) < 0)
						names.add(name);
				}
				Collections.sort(names);
				for (String name : names)
					ret.add(loader.getResource(name));
			}
		}
		return ret;
	}
}
