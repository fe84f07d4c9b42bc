// Stand-in for moxy.MvpFragment, the base of com.zalvolia.my.v3.screen.BaseFragment, which moxy
// 2.2.2 does not ship. A platform android.app.Fragment, as the screens built on it are hosted by the
// platform FragmentManager (BaseActivity.setFragment, SettingsSecurityFragment's hide/show). It
// wires MvpDelegate through the fragment lifecycle the way moxy-androidx's MvpAppCompatFragment
// does, so the presenters are injected by the $$PresentersBinder classes and attached while the
// fragment is started.
package moxy;

import android.app.Fragment;
import android.os.Bundle;

public class MvpFragment extends Fragment implements MvpDelegateHolder {

    private boolean isStateSaved;

    private MvpDelegate<? extends MvpFragment> mvpDelegate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getMvpDelegate().onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        isStateSaved = false;

        getMvpDelegate().onAttach();
    }

    @Override
    public void onResume() {
        super.onResume();

        isStateSaved = false;

        getMvpDelegate().onAttach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        isStateSaved = true;

        getMvpDelegate().onSaveInstanceState(outState);
        getMvpDelegate().onDetach();
    }

    @Override
    public void onStop() {
        super.onStop();

        getMvpDelegate().onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        getMvpDelegate().onDetach();
        getMvpDelegate().onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The presenters live on while the fragment is only being recreated.
        if (getActivity().isFinishing()) {
            getMvpDelegate().onDestroy();
            return;
        }

        if (isStateSaved) {
            isStateSaved = false;
            return;
        }

        boolean anyParentIsRemoving = false;
        Fragment parent = getParentFragment();
        while (!anyParentIsRemoving && parent != null) {
            anyParentIsRemoving = parent.isRemoving();
            parent = parent.getParentFragment();
        }

        if (isRemoving() || anyParentIsRemoving) {
            getMvpDelegate().onDestroy();
        }
    }

    /**
     * The delegate is created on first use, with this fragment as the delegated object.
     */
    @Override
    public MvpDelegate getMvpDelegate() {
        if (mvpDelegate == null) {
            mvpDelegate = new MvpDelegate<>(this);
        }

        return mvpDelegate;
    }
}
