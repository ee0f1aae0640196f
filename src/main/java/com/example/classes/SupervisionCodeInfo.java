/*
 * Holds a code string and its sequence number. It also has four public labels for code types,
 * written as Chinese text.
 */
package com.example.classes;

public class SupervisionCodeInfo {
	public static String CODETYPE_DOUBLE = "双二维码标识";
	public static String CODETYPE_MULTI = "多介质标识";
	public static String CODETYPE_IC = "检测芯片";
	public static String CODETYPE_QRCODE = "检测二维码";

	private String Code;
	/**
	 * Stays 0 until setSequenceNum is called.
	 */
	private int SequenceNum;

	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		this.Code = code;
	}

	public int getSequenceNum() {
		return SequenceNum;
	}

	public void setSequenceNum(int sequenceNum) {
		this.SequenceNum = sequenceNum;
	}

}
