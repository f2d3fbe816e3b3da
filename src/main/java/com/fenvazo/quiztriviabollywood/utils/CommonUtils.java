/*
 * Static helpers that hand work to other apps or show a dialog: an email chooser for feedback, a
 * share chooser with a text message, and a help AlertDialog whose text comes from
 * CommonStateParams.helpText. captureScreen writes a JPEG of the window's root view into a folder
 * on external storage and reports where it went.
 */
package com.fenvazo.quiztriviabollywood.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.fenvazo.quiztriviabollywood.R;
import com.fenvazo.quiztriviabollywood.commons.CommonStateParams;

import java.io.File;
import java.io.FileOutputStream;

public class CommonUtils {

    /**
     * Shows no dialog itself; it delegates to sendFeeback, so callers get the email chooser.
     */
    public static void showAboutDialog(Context context) {
        sendFeeback(context);

    }

    public static void sendFeeback(Context context) {
        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "feedback@quizapp.example", null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback from 'Quiz Trivia - Bollywood Tadka'");

        // createChooser makes the system show an app picker every time instead of using a saved
        // default.
        context.startActivity(Intent.createChooser(emailIntent, "Send Feedback"));
    }

    public static void showHelpDialog(Activity mActivity) {
        AlertDialog.Builder helpDialog = new AlertDialog.Builder(mActivity);
        helpDialog.setTitle("Game Help");
        helpDialog.setMessage(CommonStateParams.helpText);
        helpDialog.setIcon(R.drawable.ic_launcher);
        // The listener does nothing, so the dialog's normal dismissal on a button press is all
        // that happens.
        helpDialog.setPositiveButton("Okay", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        helpDialog.show();
    }

    /*
     * Share a text link to the app
     */
    public static void shareApp(View view, Activity mActivity) {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(
                Intent.EXTRA_TEXT,
                "Hey! I found this interesting application \"Quiz Trivia - Bollywood Tadka\"\n"
                        + "Check out on Play Store\n"
                        + "https://play.google.com/store/apps/details?id=com.example.quizapp");
        share.setType("text/*");
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mActivity.startActivity(Intent.createChooser(share, "Share App"));
    }

    /*
     * Saves a JPEG of the root view to external storage and returns its path, or "" on failure
     */
    private static String captureScreen(View view) {
        // Taking the root view captures the whole window, not just the view passed in.
        View v1 = view.getRootView();
        // The drawing cache must be enabled for getDrawingCache to return content, and the bitmap
        // is created from it before the cache is switched off again.
        v1.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
        v1.setDrawingCacheEnabled(false);

        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/Quiz-Trivia");
        // mkdirs also creates missing parent folders; its result is not checked, so a failure
        // surfaces later when the stream is opened.
        if (!myDir.exists()) {
            myDir.mkdirs();
        }

        // The millisecond timestamp gives each call a distinct name of the form
        // Image-<millis>.jpg.
        String fname = "Image-" + System.currentTimeMillis() + ".jpg";
        File file = new File(myDir, fname);
        // Removes any file already at that name so the new image takes its place.
        if (file.exists())
            file.delete();
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Quality 90 of 100 keeps most detail while giving a smaller file than full quality.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return file.getAbsolutePath();
    }


}
