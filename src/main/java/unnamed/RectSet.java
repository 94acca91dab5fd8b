package unnamed;

/**
 * A fixed-capacity set of rects inside a canvas.
 * Coordinates are inclusive, so a rect is valid when x1 <= x2 and y1 <= y2.
 */
public final class RectSet {
	/**
	 * Rect N occupies ints N*4 to N*4+3, and the first numRects rects are always packed at the
	 * front with no gaps.
	 */
	private int [ ] rects = null;
	private int capacity = 0;
	public int numRects = 0;
	
	/*
	 * A rect N is
	 * x1 = rects[N*4  ]
	 * y1 = rects[N*4+1]
	 * x2 = rects[N*4+2]
	 * y2 = rects[N*4+3]
	 * Unused slots hold Integer.MIN_VALUE.
	 */
	private int canvasLeft = 0;
	private int canvasUp = 0;
	private int canvasRight = 0;
	private int canvasDown = 0;
	
	/**
	 * Constructor which sets boundaries to this rect set.
	 * 
	 * @param left the left coordinate
	 * @param top the top coordinate
	 * @param right the right coordinate
	 * @param down the down coordinate
	 * @param capacity the number of rect slots
	 */
	public RectSet(int left, int top, int right, int down, int capacity) {
		this.canvasLeft = left;
		this.canvasUp = top;
		this.canvasRight = right;
		this.canvasDown = down;
		if (isValid(left, top, right, down) == false) {
			throw new IllegalArgumentException();		
		}
		this.rects = new int[(capacity * 4)];
		for (int i = 0; i < this.rects.length; i++) {
			this.rects[i] = Integer.MIN_VALUE;
		}
		this.capacity = capacity; 
	}
	
	/**
	 * Adds a rect clipped to the canvas, unless an existing rect already
	 * contains it. Existing rects that the new one contains are dropped.
	 * 
	 * @param x1 the top left x
	 * @param y1 the top left y
	 * @param x2 the bottom right x
	 * @param y2 the bottom right y
	 */
	public final void addRect(int x1, int y1, int x2, int y2) {
		
		// This check runs before clipping and merging, so a full set throws even when the new rect
		// would be dropped or would replace contained rects.
		if (numRects >= capacity) {
			throw new IllegalStateException("RectSet2 too many rects");
		}
		
		if (!isValid(x1, y1, x2, y2)) {
			return;
		}

		//clip rect to the canvas
		if (x1 < this.canvasLeft) {
			x1 = this.canvasLeft;
		}
		if (x2 > this.canvasRight) {
			x2 = this.canvasRight;
		}
		if (y1 < this.canvasUp) {
			y1 = this.canvasUp;
		}
		if (y2 > this.canvasDown) {
			y2 = this.canvasDown;
		}
		
		//check that after clipping, the coordinates are still valid
		if (!isValid(x1, y1, x2, y2)) {
			return;
		}

		//nothing to add if an existing rect already contains this one
		for (int i = numRects << 2; i != 0; ) {
			i -= 4;
			if (rects[i] == Integer.MIN_VALUE) {
				throw new IllegalStateException();
			}
			if (x1 >= rects[i  ] && y1 >= rects[i +1] &&
				x2 <= rects[i +2] && y2 <= rects[i +3])
			{
				return;
			}
		}

		//drop the rects this one contains; scan backwards so removing works
		for (int i = numRects << 2; i != 0; ) {
			i -= 4;
			if (rects[i] == Integer.MIN_VALUE) {
				throw new IllegalStateException();
			}
			if (rects[i  ] < x1 || rects[i +1] < y1 ||
				rects[i +2] > x2 || rects[i +3] > y2)
			{
				continue;
			}
			// The rect swapped from the end into slot i was already tested earlier in this
			// backward scan, so it is not skipped.
			final int last = (numRects << 2) - 4;
			if (i < last) {
				rects[i  ] = rects[last  ];
				rects[i +1] = rects[last +1];
				rects[i +2] = rects[last +2];
				rects[i +3] = rects[last +3];
			}
			rects[last  ] = Integer.MIN_VALUE;
			rects[last +1] = Integer.MIN_VALUE;
			rects[last +2] = Integer.MIN_VALUE;
			rects[last +3] = Integer.MIN_VALUE;
			--numRects;
		}

		if (numRects >= capacity) {
			throw new IllegalStateException("RectSet2: out of mem for rects");
		}
		// With numRects 3 the new rect goes to ints 12 to 15.
		int r0 = numRects << 2;
		rects[r0  ] = x1;
		rects[r0 +1] = y1;
		rects[r0 +2] = x2;
		rects[r0 +3] = y2;
		(numRects)++;
	}

	/**
	 * Removes the given area from all rects in this set.
	 * 
	 * @param x1 the top left x
	 * @param y1 the top left y
	 * @param x2 the bottom right x
	 * @param y2 the bottom right y
	 */
	public final void subtractRect(int x1, int y1, int x2,int y2) {
		if (!isValid(x1, y1, x2, y2)) {
			return; //fail silently 
		}
		
		// Backwards, because clipRect may move the last rect into slot i and append leftover
		// pieces at the end; neither is visited again, and both lie outside the subtracted area.
		for (int i = (this.numRects << 2); i != 0;) {
			i -= 4;
			clipRect(x1, y1, x2, y2, i, null, 0);
		}
	}
	
	/**
	 * Writes the intersections of the given rect with the rects in this set
	 * into the array, and removes the given area from this set.
	 * 
	 * @param x1 the top left x
	 * @param y1 the top left y
	 * @param x2 the bottom right x
	 * @param y2 the bottom right y
	 * @param array an array to store the intersections, four ints each
	 * @return the number of ints written to the array
	 */
	public final int getIntersections(int x1, int y1, int x2, int y2, int [ ] array) {		
		if (!isValid(x1, y1, x2, y2)) {
			return 0;
		}
		int cacheCount = 0;
		
		for (int i = (this.numRects << 2); i != 0; ) {
			i -= 4;
			// The array needs room for four ints per rect now in the set, and each hit is also
			// removed from the set, as in subtractRect.
			if (clipRect(x1, y1, x2, y2, i, array, cacheCount)) {
				cacheCount += 4;
			}
		}
		return cacheCount;
	}
	
	/**
	 * Resets this rect set (yet retaining the memory)
	 */
	public final void clear() {
		// Old values stay in the slots; addRect overwrites them, and the filler checks only look
		// below numRects.
		this.numRects = 0;
	}
	
	/**
	 * @return a text representation of this rect set
	 */
	public final String toString() {
		String dump = "numRects: " + this.numRects + "\n";

		for (int i = this.numRects << 2, j = 0; j < i; j+=4) {
			dump += (j >>2) + " [";
			dump +=
					   this.rects[j  ] + ", "
					+ this.rects[j +1] + ", "
					+ this.rects[j +2] + ", "
					+ this.rects[j +3] + "] ";

					if (isValid(this.rects[j  ], this.rects[j +1],
								this.rects[j +2], this.rects[j +3]))
					{
						dump += '\n';
					} else {
						System.out.println( " <<-- err\n");
						System.exit(-1);
					}
		}
		return dump;
	} 
	
	/**
	 * @param x1 the top left x
	 * @param y1 the top left y
	 * @param x2 the bottom right x
	 * @param y2 the bottom right y
	 * @return if it is a possible rect
	 */
	private static boolean isValid(int x1, int y1, int x2, int y2) {
		// Coordinates are inclusive, so a single point such as 5,5,5,5 is a valid rect.
		if (x1 <= x2 && y1 <= y2) {
			return true;
		} else
		{
			return false;
		}
	}
	
	
	/**
	 * Removes the given area from the rect at index i, splitting what is
	 * left of it into new rects where needed.
	 * 
	 * @param x1 the top left x
	 * @param y1 the top left y
	 * @param x2 the bottom right x
	 * @param y2 the bottom right y
	 * @param i the array index of the rect
	 * @param clippedRects if not null, receives the intersection
	 * @param clippedIndex where to write the intersection
	 * @return whether the rect and the given area intersect
	 */
	private final boolean clipRect(int x1, int y1, int x2, int y2, int i,
			int [ ] clippedRects, int clippedIndex) {
		final int originalLeft, originalUp;
		final int originalRight, originalDown;
		int clippedLeft, clippedRight;
		int clippedUp, clippedDown;
		
		if (!isValid(x1, y1, x2, y2)) {
			throw new IllegalArgumentException();
		}
		// i must be the first int of a used rect: a multiple of four below numRects*4.
		if (i < 0 || i >= (this.numRects << 2) || ((i & 3) != 0)) {			
			throw new IllegalArgumentException();
		}		
		
		originalLeft  = clippedLeft  = this.rects[i];
		originalUp    = clippedUp    = this.rects[i +1];
		originalRight = clippedRight = this.rects[i +2];
		originalDown  = clippedDown  = this.rects[i +3];
		
		// For original 0,0,9,9 and area 3,3,12,5 the intersection comes out as 3,3,9,5.
		if (clippedLeft < x1) {
			clippedLeft = x1;
		}
		if (clippedUp < y1) {
			clippedUp = y1;
		}
		if (clippedRight > x2) {
			clippedRight = x2;
		}
		if (clippedDown > y2) {
			clippedDown = y2;
		}
		
		//no intersection: this rect stays as it is
		if ((clippedLeft > clippedRight) || (clippedUp > clippedDown)) {
			return false;
		}
	
		if (clippedRects != null) {
			clippedRects[clippedIndex++] = clippedLeft;
			clippedRects[clippedIndex++] = clippedUp;
			clippedRects[clippedIndex++] = clippedRight;
			clippedRects[clippedIndex] = clippedDown;
		}		

		//which edges of the intersection lie on the original rect
		final boolean sameLeft = clippedLeft == originalLeft;
		final boolean sameUp = clippedUp == originalUp;
		final boolean sameRight = clippedRight == originalRight;
		final boolean sameDown = clippedDown == originalDown;
		//which edges of the intersection lie on the subtracted rect
		final boolean atLeft = clippedLeft == x1;
		final boolean atUp = clippedUp == y1;
		final boolean atRight = clippedRight == x2;
		final boolean atDown = clippedDown == y2;
		final boolean fullWidth = sameLeft && sameRight;
		final boolean insideWidth = atLeft && atRight;
		final boolean fullHeight = sameUp && sameDown;
		final boolean insideHeight = atUp && atDown;
		
		if (fullWidth && fullHeight) {
			//the whole original is covered: remove it
			final int last = (numRects << 2) - 4;
			if (i < last) {
				rects[i  ] = this.rects[last  ];
				rects[i +1] = this.rects[last +1];
				rects[i +2] = this.rects[last +2];
				rects[i +3] = this.rects[last +3];
			}
			rects[last  ] = Integer.MIN_VALUE;
			rects[last +1] = Integer.MIN_VALUE;
			rects[last +2] = Integer.MIN_VALUE;
			rects[last +3] = Integer.MIN_VALUE;
			--numRects;
		} else if (insideWidth && insideHeight) {
			//the subtracted area lies inside the original: replace it by four rects around the hole
			final int last = (numRects << 2) - 4;
			if (i < last) {
				rects[i  ] = this.rects[last  ];
				rects[i +1] = this.rects[last +1];
				rects[i +2] = this.rects[last +2];
				rects[i +3] = this.rects[last +3];
			}
			rects[last  ] = Integer.MIN_VALUE;
			rects[last +1] = Integer.MIN_VALUE;
			rects[last +2] = Integer.MIN_VALUE;
			rects[last +3] = Integer.MIN_VALUE;
			--numRects;
			// For original 0,0,9,9 and hole 3,3,5,5 the pieces are 0,0,9,2, 0,6,9,9, 0,3,2,5 and
			// 6,3,9,5; a piece of zero width or height fails addRect's validity check and is
			// dropped.
			addRect(originalLeft, originalUp, originalRight, clippedUp -1);
			addRect(originalLeft, clippedDown +1, originalRight, originalDown);
			addRect(originalLeft, clippedUp, clippedLeft -1, clippedDown);
			addRect(clippedRight +1, clippedUp, originalRight, clippedDown);
		} else if (fullWidth) {
			//a horizontal band is removed
			if (sameUp) {
				rects[i +1] = clippedDown +1;
				return true;
			}
			if (sameDown) {
				rects[i +3] = clippedUp -1;
				return true;
			}
			// Area inside the height: the slot keeps the part above it and the part below becomes
			// a new rect.
			rects[i +3] = clippedUp -1;
			addRect(originalLeft, clippedDown +1, originalRight, originalDown);
		} else if (fullHeight) {
			//a vertical band is removed
			if (sameLeft) {
				rects[i  ] = clippedRight +1;
				return true;
			}
			if (sameRight) {
				rects[i +2] = clippedLeft -1;
				return true;
			}
			rects[i +2] = clippedLeft -1;
			addRect(clippedRight +1, originalUp, originalRight, originalDown);
		} else if ((sameLeft || sameRight) && (sameUp || sameDown)) {
			//a corner is removed
			if (originalUp >= y1) {
				rects[i +1] = clippedDown +1;
				if (originalLeft < x1) {
					addRect(originalLeft, originalUp, clippedLeft -1, clippedDown);
				} else {
					addRect(clippedRight +1, originalUp, originalRight, clippedDown);
				}
			} else {
				rects[i +3] = clippedUp -1;
				if (originalLeft < x1) {
					addRect(originalLeft, clippedUp, clippedLeft -1, clippedDown);
				} else {
					addRect(clippedRight +1, clippedUp, originalRight, clippedDown);
				}
			}
		} else if (insideWidth) {
			//a notch is cut into the top or bottom edge
			if (atUp) {
				// Notch reaches the bottom edge: the slot keeps the full-width part above it, and
				// the parts beside the notch are added.
				rects[i +3] = clippedUp -1;
				addRect(originalLeft, clippedUp, clippedLeft -1, originalDown);
				addRect(clippedRight +1, clippedUp, originalRight, originalDown);
			} else {
				if (!atDown) {
					return true;
				}
				rects[i +1] = clippedDown +1;
				addRect(originalLeft, originalUp, clippedLeft -1, clippedDown);
				addRect(clippedRight +1, originalUp, originalRight, clippedDown);
			}
		} else {
			//a notch is cut into the left or right edge
			if (atLeft) {
				// Notch reaches the right edge: the slot keeps the full-width part above, the
				// piece left of the notch is added, and the full-width part below is added after
				// this branch.
				rects[i +3] = clippedUp -1;
				addRect(originalLeft, clippedUp, clippedLeft -1, clippedDown);
			} else {
				if (!atRight) {
					return true;
				}
				rects[i +3] = clippedUp -1;
				addRect(clippedRight +1, clippedUp, originalRight, clippedDown);
			}
			addRect(originalLeft, clippedDown +1, originalRight, originalDown);
		}
		return true;
	}
	
}
