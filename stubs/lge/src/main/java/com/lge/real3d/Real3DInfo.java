/*
 * Stand-in for the LG Real3D display library's settings (com.lge.real3d.Real3DInfo); the display
 * is not rebuilt. It holds the three values it is made with.
 */
package com.lge.real3d;

public class Real3DInfo {
	final boolean on;
	final int type;
	final int order;

	public Real3DInfo(boolean on, int type, int order) {
		this.on = on;
		this.type = type;
		this.order = order;
	}

	@Override
	public String toString() {
		return "Real3DInfo(" + on + ", " + type + ", " + order + ")";
	}
}
