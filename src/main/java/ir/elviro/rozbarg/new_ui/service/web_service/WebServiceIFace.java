/*
 * Callbacks a screen supplies to web-service code: its context and lifecycle owner, progress
 * display, exception handling and a retry dialog.
 */
package ir.elviro.rozbarg.new_ui.service.web_service;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

public interface WebServiceIFace {
    Context getContext();

    LifecycleOwner getLifecycleOwner();

    void showProgress();

    void hideProgress();

    void handelWebserviceException(Exception exception);

    void showTryAgainDialog(MutableLiveData<Boolean> tryAgainLiveData);
}
