/*
 * readFile copies the stream into memory in 1 KB chunks and decodes it all at the end, so a
 * multi-byte character split across chunks stays whole. saveFile creates any missing parent
 * folders first. Both close their stream even when reading or writing throws.
 */
package com.dradevik.user.ui.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reads and writes a whole text file (UTF-8) at an absolute path.
 */
public class FileUtils {

	public static String readFile(Context context, String absPath) throws IOException {
		FileInputStream in = new FileInputStream(absPath);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	public static void saveFile(Context context, String content, String absPath) throws IOException {
		File file = new File(absPath);
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		// Opening without append replaces any earlier content of the file.
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(content.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}
}
