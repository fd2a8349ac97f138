/*
 * Stand-in for the support library's alert dialog, under the short name the app calls it by:
 * c.a is its builder, with b(message), a(positive listener), b(negative listener) and a() to create.
 * It is the framework's AlertDialog with the framework's OK and Cancel labels.
 */
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class c extends AlertDialog {
  c(Context context) {
    super(context);
  }

  public static class a {
    private final c dialog;

    public a(Context context) {
      dialog = new c(context);
    }

    public a b(CharSequence message) {
      dialog.setMessage(message);
      return this;
    }

    public a a(DialogInterface.OnClickListener listener) {
      dialog.setButton(BUTTON_POSITIVE, dialog.getContext().getText(android.R.string.ok), listener);
      return this;
    }

    public a b(DialogInterface.OnClickListener listener) {
      dialog.setButton(BUTTON_NEGATIVE, dialog.getContext().getText(android.R.string.cancel), listener);
      return this;
    }

    public c a() {
      return dialog;
    }
  }
}
