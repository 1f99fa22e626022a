package cn.zenvomex.littlesdk.imp.middle;

import android.os.Bundle;

import cn.zenvomex.littlesdk.activity.ContainerActivity;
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
		int function_type = bundle.getInt("FUNCTION_CODE");
		IContainerView cv = null;
		
		switch (function_type) {
        case 1: // login
        	cv = new LoginView(containerActivity, bundle);
            break;
        case 2: // register
        	cv = new RegisterView(containerActivity, bundle);
        	break;
        case 3: // pay
        	cv = new PayView(containerActivity, bundle);
            break;
        case 16: // change password
        	cv = new ChangePWDView(containerActivity, bundle);
            break;
        case 17: // facebook events
        	cv = new FBEventsView(containerActivity, bundle);
            break;
        }
		return cv;
	}
}
