package com.zero.base.frame.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.trello.rxlifecycle.LifecycleProvider;
import com.zero.base.frame.activity.BaseFragmentActivity;
import com.zero.base.frame.view.BaseView;
import com.zero.base.frame.view.ScreenHooks;
import com.zero.base.frame.view.ScreenLifecycle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * Base of the fragments a {@link BaseFragmentActivity} shows. onCreateView inflates
 * {@link #getLayoutResId()} and runs the hooks init, findViews, bindListener, initViewData, with
 * {@link #mActivity} already set. A fragment with EventBus {@link Subscribe} methods is registered
 * while it lives.
 */
public abstract class BaseFragment extends Fragment implements BaseView, ScreenHooks {
    protected Activity mActivity;
    private View rootView;
    private final ScreenLifecycle lifecycle = new ScreenLifecycle();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set here, so mActivity is ready before onCreate and onCreateView run the hooks.
        mActivity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycle.onEvent(ScreenLifecycle.Event.CREATE);
        // EventBus refuses a subscriber without @Subscribe methods.
        if (hasSubscribeMethod()) {
            EventBus.getDefault().register(this);
        }
    }

    private boolean hasSubscribeMethod() {
        // getMethods lists only public methods, inherited ones included. A fragment whose
        // @Subscribe methods are all non-public is not registered.
        for (Method method : getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is stored before the hooks run, so find() works inside them.
        rootView = inflateRootView(inflater, container);
        initScreen();
        return rootView;
    }

    /**
     * Package-private so BaseTitleFragment can put its bar around the layout. attachToRoot false
     * leaves attaching to the fragment manager.
     */
    View inflateRootView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    public abstract int getLayoutResId();

    /** Looks the view up in this fragment's layout. */
    @SuppressWarnings("unchecked")
    protected <T extends View> T find(int id) {
        // Valid only from onCreateView on; before that rootView is null and this throws.
        return (T) rootView.findViewById(id);
    }

    @Override
    public LifecycleProvider getLifecycleProvider() {
        return lifecycle;
    }

    /** Closes the screen this fragment is in. */
    public void finish() {
        mActivity.finish();
    }

    /** Hides this fragment and shows a new one of the class, with the arguments, in its place. */
    public void startFragment(Class<? extends BaseFragment> fragmentClass, Bundle args) {
        BaseFragment fragment;
        try {
            // Needs a public no-argument constructor. Otherwise the failure is rethrown unchecked
            // and nothing is hidden or added.
            fragment = fragmentClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        fragment.setArguments(args);
        // The host must be a BaseFragmentActivity, or this throws ClassCastException.
        BaseFragmentActivity activity = (BaseFragmentActivity) mActivity;
        // This fragment is hidden before the new one is added, so only the new one shows in the
        // container.
        activity.hideFragment(this);
        activity.addFragment(fragment, true, true, false);
    }

    /**
     * Like {@link #startFragment}, then removes this fragment. May be called from any thread; the
     * change is made on the main thread. The flag is taken in the callers' form and has no effect.
     */
    public void startFragmentAndFinish(final Class<? extends BaseFragment> fragmentClass, final Bundle args,
                                       boolean finishFlag) {
        // Runs at once when already on the main thread; otherwise it is posted there.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Removal follows, after the new fragment is in place.
                startFragment(fragmentClass, args);
                ((BaseFragmentActivity) mActivity).removeFragment(BaseFragment.this);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // DESTROY goes out after super.onDestroy. Streams bound to this fragment end here.
        lifecycle.onEvent(ScreenLifecycle.Event.DESTROY);
        // Checked first because fragments without @Subscribe methods were never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
