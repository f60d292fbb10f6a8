/*
 * Connects the channel detail screen to its model. The constructor builds a model for the
 * activity, and getChannelDetail observes the model's LiveData with the activity as owner, passing
 * each emitted detail to onDataReceived.
 */
package ir.elviro.rozbarg.new_ui.view_model.detail.chennel.presenter;

import ir.elviro.rozbarg.new_ui.view_model.detail.chennel.ChannelDetailActivity;
import ir.elviro.rozbarg.new_ui.view_model.detail.chennel.model.ChannelDetailModel;

public class ChannelDetailPresenter {

    private ChannelDetailActivity channelDetailActivity;
    private ChannelDetailModel channelDetailModel;

    public ChannelDetailPresenter(ChannelDetailActivity channelDetailActivity) {

        this.channelDetailActivity = channelDetailActivity;
        channelDetailModel = new ChannelDetailModel(channelDetailActivity);
    }

    public void getChannelDetail(String id,boolean withCollection) {

        // Because the activity is the LifecycleOwner, updates are delivered only while it is
        // active and observation ends when it is destroyed.
        channelDetailModel.getChannelDetail(id,withCollection).observe(channelDetailActivity, channelDetail -> {

            channelDetailActivity.onDataReceived(channelDetail);
        });
    }

    public ChannelDetailModel getModel()
    {
        return channelDetailModel;
    }
}
