/*
 * Lays out and paints a menu whose item positions depend on a mode number read from the settings.
 * Items slide into place over successive animate calls. On its first run only, layout gives each
 * item a starting offset of plus or minus the widest item's width. animate moves every offset
 * toward zero by step, and paint adds the offsets to fixed screen fractions.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuAction extends ItemLayout {

	private int step = 10;
	private boolean initialized;
	private boolean animating;
	private int[] offsets;
	private Image titleImage = null;
	private int titleHeight;
	private int rightInset = 130;// sagdan boşluk
	private int mode;

	/**
	 * Measures items, selects the first focusable item if a selection is pending, and sets
	 * offsets once.
	 */
	public void layout(final ItemContainer items, final int maxWidth, final int maxHeight) {
		final Container[] elements = items.toArray();
		int maxW = 0, h = 0;
		int sumHeight = 0;
		boolean anyVisible = false;

		for (int n = 0; n < elements.length; ++n) {
			final Container component = elements[n];

			int w = component.getMeasuredWidth(maxWidth, maxHeight);
			h = component.getMeasuredHeight(maxWidth, maxHeight);

			// In mode 1, item 3 is not focusable, so it is left out of visibility, selection and
			// height. paint draws it at the selected item's position instead.
			if (this.mode == 1 && n == 3) {
				component.setFocusable(0);
			}

			if (component.focusable != 0) {
				anyVisible = true;
			}

			if (this.pendingSelect && component.focusable != 0) {
				this.select(n, component);

				h = component.getMeasuredHeight(maxWidth, maxHeight);
				w = component.getMeasuredWidth(maxWidth, maxHeight);
				this.pendingSelect = false;
			}

			if (w > maxW) {
				maxW = w;
			}

			if (component.focusable != 0) {
				sumHeight += h + this.gap;
			}
		}

		if (!anyVisible) {
			this.topOffset = 0;
		} else {
			this.topOffset = 3;
		}
		this.totalHeight = 0;
		this.maxWidth = maxW;

		// Offsets are set only on the first layout, so later layouts do not restart the slide-in.
		// This must come after the maxWidth assignment, because computeOffsets reads it.
		if (!this.initialized) {
			this.offsets = new int[elements.length];
			this.computeOffsets(elements, this.offsets);
		}
	}

	public void paint(final int x, int y, final int left, final int right, final Graphics g) {
		final Container[] elements = this.items.toArray();

		if (this.mode == 0) {
			for (int n = 0; n < elements.length; ++n) {
				final Container component = elements[n];
				final int offset = this.offsets[n];
				// Mode 0 draws only items 0 to 2, at fractions of the clip height out of 640. With
				// a clip height of 320, item 0 sits at y 142 plus its offset. Items 0 and 2 slide
				// vertically in opposite directions, and item 1 is centred without an offset.
				if (n == 0) {
					component.paint(left, g.getClipHeight() * 285 / 640
							+ offset, left, right + offset, g);
				} else if (n == 2) {
					component.paint((right - rightInset), g.getClipHeight() * 525
							/ 640 - offset, left, right - offset, g);
				} else if (n == 1) {
					component.paint((left + right) / 2 - component.contentWidth / 2,
							g.getClipHeight() * 410 / 640, left, right, g);
				}
				y += component.contentHeight + this.gap;
			}
		} else if (this.mode == 1) {
			int sw = 0, sh = 0;
			for (int n = 0; n < elements.length; ++n) {
				Container component = elements[n];

				final int offset = this.offsets[n];

				// Mode 1 slides items horizontally and records where the selected one of items 0
				// to 2 is drawn. Item 3, painted after them, appears at that spot, or at 0,0 when
				// none of them is selected.
				if (n == 0) {
					component.paint(g.getClipWidth() * 30 / 640 - offset, g.getClipHeight() * 180 / 640, left, right + offset, g);
					if(n==this.items.getSelected()){
						sw = g.getClipWidth() * 30 / 640 - offset;
						sh = g.getClipHeight() * 180 / 640;
					}
				} else if (n == 2) {
					component.paint(g.getClipWidth() * 150 / 640 - offset, g.getClipHeight() * 410 / 640, left, right - offset,  g);
					if(n==this.items.getSelected()){
						sw = g.getClipWidth() * 150 / 640 - offset;
						sh = g.getClipHeight() * 410 / 640;
					}
				} else if (n == 1) {
					component.paint(g.getClipWidth() * 360 / 640  - offset,g.getClipHeight() * 260 / 640, left, right, g);
					if(n==this.items.getSelected()){
						sw = g.getClipWidth() * 360 / 640 - offset;
						sh = g.getClipHeight() * 260 / 640;
					}
				}else if (n == 3){
					component.paint(sw,sh, left, right, g);
				}
			}
		} else if (this.mode == 2) {

			for (int n = 0; n < elements.length; ++n) {
				final Container component = elements[n];

				component.paint(0, 0, left, right, g);
			}
		} else if (this.mode == 3) {
			// Modes 3 and 4 reload the title image on every paint and draw it at the top left.
			// They then stack the items below it, starting half the first item's height down.
			try {
				this.titleImage = LovelineMidlet
						.loadImage("/listTitle.png");
			} catch (final IOException e) {
				e.printStackTrace();
			}

			this.titleHeight = this.titleImage.getHeight();

			g.drawImage(this.titleImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			int space = (elements[0]).contentHeight / 2;

			for (int n = 0; n < elements.length; ++n) {
				final Container base = elements[n];

				// Mode 3 centres each item. Mode 4 uses a quarter of the free width instead, so
				// with a clip width of 240 and an item 120 wide, x is 60 here and 30 there.
				elements[n].paint((g.getClipWidth() - base.contentWidth)
						/ 2, this.titleHeight + space, left, right, g);
				space += elements[n].contentHeight;
			}
		} else if (this.mode == 4) {
			try {
				this.titleImage = LovelineMidlet
						.loadImage("/listTitle.png");
			} catch (final IOException e) {
				e.printStackTrace();
			}

			this.titleHeight = this.titleImage.getHeight();

			g.drawImage(this.titleImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			int space = (elements[0]).contentHeight / 2;

			for (int n = 0; n < elements.length; ++n) {
				final Container base = elements[n];

				elements[n]
						.paint(
								(g.getClipWidth() - base.contentWidth)
										/ 4, this.titleHeight + space, left, right, g);
				space += elements[n].contentHeight;
			}
		}
	}

	public Container itemAt(final int key, final int gameAction) {
		// Down and right both move to the next focusable item, and up and left to the previous
		// one; mode 0 resets focus first. Any other game action returns null.
		if (gameAction == Canvas.DOWN) {
			if (this.mode == 0) {
				this.items.resetFocus();
			}
			return this.findNextFocusable(this.items.toArray(), true, 1, true);
		} else if (gameAction == Canvas.UP) {
			if (this.mode == 0) {
				this.items.resetFocus();
			}
			return this.findNextFocusable(this.items.toArray(), false, 1, true);
		} else if (gameAction == Canvas.RIGHT) {
			if (this.mode == 0) {
				this.items.resetFocus();
			}
			return this.findNextFocusable(this.items.toArray(), true, 1, true);
		} else if (gameAction == Canvas.LEFT) {
			if (this.mode == 0) {
				this.items.resetFocus();
			}
			return this.findNextFocusable(this.items.toArray(), false, 1, true);
		}
		return null;
	}

	public void applyConfig(final Settings config) {
		super.applyConfig(config);
		// Both values arrive as text; one that is not a decimal integer makes parseInt throw
		// NumberFormatException.
		this.mode = Integer.parseInt(config.getString(96));
		this.step = Integer.parseInt(config.getString(97));
	}
	private void computeOffsets(final Container[] elements,
			final int[] offsets) {
		int multiplier = 1;

		for (int n = 0; n < offsets.length; ++n) {
			// Alternating signs start neighbouring items on opposite sides: with maxWidth 100, the
			// offsets are 100, -100, 100, -100.
			offsets[n] = this.maxWidth * multiplier;
			multiplier *= -1;
		}

		this.animating = true;
		this.initialized = true;
	}

	public boolean animate() {
		if (this.animating) {
			int n = 0, finished = 0;

			while (n < this.offsets.length) {
				int offset = this.offsets[n];

				if (offset < 0) {
					offset += this.step;

					if (offset > 0) {
						offset = 0;
					}
				} else {
					if (offset > 0) {
						offset -= this.step;

						if (offset < 0) {
							offset = 0;
						}
					} else {
						++finished;
					}
				}

				this.offsets[n] = offset;
				++n;
			}

			// An offset counts as finished only when it is already zero at the start of a pass.
			// With offsets of 100 and step 10, the tenth call zeroes them and the eleventh clears
			// animating but still returns true.
			this.animating = finished < this.offsets.length;
			return true;
		}
		return false;
	}
}
