/*
 * Builds and runs HTTP calls to the app's JSON backend and turns every reply into one ResultModel
 * shape. One shared instance holds a single OkHttpClient with a disk cache. The public methods
 * capture a URL, HTTP method and JSON body, and most return a Callable, so the call runs only when
 * the caller invokes it, usually on a background thread. Each call ends in the private sendRequest
 * chain. That chain checks connectivity, adds auth and push-token headers, chooses a cache policy,
 * runs the call and wraps array, object or missing data in a JSONArray. A 401 reply broadcasts a
 * ReLogin event.
 */
package ir.elviro.rozbarg.new_ui.service.web_service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;

import ir.elviro.rozbarg.BuildConfig;
import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.database.model.ExtraItemType;
import ir.elviro.rozbarg.database.model.Fav;
import ir.elviro.rozbarg.database.model.Note;
import ir.elviro.rozbarg.model.CalenderItem;
import ir.elviro.rozbarg.model.ReLogin;
import ir.elviro.rozbarg.util.CalenderHelper;
import ir.elviro.rozbarg.util.PrefManager;
import ir.elviro.rozbarg.util.UiUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebService {


    /**
     * Read once when the class loads; the system property overrides the default base. Relative
     * endpoints below are appended to it, so they start with "/". getEstelahnameSearch,
     * searchPajoohan and getTranslate use their own hosts instead.
     */
    public static final String serverUrl = System.getProperty("rozbarg.server", "https://api.calendar-app.example/v1");
    @SuppressLint("StaticFieldLeak")
    private static WebService webService;
    /**
     * Stays empty until the asynchronous token fetch completes. Requests sent before then carry an
     * empty firebase-id header.
     */
    private static String firebaseTokenID = "";
    private final Context context;
    /**
     * Shared by every request, so the cache directory, the cache interceptor and the 60-second
     * timeouts apply to all endpoints.
     */
    private final OkHttpClient client;

    //#region service

    public static WebService getInstance(Context context) {
        // Only the first call builds the instance; later calls just return it.
        if (webService == null) {
            webService = new WebService(context);
        }
        // Starts a token fetch on every getInstance call while the token is still empty, so
        // several fetches can be in flight until one succeeds.
        if (firebaseTokenID.length() == 0) {
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(task -> {
                        // A failed fetch leaves the token empty, so the next getInstance call
                        // tries again.
                        if (!task.isSuccessful()) {
                            return;
                        }
                        firebaseTokenID = task.getResult();
                    });

        }
        return webService;
    }

    private WebService(Context context) {

        this.context = context;
        // The cache holds up to 10 * 1024 * 1024 = 10,485,760 bytes in the app cache directory. It
        // works with the network interceptor and with the per-request maxStale set in sendRequest.
        client = new OkHttpClient.Builder()
                .addNetworkInterceptor(provideCacheInterceptor())
                .cache(new Cache(context.getCacheDir(), 10 * 1024 * 1024))
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();


    }

    /**
     * Installed as a network interceptor, so it sees only responses that came from the server,
     * before they are stored. Replies served from the cache pass it by.
     */
    Interceptor provideCacheInterceptor() {

        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // The request goes on unchanged; only the response headers are rewritten.
                Response response = chain.proceed(chain.request());

                // rewrite the response's Cache-Control header
                CacheControl cacheControl = new CacheControl.Builder()
                        .maxAge(0, TimeUnit.MINUTES)
                        .build();

                // Replacing the server's Cache-Control with max-age=0 makes each stored reply
                // count as stale at once. Whether a cached copy is reused then depends only on the
                // request's maxStale. For example, a reply stored 2 minutes earlier is reused
                // under maxStale 3 minutes but not under maxStale 0.
                return response.newBuilder()
                        .header("Cache-Control", cacheControl.toString())
                        .build();
            }
        };
    }

    //#endregion


    //#region main operation1

    public Callable log(String message) {
        // Every public builder follows this pattern: pick the method, build the body now, and
        // defer the network call to the returned Callable.
        WebService.RequestMethod type = WebService.RequestMethod.POST;
        JSONObject m = new JSONObject();
        try {
            // A JSONException here is only printed, and the request goes out with whatever body
            // was built so far.
            m.put("text", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The Callable returns either a ResultModel or an Exception object; sendRequest never
        // throws to the caller.
        return () -> sendRequest(type, serverUrl + "/crash_reports", m.toString());
    }

    public Callable getCount() {
        WebService.RequestMethod type = WebService.RequestMethod.GET;
        JSONObject m = new JSONObject();
        // A GET never attaches a body, so this "{}" string has no effect on the request.
        return () -> sendRequest(type, serverUrl + "/counts", m.toString());
    }

    public Callable getPodcastCount() {
        WebService.RequestMethod type = WebService.RequestMethod.GET;
        JSONObject m = new JSONObject();
        return () -> sendRequest(type, serverUrl + "/podcasts/count", m.toString());
    }

    public Callable getProducerLink() {
        WebService.RequestMethod type = WebService.RequestMethod.GET;
        JSONObject m = new JSONObject();
        return () -> sendRequest(type, serverUrl + "/request_project", m.toString());
    }

    public Callable getHomeBanner() {
        WebService.RequestMethod type = WebService.RequestMethod.GET;
        JSONObject m = new JSONObject();
        return () -> sendRequest(type, serverUrl + "/layouts", m.toString());
    }


    public Callable hasEnableLive() {
        WebService.RequestMethod type = WebService.RequestMethod.GET;
        JSONObject m = new JSONObject();
        return () -> sendRequest(type, serverUrl + "/lives/now", m.toString());
    }

    public Callable getHomeItems() {
        WebService.RequestMethod type = WebService.RequestMethod.GET;
        JSONObject m = new JSONObject();
        return () -> sendRequest(type, serverUrl + "/index", m.toString());
    }

    public Callable followUser(String userID) {
        WebService.RequestMethod type = WebService.RequestMethod.POST;
        JSONObject m = new JSONObject();
        try {
            // The follow and unfollow methods for users and subjects send the same {"id": ...}
            // body and differ only in the endpoint path.
            m.put("id", userID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return () -> sendRequest(type, serverUrl + "/users/follow", m.toString());
    }

    public Callable unfollowUser(String userID) {
        WebService.RequestMethod type = WebService.RequestMethod.POST;
        JSONObject m = new JSONObject();
        try {
            m.put("id", userID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return () -> sendRequest(type, serverUrl + "/users/unfollow", m.toString());
    }

    public Callable followSubject(String subjectID) {
        WebService.RequestMethod type = WebService.RequestMethod.POST;
        JSONObject m = new JSONObject();
        try {
            m.put("id", subjectID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return () -> sendRequest(type, serverUrl + "/subjects/follow", m.toString());
    }

    public Callable unfollowSubject(String subjectID) {
        WebService.RequestMethod type = WebService.RequestMethod.POST;
        JSONObject m = new JSONObject();
        try {
            m.put("id", subjectID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return () -> sendRequest(type, serverUrl + "/subjects/unfollow", m.toString());
    }

    public Callable getFollowedPost(int pageNumber) {
        WebService.RequestMethod type = WebService.RequestMethod.GET;
        // Requests pages of 10; the caller passes the page number, and the next-page link comes
        // back in ResultModel when the server sends one.
        String url = serverUrl + "/subjects/users/following?limit=10&page=" + pageNumber;
        return () -> sendRequest(type, url, null);
    }

    public Callable getSubjectPost(int pageNumber) {
        WebService.RequestMethod type = WebService.RequestMethod.GET;
        String url = serverUrl + "/subjects/following?limit=10&page=" + pageNumber;
        return () -> sendRequest(type, url, null);
    }

    public Callable getUserPost(String userID) {
        WebService.RequestMethod type = WebService.RequestMethod.GET;
        // The user id is joined into the path unencoded, so it must already be a valid path
        // segment.
        String url = serverUrl + "/subjects/users/" + userID;
        return () -> sendRequest(type, url, null);
    }

    public Callable getAllFollowedUser() {
        WebService.RequestMethod type = WebService.RequestMethod.GET;
        return () -> sendRequest(type, serverUrl + "/users/following", null);
    }

    public Callable fullSearch(String word) {
        WebService.RequestMethod type = WebService.RequestMethod.GET;
        // Uri.encode percent-encodes spaces and other reserved characters, so a multi-word query
        // stays inside the word parameter.
        String url = serverUrl + "/search?word=" + Uri.encode(word);
        return () -> sendRequest(type, url, null);
    }

    public Callable getSearchItem(String word) {
        WebService.RequestMethod type = WebService.RequestMethod.GET;
        // The search value is sent as "title:" plus the encoded word; the server reads it as a
        // field filter.
        String url = serverUrl + "/subjects?search=title:" + Uri.encode(word);
        return () -> sendRequest(type, url, null);
    }

    public Callable getEstelahnameSearch(String q) {
        WebService.RequestMethod type = WebService.RequestMethod.GET;
        String url = "https://thesaurus.calendar-app.example/v1/terms?word=" + Uri.encode(q) + "&page=1";
        return () -> sendRequest(type, url, null);
    }

    public Callable getPodcastSearchItem(String word) {
        WebService.RequestMethod type = WebService.RequestMethod.GET;
        String url = serverUrl + "/podcasts?search=title:" + Uri.encode(word);
        return () -> sendRequest(type, url, null);
    }

    public Callable getInbox(boolean onlyNew) {
        WebService.RequestMethod type = WebService.RequestMethod.GET;
        // onlyNew adds "/new" to the path.
        String url = serverUrl + "/inbox" + (onlyNew ? "/new" : "");
        return () -> sendRequest(type, url, null);
    }

    public Callable readMessage(String id) {
        WebService.RequestMethod type = WebService.RequestMethod.GET;
        String url = serverUrl + "/inbox/" + id;
        return () -> sendRequest(type, url, null);
    }

    public Callable getDayInformation(CalenderItem day) {
        // Passes "-1" as eventTypes; the overload below does not put eventTypes into the URL.
        return getDayInformation(day, "-1");
    }

    public Callable getDayInformation(CalenderItem day, String eventTypes) {
        WebService.RequestMethod type = WebService.RequestMethod.GET;
        String url;
        // The calendar type is read from preferences when the Callable is built, not when it runs,
        // so a later preference change needs a new Callable.
        int calenderTyp = PrefManager.getInstance(context).getCalenderTypeNumber();
        url = serverUrl + "/day/" + (day.getDay()) + "/month/" + day.getMonth() + "/type/" + calenderTyp;
        return () -> sendRequest(type, url, null);
    }

    public Callable getDayInformation(String month, String day) {
        WebService.RequestMethod type = WebService.RequestMethod.GET;
        String url;
        // This overload always asks for calendar type 1, whatever the user's preference.
        int calenderTyp = 1;
        url = serverUrl + "/day/" + day + "/month/" + month + "/type/" + calenderTyp;
        return () -> sendRequest(type, url, null);
    }

    public Callable getYearCalender() {
        WebService.RequestMethod type = WebService.RequestMethod.GET;
        // canFromCache with cache10Day sets maxStale to 10 minutes, so a yearly calendar fetched
        // within the last 10 minutes comes from disk.
        return () -> sendRequest(type, serverUrl + "/calendar", null, true, true);
    }

    public Callable getToday() {
        WebService.RequestMethod type = WebService.RequestMethod.GET;
        return () -> sendRequest(type, serverUrl + "/day/today", null);
    }
  
    public Callable getCurrentWeek() {
        WebService.RequestMethod type = WebService.RequestMethod.GET;
        return () -> sendRequest(type, serverUrl + "/week/days", null);
    }

    public Callable getTodayWeek() {
        WebService.RequestMethod type = WebService.RequestMethod.GET;
        return () -> sendRequest(type, serverUrl + "/day/week", null);
    }


    public Callable convertDay(CalenderItem day) {
        WebService.RequestMethod type = WebService.RequestMethod.GET;
        String url;
        int calenderTyp = PrefManager.getInstance(context).getCalenderTypeNumber();
        url = serverUrl + "/convert/day/" + day.getDay() + "/month/" + day.getMonth() + "/type/" + calenderTyp;
        return () -> sendRequest(type, url, null);
    }

    public Callable convertDay(int year, int month, int day) {
        WebService.RequestMethod type = WebService.RequestMethod.GET;
        String url;
        // Calendar type is fixed at 2 here, and the year is added as one more path segment.
        url = serverUrl + "/convert/day/" + day + "/month/" + month + "/type/2/" + year;
        return () -> sendRequest(type, url, null);
    }

    public Callable getWeekInformation(int weekNumber) {
        WebService.RequestMethod type = WebService.RequestMethod.GET;
        String url = serverUrl + "/weekly/subjects/week/" + weekNumber + "/" +
                PrefManager.getInstance(context).getCalenderTypeNumber();
        return () -> sendRequest(type, url, null);
    }

    public Callable getWeekInformation(String date) {
        WebService.RequestMethod type = WebService.RequestMethod.GET;
        String url = serverUrl + "/day/week/" + date + "/" +
                PrefManager.getInstance(context).getCalenderTypeNumber();
        return () -> sendRequest(type, url, null);
    }

    public Callable getCategory() {
        WebService.RequestMethod type = WebService.RequestMethod.GET;
        // canFromCache false sends maxStale 0, so a stored copy is never used without going to the
        // server.
        return () -> sendRequest(type, serverUrl + "/subjects/cached", null, false);
    }

    public Callable getPodcastCategory(String parent, boolean all) {
        WebService.RequestMethod type = WebService.RequestMethod.GET;
        String url = serverUrl + "/podcasts?parent=" + parent;
        return () -> sendRequest(type, url, null);
    }

    public Callable getPodcastCollections() {
        WebService.RequestMethod type = WebService.RequestMethod.GET;
        return () -> sendRequest(type, serverUrl + "/collections", null);
    }

    public Callable getPodcastFirstPage(int index) {
        WebService.RequestMethod type = WebService.RequestMethod.GET;
        String url = serverUrl + "/podcasts/";
        // Indexes 0 and 4 both map to "index2". Any other index leaves the URL ending at
        // "/podcasts/".
        switch (index) {
            case 0:
                url += "index2";
                break;
            case 1:
                url += "index/sugestions";
                break;
            case 2:
                url += "index/hot";
                break;
            case 3:
                url += "index/followed";
                break;
            case 4:
                url += "index2";
                break;
        }


        String finalUrl = url;
        // Only index 3, the followed list, skips the 3-minute cache; the other lists can be served
        // from cache.
        return () -> sendRequest(type, finalUrl, null, index != 3);
    }

    public Callable getPodcastCollection() {
        WebService.RequestMethod type = WebService.RequestMethod.GET;
        String url = serverUrl + "/podcasts/index3";

        return () -> sendRequest(type, url, null, true);
    }

    /**
     * Runs on the calling thread and blocks it until the request finishes; the result is
     * discarded, so only the server-side effect of the GET matters.
     */
    public void readPodcast(String id) {
        WebService.RequestMethod type = WebService.RequestMethod.GET;
        String url = serverUrl + "/podcasts/" + id;
        sendRequest(type, url, null, false);
    }

    public Callable getAllCategoryChannel(String id, boolean isCollection) {
        WebService.RequestMethod type = WebService.RequestMethod.GET;
        String url;
        // For a collection the id is not used, and the whole collection list is requested.
        if (isCollection) {
            url = serverUrl + "/collections";
        } else {
            // time=0 is sent as a fixed query value for channel listings.
            url = serverUrl + "/podcasts?parent=" + id + "&time=0";
        }
        return () -> sendRequest(type, url, null, false);
    }

    public Callable getCategoryParent() {
        WebService.RequestMethod type = WebService.RequestMethod.GET;
        return () -> sendRequest(type, serverUrl + "/subjects?search=parent:0", null, false);
    }

    public Callable getKoshkCategories() {
        WebService.RequestMethod type = WebService.RequestMethod.GET;
        return () -> sendRequest(type, serverUrl + "/palaces?search=parent:0", null, true);
    }

    public Callable getKoshkCategoryItem(String categoryID) {
        WebService.RequestMethod type = WebService.RequestMethod.GET;
        String url = serverUrl + "/palaces/child/first?search=parent:" + categoryID;
        return () -> sendRequest(type, url, null, true);
    }

    public Callable getKoshkMoreItem(String categoryID, int pageNumber) {
        WebService.RequestMethod type = WebService.RequestMethod.GET;
        // Uses the fakeparent search key and a page number, unlike getKoshkCategoryItem, which
        // filters by parent.
        String url = serverUrl + "/palaces/child/first/all?search=fakeparent:" + categoryID + "&page=" + pageNumber;
        return () -> sendRequest(type, url, null, true);
    }

    public Callable getKoshkDetail(String id) {
        WebService.RequestMethod type = WebService.RequestMethod.GET;
        String url = serverUrl + "/palaces/" + id;
        return () -> sendRequest(type, url, null);
    }

    public Callable getEvents() {
        WebService.RequestMethod type = WebService.RequestMethod.GET;
        // Events use the same 10-minute stale window as the yearly calendar.
        return () -> sendRequest(type, serverUrl + "/events/cached", null, true, true);
    }

    public Callable getLives(boolean future, int page) {
        WebService.RequestMethod type = WebService.RequestMethod.GET;
        // future true lists upcoming lives; false adds "/old". Both are paged.
        String url = serverUrl + "/lives" + (future ? "" : "/old") + "?page=" + page;
        return () -> sendRequest(type, url, null, false);
    }

    public Callable getLivesByID(String liveID) {
        WebService.RequestMethod type = WebService.RequestMethod.GET;
        String url = serverUrl + "/lives/" + liveID;
        return () -> sendRequest(type, url, null, false);
    }

    public Callable registerLive(String liveID, String phoneNumber) {
        WebService.RequestMethod type = WebService.RequestMethod.POST;
        JSONObject m = new JSONObject();
        try {
            // Both values are stored as given; the phone number is not rewritten with the prefix
            // that getPhoneCode and confirmPhone apply.
            m.put("live_id", liveID);
            m.put("phone", phoneNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return () -> sendRequest(type, serverUrl + "/live_register", m.toString(), false);
    }

    public Callable getSubjectDetail(String id) {
        WebService.RequestMethod type = WebService.RequestMethod.GET;
        String url = serverUrl + "/subjects/" + id;
        return () -> sendRequest(type, url, null);
    }

    public Callable getPodcastDetail(String id) {
        WebService.RequestMethod type = WebService.RequestMethod.GET;
        String url = serverUrl + "/podcasts/" + id;
        return () -> sendRequest(type, url, null);
    }

    public Callable getChannelPodcast(String pcID, boolean all) {
        WebService.RequestMethod type = WebService.RequestMethod.GET;
        String url = serverUrl + "/podcasts?parent=" + pcID;

        return () -> sendRequest(type, url, null, false);
    }

    public Callable changeFollowPodcast(String pcID, boolean lastState) {
        WebService.RequestMethod type = WebService.RequestMethod.GET;

        // lastState is the current follow state, so true sends unfollow and false sends follow,
        // both as GET.
        String url = serverUrl + "/podcasts/" + pcID + "/" + (lastState ? "unfollow" : "follow");

        return () -> sendRequest(type, url, null);
    }

    public Callable getChannelDetail(String pcID, boolean isCollection) {
        WebService.RequestMethod type = WebService.RequestMethod.GET;
        // Collections and podcasts share the id slot but use different path roots.
        String url = serverUrl + (isCollection ? "/collections/" : "/podcasts/") + pcID;

        return () -> sendRequest(type, url, null, false);
    }

    public Callable sendPodcastListen(String podcastID) {
        WebService.RequestMethod type = WebService.RequestMethod.GET;
        String url = serverUrl + "/podcasts/" + podcastID;
        return () -> sendRequest(type, url, null, false);
    }

    public Callable getAllTagsSubject(String pcID) {
        WebService.RequestMethod type = WebService.RequestMethod.GET;
        String url = serverUrl + "/tags/" + pcID + "/subjects";

        return () -> sendRequest(type, url, null);
    }

    public Callable sendNote(Note note) {
        WebService.RequestMethod type = WebService.RequestMethod.POST;
        // An empty ID posts to the create path; a non-empty ID posts to "/update/<ID>". A null ID
        // throws NullPointerException from this method.
        String url = serverUrl + "/usernotes" + (note.ID.length() > 0 ? ("/update/" + note.ID) : "");
        JSONObject obj = new JSONObject();
        try {
            obj.put("client_id", note.getID());
            obj.put("client_parent", note.getParentID());
            obj.put("subject_id", note.getResID());
            obj.put("data", note.getData());
            obj.put("title", note.getTitle());
            obj.put("note", note.getNote());
            obj.put("data_type", note.getType());
            // Type "1" marks a note and type "2" marks a favourite. getAllNotes and getAllFavs
            // read them back from "/usernotes/1" and "/usernotes/2".
            obj.put("type", "1");

        } catch (JSONException e1) {
            e1.printStackTrace();
        }


        return () -> sendRequest(type, url, obj.toString());
    }

    public Callable getAllNotes() {
        WebService.RequestMethod type = WebService.RequestMethod.GET;
        String url = serverUrl + "/usernotes/1";
        return () -> sendRequest(type, url, null);
    }

    public Callable sendFav(Fav fav) {
        WebService.RequestMethod type = WebService.RequestMethod.POST;
        // Same create-or-update rule as sendNote, keyed on the favourite's ID.
        String url = serverUrl + "/usernotes" + (fav.ID.length() > 0 ? ("/update/" + fav.ID) : "");
        JSONObject obj = new JSONObject();
        try {
            obj.put("client_id", fav.getID());
            obj.put("client_parent", fav.getParentID());
            obj.put("subject_id", fav.getResID());
            obj.put("data", fav.getData());
            obj.put("data_type", fav.getType());
            obj.put("color", fav.getColor());
            obj.put("type", "2");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return () -> sendRequest(type, url, obj.toString());
    }

    public Callable getAllFavs() {
        WebService.RequestMethod type = WebService.RequestMethod.GET;
        String url = serverUrl + "/usernotes/2";
        return () -> sendRequest(type, url, null);
    }

    public Callable deleteNoteOrFav(String id) {
        WebService.RequestMethod type = WebService.RequestMethod.GET;
        // Notes and favourites share the "/usernotes" store, so one delete endpoint serves both.
        String url = serverUrl + "/usernotes/delete/" + id;

        return () -> sendRequest(type, url, null);
    }

    public Callable getPhoneCode(String phoneNumber) {
        WebService.RequestMethod type = WebService.RequestMethod.POST;
        JSONObject m = new JSONObject();
        try {
            // Drops one leading zero and adds the country prefix, so "0123456" becomes "98123456"
            // and "123456" becomes "98123456". A null number throws NullPointerException here.
            m.put("phone", "98" + phoneNumber.substring(phoneNumber.startsWith("0") ? 1 : 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return () -> sendRequest(type, serverUrl + "/phone", m.toString());
    }

    public Callable confirmPhone(String phoneNumber, String code, String fireBaseID) {
        WebService.RequestMethod type = WebService.RequestMethod.POST;
        JSONObject m = new JSONObject();
        try {
            // Must build the phone the same way as getPhoneCode, so the confirm code matches the
            // number it was sent to.
            m.put("phone", "98" + phoneNumber.substring(phoneNumber.startsWith("0") ? 1 : 0));
            m.put("confirm_code", code);
            m.put("firebase_id", fireBaseID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return () -> sendRequest(type, serverUrl + "/oauth/phone/token", m.toString());
    }

    public Callable updateProfile(String name, String image) {
        WebService.RequestMethod type = WebService.RequestMethod.POST;
        JSONObject m = new JSONObject();
        try {
            m.put("name", name);
            // An empty image leaves out the image key, "-1" is sent as "-1", and any other value
            // is sent as a JPEG data URI around the base64 text. A null image throws
            // NullPointerException.
            if (image.length() > 0 && !image.equalsIgnoreCase("-1")) {
                m.put("image", "data:image/jpeg;base64," + image);
            } else if (image.equalsIgnoreCase("-1")) {
                m.put("image", "-1");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return () -> sendRequest(type, serverUrl + "/user", m.toString());
    }

    public Callable sendComment(String id, String comment, int rate, ExtraItemType type) {
        String postTypeKey = "";
        // Only Taghche, Naghare and Koshk set a key. Any other type, such as Safir, leaves
        // postTypeKey as an empty string. A null type throws NullPointerException at the switch.
        switch (type) {
            case Taghche:
                postTypeKey = "subject_id";
                break;
            case Naghare:
                postTypeKey = "live_id";
                break;
            case Koshk:
                postTypeKey = "palace_id";
                break;
        }
        WebService.RequestMethod requestType = WebService.RequestMethod.POST;
        JSONObject m = new JSONObject();
        try {
            m.put(postTypeKey, id);
            m.put("comment", comment);
            m.put("rate", rate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return () -> sendRequest(requestType, serverUrl + "/comments", m.toString());
    }

    public Callable getAllComment(String id, ExtraItemType type) {
        String postType = "";
        // Unlike sendComment, this switch also maps Safir, to "podcast".
        switch (type) {
            case Taghche:
                postType = "subject";
                break;
            case Naghare:
                postType = "live";
                break;
            case Koshk:
                postType = "palace";
                break;
            case Safir:
                postType = "podcast";
                break;
        }
        WebService.RequestMethod requestType = WebService.RequestMethod.GET;
        String url = serverUrl + "/comments/models/" + id + "/" + postType;
        return () -> sendRequest(requestType, url, null);
    }

    public Callable sendPodcastComment(String id, String comment, int rate) {
        WebService.RequestMethod requestType = WebService.RequestMethod.POST;
        JSONObject m = new JSONObject();
        try {
            m.put("podcast_id", id);
            m.put("comment", comment);
            m.put("rate", rate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return () -> sendRequest(requestType, serverUrl + "/comments", m.toString());
    }

    public Callable getAllPodcastComment(String podcastID) {
        WebService.RequestMethod requestType = WebService.RequestMethod.GET;
        String url = serverUrl + "/comments/podcasts/" + podcastID;
        return () -> sendRequest(requestType, url, null);
    }

    public Callable getNews(String id) {
        WebService.RequestMethod requestType = WebService.RequestMethod.GET;
        String url = serverUrl + "/notifications/" + id;
        return () -> sendRequest(requestType, url, null);
    }

    public Callable getAllNews(int pageNumber) {
        WebService.RequestMethod requestType = WebService.RequestMethod.GET;
        // The trimmed time value is not used in the URL below; only the page number is sent.
        String time = "" + PrefManager.getInstance(context).getLastNewsSync();
        if (time.length() > 10)
            time = time.substring(0, 10);
        String url = serverUrl + "/notifications?page=" + pageNumber;
        return () -> sendRequest(requestType, url, null);
    }

    public Callable getAllMatchs() {
        WebService.RequestMethod requestType = WebService.RequestMethod.GET;
        long lastSync = PrefManager.getInstance(context).getLastNewsSync();
        String time = "" + lastSync;
        // Keeps the first 10 digits of the millisecond timestamp, so 1234567890123 becomes
        // "1234567890", which is the value in seconds.
        if (time.length() > 10)
            time = time.substring(0, 10);
        // With no recorded sync (lastSync is 0 or less), the time filter is left out and the full
        // list is requested.
        String url = serverUrl + "/notifications" + ((lastSync > 0) ? ("?time=" + time) : "");
        return () -> sendRequest(requestType, url, null);
    }

    public Callable checkVer() {
        WebService.RequestMethod requestType = WebService.RequestMethod.GET;
        // Sends the build's version code so the server can answer for this exact build.
        String url = serverUrl + "/update/" + BuildConfig.VERSION_CODE;
        return () -> sendRequest(requestType, url, null);
    }

    public Callable rules() {
        WebService.RequestMethod requestType = WebService.RequestMethod.GET;
        String url = serverUrl + "/rule";
        return () -> sendRequest(requestType, url, null);
    }

    public Callable about() {
        WebService.RequestMethod requestType = WebService.RequestMethod.GET;
        String url = serverUrl + "/abouts";
        return () -> sendRequest(requestType, url, null);
    }

    public Callable callService(String link) {
        WebService.RequestMethod requestType = WebService.RequestMethod.GET;
        // The link is appended as it is, so it must start with "/" and carry any needed encoding
        // itself.
        String url = serverUrl + link;
        return () -> sendRequest(requestType, url, null);
    }


    public Callable sendSuggestion(CalenderHelper.CalenderType calenderType, String date, String title, String description) {
        WebService.RequestMethod requestType = WebService.RequestMethod.POST;
        String url = serverUrl + "/suggestions";
        // Spaces are removed before splitting, so "3 / 15" becomes "3/15", giving month "3" and
        // day "15". A date with no "/" throws ArrayIndexOutOfBoundsException from this method.
        date = date.replace(" ", "");
        JSONObject m = new JSONObject();
        try {
            // Adds one to the enum ordinal, so the first CalenderType is sent as type 1.
            m.put("type", calenderType.ordinal() + 1);
            m.put("month", date.split("/")[0]);
            m.put("day", date.split("/")[1]);
            m.put("title", title);
            m.put("description", description);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return () -> sendRequest(requestType, url, m.toString());

    }

    public Callable searchPajoohan(String q) {
        WebService.RequestMethod requestType = WebService.RequestMethod.GET;
        String url = "http://search.calendar-app.example/v1/search/list?word=" + android.net.Uri.encode(q) + "&device=android";

        return () -> sendRequest(requestType, url, null);
    }

    public Callable getTranslate(final String SearchWord) {
        WebService.RequestMethod requestType = WebService.RequestMethod.GET;
        // Spaces become "+" before encoding, and Uri.encode then encodes each "+" as "%2B", so "a
        // b" is sent as "a%2Bb".
        String url = "http://api.vajehyab.com/v3/search?token=YOUR_VAJEHYAB_TOKEN&q=" + android.net.Uri.encode(SearchWord.replaceAll(" ", "+")) + "&type=exact&filter=fa2en,fa2ar,ar2fa,en2fa";
        return () -> sendRequest(requestType, url, null);
    }


    //#endregion


    //region main operations
    private Object sendRequest(RequestMethod requestType, String url, String jsonData) {
        // Defaults to no cache reuse: every short-form call goes to the server unless its caller
        // asks for canFromCache.
        return sendRequest(requestType, url, jsonData, false);
    }

    private Object sendRequest(RequestMethod requestType, String url, String jsonData, boolean canFromCache) {
        // cache10Day defaults to false, so a cacheable request gets the 3-minute window.
        return sendRequest(requestType, url, jsonData, canFromCache, false);
    }

    private Object sendRequest(RequestMethod requestType, String url, String jsonData, boolean canFromCache, boolean cache10Day) {

        // No connection returns an Exception object without building a request. Callers must tell
        // an Exception apart from a ResultModel.
        if (!UiUtils.isNetworkConnected(context)) {
            return new Exception(context.getString(R.string.network_not_connected));
        }
        try {
            // The bearer token is read from preferences each time the request runs, so a login
            // between creating and running a Callable is picked up.
            Request.Builder builder = new Request.Builder()
                    .addHeader("content-type", "application/json; charset=utf-8")
                    .addHeader("accept", "application/json")
                    .addHeader("firebase-id", firebaseTokenID)
                    .addHeader("Authorization", "Bearer " + PrefManager.getInstance(context).getToken())
                    .url(url);

            // The request's maxStale works with the interceptor's max-age=0. A stored reply is
            // reused only if it is younger than 10 minutes (cache10Day), younger than 3 minutes
            // (canFromCache), or never (otherwise).
            if (canFromCache) {
                if (cache10Day)
                    builder.cacheControl(new CacheControl.Builder()
                            .maxStale(10, TimeUnit.MINUTES)
                            .build());
                else
                    builder.cacheControl(new CacheControl.Builder()
                            .maxStale(3, TimeUnit.MINUTES)
                            .build());
            } else {
                builder.cacheControl(new CacheControl.Builder()
                        .maxStale(0, TimeUnit.SECONDS)
                        .build());
            }
            // A null body becomes "{}". The body is built for every method but attached only for
            // POST and PUT.
            String jsonString = jsonData != null ? jsonData : "{}";

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString);

            // GET has no case and keeps the builder's default method; DELETE is sent without a
            // body.
            switch (requestType) {
                case POST:
                    builder.addHeader("Content-Type", "application/json");
                    builder.post(body);
                    break;
                case PUT:
                    builder.addHeader("Content-Type", "application/json");
                    builder.put(body);
                    break;
                case DELETE:
                    builder.delete();
                    break;
            }


            Response response;
            // execute() blocks, so this whole chain must run off the main thread, which the
            // returned Callables allow.
            Call call = client.newCall(builder.build());
            response = call.execute();
            // the query string is left out of the log as it may carry an api token
            Log.d("fsdafsadf", url.split("\\?")[0] + ":" + response.code());
            // A 504 is retried once with a shorter stale window: 10 seconds if cache use was
            // allowed, otherwise 0.
            if (response.code() == 504) {
                builder.cacheControl(new CacheControl.Builder()
                        .maxStale(canFromCache ? 10 : 0, TimeUnit.SECONDS)
                        .build());
                // The first response is closed before the retry so its connection and body are
                // released.
                response.close();
                call = client.newCall(builder.build());
                response = call.execute();
            }
  
            // Any 2xx status goes to the parsing branch; every other status, including a second
            // 504, goes to the error branch.
            if (response.isSuccessful()) {
                String result;
                result = response.body().string();
                try {
                    // A bare JSON array body is wrapped as {"data": [...]} so both reply shapes
                    // reach the same parsing below. An object body fails this probe, which prints
                    // a stack trace and goes on.
                    new JSONArray(result);
                    result = new JSONObject("{ \"data\":" + result + "}").toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A body that is not valid JSON, including an empty one, throws here and ends in
                // the outer catch as the not-connected Exception.
                JSONObject jsonObject = new JSONObject(result);
                ResultModel resultModel = new ResultModel();

                // A missing status counts as success and a missing message as empty, so plain
                // payloads without an envelope are accepted.
                if (jsonObject.has("status")) {
                    resultModel.setStatus(jsonObject.getBoolean("status"));
                } else
                    resultModel.setStatus(true);

                if (jsonObject.has("message")) {
                    resultModel.setMessage(jsonObject.getString("message"));
                } else
                    resultModel.setMessage("");


                // Without usable data, a successful reply puts the whole top-level object into a
                // one-element array, and a failed one gets an empty array.
                if (!jsonObject.has("data") || jsonObject.get("data") == null || jsonObject.getString("data").equalsIgnoreCase("null"))
                    if (resultModel.status)
                        resultModel.setData(new JSONArray().put(jsonObject));
                    else
                        resultModel.setData(new JSONArray("[]"));
                else if (jsonObject.get("data") instanceof JSONObject) {
                    // A single data object is put in a one-element array, so callers always read
                    // data as a JSONArray.
                    JSONArray tmpData = new JSONArray();
                    tmpData.put(jsonObject.get("data"));
                    resultModel.setData(tmpData);
                } else
                    resultModel.setData((JSONArray) jsonObject.get("data"));


                // Replies whose URL contains "search?word", such as fullSearch, are always marked
                // successful, with the whole reply as the only data element, replacing what was
                // set above.
                if (url.contains("search?word")) {
                    resultModel.setStatus(true);
                    resultModel.setMessage("");
                    JSONArray data = new JSONArray();
                    data.put(jsonObject);
                    resultModel.setData(data);
                }


                try {
                    // The next-page link is taken only when the whole meta.pagination.links.next
                    // path exists. Any shape mismatch is ignored, and no next page is set.
                    if (jsonObject.has("meta")
                            && jsonObject.get("meta") instanceof JSONObject
                            && jsonObject.getJSONObject("meta").has("pagination")
                            && jsonObject.getJSONObject("meta").getJSONObject("pagination").has("links")
                            && jsonObject.getJSONObject("meta").getJSONObject("pagination").getJSONObject("links").has("next")) {
                        resultModel.setNextPage(jsonObject.getJSONObject("meta").getJSONObject("pagination").getJSONObject("links").getString("next"));
                    }
                } catch (Exception ignored) {
                }

                try {
                    // The meta block is kept as raw text, and a literal null is skipped.
                    if (jsonObject.has("meta") && jsonObject.get("meta") != null && !jsonObject.getString("meta").equalsIgnoreCase("null")) {
                        resultModel.setMeta(jsonObject.getString("meta"));
                    }
                } catch (Exception ignored) {
                }


                resultModel.setData(new JSONArray(resultModel.getData().toString().replaceAll("(\r\n|\n)", "<br>")));

                try {
                    // A date object beside the data is added as the last element of the data
                    // array, so callers that expect it must read it from the end.
                    if (jsonObject.has("date") && jsonObject.get("date") instanceof JSONObject) {
                        resultModel.getData().put(jsonObject.get("date"));
                    }
                } catch (Exception ignored) {
                }


                // responses served from the cache are delayed briefly
                if (response.cacheResponse() != null) {
                    // Applies only when OkHttp served the reply from the cache rather than the
                    // network.
                    long start = System.currentTimeMillis();

                    // The loop runs until at least 400 ms have passed. One 500 ms sleep already
                    // meets that, so a cached reply is held back about half a second.
                    while (Math.abs(start - System.currentTimeMillis()) < 400) {
                        try {
                            Thread.sleep(500);
                        } catch (Exception ignored) {
                        }
                    }
                }
                return resultModel;
            } else {
                // Error replies always have status false and empty data, with the message taken
                // from the body when it is JSON.
                ResultModel resultModel = new ResultModel();
                resultModel.setStatus(false);
                try {

                    // A body that is not JSON or has no message field falls back to the HTTP
                    // reason phrase.
                    String error = response.body().string();
                    JSONObject jsonObject = new JSONObject(error);
                    if (jsonObject.has("message"))
                        resultModel.setMessage(jsonObject.getString("message"));
                    else
                        resultModel.setMessage(response.message());
                } catch (Exception e) {
                    resultModel.setMessage(response.message());
                }

                resultModel.setData(new JSONArray());
                // A 401 replaces the message with "login" and posts a ReLogin event on the default
                // EventBus, so subscribers can start a new login.
                if (response.code() == 401) {
                    resultModel.message = "login";
                    EventBus.getDefault().post(new ReLogin());
                }
                return resultModel;
            }


        } catch (Exception e) {
            // Any failure while building, running or parsing, not only a network error, is
            // returned as the same not-connected Exception.
            e.printStackTrace();
            return new Exception(context.getString(R.string.network_not_connected));
        }
    }

    /**
     * Selects how sendRequest builds the call. Only POST, PUT and DELETE change the request; GET
     * uses the builder's default.
     */
    public enum RequestMethod {
        GET(1), POST(2), PUT(3), DELETE(4);

        private static Map map = new HashMap<>();

        private int value;

        RequestMethod(int value) {
            this.value = value;
        }
    }


    //#endregion

}
