/*
 * Gives one shared entry point to the online customer service dialog. The instance is created
 * lazily with double-checked locking. init builds the main dialog once, and later calls are
 * ignored. open shows it, or shows a toast if init has not run. onActivityResult passes results to
 * the dialog.
 */
package com.sdk.service;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.sdk.service.dialog.ServiceMainDialog;

/**
 * CN: 在线客服
 * EN: Online customer service
 */
public class ServiceApi {
    private static ServiceApi api;
    private ServiceMainDialog serviceMainDialog;

    private static ServiceApi instance() {
        if (api == null) {
            synchronized (ServiceApi.class) {
                if (api == null) {
                    api = new ServiceApi();
                }
            }
        }
        return api;
    }

    public static ServiceApi me(){
        return instance();
    }

    public void init(Activity context){
        // The dialog keeps the Activity from the first init call, and it is reused for later
        // opens.
        if(serviceMainDialog == null){
            serviceMainDialog = new ServiceMainDialog(context, null);
        }
    }

    public void open(Activity context){
        if(serviceMainDialog != null){
            serviceMainDialog.show();
            return;
        }
        Toast.makeText(context, "Please init service sdk", Toast.LENGTH_LONG).show();
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if(serviceMainDialog != null){
            return serviceMainDialog.onActivityResult(requestCode,resultCode,data);
        }
        // Without a dialog the result is reported as not handled.
        return false;
    }


}
