// Stand-in for the host platform's script layer: the executor, on Rhino.
package com.evdelin.bcp.script.internal;

import com.evdelin.bcp.script.ScriptContext;
import com.evdelin.bcp.script.ScriptExecutor;
import com.evdelin.bcp.script.ScriptFunctionLibrary;
import com.evdelin.bcp.script.spi.ScriptFunctionSpi;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.Wrapper;

/**
 * Top-level names resolve, in this order, to the script's own declarations, the contexts' names and
 * the libraries' functions, then to the standard JavaScript objects. A context given later through
 * setScriptContext is put in front of the earlier ones: its names win, the others stay visible.
 * <p>
 * Java to script: a ScriptContext or Map becomes a nested object (reads call has/get, assignments
 * set); numbers (BigDecimal, Float, …) become JS numbers; java.util.Date a JS Date; UUID its text;
 * String and Boolean stay; any other object is wrapped and keeps its Java methods.
 * <p>
 * Script to Java (function arguments, assigned values, results): undefined and null give null,
 * whole numbers in int range Integer, other numbers Double, strings String, a JS Date a
 * java.util.Date, a nested object the context or map it came from, a wrapped object itself.
 */
public class RhinoScriptExecutor implements ScriptExecutor {

	/** The standard objects, sealed and shared by every executor as the prototype of its scope. */
	private static ScriptableObject standardObjects;

	private final TopScope scope = new TopScope();

	/** By name; where two libraries define a name, the earlier library in the list wins. */
	private final Map<String, LibraryFunction> functions = new HashMap<>();

	/** Front first. */
	private final LinkedList<ScriptContext> contexts = new LinkedList<>();

	public RhinoScriptExecutor(ScriptContext context, List<ScriptFunctionLibrary> libraries) {
		contexts.add(context);
		scope.setPrototype(standardObjects());
		if (libraries != null) {
			for (ScriptFunctionLibrary library : libraries) {
				// A library name that resolved to no bean arrives as null.
				if (library != null) {
					library.getFunctions().forEach((name, function) -> functions.putIfAbsent(name, new LibraryFunction(function)));
				}
			}
		}
	}

	@Override
	public Object eval(String script) {
		Context cx = enter();
		try {
			return toJava(cx.evaluateString(scope, script, "script", 1, null));
		} finally {
			Context.exit();
		}
	}

	@Override
	public void setScriptContext(ScriptContext context) {
		contexts.addFirst(context);
	}

	/** The front context that has the name, or null. */
	private ScriptContext contextOf(String name) {
		return contexts.stream().filter(c -> c.has(name)).findFirst().orElse(null);
	}

	private static Context enter() {
		Context cx = Context.enter();
		cx.setLanguageVersion(Context.VERSION_ES6);
		cx.setOptimizationLevel(-1);
		return cx;
	}

	private static synchronized ScriptableObject standardObjects() {
		if (standardObjects == null) {
			Context cx = enter();
			try {
				standardObjects = cx.initSafeStandardObjects(null, true);
			} finally {
				Context.exit();
			}
		}
		return standardObjects;
	}

	private Object toScript(Object value) {
		if (value instanceof Scriptable) {
			return value;
		}
		if (value instanceof ScriptContext) {
			return new ContextObject((ScriptContext) value, value);
		}
		if (value instanceof Map) {
			return new ContextObject(new ScriptContextImpl((Map<?, ?>) value), value);
		}
		if (value instanceof Integer || value instanceof Double) {
			return value;
		}
		if (value instanceof Float) {
			// Through its text, so that 0.1f is 0.1 and not 0.10000000149011612.
			return Double.valueOf(value.toString());
		}
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		if (value instanceof Date) {
			return Context.getCurrentContext().newObject(scope, "Date", new Object[] { (double) ((Date) value).getTime() });
		}
		if (value instanceof UUID) {
			return value.toString();
		}
		return Context.javaToJS(value, scope);
	}

	private static Object toJava(Object value) {
		if (value == null || value instanceof Undefined) {
			return null;
		}
		if (value instanceof ContextObject) {
			return ((ContextObject) value).source;
		}
		if (value instanceof Wrapper) {
			return ((Wrapper) value).unwrap();
		}
		if (value instanceof CharSequence) {
			return value.toString();
		}
		if (value instanceof Number) {
			double number = ((Number) value).doubleValue();
			if (number == Math.rint(number) && number >= Integer.MIN_VALUE && number <= Integer.MAX_VALUE) {
				return (int) number;
			}
			return number;
		}
		if (value instanceof Scriptable && "Date".equals(((Scriptable) value).getClassName())) {
			double time = Context.toNumber(value);
			return Double.isNaN(time) ? null : new Date((long) time);
		}
		return value;
	}

	/** The global scope: the script's declarations in its own slots, other names in the context. */
	private final class TopScope extends ScriptableObject {
		private static final long serialVersionUID = 1L;

		/** Set while Rhino declares a top-level var or function, which stays in the scope. */
		private boolean defining;

		@Override
		public String getClassName() {
			return "global";
		}

		@Override
		public boolean has(String name, Scriptable start) {
			return super.has(name, start) || contextOf(name) != null || functions.containsKey(name);
		}

		@Override
		public Object get(String name, Scriptable start) {
			if (super.has(name, start)) {
				return super.get(name, start);
			}
			ScriptContext context = contextOf(name);
			if (context != null) {
				return toScript(context.get(name));
			}
			LibraryFunction function = functions.get(name);
			return function != null ? function : NOT_FOUND;
		}

		@Override
		public void put(String name, Scriptable start, Object value) {
			if (defining || super.has(name, start)) {
				super.put(name, start, value);
			} else {
				ScriptContext context = contextOf(name);
				(context != null ? context : contexts.getFirst()).set(name, toJava(value));
			}
		}

		@Override
		public void defineProperty(String name, Object value, int attributes) {
			defining = true;
			try {
				super.defineProperty(name, value, attributes);
			} finally {
				defining = false;
			}
		}
	}

	/** A nested object over a context: it keeps no properties of its own. */
	private final class ContextObject extends ScriptableObject {
		private static final long serialVersionUID = 1L;

		private final transient ScriptContext nested;

		/** The context or map this object was made for. */
		private final transient Object source;

		ContextObject(ScriptContext nested, Object source) {
			this.nested = nested;
			this.source = source;
			setParentScope(scope);
			setPrototype(getObjectPrototype(standardObjects()));
		}

		@Override
		public String getClassName() {
			return "Object";
		}

		@Override
		public boolean has(String name, Scriptable start) {
			return nested.has(name);
		}

		@Override
		public Object get(String name, Scriptable start) {
			return nested.has(name) ? toScript(nested.get(name)) : NOT_FOUND;
		}

		@Override
		public void put(String name, Scriptable start, Object value) {
			nested.set(name, toJava(value));
		}

		@Override
		public Object[] getIds() {
			List<String> names = nested.listAttributeNames();
			return names == null ? new Object[0] : names.toArray();
		}
	}

	/** A library function: arguments go in as Java values, the result comes back to the script. */
	private final class LibraryFunction extends BaseFunction {
		private static final long serialVersionUID = 1L;

		private final transient ScriptFunctionSpi function;

		LibraryFunction(ScriptFunctionSpi function) {
			this.function = function;
			setParentScope(scope);
			setPrototype(getFunctionPrototype(standardObjects()));
		}

		@Override
		public Object call(Context cx, Scriptable callScope, Scriptable thisObj, Object[] args) {
			Object[] javaArgs = new Object[args.length];
			for (int i = 0; i < args.length; i++) {
				javaArgs[i] = toJava(args[i]);
			}
			return toScript(function.invoke(contexts.getFirst(), javaArgs));
		}
	}
}
