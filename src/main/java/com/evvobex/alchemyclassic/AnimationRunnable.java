package com.evvobex.alchemyclassic;

/**
 * Shows the reaction animation's next frame (it posts itself again until the last one).
 */
public class AnimationRunnable implements Runnable {

	private final GameScreen screen;

	public AnimationRunnable(final GameScreen screen) {
		this.screen = screen;
	}

	@Override
	public void run() {
		GameScreen.showNextAnimationFrame(screen);
	}
}
