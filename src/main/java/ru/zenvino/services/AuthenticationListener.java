/*
 * Receives authentication results: an integer id on success, or a reason with error details on
 * failure.
 */
package ru.zenvino.services;

public interface AuthenticationListener
{
    public void onSuccess(int fingerid);
    public void onFailure(AuthenticationFailureReason reason, boolean fatal, CharSequence errorMessage, int errorCode, int attemptsLeft);
}
