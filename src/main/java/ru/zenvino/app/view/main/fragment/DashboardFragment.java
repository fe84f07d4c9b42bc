/*
 * Shows a dashboard of scan, login and payment buttons in three layout variants: phone, tablet
 * landscape and tablet portrait. Each button carries its DashboardAction as its view tag, and
 * every one shares a single click handler that passes the tag to the registered listener.
 * applyConfig picks the visible variant when the fragment becomes ready and again on each
 * configuration change. Clicks are ignored until a second has passed since the fragment was shown.
 * A clicked button is then disabled for a second so that quick repeat taps cannot send the same
 * action twice.
 */
package ru.zenvino.app.view.main.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.base.BaseFragment;
import ru.zenvino.components.buttons.HorizontalDashboardButton;

public class DashboardFragment extends BaseFragment implements View.OnClickListener
{
    //PRIVATE FIELDS START

    private static final long FRAGMENT_NOTAP_TIMEOUT_MS = 1000;

    /**
     * Reset in onFragmentReady. The field initialiser only covers clicks that arrive before that.
     */
    private long fragmentDisplayTime = System.currentTimeMillis();
    private DashboardFragmentListener dashboardFragmentListener;
    /**
     * Only one of these three roots is visible at a time. Buttons in the hidden roots still carry
     * tags and listeners.
     */
    private View phoneModeRoot, tabletModeRoot, tabletModeRootPortrait;

    //PRIVATE FIELDS END

    //PUBLIC METHODS START

    public void setDashboardFragmentListener(DashboardFragmentListener dashboardFragmentListener) {
        this.dashboardFragmentListener = dashboardFragmentListener;
    }

    //PUBLIC METHODS END

    @Override
    protected int getFragmentLayoutResource() {
        return R.layout.fragment_dashboard;
    }

    @Override
    protected void onRecoverSavedInstanceState(Bundle savedInstanceState) {

    }

    @Override
    protected void inflateUI(final View root)
    {
        phoneModeRoot = root.findViewById(R.id.phoneModeRoot);
        tabletModeRoot = root.findViewById(R.id.tabletModeRoot);
        tabletModeRootPortrait = root.findViewById(R.id.tabletModeRootPortrait);


        final HorizontalDashboardButton btnScan = root.findViewById(R.id.fragment_dashboard_button_scan);
        final HorizontalDashboardButton btnLogin = root.findViewById(R.id.fragment_dashboard_button_login);
        final HorizontalDashboardButton btnPayment = root.findViewById(R.id.fragment_dashboard_button_payment);

        final HorizontalDashboardButton btnScanTablet = root.findViewById(R.id.fragment_dashboard_button_scan_tablet);
        final HorizontalDashboardButton btnScanTabletPortrait = root.findViewById(R.id.fragment_dashboard_button_scan_tablet_p);
        final HorizontalDashboardButton btnLoginTablet = root.findViewById(R.id.fragment_dashboard_button_login_tablet);
        final HorizontalDashboardButton btnLoginTabletPortrait = root.findViewById(R.id.fragment_dashboard_button_login_tablet_p);
        final HorizontalDashboardButton btnPaymentTablet = root.findViewById(R.id.fragment_dashboard_button_payment_tablet);
        final HorizontalDashboardButton btnPaymentTabletPortrait = root.findViewById(R.id.fragment_dashboard_button_payment_tablet_p);

        // onClick reads these tags back as DashboardAction values, so every button that gets this
        // fragment as its listener must have a tag.
        btnScan.setTag(DashboardAction.Scan);
        btnLogin.setTag(DashboardAction.Login);
        btnPayment.setTag(DashboardAction.Payment);

        btnScanTablet.setTag(DashboardAction.Scan);
        btnScanTabletPortrait.setTag(DashboardAction.Scan);

        btnLoginTablet.setTag(DashboardAction.Login);
        btnLoginTabletPortrait.setTag(DashboardAction.Login);

        btnPaymentTablet.setTag(DashboardAction.Payment);
        btnPaymentTabletPortrait.setTag(DashboardAction.Payment);

        btnScan.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnPayment.setOnClickListener(this);

        btnScanTablet.setOnClickListener(this);
        btnScanTabletPortrait.setOnClickListener(this);

        btnLoginTablet.setOnClickListener(this);
        btnLoginTabletPortrait.setOnClickListener(this);

        btnPaymentTablet.setOnClickListener(this);
        btnPaymentTabletPortrait.setOnClickListener(this);
    }

    @Override
    protected void onFragmentReady()
    {
        // Starts the no-tap window. With the display at t=0, a click at t=800 ms is ignored, and
        // one at t=1500 ms goes through.
        fragmentDisplayTime = System.currentTimeMillis();
        applyConfig();
    }

    private void applyConfig()
    {
        final boolean isTablet = App.isTablet(App.getContext());
        final boolean isLandscape = App.isLandscape(App.getContext());

        if(isTablet)
        {
            phoneModeRoot.setVisibility(View.GONE);
            // Tablets show the landscape or portrait root depending on the current orientation.
            // Phones show only the phone root, whatever the orientation.
            tabletModeRoot.setVisibility(isLandscape ? View.VISIBLE : View.GONE);
            tabletModeRootPortrait.setVisibility(isLandscape ? View.GONE : View.VISIBLE);
        }else
        {
            phoneModeRoot.setVisibility(View.VISIBLE);
            tabletModeRoot.setVisibility(View.GONE);
            tabletModeRootPortrait.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-runs the variant choice so that rotating the device switches between the tablet roots
        // without rebuilding the fragment.
        applyConfig();
    }

    @Override
    public void onClick(View v)
    {
        // With no listener set, clicks do nothing and the button is not disabled.
        if(null == dashboardFragmentListener) return;

        final long now = System.currentTimeMillis();
        // Uses <=, so a click exactly 1000 ms after display is also ignored.
        if(now - fragmentDisplayTime <= FRAGMENT_NOTAP_TIMEOUT_MS) return;

        // Disabling only the clicked view leaves the other buttons usable. For a click at 1500 ms,
        // this button comes back at about 2500 ms.
        v.setEnabled(false);

        final DashboardAction dashboardAction = (DashboardAction) v.getTag();
        dashboardFragmentListener.onDashboardAction(dashboardAction);

        v.postDelayed(() -> v.setEnabled(true), FRAGMENT_NOTAP_TIMEOUT_MS);
    }


    //NESTED TYPES START

    public enum DashboardAction
    {
        Scan,
        Login,
        Payment,
        Settings
    }

    public interface DashboardFragmentListener
    {
        void onDashboardAction(DashboardAction dashboardAction);
    }

    //NESTED TYPES END
}
