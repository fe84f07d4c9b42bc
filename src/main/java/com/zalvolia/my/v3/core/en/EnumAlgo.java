/*
 * Computes e-num challenge responses from a 6000-entry code table. The numeric challenge plus a
 * seed entry from the table picks a starting offset. Three consecutive entries, wrapping at the
 * end, are packed into a mask. The mask is XORed with a weighted digit sum of the cell and
 * rendered as a 7-character zero-padded string. The five-argument variant also mixes in an
 * MD5-derived value of orahash plus timestamp, and takes its seed from data[1] instead of data[0].
 * getCombinedAmount and the shared formatters convert amounts between decimal strings and
 * hundredths.
 */
package com.zalvolia.my.v3.core.en;

import android.text.TextUtils;

import eu.branebex.labs.android.robotools.compat.v1.crypt.RTCryptUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Formatter;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Утилитный класс для вычисления откликов e-num на challenge
 */
public class EnumAlgo {

	private static final DecimalFormat enumAmountFormatter;
	private static final DecimalFormat enumLongFormatter;

	static {
		// English symbols with an explicit '.' separator keep the output the same whatever the
		// device locale. Both formatters share these symbols.
		DecimalFormatSymbols sym = new DecimalFormatSymbols(Locale.ENGLISH);
		sym.setDecimalSeparator('.');

		// Always two fraction digits and no grouping, e.g. 5 -> "5.00" and 1234.5 -> "1234.50".
		enumAmountFormatter = new DecimalFormat("########0.00");
		enumAmountFormatter.setGroupingUsed(false);
		enumAmountFormatter.setDecimalFormatSymbols(sym);

		enumLongFormatter = new DecimalFormat("########0");
		enumLongFormatter.setDecimalFormatSymbols(sym);
	}

	public static DecimalFormat getEnumAmountFormatter() {
		return enumAmountFormatter;
	}

	/**
	 * Offsets are reduced modulo this value, so only the first 6000 table entries can ever be
	 * read.
	 */
	private static int getMaxOffset() {
		return getDataTableLength();
	}

	/**
	 * @return integer presentation of the amount
	 */
	public static long getCombinedAmount(String stringAmount) {
		// Plain digit strings are simply multiplied by 100. Anything else is split at '.' into
		// whole and fraction parts, each defaulting to 0 when missing or unparsable, e.g. "12.5"
		// -> 1250, "12.05" -> 1205, "abc" -> 0.
		if (stringAmount.contains(".") || !TextUtils.isDigitsOnly(stringAmount)) {
			StringTokenizer t_token = new StringTokenizer(stringAmount, ".");
			long l_whole = 0, l_part = 0;
			try {
				l_whole = Long.parseLong(t_token.nextToken());
			} catch (Throwable e) {
			}
			try {
				final String s_fraction = t_token.nextToken();
				if (TextUtils.isEmpty(s_fraction) || s_fraction.length() != 1 || s_fraction.equals("0")) {
					l_part = Long.parseLong(s_fraction);
				} else {
					// a single fraction digit means tenths
					l_part = Long.parseLong(s_fraction + "0");
				}
			} catch (Throwable e) {
			}
			return l_whole * 100 + l_part;
		}
		return Long.parseLong(stringAmount) * 100;
	}

	public static long getMD5(String aSeed) {
		try {
			byte[] bytes = RTCryptUtil.md5bytes(aSeed);

			long result = 0;
			// Only the even-indexed bytes 0, 2, ... 14 of the 16-byte digest are used, and any
			// exception yields 0.
			for (int i = 0; i < 8; i++) {
				// the running sum is shifted as a whole
				result = result + ((bytes[i * 2]) & 0xFF) << (i * 2);
			}
			return result;
		} catch (Throwable e) {
			return 0;
		}
	}

	/**
	 * @param table - таблица кодов
	 * @param cell - ячейка для вычисления
	 * @param challenge - challenge
	 * @param orahash - orahash
	 * @param timestamp - метка времени
	 * @return Конкретный отклик для данного кода
	 */
	public static String responseForChallenge(long[] table, final String cell, String challenge, String orahash, long timestamp) {
		Long[] data = toLongClassArray(table);
		// error checking
		if (data == null || data.length < getDataTableLength()) {
			return "";
		}
		// An empty challenge gives an empty response, as does any challenge that Long.parseLong
		// rejects.
		if (!(challenge.length() != 0)) {
			return "";
		}
		long challengeN = 0;
		try {
			challengeN = Long.parseLong(challenge);
		} catch (Throwable e) {
			return "";
		}
		// m1 is 6000, so e.g. challenge 123 with data[1] = 5950 gives offset (123 + 5950) % 6000 =
		// 73.
		int m1 = getMaxOffset();
		int m2 = (int) (long) data[1];
		//search offset
		long offset = (challengeN + m2) % m1;
		// OrahaHash
		long ohs = getMD5(orahash + enumLongFormatter.format(timestamp));
		// The hash is brought into 0..5999, and a negative value is mirrored first, e.g. -10 ->
		// (6000 + 10) % 6000 = 10.
		if (ohs >= 0) {
			ohs = ohs % m1;
		} else {
			ohs = (m1 - ohs) % m1;
		}
		//маска
		long mask = 0;
		long table0[] = {0, 0, 0};
		// Reads three consecutive entries and wraps past the end, so offset 5999 reads positions
		// 5999, 0 and 1.
		for (int i = 0; i < 3; i++) {
			long pos = offset + i;
			if (pos > m1 - 1) {
				pos = pos - m1;
			}
			table0[i] = data[(int) pos];
		}
		// The three entries are combined with shifts of 0, 8 and 16 bits, then truncated to int.
		mask = table0[0] + (table0[1] << 8) + (table0[2] << 16);
		int int_mask = (int) mask;
		int key5 = 0;
		// Each digit is weighted by its index, so the first digit never counts: cell "304" gives
		// 3*0 + 0*1 + 4*2 = 8. A non-digit character throws NumberFormatException.
		for (int i = 0; i < cell.length(); i++) {
			key5 += (Integer.parseInt(cell.substring(i, i + 1)) * i);
		}
		// Values under seven digits are zero-padded, e.g. 4660 -> "0004660", and longer ones are
		// cut to their first seven characters below.
		String r5 = new Formatter().format(Locale.ENGLISH, "%07d", int_mask ^ key5 ^ ohs).toString();
		if (r5.length() > getResponseLength()) {
			r5 = r5.substring(0, getResponseLength());
		}
		return r5;
	}

	/**
	 * @param table - таблица кодов
	 * @param cell - ячейка для вычисления
	 * @param challenge - challenge
	 * @return Конкретный отклик для данного кода
	 */
	public static String responseForChallenge(long[] table, final String cell, String challenge) {
		Long[] data = toLongClassArray(table);
		// error checking
		if (data.length < getDataTableLength()) {
			return "";
		}
		if (!(challenge.length() != 0)) {
			return "";
		}
		long challengeN = 0;
		try {
			challengeN = Long.parseLong(challenge);
		} catch (Throwable e) {
			return "";
		}
		int m1 = getMaxOffset();
		// Same steps as the five-argument variant, but without the orahash term and seeded from
		// data[0].
		int m2 = (int) (long) data[0];
		//search offset
		long offset = (challengeN + m2) % m1;
		//маска
		long mask = 0;
		long[] table0 = {0, 0, 0};
		for (int i = 0; i < 3; i++) {
			long pos = offset + i;
			if (pos > m1 - 1) {
				pos = pos - m1;
			}
			table0[i] = data[(int) pos];
		}
		mask = table0[0] + (table0[1] << 8) + (table0[2] << 16);
		int int_mask = (int) mask;
		int key5 = 0;
		for (int i = 0; i < cell.length(); i++) {
			key5 += (Integer.parseInt(cell.substring(i, i + 1)) * i);
		}
		String r5 = new Formatter().format(Locale.ENGLISH, "%07d", int_mask ^ key5).toString();
		if (r5.length() > getResponseLength()) {
			r5 = r5.substring(0, getResponseLength());
		}
		return r5;
	}

	/**
	 * Unboxes each element, so a null entry throws NullPointerException.
	 */
	public static long[] toSimpleLong(Long[] table) {
		long[] data = new long[table.length];
		for (int i = 0; i < table.length; i++) {
			data[i] = table[i];
		}
		return data;
	}

	/**
	 * Makes a boxed copy of the same length, and both responseForChallenge variants work on it.
	 */
	public static Long[] toLongClassArray(long[] table) {
		Long[] data = new Long[table.length];
		for (int i = 0; i < table.length; i++) {
			data[i] = table[i];
		}
		return data;
	}

	private static int getDataTableLength() {
		return 6000;
	}

	private static int getResponseLength() {
		return 7;
	}
}
