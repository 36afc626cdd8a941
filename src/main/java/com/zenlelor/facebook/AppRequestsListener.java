/*
 * Shows a short toast for each outcome of an app request dialog. It uses
 * FacebookManager.m_MainObject as the toast context, so SetContext must have run first.
 */
package com.zenlelor.facebook;

import android.os.Bundle;
import android.widget.Toast;

import com.facebook.android.FacebookError;

public class AppRequestsListener extends BaseDialogListener{
    @Override
    public void onComplete(Bundle values) {
        // A null values bundle is reported the same way as a cancel.
        if(values!=null){
            // The user clicked the "Send" button
            Toast toast=Toast.makeText(FacebookManager.m_MainObject, "App request sent", Toast.LENGTH_SHORT);
            toast.show();
        }else{
            Toast toast=Toast.makeText(FacebookManager.m_MainObject, "App request cancelled", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    @Override
    public void onFacebookError(FacebookError e) {
        Toast.makeText(FacebookManager.m_MainObject, "Facebook Error: " + e.getMessage(),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel() {
        Toast toast=Toast.makeText(FacebookManager.m_MainObject, "App request cancelled", Toast.LENGTH_SHORT);
        toast.show();
    }
}
