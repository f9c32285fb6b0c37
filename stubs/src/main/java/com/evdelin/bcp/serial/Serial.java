// Stand-in for the host platform's serial numbers, a metadata kind:
// {@code <serial prefix="BXD" datePattern="yyyyMMdd" digits="4"/>} gives codes such as
// BXD202612170001. The counter of each serial and date part is a stored row, moved in a
// transaction of its own, so codes never repeat across restarts.
package com.evdelin.bcp.serial;

import com.evdelin.amino.core.Amino;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.internal.Types;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.springframework.orm.hibernate5.HibernateOperations;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.support.TransactionTemplate;
import org.w3c.dom.Element;

public class Serial {

	private static final String COUNTER_KCLASS = "com.evdelin.bcp.serial.datamodel.SerialCounter";

	private final String name;
	private final String prefix;
	private final String datePattern;
	private final int digits;

	public Serial(String name, Element element) {
		this.name = name;
		this.prefix = element.getAttribute("prefix");
		this.datePattern = element.getAttribute("datePattern");
		this.digits = element.hasAttribute("digits") ? Integer.parseInt(element.getAttribute("digits")) : 4;
	}

	/** The next code. */
	public synchronized String generateSerial(KObject bizData) {
		String head = head();
		return head + String.format("%0" + digits + "d", move(head, 0));
	}

	/** Moves the counter past a code of this serial; the code is returned as it was. */
	public synchronized String synchronizeSerial(KObject bizData, String code) {
		String head = head();
		if (code != null && code.startsWith(head) && code.substring(head.length()).matches("\\d+")) {
			move(head, Integer.parseInt(code.substring(head.length())));
		}
		return code;
	}

	private String head() {
		return prefix + (datePattern.isEmpty() ? "" : new SimpleDateFormat(datePattern).format(new Date()));
	}

	/** Raises the counter of the head to at least the given value, or by one when that is 0. */
	private int move(String head, int atLeast) {
		TransactionTemplate transaction = new TransactionTemplate(Amino.getApplicationContext().getBean(PlatformTransactionManager.class));
		transaction.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
		HibernateOperations template = Amino.getApplicationContext().getBean(HibernateOperations.class);
		return transaction.execute(status -> {
			UUID id = UUID.nameUUIDFromBytes((name + "|" + head).getBytes(StandardCharsets.UTF_8));
			KObject counter = (KObject) template.get(COUNTER_KCLASS, id);
			if (counter == null) {
				counter = Types.resolve(COUNTER_KCLASS).newInstance();
				counter.set("id", id);
				counter.set("head", head);
				counter.set("counter", 0);
				template.save(COUNTER_KCLASS, counter);
			}
			int value = atLeast > 0 ? Math.max(counter.getInt("counter"), atLeast) : counter.getInt("counter") + 1;
			counter.set("counter", value);
			return value;
		});
	}
}
