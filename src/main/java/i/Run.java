package i;

/** A Runnable that keeps the values handed to its constructor in obj. */
public abstract class Run implements Runnable {
	protected Object[] obj;

	public Run(Object... args) {
		obj = args;
	}
}
