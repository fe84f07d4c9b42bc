/*
 * Round-screen variant using the round response layout and no title icon, which clears the title's
 * drawable padding.
 */
package ru.zenvino.fragment;

import ru.zenvino.R;

public class ChallengeResponseRoundDataFragment extends BaseChallengeResponseDataFragment {

    @Override
    protected int getFragmentLayoutResource() {
        return R.layout.fragment_round_response_details;
    }

    @Override
    protected int getTitleIcon() {
        return 0;
    }
}
