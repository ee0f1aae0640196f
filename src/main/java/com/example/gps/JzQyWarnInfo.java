/*
 * Computes its answers once in the constructor and only returns them afterwards; the position must
 * already carry its distance, since nothing here measures it.
 */
package com.example.gps;

import com.example.classes.QyWarnInfo;
import com.example.mytools.TimeSpan;

/**
 * Witness-sampling check on a sampled Position whose distance to the project fence is already set:
 * the position warning and the time since sampling follow QyWarnInfo's rules (distance rounded up
 * over the limit; span from the sample time to now, with the "now" sent to the server). The hour
 * limit is not judged here: callers send the span itself and the server judges overtime.
 */
public class JzQyWarnInfo {
	private Position position;
	private boolean warnPosition;
	private QyWarnInfo timeInfo;

	public JzQyWarnInfo(Position position, String sampleDate, int distanceLimit, int hourLimit) {
		this.position = position;
		// isGreateDistance rounds the distance up before comparing: with a limit of 500, a
		// distance of 500.2 counts as 501 and warns.
		this.warnPosition = QyWarnInfo.isGreateDistance(position.getDistance(), distanceLimit);
		// Without a fix and reference point QyWarnInfo measures only the time since sampling
		this.timeInfo = new QyWarnInfo(null, null, sampleDate);
	}

	public TimeSpan getTimeSpan() {
		return timeInfo.getTimeSpan();
	}

	public boolean getWarnPosition() {
		return warnPosition;
	}

	public Position getPosition() {
		return position;
	}

	/**
	 * The moment this check took as now, sent along with the span so the server judges against the
	 * same moment.
	 */
	public String getNowDate() {
		return timeInfo.getNowDate();
	}
}
