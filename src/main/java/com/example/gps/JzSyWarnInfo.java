/*
 * Decides the warning once in the constructor. The position must already carry its distance to the
 * laboratory, and nothing here changes afterwards.
 */
package com.example.gps;

import com.example.classes.QyWarnInfo;

/**
 * Witness-delivery check on a sampled Position whose distance to the laboratory is already set: a
 * position warning when the distance, rounded up, is over the limit (the rule SyWarnInfo uses).
 */
public class JzSyWarnInfo {
	private Position position;
	private boolean warnPosition;

	public JzSyWarnInfo(Position position, int distanceLimit) {
		this.position = position;
		this.warnPosition = QyWarnInfo.isGreateDistance(position.getDistance(), distanceLimit);
	}

	public boolean getWarnPosition() {
		return warnPosition;
	}

	public Position getPosition() {
		return position;
	}
}
