/*
 * Configures the comScore analytics library once, when the application process starts and before
 * any activity runs, passing it the application context, an app name and its customer and
 * publisher settings.
 */
package com.lorvivex.Cinderella.plugins;

import android.util.Log;

public class CinderellaApplication  extends  android.app.Application{
	
	@Override
    public void onCreate() {
        super.onCreate();
        
		//here Comscore is being initialized
    	Log.e("CinderellaApplication", "Configure Comscore - start");
    	// The application context is passed rather than an activity, so the library keeps a
    	// context that lives as long as the process.
    	com.comscore.analytics.comScore.setAppContext(this.getApplicationContext());
    	com.comscore.analytics.comScore.setAppName("Cinderella");
    	com.comscore.analytics.comScore.setCustomerC2("YOUR_COMSCORE_CUSTOMER_C2");
    	com.comscore.analytics.comScore.setPublisherSecret("YOUR_COMSCORE_PUBLISHER_SECRET");
    	Log.e("CinderellaApplication", "Configure Comscore - end");
    }
}
