/*
 * Serves one page of a category grid. The constructor copies at most eight categories for page i
 * and pads a short page with one extra Category built in place. getView looks up each item's
 * drawable by its name string and shows the item's name. The view fields are overwritten on every
 * getView call, so they describe only the row bound last.
 */
package com.galrero.mhdxh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huatongby.mhdxh.R;
import com.galrero.mhdxh.data.Category;

import java.util.ArrayList;

/**
 *
 * 功    能： 划栏GRIDVIEW数据适配器
*/
public final class HomeGridAdapter extends BaseAdapter
{

    private ImageView iconView;

    private TextView nameText;

    private LinearLayout itemLayout;

    private ArrayList items;

    private LayoutInflater inflater;

    private int page;

    private final Context context;

    /**
     * Page i covers indices i*8 to i*8+7. With 11 categories, page 0 takes indices 0 to 7 and gets
     * no extra tile; page 1 takes 8 to 10 plus the extra tile, 4 items in all.
     */
    public HomeGridAdapter(final Context context, ArrayList categoryList,
                           final int i)
    {
        this.context = context;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        items = new ArrayList();

        // 每页最多 8 项
        int j = i * 8;
        for (int k = j; k < categoryList.size() && k < j + 8; k++)
        {
            items.add(categoryList.get(k));
        }

        // Any page with fewer than eight entries gets the extra tile, including an empty page past
        // the end, so no page ever has zero items.
        if (items.size() < 8)
        {
            Category category = new Category();
            category.name = "自定义";
            category.normalImage = "img17_add_big";
            items.add(category);
        }
        // Only the page index is stored; the items for the page were already chosen above.
        page = i;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Category category = (Category) items.get(position);

        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.home_gridview_item, null);
            itemLayout = (LinearLayout) convertView
                    .findViewById(R.id.llayout_home_gridview_item);
            iconView = (ImageView) convertView.findViewById(R.id.img_icon);
            nameText = (TextView) convertView.findViewById(R.id.tv_name);

            // Only the LinearLayout goes into the tag, so the icon and name views are looked up
            // again with findViewById each time the view is reused.
            convertView.setTag(itemLayout);
        }
        else
        {
            itemLayout = (LinearLayout) convertView.getTag();
            iconView = (ImageView) convertView.findViewById(R.id.img_icon);
            nameText = (TextView) convertView.findViewById(R.id.tv_name);
        }

        // normalImage is resolved as a drawable name in this package. An unknown name gives 0.
        int identifier = context.getResources().getIdentifier(category.normalImage,
                "drawable", context.getPackageName());
        iconView.setImageResource(identifier);

        nameText.setText(category.name);

        return convertView;
    }
}
