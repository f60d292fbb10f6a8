/*
 * Fetches a day's information from the web service and turns the JSON reply into a flat list of
 * DayInformationItem objects for a screen to observe. getDayDetail starts the request and passes
 * it a private LiveData. An observer, bound to the service interface's lifecycle owner, parses
 * each value of that LiveData and posts the built list to a second LiveData, which is returned to
 * the caller. The reply is read as a JSON array: its first element holds per-calendar groups of
 * items, and its last element holds the date string for each calendar.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.taghche.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ir.elviro.rozbarg.model.AttachmentItem;
import ir.elviro.rozbarg.model.CalenderItem;
import ir.elviro.rozbarg.model.DayInformationItem;
import ir.elviro.rozbarg.model.TagItem;
import ir.elviro.rozbarg.new_ui.service.web_service.WebService;
import ir.elviro.rozbarg.new_ui.service.web_service.WebServiceCaller;
import ir.elviro.rozbarg.new_ui.service.web_service.WebServiceIFace;
import ir.elviro.rozbarg.util.CalenderHelper;
import ir.elviro.rozbarg.util.UiUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DayDetailFragmentModel {

    /**
     * Supplies the context, the lifecycle owner and the interface the web service caller works
     * with; it is set once in the constructor.
     */
    private WebServiceIFace serviceIFace;

    public DayDetailFragmentModel(WebServiceIFace serviceIFace)
    {
        this.serviceIFace = serviceIFace;
    }

    /**
     * Returns at once, and the list arrives later through postValue. The type argument is used
     * only by getDayInformation as part of the request.
     */
    public LiveData<Object> getDayDetail(CalenderItem calenderItem,String type)
    {
        MutableLiveData<Object> apiResponse = new MutableLiveData<>();
        MutableLiveData<Object> result = new MutableLiveData<>();

        // apiResponse goes to the caller together with the request, and its values are what the
        // observer below parses. It stays local, so callers only ever see result.
        WebServiceCaller.getInstance(serviceIFace).call(WebService.getInstance(serviceIFace.getContext()).getDayInformation(calenderItem, type),apiResponse);

        // The observer lives as long as the lifecycle owner, so every new value in apiResponse
        // yields a freshly built list on result.
        apiResponse.observe(serviceIFace.getLifecycleOwner(), new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                Type type = new TypeToken<List<DayInformationItem>>() {
                }.getType();
                List<DayInformationItem> list  = new ArrayList<>();
                try {
                    String shamsi_date = "";
                    String ghamari_date = "";
                    String miladi_date = "";

                        // the last element of the response carries the day's date for each calendar
                        JSONObject data = null;
                        // For an array of length 1 this is the same object as element 0. An empty
                        // array makes this throw, and the catch below then leads to an empty list
                        // being posted.
                        data = ((JSONArray) o).getJSONObject(((JSONArray) o).length() - 1);
                        shamsi_date = (data != null && data.has("shamsi")) ? data.getString("shamsi") : "";
                        ghamari_date = (data != null && data.has("qamari")) ? data.getString("qamari") : "";
                        miladi_date = (data != null && data.has("miladi")) ? data.getString("miladi") : "";




                    // Items are appended in a fixed order: all shamsi entries, then qamari, then
                    // miladi.
                    JSONObject object = ((JSONArray) o).getJSONObject(0);



                        if (object.has("shamsi")) {

                            // A key that is present but holds a non-object value, such as null or
                            // an array, skips this calendar silently.
                            if (object.get("shamsi") instanceof JSONObject ){
                            JSONObject shamsi = object.getJSONObject("shamsi");

                            List<DayInformationItem> shamsi_list = new Gson().fromJson(shamsi.getJSONArray("data").toString(), type);


                            // Index i points both into the Gson-built list and into the raw data
                            // array, since both come from the same array. The raw JSON is read
                            // again here for atachment_types and tags.
                            for (int i = 0; i < shamsi_list.size(); i++) {


                                JSONArray atachment_types = shamsi.getJSONArray("data").getJSONObject(i).getJSONArray("atachment_types");
                                for (int j = 0; j < atachment_types.length(); j++) {
                                    String fileType = atachment_types.getString(j);


                                    // Each attachment string becomes one enum entry, checked as
                                    // video, audio, image and PDF in that order, with file as the
                                    // fallback. Only the shamsi branch fills file types.
                                    if (UiUtils.isVideo(fileType)) {
                                        shamsi_list.get(i).getFileTypes().add(AttachmentItem.AttachmentType.video);
                                    } else if (UiUtils.isAudio(fileType)) {
                                        shamsi_list.get(i).getFileTypes().add(AttachmentItem.AttachmentType.audio);
                                    } else if (UiUtils.isImage(fileType)) {
                                        shamsi_list.get(i).getFileTypes().add(AttachmentItem.AttachmentType.image);
                                    } else if (UiUtils.isPDF(fileType)) {
                                        shamsi_list.get(i).getFileTypes().add(AttachmentItem.AttachmentType.pdf);
                                    } else {
                                        shamsi_list.get(i).getFileTypes().add(AttachmentItem.AttachmentType.file);
                                    }
                                }
                                 // A missing tags object or data array throws, which ends the
                                 // whole parse at this item and keeps only the items added so far.
                                 JSONArray tags = shamsi.getJSONArray("data").getJSONObject(i).getJSONObject("tags").getJSONArray("data");
                                if (tags.length() > 0) {
                                    // The first tag group supplies the hoze and the second
                                    // supplies the group. In each, only the first TagItem is used,
                                    // and an empty group leaves the field unset.
                                    JSONArray hozeArray = tags.getJSONObject(0).getJSONArray("data");
                                    ArrayList<TagItem> hozeList = new Gson().fromJson(hozeArray.toString(), new TypeToken<List<TagItem>>(){}.getType());
                                    if (hozeList.size()>0) {
                                        shamsi_list.get(i).setHoze(hozeList.get(0));
                                    }
                                }

                                if (tags.length() > 1) {
                                    JSONArray groupArray = tags.getJSONObject(1).getJSONArray("data");
                                    ArrayList<TagItem> groupList = new Gson().fromJson(groupArray.toString(), new TypeToken<List<TagItem>>(){}.getType());
                                    if (groupList.size()>0) {
                                        shamsi_list.get(i).setGroup(groupList.get(0));
                                    }
                                }
                                // Every item of this calendar gets the same date string, taken
                                // from the last reply element, or an empty string if that key is
                                // absent.
                                shamsi_list.get(i).setCalenderType(CalenderHelper.CalenderType.shamsi);
                                shamsi_list.get(i).setDayDate(shamsi_date);
                                list.add(shamsi_list.get(i));


                            }

                        }
                        }

                    if (object.has("qamari")) {



                        // Same steps as the shamsi branch, except that attachment types are not
                        // read.
                        if (object.get("qamari") instanceof JSONObject ){
                        JSONObject ghamari = object.getJSONObject("qamari");

                        List<DayInformationItem> ghamari_list = new Gson().fromJson(ghamari.getJSONArray("data").toString(), type);


                        for (int i = 0; i < ghamari_list.size(); i++) {

                            JSONArray tags = ghamari.getJSONArray("data").getJSONObject(i).getJSONObject("tags").getJSONArray("data");

                            if (tags.length() > 0) {
                                JSONArray hozeArray = tags.getJSONObject(0).getJSONArray("data");
                                ArrayList<TagItem> hozeList = new Gson().fromJson(hozeArray.toString(), new TypeToken<List<TagItem>>(){}.getType());
                                if (hozeList.size()>0) {
                                    ghamari_list.get(i).setHoze(hozeList.get(0));
                                }
                            }

                            if (tags.length() > 1) {
                                JSONArray groupArray = tags.getJSONObject(1).getJSONArray("data");
                                ArrayList<TagItem> groupList = new Gson().fromJson(groupArray.toString(), new TypeToken<List<TagItem>>(){}.getType());
                                if (groupList.size()>0) {
                                    ghamari_list.get(i).setGroup(groupList.get(0));
                                }
                            }
                            ghamari_list.get(i).setCalenderType(CalenderHelper.CalenderType.ghamari);
                            ghamari_list.get(i).setDayDate(ghamari_date);
                            list.add(ghamari_list.get(i));


                        }
                    }
                    }

                    // Same tag and date handling as the qamari branch, applied to miladi items.
                    if (object.has("miladi")) {



                        if (object.get("miladi") instanceof JSONObject ){
                        JSONObject miladi = object.getJSONObject("miladi");

                        List<DayInformationItem> miladi_list = new Gson().fromJson(miladi.getJSONArray("data").toString(), type);



                        for (int i = 0; i < miladi_list.size(); i++) {

                            JSONArray tags = miladi.getJSONArray("data").getJSONObject(i).getJSONObject("tags").getJSONArray("data");

                            if (tags.length() > 0) {
                                JSONArray hozeArray = tags.getJSONObject(0).getJSONArray("data");
                                ArrayList<TagItem> hozeList = new Gson().fromJson(hozeArray.toString(), new TypeToken<List<TagItem>>(){}.getType());
                                if (hozeList.size()>0) {
                                    miladi_list.get(i).setHoze(hozeList.get(0));
                                }
                            }

                            if (tags.length() > 1) {
                                JSONArray groupArray = tags.getJSONObject(1).getJSONArray("data");
                                ArrayList<TagItem> groupList = new Gson().fromJson(groupArray.toString(), new TypeToken<List<TagItem>>(){}.getType());
                                if (groupList.size()>0) {
                                    miladi_list.get(i).setGroup(groupList.get(0));
                                }
                            }
                            miladi_list.get(i).setCalenderType(CalenderHelper.CalenderType.miladi);
                            miladi_list.get(i).setDayDate(miladi_date);
                            list.add(miladi_list.get(i));

                            }
                        }
                    }



                }catch (Exception ex){

                }
                // Runs even after a caught exception, so the posted list may be empty or may hold
                // only the items parsed before the failure. postValue hands the value over
                // asynchronously to the main thread.
                result.postValue(list);
            }
        });

        return result;
    }
}
