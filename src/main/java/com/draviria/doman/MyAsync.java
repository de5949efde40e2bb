package com.draviria.doman;

import i.Run;

// work that runs off the UI thread
public abstract class MyAsync {
	public abstract void onBackground();

	public static void start(MyAsync task) {
		new Thread(new Run(task) {
			@Override
			public void run() {
				((MyAsync) obj[0]).onBackground();
			}
		}).start();
	}
}
