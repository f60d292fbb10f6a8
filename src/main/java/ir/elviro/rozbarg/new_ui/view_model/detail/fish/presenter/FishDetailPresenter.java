/*
 * Links the fish detail screen to its data: the constructor builds a model from the activity, and
 * getFishDetail observes the model's result for an id, with the activity as owner, handing each
 * value to the activity's onDataReceived.
 */
package ir.elviro.rozbarg.new_ui.view_model.detail.fish.presenter;

import ir.elviro.rozbarg.model.SubjectModel;
import ir.elviro.rozbarg.new_ui.view_model.detail.fish.FishDetailActivity;
import ir.elviro.rozbarg.new_ui.view_model.detail.fish.model.FishDetailModel;

public class FishDetailPresenter {
    private FishDetailActivity fishDetailActivity;
    private FishDetailModel fishDetailModel;
    public FishDetailPresenter(FishDetailActivity fishDetailActivity){
        this.fishDetailActivity = fishDetailActivity;
        fishDetailModel = new FishDetailModel(fishDetailActivity);
    }

    public void getFishDetail(String id){
       // The id goes to the model unchanged.
       fishDetailModel.getFishDetail(id)
               .observe(fishDetailActivity,output->{
                   fishDetailActivity.onDataReceived(output);
               });
    };

    /**
     * Returns the model the constructor built, so callers share the presenter's instance.
     */
    public FishDetailModel getModel(){
        return fishDetailModel;
    }
}
