package cn.valririo.www.valririo_pos_android_new.activity.aiCloud.learning;

import app.beldavo.AiRegisterManager;

/**
 * Background load of the learned pictures, handed to the UI thread through DismissLoadingTask.
 */
class LoadTask implements Runnable {
    final AiLearnedListFragment fragment;
    final boolean verifyAfterLoad;

    @Override
    public void run() {
        fragment.pictures = AiRegisterManager.getPictures(false);

        // If the view is gone, this returns and clears loading, so a recreated view loads again.
        if (fragment.destroyed) {
            fragment.loading = false;
            return;
        }

        fragment.getActivity().runOnUiThread(new DismissLoadingTask(this));

        // Cleared after the UI post is queued, so the dismiss task may run before or after this
        // line.
        fragment.loading = false;
    }

    LoadTask(AiLearnedListFragment aiLearnedListFragment, boolean verifyAfterLoad) {
        fragment = aiLearnedListFragment;
        this.verifyAfterLoad = verifyAfterLoad;
    }
}
