/*
 * Stores the application context and a private preferences handle in static fields during
 * onCreate, so code without its own Context can reach them through the static getters.
 */
package com.rb.swdr;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class MyApplication extends Application
{

	private static Context context;
    private static SharedPreferences settings;


    public void onCreate()
    {	    
    	super.onCreate();
        MyApplication.context = getApplicationContext();
    	// Any other reader must use the same "myprefs" name to see these values.
    	settings = MyApplication.context.getSharedPreferences("myprefs", Context.MODE_PRIVATE);
    }

    public static Context getAppContext()
    {
        return MyApplication.context;
    }
    
    
    /**
     * Returns null if called before onCreate has run, because the field is only set there.
     */
    public static SharedPreferences getSettings()
    {
    	return settings;
    }
}
