/*
 * Binds addresses to rows and, in one mode, shows a per-row edit area that reports that row's
 * address to the listener. The isThirdJump flag is fixed at construction and picks the mode for
 * every row. The list is held by reference, with no setter.
 */
package com.melvebex.gaoxiao.myself.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvebex.gaoxiao.R;
import com.melvebex.gaoxiao.myself.bean.AddressesResult;

import java.util.List;

/**
 * 收货地址列表适配器。选择地址模式下点条目返回地址，编辑按钮进入编辑页；
 * 普通模式下点条目即进入编辑页，编辑按钮隐藏。
 */
public class AddressAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * When true, each row's edit area is shown and wired to the listener; when false, it is
	 * hidden.
	 */
	private boolean isThirdJump;
	private List<AddressesResult.Address> addressList;
	/**
	 * Used only when isThirdJump is true.
	 */
	private AddressItemEditListener listener;

	public AddressAdapter(Context mContext, boolean isThirdJump, List<AddressesResult.Address> addressList,
			AddressItemEditListener listener) {
		this.mContext = mContext;
		this.isThirdJump = isThirdJump;
		this.addressList = addressList;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// Must not be null, since size is called on it directly.
		return addressList.size();
	}

	@Override
	public Object getItem(int position) {
		return addressList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AddressesResult.Address address = addressList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_myself_address_list, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			// Views are looked up once per inflated row and then reused from the tag.
			holder.ll_edit = (LinearLayout) convertView.findViewById(R.id.ll_edit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(address.name);
		holder.tv_phone.setText(address.telephone);
		holder.tv_address.setText(address.address_1);
		if (isThirdJump) {
			holder.ll_edit.setVisibility(View.VISIBLE);
			// The listener is rebound on each bind so the captured address is the one the row
			// currently shows.
			holder.ll_edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onClick(address);
				}
			});
		} else {
			// No listener is set in this mode, and GONE removes the area from the layout entirely.
			holder.ll_edit.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
		TextView tv_phone;
		TextView tv_address;
		LinearLayout ll_edit;
	}

	public interface AddressItemEditListener {
		void onClick(AddressesResult.Address address);
	}
}
