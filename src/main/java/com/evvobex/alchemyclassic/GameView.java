package com.evvobex.alchemyclassic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

/**
 * The board: holds the pieces placed on it, draws the header bar and the pieces, picks, drags and drops
 * them. A piece dropped onto others is handed with them to GameScreen.tryCombine. Coordinates are the
 * board's: the board hands its touches to the game screen in them, whatever bars lie above it.
 */
public class GameView extends SurfaceView implements SurfaceHolder.Callback {

	/** The screen the board belongs to. */
	private GameScreen screen;

	/** The pieces, drawn in this order (the last on top). */
	private final ArrayList<BoardPiece> pieces = new ArrayList<BoardPiece>();

	/** The piece being dragged (picked on the board or brought from the ribbon), or null. */
	private BoardPiece heldPiece;

	/** Where the piece was taken, relative to its corner. */
	private int grabX;
	private int grabY;

	private final int headerHeight;
	private int marginLeft;
	private int marginBottom;

	/** True while the ribbon is shown over the board's left side. */
	private boolean overlayVisible;

	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	/** Element images by drawable id, decoded once. */
	private final SparseArray<Bitmap> images = new SparseArray<Bitmap>();

	public GameView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		headerHeight = (int) context.getResources().getDimension(R.dimen.statisitc_header_height);
	}

	final void attachScreen(final GameScreen screen) {
		this.screen = screen;
	}

	public final ArrayList getPieces() {
		return pieces;
	}

	final void addPiece(final BoardPiece piece) {
		pieces.add(piece);
	}

	final void removePiece(final BoardPiece piece) {
		pieces.remove(piece);
		if (heldPiece == piece) {
			heldPiece = null;
		}
	}

	final void clearPieces() {
		pieces.clear();
		heldPiece = null;
	}

	public final int getHeaderHeight() {
		return headerHeight;
	}

	final void setOverlayVisible(final boolean visible) {
		overlayVisible = visible;
	}

	/** The ribbon's width on the left and the bars' height at the bottom, both over the board. */
	final void setMargins(final int left, final int bottom) {
		marginLeft = left;
		marginBottom = bottom;
	}

	/**
	 * Takes the topmost piece under the point and shows its name; returns its index, or -1 when there is
	 * none.
	 */
	final int pickPiece(final int x, final int y) {
		heldPiece = null;
		for (int i = pieces.size() - 1; i >= 0; i--) {
			final BoardPiece piece = pieces.get(i);
			if (piece.getBounds().contains(x, y)) {
				hold(piece, x - piece.getX(), y - piece.getY());
				screen.setStatusTextLocked(true);
				screen.setStatusText(piece.getElement().getName());
				return i;
			}
		}
		return -1;
	}

	/** Puts the piece dragged out of the ribbon on the board, taken by its corner; returns its index. */
	final int addDraggedPiece(final BoardPiece piece, final boolean select) {
		pieces.add(piece);
		if (select) {
			hold(piece, 0, 0);
		}
		return pieces.size() - 1;
	}

	private void hold(final BoardPiece piece, final int x, final int y) {
		for (final BoardPiece other : pieces) {
			other.selected = false;
		}
		heldPiece = piece;
		grabX = x;
		grabY = y;
	}

	final void dragPiece(final int x, final int y) {
		if (heldPiece != null) {
			heldPiece.setPosition(x - grabX, y - grabY);
		}
	}

	/**
	 * Drops the held piece at the point. On other pieces it is combined with them; otherwise it stays
	 * selected when selection is allowed (not after a double tap). Without a piece (or after a reaction)
	 * the status line shows the progress again.
	 */
	final void onTouchUp(final int x, final int y, final boolean selectionAllowed) {
		final BoardPiece dropped = heldPiece;
		dragPiece(x, y);
		heldPiece = null;
		if (dropped != null && selectionAllowed) {
			final ArrayList<BoardPiece> touched = new ArrayList<BoardPiece>();
			touched.add(dropped);
			for (final BoardPiece other : pieces) {
				if (other != dropped && Rect.intersects(other.getBounds(), dropped.getBounds())) {
					touched.add(other);
				}
			}
			if (touched.size() > 1) {
				screen.tryCombine(touched, false);
			}
			dropped.selected = pieces.contains(dropped);
			if (dropped.selected) {
				return;
			}
		}
		screen.setStatusTextLocked(false);
		screen.setStatusText(null);
	}

	/** Draws the board, the ribbon's backdrop, the header bar and the pieces (the selected one framed). */
	final void drawScene(final Canvas canvas) {
		canvas.drawColor(Color.rgb(0x26, 0x32, 0x38));
		paint.setColor(Color.rgb(0x37, 0x47, 0x4F));
		canvas.drawRect(0, 0, getWidth(), headerHeight, paint);
		if (overlayVisible) {
			canvas.drawRect(0, headerHeight, marginLeft, getHeight() - marginBottom, paint);
		}
		for (final BoardPiece piece : pieces) {
			final int imageId = piece.getElement().getImageResId();
			Bitmap image = images.get(imageId);
			if (image == null) {
				image = BitmapFactory.decodeResource(getResources(), imageId);
				images.put(imageId, image);
			}
			if (image != null) {
				canvas.drawBitmap(image, null, piece.getBounds(), paint);
			}
			if (piece.selected) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(Color.rgb(0xFF, 0xCA, 0x28));
				canvas.drawRect(piece.getBounds(), paint);
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Color.rgb(0x37, 0x47, 0x4F));
			}
		}
	}

	/** Frees the element images. */
	final void release() {
		for (int i = 0; i < images.size(); i++) {
			if (images.valueAt(i) != null) {
				images.valueAt(i).recycle();
			}
		}
		images.clear();
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		return screen.onTouchEvent(event);
	}

	@Override
	public void surfaceCreated(final SurfaceHolder holder) {
		screen.redrawBoard();
	}

	@Override
	public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
		screen.redrawBoard();
	}

	@Override
	public void surfaceDestroyed(final SurfaceHolder holder) {
	}
}
