package i;

import android.app.AlertDialog;

/** Work done behind a progress dialog (Dialog.processDialog), with the values handed to its constructor in obj. */
public abstract class DialogRun {
	protected Object[] obj;

	public DialogRun(Object... args) {
		obj = args;
	}

	public abstract void run(AlertDialog dialog);
}
