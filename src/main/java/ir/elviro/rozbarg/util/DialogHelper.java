/*
 * Builds and shows the app's modal dialogs and bottom sheets through static methods, so callers
 * never hold an instance. Two plain dialogs start from getDialog, a borderless, non-cancelable
 * Dialog sized to 90% of the screen width. Most other methods create a BottomSheetDialog, inflate
 * or build its content, and wire buttons to dismiss and then report through an OperationListener
 * or SelectedListener. Those sheets are forced to STATE_EXPANDED when shown and have their
 * container cleared on dismiss. A few methods instead hand a BottomSheetDialogFragment to the
 * activity's support fragment manager, tagged with the fragment's class name.
 */
package ir.elviro.rozbarg.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.database.model.ExtraItemType;
import ir.elviro.rozbarg.database.model.Fav;
import ir.elviro.rozbarg.database.model.LivesItem;
import ir.elviro.rozbarg.database.model.Note;
import ir.elviro.rozbarg.iface.OperationListener;
import ir.elviro.rozbarg.model.ItemBaseModel;
import ir.elviro.rozbarg.new_ui.ParentActivity;
import ir.elviro.rozbarg.new_ui.view_model.detail.common.CommentModel;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.favs.adapter.SelectedListener;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.favs.model.FavFolderItem;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.profile.ProfileActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.question.QuestionDetailView;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.question.model.QuestionItem;
import ir.elviro.rozbarg.new_ui.view_model.login.LoginActivity;
import ir.elviro.rozbarg.new_ui.view_model.sound_player.SoundPlayerBottomSheet;
import ir.elviro.rozbarg.new_ui.widget.comments.ShowCommentsBottomSheet;
import ir.elviro.rozbarg.new_ui.widget.fav_note.AddFavFolderView;
import ir.elviro.rozbarg.new_ui.widget.fav_note.AddUpdateNoteView;
import ir.elviro.rozbarg.new_ui.widget.fav_note.ShowFavFolderBottomSheet;
import ir.elviro.rozbarg.new_ui.widget.reminder.ReminderBottomSheet;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;

/**
 * Holds no fields or state. Each dialog or sheet built here stays reachable only through the
 * lambdas wired to it and its own window.
 */
public class DialogHelper {

    /**
     * Shows a message dialog with one button, which closes it and then runs the optional callback.
     * A message longer than 300 characters picks the scrolling layout, so 301 characters get
     * dialog_message_scrool while exactly 300 keep dialog_message. Length is measured on the raw
     * string, before HTML parsing or digit conversion.
     */
    public static void showTitleDialog(final Activity activity, String message, String title, ClickIFace clickIFace) {
        Dialog dialog = getDialog(activity);
        dialog.setContentView(message.length() > 300 ? R.layout.dialog_message_scrool : R.layout.dialog_message);
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        // Root width is 90% of the display width in pixels, truncated to int: a 1080-pixel-wide
        // display gives 972. Height wraps the content.
        width = ((int) (width * .9));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        View frameLayout = dialog.findViewById(R.id.root);
        TextViewEx tv = dialog.findViewById(R.id.p_title);
        // An empty title leaves whatever text the layout's title view already holds.
        if (title.length() > 0)
            tv.setText(title);
        frameLayout.setLayoutParams(layoutParams);
        TextViewEx tvUpdate = dialog.findViewById(R.id.update_title);
        // Digits are converted by UiUtils.NumberToFarsi before Html.fromHtml parses the markup, so
        // the message may carry HTML tags.
        tvUpdate.setText(Html.fromHtml(UiUtils.NumberToFarsi(message)));
        // Dismissing first means the callback runs after the dialog has closed. A null callback
        // just closes it.
        dialog.findViewById(R.id.reset).setOnClickListener(v -> {
            dialog.dismiss();
            if (clickIFace != null) {
                clickIFace.click();
            }
        });
        dialog.show();
    }

    /**
     * Lists every link of a live item as a tappable row that opens its URL in UiUtils.openURL. The
     * dialog has a close button, and back press and outside touches do not cancel it, as set up in
     * getDialog.
     */
    public static void showLiveDialog(final Activity activity, LivesItem liveItem) {
        Dialog dialog = getDialog(activity);
        dialog.setContentView(R.layout.dialog_lives);
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        width = ((int) (width * .9));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        View frameLayout = dialog.findViewById(R.id.root);
        frameLayout.setLayoutParams(layoutParams);
        dialog.findViewById(R.id.close).setOnClickListener(v -> dialog.dismiss());
        LinearLayoutCompat list = dialog.findViewById(R.id.list);
        for (int i = 0; i < liveItem.getLinksItems().size(); i++) {
            // Rows are built in code: 48dp tall, right-aligned and vertically centred text at
            // 16sp, 10dp horizontal padding and the themed text colour.
            TextViewEx tv = new TextViewEx(activity);
            tv.setHeight(UiUtils.dpToPx(activity, 48));
            tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            tv.setTextColor(activity.getResources().getColor(R.color.text_color));
            tv.setTextSize(16f);
            tv.setText(liveItem.getLinksItems().get(i).getTitle());
            tv.setPadding(UiUtils.dpToPx(activity, 10), 0, UiUtils.dpToPx(activity, 10), 0);
            // The loop index is copied into an effectively final local so the click lambda can
            // capture it. Each row therefore opens its own link rather than the last one.
            int finalI = i;
            tv.setOnClickListener(view -> UiUtils.openURL(activity, liveItem.getLinksItems().get(finalI).getLink()));
            list.addView(tv);
        }
        // With exactly one link the dialog is never shown and that URL opens at once, even though
        // the row was already built. With zero links the dialog shows an empty list with only its
        // close button.
        if (liveItem.getLinksItems().size() == 1)
            UiUtils.openURL(activity, liveItem.getLinksItems().get(0).getLink());
        else
            dialog.show();
    }


    /**
     * Creates the base for the two plain dialogs. It has no title bar and a transparent window
     * background, so the layout's own shape shows. Neither back press nor an outside touch closes
     * it, so the layout's buttons are the only way out.
     */
    private static Dialog getDialog(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.getWindow();
        // requestWindowFeature must run before any content is added, and callers call
        // setContentView only after this returns. Requesting a feature after content exists
        // throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Hosts an AddUpdateNoteView for the item and optional existing note. Whatever result the view
     * reports, the listener is always called with true, and the sheet is dismissed after that
     * call.
     */
    public static void showAddUpdateNoteBottomSheet(ParentActivity parentActivity, ItemBaseModel itemBaseModel, ExtraItemType extraItemType, Note mModel, OperationListener operationListener) {
        BottomSheetDialog dialogView = new BottomSheetDialog(parentActivity);
        // On dismiss the design_bottom_sheet frame is emptied, detaching the content view from the
        // dialog's view hierarchy. Every BottomSheetDialog method below repeats this step.
        dialogView.setOnDismissListener(dialog -> ((FrameLayout) dialogView.findViewById(R.id.design_bottom_sheet)).removeAllViews());
        AddUpdateNoteView bottomSheetView = new AddUpdateNoteView(parentActivity);
        bottomSheetView.setData(itemBaseModel, extraItemType, mModel, result -> {
            operationListener.onOperationComplete(true);
            dialogView.dismiss();
        });
        dialogView.setContentView(bottomSheetView);
        // Expanding in the show listener, once the design_bottom_sheet frame exists, opens the
        // sheet at full height instead of the default peek height. Every BottomSheetDialog method
        // below repeats this step.
        dialogView.setOnShowListener(dialog -> BottomSheetBehavior.from((FrameLayout) dialogView.findViewById(R.id.design_bottom_sheet)).setState(BottomSheetBehavior.STATE_EXPANDED));
        dialogView.show();
    }

    /**
     * Same flow as the note sheet, with a QuestionDetailView for the given question. Any result is
     * reported as true, and the listener runs before the sheet is dismissed.
     */
    public static void showQuestionBottomSheet(ParentActivity parentActivity, QuestionItem itemBaseModel, OperationListener operationListener) {
        BottomSheetDialog dialogView = new BottomSheetDialog(parentActivity);
        dialogView.setOnDismissListener(dialog -> ((FrameLayout) dialogView.findViewById(R.id.design_bottom_sheet)).removeAllViews());
        QuestionDetailView bottomSheetView = new QuestionDetailView(parentActivity);
        bottomSheetView.setData(itemBaseModel, result -> {
            operationListener.onOperationComplete(true);
            dialogView.dismiss();
        });
        dialogView.setContentView(bottomSheetView);
        dialogView.setOnShowListener(dialog -> BottomSheetBehavior.from((FrameLayout) dialogView.findViewById(R.id.design_bottom_sheet)).setState(BottomSheetBehavior.STATE_EXPANDED));
        dialogView.show();
    }

    /**
     * Confirmation sheet: delete reports true, while back and close both report null. Callers
     * should therefore test for true rather than for a non-null value. Each button dismisses
     * before notifying.
     */
    public static void showDeleteNoteBottomSheet(Context parentActivity, OperationListener operationListener) {
        BottomSheetDialog dialogView = new BottomSheetDialog(parentActivity);
        dialogView.setOnDismissListener(dialog -> ((FrameLayout) dialogView.findViewById(R.id.design_bottom_sheet)).removeAllViews());
        View bottomSheetView = View.inflate(parentActivity, R.layout.cv_note_delete, null);
        bottomSheetView.findViewById(R.id.delete).setOnClickListener(view -> {
            dialogView.dismiss();
            operationListener.onOperationComplete(true);
        });
        bottomSheetView.findViewById(R.id.back).setOnClickListener(view -> {
            dialogView.dismiss();
            operationListener.onOperationComplete(null);
        });
        bottomSheetView.findViewById(R.id.close).setOnClickListener(view -> {
            dialogView.dismiss();
            operationListener.onOperationComplete(null);
        });
        dialogView.setContentView(bottomSheetView);
        dialogView.setOnShowListener(dialog -> BottomSheetBehavior.from((FrameLayout) dialogView.findViewById(R.id.design_bottom_sheet)).setState(BottomSheetBehavior.STATE_EXPANDED));
        dialogView.show();
    }

    /**
     * Same three-way result as the note delete sheet, true for delete and null for back or close.
     * It uses the cv_fav_delete layout with that layout's own title text.
     */
    public static void showDeleteFavBottomSheet(Context parentActivity, OperationListener operationListener) {
        BottomSheetDialog dialogView = new BottomSheetDialog(parentActivity);
        dialogView.setOnDismissListener(dialog -> ((FrameLayout) dialogView.findViewById(R.id.design_bottom_sheet)).removeAllViews());
        View bottomSheetView = View.inflate(parentActivity, R.layout.cv_fav_delete, null);
        bottomSheetView.findViewById(R.id.delete).setOnClickListener(view -> {
            dialogView.dismiss();
            operationListener.onOperationComplete(true);
        });
        bottomSheetView.findViewById(R.id.back).setOnClickListener(view -> {
            dialogView.dismiss();
            operationListener.onOperationComplete(null);
        });
        bottomSheetView.findViewById(R.id.close).setOnClickListener(view -> {
            dialogView.dismiss();
            operationListener.onOperationComplete(null);
        });
        dialogView.setContentView(bottomSheetView);
        dialogView.setOnShowListener(dialog -> BottomSheetBehavior.from((FrameLayout) dialogView.findViewById(R.id.design_bottom_sheet)).setState(BottomSheetBehavior.STATE_EXPANDED));
        dialogView.show();
    }

    /**
     * Asks whether to resume saved playback of itemId. Resume reports true. Back resets the stored
     * position for itemId to 0 and reports false. Close reports null and leaves the stored
     * position as it was.
     */
    public static void showResumMediaBottomSheet(Context parentActivity, String itemId, OperationListener operationListener) {
        BottomSheetDialog dialogView = new BottomSheetDialog(parentActivity);
        dialogView.setOnDismissListener(dialog -> ((FrameLayout) dialogView.findViewById(R.id.design_bottom_sheet)).removeAllViews());
        View bottomSheetView = View.inflate(parentActivity, R.layout.cv_resume_media, null);
        bottomSheetView.findViewById(R.id.resume).setOnClickListener(view -> {
            dialogView.dismiss();
            operationListener.onOperationComplete(true);
        });
        bottomSheetView.findViewById(R.id.back).setOnClickListener(view -> {
            // The position is cleared before the listener runs, so a listener that reads it
            // already sees 0.
            PrefManager.getInstance(parentActivity).setMediaPos(itemId, 0);
            dialogView.dismiss();
            operationListener.onOperationComplete(false);
        });
        bottomSheetView.findViewById(R.id.close).setOnClickListener(view -> {
            dialogView.dismiss();
            operationListener.onOperationComplete(null);
        });
        dialogView.setContentView(bottomSheetView);
        dialogView.setOnShowListener(dialog -> BottomSheetBehavior.from((FrameLayout) dialogView.findViewById(R.id.design_bottom_sheet)).setState(BottomSheetBehavior.STATE_EXPANDED));
        dialogView.show();
    }

    /**
     * Passes an empty description, which selects the generic delete_dialog_all_title text.
     */
    public static void showDeleteBottomSheet(Context parentActivity, OperationListener operationListener) {
        showDeleteBottomSheet(parentActivity, operationListener, "");
    }

    /**
     * Reuses the cv_fav_delete layout but always overwrites its page_title. An empty desc shows
     * delete_dialog_all_title, and any other value is shown as given. Results follow the other
     * delete sheets: true for delete, null for back or close.
     */
    public static void showDeleteBottomSheet(Context parentActivity, OperationListener operationListener, String desc) {
        BottomSheetDialog dialogView = new BottomSheetDialog(parentActivity);
        dialogView.setOnDismissListener(dialog -> ((FrameLayout) dialogView.findViewById(R.id.design_bottom_sheet)).removeAllViews());
        View bottomSheetView = View.inflate(parentActivity, R.layout.cv_fav_delete, null);
        if (desc.length() == 0)
            ((TextViewEx) bottomSheetView.findViewById(R.id.page_title)).setText(parentActivity.getString(R.string.delete_dialog_all_title));
        else
            ((TextViewEx) bottomSheetView.findViewById(R.id.page_title)).setText(desc);
        bottomSheetView.findViewById(R.id.delete).setOnClickListener(view -> {
            dialogView.dismiss();
            operationListener.onOperationComplete(true);
        });
        bottomSheetView.findViewById(R.id.back).setOnClickListener(view -> {
            dialogView.dismiss();
            operationListener.onOperationComplete(null);
        });
        bottomSheetView.findViewById(R.id.close).setOnClickListener(view -> {
            dialogView.dismiss();
            operationListener.onOperationComplete(null);
        });
        dialogView.setContentView(bottomSheetView);
        dialogView.setOnShowListener(dialog -> BottomSheetBehavior.from((FrameLayout) dialogView.findViewById(R.id.design_bottom_sheet)).setState(BottomSheetBehavior.STATE_EXPANDED));
        dialogView.show();
    }

    /**
     * Options for a favourites folder. Delete and edit each dismiss and then pass the same
     * FavFolderItem to the matching SelectedListener method. Back and close only dismiss and
     * report nothing.
     */
    public static void showFavFolderOptionsBottomSheet(Context parentActivity, SelectedListener operationListener, FavFolderItem item) {
        BottomSheetDialog dialogView = new BottomSheetDialog(parentActivity);
        dialogView.setOnDismissListener(dialog -> ((FrameLayout) dialogView.findViewById(R.id.design_bottom_sheet)).removeAllViews());
        View bottomSheetView = View.inflate(parentActivity, R.layout.cv_fav_folder_options, null);
        bottomSheetView.findViewById(R.id.delete).setOnClickListener(view -> {
            dialogView.dismiss();
            operationListener.onItemDeleteListener(item);
        });
        bottomSheetView.findViewById(R.id.edit).setOnClickListener(view -> {
            dialogView.dismiss();
            operationListener.onItemEditListener(item);
        });
        bottomSheetView.findViewById(R.id.back).setOnClickListener(view -> dialogView.dismiss());
        bottomSheetView.findViewById(R.id.close).setOnClickListener(view -> dialogView.dismiss());
        dialogView.setContentView(bottomSheetView);
        dialogView.setOnShowListener(dialog -> BottomSheetBehavior.from((FrameLayout) dialogView.findViewById(R.id.design_bottom_sheet)).setState(BottomSheetBehavior.STATE_EXPANDED));
        dialogView.show();
    }

    /**
     * Shows a channel description given as HTML. The text view gets LinkMovementMethod, so taps on
     * anchor spans open their links instead of being ignored.
     */
    public static void showChannelDescBottomSheet(Context parentActivity, String message) {
        BottomSheetDialog dialogView = new BottomSheetDialog(parentActivity);
        dialogView.setOnDismissListener(dialog -> ((FrameLayout) dialogView.findViewById(R.id.design_bottom_sheet)).removeAllViews());
        View bottomSheetView = View.inflate(parentActivity, R.layout.cv_channel_detail, null);
        bottomSheetView.findViewById(R.id.close).setOnClickListener(view -> dialogView.dismiss());
        // From API 24 (N) the two-argument fromHtml is used with compact mode, which puts fewer
        // blank lines between block elements. Older versions fall back to the one-argument
        // overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ((TextViewEx) bottomSheetView.findViewById(R.id.text)).setText(Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT));
        } else {
            ((TextViewEx) bottomSheetView.findViewById(R.id.text)).setText(Html.fromHtml(message));
        }
        ((TextViewEx) bottomSheetView.findViewById(R.id.text)).setMovementMethod(LinkMovementMethod.getInstance());
        dialogView.setContentView(bottomSheetView);
        dialogView.setOnShowListener(dialog -> BottomSheetBehavior.from((FrameLayout) dialogView.findViewById(R.id.design_bottom_sheet)).setState(BottomSheetBehavior.STATE_EXPANDED));
        dialogView.show();
    }

    /**
     * Hosts an AddFavFolderView that creates a folder for the given item type. Unlike the note
     * sheet, the view's result is passed through unchanged, and the listener may be null. The
     * sheet is dismissed before the listener is called.
     */
    public static void showAddFavFolderBottomSheet(ParentActivity parentActivity, OperationListener operationListener, ExtraItemType itemType) {
        BottomSheetDialog dialogView = new BottomSheetDialog(parentActivity);
        dialogView.setOnDismissListener(dialog -> ((FrameLayout) dialogView.findViewById(R.id.design_bottom_sheet)).removeAllViews());
        AddFavFolderView bottomSheetView = new AddFavFolderView(parentActivity);
        bottomSheetView.setData(result -> {
            dialogView.dismiss();
            if (operationListener != null)
                operationListener.onOperationComplete(result);
        }, itemType);
        dialogView.setContentView(bottomSheetView);
        dialogView.setOnShowListener(dialog -> BottomSheetBehavior.from((FrameLayout) dialogView.findViewById(R.id.design_bottom_sheet)).setState(BottomSheetBehavior.STATE_EXPANDED));
        dialogView.show();
    }

    /**
     * Same AddFavFolderView, but set up with an existing Fav, which selects the setData overload
     * taking a Fav. Result handling matches the add sheet.
     */
    public static void showEditFavFolderBottomSheet(ParentActivity parentActivity, OperationListener operationListener, Fav fav) {
        BottomSheetDialog dialogView = new BottomSheetDialog(parentActivity);
        dialogView.setOnDismissListener(dialog -> ((FrameLayout) dialogView.findViewById(R.id.design_bottom_sheet)).removeAllViews());
        AddFavFolderView bottomSheetView = new AddFavFolderView(parentActivity);
        bottomSheetView.setData(result -> {
            dialogView.dismiss();
            if (operationListener != null)
                operationListener.onOperationComplete(result);
        }, fav);
        dialogView.setContentView(bottomSheetView);
        dialogView.setOnShowListener(dialog -> BottomSheetBehavior.from((FrameLayout) dialogView.findViewById(R.id.design_bottom_sheet)).setState(BottomSheetBehavior.STATE_EXPANDED));
        dialogView.show();
    }

    /**
     * Fragment sheets are owned by the fragment manager, so no dismiss cleanup or expand call is
     * wired here. The fragment's class name is used as the transaction tag.
     */
    public static void showSelectFavFolderBottomSheet(ParentActivity parentActivity, ItemBaseModel itemBaseModel, OperationListener operationListener, ExtraItemType itemType) {
        BottomSheetDialogFragment bottomSheetDialogFragment = new ShowFavFolderBottomSheet(parentActivity, itemBaseModel, operationListener, itemType);
        bottomSheetDialogFragment.show(parentActivity.getSupportFragmentManager(), bottomSheetDialogFragment.getClass().getName());
    }

    /**
     * The comments fragment is built without an activity reference. It gets the item, the comment
     * model, the item type and the listener.
     */
    public static void showCommentBottomSheet(ParentActivity parentActivity, ItemBaseModel itemBaseModel, CommentModel commentModel, ExtraItemType itemType, OperationListener operationListener) {
        BottomSheetDialogFragment bottomSheetDialogFragment = new ShowCommentsBottomSheet(itemBaseModel, commentModel, itemType, operationListener);
        bottomSheetDialogFragment.show(parentActivity.getSupportFragmentManager(), bottomSheetDialogFragment.getClass().getName());
    }

    /**
     * The dismiss listener goes into the reminder fragment's constructor rather than being
     * attached to a dialog here.
     */
    public static void showReminderBottomSheet(ParentActivity parentActivity, ExtraItemType extraType, String id, long time, String title, DialogInterface.OnDismissListener onDismissListener) {
        BottomSheetDialogFragment bottomSheetDialogFragment = new ReminderBottomSheet(extraType, id, time, title, onDismissListener);
        bottomSheetDialogFragment.show(parentActivity.getSupportFragmentManager(), bottomSheetDialogFragment.getClass().getName());
    }

    /**
     * Opens the player sheet on the player instance the activity returns from getPlayer.
     */
    public static void showSoundPlayerBottomSheet(ParentActivity parentActivity) {
        BottomSheetDialogFragment bottomSheetDialogFragment = new SoundPlayerBottomSheet(parentActivity, parentActivity.getPlayer(), true);
        bottomSheetDialogFragment.show(parentActivity.getSupportFragmentManager(), bottomSheetDialogFragment.getClass().getName());
    }

    /**
     * Profile picture actions. Close only dismisses, while delete and gallery each lead into
     * ProfileActivity's result handling.
     */
    public static void showChangeProfileImageBottomSheet(ParentActivity parentActivity) {
        BottomSheetDialog dialogView = new BottomSheetDialog(parentActivity);
        dialogView.setOnDismissListener(dialog -> ((FrameLayout) dialogView.findViewById(R.id.design_bottom_sheet)).removeAllViews());
        View bottomSheetView = View.inflate(parentActivity, R.layout.cv_edit_image_bottomsheet, null);
        // Delete calls ProfileActivity's onActivityResult directly with RESULT_DELETE_IMG,
        // RESULT_OK and no intent, reusing that handler without starting any activity. From any
        // other ParentActivity the button only dismisses.
        bottomSheetView.findViewById(R.id.delete).setOnClickListener(view -> {
            if (parentActivity instanceof ProfileActivity)
                ((ProfileActivity) parentActivity).onActivityResult(ProfileActivity.RESULT_DELETE_IMG, Activity.RESULT_OK, null);
            dialogView.dismiss();
        });
        bottomSheetView.findViewById(R.id.close).setOnClickListener(view -> dialogView.dismiss());
        // Gallery dismisses first, then starts the activity's image chooser intent. The chosen
        // image comes back to onActivityResult with request code RESULT_LOAD_IMG.
        bottomSheetView.findViewById(R.id.gallery).setOnClickListener(view -> {
            dialogView.dismiss();
            parentActivity.startActivityForResult(parentActivity.getPickImageChooserIntent(), ProfileActivity.RESULT_LOAD_IMG);
        });
        dialogView.setContentView(bottomSheetView);
        dialogView.setOnShowListener(dialog -> BottomSheetBehavior.from((FrameLayout) dialogView.findViewById(R.id.design_bottom_sheet)).setState(BottomSheetBehavior.STATE_EXPANDED));
        dialogView.show();
    }

    /**
     * Logout confirmation sheet. Close and back only dismiss.
     */
    public static void showExitBottomSheet(ParentActivity parentActivity) {
        BottomSheetDialog dialogView = new BottomSheetDialog(parentActivity);
        dialogView.setOnDismissListener(dialog -> ((FrameLayout) dialogView.findViewById(R.id.design_bottom_sheet)).removeAllViews());
        View bottomSheetView = View.inflate(parentActivity, R.layout.cv_logout_bottomsheet, null);
        // Exit clears the stored name, token and image to empty strings. It then starts
        // LoginActivity with NEW_TASK and CLEAR_TASK, so the existing back stack is dropped and
        // back cannot return to signed-in screens. Finally it finishes the current activity.
        bottomSheetView.findViewById(R.id.exit).setOnClickListener(view -> {
            dialogView.dismiss();
            PrefManager.getInstance(parentActivity).setName("");
            PrefManager.getInstance(parentActivity).setToken("");
            PrefManager.getInstance(parentActivity).setImage("");
            Intent intent = new Intent(parentActivity, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            parentActivity.startActivity(intent);
            parentActivity.finish();
        });

        bottomSheetView.findViewById(R.id.close).setOnClickListener(view -> dialogView.dismiss());
        bottomSheetView.findViewById(R.id.back).setOnClickListener(view -> dialogView.dismiss());
        dialogView.setContentView(bottomSheetView);
        dialogView.setOnShowListener(dialog -> BottomSheetBehavior.from((FrameLayout) dialogView.findViewById(R.id.design_bottom_sheet)).setState(BottomSheetBehavior.STATE_EXPANDED));
        dialogView.show();
    }


    /**
     * Update prompt. The update button opens the store page but does not dismiss the sheet, so the
     * sheet is still there when the user returns.
     */
    public static void showUpdateBottomSheet(ParentActivity parentActivity, boolean force) {
        BottomSheetDialog dialogView = new BottomSheetDialog(parentActivity);
        dialogView.setOnDismissListener(dialog -> ((FrameLayout) dialogView.findViewById(R.id.design_bottom_sheet)).removeAllViews());
        View bottomSheetView = View.inflate(parentActivity, R.layout.cv_update_bottomsheet, null);
        bottomSheetView.findViewById(R.id.update).setOnClickListener(view -> UiUtils.openURL(parentActivity, "https://cafebazaar.ir/app/ir.goftyar.falsafi"));
        bottomSheetView.findViewById(R.id.close).setOnClickListener(view -> dialogView.dismiss());
        bottomSheetView.findViewById(R.id.back).setOnClickListener(view -> dialogView.dismiss());
        // When forced, back and close are hidden, and cancelling by back press or outside touch is
        // turned off, so no control in the sheet closes it. The message switches to
        // new_ver_desc_force.
        if (force) {
            bottomSheetView.findViewById(R.id.back).setVisibility(View.GONE);
            bottomSheetView.findViewById(R.id.close).setVisibility(View.GONE);
            dialogView.setCancelable(false);
            dialogView.setCanceledOnTouchOutside(false);
            ((TextViewEx) bottomSheetView.findViewById(R.id.message)).setText(parentActivity.getString(R.string.new_ver_desc_force));
        }
        dialogView.setContentView(bottomSheetView);
        dialogView.setOnShowListener(dialog -> BottomSheetBehavior.from((FrameLayout) dialogView.findViewById(R.id.design_bottom_sheet)).setState(BottomSheetBehavior.STATE_EXPANDED));
        dialogView.show();
    }

    /**
     * Progress sheet with no buttons that back press and outside touches cannot close. It is shown
     * before returning, and the returned dialog is the caller's only handle for dismissing it when
     * the work ends. Dismissing also empties the container, like the other sheets.
     */
    public static BottomSheetDialog showProgressBottomSheet(ParentActivity parentActivity) {
        BottomSheetDialog dialogView = new BottomSheetDialog(parentActivity);
        dialogView.setOnDismissListener(dialog -> ((FrameLayout) dialogView.findViewById(R.id.design_bottom_sheet)).removeAllViews());
        View bottomSheetView = View.inflate(parentActivity, R.layout.cv_progress_bottomsheet, null);
        dialogView.setCancelable(false);
        dialogView.setCanceledOnTouchOutside(false);
        dialogView.setContentView(bottomSheetView);
        dialogView.setOnShowListener(dialog -> BottomSheetBehavior.from((FrameLayout) dialogView.findViewById(R.id.design_bottom_sheet)).setState(BottomSheetBehavior.STATE_EXPANDED));
        dialogView.show();
        return dialogView;
    }


}
