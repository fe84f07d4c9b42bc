/*
 * Keeps one secret string behind fingerprint authentication. updateBiometryData encrypts it with
 * the public half of an RSA pair in the Android key store and stores it Base64-encoded in
 * IBiometryData. decrypt builds a cipher on the private half and hands it to a BiometricPrompt as
 * its CryptoObject, and the stored bytes are decrypted only inside the success callback. Both
 * paths find the pair by an alias built from the package name and create it when it is missing.
 * Failures clear the stored secret, and a permanently invalidated key is passed to deleteKey.
 */
package ru.zenvino.fingerprint

import android.content.Context
import android.media.MediaCodec
import android.os.Build
import android.security.KeyPairGeneratorSpec
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.security.keystore.KeyProperties
import android.util.Base64
import androidx.annotation.RequiresApi
import androidx.biometric.BiometricPrompt
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import androidx.fragment.app.FragmentActivity
import java.math.BigInteger
import java.security.InvalidKeyException
import java.security.Key
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.spec.RSAKeyGenParameterSpec
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.security.auth.x500.X500Principal
import kotlin.math.abs
import kotlin.text.Charsets

/**
 * Класс сохранения данных через [BiometricPrompt]
 */
class BiometricPromptFingerPrint(context: Context,
                                 private val dialogBuilder: IBiometricPromptDialogBuilder,
                                 private val biometryData: IBiometryData,
                                 private val fingerPrintType: FingerPrintType):IFingerPrint {

    /**
     * Built once from the constructor context and used only for the hardware and
     * enrolled-fingerprint checks.
     */
    private val fingerPrintManagerCompat = FingerprintManagerCompat.from(context)

    /**
     * BiometricPrompt runs the authentication callbacks on this single background thread, so
     * handleDecrypt posts every result back with runOnUiThread; the thread is created on first
     * use.
     */
    private val executor: ExecutorService by lazy { Executors.newSingleThreadExecutor() }

    /**
     * Joins to "RSA/NONE/PKCS1Padding"; the encrypt and decrypt ciphers share it, so data written
     * by one is read with the same padding by the other.
     */
    private val keyTransformation: String = listOf(ALGORITHM, BLOCKING_MODE, PADDING_TYPE).joinToString(separator = "/")

    /**
     * True from API 23 (M). Below it both checks report false, so updateBiometryData stops at its
     * isAvailable guard and nothing is saved.
     */
    private fun isBiometricPromptEnabled(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    }

        /**
         * Сохранен ли секрет для типа сканера.
         *
         * @return True, если сохранен секрет для текущего типа сканера.
         */
    override fun hasData(): Boolean = !biometryData.biometryData.isNullOrEmpty()

    override fun isHardwareDetected(context: Context): Boolean {
        return if (isBiometricPromptEnabled()) {
            fingerPrintManagerCompat.isHardwareDetected
        } else false
    }

    /**
     * Needs at least one enrolled fingerprint, not just hardware; updateBiometryData refuses to
     * save without it.
     */
    override fun isAvailable(context: Context): Boolean {
        return if (isBiometricPromptEnabled()) {
            fingerPrintManagerCompat.hasEnrolledFingerprints()
        } else false
    }

    /**
     * Encrypts and stores data only once. It returns unchanged when data is null or empty, no
     * fingerprint is enrolled, biometry is not allowed, or a secret is already stored, so
     * replacing a secret needs the stored value cleared first.
     */
    override fun updateBiometryData(context: Context, data: String?) {
        try {
            if (data.isNullOrEmpty()) {
                return
            }
            if (!isAvailable(context)) {
                return
            }
            if (!biometryData.isBiometryAllowed) {
                return
            }
            // уже сохранено - ничего не делаем
            val savedData = biometryData.biometryData
            if (!savedData.isNullOrEmpty()) {
                return
            }

            val alias = getAlias(context)
            // A null key, when no PrivateKeyEntry exists under the alias, ends the call silently
            // with nothing stored.
            val key = getEncryptKey(context = context, alias = alias) ?: return

            getCipherForEncryption(key, alias, context)?.let { cipher ->
                // RSA with PKCS#1 padding takes at most key bytes minus 11. With a 2048-bit key
                // from createKeysM that is 256 - 11 = 245 bytes of UTF-8 (117 for a pair made
                // earlier with 1024 bits); longer data throws and ends in the catch below.
                val secretByte = data.toByteArray(charset = Charsets.UTF_8)
                val encryptedData = cipher.doFinal(secretByte)
                // Сохраняем
                saveEncryptedData(encryptedData = encryptedData)
            }
        } catch (e: Exception) {
            // Any failure, including input longer than the padding allows, clears the stored
            // secret. On M and above a permanently invalidated key is also passed to deleteKey.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (e is KeyPermanentlyInvalidatedException) {
                deleteKey(getAlias(context), false)
            }
        }
        onError("Encrypt BiometricPrompt error", e)
        biometryData.biometryData = null
        }
    }

    /**
     * The dialog builder fills the title and texts for the given action into a fresh builder; a
     * new PromptInfo is built for each authenticate call.
     */
    private fun biometricPromptInfo(activity: FragmentActivity,
                                    action: IBiometricPromptDialogBuilder.Action,
                                    dlgBuilder: IBiometricPromptDialogBuilder)
        : BiometricPrompt.PromptInfo{
        val promptInfoBuilder = BiometricPrompt.PromptInfo.Builder()
        dlgBuilder.build(activity, action, promptInfoBuilder)
        return promptInfoBuilder.build()
    }

    /**
     * Сохраняет секрет
     */
    private fun saveEncryptedData(encryptedData: ByteArray) {
        // NO_WRAP keeps the Base64 on one line, and getEncryptedData decodes with the same flag.
        val encryptedDataBase64 = Base64.encodeToString(encryptedData, Base64.NO_WRAP)
        biometryData.biometryData = encryptedDataBase64
    }

    /**
     * Ключ шифрования/дешифрирования
     */
    private fun getAlias(context: Context): String{
        // For a package named a.b the alias is a.b_BiometricPrompt_Key, so one pair serves the
        // whole app whatever the FingerPrintType.
        return context.packageName + ALIAS_POSTFIX
    }

    /**
     * Ключ ШИФРОВАНИЯ (нельзя использвать для дешифрирования)
     */
    private fun getEncryptKey(context: Context, alias: String): Key? {
        // Takes the public key from the entry's certificate; with force false a missing pair is
        // generated first.
        val entry = getPrivateKeyEntry(alias, context, false)
        return entry?.certificate?.publicKey
    }

    /**
     * Ключ ДЕШИФРОВАНИЯ
     */
    private fun getDecryptKey(context: Context, alias: String): Key? {
        // Uses the same lookup as getEncryptKey, so a missing pair is generated on the decrypt
        // path as well.
        val entry = getPrivateKeyEntry(alias, context, false)
        return entry?.privateKey
    }

    /**
     * Запись с ключами шифрования/дешифрования
     */
    private fun getPrivateKeyEntry(
        alias: String,
        context: Context,
        force: Boolean
    ): KeyStore.PrivateKeyEntry? {
        // The key store is loaded again on every call; nothing is cached between calls.
        val keyStore = KeyStore
            .getInstance(KEYSTORE_PROVIDER_ANDROID_KEYSTORE)
            ?: return null
        keyStore.load(null)
        // Checked before any deletion, so with force set the pair is regenerated even when it
        // existed.
        val containsAlias = keyStore.containsAlias(alias)
        if (force) {
            // пробуем удалить ключ
            try {
                // Deletion errors are ignored, and key generation below still runs.
                keyStore.deleteEntry(alias)
            } catch (e: Throwable) {
                // ошибка при удалении ключа
            }
        }
        // если ключ недоступен - генерим новый
        if (force || !containsAlias) {
            // API 23 and above get a key that needs user authentication and is tied to enrollment;
            // older versions get a pair from KeyPairGeneratorSpec.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                createKeysM(alias, true, true)
            } else {
                createKeysJBMR2(context, alias)
            }
        }
        val pkEntry =
            keyStore
                .getEntry(alias, null)
        // Any other entry type, or no entry, yields null, which both key getters pass on as no
        // key.
        return if (pkEntry is KeyStore.PrivateKeyEntry) pkEntry else null
    }

    /**
     * Cipher для шифрования, при инвалидации ключа пересоздает ключи
     */
    private fun getCipherForEncryption(key: Key, keyName: String, context: Context): Cipher? {
        // Only a permanently invalidated key on M and above is retried, once, with a pair forced
        // anew. Other InvalidKeyExceptions, or a null entry on retry, are rethrown to
        // updateBiometryData's catch.
        try {
            return getEncryptCipher(key)
        } catch (e: InvalidKeyException) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (e is KeyPermanentlyInvalidatedException) {
                    // Пытаемся перегенерить ключ
                    val newKey = getPrivateKeyEntry(keyName, context, true)?.certificate?.publicKey ?: throw e
                    return getEncryptCipher(newKey)
                }
            }
            throw e
        }
    }

    /**
     * Удаление ключа
     */
    private fun deleteKey(keyName: String?, checkExists: Boolean): Boolean // нужно быть очень осторожным при ключении этого флага
    {
        // Returns false instead of throwing when Utils.removeKey fails; every caller ignores the
        // result.
        try {
            Utils.removeKey(keyName, checkExists)
            return true
        } catch (t: Throwable) {
            onError("Error deleting : $keyName", t)
            return false
        }
    }

    /**
     * Cipher для шифрования
     */
    private fun getEncryptCipher(key:Key): Cipher {
        // A new Cipher per call, so no cipher state is shared between saves.
        val cipher = Cipher.getInstance(keyTransformation)
        cipher.init(Cipher.ENCRYPT_MODE, key)
        return cipher
    }

    /**
     * Cipher для дешифрирования
     */
    private fun getDecryptCipher(key:Key?): Cipher {
        // Initialised with the private key before the prompt is shown, so a key failure is thrown
        // here and handled in decrypt's catch.
        val cipher = Cipher.getInstance(keyTransformation)
        cipher.init(Cipher.DECRYPT_MODE, key)
        return cipher
    }

    /**
     * Генерация ключей до Android M
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    fun createKeysJBMR2(context: Context, alias: String?) {
        // The certificate is valid from now for 30 years.
        val start: Calendar = GregorianCalendar()
        val end: Calendar = GregorianCalendar()
        end.add(Calendar.YEAR, 30)
        val spec = KeyPairGeneratorSpec.Builder(context)
            .setAlias(alias)
            .setSubject(X500Principal("CN=$alias"))
            .setSerialNumber(BigInteger.valueOf(abs(alias.hashCode().toLong())))
            .setStartDate(start.time)
            .setEndDate(end.time)
            .build()
        val gen = KeyPairGenerator
            .getInstance(ALGORITHM, KEYSTORE_PROVIDER_ANDROID_KEYSTORE)
        gen.initialize(spec)
        gen.generateKeyPair()
    }

    /**
     * Генерация ключей начиная с Android M
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Suppress("SameParameterValue")
    private fun createKeysM(alias: String,
                            requireAuth: Boolean,
                            invalidatedByBiometricEnrollment: Boolean) {
        val gen = KeyPairGenerator
            .getInstance(ALGORITHM, KEYSTORE_PROVIDER_ANDROID_KEYSTORE)
        // 2048-bit RSA with public exponent F4 (65537). The key can be used for both purposes, but
        // decryption needs user authentication.
        val parameterSpecBuilder = KeyGenParameterSpec.Builder(
            alias,
            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
        )
            .setAlgorithmParameterSpec(RSAKeyGenParameterSpec(2048, RSAKeyGenParameterSpec.F4))
            .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
            .setDigests(
                KeyProperties.DIGEST_SHA256,
                KeyProperties.DIGEST_SHA384,
                KeyProperties.DIGEST_SHA512
            )
        // Требуется ли подтверждение пользователем для использования ключа
        parameterSpecBuilder.setUserAuthenticationRequired(requireAuth)
        // Invalidation on new enrollment can be requested only from API 24 (N); on M the flag is
        // skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            parameterSpecBuilder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment)
        }
        gen.initialize(parameterSpecBuilder.build())
        gen.generateKeyPair()
    }

    /**
     * Сохраненный зашифрованный секрет
     */
    private fun getEncryptedData(): ByteArray? {
        // Null when nothing is stored; the decoded bytes go straight to the authenticated cipher
        // in handleDecrypt.
        val encryptedDataBase64 = biometryData.biometryData
        return encryptedDataBase64?.let {
            Base64.decode(it, Base64.NO_WRAP)
        }
    }

    override val type: FingerPrintType
        get() = fingerPrintType

    /**
     * Дешифрирует секрет после подтверждения через [BiometricPrompt]
     */
    override fun decrypt(context: Context, callback: IDecrypt) {
        try {
            // BiometricPrompt is attached to a FragmentActivity; any other context is reported as
            // fatal, which also clears the stored secret.
            val activity = context as? FragmentActivity ?: return onFatalError(callback, IllegalArgumentException("Context is not FragmentActivity"))

            val alias = getAlias(context)
            val key = getDecryptKey(context, alias)
            val cipher = getDecryptCipher(key)
            if (cipher == null)
                onFatalError(callback, SecurityException("Cipher init error"))
            else
                handleDecrypt(activity,
                    cipher,
                    { errCode, errorMessage ->
                        if (errCode == 5 || errCode == 10 || errCode == 13) {
                            // Codes 5, 10 and 13 count as a cancel; the stored secret is kept and
                            // only onCancel is called.
                            onError("Encrypt BiometricPrompt cancelled")
                            callback.onCancel()
                        } else {
                            // Every other error code is fatal; the code and its text travel in a
                            // MediaCodec.CryptoException.
                            val exError = MediaCodec.CryptoException(errCode, errorMessage)
                            onFatalError(callback, exError)
                        }
                    }, { err ->
                        onFatalError(callback, err)
                    }, { secretValue ->
                        callback.onSuccess(secretValue)
                    },
                    callback.customBiometricPromptDialogBuilder ?: dialogBuilder)
        } catch (e: Throwable) {
            // Catches errors thrown before the prompt is shown. An IllegalBlockSizeException, or
            // on M and above a permanently invalidated key, also sends the alias to deleteKey
            // before the fatal report.
            if (e is IllegalBlockSizeException) //проблема с ключом
            {
                deleteKey(getAlias(context), false)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (e is KeyPermanentlyInvalidatedException) {
                    deleteKey(
                        getAlias(context),
                        false
                    )
                }
            }
            onFatalError(callback, e)
        }
    }

    /**
     * Each fatal path clears the stored secret before notifying the callback, so hasData() is
     * already false when onFatalErrorAndNoMoreTryCount runs.
     */
    private fun  onFatalError(callback: IDecrypt, throwable: Throwable) {
        onError("BiometricPrompt fatal error", throwable)
        biometryData.biometryData = null
        callback.onFatalErrorAndNoMoreTryCount(throwable)
    }

    private fun handleDecrypt(activity: FragmentActivity,
                                      cipher: Cipher,
                                      failedAction: (Int, String) -> Unit,
                                      decryptError: (Throwable) -> Unit,
                                      successAction: (String) -> Unit,
                                      dlgBuilder: IBiometricPromptDialogBuilder)
    {
        val executor = executor

            BiometricPrompt(activity, executor, object: BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    super.onAuthenticationSucceeded(result)
                    // The authenticated cipher comes back in the result. Without a CryptoObject or
                    // cipher no callback of the caller is invoked.
                    result.cryptoObject?.cipher?.let {
                        try {
                            val encryptedData = getEncryptedData()
                            val resultBytes = it.doFinal(encryptedData) // сам дешифрирует
                            //Возвращаем секрет
                            val secretValueString = String(resultBytes, Charsets.UTF_8)
                            activity.runOnUiThread {
                                successAction(secretValueString)
                            }
                        } catch (th: Throwable) {
                            activity.runOnUiThread {
                                decryptError(th)
                            }
                        }
                    }
                }

                // onAuthenticationFailed is not overridden, so single failed attempts reach no
                // IDecrypt method; only errors and success end the flow.
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    super.onAuthenticationError(errorCode, errString)
                    onError("Authentication error. $errString ($errorCode)")
                    activity.runOnUiThread {
                        failedAction(errorCode, errString.toString())
                    }
                }

            }).authenticate(
                biometricPromptInfo(activity, IBiometricPromptDialogBuilder.Action.PromptDecrypt, dlgBuilder),
                BiometricPrompt.CryptoObject(cipher))
    }

    /**
     * Обработка ошибки (логирование отключено)
     */
    private fun onError(msg: String, throwable: Throwable? = null) {
    }

    /**
     * Отладочное сообщение (логирование отключено)
     */
    private fun debugMessage(msg: String) {
    }

    override fun dispose() {
    }
}

private const val TAG = "BiometricPromptFP"

/** Имя провайдера ключей в OS */
private const val KEYSTORE_PROVIDER_ANDROID_KEYSTORE = "AndroidKeyStore"
/**
 * Shared by keyTransformation and both key generators, so key and cipher algorithm always match.
 */
private const val ALGORITHM = KeyProperties.KEY_ALGORITHM_RSA
private const val BLOCKING_MODE = "NONE"
private const val PADDING_TYPE = KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1

/**
 * Постфикс для нашего алиаса с ключами
 */
private const val ALIAS_POSTFIX = "_BiometricPrompt_Key"
