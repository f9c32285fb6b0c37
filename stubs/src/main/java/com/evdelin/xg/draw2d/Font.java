// Stand-in for the host platform's print pipeline: the font text is measured with.
package com.evdelin.xg.draw2d;

/**
 * Size in points. The no-arg font is the 10 pt default. Name and bold are not kept: all print text
 * uses one font (see FontMetrics).
 */
public class Font {
	private final float size;

	public Font() {
		this(null, 10, false);
	}

	public Font(String name, float size, boolean bold) {
		this.size = size;
	}

	public float getSize() {
		return size;
	}
}
