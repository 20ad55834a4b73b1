package com.garrino.examen.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garrino.examen.R;

/**
 * Shows fragments in the activity's R.id.fragmentContainer.
 */
public final class FragmentUtils {

    private FragmentUtils() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Replaces the fragment in R.id.fragmentContainer with fragment, under tag. The first fragment
     * of an empty container is not put on the back stack, so Back then leaves the activity; any
     * later one is, under tag, so Back returns to the fragment it replaced.
     */
    public static void displayFragment(FragmentActivity activity, String tag, Fragment fragment) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        boolean containerHasFragment = getOldFragment(activity) != null;
        FragmentTransaction transaction = fragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, fragment, tag);
        if (containerHasFragment) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }

    /**
     * Returns the fragment shown in R.id.fragmentContainer, or null when it holds none.
     */
    public static Fragment getOldFragment(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }
}
