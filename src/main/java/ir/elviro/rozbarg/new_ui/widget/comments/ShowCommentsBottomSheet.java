/*
 * Shows the comments for one item in a bottom sheet and lets the user rate it from one to five and
 * send a new comment. onCreateDialog builds the sheet, sets up the star row through starClick and
 * observes the comment list from the CommentModel. The rows are shown and the send button armed
 * only once that list arrives. The send button works in two steps: the first opens the compose
 * area, and the second checks the text and rating and posts them through the same model. setSize
 * is rerun whenever the content changes, because the peek height depends on whether comments exist
 * and whether the form is open. Cancelling, dragging the sheet to hidden and a finished send each
 * report true to the OperationListener, as does the dialog's dismiss listener.
 */
package ir.elviro.rozbarg.new_ui.widget.comments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.database.model.ExtraItemType;
import ir.elviro.rozbarg.iface.OperationListener;
import ir.elviro.rozbarg.model.CommentItem;
import ir.elviro.rozbarg.model.ItemBaseModel;
import ir.elviro.rozbarg.new_ui.ParentActivity;
import ir.elviro.rozbarg.new_ui.view_model.detail.common.CommentModel;
import ir.elviro.rozbarg.new_ui.widget.comments.adapter.CommentItemAdapter;
import ir.elviro.rozbarg.new_ui.widget.view.ButtonEx;
import ir.elviro.rozbarg.new_ui.widget.view.EditTextEx;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;
import ir.elviro.rozbarg.util.UiUtils;

import java.util.ArrayList;

public class ShowCommentsBottomSheet extends BottomSheetDialogFragment {
    /**
     * Grows with every emission of the comments LiveData; its size also decides the peek ratio in
     * setSize.
     */
    private ArrayList<CommentItem> comments = new ArrayList<>();
    private ArrayList<TextViewEx> stars = new ArrayList<>();
    private CommentModel detailModel;
    private OperationListener operationListener;
    private LottieAnimationView progressBar;
    private ItemBaseModel model;
    private ExtraItemType type;
    private LinearLayout emptyView;
    /**
     * Chosen rating, 1 to 5. starClick preselects the third star, so this is 3 before the user
     * touches the row.
     */
    int rate = 0;

    public ShowCommentsBottomSheet(ItemBaseModel model, CommentModel detailModel, ExtraItemType type, OperationListener operationListener) {
        this.model = model;
        this.type = type;
        this.detailModel = detailModel;
        this.operationListener = operationListener;
    }

    public ShowCommentsBottomSheet() {
        // the system recreates a shown sheet with this one (rotation, process restore): its item and model are gone
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated sheet has no model. Turning off the dialog keeps onCreateDialog, which reads
        // model, from running, and the fragment closes at once.
        if (model == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getActivity(), 0);
        bottomSheetDialog.setContentView(R.layout.cv_show_comments_bottomsheet);
        progressBar = bottomSheetDialog.findViewById(R.id.progress);
        String id = model.getID();
        // Sized before any data arrives, while comments is still empty, so the sheet first opens
        // at half the screen height, or 1200 px on short screens.
        setSize(bottomSheetDialog, true);
        starClick(bottomSheetDialog);
        RecyclerView list = bottomSheetDialog.findViewById(R.id.list);
        list.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        View back = bottomSheetDialog.findViewById(R.id.close);
        back.setOnClickListener(v -> dismiss());
        emptyView = bottomSheetDialog.findViewById(R.id.empty_view);
        ButtonEx backCommentButton = bottomSheetDialog.findViewById(R.id.back);
        ButtonEx sendCommentButton = bottomSheetDialog.findViewById(R.id.send_comment);
        EditTextEx commentText = bottomSheetDialog.findViewById(R.id.comment_text);
        LinearLayout linear = bottomSheetDialog.findViewById(R.id.send_comment_linear);
        // Leaves the compose step without sending. The send button returns to its first-step
        // label, and the next tap on it reopens the form.
        backCommentButton.setOnClickListener(view -> {
            linear.setVisibility(View.GONE);
            backCommentButton.setVisibility(View.GONE);
            sendCommentButton.setText(getActivity().getString(R.string.send_comment));
        });
        // Observed with the fragment as lifecycle owner. Each emission is appended to comments,
        // and a new adapter is set over the whole list.
        detailModel.getComments(id, type).observe(this, commentItems -> {
            comments.addAll(commentItems);
            list.setAdapter(new CommentItemAdapter(getActivity(), comments));
            if (commentItems.size() > 0)
                emptyView.setVisibility(View.GONE);
            else
                emptyView.setVisibility(View.VISIBLE);
            // The button is wired only inside this callback, so taps before the comments load do
            // nothing. The back button's visibility tells the two steps apart: when it is hidden,
            // the form is closed.
            sendCommentButton.setOnClickListener(view -> {
                if (backCommentButton.getVisibility() == View.GONE) {

                    // close=false pins the peek height to 520 dp so the form fits.
                    setSize(bottomSheetDialog, false);
                    linear.setVisibility(View.VISIBLE);
                    backCommentButton.setVisibility(View.VISIBLE);
                    sendCommentButton.setText(getActivity().getString(R.string.submit_comment));
                } else {
                    setSize(bottomSheetDialog, true);
                    String text = commentText.getText().toString();
                    // An empty text or a zero rate is rejected with a toast. With the preselected
                    // star, rate is already 3.
                    if (text.length() > 0 && rate > 0) {
                        linear.setVisibility(View.GONE);
                        list.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        detailModel.sendComments(id, text, rate, type).observe(this, aBoolean -> {
                            if (getActivity() instanceof ParentActivity) {
                                ((ParentActivity) getActivity()).showSnackBar(getActivity().getResources().getString(R.string.comment_send));
                            }
                            // Once the send LiveData emits, the sheet closes and the listener is
                            // told the operation completed.
                            bottomSheetDialog.dismiss();
                            if (operationListener != null)
                                operationListener.onOperationComplete(true);
                        });
                    } else {
                        if (getActivity() instanceof ParentActivity) {
                            ((ParentActivity) getActivity()).showToast(getActivity().getResources().getString(R.string.comment_invalid_param));
                        }
                    }
                }
            });
            // The loading animation is hidden and the size recomputed, since a non-empty list now
            // raises the peek ratio to eight tenths.
            progressBar.setVisibility(View.GONE);
            setSize(bottomSheetDialog, true);
        });
        bottomSheetDialog.setOnDismissListener(dialogInterface -> {
            if (operationListener != null)
                operationListener.onOperationComplete(true);
        });
        return bottomSheetDialog;
    }

    /**
     * Collects the five rating views in order, so index i stands for rating i + 1.
     */
    private void starClick(BottomSheetDialog bottomSheetDialog) {
        stars.add(bottomSheetDialog.findViewById(R.id.star_1));
        stars.add(bottomSheetDialog.findViewById(R.id.star_2));
        stars.add(bottomSheetDialog.findViewById(R.id.star_3));
        stars.add(bottomSheetDialog.findViewById(R.id.star_4));
        stars.add(bottomSheetDialog.findViewById(R.id.star_5));
        for (int i = 0; i < stars.size(); i++) {
            stars.get(i).setText(UiUtils.NumberToFarsi(stars.get(i).getText().toString()));
            int finalI = i;
            stars.get(i).setOnClickListener(view -> {
                rate = finalI + 1;
                // Every star is reset to the unselected look first, so exactly one star is
                // highlighted afterwards.
                for (int j = 0; j < stars.size(); j++) {
                    stars.get(j).setBackground(getActivity().getResources().getDrawable(R.drawable.bg_rate_comment_not_select));
                    stars.get(j).setTextColor(getActivity().getResources().getColor(R.color.home_text_color_main));
                }
                stars.get(finalI).setBackground(getActivity().getResources().getDrawable(R.drawable.bg_rate_comment_select));
                stars.get(finalI).setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));

            });
        }
        // Selecting the third star in code sets rate to 3 and draws its highlight; getActivity()
        // is needed by the click handler here.
        stars.get(2).performClick();

    }

    /**
     * Sets the peek height and the sheet height, and installs a callback that resizes the sheet on
     * expand and collapse and closes it on hide. close=false means the compose form is open.
     */
    private void setSize(BottomSheetDialog bottomSheetDialog, boolean close) {
        View bottomSheet = bottomSheetDialog.findViewById(R.id.bottomSheetContainer);
        View parent = (View) bottomSheet.getParent();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) (parent.getLayoutParams());
        BottomSheetBehavior behavior = (BottomSheetBehavior) params.getBehavior();
        DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
        int height = displayMetrics.heightPixels;
        int maxHeight = height - getStatusBarHeight();
        if (behavior != null) {
            // Uses eight tenths of the screen when comments exist or the form is open, and half
            // otherwise. On a 2000 px screen with no comments and close=true, 2000*5/10 = 1000,
            // which stays. On a 1600 px screen it gives 800, which is below 960, so 1200 is used.
            int peekHeight = (height * (comments.size() > 0 ? 8 : (close ? 5 : 8))) / 10;
            if (peekHeight < 960)
                peekHeight = 1200;
            // With the form open, the computed value is ignored and 520 dp is used instead.
            behavior.setPeekHeight(!close ? UiUtils.dpToPx(parent.getContext(), 520) : peekHeight);
            bottomSheet.getLayoutParams().height = behavior.getPeekHeight();
        }
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int newState) {
                switch (newState) {
                    case BottomSheetBehavior.STATE_EXPANDED: {
                        bottomSheet.getLayoutParams().height = maxHeight;
                    }
                    break;
                    case BottomSheetBehavior.STATE_COLLAPSED: {
                        bottomSheet.getLayoutParams().height = behavior.getPeekHeight();
                    }
                    break;
                    case BottomSheetBehavior.STATE_DRAGGING:
                        break;
                    case BottomSheetBehavior.STATE_SETTLING:
                        break;
                    case BottomSheetBehavior.STATE_HALF_EXPANDED:
                        break;
                    // Dragging the sheet fully down dismisses the fragment and reports completion.
                    case BottomSheetBehavior.STATE_HIDDEN: {
                        dismiss();
                        if (operationListener != null)
                            operationListener.onOperationComplete(true);
                    }
                    break;
                }
            }

            @Override
            public void onSlide(@NonNull View view, float slideOffset) {

            }
        });

    }

    private int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform status_bar_height dimension by name. If it is absent, the id is 0
        // and 0 px is returned.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (operationListener != null)
            operationListener.onOperationComplete(true);
    }
}
