/*
 * Runs a full search for a phrase through the web service and turns the first element of the
 * response array into a list of SearchItemModel sections, one for each result kind found under its
 * "data" object: podcasts, subjects, lives and palaces. search starts the call, observes the raw
 * JSONArray with the lifecycle owner that the WebServiceIFace supplies, and posts the parsed list
 * to a separate LiveData that it returns at once. Each private builder parses one section and
 * returns null on any failure. Those nulls are removed before the list is posted.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.search.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import ir.elviro.rozbarg.database.model.ExtraItemType;
import ir.elviro.rozbarg.database.model.LivesItem;
import ir.elviro.rozbarg.model.ChannelItem;
import ir.elviro.rozbarg.model.DayInformationItem;
import ir.elviro.rozbarg.model.NewDayInformationItem;
import ir.elviro.rozbarg.new_ui.service.web_service.WebService;
import ir.elviro.rozbarg.new_ui.service.web_service.WebServiceCaller;
import ir.elviro.rozbarg.new_ui.service.web_service.WebServiceIFace;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.koshk.model.ParvandehItem;
import ir.elviro.rozbarg.util.CalenderHelper;
import ir.elviro.rozbarg.util.GsonBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivityModel {
    private WebServiceIFace serviceIFace;

    public SearchActivityModel(WebServiceIFace serviceIFace){
        this.serviceIFace = serviceIFace;
    }
    /**
     * The returned LiveData is empty at first. It gets a value only after the call delivers a
     * JSONArray to returnValue and the observer runs. Each call creates its own pair of LiveData
     * objects and its own observer.
     */
    public LiveData<ArrayList<SearchItemModel>> search(String phrase){
        MutableLiveData<JSONArray> returnValue = new MutableLiveData();
        MutableLiveData<ArrayList<SearchItemModel>> data = new MutableLiveData<>();
        WebServiceCaller.getInstance(serviceIFace).call(WebService.getInstance(serviceIFace.getContext()).fullSearch(phrase),returnValue);
        returnValue.observe(serviceIFace.getLifecycleOwner(), jsonArray -> {
            ArrayList<SearchItemModel> items = new ArrayList<>();
            try {
                // Only the first array element is read. An empty array, or a missing "data" key,
                // throws here and is caught below, so an empty list is posted.
                JSONObject object = jsonArray.getJSONObject(0).getJSONObject("data");
                // Sections always appear in the order podcasts, subjects, lives, palaces, whatever
                // the key order in the JSON. A key that is absent adds no section.
                if(object.has("podcasts")){
                    items.add(getPodcasts(object.getJSONObject("podcasts")));
                }
                if(object.has("subjects")){
                    items.add(getSubjects(object.getJSONObject("subjects")));
                }
                if(object.has("lives")){
                    items.add(getLives(object.getJSONObject("lives")));
                }
                if(object.has("palaces")){
                    items.add(getParvande(object.getJSONObject("palaces")));
                }
            }catch (Exception e){
                // Sections added before the exception stay in the list, so a partial result is
                // still posted.
                e.printStackTrace();
            }
            // Builders return null when their section fails to parse. The i-- after each removal
            // re-checks the element that shifted into slot i. For example, [A, null, null, B]
            // becomes [A, B].
            for(int i=0;i<items.size();i++){
                if(items.get(i)==null)
                {
                    items.remove(i);
                    i--;
                }
            }
            data.postValue(items);

        });
        return data;
    }
    /**
     * Gson deserializes the section's "data" object as a single ChannelItem. It is wrapped as a
     * Safir section together with the section's "more" string and integer "count". Any missing key
     * or parse error returns null.
     */
    private SearchItemModel getPodcasts(JSONObject jsonObject){
        try {
            ChannelItem podcasts = GsonBuilder.getInstance().fromJson(jsonObject.getJSONObject("data").toString(), ChannelItem.class);
            ArrayList<Object> items = new ArrayList<>();
            items.add(podcasts);
            return new SearchItemModel(ExtraItemType.Safir, items, jsonObject.getString("more"), jsonObject.getInt("count"));
        }
        catch (Exception e)
        {
        }
        return null;
    }
    private SearchItemModel getSubjects(JSONObject jsonObject){
        try {
            DayInformationItem group = GsonBuilder.getInstance().fromJson(jsonObject.getJSONObject("data").toString(), DayInformationItem.class);
            // The integer date_type chooses the calendar type. That type then picks the key under
            // data.event.date that holds the date text: "qamari" for ghamari, "miladi" for miladi,
            // and "shamsi" otherwise.
            group.setCalenderType(CalenderHelper.CalenderType.fromName(jsonObject.getJSONObject("data").getInt("date_type")));
            String dateType = "shamsi";
            if (group.getCalenderType() == CalenderHelper.CalenderType.ghamari)
            {
                dateType = "qamari";
            }
            else if (group.getCalenderType() == CalenderHelper.CalenderType.miladi)
            {
                dateType = "miladi";
            }
            group.setDayDate(jsonObject.getJSONObject("data").getJSONObject("event").getJSONObject("date").getString(dateType));
            // The subject is wrapped in a NewDayInformationItem that holds only this item.
            // SearchMoreActivityModel builds the same shape for Taghche rows.
            NewDayInformationItem groupItem = new NewDayInformationItem(new ArrayList<>(), true);
            groupItem.getItems().add(group);
            ArrayList<Object> items = new ArrayList<>();
            items.add(groupItem);
            return new SearchItemModel(ExtraItemType.Taghche, items, jsonObject.getString("more"), jsonObject.getInt("count"));
        }
        catch (Exception e)
        {
        }
        return null;
    }
    /**
     * Lives and palaces sections are parsed by the item classes' own fromJson. The same rule
     * applies: any failure returns null.
     */
    private SearchItemModel getLives(JSONObject jsonObject){
        try {
            LivesItem lives = LivesItem.fromJson(jsonObject.getJSONObject("data"));
            ArrayList<Object> items = new ArrayList<>();
            items.add(lives);
            return new SearchItemModel(ExtraItemType.Naghare, items,  jsonObject.getString("more"), jsonObject.getInt("count"));
        }
        catch (Exception e)
        {

        }
        return null;
    }
    private SearchItemModel getParvande(JSONObject jsonObject){
        try {
            ParvandehItem parvandeh = ParvandehItem.fromJson(jsonObject.getJSONObject("data"));
            ArrayList<Object> items = new ArrayList<>();
            items.add(parvandeh);
            return new SearchItemModel(ExtraItemType.Koshk, items,  jsonObject.getString("more"), jsonObject.getInt("count"));
        }
        catch (Exception e)
        {

        }
        return null;
    }
}
