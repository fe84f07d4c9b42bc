package ru.zenvino.fingerprint

interface IBiometryData {
    /**
     * Base64 RSA ciphertext; null or empty means nothing is stored.
     */
    var biometryData: String?
    /** Разрешено ли использование биометрии */
    val isBiometryAllowed: Boolean
}
