/*
 * Shows one channel child's podcast entries as a RecyclerView list of lesson, exam and payment
 * rows, each row kind with its own view holder. The constructor copies the child's podcasts into
 * listItems and marks lessons read, and every later lookup reads that list by position. Binding a
 * lesson works out whether it is the current one from its own read flag and the previous row's. It
 * also hands the lesson view an audio playlist built from that row onward. When playback reports
 * an item complete, setItemRead marks the matching lesson read and refreshes that row and the one
 * below.
 */
package ir.elviro.rozbarg.new_ui.view_model.detail.chennel.adapter;

import android.content.res.ColorStateList;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.model.AttachmentItem;
import ir.elviro.rozbarg.new_ui.ParentActivity;
import ir.elviro.rozbarg.new_ui.player.media.NewMediaPlayerService;
import ir.elviro.rozbarg.new_ui.player.media.SingleItemComplete;
import ir.elviro.rozbarg.new_ui.view_model.detail.chennel.model.ChannelChildItem;
import ir.elviro.rozbarg.new_ui.view_model.detail.chennel.model.ChannelDetailListItem;
import ir.elviro.rozbarg.new_ui.view_model.detail.chennel.model.ChannelExamItem;
import ir.elviro.rozbarg.new_ui.view_model.detail.chennel.model.ChannelItemType;
import ir.elviro.rozbarg.new_ui.view_model.detail.chennel.model.ChannelLessonItem;
import ir.elviro.rozbarg.new_ui.view_model.detail.chennel.model.ChannelParentItem;
import ir.elviro.rozbarg.new_ui.view_model.detail.chennel.model.ChannelPaymentItem;
import ir.elviro.rozbarg.new_ui.widget.lessonview.LessonViewItem;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;
import ir.elviro.rozbarg.util.UiUtils;

import java.util.ArrayList;

public class ChannelDetailListAdapter extends RecyclerView.Adapter<ChannelDetailListAdapter.ViewHolder> {
    ChannelParentItem parentItem;
    ChannelChildItem childItem;
    NewMediaPlayerService player;
    private ParentActivity mActivity;
    /**
     * View type codes returned by getItemViewType; any other entry gets -1 and an empty row.
     */
    private final int typeLesson = 0, typeExam = 1, typePayment = 2;

    /**
     * Holds the same entry objects as childItem's podcast list, so setRead calls made here change
     * those shared lesson items.
     */
    private ArrayList<ChannelDetailListItem> listItems = new ArrayList<>();

    public ChannelDetailListAdapter(ParentActivity mActivity, ChannelParentItem parentItem, ChannelChildItem childItem, NewMediaPlayerService player) {
        this.mActivity = mActivity;
        this.parentItem = parentItem;
        this.childItem = childItem;
        this.player = player;
        // Entries are copied into a separate list once, so later changes to childItem's podcast
        // list do not reach this adapter.
        listItems.addAll(childItem.getPodcasts());
        // Runs before any binding, so the isCurrent rule in onBindViewHolder already sees the
        // updated read flags.
        invalidateRead();
    }

    /**
     * The entry at index 0 is left as it is, so only its own flag decides whether row 0 starts out
     * current.
     */
    private void invalidateRead() {
        // every lesson after the first one is marked as read
        for (int i = 1; i < listItems.size(); i++) {
            // The cast is guarded by the Lesson type check; entries of other types are skipped.
            if (listItems.get(i).getType() == ChannelItemType.Lesson && !((ChannelLessonItem) listItems.get(i).getItem()).isRead()) {
                ((ChannelLessonItem) listItems.get(i).getItem()).setRead(true);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry or an Unknown type yields -1, which onCreateViewHolder turns into a plain
        // row_empty holder and onBindViewHolder leaves unbound.
        if (listItems.get(position) != null) {
            switch (listItems.get(position).getType()) {
                case Lesson:
                    return typeLesson;
                case Payment:
                    return typePayment;
                case Exam:
                    return typeExam;
                case Unknown:
                    return -1;
                default:
                    return -1;
            }
        } else
            return -1;
    }

    @Override
    public ChannelDetailListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This default inflation serves the -1 case; the exam and payment branches replace it with
        // their own layouts.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.row_empty, parent, false);
        switch (viewType) {
            case typeLesson:
                // Lesson rows are built in code from a LessonViewItem instead of a layout, and
                // LessonView casts the view back to that type.
                LessonViewItem item = new LessonViewItem(mActivity);
                return new LessonView(item);
            case typeExam:
                view = LayoutInflater.from(mActivity).inflate(R.layout.row_channel_detail_exam_item, parent, false);
                return new ExamView(view);
            case typePayment:
                view = LayoutInflater.from(mActivity).inflate(R.layout.row_title, parent, false);
                return new PaymentView(view);
            default:
                return new ViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(ChannelDetailListAdapter.ViewHolder holder, int position) {
        if (holder == null)
            return;
        switch (getItemViewType(position)) {
            case typeLesson:
                // Example: row 0 is current when it is unread; row 3 is current when row 2 is a
                // read lesson and row 3 is unread; a read row is never current.
                boolean isCurrent = (position > 0 && listItems.get(position - 1).getItem() instanceof ChannelLessonItem && ((ChannelLessonItem) listItems.get(position - 1).getItem()).isRead() && !((ChannelLessonItem) listItems.get(position).getItem()).isRead()) || (position == 0 && !((ChannelLessonItem) listItems.get(position).getItem()).isRead());
                lessonViewCreator((LessonView) holder, (ChannelLessonItem) listItems.get(position).getItem(), position, isCurrent);
                break;
            case typeExam:
                ExamViewCreator((ExamView) holder, (ChannelExamItem) listItems.get(position).getItem());
                break;
            case typePayment:
                PaymentViewCreator((PaymentView) holder, (ChannelPaymentItem) listItems.get(position).getItem());
                break;
        }
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    /**
     * Matches lessons by attachment id against the completed item, and updates only an unread
     * match, so repeated events for the same item cause no refresh.
     */
    public void setItemRead(SingleItemComplete event){
        for (int i = 0; i < getItemCount(); i++) {
            if (getItemViewType(i) == typeLesson)
                if (((ChannelLessonItem) listItems.get(i).getItem()).getAttachment() != null
                        && ((ChannelLessonItem) listItems.get(i).getItem()).getAttachment().getId().equals(event.item.getId())) {
                    if (!((ChannelLessonItem) listItems.get(i).getItem()).isRead()) {
                        ((ChannelLessonItem) listItems.get(i).getItem()).setRead(true);
                        notifyItemChanged(i);
                        // The next row's isCurrent depends on this row's read flag, so that row
                        // must be rebound too.
                        notifyItemChanged(i + 1);
                    }
                }
        }
    }

    private void lessonViewCreator(LessonView view, ChannelLessonItem mItem, int pos, boolean isCurrent) {
        // The playlist starts at this row: binding row 2 of five queues rows 2 to 4, keeping only
        // those that hold audio.
        view.item.setData(mActivity, mItem, getAllLessonItem(pos), parentItem, childItem);
        // The shown number is one-based, so position 0 displays 1.
        view.item.radif.setText(String.format("%d", pos + 1));
        // Only the current theme is applied here; when the flag is false this method sets no
        // theme.
        if (isCurrent)
            view.item.setItemIsCurrent();
        // The connecting state line is hidden on the last row only.
        if (pos == getItemCount() - 1) {
            view.item.stateLine.setVisibility(View.GONE);
        } else
            view.item.stateLine.setVisibility(View.VISIBLE);

        // The marquee starts 250 ms after binding, posted on the view's own message queue.
        view.item.postDelayed(() -> {
            view.item.setNameMarquee();
        }, 250);
    }

    /**
     * Collects attachments of lesson entries from pos to the end whose type UiUtils.isAudio
     * accepts; lessons with no attachment or a non-audio one are skipped.
     */
    private ArrayList<AttachmentItem> getAllLessonItem(int pos) {
        ArrayList<AttachmentItem> list = new ArrayList<>();
        for (int i = pos; i < getItemCount(); i++) {
            if (listItems.get(i).getType() == ChannelItemType.Lesson) {
                if (((ChannelLessonItem) listItems.get(i).getItem()).getAttachment() != null && UiUtils.isAudio(((ChannelLessonItem) listItems.get(i).getItem()).getAttachment().getType())) {
                    AttachmentItem attachment = ((ChannelLessonItem) listItems.get(i).getItem()).getAttachment();
                    // Overwrites the shared attachment's title with the entry name, so the
                    // playlist shows the names used in the list.
                    attachment.setTitle(listItems.get(i).getName());
                    list.add(attachment);
                }
            }
        }
        return list;
    }

    private void ExamViewCreator(ExamView view, ChannelExamItem mItem) {
        // Exam rows always get the not-current theme; no read or lock state is consulted.
        view.setItemNotCurrent();
        view.name.setText(mItem.getName());
    }

    private void PaymentViewCreator(PaymentView viewHolder, ChannelPaymentItem mItem) {

    }

    /**
     * Common base for every row kind, so onCreateViewHolder can return any of them and
     * onBindViewHolder casts by view type.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class PaymentView extends ViewHolder {
        PaymentView(View v) {
            super(v);
        }
    }

    public class ExamView extends ViewHolder {
        View v;
        TextView stateLine;
        TextViewEx name, radif;
        AppCompatImageView topCircle, examIcon, back;

        /**
         * The layout must contain every id looked up here, since the theme methods use these
         * fields without null checks.
         */
        ExamView(View v) {
            super(v);
            this.v = v;
            stateLine = v.findViewById(R.id.state_line);
            name = v.findViewById(R.id.name);
            radif = v.findViewById(R.id.radif);
            topCircle = v.findViewById(R.id.state_img);
            examIcon = v.findViewById(R.id.exam_icon);
            topCircle = v.findViewById(R.id.state_img);
            back = v.findViewById(R.id.back);
        }

        public void setItemComplete() {
            //item completed theme
            stateLine.setBackgroundColor(v.getContext().getResources().getColor(R.color.colorPrimary));
            topCircle.setImageResource(R.drawable.bg_circle_primery);
            // Tint lists exist only from API 21, so older devices get just the line color, circle
            // image and text colors.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                examIcon.setImageTintList(ColorStateList.valueOf(v.getContext().getResources().getColor(R.color.white)));
                examIcon.setBackgroundTintList(ColorStateList.valueOf(v.getContext().getResources().getColor(R.color.colorPrimary)));
                back.setBackgroundTintList(ColorStateList.valueOf(v.getContext().getResources().getColor(R.color.safir_item_desc_back)));
            }
            name.setTextColor(v.getContext().getResources().getColor(R.color.safir_item_desc_text));
            radif.setTextColor(v.getContext().getResources().getColor(R.color.safir_item_desc_text));
        }

        public void setItemLocked() {
            //item should be locked theme
            setItemNotCurrent();
            // Runs after the not-current theme so the lock icon replaces that theme's circle
            // image.
            topCircle.setImageResource(R.drawable.ic_lock);
        }

        public void setItemIsCurrent() {
            //item is current theme
            stateLine.setBackgroundColor(v.getContext().getResources().getColor(R.color.colorPrimary));
            topCircle.setImageResource(R.drawable.bg_circle_primery_stroke);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                examIcon.setImageTintList(ColorStateList.valueOf(v.getContext().getResources().getColor(R.color.colorPrimary)));
                examIcon.setBackgroundTintList(ColorStateList.valueOf(v.getContext().getResources().getColor(R.color.white)));
                back.setBackgroundTintList(ColorStateList.valueOf(v.getContext().getResources().getColor(R.color.colorPrimary)));
            }
            name.setTextColor(v.getContext().getResources().getColor(R.color.white));
            radif.setTextColor(v.getContext().getResources().getColor(R.color.colorPrimary));
        }

        public void setItemNotCurrent() {
            //item is not current theme
            stateLine.setBackgroundColor(v.getContext().getResources().getColor(R.color.safir_item_disable));
            topCircle.setImageResource(R.drawable.bg_circle_primery_stroke);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                examIcon.setImageTintList(ColorStateList.valueOf(v.getContext().getResources().getColor(R.color.white)));
                examIcon.setBackgroundTintList(ColorStateList.valueOf(v.getContext().getResources().getColor(R.color.safir_item_disable)));
                // Only this theme tints topCircle, using the disabled color.
                topCircle.setImageTintList(ColorStateList.valueOf(v.getContext().getResources().getColor(R.color.safir_item_disable)));
                back.setBackgroundTintList(ColorStateList.valueOf(v.getContext().getResources().getColor(R.color.safir_item_desc_back)));
            }
            name.setTextColor(v.getContext().getResources().getColor(R.color.safir_item_desc_text));
            radif.setTextColor(v.getContext().getResources().getColor(R.color.safir_item_desc_text));
        }
    }

    public class LessonView extends ViewHolder {
        View v;
        LessonViewItem item;

        LessonView(View v) {
            super(v);
            this.v = v;
            // The cast requires the holder to be created with a LessonViewItem, as
            // onCreateViewHolder does.
            item = (LessonViewItem) v;
        }
    }
}
