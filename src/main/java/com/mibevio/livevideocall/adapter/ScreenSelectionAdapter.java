/*
 * Binds a list of Itemscreenslection entries into grid cells, each showing the entry's title text
 * and its bitmap. Cell views are recycled through a holder kept in each view's tag.
 */
package com.mibevio.livevideocall.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibevio.livevideocall.R;
import com.mibevio.livevideocall.data.Itemscreenslection;

import java.util.ArrayList;

public class ScreenSelectionAdapter extends ArrayAdapter<Itemscreenslection> {
    Context context;
    ArrayList<Itemscreenslection> items = new ArrayList<>();
    int layoutResId;

    public ScreenSelectionAdapter(Context context, int layoutResourceId, ArrayList<Itemscreenslection> objects) {
        super(context, layoutResourceId, objects);
        this.layoutResId = layoutResourceId;
        this.context = context;
        // Keeps the caller's list itself, so changes the caller later makes to that list show up
        // in getView.
        this.items = objects;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ScreenViewHolder holder;
        if (view == null) {
            // The context is cast to Activity to get its LayoutInflater, so the adapter must be
            // built with an Activity.
            view = ((Activity) this.context).getLayoutInflater().inflate(this.layoutResId, parent, false);
            holder = new ScreenViewHolder();
            holder.titleView = (TextView) view.findViewById(R.id.item_text);
            holder.imageView = (ImageView) view.findViewById(R.id.item_image);
            view.setTag(holder);
        } else {
            holder = (ScreenViewHolder) view.getTag();
        }
        // position must be below the list size. The list is the one passed to the constructor.
        Itemscreenslection screen = this.items.get(position);
        holder.titleView.setText(screen.getTitle());
        holder.imageView.setImageBitmap(screen.getImage());
        return view;
    }

    /**
     * Holds the title and image views, found once per inflated cell and reused on every rebind.
     */
    static class ScreenViewHolder {
        ImageView imageView;
        TextView titleView;
    }
}
