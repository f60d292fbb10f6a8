package ir.elviro.rozbarg.new_ui.view_model.detail.chennel.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import ir.elviro.rozbarg.model.AttachmentItem;
import ir.elviro.rozbarg.new_ui.service.web_service.WebService;
import ir.elviro.rozbarg.new_ui.service.web_service.WebServiceCaller;
import ir.elviro.rozbarg.new_ui.service.web_service.WebServiceIFace;
import ir.elviro.rozbarg.new_ui.view_model.detail.common.CommentModel;
import ir.elviro.rozbarg.util.GsonBuilder;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads channel details and builds the item tree from the raw JSON that the web service returns.
 */
public class ChannelDetailModel extends CommentModel {

    public ChannelDetailModel(WebServiceIFace serviceIFace) {
        super(serviceIFace);
    }

    /**
     * Each call makes new LiveData and a new observer tied to the owner's lifecycle. The result is
     * null when the response cannot be read at all.
     */
    public LiveData<ChannelParentItem> getChannelDetail(String id, boolean isCollection) {
        // Kept untyped because the caller delivers the raw response, which is cast to JSONArray
        // below.
        MutableLiveData res = new MutableLiveData<>();
        MutableLiveData<ChannelParentItem> response = new MutableLiveData<>();

        WebServiceCaller
                .getInstance(serviceIFace)
                .call(
                        WebService.getInstance(serviceIFace.getContext()).getChannelDetail(id, isCollection),
                        res
                );
        res.observe(
                serviceIFace.getLifecycleOwner(),
                it -> {
                    try {
                        // Only the first element of the response array is read.
                        JSONObject obj = ((JSONArray) it).getJSONObject(0);

                        ChannelParentItem parentItem = GsonBuilder.getInstance().fromJson(obj.toString(), ChannelParentItem.class);


                        // If parsing a child fails, the loop stops but the parent is still posted
                        // with the children added so far.
                        try {
                            JSONObject allChild = obj.getJSONObject("producerLessons");
                            JSONArray children = allChild.getJSONArray("data");

                            for (int i = 0; i < children.length(); i++) {
                                ChannelChildItem child = GsonBuilder.getInstance().fromJson(children.getJSONObject(i).toString(), ChannelChildItem.class);
                                // A child with a missing or empty "podcasts.data" gets no lessons
                                // and is dropped below.
                                if (children.getJSONObject(i).has("podcasts") && children.getJSONObject(i).getJSONObject("podcasts").has("data") && children.getJSONObject(i).getJSONObject("podcasts").getJSONArray("data").length() > 0) {
                                    JSONArray podcasts = children.getJSONObject(i).getJSONObject("podcasts").getJSONArray("data");
                                    for (int j = 0; j < podcasts.length(); j++) {
                                        ChannelDetailListItem item = new ChannelDetailListItem<ChannelLessonItem>();
                                        item.setType(ChannelItemType.Lesson);
                                        item.setName(podcasts.getJSONObject(j).getString("title"));
                                        ChannelLessonItem lessonItem = GsonBuilder.getInstance().fromJson(podcasts.getJSONObject(j).toString(), ChannelLessonItem.class);
                                        // Only the first attachment is kept, and its payload is
                                        // set to the lesson id.
                                        if (podcasts.getJSONObject(j).has("attachments") && podcasts.getJSONObject(j).getJSONObject("attachments").has("data") && podcasts.getJSONObject(j).getJSONObject("attachments").getJSONArray("data").length() > 0) {
                                            lessonItem.setAttachment(GsonBuilder.getInstance().fromJson(podcasts.getJSONObject(j).getJSONObject("attachments").getJSONArray("data").getJSONObject(0).toString(), AttachmentItem.class));
                                            lessonItem.getAttachment().setPayload(lessonItem.getID());
                                        }
                                        // Every lesson takes the parent's web link.
                                        lessonItem.setWebLink(parentItem.getWebLink());
                                        item.setItem(lessonItem);
                                        item.setName(podcasts.getJSONObject(j).getString("title"));
                                        child.addChannelDetailListItem(item);
                                    }
                                }
                                // Children without lessons are never added, so each child in the
                                // result has at least one row.
                                if (child.getPodcasts().size() > 0)
                                    parentItem.addChildItem(child);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Children are reversed after parsing, so the last one in the JSON comes
                        // first.
                        Collections.reverse(parentItem.getChildItems());
                        response.postValue(parentItem);
                    } catch (Exception e) {
                        // Any failure at this level, such as a response that is not an array or an
                        // empty one, posts null.
                        response.postValue(null);
                    }

                }
        );
        return response;
    }
}
