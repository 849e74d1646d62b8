/*
 * Writes any Serializable object to a named file under the application's files directory using
 * Java object serialization, and reads it back by the same name. Both directions swallow errors:
 * saving reports false and reading yields null, with stack traces only logged.
 */
package com.welsatix;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import config.YouApplication;

/**
 * Serialized objects kept in the app's files directory. How long they stay valid is the
 * caller's business (TipHomeActivity keeps its own save time).
 */
public class CacheData {

	private static final String BLOG_LIST_FILE = "cache_blog_list.data";

	private static File getFile(String fileName) {
		return new File(YouApplication.getInstance().getFilesDir(), fileName);
	}

	/**
	 * Opening the output stream replaces any existing file of that name. The stream is closed in
	 * finally whether or not writeObject succeeded.
	 */
	public static boolean saveSerializedObject(Serializable obj, String fileName) {
		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(new FileOutputStream(getFile(fileName)));
			oos.writeObject(obj);
			oos.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * A missing file returns null before any stream is opened. A corrupt or class-incompatible
	 * file also ends as null through the catch.
	 */
	private static Object getSerializedObject(String fileName) {
		File file = getFile(fileName);
		if (!file.exists())
			return null;
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(new FileInputStream(file));
			return ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (ois != null) {
				try {
					ois.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static Object getSerializedBlogList() {
		return getSerializedObject(BLOG_LIST_FILE);
	}
}
