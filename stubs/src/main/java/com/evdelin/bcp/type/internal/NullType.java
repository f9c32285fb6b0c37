// Stand-in for the host platform's type of nothing.
package com.evdelin.bcp.type.internal;

import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.Null;
import com.evdelin.bcp.type.TypeDetector;

class NullType extends AbstractKClass implements Null {
	private static final long serialVersionUID = 1L;

	NullType() {
		super("null");
	}

	@Override
	public boolean isNull() {
		return true;
	}

	@Override
	public KObject newInstance() {
		return new KObjectImpl(this, null);
	}

	@Override
	protected Object convert(Object value) {
		return null;
	}

	@Override
	public <I, R> R detect(TypeDetector<I, R> detector, I input) {
		return detector.inNull(this, input);
	}
}
