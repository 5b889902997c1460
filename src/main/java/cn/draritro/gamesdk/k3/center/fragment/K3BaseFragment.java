/*
 * Base for user-center fragments: on attach it takes the host activity as its callback and reads
 * where the flow came from, and subclasses must answer back presses.
 */
package cn.draritro.gamesdk.k3.center.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import java.util.HashMap;

/**
 * Base of the user-center panels. The hosting activity is their callback; the panels reach it as
 * fragmentHooks, fragmentCallback, centerCallback and FragmentHooks, which all hold it.
 */
public abstract class K3BaseFragment extends Fragment implements View.OnClickListener {
    protected K3BaseFragmentCallback fragmentHooks;
    protected K3BaseFragmentCallback fragmentCallback;
    protected K3BaseFragmentCallback centerCallback;
    protected K3BaseFragmentCallback FragmentHooks;
    /** The panel the flow came from (argument FROM_TYPE), 0 when none. */
    protected int fromType;

    /**
     * What the host activity does for its panels: finish, swap or pop fragments, and track the
     * selected one.
     */
    public interface K3BaseFragmentCallback {
        void onActivityFinish();

        void onAttachNormalFragment(int menuType);

        void onAttachSpecialFragment(int menuType, HashMap<String, Object> params);

        void onCreateView(K3BaseFragment fragment);

        void onPopFragment(String tag, int flag);

        void setSelectedFragment(K3BaseFragment fragment);
    }

    /**
     * @return true when the panel took the back press itself
     */
    public abstract boolean onBackPressed();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement K3BaseFragmentCallback, or this cast throws ClassCastException;
        // the four fields then hold the same object.
        fragmentHooks = fragmentCallback = centerCallback = FragmentHooks = (K3BaseFragmentCallback) context;
        Bundle args = getArguments();
        if (args != null) {
            // A missing FROM_TYPE, or no arguments at all, leaves fromType at 0.
            fromType = args.getInt("FROM_TYPE", 0);
        }
    }
}
