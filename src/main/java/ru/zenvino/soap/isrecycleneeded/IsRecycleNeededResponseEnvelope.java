/*
 * Maps the IsRecycleNeeded SOAP reply from IsRecycleNeededResponse under Body, and ignores other
 * elements because strict is false. The result holds a required integer code and an optional
 * needRecycle value.
 */
package ru.zenvino.soap.isrecycleneeded;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Response container
 */
@Root(strict = false)
public class IsRecycleNeededResponseEnvelope {

    @Root()
    public static class Result {
        @Element(name = "IsRecycleNeededResult")
        int code;

        /**
         * This element is not required, so when it is missing the value stays at the int default
         * of 0.
         */
        @Element(name = "needRecycle", required = false)
        int needRecycle;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public int getNeedRecycle() {
           return needRecycle;
        }

        public void setNeedRecycle(int needRecycle) {
            this.needRecycle = needRecycle;
        }
    }

    @Path("Body")
    @Element(name = "IsRecycleNeededResponse")
    Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

}
