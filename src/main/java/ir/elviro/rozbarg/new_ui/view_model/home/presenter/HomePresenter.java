/*
 * Connects the home screen to its model: each method asks the model for a value and observes it
 * with the view as owner, so each result goes to the matching view callback.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.presenter;

import ir.elviro.rozbarg.new_ui.view_model.home.HomeActivityTiles;
import ir.elviro.rozbarg.new_ui.view_model.home.model.HomeModel;

public class HomePresenter {
    private HomeActivityTiles homeActivityTiles;
    private HomeModel homeModel;

    public HomePresenter(HomeActivityTiles homeActivityTiles) {
        this.homeActivityTiles = homeActivityTiles;
        // The model is built with the same view instance, so both work with one view.
        this.homeModel = new HomeModel(homeActivityTiles);
    }


    public void getNewVersion() {
        homeModel.getVersion().observe(homeActivityTiles,
                updateResult -> homeActivityTiles.hasNewVersion(updateResult));


    }

    public void getNotification() {

        homeModel.getNotification().observe(homeActivityTiles, newNotificationCount -> homeActivityTiles.newNotificationCount(newNotificationCount));


    }

    public void getProducerLink() {
        homeModel.getProducerLink().observe(homeActivityTiles, producerLink -> homeActivityTiles.setProducerLink(producerLink));

    }

    /**
     * Nothing is observed here, so this presenter passes no calendar result to the view.
     */
    public void getFullYearCalender() {

        homeModel.getFullYearCalender();
    }

    /**
     * The year, month and day go to the model unchanged, and the converted date reaches the view
     * through dateSelected.
     */
    public void convertGhamariToShamsi(int year, int month, int day) {
        homeModel.convertGhamariToShamsi(year, month, day)
                .observe(homeActivityTiles,
                        shamsiDate -> homeActivityTiles.dateSelected(shamsiDate));
    }
}
