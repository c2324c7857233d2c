/*
 * Shown after the launch splash: one dialog whose confirm button opens the game. Cancelling the
 * dialog finishes this activity, which closes the app.
 */
package com.caldario.issue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.caldario.u3d.CaldaRioPlayerActivity;
import com.yj.wyxzbt.quick.R;

/**
 * No layout is set, so the dialog is this activity's only view.
 */
public class DialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is cancelable by default, so Back or a touch outside fires the cancel
        // listener; the confirm button dismisses it without cancelling.
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(R.string.dialog_message)
                .setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(DialogActivity.this, CaldaRioPlayerActivity.class));
                        // Finishing after starting the game keeps Back in the game from returning
                        // here.
                        finish();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                })
                .show();
    }
}
