// Stand-in for the host platform's print pipeline: laid-out pages of text boxes, ready to draw.
package com.evdelin.xg.process;

import java.util.List;

public interface IDrawDocument {

	/** A property of the template, such as "FileName", or null. */
	Object getProperty(String name);

	List<Page> getPages();

	/** One page, its size in points. */
	final class Page {
		public final float width, height;
		public final List<Box> boxes;

		public Page(float width, float height, List<Box> boxes) {
			this.width = width;
			this.height = height;
			this.boxes = boxes;
		}
	}

	/**
	 * One cell on a page: top-left corner and size in points, measured from the page's top-left
	 * corner; its lines of text, drawn centred vertically; the GridCell alignment (2 right, 3
	 * centre, else left); font size in points, colour 0xRRGGBB.
	 */
	final class Box {
		public final float x, y, width, height, fontSize;
		public final List<String> lines;
		public final int align, color;
		public final boolean bold, border;

		public Box(float x, float y, float width, float height, List<String> lines, float fontSize, int align, int color,
				boolean bold, boolean border) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			this.lines = lines;
			this.fontSize = fontSize;
			this.align = align;
			this.color = color;
			this.bold = bold;
			this.border = border;
		}
	}
}
