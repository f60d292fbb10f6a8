/*
 * Connects KoshkDetailActivity to KoshkDetailModel. The activity acts as the model's web-service
 * interface and lifecycle owner, and getKoshkDetail passes each parsed item, which may be null, to
 * onDataReceived.
 */
package ir.elviro.rozbarg.new_ui.view_model.detail.koshk.presenter;

import ir.elviro.rozbarg.model.KoshkItem;
import ir.elviro.rozbarg.new_ui.view_model.detail.koshk.KoshkDetailActivity;
import ir.elviro.rozbarg.new_ui.view_model.detail.koshk.model.KoshkDetailModel;

public class KoshkDetailPresenter {
    private KoshkDetailActivity koshkDetailActivity;
    private KoshkDetailModel koshkDetailModel;

    public KoshkDetailPresenter(KoshkDetailActivity koshkDetailActivity) {
        this.koshkDetailActivity = koshkDetailActivity;
        koshkDetailModel = new KoshkDetailModel(koshkDetailActivity);
    }

    /**
     * Each call adds a new observer tied to the activity's lifecycle.
     */
    public void getKoshkDetail(String id) {
        koshkDetailModel.getKoshkDetail(id).observe(koshkDetailActivity, koshkItem -> {
            koshkDetailActivity.onDataReceived(koshkItem);
        });
    }

    public KoshkDetailModel getModel() {
        return koshkDetailModel;
    }

}
