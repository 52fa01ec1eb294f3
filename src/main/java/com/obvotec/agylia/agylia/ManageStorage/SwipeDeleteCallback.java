/*
 * Lets the user swipe a list row left or right to remove it through ManageStoreListAdapter, and
 * paints a red strip with a delete icon in the space the row uncovers as it slides. Dragging to
 * reorder is turned off, and a finished swipe in either direction asks the adapter to remove the
 * row at its current position.
 */
package com.obvotec.agylia.agylia.ManageStorage;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.obvotec.agylia.agylia.DrawableIds;

public class SwipeDeleteCallback extends ItemTouchHelper.SimpleCallback {
    private ManageStoreListAdapter adapter;

    private ColorDrawable swipeBackground;
    private Drawable deleteIcon;


    public SwipeDeleteCallback(ManageStoreListAdapter adapter){
        // Drag flags are 0, so rows can never be dragged; swipes are accepted in both horizontal
        // directions.
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);

        this.adapter = adapter;
        // The icon is loaded once from the adapter's context and reused, with new bounds, on every
        // drawn frame.
        this.deleteIcon = ContextCompat.getDrawable(adapter.getContext(), DrawableIds.ic_delete);
        int colorDelete = Color.RED;
        this.swipeBackground = new ColorDrawable(colorDelete);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // The position is read when the swipe ends, so it matches the adapter's data at that
        // moment.
        int position = viewHolder.getAdapterPosition();
        adapter.removeAt(position);
    }

    @Override
    public void onChildDraw(@NonNull Canvas canvas, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dx, float dy, int actionState, boolean isCurrentlyActive) {
        // The parent call moves the row by dx; the background and icon drawn below fill the strip
        // the row has left.
        super.onChildDraw(canvas, recyclerView, viewHolder, dx, dy, actionState, isCurrentlyActive);
        View itemView = viewHolder.itemView;
        // The same value centres the icon vertically and insets it horizontally, e.g. a 120 px row
        // with a 48 px icon gives 36 px on each side.
        int iconMargin = (itemView.getHeight() - this.deleteIcon.getIntrinsicHeight()) / 2;
        int iconTop = itemView.getTop() + (itemView.getHeight() - this.deleteIcon.getIntrinsicHeight()) / 2;
        int iconBottom = iconTop + this.deleteIcon.getIntrinsicHeight();
        if(dx > 0){
            int iconLeft = itemView.getLeft() + iconMargin;
            int iconRight = itemView.getLeft() + iconMargin + this.deleteIcon.getIntrinsicWidth();
            this.deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
            this.deleteIcon.setColorFilter(Color.argb(0,0,0,0), PorterDuff.Mode.SRC_ATOP);
            // The red strip runs from the row's left edge to 20 px past the swiped distance, so it
            // meets the moving row with no gap.
            this.swipeBackground.setBounds(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + (int) dx +20, itemView.getBottom());
        } else if(dx < 0){
            // A left swipe mirrors the right one, placing the icon against the row's right edge.
            int iconLeft = itemView.getRight() - iconMargin - this.deleteIcon.getIntrinsicWidth();
            int iconRight = itemView.getRight() - iconMargin;
            this.deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
            this.swipeBackground.setBounds(itemView.getRight() + (int) dx - 20, itemView.getTop(), itemView.getRight(), itemView.getBottom());
        } else{
            // With no offset, the background is collapsed to empty bounds so nothing shows behind
            // a resting row.
            this.deleteIcon.setVisible(false, false);
            this.swipeBackground.setBounds(0, 0, 0, 0);
        }

        this.swipeBackground.draw(canvas);
        this.deleteIcon.draw(canvas);

    }

}
