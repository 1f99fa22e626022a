/*
 * Supplies rows for an Android list of praise tasks from a list of maps with "Title", "Content"
 * and "Status" entries. getView inflates a layout found by name, caches its children in a Zujian
 * holder stored as the view's tag, and rebinds text and images for each position. The row icon
 * depends only on the position: the first three rows get their own drawables and every later row
 * shares a fourth. The status image shows one drawable when Status reads "true" and another
 * otherwise; rows get no click handling here.
 */
package cn.zenvomex.littlesdk.imp.middle.view.fbevents;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class FBPraiseAdapter extends BaseAdapter {
	private Context context = null;
	private LayoutInflater layoutInflater;
	/**
	 * Backing rows; every method indexes this list directly, so positions must lie within 0 to
	 * size-1.
	 */
	private List<Map<String, Object>> data;

	public FBPraiseAdapter(Context context, List<Map<String, Object>> data) {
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
		// A null convertView means no recycled row exists, so a new view and holder are built;
		// otherwise the holder in the tag is reused.
		if (convertView == null) {
			zujian = new Zujian();
			// inflate the item view from its XML layout
			convertView = layoutInflater.inflate(
					context.getResources().getIdentifier("praise_list_item", "layout", context.getPackageName()), null);
			zujian.image = (ImageView) convertView.findViewById(
					context.getResources().getIdentifier("praise_iv_1", "id", context.getPackageName()));
			zujian.praise_tv_title = (TextView) convertView.findViewById(
					context.getResources().getIdentifier("praise_tv_title", "id", context.getPackageName()));
			// The holder field is an ImageView, so the view with id praise_bt_status must be an
			// ImageView or the cast throws ClassCastException.
			zujian.praise_iv_status = (ImageView) convertView.findViewById(
					context.getResources().getIdentifier("praise_bt_status", "id", context.getPackageName()));
			zujian.praise_tv_content = (TextView) convertView.findViewById(
					context.getResources().getIdentifier("praise_tv_content", "id", context.getPackageName()));
			convertView.setTag(zujian);// keep the holder on the view for reuse
		} else {
			zujian = (Zujian) convertView.getTag();
		}
		// set the image
		switch (position) {
		case 0:
			zujian.image.setBackgroundResource(
					context.getResources().getIdentifier("like_1", "drawable", context.getPackageName()));
			break;
		case 1:
			zujian.image.setBackgroundResource(
					context.getResources().getIdentifier("like_2", "drawable", context.getPackageName()));
			break;
		case 2:
			zujian.image.setBackgroundResource(
					context.getResources().getIdentifier("like_3", "drawable", context.getPackageName()));
			break;
		default:
			zujian.image.setBackgroundResource(
					context.getResources().getIdentifier("like_4", "drawable", context.getPackageName()));
			break;
		}
		zujian.praise_tv_title.setText((String)data.get(position).get("Title"));
		zujian.praise_tv_content.setText((String)data.get(position).get("Content"));
		// Any Status other than the exact text "true", such as "TRUE" or "1", shows the unreached
		// image; a missing Status throws at toString.
		if(data.get(position).get("Status").toString().equals("true")){
			zujian.praise_iv_status.setBackgroundResource(
					context.getResources().getIdentifier("reached", "drawable", context.getPackageName()));
		}else{
			zujian.praise_iv_status.setBackgroundResource(
					context.getResources().getIdentifier("unreached", "drawable", context.getPackageName()));
		}

		return convertView;
	}

	// holder for the views of a single list item
	public final class Zujian {
		public ImageView image;
		public TextView praise_tv_title;
		public TextView praise_tv_content;
		public ImageView praise_iv_status;
	}

}
