/*
 * Base fragment that registers with the default EventBus while it is started. It forwards the
 * WebServiceIFace progress, error and retry callbacks to its hosting ParentActivity.
 */
package ir.elviro.rozbarg.new_ui;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import ir.elviro.rozbarg.new_ui.service.web_service.WebServiceIFace;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

public class ParentFragment extends Fragment implements WebServiceIFace {

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Registering in onStart and unregistering in onStop means events reach the fragment
            // only while it is started.
            EventBus.getDefault().register(this);
        } catch (EventBusException ignored) {
            // subclass has no @Subscribe method
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Skips unregistering when registration never happened, as for subclasses without
        // subscribers.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * Returns null when the fragment is detached or hosted by another activity, so each forwarding
     * method below then does nothing.
     */
    private ParentActivity parent() {
        return getActivity() instanceof ParentActivity ? (ParentActivity) getActivity() : null;
    }

    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        // The fragment itself is the owner, not its view lifecycle, so LiveData observers live
        // until the fragment is destroyed.
        return this;
    }

    @Override
    public void showProgress() {
        if (parent() != null) parent().showProgress();
    }

    @Override
    public void hideProgress() {
        if (parent() != null) parent().hideProgress();
    }

    @Override
    public void handelWebserviceException(Exception exception) {
        if (parent() != null) parent().handelWebserviceException(exception);
    }

    @Override
    public void showTryAgainDialog(MutableLiveData<Boolean> tryAgainLiveData) {
        if (parent() != null) parent().showTryAgainDialog(tryAgainLiveData);
    }
}
