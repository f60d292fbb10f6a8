/*
 * Wraps two web-service requests, one fetching a live item by ID and one registering a phone
 * number for a live, and each returns a fresh LiveData for the caller to observe. Both methods
 * hand the request and an intermediate MutableLiveData to WebServiceCaller. They then observe that
 * intermediate value with the lifecycle owner from the shared WebServiceIFace and turn whatever
 * arrives into the returned result.
 */
package ir.elviro.rozbarg.new_ui.view_model.detail.naghare.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import ir.elviro.rozbarg.database.model.LivesItem;
import ir.elviro.rozbarg.new_ui.service.web_service.WebService;
import ir.elviro.rozbarg.new_ui.service.web_service.WebServiceCaller;
import ir.elviro.rozbarg.new_ui.service.web_service.WebServiceIFace;
import ir.elviro.rozbarg.new_ui.view_model.detail.common.CommentModel;
import ir.elviro.rozbarg.util.PrefManager;

import org.json.JSONArray;

public class NaghareDetailModel extends CommentModel {



    public NaghareDetailModel(WebServiceIFace wsI) {
        super(wsI);
    }

    public LiveData<LivesItem> getLiveDetail(String liveID, boolean loadDetail) {
        MutableLiveData<LivesItem> detailData = new MutableLiveData<>();
        MutableLiveData<Object> lives = new MutableLiveData<>();


        WebServiceCaller.getInstance(serviceIFace).call(WebService.getInstance(serviceIFace.getContext()).getLivesByID(liveID), lives, loadDetail);

        lives.observe(serviceIFace.getLifecycleOwner(), itemData -> {
            // When loadDetail is false the response is ignored, so the returned LiveData never
            // receives a value.
            if (!loadDetail)
                return;
            try {
                // The response is expected as a JSON array whose first object is the live item;
                // any cast or parse failure posts null instead, so observers get null rather than
                // an exception.
                detailData.postValue(LivesItem.fromJson(((JSONArray) itemData).getJSONObject(0)));
            } catch (Exception e) {
                detailData.postValue(null);
            }

        });

        return detailData;
    }


    public LiveData<Boolean> registerLive(String live_id,String phone) {
        MutableLiveData<Boolean> detailData = new MutableLiveData<>();
        MutableLiveData<Object> lives = new MutableLiveData<>();


        WebServiceCaller.getInstance(serviceIFace).call(WebService.getInstance(serviceIFace.getContext()).registerLive(live_id,phone), lives,true);

        lives.observe(serviceIFace.getLifecycleOwner(), itemData -> {
            // Any value delivered on lives counts as success: the response is not inspected before
            // true is posted and live_id is stored in preferences.
            detailData.postValue(true);
            PrefManager.getInstance(serviceIFace.getContext()).setLiveRegistred(live_id);
        });

        return detailData;
    }
}
