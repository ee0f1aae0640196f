/*
 * Polls the Locator fix on a Handler and keeps a sliding window of the latest positions for the
 * fence check. start posts the sampler Runnable, which reposts itself every frequency ms until
 * running is cleared, either by destroy or by the callback answering true. getNearest then picks
 * from that window. The sampler and getNearest share the positions list and the callback without
 * any locking.
 */
package com.example.gps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.example.intf.ICalDistance;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Samples the Locator fix every frequency ms and keeps the last pointCount positions. Each new
 * position is handed to the ICalDistance callback, which sets its distance to the fence; once the
 * callback answers true (within the fence) the sampling stops. getNearest gives the kept position
 * closest to the fence.
 */
public class PositionManager {
	private Context context;
	private int pointCount;
	private ICalDistance calDistance;
	/**
	 * Oldest first, and never longer than pointCount, since the sampler drops index 0 before
	 * adding once the list is full: with pointCount 3 and samples A, B, C, D it holds B, C, D.
	 */
	private List<Position> positions = new ArrayList<Position>();
	private Handler handler;
	private int frequency;
	/**
	 * Checked at the top of each run, so a run already posted when running is cleared does nothing
	 * and does not repost.
	 */
	private boolean running;

	public PositionManager(Context context, int pointCount, ICalDistance calDistance) {
		this.context = context;
		this.pointCount = pointCount;
		this.calDistance = calDistance;
	}

	/**
	 * Takes the first sample now, then one every frequency ms, on the given handler's thread (the
	 * main looper when null).
	 */
	public void start(int frequency, Handler handler) {
		this.frequency = frequency;
		// The handler is kept because sampler reposts itself on it and destroy removes it from it.
		this.handler = handler != null ? handler : new Handler(Looper.getMainLooper());
		running = true;
		this.handler.post(sampler);
	}

	private Runnable sampler = new Runnable() {
		@Override
		public void run() {
			if (!running) {
				return;
			}
			GpsData gps = Locator.instance(context).getData();
			try {
				// A missing or outdated fix is skipped
				if (gps.hasGPSData()) {
					Position position = new Position();
					position.setLatitude(gps.getLatitude());
					position.setLongitude(gps.getLongitude());
					position.setAddress(gps.getAddress());
					// Dropping a single entry is enough because the list grows by exactly one per
					// sample.
					if (positions.size() >= pointCount) {
						positions.remove(0);
					}
					positions.add(position);
					// A true answer ends sampling without reposting, and the position stays in the
					// window.
					if (calDistance.setDistance(position)) {
						running = false;
						return;
					}
				}
			} catch (ParseException e) {
				// A parse failure of the fix is only logged; the code after the try still reposts,
				// so one bad fix does not stop the polling.
				e.printStackTrace();
			}
			handler.postDelayed(this, frequency);
		}
	};

	/**
	 * The kept position with the smallest distance, or null before the first sample. Each is
	 * measured again, so one sampled before the fence was known counts with its real distance.
	 */
	public Position getNearest() {
		Position nearest = null;
		for (Position position : positions) {
			// Called for its side effect of refreshing the distance; its boolean answer is ignored
			// here.
			calDistance.setDistance(position);
			// Strict less-than keeps the earliest of equal distances.
			if (nearest == null || position.getDistance() < nearest.getDistance()) {
				nearest = position;
			}
		}
		return nearest;
	}

	public void destroy() {
		running = false;
		if (handler != null) {
			handler.removeCallbacks(sampler);
		}
	}
}
