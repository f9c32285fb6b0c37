// Stand-in for the host platform's script layer: checks of the Rhino executor and the library reader.
package com.evdelin.bcp.script;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.evdelin.bcp.script.internal.ScriptContextImpl;
import com.evdelin.bcp.script.internal.ScriptFunctionLibraryImpl;
import com.evdelin.bcp.script.spi.ScriptFunctionSpi;
import com.evdelin.bcp.type.internal.Jmx;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import org.junit.jupiter.api.Test;

class ScriptExecutorTest {

	/** Returns the class names of its arguments, or the marker object when called without any. */
	public static class Types implements ScriptFunctionSpi {
		static final Object MARKER = new Object();

		@Override
		public Object invoke(ScriptContext context, Object[] args) {
			if (args.length == 0) {
				return MARKER;
			}
			StringJoiner names = new StringJoiner(",");
			for (Object arg : args) {
				names.add(arg == null ? "null" : arg.getClass().getSimpleName());
			}
			return names.toString();
		}
	}

	@Test
	void nestedContextsAreReadAndWrittenThroughTheirMethods() {
		ScriptContext root = ScriptExecutorFactory.createSimpleScriptContext();
		ScriptContextImpl bill = new ScriptContextImpl();
		bill.set("price", new BigDecimal("2.5"));
		bill.set("qty", 4);
		Map<String, Object> ref = new HashMap<>();
		ref.put("name", "x");
		bill.set("ref", ref);
		root.set("Bill", bill);
		ScriptExecutor executor = ScriptExecutorFactory.createScriptExecutor(root, null);

		executor.eval("Bill.amount = Bill.price * Bill.qty; Bill.ref.name = Bill.ref.name + 'y'");

		assertEquals(10, bill.get("amount"));
		assertEquals("xy", ref.get("name"));
		// The script's own declarations stay in the script and do not reach the context.
		assertEquals(true, executor.eval("var n = 1; function inc(x) { return x + n } inc(1) == 2 && Bill.missing === undefined"));
		assertEquals(List.of("Bill"), root.listAttributeNames());
	}

	@Test
	void libraryFunctionsGetAndGiveJavaValues() {
		String xml = "<library><function name=\"Types\" class=\"" + Types.class.getName() + "\"/></library>";
		ScriptFunctionLibrary library = new ScriptFunctionLibraryImpl("test",
				Jmx.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
		ScriptContext root = ScriptExecutorFactory.createSimpleScriptContext();
		root.set("when", new Date(0));
		ScriptExecutor executor = ScriptExecutorFactory.createScriptExecutor(root, List.of(library));

		assertEquals("Integer,Double,String,Boolean,Date,Date,null,null",
				executor.eval("Types(6 / 2, 2.5, 'a' + 'b', true, when, new Date(), null, undefined)"));
		assertSame(Types.MARKER, executor.eval("Types()"));
	}

	@Test
	void resultsArePlainJavaValues() {
		ScriptExecutor executor = ScriptExecutorFactory.createScriptExecutor(new ScriptContextImpl(), Collections.emptyList());

		assertEquals("ab", executor.eval("'a' + 'b'"));
		assertEquals(Boolean.TRUE, executor.eval("1 < 2"));
		assertEquals(3, executor.eval("6 / 2"));
		assertEquals(0.25, executor.eval("1 / 4"));
		assertEquals(new Date(5), executor.eval("new Date(5)"));
		assertNull(executor.eval("undefined"));
		assertNull(executor.eval("null"));
	}

	@Test
	void scriptErrorsAreUnchecked() {
		ScriptExecutor executor = ScriptExecutorFactory.createScriptExecutor(new ScriptContextImpl(), null);

		assertThrows(RuntimeException.class, () -> executor.eval("nosuch + 1"));
		assertThrows(RuntimeException.class, () -> executor.eval("1 +"));
	}
}
