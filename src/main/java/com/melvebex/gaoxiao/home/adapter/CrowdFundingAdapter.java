/*
 * Turns a list of CrowdFundingBean items into rows showing a title, some content text, an image
 * loaded through Universal Image Loader, and a join button. Every join button shares one click
 * listener and stores its row position in its tag. On a click, the listener reads that position
 * back, finds the bean, and starts PartTimeJobActivity when the bean id is "4", or
 * HbCrowdFundingActivity otherwise, passing the bean as the "data" extra. The context must be an
 * Activity, because the listener casts it to start the next screen.
 */
package com.melvebex.gaoxiao.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.home.activity.HbCrowdFundingActivity;
import com.melvebex.gaoxiao.home.activity.PartTimeJobActivity;
import com.melvebex.gaoxiao.home.bean.CrowdFundingBean;

import java.util.List;

public class CrowdFundingAdapter extends BaseAdapter {
    private Context context;
    private List<CrowdFundingBean> datas;
    private LayoutInflater inflater;

    public CrowdFundingAdapter(Context context, List<CrowdFundingBean> datas) {
        this.datas = datas;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public List<CrowdFundingBean> getDatas() {
        return datas;
    }

    public void setDatas(List<CrowdFundingBean> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of throwing.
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
        // A row is inflated and its holder built only when the list has no recycled view to offer.
        // A recycled row gets its holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_crowd_funding, parent, false);
            vh = new ViewHolder();
            vh.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
            vh.content_tv = (TextView) convertView.findViewById(R.id.content_tv);
            vh.icon_iv = (ImageView) convertView.findViewById(R.id.icon_iv);
            vh.join_btn = (Button) convertView.findViewById(R.id.join_btn);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        CrowdFundingBean bean = (CrowdFundingBean) getItem(position);
        // The position is written on every bind because a recycled button still holds the position
        // of the row it showed before.
        vh.join_btn.setTag(position);
        vh.join_btn.setOnClickListener(onClickListener);
        vh.title_tv.setText(bean.getBus_title());
        vh.content_tv.setText(bean.getBus_content());
        ImageLoader.getInstance().displayImage(bean.getBus_img(), vh.icon_iv);
        return convertView;
    }

    /**
     * A single listener serves every join button and works out the row from the button's tag, so
     * getView never creates a new listener.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the Integer stored in getView, unboxed here.
            int position = (int) v.getTag();
            CrowdFundingBean bean = (CrowdFundingBean) getItem(position);
            // Calling equals on the literal sends a null bus id to the else branch instead of
            // throwing.
            if ("4".equals(bean.getBus_id())) {
                Intent intent = new Intent(context, PartTimeJobActivity.class);
                intent.putExtra("data", bean);
                ((Activity) context).startActivity(intent);
            } else {
                Intent intent = new Intent(context, HbCrowdFundingActivity.class);
                intent.putExtra("data", bean);
                ((Activity) context).startActivity(intent);
            }
        }
    };

    private class ViewHolder {
        ImageView icon_iv;
        TextView title_tv;
        TextView content_tv;
        Button join_btn;
    }
}
