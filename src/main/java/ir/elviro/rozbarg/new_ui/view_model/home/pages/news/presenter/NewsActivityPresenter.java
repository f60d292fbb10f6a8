/*
 * Fetches a page of news from the model and passes the resulting list to the activity, observing
 * it with the activity as owner.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.news.presenter;

import ir.elviro.rozbarg.new_ui.view_model.home.pages.news.NewsActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.news.model.NewsActivityModel;

import java.util.List;

public class NewsActivityPresenter {
    private NewsActivity newsActivity;
    private NewsActivityModel newsActivityModel;

    /**
     * Set when a fetch starts and cleared only when the observer delivers a list, so any getNews
     * call made in between is dropped.
     */
    boolean call = false;

    public NewsActivityPresenter(NewsActivity newsActivity) {
        this.newsActivity = newsActivity;
        this.newsActivityModel = new NewsActivityModel(newsActivity);
    }

    public void getNews(int page) {
        if (call)
            return;
        call = true;
        newsActivityModel.getNews(page).observe(newsActivity, list -> {
            call = false;
            newsActivity.newsDataReceive(list);
        });
    }

}
