/*
 * Application subclass whose startup runs only the platform's default initialization.
 */
package com.gartavia.container;

import android.app.Application;

public class JuHeApplication extends Application {		
	 @Override
	    public void onCreate() {
	        super.onCreate();
	    }
    
}
