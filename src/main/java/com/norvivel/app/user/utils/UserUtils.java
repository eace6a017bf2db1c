package com.norvivel.app.user.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.norvivel.app.network.models.Schedule;
import com.norvivel.app.network.models.Tasks;
import com.norvivel.app.user.R;
import com.norvivel.app.user.home.HomeActivity;
import com.norvivel.app.util.StringUtil;
import com.norvivel.app.util.Utils;
import com.norvivel.app.util.glide.ImageUtil;

/**
 * Navigation and detail dialogs shared by the user screens.
 */
public class UserUtils {

    /**
     * Opens home; the caller decides whether it finishes itself.
     */
    public static void startHomeActivity(Activity activity) {
        activity.startActivity(new Intent(activity, HomeActivity.class));
    }

    /**
     * Shows a task: its subject, detail, the day given and the day due, and its attachment. A
     * picture is shown in the dialog and enlarges when tapped; a document (the types TasksAdapter
     * draws an icon for) gets a button that opens it in another app.
     */
    public static void showTaskDialog(final Context context, final Tasks task) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(StringUtil.isNotEmpty(task.subject) ? task.subject : context.getString(R.string.sic_task))
                .setMessage(task.taskDetail
                        + "\n\nGiven: " + Utils.parse(task.creationDate)
                        + "\nDue: " + Utils.parse(task.date))
                .setPositiveButton(android.R.string.ok, null);
        if (StringUtil.isNotEmpty(task.img)) {
            String extension = task.img.substring(task.img.lastIndexOf(".") + 1).toLowerCase();
            if (extension.matches("pdf|docx?|txt|xlsx|xlsm|xltx|xltm")) {
                builder.setNeutralButton("Open attachment", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Relative paths are served from the images' host, as ImageUtil loads them.
                        String url = task.img.contains(ImageUtil.BASE_URL) ? task.img : ImageUtil.BASE_URL + task.img;
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(context, "No app can open this attachment", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                ImageView imageView = new ImageView(context);
                imageView.setAdjustViewBounds(true);
                int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
                imageView.setPadding(padding, padding, padding, 0);
                ImageUtil.loadFromUrl(context, imageView, task.img, R.drawable.ic_assignments_icn);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageUtil.enlargeImage(context, task.img);
                    }
                });
                builder.setView(imageView);
            }
        }
        builder.show();
    }

    /**
     * Shows an exam or program: its name, type, subject (when it has one), date and the day it
     * was posted.
     */
    public static void showScheduleDialog(Context context, Schedule schedule) {
        StringBuilder message = new StringBuilder("Type: ").append(schedule.type);
        if (StringUtil.isNotEmpty(schedule.subject)) {
            message.append("\nSubject: ").append(schedule.subject);
        }
        message.append("\nDate: ").append(Utils.parse(schedule.date))
                .append("\nPosted: ").append(Utils.parse(schedule.createdDate));
        new AlertDialog.Builder(context)
                .setTitle(schedule.name)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
