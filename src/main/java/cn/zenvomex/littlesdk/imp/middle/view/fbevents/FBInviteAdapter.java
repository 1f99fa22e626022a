/*
 * Supplies rows for an Android list of invite tasks, each row built from one map in the given list
 * with "Title", "Content" and "Status" entries. getView inflates a layout looked up by name at run
 * time, caches its child views in a Zujian holder stored as the view's tag, then refills those
 * views for the requested position. Each row's button calls FBEventsView.fbInvite when clicked,
 * and it is clickable only when the row's Status text equals "true". The constructor keeps the
 * caller's list reference, so later changes to that list show up on the next bind.
 */
package cn.zenvomex.littlesdk.imp.middle.view.fbevents;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class FBInviteAdapter extends BaseAdapter {
	private Context context = null;
	private LayoutInflater layoutInflater;
	/**
	 * Backing rows: getCount, getItem and getView index this list directly, so a position outside
	 * 0 to size-1 throws.
	 */
	private List<Map<String, Object>> data;

	public FBInviteAdapter(Context context, List<Map<String, Object>> data) {
		this.context = context;
		this.data = data;
		layoutInflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids shift when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Zujian zujian;
		// A null convertView means no recycled row is available, so a fresh view and holder are
		// built; otherwise the holder saved in the tag is reused and the findViewById lookups are
		// skipped.
		if (convertView == null) {
			zujian = new Zujian();
			// inflate the item view from its XML layout
			convertView = layoutInflater.inflate(
					context.getResources().getIdentifier("invite_list_item", "layout", context.getPackageName()), null);
			// Ids are resolved by name through getIdentifier against the host package, so a name
			// absent from the resources resolves to 0.
			zujian.image = (ImageView) convertView.findViewById(
					context.getResources().getIdentifier("invite_iv_1", "id", context.getPackageName()));
			zujian.invite_tv_title = (TextView) convertView.findViewById(
					context.getResources().getIdentifier("invite_tv_title", "id", context.getPackageName()));
			zujian.invite_bt_status = (Button) convertView.findViewById(
					context.getResources().getIdentifier("invite_bt_status", "id", context.getPackageName()));
			zujian.invite_tv_content = (TextView) convertView.findViewById(
					context.getResources().getIdentifier("invite_tv_content", "id", context.getPackageName()));
			convertView.setTag(zujian);// keep the holder on the view for reuse
		} else {
			zujian = (Zujian) convertView.getTag();
		}
		// set the image
		zujian.image.setBackgroundResource(
				context.getResources().getIdentifier("invite", "drawable", context.getPackageName()));
		zujian.invite_tv_title.setText((String)data.get(position).get("Title"));
		zujian.invite_tv_content.setText((String)data.get(position).get("Content"));
		zujian.invite_bt_status.setBackgroundResource(
				context.getResources().getIdentifier("bt_invite", "drawable", context.getPackageName()));
		// A new listener replaces the old one on every bind, so a recycled row never keeps a click
		// handler from its previous position.
		zujian.invite_bt_status.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				FBEventsView.fbInvite();
			}
		});
        // Status is compared as text, so only the exact string "true" enables the button; a row
        // without a Status key throws NullPointerException at toString.
        if(data.get(position).get("Status").toString().equals("true")){
			zujian.invite_bt_status.setClickable(true);
		}else{
			zujian.invite_bt_status.setClickable(false);
		}
		return convertView;
	}

	// holder for the views of a single list item
	public final class Zujian {
		public ImageView image;
		public TextView invite_tv_title;
		public TextView invite_tv_content;
		public Button invite_bt_status;
	}

}
