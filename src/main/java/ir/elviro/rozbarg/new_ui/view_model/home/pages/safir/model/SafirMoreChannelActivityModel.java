/*
 * Requests the channels of one category and exposes them as LiveData, parsing the response with
 * Gson inside an observer bound to the lifecycle owner from serviceIFace.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.safir.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ir.elviro.rozbarg.model.ChannelItem;
import ir.elviro.rozbarg.new_ui.service.web_service.WebService;
import ir.elviro.rozbarg.new_ui.service.web_service.WebServiceCaller;
import ir.elviro.rozbarg.new_ui.service.web_service.WebServiceIFace;

import java.util.ArrayList;
import java.util.List;

public class SafirMoreChannelActivityModel {
	private WebServiceIFace serviceIFace;
	
	public SafirMoreChannelActivityModel(WebServiceIFace serviceIFace) {
		this.serviceIFace = serviceIFace;
	}
	
	/**
	 * isCollections is passed straight into the request, and the returned LiveData has no value
	 * until the response is observed and parsed.
	 */
	public LiveData<ArrayList<ChannelItem>> getAllChannelsFromID(String categoryID, boolean isCollections) {
		MutableLiveData<Object> responseLiveData = new MutableLiveData<Object>();
		MutableLiveData<ArrayList<ChannelItem>> newLiveData = new MutableLiveData<ArrayList<ChannelItem>>();
		
		WebServiceCaller.getInstance(serviceIFace).call(WebService.getInstance(serviceIFace.getContext()).getAllCategoryChannel(categoryID, isCollections), responseLiveData);
		
		responseLiveData.observe(serviceIFace.getLifecycleOwner(), o -> {
			// Gson reads the text of o.toString(), so the whole response body must be an array of
			// channel objects to fit the list type.
			ArrayList<ChannelItem> channels = new Gson().fromJson(o.toString(), new TypeToken<List<ChannelItem>>() {
			}.getType());
			
			newLiveData.postValue(channels);
		});
		return newLiveData;
	}
	
}
