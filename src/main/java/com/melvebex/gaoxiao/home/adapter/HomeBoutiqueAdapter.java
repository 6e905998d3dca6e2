/*
 * Fills a grid of boutique products and pads the count up to a multiple of three, so the last row
 * of three is always full. getView shows the product for real positions. For padding positions it
 * reuses the same layout with its contents hidden and clicking turned off. Child views are found
 * through getAdapterView, which keeps them in a SparseArray stored as the cell's tag. A tap on a
 * real cell passes the product id to BoutiqueItemClickListener.
 */
package com.melvebex.gaoxiao.home.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.home.bean.HomeResult;

import java.util.List;

public class HomeBoutiqueAdapter extends BaseAdapter {

    private List<HomeResult.HomeBean.BoutiqueProduct> productList;
    private Context mContext;
    private BoutiqueItemClickListener listener;

    public HomeBoutiqueAdapter(Context mContext, List<HomeResult.HomeBean.BoutiqueProduct> productList, BoutiqueItemClickListener listener) {
        this.mContext = mContext;
        this.productList = productList;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Example: with 7 products, 7 % 3 = 1, so the count is (7 / 3 + 1) * 3 = 9, which adds two
        // padding cells. With 6 products the count stays 6, and an empty list gives 0.
        return productList.size() % 3 == 0 ? productList.size() : (productList.size() / 3 + 1) * 3;// 保证每行都是3条数据
    }

    @Override
    public Object getItem(int position) {
        return productList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Positions at or past the end of the list are the padding cells added by getCount.
        if (position < productList.size()) {
            final HomeResult.HomeBean.BoutiqueProduct product = productList.get(position);
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_gv_home_boutique_list, null);
            }
            LinearLayout ll_content = getAdapterView(convertView, R.id.ll_content);
            ImageView iv_image = getAdapterView(convertView, R.id.iv_image);
            TextView tv_name = getAdapterView(convertView, R.id.tv_name);
            TextView tv_price = getAdapterView(convertView, R.id.tv_price);
            TextView tv_market_price = getAdapterView(convertView, R.id.tv_market_price);

            // A recycled padding cell had these hidden.
            iv_image.setVisibility(View.VISIBLE);
            tv_name.setVisibility(View.VISIBLE);
            tv_price.setVisibility(View.VISIBLE);
            tv_market_price.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(product.image, iv_image);
            tv_name.setText(product.name);
            tv_price.setText("￥" + product.price);
            tv_market_price.setText("￥" + product.market_price);
            // This draws the market price with a line through it, next to the current price.
            tv_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // A new listener is bound on every call so that it captures this position's product. A
            // recycled cell would otherwise report the product it showed before.
            ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(product.product_id);
                }
            });
        } else {
            // Padding cells use the same layout as product cells, so they keep the grid's cell
            // height and can be recycled as product cells later.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_gv_home_boutique_list, null);
            }
            LinearLayout ll_content = getAdapterView(convertView, R.id.ll_content);
            ImageView iv_image = getAdapterView(convertView, R.id.iv_image);
            TextView tv_name = getAdapterView(convertView, R.id.tv_name);
            TextView tv_price = getAdapterView(convertView, R.id.tv_price);
            TextView tv_market_price = getAdapterView(convertView, R.id.tv_market_price);
            iv_image.setVisibility(View.INVISIBLE);
            tv_name.setVisibility(View.INVISIBLE);
            tv_price.setVisibility(View.INVISIBLE);
            tv_market_price.setVisibility(View.INVISIBLE);
            // Turning clicking off keeps a listener left from a recycled product cell from firing.
            // In the other branch, setOnClickListener makes the view clickable again.
            ll_content.setClickable(false);
            ll_content.setBackgroundResource(R.color.white);
        }
        return convertView;
    }

    /**
     * listview、gridview多条目显示时findviewById缓存方法
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T getAdapterView(View convertView, int id) {
        // The tag of a view passed here must be left for this cache, because anything else stored
        // in it would fail this cast.
        SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
        if (null == viewHolder) {
            viewHolder = new SparseArray<View>();
            convertView.setTag(viewHolder);
        }
        // Each id is looked up with findViewById only the first time it is asked for on a given
        // cell, and later calls read it from the map. A lookup that found nothing stores null and
        // is tried again on the next call.
        View childView = viewHolder.get(id);
        if (null == childView) {
            childView = convertView.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }


    /**
     * Receives the product_id of the tapped cell.
     */
    public interface BoutiqueItemClickListener {
        void onClick(String productId);
    }
}
