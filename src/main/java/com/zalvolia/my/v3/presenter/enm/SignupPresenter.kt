/*
 * Drives a multi-step account registration against a SOAP registration service and polls an HTTP
 * SMS status endpoint, reporting each outcome to a Moxy view state. getToken stores the session
 * token in the app-wide signup settings. refreshCaptcha, enterData, verifyEmail and verifySms read
 * that token from the same settings object and write progress flags back to it, so getToken has to
 * succeed first. Each action launches a coroutine, runs blocking calls inside withContext(WMIO),
 * and records the error code and message in local variables. After the block returns, it picks a
 * view callback. The SMS operations build a request URL from the operation, device language and
 * token, parse the reply into SMSStatus, and strip HTML chunks from the report instruction.
 */
package com.zalvolia.my.v3.presenter.enm

import com.zalvolia.my.threading.WMIO
import com.zalvolia.my.tools.TelephoneCodesDictionary
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import moxy.InjectViewState
import ru.zenvino.App
import ru.zenvino.R
import ru.zenvino.SignupRuntimeSettings
import ru.zenvino.data.Report
import ru.zenvino.data.SMSStatus
import ru.zenvino.parser.SMSStatusParser
import ru.zenvino.resolveConfiguration
import ru.zenvino.soap.EnumServiceAdapter
import ru.zenvino.soap.geterrdesc.GetErrDescRequestEnvelope
import ru.zenvino.soap.reggettoken.RegGetTokenRequestEnvelope
import ru.zenvino.soap.regiscaptchasolved.RegIsCaptchaSolvedRequestEnvelope
import ru.zenvino.soap.regisemailconfirmed.RegIsEmailConfirmedRequestEnvelope
import ru.zenvino.soap.regconfirmphone.RegConfirmPhoneRequestEnvelope
import ru.zenvino.soap.regenterdata.RegGetCaptchaRequestEnvelope
import ru.zenvino.soap.reggetcaptcha.RegEnterDataRequestEnvelope
import ru.zenvino.soap.reggetcaptcha.RegEnterDataResponseEnvelope
import ru.zenvino.soap.regsendemailcode.RegSendEmailCodeRequestEnvelope
import ru.zenvino.soap.regsendphonecode.RegSendPhoneCodeRequestEnvelope
import ru.zenvino.soap.regsendphonecode.RegSendPhoneCodeResponseEnvelope
import ru.zenvino.soap.regverifycaptcha.RegVerifyCaptchaRequestEnvelope

@InjectViewState
class SignupPresenter : CoroutineMvpPresenter<SignupPresenterView>() {
  @JvmField var cumulativeErrors = 0
  /**
   * Operation tags set inside enterData, so that a failed send is routed to the matching email or
   * phone error callback.
   */
  val operationSendPhoneCode = 1
  val operationSendEmailCode = 0
  /**
   * Cache behind instructionRegexps; it stays null until first access.
   */
  private var instructionsRegexpList: List<Regex>? = null

  fun getToken() {

    launch {
      try {
        var error: Int? = null
        var message: String? = null

        var exception: Throwable? = null
        // Holds 0 on success and the service error code on failure. It is null when the block
        // threw or the response had no result; both of those cases reach the trailing null.
        error = withContext(WMIO) {
          try {
            resolveConfiguration()
            val token = EnumServiceAdapter.registrationService.getToken(
              RegGetTokenRequestEnvelope.createEnvelope()
            )
            val result = token.result

            if (result != null) {
              return@withContext if (result.errorCode == 0) {
                val settings = App.getInstance().signupSettings
                settings.token = result.token

                // Each flag becomes true only when its check returns errorCode 0; a missing result
                // counts as false.
                settings.isCaptchaSolved = EnumServiceAdapter.registrationService
                  .isCaptchaSolved(RegIsCaptchaSolvedRequestEnvelope.createEnvelope(result.token)).result?.errorCode == 0

                settings.isEmailVerified = EnumServiceAdapter.registrationService
                  .isEmailConfirmed(RegIsEmailConfirmedRequestEnvelope.createEnvelope(result.token)).result?.errorCode == 0

                0
              } else {
                // Assigned inside the IO block but read after withContext returns, which is safe
                // to rely on because the block finishes before the when below runs.
                message = getErrorMessage(result.errorCode, result.errorMessage)

                result.errorCode
              }
            }
          } catch (t: Throwable) {
            exception = t
          }
          null
        }

        when {
          // A caught exception takes priority. Otherwise errorCode 5 gives onGetTokenError(5,
          // message), 0 gives onGetToken, and a null result gives onGetTokenUnknownError.
          exception != null -> viewState.onGetTokenError(
            exception!!
          )
          error != null -> when {
            error != 0 -> viewState.onGetTokenError(
              error
              ,
              message
            )
            else -> viewState.onGetToken()
          }
          else -> viewState.onGetTokenUnknownError()
        }
      } catch (t: Throwable) {
        // Catches failures outside the IO block, including any thrown by the view callbacks
        // themselves.
        viewState.onGetTokenError(t)
      }
    }
  }

  fun loadPhoneCountries() {

    launch {
      val list = withContext(WMIO) {
        TelephoneCodesDictionary.codes
      }

      viewState.onPhoneCountriesLoaded(list)
    }
  }

  fun refreshCaptcha() {

    launch {
      try {
        val settings = App.getInstance().signupSettings

        // The captcha may be null when the response carries no result; it is passed to the view
        // unchanged.
        val captcha = withContext(WMIO) {
          resolveConfiguration()
          EnumServiceAdapter.registrationService.getCaptcha(
            RegGetCaptchaRequestEnvelope.createEnvelope(
              settings.token
            )
          ).result
        }

        viewState.onGetCaptcha(captcha)
      } catch (t: Throwable) {
        viewState.onGetCaptchaError(t)
      }
    }
  }

  /**
   * Makes a blocking network call, so every caller runs it inside a WMIO block. If the service
   * returns no description, the response's own errorMessage is used instead.
   */
  fun getErrorMessage(errorCode: Int, errorMessage: String?): String? {
    return EnumServiceAdapter.registrationService.getErrDesc(
      GetErrDescRequestEnvelope.createEnvelope(
        errorCode
      )
    )?.result?.errorMessage
      ?: errorMessage
  }

  /**
   * Enter to enum all necessary details
   */
  fun enterData(captcha: String, email: String, phone: String) {

    // Runs three stages in order: captcha check, data entry, then sending either an email or a
    // phone code. A failing stage reports its own error and ends the coroutine.
    launch {
      var message: String? = null

      try {
        var enterDataResult: RegEnterDataResponseEnvelope.Result? = null
        val settings = App.getInstance().signupSettings
        var operation = 0
        var smsErrorCode = 0

        val captchaResult = withContext(WMIO) {
          resolveConfiguration()
          val captchaChecked = EnumServiceAdapter.registrationService.verifyCaptcha(
            RegVerifyCaptchaRequestEnvelope.createEnvelope(
              settings.token,
              captcha
            )
          )

          // The !! throws when the result is missing, and the outer catch turns that into
          // onEnterDataError(t).
          val result = captchaChecked.result!!

          if (result.errorCode != 0) {
            message = getErrorMessage(result.errorCode, result.errorMessage)
          }

          result.errorCode

        }

        // A nonzero captcha code returns before any registration data is sent.
        when (captchaResult) {
          0 -> Unit
          else -> {
            viewState.onCheckCaptchaError(captchaResult, message)

            return@launch
          }
        }

        enterDataResult = withContext(WMIO) {
          // getPhone strips non-digits before sending, e.g. "+7 (912) 345-67-89" becomes
          // "79123456789".
          val enterDataResponse = EnumServiceAdapter.registrationService.enterData(
            RegEnterDataRequestEnvelope.createEnvelope(
              settings.token, email, getPhone(phone)
            )
          )

          val result = enterDataResponse.result!!

          if (result.errorCode != 0) {
            message = getErrorMessage(result.errorCode, result.errorMessage)
          }

          result
        }


        when {
          enterDataResult != null && enterDataResult.errorCode == 0 -> Unit
          else -> {
            viewState.onEnterDataError(enterDataResult?.errorCode ?: -1, message)

            return@launch
          }
        }

        // Resets the message so that the send stage starts without text from earlier stages.
        message = null

        val code = withContext(WMIO) {
          // Reaching this point means the captcha was accepted.
          settings.isCaptchaSolved = true

          // An emailConfirmed of 0 means an email code is sent. Any other value marks the email as
          // verified and sends a phone code instead.
          if (enterDataResult.emailConfirmed == 0) {
            val sendMailCode = EnumServiceAdapter.registrationService.sendEmailCode(
              RegSendEmailCodeRequestEnvelope.createEnvelope(
                settings.token
              )
            )

            operation = operationSendEmailCode

            val result = sendMailCode.result!!

            if (result.errorCode != 0) {
              message = getErrorMessage(result.errorCode, result.errorMessage)
            }

            result.errorCode
          } else {
            settings.isEmailVerified = true
            val sendMobilePhoneCode =
              EnumServiceAdapter.registrationService.sendPhoneCode(
                RegSendPhoneCodeRequestEnvelope.createEnvelope(
                  settings.token
                )
              )

            operation = operationSendPhoneCode

            val result = sendMobilePhoneCode.result!!

            when {
              result.errorCode == 0 -> onRegSendPhoneCode(settings, result)
              else -> {
                // The SMS status is kept only when nonzero, so smsErrorCode stays 0 for plain
                // service errors.
                if (result.smsStatusCode != 0) {
                  smsErrorCode = result.smsStatusCode
                }

                message = getErrorMessage(result)
              }
            }

            result.errorCode
          }
        }

        // operation starts at 0, which equals operationSendEmailCode, and is overwritten by
        // whichever send branch ran.
        when (code) {
          0 -> viewState.onEnterDataSuccess()

          else -> when (operation) {
            operationSendEmailCode -> viewState.onOperationSendEmailCodeError(
              code, message
            )

            operationSendPhoneCode -> viewState.onOnOperationSendPhoneCodeError(
              code, smsErrorCode, message
            )
          }
        }
      } catch (t: Throwable) {
        viewState.onEnterDataError(t)
      }
    }
  }

  /**
   * Picks SMS error text in this order: status 3050 gives a localized resource string, then the
   * user-friendly SMS message, then the SMS status message, then the service description. When
   * smsStatusCode is 0, it goes straight to the service description.
   */
  internal fun getErrorMessage(result: RegSendPhoneCodeResponseEnvelope.Result): String? {
    return if (result.smsStatusCode != 0) {

      if (result.smsStatusCode == 3050)
        App.getContext().getString(R.string.sms_error_3050)
      else
        if (!result.smsUserFriendlyMessage.isNullOrEmpty()) {
          return result.smsUserFriendlyMessage
        } else {
          if (!result.smsStatusMessage.isNullOrEmpty()) {
            result.smsStatusMessage
          } else {
            getErrorMessage(result.errorCode, result.errorMessage)
          }
        }
    } else {
      getErrorMessage(result.errorCode, result.errorMessage)
    }
  }

  /**
   * If the phone code was sent, stores the secure SMS id and the code length from the response
   *
   * @param settings - signup settings to store the SSCode in
   * @param result   - send phone code result to get the values from
   */
  internal fun onRegSendPhoneCode(settings: SignupRuntimeSettings,
                                  result: RegSendPhoneCodeResponseEnvelope.Result) {
    // codeLength keeps its previous value when the response reports a length of 0 or less.
    if (result.errorCode == 0) {
      settings.ssCode = result.secureSmsId

      if (result.phoneCodeLength > 0) {
        settings.codeLength = result.phoneCodeLength
      }
    }
  }

  /**
   * Checks that the email is confirmed before requesting a phone code.
   */
  fun verifyEmail(email: String) {

    launch {
      var message: String? = null
      var smsErrorCode = 0

      try {
        val settings = App.getInstance().signupSettings

        val regResult = withContext(WMIO) {
          val emailCheck = EnumServiceAdapter.registrationService.isEmailConfirmed(
            RegIsEmailConfirmedRequestEnvelope.createEnvelope(
              settings.token
            )
          )!!

          if (emailCheck.result.errorCode != 0) {
            message = getErrorMessage(emailCheck.result.errorCode, emailCheck.result.errorMessage)

            // An unconfirmed email returns here, so no phone code is sent.
            return@withContext emailCheck.result.errorCode
          }


          val rs = EnumServiceAdapter.registrationService.sendPhoneCode(
            RegSendPhoneCodeRequestEnvelope.createEnvelope(
              settings.token
            )
          ).result

          onRegSendPhoneCode(settings, rs)

          return@withContext when {
            rs.errorCode == 0 -> {
              onRegSendPhoneCode(settings, rs)
              rs.errorCode
            }
            else -> {
              if (rs.smsStatusCode != 0) {
                smsErrorCode = rs.smsStatusCode
              }
              message = getErrorMessage(rs)

              rs.errorCode
            }
          }
        }

        when {
          // isEmailVerified is set only when both the email check and the phone code send return
          // 0.
          regResult == 0 -> {
            settings.isEmailVerified = true
            viewState.onVerifyEmailSuccess()
          }

          else -> viewState.onVerifyEmailError(
            regResult ?: -1
            , smsErrorCode
            , message)
        }

      } catch (t: Throwable) {
        viewState.onVerifyEmailError(t)
      }
    }
  }

  /**
   * Confirms the typed SMS code against the session token. On errorCode 0 it marks the phone as
   * verified.
   */
  fun verifySms(phoneCode: String) {

    launch {
      var message: String? = null

      try {
        val settings = App.getInstance().signupSettings

        val confirmResult = withContext(WMIO) {
          val result = EnumServiceAdapter.registrationService.confirmPhone(
            RegConfirmPhoneRequestEnvelope.createEnvelope(
              settings.token, phoneCode
            )
          ).result!!

          if (result.errorCode != 0) {
            message = getErrorMessage(result.errorCode, result.errorMessage)
          }

          result.errorCode
        }

        when (confirmResult) {
          0 -> {
            settings.isSmsVerified = true
            viewState.onVerifySmsSuccess()
          }
          else -> viewState.onVerifySmsError(
            confirmResult, message)
        }

      } catch (t: Throwable) {
        viewState.onVerifySmsError(t)
      }
    }
  }

  /**
   * Keeps only the characters that Character.isDigit accepts, which includes non-ASCII digits.
   * Empty input yields an empty string, and the initial capacity equals the input length.
   */
  internal fun getPhone(ph: String): String {
    return StringBuilder(ph.length).apply {
      for (c in ph) {
        if (Character.isDigit(c)) {
          this.append(c)
        }
      }
    }.toString()
  }

  /**
   * With addTime, a "?t=" query holding the current millis is appended, so each request URL
   * differs.
   */
  fun checkSMSCodeStatus(token: String, addTime: Boolean) {

    launch {
      var smsStatus: SMSStatus? = null
      var exception: Throwable? = null

      smsStatus = withContext(WMIO) {
        try {
          smsOperation("SmsStatus/sms", null, token,
            if (addTime) "?t=${System.currentTimeMillis()}" else null)
        } catch (t: Throwable) {
          exception = t
          null
        }
      }

      when {
        exception != null -> viewState.onCheckSmsStatusError(
          exception!!)
        // A status that fails isValid is dropped without any view callback.
        smsStatus != null && isValid(smsStatus) -> viewState.onCheckSmsStatus(smsStatus)
      }
    }
  }

  /**
   * A status counts as valid only with a non-empty secureId and a report whose statusId is
   * non-null.
   */
  private fun isValid(smsStatus: SMSStatus): Boolean {
    if (smsStatus.secureId.isNullOrEmpty()) {
      return false
    }

    if (smsStatus.report?.statusId == null) {
      return false
    }
    return true
  }

  fun resendSMS(token: String) {

    launch {
      var resendStatus: SMSStatus? = null
      var exception: Throwable? = null

      resendStatus = withContext(WMIO) {
        try {
          smsOperation("SmsStatus/Resend", "POST", token, null)
        } catch (t: Throwable) {
          exception = t
          null
        }
      }

      when {
        exception != null ->
          viewState.onResendSmsError(
            exception!!)

        // Unlike checkSMSCodeStatus, a resend status is passed on without the isValid check.
        resendStatus != null -> viewState.onResendSms(resendStatus)
      }
    }
  }

  /**
   * Builds the list on first access and returns the same instance afterwards.
   */
  private val instructionRegexps: List<Regex>
    get() {
      if (instructionsRegexpList == null) {

        instructionsRegexpList = object : ArrayList<Regex>() {
          /*
            Chunk with wrong html
         */
          //&lt;svg version="1.1" id="sr" xmlns="http://www.w3.org/2000/svg" x="0px" y="0px" ...svg&gt;
          val svg = Regex("\\<svg[\\d\\D]*svg>")
          //&lt;br /&gt;
          val br_ = Regex("^\\s*\\<br[^>]*>\\s*")
          //&lt;span data-sms-status-instruction="..."&gt;&lt;/span&gt;
          val dataStatusInstruction = Regex("\\<span data-sms-status-instruction[\\d\\D]*span>")

          // These are applied in this order by handleInstruction. The svg and span patterns are
          // greedy, so each removes everything from the first opening tag to the last closing one.
          // The br pattern removes only a break at the very start.
          init {
            add(svg)
            add(br_)
            add(dataStatusInstruction)
          }

        }
      }

      return instructionsRegexpList!!
    }

  private fun handleInstruction(report: Report) {
    val inst = report.statusInstruction

    // A null or empty instruction is left as is.
    if (inst.isNullOrEmpty()) return //fast out

    // Each pattern's matches are removed in turn and the result is trimmed; for example "<br/>
    // Enter code" becomes "Enter code".
    report.statusInstruction =
      instructionRegexps.fold(inst, { acc, regexp ->
        acc.replace(regexp, "") }).trim()//clear all matched chunks
  }

  @Throws(IOException::class)
  internal fun smsOperation(operation: String, requestMethod: String?, token: String,
                            extPost: String?): SMSStatus? {

    // A "ru" language, in any case, maps to ru-RU; any other language maps to en-US.
    val locale = Locale.getDefault().language.let {
      when {
        it.equals("ru", true) -> "ru-RU"
        else -> "en-US"
      }
    }

    // The path is built from the operation, locale, the fixed segments UTC and json, and the
    // token, followed by extPost when present.
    val url: String =
      "https://sms.status.example/$operation/$locale/UTC/json/$token${extPost ?: ""}"

    val connection = URL(url).openConnection() as HttpURLConnection

    val smsStatus: SMSStatus?
    try {
      // When requestMethod is null, the connection keeps its default method.
      requestMethod?.let { connection.requestMethod = it }

      // Connect and read each time out after 7 seconds, and a timeout surfaces as an exception to
      // the caller.
      connection.connectTimeout = 7000
      connection.readTimeout = 7000

      // A parser result that is not an SMSStatus becomes null.
      smsStatus = connection.inputStream.use { `is` ->
        SMSStatusParser().parse(`is`) as? SMSStatus }
    } finally {
      // Errors from disconnect are swallowed so that they do not replace the parsed result or an
      // exception already thrown.
      try {
        connection.disconnect()
      } catch (ignored: Throwable) {
      }

    }

    // The instruction is cleaned only after the connection is closed, and only when a report
    // exists.
    smsStatus?.report?.let { handleInstruction(it) }

    return smsStatus
  }
}
