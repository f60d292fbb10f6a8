// Local stand-in for the yanzhenjie AndroidWheel library (not served by any registry).
package com.yanzhenjie.wheel.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Wheel items inflated from a layout whose TextView (itemTextResource) shows getItemText(index). */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
    protected final Context context;
    private final int itemResource;
    private final int itemTextResource;
    private final DataSetObservable observable = new DataSetObservable();

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;
    }

    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        // Any index reaches getItemText here; the wheel library returns null for one out of range.
        return bind(cachedView, parent, getItemText(index));
    }

    @Override
    public View getEmptyItem(View cachedView, ViewGroup parent) {
        return bind(cachedView, parent, "");
    }

    private View bind(View view, ViewGroup parent, CharSequence text) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(itemResource, parent, false);
        }
        ((TextView) view.findViewById(itemTextResource)).setText(text);
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
