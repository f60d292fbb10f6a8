/*
 * Callback contract that hands a list of news items to its implementer.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.news.IFace;

import ir.elviro.rozbarg.new_ui.view_model.home.pages.news.model.NewsItem;

import java.util.List;

public interface NewsIFace {

    void newsDataReceive(List<NewsItem> items);

}
