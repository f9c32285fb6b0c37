// Stand-in for the host platform's completion context: set while a bill type initialises its
// traits, null otherwise.
package com.evdelin.bcp.biz;

import com.evdelin.amino.metadata.bean.CompletingMetadataBean;

public final class ContextHolder {

	private static final ThreadLocal<CompletingMetadataBean.CompleteContext> CURRENT = new ThreadLocal<>();

	private ContextHolder() {
	}

	public static CompletingMetadataBean.CompleteContext get() {
		return CURRENT.get();
	}

	static void set(CompletingMetadataBean.CompleteContext context) {
		if (context == null) {
			CURRENT.remove();
		} else {
			CURRENT.set(context);
		}
	}

	/** Runs the action with the context current. */
	public static void runWith(CompletingMetadataBean.CompleteContext context, Runnable action) {
		CompletingMetadataBean.CompleteContext previous = get();
		set(context);
		try {
			action.run();
		} finally {
			set(previous);
		}
	}
}
