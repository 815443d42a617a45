/*
 * UTF-8 file helpers that report failure by return value (false or null) instead of throwing;
 * deletion walks directories depth first.
 */
package com.fentetra.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写
 */
public class FileUtil {

	/** 以 UTF-8 写入字符串，父目录不存在时创建 */
	public static boolean saveFile(String path, String content) {
		File file = new File(path);
		// The mkdirs result is ignored; a failure shows up as the FileOutputStream exception and a
		// false return.
		file.getParentFile().mkdirs();
		OutputStream out = null;
		try {
			// Replaces any existing content rather than appending.
			out = new FileOutputStream(file);
			out.write(content.getBytes("UTF-8"));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			close(out);
		}
	}

	/** 文件不存在或读取失败时返回 null */
	public static String readFile(String path) {
		File file = new File(path);
		// Directories and missing paths both give null.
		if (!file.isFile()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			// The loop ends at -1 (end of file); the whole file is held in memory before decoding.
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	/** 删除文件，或删除目录及其中所有内容 */
	public static void deleteFolderOrFile(String path) {
		delete(new File(path));
	}

	private static void delete(File file) {
		// listFiles() is null for plain files, so they go straight to delete(); directories are
		// emptied first because only empty ones can be removed.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	/**
	 * Close errors are swallowed so cleanup in finally cannot change the result; it is protected
	 * so subclasses can reuse it.
	 */
	protected static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
			}
		}
	}
}
