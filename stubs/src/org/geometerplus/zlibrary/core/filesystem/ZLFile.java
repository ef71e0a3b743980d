/*
 * Stand-in for FBReader's ZLFile (the reader is not rebuilt; see README): a file by path, or an entry
 * of a zip archive written as "archive.zip:entry".
 */
package org.geometerplus.zlibrary.core.filesystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Splits a path at its first ".zip:" into archive and entry; exists checks only the archive file,
 * children lists a plain .zip's file entries, and getInputStream scans the archive for the entry.
 */
public final class ZLFile {
	private final String myPath;
	private final String myArchive;
	private final String myEntry;

	private ZLFile(String path) {
		myPath = path;
		int colon = path.indexOf(".zip:");
		myArchive = colon < 0 ? null : path.substring(0, colon + 4);
		myEntry = colon < 0 ? null : path.substring(colon + 5);
	}

	public static ZLFile createFileByPath(String path) {
		return path == null ? null : new ZLFile(path);
	}

	public String getPath() {
		return myPath;
	}

	public boolean isArchive() {
		return myArchive == null && myPath.toLowerCase().endsWith(".zip");
	}

	public boolean exists() {
		return new File(myArchive != null ? myArchive : myPath).isFile();
	}

	public List<ZLFile> children() {
		List<ZLFile> children = new ArrayList<ZLFile>();
		if (isArchive()) {
			try {
				ZipFile zip = new ZipFile(myPath);
				try {
					for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
						ZipEntry entry = e.nextElement();
						if (!entry.isDirectory()) {
							children.add(new ZLFile(myPath + ":" + entry.getName()));
						}
					}
				} finally {
					zip.close();
				}
			} catch (IOException e) {
				// An unreadable archive has no children.
			}
		}
		return children;
	}

	public InputStream getInputStream() throws IOException {
		if (myArchive == null) {
			return new FileInputStream(myPath);
		}
		ZipInputStream in = new ZipInputStream(new FileInputStream(myArchive));
		for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
			if (entry.getName().equals(myEntry)) {
				return in;
			}
		}
		in.close();
		throw new FileNotFoundException(myPath);
	}
}
