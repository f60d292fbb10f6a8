/*
 * Loads and sends item comments through the web service layer and exposes each result as LiveData.
 * Both methods make a fresh response LiveData, give it to WebServiceCaller with the request, then
 * observe it with the interface's lifecycle owner and turn its value into the returned LiveData.
 */
package ir.elviro.rozbarg.new_ui.view_model.detail.common;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ir.elviro.rozbarg.database.model.ExtraItemType;
import ir.elviro.rozbarg.model.CommentItem;
import ir.elviro.rozbarg.new_ui.service.web_service.WebService;
import ir.elviro.rozbarg.new_ui.service.web_service.WebServiceCaller;
import ir.elviro.rozbarg.new_ui.service.web_service.WebServiceIFace;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class CommentModel {

    protected final WebServiceIFace  serviceIFace;

    public CommentModel(WebServiceIFace serviceIFace) {

        this.serviceIFace = serviceIFace;
    }

    public LiveData<ArrayList<CommentItem>> getComments(String id, ExtraItemType itempType) {
        MutableLiveData<ArrayList<CommentItem>> comments;
        MutableLiveData<Object> response;

        comments = new MutableLiveData<>();
        response = new MutableLiveData<>();
        WebServiceCaller.getInstance(serviceIFace)
                .call(WebService.getInstance(serviceIFace.getContext())
                        .getAllComment(id,itempType), response);

        response.observe(serviceIFace.getLifecycleOwner(), o -> {

            // Gson needs a TypeToken to keep the element type, so the list holds CommentItem
            // objects rather than generic maps.
            Type listType = new TypeToken<List<CommentItem>>(){}.getType();
            ArrayList<CommentItem> list = new ArrayList<>();

            try {
                // If the response is not a JSONArray, the cast throws, the trace is printed, and
                // the empty list is posted.
                JSONArray ar = (JSONArray) o;
                Gson gson = new Gson();
                list =  gson.fromJson(ar.toString(),listType);

            } catch (Exception e) {

                e.printStackTrace();
            }

            comments.postValue(list);
        });

        return comments;
    }


    public LiveData<Boolean> sendComments(String id, String message,int rate, ExtraItemType itempType) {
        MutableLiveData<Boolean> sendComment ;
        MutableLiveData<Object> response;

        sendComment = new MutableLiveData<>();
        response = new MutableLiveData<>();
        WebServiceCaller.getInstance(serviceIFace)
                .call(WebService.getInstance(serviceIFace.getContext())
                        .sendComment(id,message,rate,itempType), response);

        response.observe(serviceIFace.getLifecycleOwner(), o -> {

            // Any emitted response counts as success, whatever its content.
            sendComment.postValue(true);
        });

        return sendComment;
    }
}
