/*
 * The helper never calls onActivityResult itself. It adds one view-less ResultFragment under a
 * fixed tag to the given fragment's child fragments, reuses it for every request, and launches
 * each activity from it so that the result comes back to that fragment. Callbacks wait in the
 * fragment's sparse array, keyed by request code, until their result arrives. Each callback is
 * taken out as it is delivered, so it runs at most once.
 */
package app.result;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Starts an activity for a result on behalf of a fragment and hands the result to a callback, through
 * a view-less fragment added to the caller's child fragments.
 */
public class ActivityResultHelper {

    public interface ResultCallback {
        void onResult(int requestCode, int resultCode, Intent data);
    }

    private static final String TAG = "ActivityResultHelper";

    /**
     * This is the child manager of the fragment passed in, so the result fragment belongs to that
     * fragment and not to the activity.
     */
    private final FragmentManager fragmentManager;

    public ActivityResultHelper(Fragment fragment) {
        fragmentManager = fragment.getChildFragmentManager();
    }

    public void startForResult(Intent intent, int requestCode, ResultCallback callback) {
        // Looking the fragment up by tag lets every request from this parent share one
        // ResultFragment. The cast assumes nothing else is added under the same tag.
        ResultFragment resultFragment = (ResultFragment) fragmentManager.findFragmentByTag(TAG);
        if (resultFragment == null) {
            resultFragment = new ResultFragment();
            // commitNow attaches the fragment before startActivityForResult below, which needs an
            // attached fragment. Allowing state loss lets this run after the host's state was
            // saved.
            fragmentManager.beginTransaction().add(resultFragment, TAG).commitNowAllowingStateLoss();
        }
        // A second request with the same code replaces the callback still waiting for the first.
        resultFragment.callbacks.put(requestCode, callback);
        resultFragment.startActivityForResult(intent, requestCode);
    }

    public static class ResultFragment extends Fragment {
        private final SparseArray<ResultCallback> callbacks = new SparseArray<>();

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Retaining the instance keeps the callbacks array across activity recreation. The
            // array is not saved to the Bundle, so a result arriving after process death finds no
            // callback and is dropped.
            setRetainInstance(true);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            ResultCallback callback = callbacks.get(requestCode);
            // Removing the entry before the callback runs means a repeated delivery of the same
            // code finds no callback. Unknown codes are ignored.
            callbacks.remove(requestCode);
            if (callback != null) {
                callback.onResult(requestCode, resultCode, data);
            }
        }
    }
}
