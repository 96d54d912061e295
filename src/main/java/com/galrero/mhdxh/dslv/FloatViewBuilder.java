package com.galrero.mhdxh.dslv;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.huatongby.mhdxh.R;

public class FloatViewBuilder implements FloatViewManager {

    private ListView listView;

    private Bitmap floatBitmap; // Snapshot of the dragged list item.

    private ImageView imageView; // Shows the snapshot.

    private FrameLayout container; // Float view holding the image and the text layout.
    
    private TextView textView;
    
    private LinearLayout textLayout; // Centers the text view over the image.

    int backgroundColor = 0xFF000000;
    
    public FloatViewBuilder(ListView listView) {
        this.listView = listView;
    }

    /**
     * This does nothing
     */
    @Override
    public void onDragPoint(Point dragPoint) {
    }

    /**
     * Creates (returns) a view showing a snapshot of the list item at the
     * given position on a black background, with a centered text layout on
     * top. Returns null if that item is not visible.
     */
    @Override
    public final View createFloatView(int position) {
    	// Maps an adapter position to a child index. With 2 headers, position 5 and first visible
    	// 3, this is child 4. An item that is off screen has no child, so null is returned.
    	int index = listView.getHeaderViewsCount() + position
                - listView.getFirstVisiblePosition();
    	View itemView = listView.getChildAt(index);
        if (itemView == null) {
            return null;
        }
        // Cleared so the snapshot does not show the pressed state.
        itemView.setPressed(false);
        itemView.findViewById(R.id.headEditActivity_text);
        // Copy the drawing cache into a bitmap of its own
        itemView.setDrawingCacheEnabled(true);
        // The copy must be made before the cache is disabled, because disabling it discards the
        // cache.
        floatBitmap = Bitmap.createBitmap(itemView.getDrawingCache());
        itemView.setDrawingCacheEnabled(false);
        
        // These views are reused across drags. releaseFloatView empties them, so addView does not
        // fail on a child that still has a parent.
        if (container == null) {
        	container = new FrameLayout(listView.getContext());
        }
      
        if (textLayout == null) {
        	textLayout = new LinearLayout(listView.getContext());
        }
        
        if (this.textView == null) {
        	this.textView = new TextView(listView.getContext());
        }
      
        textLayout.setLayoutParams(new LinearLayout.LayoutParams(itemView.getWidth(), itemView.getHeight()));
        textLayout.setGravity(android.view.Gravity.CENTER);
        textLayout.addView(this.textView);
        
        if (imageView == null) {
        	imageView = new ImageView(listView.getContext());
        }
        imageView.setBackgroundColor(backgroundColor);
        imageView.setPadding(0, 0, 0, 0);
        imageView.setImageBitmap(floatBitmap);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(itemView.getWidth(), itemView.getHeight()));
        
        // Added after the image so the text layout draws on top of it.
        container.addView(imageView);
        container.addView(textLayout);

        return container;
    }

    /**
     * Recycles the snapshot and removes the child views of the float view.
     */
    @Override
    public final void releaseFloatView(View floatView) {
    	// Only valid after a non-null createFloatView. The image is cleared before the bitmap is
    	// recycled, so the view never draws a recycled bitmap.
    	imageView.setImageDrawable(null);
        floatBitmap.recycle();
        floatBitmap = null;
        if (textLayout != null) {
        	textLayout.removeAllViews();
        }
        FrameLayout frameLayout = (FrameLayout)floatView;
        frameLayout.removeAllViews();
    }


}
