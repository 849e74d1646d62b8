/*
 * Gives a random UUID string created on first use. It is written to a file named INSTALLATION in
 * the app's files directory and cached in a static field, so later calls skip the disk. The id
 * changes only if that file is removed.
 */
package utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class TaoInstallation {

	private static final String INSTALLATION = "INSTALLATION";
	private static String sID = null;

	/**
	 * Id made once per installation and kept in the app's files directory.
	 */
	public static synchronized String id(Context context) {
		// synchronized makes the null check, the file creation and the read one step, so two
		// threads cannot each create a different id.
		if (sID == null) {
			File installation = new File(context.getFilesDir(), INSTALLATION);
			try {
				if (!installation.exists())
					writeInstallationFile(installation);
				// Reads back even right after writing, so the cached value always equals what is
				// on disk.
				sID = readInstallationFile(installation);
			} catch (IOException e) {
				// I/O failures surface as an unchecked exception, so callers never receive a null
				// id.
				throw new RuntimeException(e);
			}
		}
		return sID;
	}

	private static String readInstallationFile(File installation) throws IOException {
		FileInputStream in = new FileInputStream(installation);
		try {
			// The buffer is sized from the file length, and the loop covers short reads; if the
			// stream ends early, only the bytes actually read are decoded.
			byte[] bytes = new byte[(int) installation.length()];
			int off = 0;
			while (off < bytes.length) {
				int n = in.read(bytes, off, bytes.length - off);
				if (n < 0)
					break;
				off += n;
			}
			return new String(bytes, 0, off, "UTF-8");
		} finally {
			in.close();
		}
	}

	private static void writeInstallationFile(File installation) throws IOException {
		FileOutputStream out = new FileOutputStream(installation);
		try {
			out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}
}
