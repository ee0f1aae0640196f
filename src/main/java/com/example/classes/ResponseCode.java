/*
 * Plain holder for a request's outcome: a code, a data payload, error text and a success flag,
 * alongside three shared string constants.
 */
package com.example.classes;

public class ResponseCode {
	public static final String SUCCESS = "string";
	public static final String ERROR = "Error_Result";
	public static final String MSG = "Msg";
	
	private String _Code,_Data,_Error;
	/**
	 * The flag starts false, but because it is a boxed Boolean, setSuccess(null) makes getSuccess
	 * return null.
	 */
	private Boolean _Success=false;
	
	public Boolean getSuccess() {
		return _Success;
	}
	public void setSuccess(Boolean _Success) {
		this._Success = _Success;
	}
	public String getCode() {
		return _Code;
	}
	public void setCode(String _Code) {
		this._Code = _Code;
	}
	public String getData() {
		return _Data;
	}
	public void setData(String _Data) {
		this._Data = _Data;
	}
	public String getError() {
		return _Error;
	}
	public void setError(String _Error) {
		this._Error = _Error;
	}
	


}
