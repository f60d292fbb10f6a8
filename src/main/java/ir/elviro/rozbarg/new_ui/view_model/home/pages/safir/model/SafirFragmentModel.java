/*
 * Fetches the podcast section's home-page data through the web service and turns each raw JSON
 * response into model objects. Every public method follows the same pattern. It creates a response
 * LiveData and hands it to WebServiceCaller with a WebService request. It then observes that
 * LiveData with the lifecycle owner from serviceIFace, parses the value in the observer, and posts
 * the result into a second LiveData that it returns at once. The returned LiveData therefore has
 * no value until the response arrives and is parsed. On an error, some methods pass it to
 * serviceIFace.handelWebserviceException and post nothing, while others print it and post whatever
 * was parsed so far.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.safir.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ir.elviro.rozbarg.model.AttachmentItem;
import ir.elviro.rozbarg.model.BannerParentItem;
import ir.elviro.rozbarg.model.CategoryItem;
import ir.elviro.rozbarg.model.ChannelData;
import ir.elviro.rozbarg.model.ListItem;
import ir.elviro.rozbarg.model.ListItemType;
import ir.elviro.rozbarg.model.PodcastFirstPageItem;
import ir.elviro.rozbarg.model.TagItem;
import ir.elviro.rozbarg.model.UserItem;
import ir.elviro.rozbarg.new_ui.service.web_service.WebService;
import ir.elviro.rozbarg.new_ui.service.web_service.WebServiceCaller;
import ir.elviro.rozbarg.new_ui.service.web_service.WebServiceIFace;
import ir.elviro.rozbarg.util.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SafirFragmentModel {
	/**
	 * Supplies the context, the lifecycle owner for the observers and the error handler used by
	 * every request.
	 */
	private WebServiceIFace serviceIFace;
	
	public SafirFragmentModel(WebServiceIFace serviceIFace) {
		this.serviceIFace = serviceIFace;
	}
	
	public LiveData<HashMap<String, Integer>> getItemCount() {
		MutableLiveData<Object> responseLiveData = new MutableLiveData<Object>();
		MutableLiveData<HashMap<String, Integer>> newLiveData = new MutableLiveData<HashMap<String, Integer>>();
		
		
		// responseLiveData is given to the caller as the sink for the getPodcastCount response,
		// and parsing happens only in the observer below.
		WebServiceCaller.getInstance(serviceIFace).call(WebService.getInstance(serviceIFace.getContext()).getPodcastCount(), responseLiveData);
		// The observer lives as long as the lifecycle owner, and each call of this method adds a
		// new observer on a fresh LiveData.
		responseLiveData.observe(serviceIFace.getLifecycleOwner(), o -> {
			try {
				// The response may be an object or an array, and for an array only the first
				// element is read, so [{"podcasts_count":5}] yields {podcast=5}.
				JSONObject jsonObject = o instanceof JSONArray ? ((JSONArray) o).getJSONObject(0) : (JSONObject) o;
				
				HashMap<String, Integer> map = new HashMap<String, Integer>();
				// Keys are added only when the field is present, so callers must handle a map
				// without "channel" or "podcast", or an empty map.
				if (jsonObject.has("channels_count"))
					map.put("channel", jsonObject.getInt("channels_count"));
				if (jsonObject.has("podcasts_count"))
					map.put("podcast", jsonObject.getInt("podcasts_count"));
				
				newLiveData.postValue(map);
			} catch (Exception e) {
				// On any parse error nothing is posted, and the returned LiveData never receives a
				// value for this request.
				serviceIFace.handelWebserviceException(e);
			}
		});
		
		return newLiveData;
	}
	
	public LiveData<ArrayList<BannerParentItem>> getHomeBanner() {
		MutableLiveData<Object> responseLiveData = new MutableLiveData<Object>();
		
		WebServiceCaller.getInstance(serviceIFace).call(WebService.getInstance(serviceIFace.getContext()).getHomeBanner(), responseLiveData);
		MutableLiveData<ArrayList<BannerParentItem>> newLiveData = new MutableLiveData<ArrayList<BannerParentItem>>();
		
		responseLiveData.observe(serviceIFace.getLifecycleOwner(), o -> {
			try {
				ArrayList<BannerParentItem> items = new ArrayList<BannerParentItem>();
				JSONArray jsonArray = (JSONArray) o;
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					// Gson fills the flat fields, while the nested banner list and the widget type
					// are set separately from the data array and the widget object's id.
					BannerParentItem bannerParentItem = GsonBuilder.getInstance().fromJson(jsonObject.toString(), BannerParentItem.class);
					bannerParentItem.setBannerItemsFromJson(jsonObject.getJSONArray("data"));
					bannerParentItem.setBannerWidgetType(jsonObject.getJSONObject("widget").getString("id"));
					items.add(bannerParentItem);
				}
				
				newLiveData.postValue(items);
			} catch (Exception e) {
				// One malformed banner discards the whole list, because the exception leaves the
				// loop before anything is posted.
				serviceIFace.handelWebserviceException(e);
			}
		});
		return newLiveData;
	}
	
	public LiveData<List<PodcastFirstPageItem>> getPodcastCollections() {
		MutableLiveData<Object> responseLiveData = new MutableLiveData<Object>();
		MutableLiveData<List<PodcastFirstPageItem>> newLiveData = new MutableLiveData<List<PodcastFirstPageItem>>();
		WebServiceCaller.getInstance(serviceIFace).call(WebService.getInstance(serviceIFace.getContext()).getPodcastCollections(), responseLiveData);
		
		responseLiveData.observe(serviceIFace.getLifecycleOwner(), o -> {
			List<PodcastFirstPageItem> pageItems = new ArrayList<PodcastFirstPageItem>();
			
			try {
				// Date fields of the collection use this pattern, while the per-podcast Gson
				// instances below use default settings.
				Gson gson = new com.google.gson.GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				JSONArray jsonArray = (JSONArray) o;
				for (int i = 0; i < jsonArray.length(); i++) {
					ArrayList<ChannelData> channelDataList = new ArrayList<ChannelData>();
					JSONObject collectionJson = jsonArray.getJSONObject(i);
					// a malformed podcast stops parsing this collection's podcasts, the collection is still added
					try {
						// A missing podcasts key throws JSONException in this condition, so that
						// collection is still added but with no channels.
						for (int n = 0; n < jsonArray.getJSONObject(i).getJSONArray("podcasts").length(); n++) {
							ChannelData channelData = new ChannelData();
							JSONObject podcastJson = jsonArray.getJSONObject(i).getJSONArray("podcasts").getJSONObject(n);
							channelData.setId(podcastJson.getString("id"));
							channelData.setTitle(podcastJson.getString("title"));
							channelData.setDesc(podcastJson.getString("description"));
							channelData.setCreator(podcastJson.getString("admin"));
							channelData.setDuration(podcastJson.getString("duration"));
							channelData.setCreate_date(podcastJson.getString("create_date"));
							channelData.setMonasebat("");
							channelData.setViewCount(podcastJson.getString("view_count"));
							channelData.setImg(podcastJson.getString("thumb"));
							channelData.setColor(podcastJson.getString("color"));
							// timestamp is read as an int, while numeric-looking fields such as
							// view_count and duration are kept as strings.
							channelData.setTimestamp(podcastJson.getInt("timestamp"));
							
							// Gson parse errors are unchecked and are not JSONException, so they
							// skip the inner catch and stop the parsing of all remaining
							// collections.
							CategoryItem categoryItem = new Gson().fromJson(podcastJson.getJSONObject("parent").toString(), CategoryItem.class);
							channelData.setCategoryItem(categoryItem);
							
							ArrayList<AttachmentItem> attachmentItems = new Gson().fromJson(podcastJson.getJSONObject("attachments").getJSONArray("data").toString(), new TypeToken<List<AttachmentItem>>() {
							}.getType());
							channelData.setAtachments(attachmentItems);
							
							// Each tag group becomes a ListItem of type Tag, named by its title
							// and holding its data array as TagItems.
							JSONArray tags = podcastJson.getJSONObject("tags").getJSONArray("data");
							for (int s = 0; s < tags.length(); s++) {
								ListItem<TagItem> tagItemListItem = new ListItem<TagItem>();
								tagItemListItem.setType(ListItemType.Tag);
								tagItemListItem.setName(tags.getJSONObject(s).getString("title"));
								tagItemListItem.setItems(new Gson().fromJson(tags.getJSONObject(s).getJSONArray("data").toString(), new TypeToken<List<TagItem>>() {
								}.getType()));
								
								channelData.addTag(tagItemListItem);
							}
							
							// user is optional, and without it the channel's user is left unset.
							if (podcastJson.has("user"))
								channelData.setUser(new Gson().fromJson(podcastJson.get("user").toString(), UserItem.class));
							
							// Podcasts without attachments are dropped and never appear in the
							// collection's channel list.
							if (channelData.getAtachments().size() > 0)
								channelDataList.add(channelData);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					
					// The raw podcasts array is removed so the Gson mapping below reads only
					// collection-level fields, and the parsed channels are attached through
					// setChannelData instead.
					if (collectionJson.has("podcasts"))
						collectionJson.remove("podcasts");
					PodcastFirstPageItem podcastFirstPage = gson.fromJson(collectionJson.toString(), PodcastFirstPageItem.class);
					podcastFirstPage.setChannelData(channelDataList);
					pageItems.add(podcastFirstPage);
					
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			// This is posted even after an error, so observers get the collections parsed up to
			// the failure, or an empty list.
			newLiveData.postValue(pageItems);
		});
		return newLiveData;
		
		
	}
	
	/**
	 * Parses the response the same way as getPodcastCollections, but only when categoryID is 0.
	 * Any other ID still sends the request and then posts an empty list.
	 */
	public LiveData<List<PodcastFirstPageItem>> getAllChannelsFromID(int categoryID) {
		MutableLiveData<Object> responseLiveData = new MutableLiveData<Object>();
		MutableLiveData<List<PodcastFirstPageItem>> newLiveData = new MutableLiveData<List<PodcastFirstPageItem>>();
		WebServiceCaller.getInstance(serviceIFace).call(WebService.getInstance(serviceIFace.getContext()).getPodcastFirstPage(categoryID), responseLiveData);
		
		responseLiveData.observe(serviceIFace.getLifecycleOwner(), o -> {
			List<PodcastFirstPageItem> pageItems = new ArrayList<PodcastFirstPageItem>();
			
				if (categoryID == 0) {
					try {
						Gson gson = new com.google.gson.GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
						JSONArray jsonArray = (JSONArray) o;
						for (int i = 0; i < jsonArray.length(); i++) {
							ArrayList<ChannelData> channelDataList = new ArrayList<ChannelData>();
							JSONObject collectionJson = jsonArray.getJSONObject(i);
							// a malformed podcast stops parsing this collection's podcasts, the collection is still added
							try {
								for (int n = 0; n < jsonArray.getJSONObject(i).getJSONArray("podcasts").length(); n++) {
									ChannelData channelData = new ChannelData();
									JSONObject podcastJson = jsonArray.getJSONObject(i).getJSONArray("podcasts").getJSONObject(n);
									channelData.setId(podcastJson.getString("id"));
									channelData.setTitle(podcastJson.getString("title"));
									channelData.setDesc(podcastJson.getString("description"));
									channelData.setCreator(podcastJson.getString("admin"));
									channelData.setDuration(podcastJson.getString("duration"));
									channelData.setCreate_date(podcastJson.getString("create_date"));
									channelData.setMonasebat("");
									channelData.setViewCount(podcastJson.getString("view_count"));
									channelData.setImg(podcastJson.getString("thumb"));
									channelData.setColor(podcastJson.getString("color"));
									channelData.setTimestamp(podcastJson.getInt("timestamp"));
									
									CategoryItem categoryItem = new Gson().fromJson(podcastJson.getJSONObject("parent").toString(), CategoryItem.class);
									channelData.setCategoryItem(categoryItem);
									
									ArrayList<AttachmentItem> attachmentItems = new Gson().fromJson(podcastJson.getJSONObject("attachments").getJSONArray("data").toString(), new TypeToken<List<AttachmentItem>>() {
									}.getType());
									channelData.setAtachments(attachmentItems);
									
									JSONArray tags = podcastJson.getJSONObject("tags").getJSONArray("data");
									for (int s = 0; s < tags.length(); s++) {
										ListItem<TagItem> tagItemListItem = new ListItem<TagItem>();
										tagItemListItem.setType(ListItemType.Tag);
										tagItemListItem.setName(tags.getJSONObject(s).getString("title"));
										tagItemListItem.setItems(new Gson().fromJson(tags.getJSONObject(s).getJSONArray("data").toString(), new TypeToken<List<TagItem>>() {
										}.getType()));
										
										channelData.addTag(tagItemListItem);
									}
									
									if (podcastJson.has("user"))
										channelData.setUser(new Gson().fromJson(podcastJson.get("user").toString(), UserItem.class));
									
									if (channelData.getAtachments().size() > 0)
										channelDataList.add(channelData);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							
							if (collectionJson.has("podcasts"))
								collectionJson.remove("podcasts");
							PodcastFirstPageItem podcastFirstPage = gson.fromJson(collectionJson.toString(), PodcastFirstPageItem.class);
							podcastFirstPage.setChannelData(channelDataList);
							pageItems.add(podcastFirstPage);
							
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			newLiveData.postValue(pageItems);
		});
		return newLiveData;
	}
	
	/**
	 * Maps each collection with Gson alone and parses no podcasts, so every item gets an empty
	 * channel list.
	 */
	public LiveData<List<PodcastFirstPageItem>> getPodcastCollection() {
		MutableLiveData<Object> responseLiveData = new MutableLiveData<Object>();
		MutableLiveData<List<PodcastFirstPageItem>> newLiveData = new MutableLiveData<List<PodcastFirstPageItem>>();
		WebServiceCaller.getInstance(serviceIFace).call(WebService.getInstance(serviceIFace.getContext()).getPodcastCollection(), responseLiveData);
		
		responseLiveData.observe(serviceIFace.getLifecycleOwner(), o -> {
			List<PodcastFirstPageItem> pageItems = new ArrayList<PodcastFirstPageItem>();
			
			try {
				Gson gson = new com.google.gson.GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				JSONArray jsonArray = (JSONArray) o;
				
				for (int i = 0; i < jsonArray.length(); i++) {
					ArrayList<ChannelData> channelDataList = new ArrayList<ChannelData>();
					JSONObject collectionJson = jsonArray.getJSONObject(i);
					
					if (collectionJson.has("collections")) {
						// A collections array is copied under the channels key, so responses that
						// use either key are read through channels by the Gson mapping.
						collectionJson.put("channels", collectionJson.get("collections"));
					}
					if (collectionJson.has("podcasts")) {
						collectionJson.remove("podcasts");
					}
					
					PodcastFirstPageItem podcastFirstPage = gson.fromJson(collectionJson.toString(), PodcastFirstPageItem.class);
					podcastFirstPage.setChannelData(channelDataList);
					// Collections whose getItems() is null or empty are left out of the posted
					// list.
					if (podcastFirstPage.getItems() != null && podcastFirstPage.getItems().size() > 0) {
						pageItems.add(podcastFirstPage);
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Posted even after an error, so observers receive the collections added before the
			// failure.
			newLiveData.postValue(pageItems);
		});
		return newLiveData;
	}
}
