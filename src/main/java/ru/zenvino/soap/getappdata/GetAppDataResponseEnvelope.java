/*
 * Maps the GetAppData SOAP reply: strict=false lets Simple XML skip elements it has no field for,
 * and Result is read from GetAppDataResponse under Body. Result holds an integer code and an
 * optional hex string, which toBinaryData splits into byte values.
 */
package ru.zenvino.soap.getappdata;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Response container
 */
@Root(strict = false)
public class GetAppDataResponseEnvelope {

    @Root()
    public static class Result {
        @Element(name = "GetAppDataResult")
        int errorCode;

        /**
         * Optional, so this stays null when htData is absent.
         */
        @Element(name = "htData", required = false)
        String seed;

        public int getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public String getSeed() {
            return seed;
        }

        public void setSeed(String seed) {
            this.seed = seed;
        }

        /**
         * Reads two hex digits per step, so "0aff" gives [10, 255]; an odd trailing digit fails in
         * substring and is dropped. A null seed throws NullPointerException at the loop test,
         * outside the try.
         */
        public List<Long> toBinaryData() {
            List<Long> bdata = new ArrayList<Long>();
            for (int i = 0; i < seed.length(); i += 2) {
                // unparsable hex pairs are skipped
                try {
                    bdata.add(Long.valueOf(seed.substring(i, i + 2), 16));
                } catch (Throwable ignored) {
                }
            }
            
            Long out[] = new Long[bdata.size()];
            for (int i = 0; i< bdata.size(); i++) 
            		out[i] = bdata.get(i).longValue();
            return bdata;
        }
    }

    @Path("Body")
    @Element(name = "GetAppDataResponse")
    Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

}
