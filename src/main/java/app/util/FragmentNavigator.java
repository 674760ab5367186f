package app.util;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.gigcarshare.R;
import com.lordedex.massiv.activity.BaseActivity;

/**
 * Handles Transactions of Fragments inside Activities.
 */

public final class FragmentNavigator {


    public static void addFragment(FragmentManager fm,
                                   Fragment fragment,
                                   String tag,
                                   boolean addToBackStack) {

        FragmentTransaction transaction = fm.n();
        transaction.setCustomAnimations(
                R.animator.slide_in_right,
                R.animator.slide_out_left,
                R.animator.slide_in_right,
                R.animator.slide_out_left);

        transaction.add(fragment, tag);

        if (addToBackStack) {
            transaction.g(tag);
        }

        transaction.j();
    }

    public static void addBackStackListener(FragmentManager fm,
                                            FragmentManager.n_2 listener) {
        fm.i(listener);
    }

    public static Fragment findFragmentByTag(FragmentManager fm, String tag) {
        return fm.k0(tag);
    }

    public static Fragment getTopFragment(FragmentManager fm) {
        int backStackEntryCount = fm.p0() - 1;
        if (backStackEntryCount >= 0) {
            String tag = fm.o0(backStackEntryCount).getName();
            return fm.k0(tag);
        }

        return null;
    }

    public static boolean isFragmentVisible(FragmentManager fm, String tag) {
        Fragment fragment = fm.k0(tag);
        return (fragment != null && fragment.isVisible());
    }

    public static void popToRoot(Activity activity) {
        if (((BaseActivity) activity).isResumed()) {
            ((BaseActivity) activity).getSupportFragmentManager().c1(
                    null,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    public static void popBackStackImmediately(FragmentManager fm) {
        fm.a1();
    }

    public static void replaceFragment(FragmentManager fm,
                                       Fragment fragment) {

        FragmentTransaction transaction = fm.n();
        transaction.setCustomAnimations(
                R.animator.slide_in_right,
                R.animator.slide_out_left,
                R.animator.slide_in_right,
                R.animator.slide_out_left);

        transaction.n(fragment)
                .h(fragment)
                .j();
    }

    public static void removeFragment(FragmentManager fm,
                                      Fragment fragment) {
        FragmentTransaction transaction = fm.n();
        transaction.r(fragment);
        transaction.j();
    }

    public static void removeFragmentByTag(FragmentManager fm,
                                           String fragmentToRemove) {
        Fragment fragment = findFragmentByTag(fm, fragmentToRemove);

        if (fragment != null) {
            removeFragment(fm, fragment);
        }
    }

    public static boolean shouldShowFragment(FragmentManager fm,
                                             Fragment attemptedFragment,
                                             String fragmentTagToWatch) {
        Fragment fragmentOnStack = fm.k0(fragmentTagToWatch);
        boolean shouldShow = (fragmentOnStack == null ||
                (!fragmentOnStack.equals(attemptedFragment) &&
                        fragmentOnStack.isAdded() &&
                        fm.e1(fragmentOnStack.getTag(), 1)));
        return shouldShow;
    }

    public static void replaceInContainer(FragmentManager fm,
                                          int containerId,
                                          Fragment fragment,
                                          String tag,
                                          boolean addToBackStack) {

        FragmentTransaction transaction = fm.n();
        transaction.setCustomAnimations(
                R.animator.slide_in_right,
                R.animator.slide_out_left,
                R.animator.slide_in_right,
                R.animator.slide_out_left);
        transaction.t(containerId, fragment, tag);

        if (addToBackStack) {
            transaction.g(tag);
        }

        transaction.j();
    }

    public static void replaceKeepingChild(FragmentManager fm, int containerId, Fragment fragment, String tag, boolean addToBackStack) {

        FragmentTransaction transaction = fm.n();

        transaction.setCustomAnimations(R.animator.keep_child_fragment, 0, 0, 0);
        transaction.t(containerId, fragment, tag);

        if (addToBackStack) {
            transaction.g(tag);
        }

        transaction.j();
    }

    public static void hideFragment(FragmentManager fm, Fragment fragment) {
        FragmentTransaction transaction = fm.n();
        transaction.A(fragment);
        transaction.j();
    }
}
