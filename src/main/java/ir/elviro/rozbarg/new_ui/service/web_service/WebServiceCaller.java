/*
 * Runs a blocking Callable on a fresh background thread and routes its outcome. A successful
 * ResultModel's data goes to the caller's MutableLiveData, while failures, thrown exceptions and a
 * missing network go to the WebServiceIFace callback, optionally through a one-time try-again
 * dialog. getInstance keeps one instance per callback object, and both shorter call overloads
 * funnel into the four-argument one.
 */
package ir.elviro.rozbarg.new_ui.service.web_service;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import ir.elviro.rozbarg.util.UiUtils;

import java.net.ConnectException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;

public class WebServiceCaller {
    private static WebServiceCaller webServiceCaller;
    private WebServiceIFace callback;

    /**
     * A different callback object, compared by reference, replaces the cached instance, so the
     * returned instance reports to the callback just passed.
     */
    public static WebServiceCaller getInstance(WebServiceIFace callback) {
        if (webServiceCaller == null || webServiceCaller.callback != callback) {
            webServiceCaller = new WebServiceCaller(callback);
        }
        return webServiceCaller;
    }

    private WebServiceCaller(WebServiceIFace callback) {
        this.callback = callback;
    }

    public void call(Callable callableFunction, MutableLiveData resultLiveData) {
        call(callableFunction, resultLiveData, false, false);
    }

    public void call(Callable callableFunction, MutableLiveData resultLiveData, boolean isProgress) {
        call(callableFunction, resultLiveData, isProgress, false);
    }

    public void call(Callable callableFunction, MutableLiveData resultLiveData, boolean isProgress, boolean canTryAgain) {
        // Each call gets its own single-thread executor; shutdown below lets the submitted task
        // finish and then ends the thread. The callback methods here run on that worker thread,
        // not the main thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(() -> {
            try {
                if (isProgress) {
                    callback.showProgress();
                }
                if (!UiUtils.isNetworkConnected(callback.getContext())) {
                    callback.handelWebserviceException(new ConnectException(""));
                    callback.hideProgress();
                    // Without a network the live data still receives an empty JSONArray, unlike a
                    // failed ResultModel below, which posts nothing.
                    resultLiveData.postValue(new JSONArray());
                    return;
                }
                Object obj = callableFunction.call();
                callback.hideProgress();
                if (obj instanceof ResultModel) {
                    if (((ResultModel) obj).isSuccess()) {
                        resultLiveData.postValue(((ResultModel) obj).getData());
                    } else {
                        callback.handelWebserviceException(new Exception(((ResultModel) obj).getMessage()));
                    }
                } else {
                    // Any result that is not a ResultModel, such as a returned Exception, is
                    // treated as a failure.
                    if (canTryAgain) {
                        MutableLiveData liveData = new MutableLiveData<>();
                        // LiveData.observe must be called on the main thread, hence the post; the
                        // dialog answers through liveData with true to retry or false to report
                        // the original error.
                        new Handler(Looper.getMainLooper()).post(() -> liveData.observe(callback.getLifecycleOwner(), (Observer<Boolean>) aBoolean -> {
                            //try again
                            if (aBoolean) {
                                // The three-argument overload passes canTryAgain = false, so a
                                // retry that fails again reports its error directly instead of
                                // offering another dialog.
                                call(callableFunction, resultLiveData, true);
                            } else if (obj instanceof Exception) {
                                callback.handelWebserviceException(((Exception) obj));
                            } else {
                                callback.handelWebserviceException(new Exception(obj.toString()));
                            }
                        }));
                        callback.showTryAgainDialog(liveData);
                    } else {
                        if (obj instanceof Exception) {
                            callback.handelWebserviceException(((Exception) obj));
                        } else {
                            callback.handelWebserviceException(new Exception(obj.toString()));
                        }
                    }
                }

            } catch (Exception e) {
                callback.hideProgress();
                if (canTryAgain) {
                    MutableLiveData liveData = new MutableLiveData<>();
                    new Handler(Looper.getMainLooper()).post(() -> liveData.observe(callback.getLifecycleOwner(), (Observer<Boolean>) aBoolean -> {
                        //try again
                        if (aBoolean) {
                            call(callableFunction, resultLiveData, true);
                        } else {
                            callback.handelWebserviceException(e);
                        }
                    }));
                    callback.showTryAgainDialog(liveData);
                } else {
                    e.printStackTrace();
                    callback.handelWebserviceException(e);
                }
            }
        });
        executor.shutdown();
    }
}
