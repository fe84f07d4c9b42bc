/*
 * Square-screen variant: square response layout plus a title logo chosen from the current theme;
 * the pager adapter shows this one.
 */
package ru.zenvino.fragment;

import ru.zenvino.R;
import ru.zenvino.util.ThemeUtil;

public class ChallengeResponseSquareDataFragment extends BaseChallengeResponseDataFragment {

    @Override
    protected int getFragmentLayoutResource() {
        return R.layout.fragment_square_response_details;
    }

    @Override
    protected int getTitleIcon() {
        return ThemeUtil.getLogoIconResourse(getTheme());
    }

}
