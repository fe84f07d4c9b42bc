/*
 * Lists the two challenge response modes: authentication and payment.
 */
package ru.zenvino.app.view.challenge.fragment;

public enum ChallengeResponseMode
{
    Authentication,
    Payment
}
