/*
 * Stand-in for FABRevealLayout's Point (com.truizlop.fabreveallayout, not served here): one point
 * of a path, either a plain point (x, y) or a cubic curve segment (two control points, then the
 * end point).
 */
package com.truizlop.fabreveallayout;

public class Point {

	public final float x;
	public final float y;
	public final float control0X;
	public final float control0Y;
	public final float control1X;
	public final float control1Y;
	public final boolean curve;

	public Point(float x, float y) {
		this.x = x;
		this.y = y;
		this.control0X = x;
		this.control0Y = y;
		this.control1X = x;
		this.control1Y = y;
		this.curve = false;
	}

	public Point(float control0X, float control0Y, float control1X, float control1Y, float x, float y) {
		this.x = x;
		this.y = y;
		this.control0X = control0X;
		this.control0Y = control0Y;
		this.control1X = control1X;
		this.control1Y = control1Y;
		this.curve = true;
	}
}
