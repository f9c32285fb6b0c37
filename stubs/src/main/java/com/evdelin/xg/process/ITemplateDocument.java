// Stand-in for the host platform's print pipeline: a print template, its properties and grids.
package com.evdelin.xg.process;

import java.util.List;
import java.util.Map;

import com.evdelin.out.util.PrintGridParams;

public interface ITemplateDocument {

	/** The nature the document was made for, or null. */
	String getNature();

	Object getProperty(String name);

	Map<String, Object> getProperties();

	/** The grids in print order. */
	List<PrintGridParams> getGrids();
}
