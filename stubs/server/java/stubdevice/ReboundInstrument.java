// Stand-in for the Bluetooth rebound instrument (回弹仪) that FlightEquipDetectActivity talks to over
// an SPP socket; the real instrument is outside this project. Plain JDK: it serves the two streams
// of a socket (in tests those of Robolectric's ShadowBluetoothSocket).
package stubdevice;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Answers the commands com.example.service.CustomBluetoothProtocol writes. Its frames: "HC", start
 * station, total length (big-endian int), target station, feature, reserved, operation (2 bytes),
 * then the address or data:
 * <ul>
 * <li>RD INFO (readDeviceVersionInfo): answered with a frame of the same layout, operation "RD",
 * one reserved byte, then the version text;</li>
 * <li>WR SEn=1 / SEn=0 (realTimeTrans): switches real-time transfer on / off, answered with a WR
 * frame carrying the same text;</li>
 * <li>the bare "HC+GETFILE" (readDataAfterDetection): answered with the detection packet.</li>
 * </ul>
 * The detection packet is laid out as ComponentInfo.parsePacket reads it: commission number at 2
 * (21 bytes), component number at 23 (41 bytes), completed areas at 64, valid areas at 65, and per
 * area i the rebound entry at 104 + 10 * (i + 1): the area's latest reading (4 bytes, little
 * endian), at +16 its maximum, +17 its minimum, +18 its count. Entries are written in area order,
 * so the last one (the area being measured) is whole. With real-time transfer on, every reading
 * taken ({@link #hit}) sends the packet.
 */
public final class ReboundInstrument {
	private final InputStream fromApp;
	private final OutputStream toApp;
	private final String version;
	private final String commission;
	private final String component;
	private final List<List<Integer>> areas = new ArrayList<>();
	private volatile boolean realTime;
	/** Every command received, in order. */
	public final List<byte[]> received = new CopyOnWriteArrayList<>();

	public ReboundInstrument(InputStream fromApp, OutputStream toApp, String version, String commission, String component) {
		this.fromApp = fromApp;
		this.toApp = toApp;
		this.version = version;
		this.commission = commission;
		this.component = component;
	}

	/** Starts answering on a daemon thread. */
	public ReboundInstrument start() {
		Thread t = new Thread(this::serve, "rebound-instrument");
		t.setDaemon(true);
		t.start();
		return this;
	}

	public boolean isRealTime() {
		return realTime;
	}

	/** A reading taken in the current area (the first one opens area 1). */
	public synchronized void hit(int value) throws IOException {
		if (areas.isEmpty()) {
			areas.add(new ArrayList<>());
		}
		areas.get(areas.size() - 1).add(value);
		if (realTime) {
			send(packet());
		}
	}

	/** Moves on to the next measuring area. */
	public synchronized void nextArea() {
		areas.add(new ArrayList<>());
	}

	private void serve() {
		try {
			while (true) {
				byte[] cmd = read();
				received.add(cmd);
				if (cmd[2] == '+') {
					send(packet());
				} else if (cmd[10] == 'R' && cmd[11] == 'D') {
					send(frame("RD", version));
				} else if (cmd[10] == 'W' && cmd[11] == 'R') {
					String text = new String(cmd, 12, cmd.length - 12, StandardCharsets.UTF_8).trim();
					// the setting takes effect before the answer, which a reader that has stopped
					// no longer takes
					if (text.startsWith("SEn=")) {
						realTime = text.equals("SEn=1");
					}
					send(frame("WR", text));
				}
			}
		} catch (IOException e) {
			// the app closed the connection
		}
	}

	/** One command: a frame by its length, or the bare HC+GETFILE. */
	private byte[] read() throws IOException {
		while (true) {
			if (next() != 'H') {
				continue;
			}
			int c = next();
			if (c != 'C') {
				continue;
			}
			int b = next();
			byte[] rest = new byte[b == '+' ? 7 : 4];
			readFully(rest);
			if (b == '+') {
				return ("HC+" + new String(rest, StandardCharsets.US_ASCII)).getBytes(StandardCharsets.US_ASCII);
			}
			int length = ByteBuffer.wrap(rest).getInt();
			byte[] cmd = new byte[length];
			cmd[0] = 'H';
			cmd[1] = 'C';
			cmd[2] = (byte) b;
			System.arraycopy(rest, 0, cmd, 3, 4);
			readFully(cmd, 7);
			return cmd;
		}
	}

	private int next() throws IOException {
		int c = fromApp.read();
		if (c < 0) {
			throw new EOFException();
		}
		return c;
	}

	private void readFully(byte[] b) throws IOException {
		readFully(b, 0);
	}

	private void readFully(byte[] b, int from) throws IOException {
		for (int i = from; i < b.length; i++) {
			b[i] = (byte) next();
		}
	}

	private static byte[] frame(String op, String text) {
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		ByteBuffer f = ByteBuffer.allocate(13 + data.length);
		f.put((byte) 'H').put((byte) 'C').put((byte) 'A').putInt(13 + data.length).put((byte) 'A').put((byte) 0)
				.put((byte) 0).put(op.getBytes(StandardCharsets.US_ASCII)).put((byte) 0).put(data);
		return f.array();
	}

	private synchronized byte[] packet() {
		int n = areas.size();
		byte[] p = new byte[n > 0 ? 104 + 10 * n + 24 : 104];
		put(p, 2, 21, commission);
		put(p, 23, 41, component);
		p[64] = (byte) Math.max(0, n - 1);
		p[65] = (byte) n;
		for (int i = 0; i < n; i++) {
			List<Integer> r = areas.get(i);
			int at = 104 + 10 * (i + 1);
			int last = r.isEmpty() ? 0 : r.get(r.size() - 1);
			for (int k = 0; k < 4; k++) {
				p[at + k] = (byte) (last >> (8 * k));
			}
			p[at + 16] = (byte) (r.isEmpty() ? 0 : r.stream().mapToInt(Integer::intValue).max().getAsInt());
			p[at + 17] = (byte) (r.isEmpty() ? 0 : r.stream().mapToInt(Integer::intValue).min().getAsInt());
			p[at + 18] = (byte) r.size();
		}
		return p;
	}

	private static void put(byte[] p, int at, int length, String text) {
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		System.arraycopy(b, 0, p, at, Math.min(length, b.length));
	}

	private synchronized void send(byte[] data) throws IOException {
		toApp.write(data);
		toApp.flush();
	}
}
