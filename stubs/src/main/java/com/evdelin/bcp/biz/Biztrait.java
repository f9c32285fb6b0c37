// Stand-in for the host platform's business trait: metadata naming an implementation bean, the
// methods it exposes and the class a bill must derive from to carry it.
package com.evdelin.bcp.biz;

public interface Biztrait {
}
