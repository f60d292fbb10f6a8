/*
 * Shows one teacher page of the channel pager: the child item's teacher image and name, lesson
 * title, and its view, podcast, time and quiz counts.
 */
package ir.elviro.rozbarg.new_ui.view_model.detail.chennel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.new_ui.ParentFragment;
import ir.elviro.rozbarg.new_ui.view_model.detail.chennel.model.ChannelChildItem;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;
import ir.elviro.rozbarg.util.GsonBuilder;
import ir.elviro.rozbarg.util.UiUtils;

public class TeacherFragment extends ParentFragment {
    AppCompatImageView img;
    TextViewEx name;
    TextViewEx lesson;
    TextViewEx viewCount;
    TextViewEx podcast;
    TextViewEx time;
    TextViewEx quiz;
    ChannelChildItem childItem;

    /**
     * Android uses this empty constructor when it recreates the fragment; childItem is then null
     * and is restored from the arguments in onViewCreated.
     */
    public TeacherFragment() {
    }

    public TeacherFragment(ChannelChildItem childItem) {
        this.childItem = childItem;
        Bundle args = new Bundle();
        // The item is also stored as JSON under "item" so it survives recreation through the empty
        // constructor.
        args.putString("item", GsonBuilder.getInstance().toJson(childItem));
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.row_safir_teacher, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        img = view.findViewById(R.id.img);
        name = view.findViewById(R.id.name);
        lesson = view.findViewById(R.id.title);
        viewCount = view.findViewById(R.id.view);
        podcast = view.findViewById(R.id.v_file);
        time = view.findViewById(R.id.time);
        quiz = view.findViewById(R.id.exam);
        // Reached only after recreation; an instance built with the item keeps the original
        // object.
        if (childItem == null)
            childItem = GsonBuilder.getInstance().fromJson(getArguments().getString("item"), ChannelChildItem.class);

        UiUtils.loadImageCircle(getActivity(), img, childItem.getTeacher().getThumb());
        name.setText(childItem.getTeacher().getTitle());
        lesson.setText(childItem.getLesson().getTitle());
        viewCount.setText(String.format("%d", childItem.getViewCount()));
        podcast.setText(String.format("%d", childItem.getPodcastCount()));
        // The time count is followed by a double-quote character, unlike the activity, which
        // appends the localized minute unit.
        time.setText(childItem.getTimeCount() + "\"");
        quiz.setText(String.format("%d", childItem.getQuizCount()));

    }


}
