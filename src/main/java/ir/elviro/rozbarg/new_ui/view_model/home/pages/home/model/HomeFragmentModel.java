/*
 * Loads the home screen's data through WebServiceCaller, which delivers raw JSON into a
 * MutableLiveData. Each public method observes that JSON on the service interface's lifecycle
 * owner, parses it, and posts the result into a second LiveData that it returns. getHomeItems
 * chains three requests (home sections, then banners, then counts) and builds banner rows followed
 * by section rows whose subtitles show the counts. Most failures go to handelWebserviceException
 * along with an empty result, so observers still get a value. Calendar occasions for a day are
 * merged from three calendars, with duplicates and blank names dropped.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.home.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ir.elviro.rozbarg.database.model.ExtraItemType;
import ir.elviro.rozbarg.model.BannerParentItem;
import ir.elviro.rozbarg.model.CalenderEventsItem;
import ir.elviro.rozbarg.model.DayInformationItem;
import ir.elviro.rozbarg.new_ui.service.web_service.WebService;
import ir.elviro.rozbarg.new_ui.service.web_service.WebServiceCaller;
import ir.elviro.rozbarg.new_ui.service.web_service.WebServiceIFace;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.question.model.QuestionItem;
import ir.elviro.rozbarg.new_ui.widget.callenderview.model.DayItem;
import ir.elviro.rozbarg.util.CalenderHelper;
import ir.elviro.rozbarg.util.GsonBuilder;
import ir.elviro.rozbarg.util.IOUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragmentModel {

    /**
     * This supplies the context, the lifecycle owner for every observe call, and the handler for
     * errors.
     */
    private WebServiceIFace serviceIFace;

    public HomeFragmentModel(WebServiceIFace serviceIFace) {
        this.serviceIFace = serviceIFace;
    }

    /**
     * The response may be an array, in which case its first object is used, or a single object.
     * Server keys are renamed (podcasts_count to podcast, subjects_count to fish, lives_count to
     * live, palaces_count to palaces). Keys missing from the response are left out of the map
     * rather than set to zero.
     */
    public LiveData<HashMap<String, Integer>> getItemCount() {
        MutableLiveData json = new MutableLiveData<>();
        MutableLiveData<HashMap<String, Integer>> counts = new MutableLiveData<>();
        WebServiceCaller.getInstance(serviceIFace).call(WebService.getInstance(serviceIFace.getContext()).getCount(), json);
        json.observe(serviceIFace.getLifecycleOwner(), response -> {
            try {
                JSONObject o_ = null;
                if (response instanceof JSONArray) {
                    o_ = ((JSONArray) response).getJSONObject(0);
                } else {
                    o_ = (JSONObject) response;
                }
                HashMap<String, Integer> result = new HashMap<>();
                if (o_.has("podcasts_count")) {
                    result.put("podcast", o_.getInt("podcasts_count"));
                }
                if (o_.has("subjects_count")) {
                    result.put("fish", o_.getInt("subjects_count"));
                }
                if (o_.has("lives_count")) {
                    result.put("live", o_.getInt("lives_count"));
                }

                if (o_.has("palaces_count")) {
                    result.put("palaces", o_.getInt("palaces_count"));
                }
                counts.postValue(result);

            } catch (Exception e) {
                serviceIFace.handelWebserviceException(e);
                // An empty map is posted on any failure, so chained observers such as the one in
                // getHomeItems still run.
                counts.postValue(new HashMap<>());
            }

        });

        return counts;
    }

    public LiveData<ArrayList<CalenderEventsItem>> getDayEventsInfo(DayItem day) {
        MutableLiveData json = new MutableLiveData<>();
        MutableLiveData<ArrayList<CalenderEventsItem>> list = new MutableLiveData<>();
        // The month and the day are sent as decimal strings built by concatenating them with an
        // empty string.
        WebServiceCaller.getInstance(serviceIFace).call(WebService.getInstance(serviceIFace.getContext()).getDayInformation("" + day.getMonth(), "" + day.getDay()), json);
        json.observe(serviceIFace.getLifecycleOwner(), response -> {
            try {
                JSONObject o_ = null;
                if (response instanceof JSONArray) {
                    o_ = ((JSONArray) response).getJSONObject(0);
                } else {
                    o_ = (JSONObject) response;
                }
                list.postValue(getEventsItem(o_));
            } catch (Exception e) {
                list.postValue(new ArrayList<>());
                serviceIFace.handelWebserviceException(e);
            }
        });

        return list;
    }


    /**
     * Calendars are read in a fixed order: shamsi, then qamari, then miladi. A name already seen
     * in an earlier calendar is skipped, so it keeps the first calendar's type. For example,
     * shamsi [A, A] and qamari [A, B] give A as shamsi and B as ghamari. Blank names are recorded
     * as seen but never added. A JSONException ends parsing and returns whatever was collected so
     * far.
     */
    private ArrayList<CalenderEventsItem> getEventsItem(JSONObject o) {
        ArrayList<CalenderEventsItem> list = new ArrayList<>();
        Type dayInformationType = new TypeToken<List<DayInformationItem>>() {
        }.getType();
        ArrayList<String> uniquieHeadder = new ArrayList<>();
        try {
            if (o.has("shamsi")) {
                // A section whose value is not a JSON object is skipped without error.
                if (o.get("shamsi") instanceof JSONObject) {
                    JSONObject shamsi = o.getJSONObject("shamsi");
                    List<DayInformationItem> shamsiList = new Gson().fromJson(shamsi.getJSONArray("data").toString(), dayInformationType);
                    for (int i = 0; i < shamsiList.size(); i++) {
                        if (uniquieHeadder.indexOf(shamsiList.get(i).getMonasebat()) < 0) {
                            CalenderEventsItem item = new CalenderEventsItem();
                            item.setName(shamsiList.get(i).getMonasebat());
                            item.setCalenderType(CalenderHelper.CalenderType.shamsi);
                            if (item.getName().trim().length() > 0) {
                                list.add(item);
                            }
                            uniquieHeadder.add(item.getName());
                        }
                    }
                }
            }
            if (o.has("qamari")) {
                if (o.get("qamari") instanceof JSONObject) {
                    JSONObject qamari = o.getJSONObject("qamari");
                    List<DayInformationItem> qamariList = new Gson().fromJson(qamari.getJSONArray("data").toString(), dayInformationType);
                    for (int i = 0; i < qamariList.size(); i++) {
                        if (uniquieHeadder.indexOf(qamariList.get(i).getMonasebat()) < 0) {
                            CalenderEventsItem item = new CalenderEventsItem();
                            item.setName(qamariList.get(i).getMonasebat());
                            item.setCalenderType(CalenderHelper.CalenderType.ghamari);
                            if (item.getName().trim().length() > 0) {
                                list.add(item);
                            }
                            uniquieHeadder.add(item.getName());
                        }
                    }
                }
            }
            if (o.has("miladi")) {
                if (o.get("miladi") instanceof JSONObject) {
                    JSONObject miladi = o.getJSONObject("miladi");
                    List<DayInformationItem> miladiList = new Gson().fromJson(miladi.getJSONArray("data").toString(), dayInformationType);
                    for (int i = 0; i < miladiList.size(); i++) {
                        if (uniquieHeadder.indexOf(miladiList.get(i).getMonasebat()) < 0) {
                            CalenderEventsItem item = new CalenderEventsItem();
                            item.setName(miladiList.get(i).getMonasebat());
                            item.setCalenderType(CalenderHelper.CalenderType.miladi);
                            if (item.getName().trim().length() > 0) {
                                list.add(item);
                            }
                            uniquieHeadder.add(item.getName());
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Each array element is parsed by Gson, then its items come from "data" and its widget type
     * from widget.id. A parent with no items is dropped. On any exception, everything parsed so
     * far is discarded and an empty list is posted.
     */
    public LiveData<ArrayList<BannerParentItem>> getHomeBanner() {

        MutableLiveData<JSONArray> json = new MutableLiveData<>();
        MutableLiveData<ArrayList<BannerParentItem>> banners = new MutableLiveData<>();
        WebServiceCaller.getInstance(serviceIFace).call(WebService.getInstance(serviceIFace.getContext()).getHomeBanner(), json);
        json.observe(serviceIFace.getLifecycleOwner(), response -> {
            try {
                ArrayList<BannerParentItem> result = new ArrayList<>();
                JSONArray array = response;
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    BannerParentItem parentItem = GsonBuilder.getInstance().fromJson(object.toString(), BannerParentItem.class);
                    parentItem.setBannerItemsFromJson(object.getJSONArray("data"));
                    parentItem.setBannerWidgetType(object.getJSONObject("widget").getString("id"));
                    if (parentItem.getBannerItems().size() > 0) {
                        result.add(parentItem);
                    }
                }
                banners.postValue(result);
            } catch (Exception e) {
                serviceIFace.handelWebserviceException(e);
                banners.postValue(new ArrayList<>());
            }
        });
        return banners;
    }

    /**
     * Posts true when the returned array has at least one element and false when it is empty. On
     * an exception nothing is posted, so observers are not called.
     */
    public LiveData<Boolean> hasEnableLive() {
        MutableLiveData<JSONArray> json = new MutableLiveData<>();
        MutableLiveData<Boolean> liveEnabled = new MutableLiveData<>();
        WebServiceCaller.getInstance(serviceIFace).call(WebService.getInstance(serviceIFace.getContext()).hasEnableLive(), json);
        json.observe(serviceIFace.getLifecycleOwner(), response -> {
            try {
                if (response.length() > 0) {
                    liveEnabled.postValue(true);
                } else {
                    liveEnabled.postValue(false);
                }

            } catch (Exception e) {
                serviceIFace.handelWebserviceException(e);
            }

        });
        return liveEnabled;
    }

    /**
     * Only after the home JSON arrives are the banners requested, and only after they arrive are
     * the counts requested. The row list is therefore built inside the innermost callback. The
     * same list object collects banner rows first and then section rows.
     */
    public LiveData<ArrayList<HomeListItem>> getHomeItems() {
        MutableLiveData<JSONArray> json = new MutableLiveData<>();
        MutableLiveData<ArrayList<HomeListItem>> listItem = new MutableLiveData<>();

        WebServiceCaller.getInstance(serviceIFace).call(WebService.getInstance(serviceIFace.getContext()).getHomeItems(), json);
        json.observe(serviceIFace.getLifecycleOwner(), response -> {
            ArrayList<HomeListItem> list = new ArrayList<>();

            // Each banner parent becomes its own row, wrapped in a one-element data list, as
            // HomeListAdapter expects for type Banner.
            getHomeBanner().observe(serviceIFace.getLifecycleOwner(), banners -> {
                if (banners != null && banners.size() > 0) {
                    for (int i = 0; i < banners.size(); i++) {
                        HomeListItem item = new HomeListItem();
                        ArrayList<Object> bannersObjects = new ArrayList<>();
                        bannersObjects.add(banners.get(i));
                        item.setData(bannersObjects);
                        item.setItemType(ExtraItemType.Banner);
                        list.add(item);
                    }
                }

                getItemCount().observe(serviceIFace.getLifecycleOwner(), counts -> {
                    HomeListItem takche = null;
                    HomeListItem naghare = null;
                    HomeListItem safir = null;
                    HomeListItem koshk = null;

                    // On a failure, the sections read so far are kept and the rest are skipped
                    try {
                        // Only the first element of the response array is read for the section
                        // keys.
                        JSONObject o_ = (JSONObject) response.get(0);
                        if (o_.has("subjects")) {
                            JSONArray tmp = o_.getJSONArray("subjects");
                            takche = getItemFromJson(tmp, ExtraItemType.Taghche);
                            takche.setTitle(takche.getTitle());
                            // The subtitle reads "(count name)". A count missing from the map is
                            // concatenated as the text "null".
                            takche.setSubtitle("(" + counts.get("fish") + " " + ExtraItemType.Taghche.getFileName(serviceIFace.getContext()) + ")");
                        }
                        if (o_.has("podcasts")) {
                            JSONArray tmp = o_.getJSONArray("podcasts");
                            safir = getItemFromJson(tmp, ExtraItemType.Safir);
                            safir.setTitle(safir.getTitle());
                            safir.setSubtitle("(" + counts.get("podcast") + " " + ExtraItemType.Safir.getFileName(serviceIFace.getContext()) + ")");
                        }
                        if (o_.has("palaces")) {
                            JSONArray tmp = o_.getJSONArray("palaces");
                            koshk = getItemFromJson(tmp, ExtraItemType.Koshk);
                            koshk.setTitle(koshk.getTitle());
                            koshk.setSubtitle("(" + counts.get("palaces") + " " + ExtraItemType.Koshk.getFileName(serviceIFace.getContext()) + ")");
                        }
                        if (o_.has("lives")) {
                            JSONArray tmp = o_.getJSONArray("lives");
                            naghare = getItemFromJson(tmp, ExtraItemType.Naghare);
                            naghare.setTitle(naghare.getTitle());
                            naghare.setSubtitle("(" + counts.get("live") + " " + ExtraItemType.Naghare.getFileName(serviceIFace.getContext()) + ")");
                        }
                    } catch (Exception e) {
                    }
                    // Sections are appended in a fixed order (Safir, Naghare, Taghche, Koshk)
                    // whatever their order in the JSON; a section not read is null here.
                    list.add(safir);
                    list.add(naghare);
                    list.add(takche);
                    list.add(koshk);
                    // The index advances only when a row is kept, because removal shifts the next
                    // row into the current index. Null rows and rows with empty data are dropped
                    // this way.
                    int i=0;
                    while (i < list.size()) {
                        if (list.get(i) == null || list.get(i).getData().size() == 0) {
                            list.remove(i);
                        } else {
                            i++;
                        }
                    }
                    listItem.postValue(list);

                });
            });

        });

        return listItem;
    }

    /**
     * The title always comes from the type. For Taghche, the data argument is ignored and entries
     * come from the bundled asset last_page.json instead. Every other type is parsed from the
     * given array using the type's own list token.
     */
    private HomeListItem getItemFromJson(JSONArray data, ExtraItemType type) {
        HomeListItem item = new HomeListItem();
        item.setItemType(type);
        item.setTitle(type.getName(serviceIFace.getContext()));
        if (type == ExtraItemType.Taghche) {
            ArrayList<QuestionItem> list = GsonBuilder.getInstance().fromJson(IOUtil.loadJSONFromAsset(serviceIFace.getContext(), "last_page.json"), new TypeToken<List<QuestionItem>>() {
            }.getType());
            // Only the first five asset entries are used. subList throws if the asset holds fewer
            // than five, which getHomeItems catches, so later sections are skipped.
            ArrayList<QuestionItem> data_ = new ArrayList(list.subList(0, 5));
            for (int i = 0; i < data_.size(); i++) {
                // Colors cycle with index mod 4, so with five entries the fifth (index 4) reuses
                // the first color.
                int tmp = (i) % 4;
                String color = "#06A77D";
                switch (tmp) {
                    case 0:
                        color = "#06A77D";
                        break;
                    case 1:
                        color = "#0094C6";
                        break;
                    case 2:
                        color = "#DA4167";
                        break;
                    case 3:
                        color = "#4B45FF";
                }
                data_.get(i).setColor(color);
            }
            item.setData(data_);
        } else {
            item.setData(GsonBuilder.getInstance().fromJson(data.toString(), type.getListTypeToken()));
        }
        return item;
    }

}
