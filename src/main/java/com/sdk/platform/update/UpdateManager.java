/*
 * Keeps one shared instance that turns an UpdateInfo into an update prompt. update reads the
 * store, force, message and URL fields and builds an UpdateUI, whose constructor shows the dialog
 * at once. If there is no info, update calls the listener's onNextTimes instead. onDestroy
 * forwards only to the most recently built UpdateUI.
 */
package com.sdk.platform.update;

import android.app.Activity;

import com.sdk.platform.model.bean.launch.UpdateInfo;

public class UpdateManager {

    private static UpdateManager manager;

    private UpdateUI updateUI;

    /**
     * Lazily creates the instance with a null check both outside and inside the class lock, so
     * only the first caller pays for synchronization.
     */
    private static UpdateManager instance(){
        if (manager==null){
            synchronized (UpdateManager.class){
                if(manager==null){
                    manager=new UpdateManager();
                }
            }
        }
        return manager;
    }

    private UpdateManager(){
    }

    public static UpdateManager me(){
        return instance();
    }

    public void update(Activity context,UpdateInfo info,UpdateListener listener){
        if(info!=null){
            boolean isStore = info.isStoreUpdate();
            boolean isForce = info.isForceUpdate();
            String updateMsg = info.getUpdateMsg();
            String downloadUrl = info.getDownloadUrl();
            updateUI=new UpdateUI(context,isForce,updateMsg,isStore,downloadUrl,listener);
        }else{
            // With no info the listener is called directly, so the listener must be non-null here.
            listener.onNextTimes();
        }
    }

    public void onDestroy(){
        if(updateUI!=null){
            updateUI.destroy();
        }

    }

}
