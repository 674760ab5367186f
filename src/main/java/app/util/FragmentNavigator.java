/*
 * Wraps FragmentManager transactions: adding, replacing, hiding, detaching and removing fragments,
 * and reading or popping the back stack. Most writes use commit(), which runs asynchronously;
 * replaceFragment uses commitNow and removeFragment uses commitAllowingStateLoss. The add and
 * replace helpers name each back-stack entry with the fragment tag, and getTopFragment and
 * shouldShowFragment depend on that to map an entry back to its fragment.
 */
package app.util;

import android.app.Activity;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.gigcarshare.R;
import com.lordedex.massiv.activity.BaseActivity;

import java.util.List;

/**
 * Handles Transactions of Fragments inside Activities.
 */

public final class FragmentNavigator {


    public static void addFragment(FragmentManager fm,
                                   Fragment fragment,
                                   String tag,
                                   boolean addToBackStack) {

        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(
                R.animator.slide_in_right,
                R.animator.slide_out_left,
                R.animator.slide_in_right,
                R.animator.slide_out_left);

        // Added with no container id, so the fragment is not placed in any layout container.
        transaction.add(fragment, tag);

        if (addToBackStack) {
            // The entry is named with the tag so getTopFragment can look the fragment up again.
            transaction.addToBackStack(tag);
        }

        transaction.commit();
    }

    public static void addBackStackListener(FragmentManager fm,
                                            FragmentManager.OnBackStackChangedListener listener) {
        fm.addOnBackStackChangedListener(listener);
    }

    public static Fragment findFragmentByTag(FragmentManager fm, String tag) {
        return fm.findFragmentByTag(tag);
    }

    public static Fragment getTopFragment(FragmentManager fm) {
        // Index of the newest entry: with 3 entries it is 2, and with an empty stack it is -1,
        // which returns null.
        int backStackEntryCount = fm.getBackStackEntryCount() - 1;
        if (backStackEntryCount >= 0) {
            String tag = fm.getBackStackEntryAt(backStackEntryCount).getName();
            // Finds a fragment only when the entry name equals a fragment tag, as the helpers here
            // set it.
            return fm.findFragmentByTag(tag);
        }

        return null;
    }

    public static boolean isFragmentVisible(FragmentManager fm, String tag) {
        Fragment fragment = fm.findFragmentByTag(tag);
        return (fragment != null && fragment.isVisible());
    }

    public static void popToRoot(Activity activity) {
        // Does nothing when the activity is not resumed. A null name with POP_BACK_STACK_INCLUSIVE
        // pops every entry, and the cast throws for an activity that is not a BaseActivity.
        if (((BaseActivity) activity).isResumed()) {
            ((BaseActivity) activity).getSupportFragmentManager().popBackStack(
                    null,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    public static void popBackStackImmediately(FragmentManager fm) {
        fm.popBackStackImmediate();
    }

    public static void replaceFragment(FragmentManager fm,
                                       Fragment fragment) {

        FragmentTransaction transaction = fm.beginTransaction();

        // The detach has to complete synchronously before the attach. The pair tears down and
        // rebuilds the fragment's view at once.
        transaction.detach(fragment)
                .commitNow();
        fm.beginTransaction().attach(fragment).commitNow();
    }

    public static void removeFragment(FragmentManager fm,
                                      Fragment fragment) {
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.remove(fragment);
        // a parent's onDestroyView removes its child here after its child manager has stopped
        transaction.commitAllowingStateLoss();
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
        Fragment fragmentOnStack = fm.findFragmentByTag(fragmentTagToWatch);
        // True when nothing has the watched tag. Otherwise it is true only if the found fragment
        // is not attemptedFragment, is added, and popping back to its tag with flag 1
        // (POP_BACK_STACK_INCLUSIVE) succeeds. The && order runs the pop only after the first two
        // checks pass.
        boolean shouldShow = (fragmentOnStack == null ||
                (!fragmentOnStack.equals(attemptedFragment) &&
                        fragmentOnStack.isAdded() &&
                        fm.popBackStackImmediate(fragmentOnStack.getTag(), 1)));
        return shouldShow;
    }

    public static void replaceInContainer(FragmentManager fm,
                                          int containerId,
                                          Fragment fragment,
                                          String tag,
                                          boolean addToBackStack) {

        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(
                R.animator.slide_in_right,
                R.animator.slide_out_left,
                R.animator.slide_in_right,
                R.animator.slide_out_left);
        // Replace removes whatever else sits in containerId before adding this fragment.
        transaction.replace(containerId, fragment, tag);

        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }

        transaction.commit();
    }

    public static void replaceKeepingChild(FragmentManager fm, int containerId, Fragment fragment, String tag, boolean addToBackStack) {

        FragmentTransaction transaction = fm.beginTransaction();

        // Only the enter animation is set; 0 means no animation for exit, pop-enter and pop-exit.
        transaction.setCustomAnimations(R.animator.keep_child_fragment, 0, 0, 0);
        transaction.replace(containerId, fragment, tag);

        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }

        transaction.commit();
    }

    public static void hideFragment(FragmentManager fm, Fragment fragment) {
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.hide(fragment);
        transaction.commit();
    }

    public static void replace(FragmentManager fm, int containerId, Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction transaction = fm.beginTransaction();
        // Same as replaceInContainer but without custom animations.
        transaction.replace(containerId, fragment, tag);

        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }

        transaction.commit();
    }

    public static Fragment getCurrentFragment(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        // Returns the last element of getFragments(), or null when that list is empty.
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }

    public static void detach(FragmentManager fm, Fragment fragment) {
        fm.beginTransaction().detach(fragment).commit();
    }

    public static void dismissFragment(FragmentManager fm, Fragment fragment) {
        // A DialogFragment is closed through dismiss so its dialog goes away with it; other
        // fragments are removed by transaction.
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismiss();
        } else {
            removeFragment(fm, fragment);
        }
    }

    public static void dismissDialog(FragmentManager fm, String tag) {
        Fragment fragment = findFragmentByTag(fm, tag);

        if (fragment != null) {
            dismissFragment(fm, fragment);
        }
    }
}
