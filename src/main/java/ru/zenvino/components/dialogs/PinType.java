/*
 * Lists the PIN kinds a user can pick and maps each one to a display name, a lowercase name for
 * use inside sentences, and an icon resource. Ordinals double as stored int values through
 * getValue.
 */
package ru.zenvino.components.dialogs;

import android.content.Context;

import ru.zenvino.R;

public enum PinType
{

	None,

	Numeric,

	LockPattern,

	Text;

	/**
	 * Looks a type up by ordinal, so reordering the constants changes the mapping: 2 gives
	 * LockPattern, while 4 or -1 gives _default.
	 */
	public static PinType getValue(int value, PinType _default)
	{
		for (PinType type : PinType.values())
		{
			if (value == type.ordinal())
			{
				return type;
			}
		}
		return _default;
	}

	public static String getName(Context context, PinType pinType)
	{

		String name;

		// A null pinType makes this switch throw NullPointerException. Numeric shares its branch
		// with default.
		switch (pinType)
		{
			case Text:
				name = context.getString(R.string.settings_item_security_pin_type_text);
				break;
			case LockPattern:
				name = context.getString(R.string.settings_item_security_pin_type_pattern_lock);
				break;
			case None:
				name = context.getString(R.string.settings_item_security_pin_type_none);
				break;
			case Numeric:
			default:
				name = context.getString(R.string.settings_item_security_pin_type_numeric);
		}

		return name;

	}

	public static String getNameLow(Context context, PinType pinType)
	{

		String name;

		switch (pinType)
		{
			case Text:
				name = context.getString(R.string.settings_item_security_pin_type_text_l);
				break;
			case LockPattern:
				name = context.getString(R.string.settings_item_security_pin_type_pattern_lock_l);
				break;
			case None:
				// None reuses the same string as getName because it has no separate lowercase
				// form.
				name = context.getString(R.string.settings_item_security_pin_type_none);
				break;
			case Numeric:
			default:
				name = context.getString(R.string.settings_item_security_pin_type_numeric_l);
		}

		return name;

	}

	public static int getIconRes(PinType pinType)
	{

		int iconRes;

		// The same null rule as getName applies here.
		switch (pinType)
		{
			case Text:
				iconRes = R.drawable.ic_pinpad_password;
				break;
			case LockPattern:
				iconRes = R.drawable.ic_pinpad_gesture;
				break;
			case None:
				iconRes = R.drawable.ic_pinpad_none;
				break;
			case Numeric:
			default:
				iconRes = R.drawable.ic_pinpad_pin;
		}

		return iconRes;

	}
}
