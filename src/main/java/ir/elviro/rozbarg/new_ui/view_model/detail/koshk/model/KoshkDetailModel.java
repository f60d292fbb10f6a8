/*
 * Loads a koshk's details and comments through the shared web-service caller and turns the raw
 * JSON results into typed LiveData. Each method creates a raw MutableLiveData for WebServiceCaller
 * to fill. It then observes that raw value with the lifecycle owner from serviceIFace and posts a
 * converted value to a second LiveData, which it returns. Because these methods call
 * LiveData.observe, they must run on the main thread, and their observers stop when that lifecycle
 * owner is destroyed.
 */
package ir.elviro.rozbarg.new_ui.view_model.detail.koshk.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ir.elviro.rozbarg.database.model.ExtraItemType;
import ir.elviro.rozbarg.database.model.Fav;
import ir.elviro.rozbarg.model.AttachmentItem;
import ir.elviro.rozbarg.model.CategoryItem;
import ir.elviro.rozbarg.model.CommentItem;
import ir.elviro.rozbarg.model.KoshkItem;
import ir.elviro.rozbarg.model.ListItem;
import ir.elviro.rozbarg.model.ListItemType;
import ir.elviro.rozbarg.model.ResourcesItem;
import ir.elviro.rozbarg.model.SocialItem;
import ir.elviro.rozbarg.model.TagItem;
import ir.elviro.rozbarg.model.UserItem;
import ir.elviro.rozbarg.new_ui.service.web_service.WebService;
import ir.elviro.rozbarg.new_ui.service.web_service.WebServiceCaller;
import ir.elviro.rozbarg.new_ui.service.web_service.WebServiceIFace;
import ir.elviro.rozbarg.new_ui.view_model.detail.common.CommentModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class KoshkDetailModel extends CommentModel {

    /**
     * The interface is passed to CommentModel, and every request below reads the context and
     * lifecycle owner from it.
     */
    public KoshkDetailModel(WebServiceIFace serviceIFace) {
        super(serviceIFace);
    }




    public LiveData<Object> changeFav(Fav fav) {
        MutableLiveData res = new MutableLiveData<>();
        MutableLiveData<Object> finalRes = new MutableLiveData<>();
        WebServiceCaller.getInstance(serviceIFace).call(WebService.getInstance(serviceIFace.getContext()).sendFav(fav), res);
        res.observe(serviceIFace.getLifecycleOwner(), o -> {
        });
        return finalRes;
    }

    /**
     * The raw result is expected to be a JSON array, which Gson maps to comments. If the cast or
     * the parse throws, observers get an empty list instead of null.
     */
    public LiveData<ArrayList<CommentItem>> getComments(String koshkId) {
        MutableLiveData res = new MutableLiveData<>();
        MutableLiveData<ArrayList<CommentItem>> finalRes = new MutableLiveData<>();
        WebServiceCaller.getInstance(serviceIFace).call(WebService.getInstance(serviceIFace.getContext()).getAllComment(koshkId, ExtraItemType.Koshk), res);
        res.observe(serviceIFace.getLifecycleOwner(), o -> {
            // The anonymous TypeToken subclass keeps the generic type List<CommentItem>, which
            // erasure would otherwise lose, so Gson can build CommentItem elements.
            Type listType = new TypeToken<List<CommentItem>>() {
            }.getType();
            ArrayList<CommentItem> comments = new ArrayList<>();

            try {

                JSONArray data = (JSONArray) o;
                comments = new Gson().fromJson(data.toString(), listType);

            } catch (Exception e) {
                e.printStackTrace();
            }

            finalRes.postValue(comments);
        });
        return finalRes;
    }

    /**
     * Posts true whenever the raw result emits, without looking at its content.
     */
    public LiveData<Boolean> sendComments(String koshkId, String comment, int rate) {
        MutableLiveData res = new MutableLiveData<>();
        MutableLiveData<Boolean> finalRes = new MutableLiveData<>();
        WebServiceCaller.getInstance(serviceIFace).call(WebService.getInstance(serviceIFace.getContext()).sendComment(koshkId, comment, rate, ExtraItemType.Koshk), res);
        res.observe(serviceIFace.getLifecycleOwner(), o -> {

            finalRes.postValue(true);
        });
        return finalRes;
    }

    /**
     * Builds a KoshkItem from the first element of the returned array. Any exception sends null to
     * observers, so the caller must handle a null item.
     */
    public LiveData<KoshkItem> getKoshkDetail(String koshkId) {
        MutableLiveData res = new MutableLiveData<>();
        MutableLiveData<KoshkItem> finalRes = new MutableLiveData<>();
        WebServiceCaller.getInstance(serviceIFace).call(WebService.getInstance(serviceIFace.getContext()).getKoshkDetail(koshkId), res);
        res.observe(serviceIFace.getLifecycleOwner(), o -> {

            KoshkItem koshkItem;
            try {
                JSONArray data = (JSONArray) o;


                koshkItem = new KoshkItem();
                // An empty array makes getJSONObject(0) throw, which ends in the null result
                // below.
                JSONObject jsonObject = data.getJSONObject(0);

                // These keys are required, because getString throws when a key is missing and the
                // whole item becomes null.
                koshkItem.setId(jsonObject.getString("id"));
                koshkItem.setTitle(jsonObject.getString("title"));
                koshkItem.setWebLink(jsonObject.getString("web_link"));
                koshkItem.setDesc(jsonObject.getString("description"));
                koshkItem.setTumb(jsonObject.getString("thumb"));
                koshkItem.setViewCount(jsonObject.getString("view_count"));

                // The optional sections are read only when their key is present.
                if (jsonObject.has("parent"))
                    koshkItem.setCategoryItem(new Gson().fromJson(jsonObject.getJSONObject("parent").toString(), CategoryItem.class));

                Type socialListType = new TypeToken<List<SocialItem>>() {
                }.getType();
                if (jsonObject.has("socials")) {
                    // Socials are read only when they arrive as an object that holds a data array;
                    // any other shape is skipped without an error.
                    if (jsonObject.get("socials") instanceof JSONObject) {
                        if (jsonObject.getJSONObject("socials").has("data"))
                            koshkItem.setSocials(new Gson().fromJson(jsonObject.getJSONObject("socials").getJSONArray("data").toString(), socialListType));
                    }
                }

                Type attachmentListType = new TypeToken<List<AttachmentItem>>() {
                }.getType();
                if (jsonObject.has("attachments"))
                    koshkItem.setAtachments(new Gson().fromJson(jsonObject.getJSONObject("attachments").getJSONArray("data").toString(), attachmentListType));

                // Titles have no has() check, so a response without them ends in the null result.
                koshkItem.setTitles(jsonObject.getJSONObject("titles").getJSONArray("data"));

                Type resourceListType = new TypeToken<List<ResourcesItem>>() {
                }.getType();
                if (jsonObject.has("resources"))
                    koshkItem.setResources(new Gson().fromJson(jsonObject.getJSONObject("resources").getJSONArray("data").toString(), resourceListType));


                if (jsonObject.has("tags")) {
                    JSONArray tagItemList = jsonObject.getJSONObject("tags").getJSONArray("data");

                    // Each entry in the tags array becomes one ListItem of type Tag. The entry's
                    // title is the name, and its own data array becomes the TagItem list.
                    for (int k = 0; k < tagItemList.length(); k++) {
                        ListItem<TagItem> tagItem = new ListItem<>();
                        tagItem.setType(ListItemType.Tag);
                        tagItem.setName(tagItemList.getJSONObject(k).getString("title"));
                        Type listTypeTag = new TypeToken<List<TagItem>>() {
                        }.getType();
                        tagItem.setItems(new Gson().fromJson(tagItemList.getJSONObject(k).getJSONArray("data").toString(), listTypeTag));
                        koshkItem.addTag(tagItem);
                    }
                }

                // Converts line breaks in each title description to <br> so the text can be shown
                // as HTML. For example, "a\r\nb" becomes "a<br>b": the \r\n alternative is tried
                // first, so the pair gives one tag, not two.
                for (int i = 0; i < koshkItem.getTitles().size(); i++) {
                    koshkItem.getTitles().get(i).setDesc(koshkItem.getTitles().get(i).getDesc().replaceAll("(\\r\\n|\\r|\\n|\\n\\r)", "<br>"));
                }
                if (jsonObject.has("user"))
                    koshkItem.setUser(new Gson().fromJson(jsonObject.get("user").toString(), UserItem.class));

                if (jsonObject.has("days") && jsonObject.getJSONObject("days").has("data")) {
                    JSONArray jsonDays = jsonObject.getJSONObject("days").getJSONArray("data");
                    int type = jsonDays.getJSONObject(0).getInt("type");
                }

                finalRes.postValue(koshkItem);

            } catch (Exception e) {
                // This covers any failure above, such as a missing key, a wrong JSON type or a
                // failed cast, and gives the observer null.
                koshkItem = null;
                finalRes.postValue(koshkItem);
            }


        });
        return finalRes;
    }
}
