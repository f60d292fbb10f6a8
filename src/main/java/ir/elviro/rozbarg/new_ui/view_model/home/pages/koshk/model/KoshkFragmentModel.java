package ir.elviro.rozbarg.new_ui.view_model.home.pages.koshk.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import ir.elviro.rozbarg.model.CategoryItem;
import ir.elviro.rozbarg.new_ui.service.web_service.WebService;
import ir.elviro.rozbarg.new_ui.service.web_service.WebServiceCaller;
import ir.elviro.rozbarg.new_ui.service.web_service.WebServiceIFace;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class KoshkFragmentModel {

    private WebServiceIFace serviceIFace;

    public KoshkFragmentModel(WebServiceIFace serviceIFace) {
        this.serviceIFace = serviceIFace;
    }

    /**
     * Posts one list per response. Sections whose "childs.data" array is missing or unparseable
     * end up with no items and are dropped below.
     */
    public LiveData<List<KoshkFirstPageItem>> getAllKoshkFromID(String pageID) {

        MutableLiveData<Object> responseLiveData = new MutableLiveData<>();
        MutableLiveData<List<KoshkFirstPageItem>> liveData = new MutableLiveData<>();

        WebServiceCaller.getInstance(serviceIFace).call(WebService.getInstance(serviceIFace.getContext()).getKoshkCategoryItem(pageID), responseLiveData);

        responseLiveData.observe(serviceIFace.getLifecycleOwner(), s -> {

            List<KoshkFirstPageItem> body = new ArrayList<>();

            // If the response is not a JSONArray or a section fails to parse, the loop stops and
            // only the sections parsed so far are posted.
            try {
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                JSONArray jso = (JSONArray) s;
                for (int i = 0; i < jso.length(); i++) {
                    JSONObject jo = jso.getJSONObject(i);
                    List<ParvandehItem> channelItems = new ArrayList<>();
                    // A section without "childs" or "data" keeps the empty list, so one malformed
                    // section does not abort the whole page.
                    try {
                        channelItems = gson.fromJson(jo.getJSONObject("childs").getJSONArray("data").toString(), new TypeToken<List<ParvandehItem>>() {
                        }.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    KoshkFirstPageItem channelInfoItem = gson.fromJson(jo.toString(), KoshkFirstPageItem.class);
                    channelInfoItem.setItems(channelItems);
                    body.add(channelInfoItem);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Removing while walking forward needs j-- to re-check the element shifted into slot
            // j. Item counts [0, 0, 3] become [3].
            for (int j = 0; j < body.size(); j++) {
                if (body.get(j).getItems().size() == 0) {
                    body.remove(j);
                    j--;
                }
            }

            // postValue is used because the list may not be built on the main thread. An empty
            // list means failure or no sections with items.
            liveData.postValue(body);
        });
        return liveData;
    }

    public LiveData<List<CategoryItem>> getCategories() {

        MutableLiveData<Object> responseLiveData = new MutableLiveData<>();
        MutableLiveData<List<CategoryItem>> liveData = new MutableLiveData<>();

        WebServiceCaller.getInstance(serviceIFace).call(WebService.getInstance(serviceIFace.getContext()).getKoshkCategories(), responseLiveData);

        responseLiveData.observe(serviceIFace.getLifecycleOwner(), s -> {

            List<CategoryItem> body = new ArrayList<>();

            try {
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                body = gson.fromJson(s.toString(), new TypeToken<List<CategoryItem>>() {
                }.getType());
            } catch (Exception e) {
                // Any parse failure leaves the empty list, so observers always get a value.
                e.printStackTrace();
            }
            liveData.postValue(body);
        });
        return liveData;
    }
}
