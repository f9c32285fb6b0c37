// Stand-in for the host platform's print pipeline: wrapping text to a width and splitting lines.
package com.evdelin.xg.process.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.evdelin.xg.draw2d.FontMetrics;

public final class TextureUtil {

	private TextureUtil() {
	}

	/**
	 * Breaks each line of text so that no piece is wider than width (points, as FontMetrics
	 * measures), and joins the pieces with "\n". With keepWords a line breaks after its last space
	 * when it has one; otherwise, and in text without spaces such as Chinese, it breaks before the
	 * character that does not fit. Every piece holds at least one character.
	 */
	public static String autoWrap(String text, double width, FontMetrics metrics, boolean keepWords) {
		if (text == null || text.isEmpty()) {
			return "";
		}
		List<String> pieces = new ArrayList<>();
		for (String line : splitByLineBreak(text)) {
			int start = 0;
			do {
				int end = line.isEmpty() ? 0 : line.offsetByCodePoints(start, 1);
				while (end < line.length()) {
					int next = line.offsetByCodePoints(end, 1);
					if (metrics.stringWidth(line.substring(start, next)) > width) {
						break;
					}
					end = next;
				}
				int space = line.lastIndexOf(' ', end - 1);
				if (keepWords && end < line.length() && line.charAt(end) != ' ' && space > start) {
					end = space + 1;
				}
				pieces.add(line.substring(start, end));
				start = end;
			} while (start < line.length());
		}
		return String.join("\n", pieces);
	}

	/** Splits on "\r\n", "\r" and "\n"; null gives an empty list. */
	public static List<String> splitByLineBreak(String text) {
		if (text == null) {
			return new ArrayList<>();
		}
		return new ArrayList<>(Arrays.asList(text.split("\r\n|\r|\n", -1)));
	}
}
