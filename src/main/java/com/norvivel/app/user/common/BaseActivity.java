/*
 * Provides a base activity that inflates the subclass layout and then calls initViews and
 * onActivityStarted, in that order. It keeps its own stack of the fragments added to the container
 * view: addFragment pushes onto it and back presses pop it, and onRefreshed runs after each so
 * subclasses can react to navigation.
 */
package com.norvivel.app.user.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.norvivel.app.user.R;
import com.norvivel.app.user.home.HomeActivity;

import java.util.Stack;

/**
 * Base activity of central activity that runs the entire application
 *
 */

public abstract class BaseActivity extends AppCompatActivity {
    private static final String TAG = "BaseActivity";
    protected Fragment mFragment;
    protected Stack<Fragment> mFragmentStack;
    private FragmentManager mFragmentManager;

    /**
     * Method gets the layout resource ID.
     *
     * @return the layout resource Id.
     */
    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void onActivityStarted();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // The stack is created before initViews and onActivityStarted, so either of them may call
        // addFragment.
        mFragmentStack = new Stack<>();
        initViews();
        onActivityStarted();
    }

    public void addFragment(Fragment fragment) {
        mFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.add(R.id.container, fragment);
        mFragmentStack.push(fragment);
        transaction.commit();
        mFragment = fragment;

        onRefreshed();
    }

    public void onRefreshed() {
    }

    @Override
    public void onBackPressed() {
        // mFragmentManager is set only by addFragment, and a stack of two or more implies it has
        // run. Example: stack [A, B, C] becomes [A, B], with C removed and B resumed and shown;
        // with one fragment left, the default back handling runs instead.
        if (mFragmentStack.size() > 1) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            mFragment = mFragmentStack.lastElement();
            mFragment.onPause();
            transaction.remove(mFragmentStack.pop());
            mFragment = mFragmentStack.lastElement();
            mFragment.onResume();
            try {
                // These casts throw when the new top is not a BaseFragment or the activity is not
                // a HomeActivity; the exception is printed and the title stays as it was.
                BaseFragment fragment = (BaseFragment) mFragmentStack.lastElement();
                ((HomeActivity) this).setToolbarTitle(fragment.getToolbarTitle(), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            transaction.show(mFragment);
            transaction.commit();
        } else {
            super.onBackPressed();
        }

        onRefreshed();

    }
}
