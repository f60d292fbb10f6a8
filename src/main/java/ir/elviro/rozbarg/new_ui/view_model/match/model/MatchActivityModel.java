/*
 * Fetches the list of matches from the web service and exposes it as LiveData of MatchItem.
 * getMatchs gives WebServiceCaller a raw-result LiveData and observes it on the interface's
 * lifecycle owner. It then converts each JSONArray result to a list with Gson and posts that list
 * to the LiveData it returned.
 */
package ir.elviro.rozbarg.new_ui.view_model.match.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.reflect.TypeToken;

import ir.elviro.rozbarg.new_ui.service.web_service.WebService;
import ir.elviro.rozbarg.new_ui.service.web_service.WebServiceCaller;
import ir.elviro.rozbarg.new_ui.service.web_service.WebServiceIFace;
import ir.elviro.rozbarg.util.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class MatchActivityModel {

    WebServiceIFace serviceIFace;

    public MatchActivityModel(WebServiceIFace serviceIFace) {
        this.serviceIFace = serviceIFace;
    }


    /**
     * Each call starts a new request and adds a new observer, so callers should keep the returned
     * LiveData rather than call again.
     */
    public LiveData<List<MatchItem>> getMatchs() {
        MutableLiveData<Object> mutableLiveData = new MutableLiveData<>();
        MutableLiveData<List<MatchItem>> matchs = new MutableLiveData<>();
        WebServiceCaller.getInstance(serviceIFace).call(WebService.getInstance(serviceIFace.getContext()).getAllMatchs(), mutableLiveData);
            mutableLiveData.observe(serviceIFace.getLifecycleOwner(), o -> {
                List<MatchItem> items = new ArrayList<>();
                try {
                    // A result that is not a JSONArray, or JSON that fails to parse, is caught
                    // below and leaves items empty, so observers get an empty list instead of
                    // nothing.
                    JSONArray jsonArray = (JSONArray) o;
                    items = GsonBuilder.getInstance().fromJson(jsonArray.toString(), new TypeToken<List<MatchItem>>() {
                    }.getType());
                } catch (Exception e) {

                }
                matchs.postValue(items);
            });
        return matchs;
    }

}
