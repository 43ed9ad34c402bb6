// Stand-in: the support library's alert dialog under the obfuscated name that the code calls,
// which no registry serves. It hands on to android.app.AlertDialog.
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class c
{
    private final AlertDialog dialog;

    c(AlertDialog dialog)
    {
        this.dialog = dialog;
    }

    public void show()
    {
        dialog.show();
    }

    /**
     * The builder: b(CharSequence) sets the message, a(listener) the positive button,
     * b(listener) the negative one, and a() builds the dialog.
     */
    public static class a
    {
        private final AlertDialog.Builder builder;

        public a(Context context)
        {
            builder = new AlertDialog.Builder(context);
        }

        public a b(CharSequence message)
        {
            builder.setMessage(message);
            return this;
        }

        public a a(DialogInterface.OnClickListener listener)
        {
            builder.setPositiveButton(android.R.string.ok, listener);
            return this;
        }

        public a b(DialogInterface.OnClickListener listener)
        {
            builder.setNegativeButton(android.R.string.cancel, listener);
            return this;
        }

        public c a()
        {
            return new c(builder.create());
        }
    }
}
