package com.example.proxy;

import com.example.entitybase.DataPacket;

import java.io.IOException;
import java.io.InputStream;

/**
 * Result of one HTTP call made by ProxyService: the status code, whether it was 200, the response
 * body as a stream, and a message (the transport error, or the body text after parseMessage).
 */
public class ServiceResult {
	private boolean ok;
	private int code;
	private String message;
	private InputStream stream;

	public boolean getOk() {
		return ok;
	}

	public void setOk(boolean ok) {
		this.ok = ok;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public InputStream getStream() {
		return stream;
	}

	public void setStream(InputStream stream) {
		this.stream = stream;
	}

	/**
	 * Reads the whole body into the message and closes the stream; the HTML entities are unescaped
	 * either way, with decode by DataPacket.ReadString, without by DataPacket.htmlDecode. Without a
	 * body the message stays as it was.
	 */
	public void parseMessage(boolean decode) {
		if (stream == null) {
			return;
		}
		if (decode) {
			message = DataPacket.ReadString(stream);
		} else {
			message = DataPacket.htmlDecode(stream);
		}
		close();
	}

	public void close() {
		if (stream == null) {
			return;
		}
		try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		stream = null;
	}
}
