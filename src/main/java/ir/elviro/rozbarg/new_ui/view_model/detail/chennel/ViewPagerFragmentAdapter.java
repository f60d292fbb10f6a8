/*
 * Supplies one TeacherFragment per channel child item to a ViewPager2.
 */
package ir.elviro.rozbarg.new_ui.view_model.detail.chennel;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import ir.elviro.rozbarg.new_ui.view_model.detail.chennel.model.ChannelChildItem;

import java.util.ArrayList;

public class ViewPagerFragmentAdapter extends FragmentStateAdapter {
    private final ArrayList<ChannelChildItem> items;

    public ViewPagerFragmentAdapter(Context context, ArrayList<ChannelChildItem> items) {
        // The context must be a FragmentActivity, or the cast throws ClassCastException.
        super((FragmentActivity) context);
        this.items = items;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Pages and their count both read the list kept by reference, so a change to that list
        // must be followed by notifying the adapter.
        return new TeacherFragment(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
