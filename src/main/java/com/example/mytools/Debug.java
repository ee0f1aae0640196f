/*
 * Logs a message at info level in pieces of at most 4000 characters so long text is not cut off;
 * 9000 characters go out as 4000, 4000 and 1000. Each piece is trimmed, so whitespace at the piece
 * edges is lost.
 */
package com.example.mytools;

import android.util.Log;

/**
 * 将超过4000字符的日志分段输出
 */
public class Debug {
	/**
	 * Log information too long, Android Studio will automatically truncation.
	 * @param msg
	 */
	public static void show(String tag, String msg) {

		msg = msg.trim();
		int index = 0;
		int maxLength = 4000;
		String sub;
		while (index < msg.length()) {
			// java的字符不允许指定超过总的长度end
			if (msg.length() <= index + maxLength) {
				sub = msg.substring(index);
			} else {
				sub = msg.substring(index, index + maxLength);
			}
			sub=sub.trim();
			index += maxLength;
			Log.i(tag, sub);
		}
	}
}
