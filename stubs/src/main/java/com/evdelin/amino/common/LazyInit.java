// Stand-in for the host platform's lazily computed value: computed on the first get, then kept.
package com.evdelin.amino.common;

public abstract class LazyInit<T> {

	private volatile T value;

	protected abstract T computeValue();

	public T get() {
		if (value == null) {
			synchronized (this) {
				if (value == null) {
					value = computeValue();
				}
			}
		}
		return value;
	}
}
