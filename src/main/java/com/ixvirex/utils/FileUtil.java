/*
 * Adds to the base file helpers a way to turn a picture Uri into a file path and a way to shrink
 * an image file into a smaller JPEG.
 */
package com.ixvirex.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileOutputStream;

/**
 * 基础库的文件读写，加上图片的路径和压缩
 */
public class FileUtil extends com.fentetra.utils.FileUtil {

	/** file: 的路径，或 content: 在媒体库里的文件路径；都没有时为 null */
	public static String getFilePath(Context context, Uri uri) {
		// A file: URI carries the path directly; any other URI is looked up in the media DATA
		// column.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor c = null;
		try {
			c = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			// Only the first row is read; a null or empty cursor gives null.
			if (c != null && c.moveToFirst()) {
				return c.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return null;
	}

	/**
	 * 把图片 src 按 2 的幂降采样，直到长边小于 2 * size，以 JPEG 写到 dst（可以是 src 本身）
	 */
	public static boolean getComp(String src, String dst, int size) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the dimensions, without decoding pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(src, opts);
		int longest = Math.max(opts.outWidth, opts.outHeight);
		opts.inSampleSize = 1;
		// For example, with longest 4000 and size 1000: 4000/2 = 2000 ≥ 1000 gives 2, 4000/4 =
		// 1000 ≥ 1000 gives 4, and 4000/8 = 500 stops the loop, so sampling by 4 gives about 1000
		// px.
		while (longest / (opts.inSampleSize * 2) >= size) {
			opts.inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		// The second pass decodes pixels; it gives null when src cannot be read as an image.
		Bitmap bitmap = BitmapFactory.decodeFile(src, opts);
		if (bitmap == null) {
			return false;
		}
		FileOutputStream out = null;
		try {
			// The bitmap is already fully in memory, so dst may be the same file as src.
			out = new FileOutputStream(dst);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			close(out);
		}
	}
}
