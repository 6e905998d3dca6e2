/*
 * Shows up to three recommended categories. Each row has the category name, a "see more" area and
 * three product slots: left (with a price), right-up and right-down. For each row, the first three
 * products at most are put into slots by their sort_order. A product with "1" fills the left slot
 * first, and one with "0" fills the right-up slot first; each falls through to the next free slot.
 * Taps go to HomeProductListItemClickListener, with code 1 and the category id for "see more", or
 * code 2 and the product id for a product. Slots left empty are made invisible so a recycled row
 * shows no old products.
 */
package com.melvebex.gaoxiao.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.home.bean.HomeResult;

import java.util.List;

public class HomeRecommendAdapter extends BaseAdapter {

    private List<HomeResult.HomeBean.HomeRecommendCategory> categoryList;
    private Context mContext;
    private HomeProductListItemClickListener listener;

    public HomeRecommendAdapter(Context mContext, List<HomeResult.HomeBean.HomeRecommendCategory> categoryList,
                                HomeProductListItemClickListener listener) {
        this.mContext = mContext;
        this.categoryList = categoryList;
        this.listener = listener;
    }


    @Override
    public int getCount() {
        // Example: 5 categories give 3 rows, and 2 categories give 2 rows.
        if (categoryList.size() <= 3) {// 最多只显示3条数据
            return categoryList.size();
        }
        return 3;
    }

    @Override
    public Object getItem(int position) {
        // getView reads categoryList directly, so this returns no item.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The category is fetched before the holder setup because both branches below need it.
        final HomeResult.HomeBean.HomeRecommendCategory category = categoryList.get(position);
        // All three slots start as null on every call. A slot not filled for this category stays
        // null and is hidden at the end of the method.
        HomeResult.HomeBean.HomeRecommendCategory.HomeRecommedProduct tempFirstProduct = null;
        HomeResult.HomeBean.HomeRecommendCategory.HomeRecommedProduct tempSecondProduct = null;
        HomeResult.HomeBean.HomeRecommendCategory.HomeRecommedProduct tempThirdProduct = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_home_product_category_list, null);
            holder.rl_see_more = (RelativeLayout) convertView.findViewById(R.id.rl_see_more);
            holder.tv_category_name = (TextView) convertView.findViewById(R.id.tv_category_name);

            holder.ll_left_product = (LinearLayout) convertView.findViewById(R.id.ll_left_product);
            holder.tv_left_product_name = (TextView) convertView.findViewById(R.id.tv_left_product_name);
            holder.tv_left_product_price = (TextView) convertView.findViewById(R.id.tv_left_product_price);
            holder.iv_left_product = (ImageView) convertView.findViewById(R.id.iv_left_product);

            holder.ll_right_up_product = (LinearLayout) convertView.findViewById(R.id.ll_right_up_product);
            holder.tv_right_up_product_name = (TextView) convertView.findViewById(R.id.tv_right_up_product_name);
            holder.iv_right_up_product = (ImageView) convertView.findViewById(R.id.iv_right_up_product);

            holder.ll_right_down_product = (LinearLayout) convertView.findViewById(R.id.ll_right_down_product);
            holder.tv_right_down_product_name = (TextView) convertView.findViewById(R.id.tv_right_down_product_name);
            holder.iv_right_down_product = (ImageView) convertView.findViewById(R.id.iv_right_down_product);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_category_name.setText(category.name);
        // The listener is rebound on every call so that it captures this row's category, not the
        // one a recycled row showed.
        holder.rl_see_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(1, category.category_id);
            }
        });
        List<HomeResult.HomeBean.HomeRecommendCategory.HomeRecommedProduct> productList = category.data;
        // When the category has no product list, all three slots stay null and every product area
        // is hidden below.
        if (productList != null) {
            for (int i = 0; i < productList.size(); i++) {
                if (i > 2) {// 最多显示3个
                    break;
                }
                HomeResult.HomeBean.HomeRecommendCategory.HomeRecommedProduct product = productList.get(i);
                // sort_order must be a numeric string, because parseInt throws otherwise. Values
                // other than 0 or 1 match no case, so that product gets no slot.
                int sortNum = Integer.parseInt(product.sort_order);
                switch (sortNum) {
                    // Order for 0: right-up, then right-down, then left. Example: sort orders 0,
                    // 0, 0 put the products in right-up, right-down and left.
                    case 0:
                        if (tempSecondProduct == null) {
                            tempSecondProduct = product;
                        } else {
                            if (tempThirdProduct == null) {
                                tempThirdProduct = product;
                            } else {
                                tempFirstProduct = product;
                            }
                        }
                        break;
                    // Order for 1: left, then right-up, then right-down. Example: sort orders 1,
                    // 1, 0 fill left and right-up, then the 0 finds right-up taken and goes to
                    // right-down. At most three products reach this switch, so each one with 0 or
                    // 1 lands in a slot that is still free.
                    case 1:
                        if (tempFirstProduct == null) {
                            tempFirstProduct = product;
                        } else {
                            if (tempSecondProduct == null) {
                                tempSecondProduct = product;
                            } else {
                                tempThirdProduct = product;
                            }
                        }
                        break;
                }
            }
            // Only the left slot has a price view.
            if (tempFirstProduct != null) {// 显示左边的商品
                holder.tv_left_product_name.setText(tempFirstProduct.pname);
                holder.tv_left_product_price.setText("￥" + tempFirstProduct.price);
                ImageLoader.getInstance().displayImage(tempFirstProduct.image, holder.iv_left_product);
                // The local copy is final so the anonymous listener can capture it, because
                // tempFirstProduct is reassigned in the loop.
                final HomeResult.HomeBean.HomeRecommendCategory.HomeRecommedProduct finalTempFirstProduct = tempFirstProduct;
                holder.ll_left_product.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(2, finalTempFirstProduct.product_id);
                    }
                });
            }
            if (tempSecondProduct != null) {// 显示右上的商品
                holder.tv_right_up_product_name.setText(tempSecondProduct.pname);
                ImageLoader.getInstance().displayImage(tempSecondProduct.image, holder.iv_right_up_product);
                final HomeResult.HomeBean.HomeRecommendCategory.HomeRecommedProduct finalTempSecondProduct = tempSecondProduct;
                holder.ll_right_up_product.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(2, finalTempSecondProduct.product_id);
                    }
                });
            }
            if (tempThirdProduct != null) {// 显示右下的商品
                holder.tv_right_down_product_name.setText(tempThirdProduct.pname);
                ImageLoader.getInstance().displayImage(tempThirdProduct.image, holder.iv_right_down_product);
                final HomeResult.HomeBean.HomeRecommendCategory.HomeRecommedProduct finalTempThirdProduct = tempThirdProduct;
                holder.ll_right_down_product.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(2, finalTempThirdProduct.product_id);
                    }
                });
            }
        }
        // A slot with no product is hidden: a recycled row still holds another category's product there.
        holder.ll_left_product.setVisibility(tempFirstProduct != null ? View.VISIBLE : View.INVISIBLE);
        holder.ll_right_up_product.setVisibility(tempSecondProduct != null ? View.VISIBLE : View.INVISIBLE);
        holder.ll_right_down_product.setVisibility(tempThirdProduct != null ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    static class ViewHolder {
        RelativeLayout rl_see_more;// 查看更多的布局
        TextView tv_category_name;
        LinearLayout ll_left_product;
        TextView tv_left_product_name;
        TextView tv_left_product_price;
        ImageView iv_left_product;
        LinearLayout ll_right_up_product;
        TextView tv_right_up_product_name;
        ImageView iv_right_up_product;
        LinearLayout ll_right_down_product;
        TextView tv_right_down_product_name;
        ImageView iv_right_down_product;
    }

    /**
     * click is 1 when "see more" is tapped, with the category id, and 2 when a product is tapped,
     * with the product id.
     */
    public interface HomeProductListItemClickListener {
        void onClick(int click, String id);
    }
}
