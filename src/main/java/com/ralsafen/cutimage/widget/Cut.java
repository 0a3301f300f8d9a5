package com.ralsafen.cutimage.widget;

/**
 * One tile of the nine: its file name, its area in the cut square and its cover state.
 */
public class Cut {
	private String name;
	private int x, y, width, height, state;

	public static Cut I(String name, int x, int y, int width, int height, int state) {
		Cut cut = new Cut();
		cut.name = name;
		cut.x = x;
		cut.y = y;
		cut.width = width;
		cut.height = height;
		cut.state = state;
		return cut;
	}

	public String getName() {
		return name;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getState() {
		return state;
	}
}
