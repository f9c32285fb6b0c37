// Stand-in for the host platform's current import, bound to the importing thread.
package com.evdelin.bcp.commonImport.internal;

public final class ImportWorkSpaceHolder {

	private static final ThreadLocal<ImportWorkSpace> CURRENT = new ThreadLocal<>();

	private ImportWorkSpaceHolder() {
	}

	public static ImportWorkSpace currentWorkSpace() {
		return CURRENT.get();
	}

	public static void bind(ImportWorkSpace workSpace) {
		if (workSpace == null) {
			CURRENT.remove();
		} else {
			CURRENT.set(workSpace);
		}
	}
}
