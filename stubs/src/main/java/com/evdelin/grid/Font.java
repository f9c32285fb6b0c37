// Stand-in for the host platform's print pipeline: a font a print row may give one expression.
package com.evdelin.grid;

/** Size in points, colour as 0xRRGGBB. */
public class Font {
	private String name;
	private double size;
	private int color;
	private boolean bold, italic, strikeout, underline;

	public String getName() {
		return name;
	}

	public double getSize() {
		return size;
	}

	public int getColor() {
		return color;
	}

	public boolean getBold() {
		return bold;
	}

	public boolean getItalic() {
		return italic;
	}

	public boolean getStrikeout() {
		return strikeout;
	}

	public boolean getUnderline() {
		return underline;
	}
}
