/*
 * Shows a dialog in the CustomDialog style whose text view displays the notice passed to the
 * constructor and which closes itself when its close button is pressed. The style, layout and view
 * ids are looked up by name in the host package while the dialog is being built.
 */
package cn.zenvomex.littlesdk.imp.middle.view.fbevents;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class HdsmDialog extends Dialog {
	private Context mContext;
	public HdsmDialog(Context context,String Notice) {
		super(context, context.getResources().getIdentifier("CustomDialog", "style", context.getPackageName()));
		mContext=context;
		init(Notice);
	}

	private void init(String Notice) {
		// The content view must be set before the findViewById calls, since both ids are looked up
		// inside this layout.
		setContentView(mContext.getResources().getIdentifier("huodongshuoming", "layout", mContext.getPackageName()));
		Button close=(Button)findViewById(mContext.getResources().getIdentifier("closefb_hdsm", "id", mContext.getPackageName()));
		TextView tv=(TextView)findViewById(mContext.getResources().getIdentifier("hdsm_tv", "id", mContext.getPackageName()));
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				 HdsmDialog.this.dismiss();				
			}
		});
		tv.setText(Notice);
	}
	
	@Override
	public void show() {
		// show and dismiss only delegate to Dialog.
		super.show();
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}
}
