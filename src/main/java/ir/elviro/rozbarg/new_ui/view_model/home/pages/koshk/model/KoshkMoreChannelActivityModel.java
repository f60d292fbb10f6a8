/*
 * Fetches one page of channel items for a category from the web service, parses the JSON reply
 * with Gson into a list and posts that list through LiveData. The LiveData is observed with the
 * interface's lifecycle owner. A shared busy flag allows only one request in flight, so the next
 * page should be requested after the previous result arrives.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.koshk.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import ir.elviro.rozbarg.new_ui.service.web_service.WebService;
import ir.elviro.rozbarg.new_ui.service.web_service.WebServiceCaller;
import ir.elviro.rozbarg.new_ui.service.web_service.WebServiceIFace;

import java.util.ArrayList;
import java.util.List;

public class KoshkMoreChannelActivityModel {

    private WebServiceIFace serviceIFace;
    /**
     * Set while a request is pending and cleared inside the response observer before the parsed
     * list is posted.
     */
    private boolean callService = false;

    public KoshkMoreChannelActivityModel(WebServiceIFace serviceIFace) {
        this.serviceIFace = serviceIFace;
    }

    public LiveData<ArrayList<ParvandehItem>> getAllChannelsFromID(String categoryID, int page) {

        MutableLiveData<Object> responseLiveData = new MutableLiveData<>();
        MutableLiveData<ArrayList<ParvandehItem>> liveData = new MutableLiveData<>();

        // While an earlier page is still loading, no request is started; only an observer is
        // attached to a fresh response LiveData.
        if (callService) {
            responseLiveData.observe(serviceIFace.getLifecycleOwner(), s -> {
                liveData.postValue(new ArrayList<>());
            });
        } else {
            callService = true;
            WebServiceCaller.getInstance(serviceIFace).call(WebService.getInstance(serviceIFace.getContext()).getKoshkMoreItem(categoryID, page), responseLiveData);

            responseLiveData.observe(serviceIFace.getLifecycleOwner(), s -> {
                ArrayList<ParvandehItem> body = new ArrayList<>();
                try {
                    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                    // If parsing throws, body stays the empty list, so observers get no items
                    // rather than an error.
                    body = gson.fromJson(s.toString(), new TypeToken<List<ParvandehItem>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Cleared once the reply is handled, parsed or not, so a later call can issue a
                // new request.
                callService = false;
                liveData.postValue(body);
            });
        }

        return liveData;
    }
}
