/*
 * Shows question items in a vertical RecyclerView. Once the view exists, initView attaches the
 * layout manager and calls fillData. fillData parses the last_page.json text from IOUtil into
 * QuestionItem objects with Gson, colours each item by its position and attaches a
 * QuestionAdapter.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.question;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.new_ui.ParentActivity;
import ir.elviro.rozbarg.new_ui.ParentFragment;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.question.adapter.QuestionAdapter;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.question.model.QuestionItem;
import ir.elviro.rozbarg.util.GsonBuilder;
import ir.elviro.rozbarg.util.IOUtil;

import java.util.List;

public class QuestionFragment extends ParentFragment {
    RecyclerView list;
    LinearLayoutManager layoutManager;

    public QuestionFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_question, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        list = view.findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(getContext());
        list.setLayoutManager(layoutManager);
        // Runs after the list and its layout manager are bound, because fillData sets the adapter
        // on that list.
        fillData();
    }

    public void fillData() {
        // The anonymous TypeToken subclass keeps the generic List<QuestionItem> type, so Gson
        // builds QuestionItem elements.
        List<QuestionItem> questionItems = GsonBuilder.getInstance().fromJson(IOUtil.loadJSONFromAsset(getActivity(), "last_page.json"), new TypeToken<List<QuestionItem>>() {
        }.getType());
        for (int i = 0; i < questionItems.size(); i++) {
            QuestionItem item = questionItems.get(i);
            // Colours repeat every four items. Items 0, 4 and 8 get the first colour, item 5 (5 %
            // 4 = 1) gets the second and item 7 gets the fourth.
            int mod = i % 4;
            String mainColor = mod == 0 ? "#06A77D" :
                    mod == 1 ? "#0094C6" :
                            mod == 2 ? "#DA4167" :
                                    "#4B45FF";
            item.setColor(mainColor);

        }
        // Copies the items into an ArrayList<Object> for the adapter. The host activity must be a
        // ParentActivity, or the cast throws ClassCastException.
        list.setAdapter(new QuestionAdapter((ParentActivity) getActivity(), new java.util.ArrayList<Object>(questionItems)));
    }

}
