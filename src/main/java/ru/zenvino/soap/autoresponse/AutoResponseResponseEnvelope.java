/*
 * Maps the AutoResponse SOAP reply to its integer result code. The non-strict root skips the
 * envelope's other elements, and Path reads AutoResponseResponse inside Body, whose
 * AutoResponseResult fills Result.code.
 */
package ru.zenvino.soap.autoresponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Response container
 */
@Root(strict = false)
public class AutoResponseResponseEnvelope {

    @Root()
    public static class Result {
        /**
         * This element is required, so a reply without it fails to deserialize instead of yielding
         * 0.
         */
        @Element(name = "AutoResponseResult")
        int code;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }
    }

    /**
     * Path reaches the response through the Body wrapper; other envelope elements are ignored.
     */
    @Path("Body")
    @Element(name = "AutoResponseResponse")
    Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

}
