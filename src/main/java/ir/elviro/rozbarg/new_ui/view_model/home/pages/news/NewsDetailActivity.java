/*
 * Shows one news article whose id arrives in the id extra: onCreate fetches it and fills the
 * title, date, HTML text and image from the first element of the answer, and also hooks up the
 * shared mini player bar.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.news;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.new_ui.ParentActivity;
import ir.elviro.rozbarg.new_ui.service.web_service.WebService;
import ir.elviro.rozbarg.new_ui.service.web_service.WebServiceCaller;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.news.model.NewsItem;
import ir.elviro.rozbarg.new_ui.widget.view.EveryWhereMediaPlayerList;
import ir.elviro.rozbarg.util.GsonBuilder;
import ir.elviro.rozbarg.util.UiUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsDetailActivity extends ParentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        findViewById(R.id.back).setOnClickListener(view -> onBackPressed());

        MutableLiveData<Object> result = new MutableLiveData<>();
        WebServiceCaller.getInstance(this).call(WebService.getInstance(this).getNews(getIntent().getStringExtra("id")), result, true);
        result.observe(this, o -> {
            try {
                // Only the first array element is used; an empty array or another answer type
                // throws and goes to handelWebserviceException, which shows its message as a
                // snackbar.
                JSONObject jo = ((JSONArray) o).getJSONObject(0);
                // Gson fills NewsItem for the title, date and image, while the text is read
                // straight from the JSON with optString, which gives an empty string when the key
                // is missing.
                NewsItem item = GsonBuilder.getInstance().fromJson(jo.toString(), NewsItem.class);
                ((TextView) findViewById(R.id.title)).setText(UiUtils.NumberToFarsi(item.getTitle()));
                ((TextView) findViewById(R.id.date)).setText(UiUtils.NumberToFarsi(item.getDate()));
                ((TextView) findViewById(R.id.text)).setText(Html.fromHtml(jo.optString("text")));
                UiUtils.loadImageSimple(this, findViewById(R.id.image), item.getImage());
            } catch (Exception e) {
                handelWebserviceException(e);
            }
        });
        // Runs after setContentView so the bar's view exists, and before the answer has arrived.
        setUniversalMediaPlayer();
    }

    @Override
    public void setUniversalMediaPlayer() {
        // findViewById gives null when the layout lacks the bar, and setEveryWhereMediaPlayer
        // accepts null.
        EveryWhereMediaPlayerList everyWhereMediaPlayer = findViewById(R.id.every_where_media_player);
        setEveryWhereMediaPlayer(everyWhereMediaPlayer);
    }
}
