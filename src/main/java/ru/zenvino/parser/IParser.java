/*
 * Declares one untyped parse operation that takes and returns Object.
 */
package ru.zenvino.parser;

public interface IParser {

	Object parse(Object t);

}
