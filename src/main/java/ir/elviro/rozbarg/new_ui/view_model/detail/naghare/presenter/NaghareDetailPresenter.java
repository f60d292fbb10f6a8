/*
 * Connects NaghareDetailActivity to its model, building the model with the activity as its
 * WebServiceIFace and passing each model result to an activity callback. The results are observed
 * with the activity as lifecycle owner, so callbacks stop once it is destroyed.
 */
package ir.elviro.rozbarg.new_ui.view_model.detail.naghare.presenter;

import ir.elviro.rozbarg.new_ui.view_model.detail.naghare.NaghareDetailActivity;
import ir.elviro.rozbarg.new_ui.view_model.detail.naghare.model.NaghareDetailModel;

public class NaghareDetailPresenter {

    private NaghareDetailModel naghareDetailModel;
    private NaghareDetailActivity naghareDetailActivity;


    public NaghareDetailPresenter(NaghareDetailActivity naghareDetailActivity) {
        this.naghareDetailActivity = naghareDetailActivity;
        this.naghareDetailModel = new NaghareDetailModel(naghareDetailActivity);

    }

    /**
     * Each call builds a new LiveData and attaches a new observer, so repeated calls register
     * separate callbacks.
     */
    public void getLiveDetail(String postID, boolean loadDetail) {
        naghareDetailModel.getLiveDetail(postID, loadDetail).observe(naghareDetailActivity, livesItem -> naghareDetailActivity.onDataReceived(livesItem));
    }

    public void setLiveRegister(String live_id,String phone) {
        naghareDetailModel.registerLive(live_id,phone).observe(naghareDetailActivity, response -> naghareDetailActivity.setAlarmButtonTextWhenTimesUp());
    }

    public NaghareDetailModel getModel() {
        return naghareDetailModel;
    }

}
