package com.yanzhenjie.years;

import android.content.Context;

import com.yanzhenjie.wheel.adapters.AbstractWheelTextAdapter;

import java.util.List;

/**
 * Wheel adapter for a list of text items.
 */
public class Adapter extends AbstractWheelTextAdapter {

    private List<String> mItemList;

    /**
     * Constructor
     *
     * @param context the current context
     * @param itemList the texts shown by the wheel
     */
    protected Adapter(Context context, List<String> itemList) {
        super(context, R.layout.years_item, R.id.tv_item);
        this.mItemList = itemList;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return mItemList.get(index);
    }

    @Override
    public int getItemsCount() {
        return mItemList == null ? 0 : mItemList.size();
    }
}
