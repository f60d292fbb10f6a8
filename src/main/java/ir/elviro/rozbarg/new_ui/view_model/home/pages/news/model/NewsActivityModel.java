/*
 * Requests one page of news through the web service and exposes the parsed items as LiveData. The
 * call writes its raw response into one LiveData, observed on the supplied lifecycle owner; each
 * response is converted to a list and posted into a second LiveData returned to the caller.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.news.model;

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

public class NewsActivityModel {
    WebServiceIFace serviceIFace;

    public NewsActivityModel(WebServiceIFace serviceIFace) {
        this.serviceIFace = serviceIFace;
    }

    public LiveData<List<NewsItem>> getNews(int page) {
        MutableLiveData<Object> callResult = new MutableLiveData<>();
        MutableLiveData<List<NewsItem>> callResultList = new MutableLiveData<>();
        final WebService service = WebService.getInstance(serviceIFace.getContext());
        WebServiceCaller.getInstance(serviceIFace).call(service.getAllNews(page), callResult);

        callResult.observe(serviceIFace.getLifecycleOwner(), responseObject -> {
            List<NewsItem> newsItems = new ArrayList<>();
            // Any parse failure, including a response that is not a JSONArray, is swallowed, so an
            // empty list is posted instead.
            try {
                JSONArray jsonArray = (JSONArray) responseObject;
                String dataJson = jsonArray.toString();
                newsItems = GsonBuilder.getInstance().fromJson(dataJson, new TypeToken<List<NewsItem>>() {
                }.getType());
            } catch (Exception ignore) {
            }
            callResultList.postValue(newsItems);
        });
        // Returned before the response arrives; values appear once the observer fires.
        return callResultList;
    }
}
