/*
 * Unchecked exception that reuses its cause's message and keeps the cause.
 */
package ru.zenvino.crypt;

public class RTV1CryptoError extends RuntimeException {

    public RTV1CryptoError(Throwable source) {
        super(source.getMessage(), source);
    }
}
