/*
 * Template for parsers that read JSON from an InputStream through Gson's JsonReader. parse casts
 * the argument to InputStream, decodes it as UTF-8 and hands the reader to the subclass's read.
 * Any failure yields null, and the stream is closed afterwards. The static helpers compare names,
 * such as JSON keys, by length and region match.
 */
package ru.zenvino.parser;

import com.google.gson.stream.JsonReader;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Базовый класс для парсинга Json в потоке
 */
public abstract class StreamJSONParser implements IParser {

	/**
	 * Returns false when str2 is null; a null str1 throws instead. The length check first makes
	 * the region match a full-string equality test.
	 */
	protected static boolean equals(String str1, String str2) {
		if (str2 == null) {
			return false;
		}
		int length = str2.length();
		return length == str1.length() && str1.regionMatches(0, str2, 0, length);
	}

	protected static boolean equals(String str1, String str2, boolean ignoreCase) {
		if (str2 == null) {
			return false;
		}
		int length = str2.length();
		return length == str1.length() && str1.regionMatches(ignoreCase, 0, str2, 0, length);
	}

	@Override
	public Object parse(Object t) {
		InputStream in = null;

		JsonReader json = null;
		try {
			in = (InputStream) t;
			// The stream's bytes are always decoded as UTF-8, whatever the platform default
			// charset.
			json = new JsonReader(new InputStreamReader(in, "UTF-8"));
			return read(json);
		} catch (Throwable e) {
		} finally {
			// Closing the JsonReader also closes the wrapped reader and stream. The raw stream is
			// closed directly only when building the reader failed.
			if (json != null) {
				closeSilently(json);
			} else {
				if (in != null) {
					closeSilently(in);
				}
			}
		}
		// Reached after any Throwable, including a ClassCastException from a non-stream argument,
		// so callers see null rather than an error.
		return null;
	}

	private void closeSilently(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
			}
		}
	}

	protected abstract Object read(JsonReader reader) throws IOException;

	/**
	 * Returns the index of the first option equal to name, or -1 if none match. For example, name
	 * "id" with options {"ID","id"} and ignoreCase true returns 0; with ignoreCase false it
	 * returns 1.
	 */
	protected static int selectName(String name, String[] options, boolean ignoreCase) {
		int nameLen = name.length();
		for (int i = 0, count = options.length; i < count; i++) {
			String optionStr = options[i];
			if (optionStr.length() == nameLen && optionStr.regionMatches(ignoreCase, 0, name, 0, nameLen)) {
				return i;
			}
		}
		return -1;
	}
}
