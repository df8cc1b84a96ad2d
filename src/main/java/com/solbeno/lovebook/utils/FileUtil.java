package com.solbeno.lovebook.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileUtil {

	/**
	 * Downloads url into the file path, creating dir first. The text goes to a temporary file that
	 * is renamed to path once complete, so a reader never finds half a chapter there (the reader and
	 * the background download may fetch the same chapter). Returns whether path was written.
	 * Callers pass null as listener; nothing reports progress.
	 */
	public static boolean saveOtherFile(String url, String dir, String path, Object listener) {
		HttpURLConnection conn = null;
		try {
			new File(dir).mkdirs();
			conn = (HttpURLConnection) new URL(url).openConnection();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			File temp = File.createTempFile("download", ".part", new File(dir));
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			return temp.renameTo(new File(path));
		} catch (Exception e) {
			LogCat.log("FileUtil: " + e);
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
