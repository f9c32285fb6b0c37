// Stand-in for the host platform's print pipeline: the natures print documents may carry.
package com.evdelin.bill.print.util;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registering a nature is all that is needed here: the pipeline has one way to fill and draw.
 * TemplateDocumentSpliter refuses a document whose nature was never registered.
 */
public final class BillPrintProcessUtil {

	private static final Set<String> NATURES = ConcurrentHashMap.newKeySet();

	private BillPrintProcessUtil() {
	}

	public static void initFactories(String nature) {
		if (nature == null || nature.isEmpty()) {
			throw new IllegalArgumentException("Print nature is empty");
		}
		NATURES.add(nature);
	}

	public static boolean isRegistered(String nature) {
		return nature != null && NATURES.contains(nature);
	}
}
