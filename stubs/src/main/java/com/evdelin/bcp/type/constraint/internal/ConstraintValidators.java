// Stand-in for the host platform's built-in attribute constraints (bcp.type.constraint.*): the
// validator classes their metadata names.
package com.evdelin.bcp.type.constraint.internal;

import com.evdelin.bcp.type.Attribute;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.constraint.AttributeConstraintException;
import com.evdelin.bcp.type.constraint.AttributeConstraintValidator;

public final class ConstraintValidators {

	private ConstraintValidators() {
	}

	/** The value must be set and, for text, not empty. */
	public static class NotNull implements AttributeConstraintValidator {
		@Override
		public void validate(Attribute attribute, KObject valueObj, KObject constraint) {
			if (valueObj.isNull() || valueObj.isEmpty()) {
				throw new AttributeConstraintException(attribute, attribute.getName() + "不能为空");
			}
		}
	}

	/** Text, when set, must be a number. */
	public static class Numeric implements AttributeConstraintValidator {
		@Override
		public void validate(Attribute attribute, KObject valueObj, KObject constraint) {
			String text = valueObj.getString();
			if (text != null && !text.matches("[-+]?\\d+(\\.\\d+)?")) {
				throw new AttributeConstraintException(attribute, attribute.getName() + "必须是数字");
			}
		}
	}

	/** Text, when set, must have between min and max characters. */
	public static class StringLength implements AttributeConstraintValidator {
		@Override
		public void validate(Attribute attribute, KObject valueObj, KObject constraint) {
			String text = valueObj.getString();
			Integer min = constraint.getInt("min");
			Integer max = constraint.getInt("max");
			if (text != null && (min != null && text.length() < min || max != null && text.length() > max)) {
				throw new AttributeConstraintException(attribute, attribute.getName() + "的长度必须在" + min + "到" + max + "之间");
			}
		}
	}

	/** Text, when set, must match the pattern. */
	public static class StringPattern implements AttributeConstraintValidator {
		@Override
		public void validate(Attribute attribute, KObject valueObj, KObject constraint) {
			String text = valueObj.getString();
			String pattern = constraint.getString("pattern");
			if (text != null && pattern != null && !text.matches(pattern)) {
				throw new AttributeConstraintException(attribute, attribute.getName() + "的格式不正确");
			}
		}
	}
}
