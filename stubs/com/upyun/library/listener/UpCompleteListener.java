// Stand-in for the UpYun Android SDK's com.upyun.library.listener.UpCompleteListener (not on a
// registry): told once an upload has ended, with the service's answer.
package com.upyun.library.listener;

public interface UpCompleteListener {
    void onComplete(boolean isSuccess, String result);
}
