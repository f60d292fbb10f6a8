/*
 * Shows an about screen. It loads the about content from the web service, renders its HTML
 * description into the text view and adds one clickable row per social link to the linear
 * container, each opening that link. setUniversalMediaPlayer is overridden with an empty body, so
 * its call in onCreate does nothing here.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.menu.about;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.lifecycle.MutableLiveData;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.model.SocialItem;
import ir.elviro.rozbarg.new_ui.ParentActivity;
import ir.elviro.rozbarg.new_ui.service.web_service.WebService;
import ir.elviro.rozbarg.new_ui.service.web_service.WebServiceCaller;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;
import ir.elviro.rozbarg.util.GsonBuilder;
import ir.elviro.rozbarg.util.UiUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AboutActivity extends ParentActivity {
    TextViewEx text;
    LinearLayoutCompat linear;
    ArrayList<SocialItem> socialItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initView();
        setUniversalMediaPlayer();
        getAbout();
    }


    private void initView() {

        findViewById(R.id.back).setOnClickListener(view -> onBackPressed());
        text = findViewById(R.id.text);
        // The minimum height is 40% of the screen height; a 2000 px screen gives 800 px.
        text.setMinHeight((int)(getScreenHeight()*.4));
        linear=findViewById(R.id.linear);
    }

    public void getAbout() {
        MutableLiveData<Object> data = new MutableLiveData<>();
        WebServiceCaller.getInstance(this).call(WebService.getInstance(this).about(), data);

        data.observe(getLifecycleOwner(), o -> {
            try {
                JSONObject object;
                // The response may be a JSON array, whose first object is used, or a single
                // object; any other type fails the cast and is caught below.
                if (o instanceof JSONArray) {
                    object = ((JSONArray) o).getJSONObject(0);
                } else {
                    object = (JSONObject) o;
                }

                // From API 24 the flags separate paragraphs, blockquotes, divs, headings, lists
                // and list items with a single line break; older versions fall back to the
                // one-argument overload.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    text.setText(Html.fromHtml(object.getString("description"), Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH | Html.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE | Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV |
                            Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING | Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST | Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM));
                } else {
                    text.setText(Html.fromHtml( object.getString("description")));
                }

                // The socials.data array is turned back into a string so Gson can parse it into a
                // list of SocialItem, using the type supplied by SocialItemListType.
                socialItems= GsonBuilder.getInstance().fromJson(object.getJSONObject("socials").getJSONArray("data").toString(),new SocialItemListType(this).getType());
                for (SocialItem item:socialItems){
                    // Each added row gets a 10 dp right margin, set on the layout params of the
                    // child just added; the container generates those params because the row was
                    // inflated without a parent.
                    linear.addView(getSocialView(item));
                    ((LinearLayoutCompat.LayoutParams)linear.getChildAt(linear.getChildCount()-1).getLayoutParams()).rightMargin= UiUtils.dpToPx(this,10);
                }


            } catch (Exception e) {
                // JSON and cast errors are only logged, so the screen can be left half filled, for
                // example with the description shown but no social rows.
                e.printStackTrace();
            }
        });

    }

    private View getSocialView(SocialItem item){
         View v= LayoutInflater.from(this).inflate(R.layout.row_social_item,null);
        UiUtils.loadImageSq(this,v.findViewById(R.id.img),item.getThumb());
        ((TextViewEx)v.findViewById(R.id.title)).setText(item.getType());
        v.setOnClickListener(view->{
            UiUtils.openURL(this,item.getLink());
        });
        return v;
    }


    @Override
    public void setUniversalMediaPlayer(){}
}
