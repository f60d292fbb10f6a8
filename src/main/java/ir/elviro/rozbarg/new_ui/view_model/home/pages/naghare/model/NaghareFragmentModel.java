/*
 * Loads one page of live items: the web call writes its raw answer into a LiveData, which is
 * observed on the caller's lifecycle and turned into a list of LivesItem.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.naghare.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import ir.elviro.rozbarg.database.model.LivesItem;
import ir.elviro.rozbarg.new_ui.service.web_service.WebService;
import ir.elviro.rozbarg.new_ui.service.web_service.WebServiceCaller;
import ir.elviro.rozbarg.new_ui.service.web_service.WebServiceIFace;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class NaghareFragmentModel {

    private WebServiceIFace serviceIFace;

    public NaghareFragmentModel(WebServiceIFace serviceIFace) {
        this.serviceIFace = serviceIFace;
    }

    /**
     * Returns at once; the returned LiveData gets its list only after the answer arrives and while
     * the lifecycle owner is active.
     */
    public LiveData<List<LivesItem>> getLives(boolean future, int page) {
        MutableLiveData<Object> responseLiveData = new MutableLiveData<>();
        MutableLiveData<List<LivesItem>> liveData = new MutableLiveData<>();

        WebServiceCaller.getInstance(serviceIFace).call(WebService.getInstance(serviceIFace.getContext()).getLives(future, page), responseLiveData);

        responseLiveData.observe(serviceIFace.getLifecycleOwner(), s -> {
            List<LivesItem> body = new ArrayList<>();
            try {
                // An answer that is not a JSONArray, or an element that fails, ends the loop, but
                // the items read so far are still posted, so a failure gives an empty or partial
                // list.
                JSONArray jso = (JSONArray) s;
                for (int i = 0; i < jso.length(); i++) {
                    LivesItem item = LivesItem.fromJson(jso.getJSONObject(i));
                    // Entries for which fromJson gives null are skipped.
                    if (item != null)
                        body.add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            liveData.postValue(body);
        });
        return liveData;
    }
}
