/*
 * Feeds a one-by-one wear grid pager whose single cell holds one square response fragment, built
 * with the adapter and handed the challenge at construction.
 */
package ru.zenvino.components;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.wearable.view.FragmentGridPagerAdapter;

import ru.zenvino.fragment.BaseChallengeResponseDataFragment;
import ru.zenvino.fragment.ChallengeResponseSquareDataFragment;
import ru.zenvino.wearcommons.WearChallenge;

public class ResponsePagesAdapter extends FragmentGridPagerAdapter {

    WearChallenge challenge;
    /**
     * Created with the adapter and returned for every request of cell (0,0); setChallenge runs
     * before the fragment has a view, so it draws only once that view exists.
     */
    BaseChallengeResponseDataFragment challengeResponseFragment = new ChallengeResponseSquareDataFragment();

    public ResponsePagesAdapter(FragmentManager fm, WearChallenge challenge) {
        super(fm);
        this.challenge = challenge;
        challengeResponseFragment.setChallenge(challenge);
    }

    @Override
    public Fragment getFragment(int row, int col) {

        Fragment fragment = null;
        switch (col) {
            case 0:
                fragment = challengeResponseFragment;
                break;
        }
        return fragment;
    }

    @Override
    public int getRowCount() {
        return 1;
    }

    @Override
    public int getColumnCount(int row) {
        return 1;
    }
}
