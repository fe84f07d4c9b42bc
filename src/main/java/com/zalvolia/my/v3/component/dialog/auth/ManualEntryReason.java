/*
 * Package-private enum of seven constants naming steps of the fingerprint confirmation flow.
 */
package com.zalvolia.my.v3.component.dialog.auth;

enum ManualEntryReason {
    negativeButtonClick, fatalErrorAndNoMoreTryCount, resultNoSuccess, switchToAppAuth, onCancel, unlockKeychainError, showFingerPrint
}
