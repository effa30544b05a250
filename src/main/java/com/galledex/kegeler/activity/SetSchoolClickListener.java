/*
 * Dialog click handler that uploads the assessed levels: any button it is set on calls
 * uploadMySchool on the result screen with the course type given at construction.
 */
package com.galledex.kegeler.activity;

import android.content.DialogInterface;

import com.galledex.kegeler.core.ServerConfig;

/**
 * 更新课程: saves the assessed levels as the user's courses
 */
class SetSchoolClickListener implements DialogInterface.OnClickListener {

    final AssessResultActivity activity;
    final int type;

    SetSchoolClickListener(AssessResultActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    static void upload(AssessResultActivity activity, int type) {
        // ServerConfig.url keeps this address unless the kegeler.server property is set, in which
        // case only its path is kept, behind that server.
        activity.uploadMySchool(ServerConfig.url("https://192.168.0.56:8080/exercise/upMySchool/"), type);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        upload(activity, type);
    }
}
