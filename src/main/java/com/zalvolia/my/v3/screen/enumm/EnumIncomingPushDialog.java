/*
 * Shows an incoming push as a confirmation dialog that lists its details as rows. The constructor
 * picks the title from isSimpleChallenge and then calls setup, which adds rows in a fixed order.
 * The challenge row always comes first. The site URL, wallet, amount, description and seller rows
 * follow, each only when its field is non-empty, and the amount row also needs a positive value.
 */
package com.zalvolia.my.v3.screen.enumm;

import android.content.Context;
import android.text.TextUtils;

import com.zalvolia.my.data.model.POSAuthInfoItem;
import com.zalvolia.my.util.NumberUtils;
import com.zalvolia.my.v3.component.dialog.auth.FingerprintConfirmMessageDialog;
import com.zalvolia.my.v3.core.en.EnumUtils;

import ru.zenvino.App;
import ru.zenvino.R;
import ru.zenvino.util.EnumPushData;

public class EnumIncomingPushDialog extends FingerprintConfirmMessageDialog {
    /**
     * Push payload whose fields setup turns into rows.
     */
    private final EnumPushData data;

    public EnumIncomingPushDialog(Context context, EnumPushData data, boolean fingerPrintRecognized, Callback callback) {
        super(context, context.getString(data.isSimpleChallenge() ? R.string.response_title_simple : R.string.response_title_trx), fingerPrintRecognized, callback);
        this.data = data;

        // Runs after data is assigned, because setup reads the field.
        setup();
    }

    private void setup() {
        if (data != null) {
            // The challenge row is added even when the challenge text is empty.
            addItem(new POSAuthInfoItem(App.getContext().getString(R.string.enum_challenge), data.challenge, null));
            if (!TextUtils.isEmpty(data.targetUrl))
                addItem(new POSAuthInfoItem(App.getContext().getString(R.string.enum_site_url), data.targetUrl, null));
            if (!TextUtils.isEmpty(data.wallet))
                addItem(new POSAuthInfoItem(App.getContext().getString(R.string.enum_purse), data.wallet, null));
            if (!TextUtils.isEmpty(data.amount)) {
                // The text is parsed first, and only a positive result gets a row; for example,
                // "0" parses to zero and is hidden.
                double amount = NumberUtils.parseDouble(data.amount);
                if (amount > 0) {
                    // The amount goes in as a number, with the currency text from formatWMCurrency
                    // as the third argument.
                    addItem(new POSAuthInfoItem(App.getContext().getString(R.string.amount), amount, EnumUtils.formatWMCurrency(data.currency)));
                }
            }
            if (!TextUtils.isEmpty(data.operationDescription))
                addItem(new POSAuthInfoItem(App.getContext().getString(R.string.enum_description), data.operationDescription, "description"));
            if (!TextUtils.isEmpty(data.seller))
                addItem(new POSAuthInfoItem(App.getContext().getString(R.string.wm_digiseller_product_seller), data.seller, null));
        }
    }
}
