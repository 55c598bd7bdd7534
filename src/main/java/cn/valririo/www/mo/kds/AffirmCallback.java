package cn.valririo.www.mo.kds;

import android.content.Intent;

/**
 * Called when the user confirms an action in a confirmation dialog.
 */
public interface AffirmCallback {

    /**
     * data is what the dialog hands back on confirm, and may be null.
     */
    void onAffirmed(Intent data);
}
