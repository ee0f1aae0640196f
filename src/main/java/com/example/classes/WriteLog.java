/*
 * Two static helpers for a plain text log: writeLog appends a timestamped entry to a file path,
 * and CreateFile makes the file if it is absent. Both report the outcome as a returned status
 * string instead of throwing.
 */
package com.example.classes;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WriteLog {

	//记录日志
	public static String writeLog(String path, String content) {
		BufferedWriter out = null;
		FileWriter fout = null;
		String states = "初始状态";
		
		// hh is the 12-hour clock with no AM/PM marker, so 14:05:09 prints as 02:05:09.
		String date = (new SimpleDateFormat("yyyy-MM-dd hh:mm:ss")).format(new Date())
				.toString();
		try {
			//true表示在原来的数据上追加写入
			fout = new FileWriter(path, true);
		} catch (IOException e) {
			e.printStackTrace();
			states = states + "IOException1:" + e.getMessage();
		}
		// A failed open leaves fout null, and the method returns the initial status with the
		// exception message appended.
		if (fout == null) {
			return states;
		}
		out = new BufferedWriter(fout);
		// Each entry is the date line, then the content, then a newline; newLine then adds a
		// separator, which leaves a blank line between entries.
		String sb = date + "\n" + content;
		
		try {
			out.write(sb + "\n");
			out.newLine();
			out.flush();
			out.close();
			fout.close();
			return "已写入数据";
		} catch (IOException e) {
			e.printStackTrace();
			states = states + "IOException2:" + e.getMessage();
			return states;
		}
	}
	
	//创建日志文件
	public static String CreateFile(String path) {
		String result = "文件已存在";
		File file = new File(path);
		
		//文件不存在
		if (!file.exists()) {
			try {
				result = "文件已创建";
				// The boolean result is ignored. If the parent directory is missing the call
				// throws, and the result becomes the created message followed by IOException and
				// the exception message.
				file.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
				result += "IOException:" + e.getMessage();
			}
		}
		
		return result;
	}
}
