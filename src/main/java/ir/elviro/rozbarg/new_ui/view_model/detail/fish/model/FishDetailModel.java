/*
 * Fetches a subject's detail from the web service, parses the JSON into a SubjectModel and hands
 * it out through LiveData; it also sends a favourite change. Each call creates a fresh response
 * LiveData, starts the request through WebServiceCaller, and observes that response with the
 * lifecycle owner from serviceIFace. Parsing happens inside the observer, so nothing is delivered
 * once that owner is destroyed. A null value from getFishDetail means the response could not be
 * parsed.
 */
package ir.elviro.rozbarg.new_ui.view_model.detail.fish.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ir.elviro.rozbarg.database.model.Fav;
import ir.elviro.rozbarg.model.AttachmentItem;
import ir.elviro.rozbarg.model.CategoryItem;
import ir.elviro.rozbarg.model.ListItem;
import ir.elviro.rozbarg.model.ListItemType;
import ir.elviro.rozbarg.model.ResourcesItem;
import ir.elviro.rozbarg.model.SocialItem;
import ir.elviro.rozbarg.model.SubjectModel;
import ir.elviro.rozbarg.model.TagItem;
import ir.elviro.rozbarg.model.UserItem;
import ir.elviro.rozbarg.new_ui.service.web_service.WebService;
import ir.elviro.rozbarg.new_ui.service.web_service.WebServiceCaller;
import ir.elviro.rozbarg.new_ui.service.web_service.WebServiceIFace;
import ir.elviro.rozbarg.new_ui.view_model.detail.common.CommentModel;
import ir.elviro.rozbarg.util.CalenderHelper;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FishDetailModel extends CommentModel {
    public FishDetailModel(WebServiceIFace wsIFace) {
        super(wsIFace);
    }

    /**
     * Sends the Fav through WebService.sendFav, with the response observed under serviceIFace's
     * lifecycle owner.
     */
    public LiveData<Object> changeFav(Fav fav) {
        MutableLiveData response = new MutableLiveData<>();
        MutableLiveData<Object> result = new MutableLiveData<>();
        WebServiceCaller caller = WebServiceCaller.getInstance(serviceIFace);
        WebService ws = WebService.getInstance(serviceIFace.getContext());
        caller.call(ws.sendFav(fav), response);
        response.observe(serviceIFace.getLifecycleOwner(), object -> {

        });
        return result;
    }

    /**
     * Expects the response to be a JSONArray whose first element is the subject. A different type
     * or an empty array throws, and the result becomes null.
     */
    public LiveData<SubjectModel> getFishDetail(String id) {
        MutableLiveData response = new MutableLiveData<>();
        MutableLiveData<SubjectModel> detailData = new MutableLiveData<>();
        WebServiceCaller caller = WebServiceCaller.getInstance(serviceIFace);
        WebService ws = WebService.getInstance(serviceIFace.getContext());
        caller.call(ws.getSubjectDetail(id), response);
        response.observe(serviceIFace.getLifecycleOwner(), object -> {
            try {
                JSONArray json = (JSONArray) object;
                SubjectModel detailModel = new SubjectModel();
                JSONObject obj = json.getJSONObject(0);
                detailModel.setId(obj.getString("id"));
                detailModel.setTitle(obj.getString("title"));
                detailModel.setDesc(obj.getString("description"));
                detailModel.setMonasebat(obj.getString("monasebat"));
                detailModel.setTumb(obj.getString("thumb"));
                detailModel.setWebLink(obj.getString("web_link"));
                detailModel.setViewCount(obj.getString("view_count"));
                // The nested "parent" object is mapped to a CategoryItem by Gson field matching.
                CategoryItem category = new Gson().fromJson(obj.getJSONObject("parent").toString(), CategoryItem.class);
                detailModel.setCategoryItem(category);
                Type socialType = new TypeToken<List<SocialItem>>() {
                }.getType();
                // Socials are optional and parsed only when "socials" is an object holding "data".
                // Attachments, titles, resources, tags and user are required: if any is missing,
                // the whole result becomes null.
                if (obj.has("socials") && obj.get("socials") instanceof JSONObject && obj.getJSONObject("socials").has("data"))
                    detailModel.setSocials(new Gson().fromJson(obj.getJSONObject("socials").getJSONArray("data").toString(), socialType));
                Type atType = new TypeToken<List<AttachmentItem>>() {
                }.getType();
                detailModel.setAtachments(new Gson().fromJson(obj.getJSONObject("attachments").getJSONArray("data").toString(), atType));

                detailModel.setTitles(obj.getJSONObject("titles").getJSONArray("data"));

                Type mType = new TypeToken<List<ResourcesItem>>() {
                }.getType();
                detailModel.setResources(new Gson().fromJson(obj.getJSONObject("resources").getJSONArray("data").toString(), mType));

                // Each tag group becomes a ListItem of type Tag, named by the group's title and
                // holding that group's TagItem list.
                JSONArray tags = obj.getJSONObject("tags").getJSONArray("data");
                for (int i = 0; i < tags.length(); i++) {
                    ListItem<TagItem> item = new ListItem<>();
                    item.setType(ListItemType.Tag);
                    item.setName(tags.getJSONObject(i).getString("title"));
                    Type tType = new TypeToken<List<TagItem>>() {
                    }.getType();
                    item.setItems(new Gson().fromJson(tags.getJSONObject(i).getJSONArray("data").toString(), tType));
                    detailModel.addTag(item);
                }
                // Each title description has its line breaks replaced by <br>. Because \r\n is
                // tried first, "a\r\nb" becomes "a<br>b" with a single break.
                for (int i = 0; i < detailModel.getTitles().size(); i++) {
                    detailModel.getTitles().get(i).setDesc(detailModel.getTitles().get(i).getDesc().replaceAll("(\\r\\n|\\r|\\n|\\n\\r)", "<br>"));
                }
                UserItem userItem = new Gson().fromJson(obj.get("user").toString(), UserItem.class);
                detailModel.setUser(userItem);


                // The calendar type is read only from the first entry of days.data: 1 gives
                // shamsi, 2 gives ghamari, and any other value keeps miladi. An empty data array
                // throws.
                if (obj.has("days") && obj.getJSONObject("days").has("data")) {
                    CalenderHelper.CalenderType calenderType = CalenderHelper.CalenderType.miladi;
                    int calTypeInt = obj.getJSONObject("days").getJSONArray("data").getJSONObject(0).getInt("type");
                    if (calTypeInt == 1)
                        calenderType = CalenderHelper.CalenderType.shamsi;
                    else if (calTypeInt == 2)
                        calenderType = CalenderHelper.CalenderType.ghamari;
                    detailModel.setCalenderType(calenderType);
                }
                // The subject's raw JSON is stored alongside the parsed fields.
                detailModel.setJsonData(obj.toString());
                detailData.postValue(detailModel);
            } catch (Exception ex) {
                // Any failure while parsing, such as a missing key, a wrong JSON type or a failed
                // cast, is reported as a null detail.
                detailData.postValue(null);
            }
        });
        return detailData;
    }
}
