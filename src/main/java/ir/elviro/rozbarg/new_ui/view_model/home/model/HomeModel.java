/*
 * Wraps the home screen's web service calls in LiveData. Each method makes a raw response
 * LiveData, passes the request to WebServiceCaller, and observes the raw response with the
 * lifecycle owner from serviceIFace. It then parses the JSON and posts a typed value. Parse
 * failures go to serviceIFace.handelWebserviceException, except in getFullYearCalender, which
 * drops them. Because the observers are bound to that lifecycle owner, a response is delivered
 * only while the owner is active.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ir.elviro.rozbarg.model.UpdateResult;
import ir.elviro.rozbarg.new_ui.service.web_service.WebService;
import ir.elviro.rozbarg.new_ui.service.web_service.WebServiceCaller;
import ir.elviro.rozbarg.new_ui.service.web_service.WebServiceIFace;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.message_box.model.MessageBoxItem;
import ir.elviro.rozbarg.util.PrefManager;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeModel {

    /**
     * This field supplies the context, the lifecycle owner and the exception handler for every
     * call.
     */
    private WebServiceIFace serviceIFace;

    public HomeModel(WebServiceIFace serviceIFace) {
        this.serviceIFace = serviceIFace;
    }

    public LiveData<UpdateResult> getVersion() {
        MutableLiveData<Object> responseLiveData = new MutableLiveData<>();
        MutableLiveData<UpdateResult> data = new MutableLiveData<>();
        WebServiceCaller.getInstance(serviceIFace).call(WebService.getInstance(serviceIFace.getContext()).checkVer(), responseLiveData);

        responseLiveData.observe(serviceIFace.getLifecycleOwner(), response -> {
            try {
                JSONObject result;
                // The response may be an array or a single object. For an array, only the first
                // element is read.
                if (response instanceof JSONArray) {
                    result = ((JSONArray) response).getJSONObject(0);
                } else {
                    result = (JSONObject) response;
                }

                // Keys missing from the response leave the UpdateResult defaults unchanged.
                UpdateResult updateResult = new UpdateResult();
                if (result.has("force")) {
                    updateResult.setForce(result.getBoolean("force"));
                }
                if (result.has("has_update")) {
                    updateResult.setHasUpdate(result.getBoolean("has_update"));

                }
                if (result.has("path")) {
                    updateResult.setPath(result.getString("path"));
                }

                // postValue hands the result to the main thread, so observers receive it there.
                data.postValue(updateResult);

            } catch (Exception e) {
                serviceIFace.handelWebserviceException(e);
            }
        });

        return data;
    }

    public LiveData<Integer> getNotification() {
        MutableLiveData<Object> responseLiveData = new MutableLiveData<>();
        MutableLiveData<Integer> data = new MutableLiveData<>();
        WebServiceCaller.getInstance(serviceIFace).call(WebService.getInstance(serviceIFace.getContext()).getInbox(true), responseLiveData);

        responseLiveData.observe(serviceIFace.getLifecycleOwner(), response -> {
            try {
                // The anonymous TypeToken subclass keeps the generic List<MessageBoxItem> type,
                // which Gson needs to build the list.
                Type listType = new TypeToken<List<MessageBoxItem>>() {
                }.getType();

                Gson gson = new Gson();
                // The JSONArray is turned back into text so Gson can map it to MessageBoxItem
                // objects. A non-array response throws and goes to the handler.
                List<MessageBoxItem> items = gson.fromJson(((JSONArray) response).toString(), listType);

                // This counts unread items. For example, five items with two read give 3, and an
                // empty list gives 0.
                int count = 0;
                for (MessageBoxItem item : items) {
                    if (!item.isRead()) {
                        count++;
                    }
                }
                data.postValue(count);
            } catch (Exception e) {
                serviceIFace.handelWebserviceException(e);
            }
        });
        return data;
    }

    public LiveData<String> getProducerLink() {
        MutableLiveData<Object> responseLiveData = new MutableLiveData<>();
        MutableLiveData<String> data = new MutableLiveData<>();
        WebServiceCaller.getInstance(serviceIFace).call(WebService.getInstance(serviceIFace.getContext()).getProducerLink(), responseLiveData);

        responseLiveData.observe(serviceIFace.getLifecycleOwner(), response -> {
            try {
                // The link comes from the first element only. An empty array throws JSONException,
                // which is passed to the handler.
                data.postValue(((JSONArray) response).getJSONObject(0).getString("link"));
            } catch (Exception e) {
                serviceIFace.handelWebserviceException(e);
            }
        });
        return data;
    }

    /**
     * Returns nothing. The result is kept only in PrefManager.
     */
    public void getFullYearCalender() {
        MutableLiveData<Object> responseLiveData = new MutableLiveData<>();
        WebServiceCaller.getInstance(serviceIFace).call(WebService.getInstance(serviceIFace.getContext()).getYearCalender(), responseLiveData);

        responseLiveData.observe(serviceIFace.getLifecycleOwner(), response -> {
            try {
                // The raw response is saved before it is parsed, so the stored string stays even
                // if parsing or get(0) fails. Every exception here is dropped.
                PrefManager.getInstance(serviceIFace.getContext()).setFullYearCalender(response.toString());
                final String fullYearCalender = PrefManager.getInstance(serviceIFace.getContext()).getFullYearCalender();
                final JSONArray array = new JSONArray(fullYearCalender);
                array.get(0);
            } catch (Exception ignore) {
            }
        });
    }

    /**
     * Sends the three numbers to convertDay and posts the "shamsi" string from the response
     * object, or from the first element when the response is an array.
     */
    public LiveData<String> convertGhamariToShamsi(int year, int month, int date) {
        MutableLiveData<Object> responseLiveData = new MutableLiveData<>();
        MutableLiveData<String> data = new MutableLiveData<>();
        WebServiceCaller.getInstance(serviceIFace).call(WebService.getInstance(serviceIFace.getContext()).convertDay(year, month, date), responseLiveData);

        responseLiveData.observe(serviceIFace.getLifecycleOwner(), response -> {
            try {
                JSONObject result;
                if (response instanceof JSONArray) {
                    result = ((JSONArray) response).getJSONObject(0);
                } else {
                    result = (JSONObject) response;
                }
                data.postValue(result.getString("shamsi"));

            } catch (Exception e) {
                serviceIFace.handelWebserviceException(e);
            }
        });

        return data;
    }


}
