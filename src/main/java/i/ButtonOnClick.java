package i;

import android.view.View;

/** A view click listener that keeps the values handed to its constructor in obj. */
public abstract class ButtonOnClick implements View.OnClickListener {
	protected Object[] obj;

	public ButtonOnClick(Object... args) {
		obj = args;
	}
}
