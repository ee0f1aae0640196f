/*
 * A single-method contract through which PositionManager hands off the measuring, so it needs no
 * map or fence code of its own.
 */
package com.example.intf;

import com.example.gps.Position;

/**
 * Callback of PositionManager: measures one sampled position against the screen's fence points
 * and stores the distance on it. Returning true (the position is within the fence) ends the
 * sampling.
 */
public interface ICalDistance {
	boolean setDistance(Position position);
}
