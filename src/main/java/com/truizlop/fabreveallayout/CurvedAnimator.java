/*
 * Builds a two-entry point list for a curved path: the start point, then six values that mix
 * scaled maxima and midpoints of the start and end and finish at the end.
 */
package com.truizlop.fabreveallayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the points for an animator.
 */
public class CurvedAnimator {

	protected List<Point> points;

	public CurvedAnimator(float initialX, float initialY, float finalX, float finalY) {
		points = new ArrayList<>();
		points.add(new Point(initialX, initialY));
		// For a start of (0,0) and an end of (100,40), the values are 150, 20, 50, 90, 100, 40.
		points.add(new Point(Math.max(initialX, finalX)*1.5f,
				(initialY + finalY)/2f,
				(initialX + finalX)/2f,
				Math.max(initialY, finalY)*2.25f,
				finalX, finalY));
	}

	public Object[] getPoints() {
		return points.toArray();
	}

}
