package eu.branebex.labs.android.robotools.compat.v1.crypt;

/**
 * Wrapper for exceptions, which occur during cryptographical operations
 */
public class RTCryptoError extends RuntimeException
{

    public RTCryptoError(Throwable throwable)
    {
        super(throwable.getMessage(), throwable);
    }
}
