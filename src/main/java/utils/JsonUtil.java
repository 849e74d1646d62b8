/*
 * Reads and writes a text file by name in the app's private files directory, so saveMemoryJson and
 * getMemoryJson on the same filename round-trip a string; neither method parses JSON.
 */
package utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

public class JsonUtil {

	@SuppressWarnings("resource")
	public static String getMemoryJson(Context context, String filename) {

		File saveFile = new File(context.getFilesDir().getAbsolutePath() + "/"
				+ filename);
		byte[] buffer = new byte[1024];
		int lenth = -1;
		FileInputStream fis = null;
		String json = null;

		// A missing file returns null before any stream is opened.
		if (!saveFile.exists())
			return null;
		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		try {
			fis = new FileInputStream(saveFile);
			// Copies the file in 1024-byte chunks, then decodes all the bytes at once as UTF-8, so
			// multi-byte characters split across chunks stay intact.
			while ((lenth = fis.read(buffer)) != -1) {
				bos.write(buffer, 0, lenth);
			}
			bos.flush();

			json = new String(bos.toByteArray(), "UTF-8");

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// A file that is empty, holds only whitespace, or failed to read also returns null.
		if(json == null || "".equals(json.trim()))
			return null;
		return json;
	}

	public static void saveMemoryJson(Context context,String filename,String content) {
		File saveFile = new File(context.getFilesDir().getAbsolutePath() + "/"
				+ filename);
		FileWriter fWriter = null;
		try {
			// With append set to false the file is truncated first; IO errors are printed and
			// swallowed, so callers get no failure signal.
			fWriter = new FileWriter(saveFile, false);
			fWriter.write(content);
			fWriter.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fWriter != null) {
				try {
					fWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

}
