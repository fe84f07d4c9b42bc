/*
 * Shows a captcha image fetched from the registration service, with a refresh button and a loading
 * placeholder. The first fetch starts once the view is laid out with a nonzero size, and later
 * fetches come from the refresh button or from callers of refreshCaptcha. Each fetch runs the
 * request in the background. On success it reloads the image, stores the sign-up token as the
 * activation session and notifies the listener. setLoadingStatus switches between image and
 * placeholder when a fetch starts and again on success, error or cancel.
 */
package ru.zenvino.components.misc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import eu.branebex.labs.android.robotools.async.RTAsyncTaskNG;

import ru.zenvino.App;
import ru.zenvino.R;
import com.zalvolia.my.components.image.WMImageView;
import ru.zenvino.soap.EnumServiceAdapter;
import ru.zenvino.soap.regenterdata.RegGetCaptchaRequestEnvelope;
import ru.zenvino.soap.regenterdata.RegGetCaptchaResponseEnvelope;

/**
 * Суб-представление для получения кода активации
 */
public class WMActivationCaptcha extends FrameLayout {

	protected ImageView captcha;
	protected View      loadingStub;
	protected WMImageView btnRefresh;
	/**
	 * Stays null until the first successful fetch, and getActivationSession returns it as is.
	 */
	protected String activationSession;
	/**
	 * Optional; when null, a successful refresh notifies nobody.
	 */
	protected CaptchaEventsListener captchaEventListener;

	public WMActivationCaptcha(Context context) {
		super(context);
		initUI(null);
	}

	public WMActivationCaptcha(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI(attrs);
	}

	public WMActivationCaptcha(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initUI(attrs);
	}

	public void setCaptchaEventListener(CaptchaEventsListener captchaEventListener) {
		this.captchaEventListener = captchaEventListener;
	}

	public String getActivationSession() {
		return activationSession;
	}

	/**
	 * Inflates view_captcha into this frame and binds the three child views, which refreshCaptcha
	 * and setLoadingStatus dereference, so it must run before either.
	 */
	protected void initUI(AttributeSet attrs){
		final LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_captcha, this, true);

		captcha     = (ImageView) findViewById(R.id.view_captcha_image);
		loadingStub = findViewById(R.id.view_captcha_stub);
		btnRefresh  = (WMImageView) findViewById(R.id.view_captcha_btn_refresh);

		btnRefresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				refreshCaptcha();
			}
		});
	}

	/**
	 * Makes the size-driven fetch happen once per view instead of on every resize.
	 */
	private boolean firstSessionRefreshCompleted;

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A pass with w=0 is skipped; a later pass at 320x80 sets the flag and triggers the only
		// automatic fetch.
		if(w > 0 && h > 0 && !firstSessionRefreshCompleted) {
			firstSessionRefreshCompleted = true;
			refreshCaptcha();
		}
	}

	/**
	 * Each call starts an independent task via execPool; nothing here cancels an earlier one.
	 */
	public void refreshCaptcha(){

		// запрос на получение капчи
		new RTAsyncTaskNG() {

			// Written on the background thread in doInBackground and read in onPostExecute.
			RegGetCaptchaResponseEnvelope.Result result;

			@Override
			public void doInBackground() throws Exception {

				EnumServiceAdapter adapter = EnumServiceAdapter.INSTANCE;
				// The request carries the current sign-up token from the app settings.
				RegGetCaptchaRequestEnvelope envelope = RegGetCaptchaRequestEnvelope.createEnvelope(App.getInstance().getSignupSettings().getToken());
				RegGetCaptchaResponseEnvelope response = adapter.getRegistrationService().getCaptcha(envelope);

				result = response.getResult();
			}

			@Override
			public void onPreExecute() {
				setLoadingStatus(true);
			}

			@Override
			public void onPostExecute() {

				setLoadingStatus(false);

				// A nonzero error code leaves the old image, session and listener untouched; only
				// the loading state is cleared.
				if(result.getErrorCode() == 0) {

					// включение новой капчи
					Picasso.with(captcha.getContext()).invalidate(result.getCaptchaUrl());
					// The cache entry for this URL is dropped just before, so a URL that repeats
					// across refreshes downloads a new image rather than showing the cached one;
					// fit() scales it to the view's bounds.
					Picasso.with(captcha.getContext()).load(result.getCaptchaUrl()).fit().into(captcha);
					// The captcha belongs to the sign-up token it was asked for.
					activationSession = App.getInstance().getSignupSettings().getToken();
					if (captchaEventListener != null) {
						captchaEventListener.onCaptchaRefreshed(activationSession);
					}
				}
			}

			@Override
			public void onError(Throwable error) {
				setLoadingStatus(false);
			}

			@Override
			public void onCanceled() {
				setLoadingStatus(false);
			}

		}.execPool();
	}

	/**
	 * Loading hides the image and shows the stub, and the refresh button animates only while
	 * loading; false reverses all three.
	 */
	public void setLoadingStatus(boolean loadingStatus){
		captcha    .setVisibility(loadingStatus ? View.GONE : View.VISIBLE);
		loadingStub.setVisibility(loadingStatus ? View.VISIBLE : View.GONE);

		if(loadingStatus){
			btnRefresh.startImageAnimation();
		}
		else{
			btnRefresh.stopImageAnimation();
		}
	}

	/**
	 * Called after each successful fetch with the token just stored as the activation session.
	 */
	public interface CaptchaEventsListener{
		void onCaptchaRefreshed(String session);
	}
}
