/*
 * Fetches the inbox and sends read marks through WebServiceCaller and WebService. serviceIFace
 * supplies the context, the lifecycle owner and error handling. getMessageList returns its
 * LiveData at once, while the raw reply lands later in a second LiveData that is observed here.
 * That reply is parsed with Gson into MessageBoxItem objects and posted. A failed cast or parse
 * goes to handelWebserviceException, and the returned LiveData then gets no value.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.menu.message_box.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ir.elviro.rozbarg.new_ui.service.web_service.WebService;
import ir.elviro.rozbarg.new_ui.service.web_service.WebServiceCaller;
import ir.elviro.rozbarg.new_ui.service.web_service.WebServiceIFace;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;

public class MessageBoxActivityModel {
    WebServiceIFace serviceIFace;

    public MessageBoxActivityModel(WebServiceIFace serviceIFace) {
        this.serviceIFace = serviceIFace;
    }

    public LiveData<List<MessageBoxItem>> getMessageList(int page) {
        MutableLiveData<Object> responseLiveData = new MutableLiveData<>();
        MutableLiveData<List<MessageBoxItem>> list = new MutableLiveData<>();

        // The call fills responseLiveData, and the observer below turns that reply into the list.
        WebServiceCaller.getInstance(serviceIFace).call(WebService.getInstance(serviceIFace.getContext()).getInbox(false), responseLiveData);

        responseLiveData.observe(serviceIFace.getLifecycleOwner(), response -> {
            try {
                // The anonymous TypeToken subclass keeps the generic type List<MessageBoxItem>,
                // which erasure would otherwise lose for Gson.
                Type listType = new TypeToken<List<MessageBoxItem>>() {
                }.getType();
                // The reply must be a JSONArray; any other type throws ClassCastException, which
                // the catch below handles.
                List<MessageBoxItem> data = new Gson().fromJson(((JSONArray) response).toString(), listType);
                // postValue may be called from any thread and hands the list to the presenter's
                // observer on the main thread.
                list.postValue(data);
            } catch (Exception e) {
                serviceIFace.handelWebserviceException(e);
            }
        });

        return list;
    }


    /**
     * Sends the read mark and returns nothing. The reply goes into a local LiveData that nothing
     * here observes.
     */
    public void setMessageReaded(String id) {
        MutableLiveData<Object> resultMutableLiveData = new MutableLiveData<>();

        WebServiceCaller.getInstance(serviceIFace).call(WebService.getInstance(serviceIFace.getContext()).readMessage(id), resultMutableLiveData);

    }
}
