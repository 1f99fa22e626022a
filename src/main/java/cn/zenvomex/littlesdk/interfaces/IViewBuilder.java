/*
 * Builds the screen a ContainerActivity hosts from that activity and its intent extras.
 */
package cn.zenvomex.littlesdk.interfaces;

import android.os.Bundle;

import cn.zenvomex.littlesdk.activity.ContainerActivity;

public interface IViewBuilder {
	public IContainerView create(ContainerActivity containerActivity, Bundle bundle);
}
