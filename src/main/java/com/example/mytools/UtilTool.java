/*
 * Collects stateless helpers used across the screens. The fence check is the main flow:
 * GetMinDistance parses the point strings into Point arrays with addFences, and getMinDistance
 * asks MapHelper for inside tests and distances, keeping the minimum over all fences. The photo
 * helpers work as a pair: StartTakingPictures advances the id in the database and GetFullFileName
 * reads the same id back. The path the camera writes to and the path read later agree only while
 * no other id is generated in between.
 */
package com.example.mytools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.example.classes.CalDistanceResult;
import com.example.classes.MyFunction;
import com.example.database.DataBase;
import com.example.map.Laboratory;
import com.example.map.LaboratoryList;
import com.example.map.MapHelper;
import com.example.map.Point;
import com.example.sqliteDb.IdGenerator;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static helpers of the screens: dates, short texts, sample states, network state, NFC tag ids,
 * QR and thumbnail bitmaps, the camera intent, and the distance from a position to the fence
 * points. Fence points ("BaiduPoint", Laboratory.Point) are Baidu BD09 "lng,lat" pairs joined by
 * ";"; several fences are joined by "|".
 */
public class UtilTool {
	/** Side of the photo thumbnails in dp (150 px on an xhdpi screen, as the photo grids use). */
	private static final int THUMBNAIL_DP = 75;

	/**
	 * Goes through Double.toString, so the decimal as printed is what gets rounded, not the binary
	 * value: round(2.675, 2) gives 2.68, where the exact double would round to 2.67. Halves round
	 * away from zero.
	 */
	public static double round(double value, int scale) {
		return new BigDecimal(Double.toString(value)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * Time from begin to end: delta whole hours, remainder the minutes past them, deltaF the
	 * hours as a fraction (negative when end is earlier).
	 */
	public static TimeSpan getHour(Date begin, Date end) {
		// Negative spans keep their sign in every field, because Java's / and % truncate toward
		// zero: 150 minutes gives delta 2, remainder 30, deltaF 2.5, while -90 minutes gives delta
		// -1, remainder -30, deltaF -1.5.
		long millis = end.getTime() - begin.getTime();
		TimeSpan timeSpan = new TimeSpan();
		// Whole minutes, truncated, so 59 999 ms counts as 0.
		timeSpan.totalMintes = millis / 60000;
		timeSpan.delta = timeSpan.totalMintes / 60;
		timeSpan.remainder = timeSpan.totalMintes % 60;
		timeSpan.deltaF = millis / 3600000.0;
		return timeSpan;
	}

	/** Whole minutes from begin to end. */
	public static int getMinute(Date begin, Date end) {
		// Truncates toward zero, so 119 seconds gives 1; the int cast holds spans of up to about 4
		// 000 years.
		return (int) ((end.getTime() - begin.getTime()) / 60000);
	}

	/** 1 when the first date (by day) is later, -1 when it is earlier, 0 on the same day. */
	public static int compareDate(String one, String two) {
		if (StringUtils.isDateOneBigger(one, two)) {
			return 1;
		}
		// Two calls are needed because isDateOneBigger answers only one way; when neither test
		// holds, the result is 0.
		return StringUtils.isDateOneBigger(two, one) ? -1 : 0;
	}

	/** Distance to the nearest laboratory fence (each laboratory's Point). */
	public static CalDistanceResult GetMinDistance(MapHelper map, double lng, double lat, LaboratoryList labList) {
		List<Point[]> fences = new ArrayList<Point[]>();
		for (Laboratory lab : labList.GetDats()) {
			// A laboratory's Point string may hold several fences, and all of them go into one
			// list, so the result is the nearest over every fence of every laboratory.
			addFences(lab.getPoint(), fences);
		}
		return getMinDistance(map, lng, lat, fences);
	}

	/** Distance to the nearest fence of a "BaiduPoint" string. */
	public static CalDistanceResult GetMinDistance(MapHelper map, double lng, double lat, String baiduPoints) {
		List<Point[]> fences = new ArrayList<Point[]>();
		addFences(baiduPoints, fences);
		return getMinDistance(map, lng, lat, fences);
	}

	private static void addFences(String points, List<Point[]> fences) {
		if (StringUtils.isNullOrEmpty(points)) {
			return;
		}
		// For example, "1,2;3,4;5,6|7,8" gives a triangle and a one-point fence.
		for (String fence : points.split("\\|")) {
			List<Point> list = new ArrayList<Point>();
			for (String item : fence.split(";")) {
				String[] lngLat = item.split(",");
				// an empty item, such as after a trailing ";"
				if (lngLat.length < 2) {
					continue;
				}
				Point point = new Point();
				// The longitude comes first in each pair; a non-numeric part throws
				// NumberFormatException to the caller.
				point.setLng(Double.parseDouble(lngLat[0].trim()));
				point.setLat(Double.parseDouble(lngLat[1].trim()));
				list.add(point);
			}
			// A fence with no valid item, such as the empty one between "||", is left out, so
			// every kept array has at least one point.
			if (list.size() > 0) {
				fences.add(list.toArray(new Point[list.size()]));
			}
		}
	}

	/**
	 * Inside a polygon (3 or more points) the distance is 0 and the result is ok; outside it is
	 * the shortest distance to the polygon. A fence of 1 or 2 points is measured to its nearest
	 * point. Without any fence point the distance is 0 and not ok.
	 */
	private static CalDistanceResult getMinDistance(MapHelper map, double lng, double lat, List<Point[]> fences) {
		Point here = new Point();
		here.setLng(lng);
		here.setLat(lat);
		// min counts only once measured is true, so the first fence's distance always becomes min,
		// even when it is not 0.
		double min = 0;
		boolean measured = false;
		boolean inside = false;
		for (Point[] fence : fences) {
			double distance;
			// Short-circuit: the polygon test runs only for 3 or more points, so MapHelper never
			// gets a single point or a line as a polygon.
			if (fence.length >= 3 && map.IsPtInPoly(lng, lat, fence)) {
				distance = 0;
				inside = true;
			} else if (fence.length >= 3) {
				distance = map.getShortDis(here, fence);
			} else {
				// fence[0] always exists because addFences keeps no empty fence.
				distance = map.GetDistance(here, fence[0]);
				if (fence.length == 2) {
					distance = Math.min(distance, map.GetDistance(here, fence[1]));
				}
			}
			// For example, fences at 120 m, inside (0) and 40 m give min 0 and inside true; inside
			// stays true once any fence contains the point.
			if (!measured || distance < min) {
				min = distance;
				measured = true;
			}
		}
		return new CalDistanceResult(min, inside);
	}

	/** Takes a new photo id and starts the camera on <external>/Material/<id>.jpg. */
	public static void StartTakingPictures(Activity activity, DataBase db, int seq) {
		// The new id must be generated before GetFullFileName runs, because that method reads the
		// current id.
		IdGenerator.generate(db);
		File file = new File(GetFullFileName(db));
		// Creates <external>/Material when it is missing, so the camera app can write the file.
		file.getParentFile().mkdirs();
		StartTakingPictures(activity, file, seq);
	}

	/** Starts the system camera writing its picture to the file; the result comes with reqCode. */
	public static void StartTakingPictures(Activity activity, File file, int reqCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, reqCode);
	}

	/** The path of the current photo id: <external>/Material/<id>.jpg. */
	public static String GetFullFileName(DataBase db) {
		return Environment.getExternalStorageDirectory().getPath() + "/Material/" + IdGenerator.getId(db) + ".jpg";
	}

	/** The file name after the last "/" or "\". */
	public static String getFileNameWithSuffix(String path) {
		// Takes the later of the two separators, so mixed paths work, and with neither, -1 + 1
		// keeps the whole path: "a\b/c.jpg" gives "c.jpg".
		return path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
	}

	/** The first maxLen characters, with "…" when the text was longer. */
	public static String getBrief(String text, int maxLen) {
		// Null passes through unchanged, and maxLen counts UTF-16 chars: "abcdef" with 4 gives
		// "abcd…".
		if (text == null || text.length() <= maxLen) {
			return text;
		}
		return text.substring(0, maxLen) + "…";
	}

	/** Display text of a sample's witness state code. */
	public static String getSampleStateText(String state) {
		if ("1".equals(state)) {
			return "已取样";
		} else if ("2".equals(state)) {
			return "已绑定";
		} else if ("3".equals(state)) {
			return "已拍照";
		} else if ("4".equals(state)) {
			return "见证完成";
		} else if ("5".equals(state)) {
			return "已生成送检单";
		} else if ("6".equals(state)) {
			return "修改审核中";
		}
		// Unknown codes, and null, are returned as given, so they show as the raw code.
		return state;
	}

	/**
	 * The witness screen's state from a sample's state code: "0" codes to bind (sampled), "1"
	 * photos to take (bound), "2" witness to complete (photographed); later states are kept.
	 */
	public static String ConvertSampleState(String state) {
		if ("1".equals(state)) {
			return "0";
		} else if ("2".equals(state)) {
			return "1";
		} else if ("3".equals(state)) {
			return "2";
		}
		// For example, "3" becomes "2", while "4" and up and any unknown code pass through
		// unchanged.
		return state;
	}

	public static boolean isEmpty(String text) {
		return StringUtils.isNullOrEmpty(text);
	}

	public static boolean equals(String one, String two) {
		return StringUtils.stringsEqual(one, two);
	}

	public static String getNowDateTime() {
		return StringUtils.getNow();
	}

	/** A black-on-white QR code of the content, or null when it cannot be encoded. */
	public static Bitmap generateBitmap(String content, int width, int height) {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		// The UTF-8 hint makes non-ASCII content encode as UTF-8.
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		try {
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// BitMatrix is indexed (x, y) while the pixel array is row-major, hence y *
					// width + x.
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** A square thumbnail of the photo (THUMBNAIL_DP), decoded subsampled; null without a file. */
	public static Bitmap generateThumbnail(Context context, String path) {
		// dp to px: at density 3.0 this is 225 px, and the cast drops fractions, so density 1.5
		// gives 112.
		int size = (int) (THUMBNAIL_DP * context.getResources().getDisplayMetrics().density);
		Bitmap bitmap = MyFunction.compressImageFromFile(path, size, size);
		// Scales and crops to the centre square, and OPTIONS_RECYCLE_INPUT frees the larger
		// decoded bitmap.
		return ThumbnailUtils.extractThumbnail(bitmap, size, size, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	public static Bitmap compressImageFromFile(String path) {
		return MyFunction.compressImageFromFile(path);
	}

	/** A frame of the video (kind: MediaStore.Video.Thumbnails MINI_KIND/MICRO_KIND) cut to width x height. */
	public static Bitmap getVideoThumbnail(String path, int width, int height, int kind) {
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, kind);
		return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	public static byte[] reverseOrder(byte[] data) {
		// Returns a new array and leaves data unchanged: {1, 2, 3} gives {3, 2, 1}.
		byte[] result = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			result[i] = data[data.length - 1 - i];
		}
		return result;
	}

	/** The len bytes from off as an unsigned big-endian number. */
	public static long bytes2Int(byte[] data, int off, int len) {
		long value = 0;
		for (int i = off; i < off + len; i++) {
			// The & 0xff undoes Java's sign extension of bytes: the bytes 0x01, 0xFF give 0x01FF =
			// 511, not -1. With more than 8 bytes the leading ones are shifted out.
			value = (value << 8) | (data[i] & 0xff);
		}
		return value;
	}

	/** Left-pads the text with pad up to len characters. */
	public static String BeforeFill(String text, int len, char pad) {
		StringBuilder builder = new StringBuilder(text);
		// Text already len or longer is returned as it is; BeforeFill("7", 3, '0') gives "007".
		while (builder.length() < len) {
			builder.insert(0, pad);
		}
		return builder.toString();
	}

	/** 0 without a connection, 1 on WiFi, 2 on any other (mobile) connection. */
	public static int getNetworkState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// Any connected type other than WiFi, including Ethernet or Bluetooth, reports 2.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	/** The form id of a table (sample) name: the part before "(", so "A01(2)" gives "A01". */
	public static String GetFormId(String tableName) {
		// Cuts at the first "(", so "A(1)(2)" gives "A".
		if (tableName.contains("(")) {
			return tableName.substring(0, tableName.indexOf("("));
		}
		return tableName;
	}
}
