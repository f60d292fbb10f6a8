/*
 * Loads a further list of search results from a link and maps each element of the returned JSON
 * array to the item class that matches the given ExtraItemType. The flow mirrors
 * SearchActivityModel.search. The raw JSONArray arrives through an observer tied to the
 * interface's lifecycle owner, and the parsed list is posted to a LiveData that is returned before
 * any data exists.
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

public class SearchMoreActivityModel {
    private WebServiceIFace serviceIFace;

    public SearchMoreActivityModel(WebServiceIFace serviceIFace){
        this.serviceIFace = serviceIFace;
    }
    /**
     * The link is passed unchanged to callService. itemType decides how every element is parsed. A
     * value outside the four switch cases adds nothing, so an empty list is posted.
     */
    public LiveData<ArrayList<Object>> getData(ExtraItemType itemType, String link){
        MutableLiveData<JSONArray> returnValue = new MutableLiveData();
        MutableLiveData<ArrayList<Object>> data = new MutableLiveData<>();
        WebServiceCaller.getInstance(serviceIFace).call(WebService.getInstance(serviceIFace.getContext()).callService(link),returnValue);
        returnValue.observe(serviceIFace.getLifecycleOwner(), jsonArray -> {
            ArrayList<Object> items = new ArrayList<>();
            try {
               // An exception on one element ends the loop. Elements parsed before it are kept,
               // and later ones are lost.
               for(int i=0;i<jsonArray.length();i++)
               {
                   JSONObject jsonObject = jsonArray.getJSONObject(i);
                   switch (itemType)
                   {
                       case Naghare:
                           items.add(LivesItem.fromJson(jsonObject));
                           break;
                       case Taghche:
                           // Only the calendar type is set here. setDayDate is not called, whereas
                           // SearchActivityModel.getSubjects does call it. Each day item is
                           // wrapped in its own one-item group.
                           DayInformationItem item = GsonBuilder.getInstance().fromJson(jsonObject.toString(), DayInformationItem.class);
                           item.setCalenderType(CalenderHelper.CalenderType.fromName(jsonObject.getInt("date_type")));
                           NewDayInformationItem group = new NewDayInformationItem(new ArrayList<>(), true);
                           group.getItems().add(item);
                           items.add(group);
                           break;
                       case Koshk:
                           items.add(ParvandehItem.fromJson(jsonObject));
                           break;
                       case Safir:
                           items.add(GsonBuilder.getInstance().fromJson(jsonObject.toString(), ChannelItem.class));
                           break;
                   }
               }
            }catch (Exception e){
                e.printStackTrace();
            }
            // Drops any null entries that a parser returned. The i-- after each removal re-checks
            // the element that shifted into the same index.
            for(int i=0;i<items.size();i++){
                if(items.get(i)== null)
                {
                    items.remove(i);
                    i--;
                }
            }
            data.postValue(items);

        });
        return data;
    }

}
