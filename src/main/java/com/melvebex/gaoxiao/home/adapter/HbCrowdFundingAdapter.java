/*
 * Lists HbCrowdFundingBean options as rows with a price, a people count, a return way and a return
 * type, and marks one row as chosen. The selected position is held in selectPosition and is set
 * from outside through its setter. getView compares each row's position with it and shows a
 * pressed circle or a normal circle. Neither setter refreshes the list, so a new selection or new
 * data appears only on the next redraw, for example after notifyDataSetChanged.
 */
package com.melvebex.gaoxiao.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.home.bean.HbCrowdFundingBean;

import java.util.List;

public class HbCrowdFundingAdapter extends BaseAdapter {
    private Context context;
    private List<HbCrowdFundingBean> datas;
    private LayoutInflater inflater;
    /**
     * -1 matches no position, so no row starts out selected.
     */
    private int selectPosition = -1;

    public HbCrowdFundingAdapter(Context context, List<HbCrowdFundingBean> datas) {
        this.datas = datas;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    public List<HbCrowdFundingBean> getDatas() {
        return datas;
    }

    public void setDatas(List<HbCrowdFundingBean> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, giving zero rows.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // The holder in the tag saves the findViewById lookups when a row view is recycled.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_hb_crowd_funding, parent, false);
            vh = new ViewHolder();
            vh.price_tv = (TextView) convertView.findViewById(R.id.price_tv);
            vh.people_tv = (TextView) convertView.findViewById(R.id.people_tv);
            vh.ruturnway_tv = (TextView) convertView.findViewById(R.id.ruturnway_tv);
            vh.ruturntype_tv = (TextView) convertView.findViewById(R.id.ruturntype_tv);
            vh.select_iv = (ImageView) convertView.findViewById(R.id.select_iv);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        HbCrowdFundingBean bean = (HbCrowdFundingBean) getItem(position);
        // Both branches set an image because a recycled row may still show the pressed circle from
        // a row that was selected earlier.
        if (selectPosition == position) {
            vh.select_iv.setImageResource(R.drawable.ic_circle_press);
        } else {
            vh.select_iv.setImageResource(R.drawable.ic_circle_normal);
        }
        vh.price_tv.setText(bean.getPrice());
        vh.people_tv.setText(bean.getCountpeople_number());
        vh.ruturnway_tv.setText(bean.getRuturnway());
        vh.ruturntype_tv.setText(bean.getRuturntype());
        return convertView;
    }

    private static class ViewHolder {
        ImageView select_iv;
        TextView price_tv;
        TextView people_tv;
        TextView ruturnway_tv;
        TextView ruturntype_tv;
    }
}
