/*
 * Chooses the view that ContainerActivity shows from the function code in the bundle, and passes
 * the same bundle to that view so the extras set by GGodSdkImp reach it.
 */
package cn.zenvomex.littlesdk.imp.middle;

import android.os.Bundle;

import cn.zenvomex.littlesdk.activity.ContainerActivity;
import cn.zenvomex.littlesdk.imp.middle.common.Constants;
import cn.zenvomex.littlesdk.imp.middle.view.ChangePWDView;
import cn.zenvomex.littlesdk.imp.middle.view.LoginView;
import cn.zenvomex.littlesdk.imp.middle.view.PayView;
import cn.zenvomex.littlesdk.imp.middle.view.RegisterView;
import cn.zenvomex.littlesdk.imp.middle.view.fbevents.FBEventsView;
import cn.zenvomex.littlesdk.interfaces.IContainerView;
import cn.zenvomex.littlesdk.interfaces.IViewBuilder;

public class GGodViewBuilder implements IViewBuilder {

	@Override
	public IContainerView create(ContainerActivity containerActivity, Bundle bundle) {
		// getInt returns 0 when the key is absent; any code not matched below leaves cv null, and
		// null is returned.
		int function_type = bundle.getInt(Constants.FUNCTION_CODE);
		IContainerView cv = null;
		
		switch (function_type) {
        case Constants.FUNC_CODE_LOGIN:
        	cv = new LoginView(containerActivity, bundle);
            break;
        case Constants.FUNC_CODE_REGISTER:
        	cv = new RegisterView(containerActivity, bundle);
        	break;
        case Constants.FUNC_CODE_PAY:
        	cv = new PayView(containerActivity, bundle);
            break;
        case Constants.FUNC_CODE_CHANGEPWD:
        	cv = new ChangePWDView(containerActivity, bundle);
            break;
        case Constants.FUNC_CODE_FBEVENTS:
        	cv = new FBEventsView(containerActivity, bundle);
            break;
        }
		return cv;
	}
}
