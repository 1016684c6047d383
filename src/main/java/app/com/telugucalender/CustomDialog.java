/*
 * An exit-confirmation dialog with a title-less custom layout; both buttons go to one onClick,
 * which always dismisses and finishes the owning activity only for btn_yes.
 */
package app.com.telugucalender;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * Asks before leaving the app: yes finishes the activity that shows it, no only closes the dialog.
 */
public class CustomDialog extends Dialog implements View.OnClickListener {
    private final Activity activity;

    public CustomDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog);
        findViewById(R.id.btn_yes).setOnClickListener(this);
        findViewById(R.id.btn_no).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed first, so its window is gone before the activity it belongs to
        // finishes.
        dismiss();
        if (view.getId() == R.id.btn_yes) {
            activity.finish();
        }
    }
}
