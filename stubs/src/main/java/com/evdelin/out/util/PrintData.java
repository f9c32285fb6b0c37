// Stand-in for the host platform's print pipeline: one row of a table band, expression to text.
package com.evdelin.out.util;

import java.util.HashMap;
import java.util.Map;

import com.evdelin.grid.Font;

public class PrintData {
	private final Map<String, String> contents = new HashMap<>();

	public void setExpressionContent(String expression, String value) {
		contents.put(expression, value);
	}

	/** The text for the expression; "" when none was set. */
	public String getExpressionContent(String expression) {
		return contents.getOrDefault(expression, "");
	}

	/** No font is given for any expression: null, the cell keeps its own. */
	public Font getExpressionFont(String expression) {
		return null;
	}
}
