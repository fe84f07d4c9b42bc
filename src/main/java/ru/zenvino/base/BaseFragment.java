package ru.zenvino.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's own fragments. The view is inflated from getFragmentLayoutResource() and
 * handed to inflateUI while it is being created, so a fragment declared in an activity layout has
 * its views wired as soon as the activity's setContentView returns. Once the view exists, a saved
 * state (if any) goes to onRecoverSavedInstanceState, then onFragmentReady runs; both run again
 * whenever the view is created again.
 */
public abstract class BaseFragment extends Fragment
{
    protected abstract int getFragmentLayoutResource();

    protected abstract void inflateUI(View root);

    protected abstract void onFragmentReady();

    /**
     * Called only when there is a saved state.
     */
    protected abstract void onRecoverSavedInstanceState(Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View root = inflater.inflate(getFragmentLayoutResource(), container, false);
        inflateUI(root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState != null)
        {
            onRecoverSavedInstanceState(savedInstanceState);
        }
        onFragmentReady();
    }

    /**
     * The hosting screen, or null while the fragment is not attached. The app's fragments are
     * hosted by EnumBaseActivity screens only.
     */
    public EnumBaseActivity getWMActivity()
    {
        return (EnumBaseActivity) getActivity();
    }
}
