// Stand-in for the host platform's print pipeline: the font text is measured with.
package com.evdelin.xg.draw2d;

/** Size in points. The no-arg font is the 10 pt default. */
public class Font {
	private final String name;
	private final float size;
	private final boolean bold;

	public Font() {
		this(null, 10, false);
	}

	public Font(String name, float size, boolean bold) {
		this.name = name;
		this.size = size;
		this.bold = bold;
	}

	public String getName() {
		return name;
	}

	public float getSize() {
		return size;
	}

	public boolean isBold() {
		return bold;
	}
}
