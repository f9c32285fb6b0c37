// Stand-in for the host platform's print pipeline: one grid cell, its text and its format.
package com.evdelin.grid;

/**
 * Horizontal alignment: 0 unset (numbers right, other text left), 1 left, 2 right, 3 centre.
 * Font size in points, colour as 0xRRGGBB. The renderer draws size, colour and bold; the font
 * name, italic, strike-out and underline are kept but not drawn (one font prints everything).
 * wrapLine breaks text to the cell width; a line wider than its cell shrinks to fit it, so
 * fitFontSize is kept but changes nothing.
 */
public class GridCell implements Cloneable {
	public static final int ALIGN_AUTO = 0, ALIGN_LEFT = 1, ALIGN_RIGHT = 2, ALIGN_CENTER = 3;

	private String data = "";
	private int horzAlign;
	private boolean wrapLine, fitFontSize;
	private String fontName;
	private double fontSize = 10;
	private int fontColor;
	private boolean fontBold, fontItalic, fontStrikeOut, fontUnderLine;
	int width;

	/** The cell's text; never null. */
	public String getShowText() {
		return data;
	}

	void setData(String data) {
		this.data = data == null ? "" : data;
	}

	/** Width in pixels: the width of the cell's column. */
	public int getWidth() {
		return width;
	}

	public int getHorzAlign() {
		return horzAlign;
	}

	public void setHorzAlign(int horzAlign) {
		this.horzAlign = horzAlign;
	}

	public boolean isWrapLine() {
		return wrapLine;
	}

	public void setWrapLine(boolean wrapLine) {
		this.wrapLine = wrapLine;
	}

	public void setFitFontSize(boolean fitFontSize) {
		this.fitFontSize = fitFontSize;
	}

	public String getFontName() {
		return fontName;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public double getFontSize() {
		return fontSize;
	}

	public void setFontSize(double fontSize) {
		this.fontSize = fontSize;
	}

	public int getFontColor() {
		return fontColor;
	}

	public void setFontColor(int fontColor) {
		this.fontColor = fontColor;
	}

	public boolean isFontBold() {
		return fontBold;
	}

	public void setFontBold(boolean fontBold) {
		this.fontBold = fontBold;
	}

	public void setFontItalic(boolean fontItalic) {
		this.fontItalic = fontItalic;
	}

	public void setFontStrikeOut(boolean fontStrikeOut) {
		this.fontStrikeOut = fontStrikeOut;
	}

	public void setFontUnderLine(boolean fontUnderLine) {
		this.fontUnderLine = fontUnderLine;
	}

	@Override
	public GridCell clone() {
		try {
			return (GridCell) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A copy of the format with no text. */
	GridCell copyFormat() {
		GridCell copy = clone();
		copy.data = "";
		return copy;
	}
}
