/*
 * A Dialog using the CustomDialog style and the zenvomex_progressbar layout, both looked up by
 * name in the context's package.
 */
package cn.zenvomex.littlesdk.imp.middle.view;

import android.app.Dialog;
import android.content.Context;

public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context, context.getResources().getIdentifier("CustomDialog", "style", context.getPackageName()));
		setContentView(context.getResources().getIdentifier("zenvomex_progressbar", "layout", context.getPackageName()));
	}
}
