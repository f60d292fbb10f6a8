package ir.elviro.rozbarg.new_ui.view_model.home.pages.news.presenter;

import ir.elviro.rozbarg.new_ui.view_model.home.pages.news.NewsActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.news.model.NewsActivityModel;

import java.util.List;

public class NewsActivityPresenter {
    private NewsActivity newsActivity;
    private NewsActivityModel notesActivityModel;

    boolean call = false;

    public NewsActivityPresenter(NewsActivity newsActivity) {
        this.newsActivity = newsActivity;
        this.notesActivityModel = new NewsActivityModel(newsActivity);
    }

    public void getNews(int page) {
        if (call)
            return;
        call = true;
        notesActivityModel.getNews(page).observe(newsActivity, list -> {
            call = false;
            newsActivity.newsDataReceive(list);
        });
    }

}
