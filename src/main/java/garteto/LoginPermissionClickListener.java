/*
 * Positive-button handler for a permission dialog on the login screen: it logs the click, cancels
 * the dialog, then asks for the screen's runtime permissions, picking one of two permission arrays
 * by the device's API level.
 */
package garteto;

import android.content.DialogInterface;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.fingpay.microatmsdk.MicroAtmLoginScreen;
import com.fingpay.microatmsdk.utils.Utils;

public final class LoginPermissionClickListener implements DialogInterface.OnClickListener {
    public final MicroAtmLoginScreen screen;

    public LoginPermissionClickListener(MicroAtmLoginScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Utils.logD1("setPositiveButton clicked");
        dialog.cancel();
        // Android 12 (API 31) and above use a different permission set
        if (Build.VERSION.SDK_INT >= 31) {
            // Both branches use request code 100; only the permission array differs.
            ActivityCompat.requestPermissions(screen, screen.permissionsApi31, 100);
        } else {
            ActivityCompat.requestPermissions(screen, screen.permissionsLegacy, 100);
        }
    }
}
