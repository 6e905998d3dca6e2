/*
 * Lists HbCrowdFundingBean entries as rows showing a title, some content text and a join button.
 * The click listener comes from the caller and is attached to every join button. Each button's tag
 * holds its row position, so the listener can map a tap back to a bean through getItem or
 * getDatas. setDatas replaces the list without refreshing the view.
 */
package com.melvebex.gaoxiao.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.home.bean.HbCrowdFundingBean;

import java.util.List;

public class PartTimeJobAdapter extends BaseAdapter {
    private Context context;
    private List<HbCrowdFundingBean> datas;
    private LayoutInflater inflater;
    /**
     * This one listener is shared by every join button. It has to read the Integer position from
     * the clicked view's tag to know which row was tapped.
     */
    private View.OnClickListener onClickListener;

    public PartTimeJobAdapter(Context context, List<HbCrowdFundingBean> datas, View.OnClickListener onClickListener) {
        this.datas = datas;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.onClickListener = onClickListener;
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_part_time_job, parent, false);
            vh = new ViewHolder();
            vh.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
            vh.content_tv = (TextView) convertView.findViewById(R.id.content_tv);
            vh.join_btn = (Button) convertView.findViewById(R.id.join_btn);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        HbCrowdFundingBean bean = (HbCrowdFundingBean) getItem(position);
        // The position is written on every bind because a recycled button still holds the position
        // of its earlier row.
        vh.join_btn.setTag(position);
        vh.join_btn.setOnClickListener(onClickListener);
        vh.title_tv.setText(bean.getTitle());
        vh.content_tv.setText(bean.getContent());
        return convertView;
    }

    private class ViewHolder {
        TextView title_tv;
        TextView content_tv;
        Button join_btn;
    }
}
