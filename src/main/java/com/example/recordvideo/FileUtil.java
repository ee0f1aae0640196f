/*
 * Builds paths under a "picture" folder on external storage, saves bitmaps there as numbered
 * JPEGs, and reports free space. getPathFile creates the folder on demand, and getFileName
 * composes names inside it. saveBitmapToSDCard numbers each new file from the folder's entry count
 * plus one, skipping any taken numbers.
 */
package com.example.recordvideo;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileUtil {
	/**
	 * Bytes per mebibyte (1048576), used to convert free space to whole MB.
	 */
	private static int MB = 1024 * 1024;
	public static String BITFOLDER = "picture";
	public static String PREFIX = "file_";

	public static String getPathFile() {
		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/" + BITFOLDER;
		File f = new File(path);
		if (!f.exists()) {
			f.mkdirs();
		}
		return path;
	}

	public static String getPathFile(String fileName) {
		String rootPath = getPathFile();
		if (rootPath.endsWith("/")) {
			return rootPath + fileName;
		}
		return rootPath + "/" + fileName;
	}

	public static String getFileName(int index) {
		return PREFIX + String.valueOf(index) + ".jpg";
	}

	/**
	 * The directory chain is created only when asked; an existing path is left alone.
	 */
	public static void checkFilePath(File fileName, boolean whetherCreate) {
		if (!fileName.exists()) {
			if (whetherCreate) {
				fileName.mkdirs();
			}
		}
	}

	public static String saveBitmapToSDCard(Bitmap bmp) {
		String path = "";
		try {
			File file = new File(Environment.getExternalStorageDirectory(),
					BITFOLDER);
			if (!file.exists()) {
				file.mkdirs();
			}
			int size;
			if (file.list() != null) {
				// With 3 entries the first candidate is file_4.jpg; when list() returns null,
				// numbering starts at 1.
				size = file.list().length + 1;
			} else {
				size = 1;
			}
			String fileName = getFileName(size);
			File img = new File(file, fileName);
			// Advance the index until an unused file name is found
			while (img.exists()) {
				size++;
				fileName = getFileName(size);
				img = new File(file, fileName);
			}
			// The path is set only after a complete write; any failure leaves it empty.
			OutputStream os = new FileOutputStream(img);
			boolean written = bmp.compress(Bitmap.CompressFormat.JPEG, 100, os);
			os.flush();
			os.close();
			if (written) {
				path = img.getAbsolutePath();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return path;
	}

	public static int freeSpaceOnSd() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		// Available blocks times block size, divided by MB and truncated; 1000 blocks of 4096
		// bytes give 3.
		double sdFreeMB = ((double) stat.getAvailableBlocks() * (double) stat
				.getBlockSize()) / MB;
		return (int) sdFreeMB;
	}
}
