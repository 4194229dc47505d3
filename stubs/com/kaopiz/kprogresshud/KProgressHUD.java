// Stand-in for the KProgressHUD library (com.kaopiz.kprogresshud.KProgressHUD, not served): a small
// dialog with a spinning, indeterminate progress bar, shown from show() until dismiss().
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Window;
import android.widget.ProgressBar;

public class KProgressHUD {

    /** The look of the HUD. */
    public enum Style {
        /**
         * The only style in this stub; the library's Style also has determinate pie, annular and
         * bar styles.
         */
        SPIN_INDETERMINATE
    }

    private final Context context;
    private Style style = Style.SPIN_INDETERMINATE;
    private Dialog dialog;

    public KProgressHUD(Context context) {
        this.context = context;
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public KProgressHUD setStyle(Style style) {
        this.style = style;
        return this;
    }

    /** Shows the spinner over the screen; it cannot be cancelled by the user. */
    public KProgressHUD show() {
        if (dialog == null) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            ProgressBar spinner = new ProgressBar(context);
            spinner.setIndeterminate(style == Style.SPIN_INDETERMINATE);
            int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
            spinner.setPadding(padding, padding, padding, padding);
            GradientDrawable background = new GradientDrawable();
            background.setColor(0xB0000000);
            background.setCornerRadius(padding / 2f);
            dialog.setContentView(spinner);
            dialog.getWindow().setBackgroundDrawable(background);
            dialog.setCancelable(false);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return this;
    }

    /** Hides the spinner if it is shown. */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
