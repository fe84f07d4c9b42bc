/*
 * Formats e-num push data for display. Amounts get a '.' separator and two fraction digits, and
 * currency codes are normalized. The short notification text is chosen by which push fields are
 * present.
 */
package com.zalvolia.my.v3.core.en;

import android.text.TextUtils;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.util.EnumPushData;

public class EnumUtils {

	public static String formatTextAmount(String s_Amount) {
		String s_AmountDisplay = s_Amount.replace(',', '.');
		String s_fraction = "";
		// Only the fraction's length matters: "12" -> "12.00", "12,5" -> "12.50", while "12.345"
		// is left as it is.
		if (s_AmountDisplay.lastIndexOf('.') >= 0) {
			s_fraction = s_Amount.substring(s_AmountDisplay.lastIndexOf('.'));
		}
		if (TextUtils.isEmpty(s_fraction)) {
			s_AmountDisplay += ".00";
		} else if (s_fraction.length() == 2) {
			s_AmountDisplay += "0";
		}
		return s_AmountDisplay;
	}

	public static String formatWMCurrency(String currency) {
		if (currency == null) {
			return null;
		}
		// A single letter R or P in either case gives "RUB", and any other letter gives "WM" plus
		// that letter, e.g. "Z" -> "WMZ". Three characters ending in R or P give "RUB", and
		// anything else comes back unchanged.
		int length = currency.length();
		if (length == 1) {
			final char firstChar = currency.charAt(0);
			if (firstChar == 'R' || firstChar == 'P' || firstChar == 'r' || firstChar == 'p') {
				return "RUB";
			} else {
				return "WM" + firstChar;
			}
		} else if (length == 3) {
			final char lastChar = currency.charAt(length - 1);
			if (lastChar == 'R' || lastChar == 'P' || lastChar == 'r' || lastChar == 'p') {
				return "RUB";
			}
		}
		return currency;
	}

	public static String buildIncomingPushDialogShortNotification(final EnumPushData data) {
		final StringBuilder builder = new StringBuilder();
		// A wallet plus an amount gives "amount currency, seller", e.g. "10.50 RUB, Shop". A
		// wallet without an amount, or neither wallet nor URL, falls back to the challenge text,
		// and otherwise the URL text is used.
		if (!TextUtils.isEmpty(data.wallet)) {
			if (!TextUtils.isEmpty(data.amount)) {
				builder.append(formatAmountFromPush(data));
				if (!TextUtils.isEmpty(data.seller)) {
					builder.append(", ").append(data.seller);
				}
			} else {
				builder.append(App.getContext().getString(R.string.enum_pushdialogmessage_part_challenge, data.challenge));
			}
		} else if (!TextUtils.isEmpty(data.targetUrl)) {
			builder.append(App.getContext().getString(R.string.enum_pushdialogmessage_part_url, data.targetUrl));
		} else {
			builder.append(App.getContext().getString(R.string.enum_pushdialogmessage_part_challenge, data.challenge));
		}
		return builder.toString();
	}

	private static Object formatAmountFromPush(EnumPushData data) {
		final StringBuilder builder = new StringBuilder();
		builder.append(formatTextAmount(data.amount));
		if (!TextUtils.isEmpty(data.currency)) {
			builder.append(' ').append(formatWMCurrency(data.currency));
		}
		return builder.toString();
	}
}
