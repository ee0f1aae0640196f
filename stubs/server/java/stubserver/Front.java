// Part of the replacement server (stubs/server) that stands in for the app's web service and picture server.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;

/**
 * The public port. The app puts some query values into its URLs unencoded (GetBindUserInfoList's
 * nickName, ...); the JDK's HttpURLConnection then sends raw UTF-8 bytes in the request line,
 * which the original service accepts but com.sun.net.httpserver refuses with 400. This relay
 * percent-encodes such bytes (and raw spaces) in the request line, asks for "Connection: close"
 * so that each connection carries one request, and pipes the rest to the HttpServer unchanged.
 */
final class Front {
	private final ServerSocket socket;
	private final int target;
	private final ExecutorService executor;

	Front(int port, int target, ExecutorService executor) throws IOException {
		this.socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		this.target = target;
		this.executor = executor;
		executor.execute(this::accept);
	}

	int getPort() {
		return socket.getLocalPort();
	}

	void close() throws IOException {
		socket.close();
	}

	private void accept() {
		while (!socket.isClosed()) {
			try {
				Socket client = socket.accept();
				executor.execute(() -> relay(client));
			} catch (IOException e) {
				// closed
			}
		}
	}

	private void relay(Socket client) {
		try (Socket c = client; Socket server = new Socket(InetAddress.getLoopbackAddress(), target)) {
			InputStream in = c.getInputStream();
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			int b;
			int matched = 0;
			while (matched < 4 && (b = in.read()) >= 0) {
				head.write(b);
				matched = b == (matched % 2 == 0 ? '\r' : '\n') ? matched + 1 : (b == '\r' ? 1 : 0);
			}
			OutputStream toServer = server.getOutputStream();
			toServer.write(rewrite(head.toByteArray()));
			toServer.flush();
			executor.execute(() -> pipe(in, toServer));
			pipe(server.getInputStream(), c.getOutputStream());
		} catch (IOException e) {
			// client or server went away
		}
	}

	/** The request head with its request line's target encoded and "Connection: close". */
	static byte[] rewrite(byte[] head) {
		String s = new String(head, StandardCharsets.ISO_8859_1);
		int eol = s.indexOf("\r\n");
		if (eol < 0) {
			return head;
		}
		String line = s.substring(0, eol);
		int first = line.indexOf(' ');
		int last = line.lastIndexOf(' ');
		StringBuilder out = new StringBuilder();
		if (first > 0 && last > first) {
			out.append(line, 0, first + 1);
			for (char ch : line.substring(first + 1, last).toCharArray()) {
				out.append(ch >= 0x80 || ch == ' ' ? String.format("%%%02X", (int) ch) : String.valueOf(ch));
			}
			out.append(line.substring(last));
		} else {
			out.append(line);
		}
		out.append("\r\n");
		for (String h : s.substring(eol + 2).split("\r\n")) {
			if (!h.isEmpty() && !h.toLowerCase().startsWith("connection:")) {
				out.append(h).append("\r\n");
			}
		}
		out.append("Connection: close\r\n\r\n");
		return out.toString().getBytes(StandardCharsets.ISO_8859_1);
	}

	private static void pipe(InputStream in, OutputStream out) {
		byte[] buf = new byte[8192];
		try {
			int n;
			while ((n = in.read(buf)) >= 0) {
				out.write(buf, 0, n);
				out.flush();
			}
		} catch (IOException e) {
			// closed by the other side
		}
	}
}
