package com.evdelin.bap.biztrait.functions;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额转换为中文大写
 * 
 * The amount is rounded half up to fen (two decimals). For example 1234.56 gives
 * 壹仟贰佰叁拾肆元伍角陆分, 100 gives 壹佰元整, 0 gives 零元整 and -1234.56 gives
 * 负壹仟贰佰叁拾肆元伍角陆分.
 */
public class NumberToCN {

	private static final String[] CN_DIGITS = { "零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖" };

	// 一节四位内的单位：个、拾、佰、仟
	private static final String[] CN_UNITS = { "", "拾", "佰", "仟" };

	// 每四位一节的单位：元、万、亿、万（亿）
	private static final String[] CN_SECTIONS = { "", "万", "亿", "万" };

	private static final BigDecimal MAX_AMOUNT = BigDecimal.TEN.pow(16);

	public static String number2CNMontrayUnit(BigDecimal numberOfMoney) {
		BigDecimal amount = numberOfMoney.setScale(2, RoundingMode.HALF_UP);
		if (amount.signum() == 0) {
			return "零元整";
		}
		if (amount.abs().compareTo(MAX_AMOUNT) >= 0) {
			throw new RuntimeException("金额超出范围!");
		}
		StringBuilder sBuilder = new StringBuilder();
		if (amount.signum() < 0) {
			sBuilder.append("负");
			amount = amount.negate();
		}

		long yuan = amount.longValue();
		int cents = amount.subtract(BigDecimal.valueOf(yuan)).movePointRight(2).intValue();
		int jiao = cents / 10;
		int fen = cents % 10;

		if (yuan > 0) {
			appendYuan(sBuilder, yuan);
			sBuilder.append("元");
		}
		if (jiao == 0 && fen == 0) {
			// 到元为止的金额后写"整"
			sBuilder.append("整");
			return sBuilder.toString();
		}
		if (jiao > 0) {
			sBuilder.append(CN_DIGITS[jiao]).append("角");
		} else if (yuan > 0) {
			// 角位是零而分位不是零时，元后写"零"，如 1234.05 为壹仟贰佰叁拾肆元零伍分
			sBuilder.append("零");
		}
		if (fen > 0) {
			sBuilder.append(CN_DIGITS[fen]).append("分");
		} else {
			// 到角为止的金额后写"整"，有分的金额后不写
			sBuilder.append("整");
		}
		return sBuilder.toString();
	}

	/**
	 * Writes the whole yuan, four digits per section from the highest. Zeros between written
	 * digits, also across sections, are read as one 零; zeros at the end are not read, so 10001
	 * gives 壹万零壹, 1000000 gives 壹佰万 and 1000100000000 gives 壹万零壹亿.
	 */
	private static void appendYuan(StringBuilder sBuilder, long yuan) {
		boolean started = false;
		boolean pendingZero = false;
		for (int section = CN_SECTIONS.length - 1; section >= 0; section--) {
			int sectionValue = (int) (yuan / pow10000(section) % 10000);
			if (sectionValue == 0) {
				pendingZero = started;
				// The highest section counts 万 of 亿, so it still needs the 亿: 壹万亿.
				if (section == 2 && started) {
					sBuilder.append("亿");
				}
				continue;
			}
			for (int unit = CN_UNITS.length - 1; unit >= 0; unit--) {
				int digit = sectionValue / (int) Math.pow(10, unit) % 10;
				if (digit == 0) {
					pendingZero = started;
				} else {
					if (pendingZero) {
						sBuilder.append("零");
						pendingZero = false;
					}
					sBuilder.append(CN_DIGITS[digit]).append(CN_UNITS[unit]);
					started = true;
				}
			}
			sBuilder.append(CN_SECTIONS[section]);
		}
	}

	private static long pow10000(int section) {
		long value = 1;
		for (int i = 0; i < section; i++) {
			value *= 10000;
		}
		return value;
	}
}
