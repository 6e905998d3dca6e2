/*
 * Shows the home categories in a grid, plus one extra cell at the end for all categories. getCount
 * adds one to the list size, and the position equal to the list size is taken to be that extra
 * cell. The extra cell shows a fixed icon as its background and reports "-1". Every other cell
 * loads its category image and reports its category_id through ItemClickListener. A ViewHolder
 * stored in the tag holds the image and name views.
 */
package com.melvebex.gaoxiao.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.home.bean.HomeResult;
import com.melvebex.widget.CircleImageView;

import java.util.List;

public class HomeCategoryAdapter extends BaseAdapter {

    private List<HomeResult.HomeBean.HomeCategory> homeCategoryList;
    private Context mContext;
    private ItemClickListener listener;

    public HomeCategoryAdapter(Context mContext, List<HomeResult.HomeBean.HomeCategory> categoryList, ItemClickListener listener) {
        this.mContext = mContext;
        this.homeCategoryList = categoryList;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // The extra cell means an empty list still shows one cell, the all-categories one.
        return homeCategoryList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return homeCategoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The holder is built only for a newly inflated cell. A recycled cell gets it back from
        // the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_gv_home_category_list, null);
            holder.iv_image = (CircleImageView) convertView.findViewById(R.id.iv_image);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (position == homeCategoryList.size()) {// 最后一个显示全部分类
            // A recycled category cell's image, loaded or still loading, would cover the icon.
            ImageLoader.getInstance().cancelDisplayTask(holder.iv_image);
            holder.iv_image.setImageDrawable(null);
            holder.iv_image.setBackgroundResource(R.drawable.ic_all_category);
            holder.tv_name.setText("全部分类");
            // The listener is replaced on every bind because a recycled cell could hold a category
            // cell's listener.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "-1" is the id this adapter reports for the all-categories cell.
                    listener.click("-1");
                }
            });
        } else {
            final HomeResult.HomeBean.HomeCategory homeCategory = homeCategoryList.get(position);
            holder.iv_image.setBackgroundResource(0);// a recycled all-categories cell had its icon here
            ImageLoader.getInstance().displayImage(homeCategory.image, holder.iv_image);
            holder.tv_name.setText(homeCategory.name);
            // The listener captures this position's category, so a tap reports the category the
            // cell shows now.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.click(homeCategory.category_id);
                }
            });
        }
        return convertView;
    }

    class ViewHolder {
        CircleImageView iv_image;
        TextView tv_name;
    }

    /**
     * Receives "-1" for the all-categories cell or a category_id for any other cell.
     */
    public interface ItemClickListener {
        void click(String categoryId);
    }
}
