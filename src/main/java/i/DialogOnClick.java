package i;

import android.content.DialogInterface;

/** A dialog button listener that keeps the values handed to its constructor in obj. */
public abstract class DialogOnClick implements DialogInterface.OnClickListener {
	protected Object[] obj;

	public DialogOnClick(Object... args) {
		obj = args;
	}
}
