/*
 * Clips and draws ARGB pixels into the int array of an IntBitmap surface, one row after another
 * using the surface width as the row stride. A ClipContext holds a clip rectangle, which applyClip
 * keeps inside the surface bounds, and an origin offset that intersects, the line and rectangle
 * draws and every blit add to their destination coordinates before clipping. Each drawing method
 * trims its area to the clip, turns it into a start index and a per-row skip, then writes pixels
 * directly, blends them inline, or passes them to one of four static blending loops. Each clip
 * that applyClip accepts also grows a bounding box of all clips since the last resetMaxClip, which
 * readMaxClip reports.
 */
package unnamed;

/**
 * Mutable state used while drawing into an IntBitmap surface.
 */
public final class ClipContext {
    /**
     * Target of every write; its width is used both for clamping and as the row stride of its
     * pixel array.
     */
    public final IntBitmap surface;

    /**
     * Current clip rectangle in surface pixels, half-open: columns clipX to clipX + clipW - 1 are
     * drawable. A width or height of 0 makes every clipped draw write nothing.
     */
    public int clipX = 0;
    public int clipY = 0;
    public int clipW = 0;
    public int clipH = 0;

    /**
     * Translation added to caller coordinates by intersects, the line and rectangle methods and
     * the blits; fill and the clip setters ignore it.
     */
    public int origX = 0;
    public int origY = 0;

    /**
     * Union of all accepted clips since the last reset. maxClipX equal to Integer.MAX_VALUE marks
     * that nothing has been recorded yet, so the first accepted clip is copied in whole rather
     * than merged.
     */
    public int maxClipX = Integer.MAX_VALUE;
    public int maxClipY = Integer.MAX_VALUE;
    public int maxClipW = 0;
    public int maxClipH = 0;

    /**
     * Multi-line dump of the origin, the current clip and the accumulated clip, for debugging.
     */
    @Override
    public String toString() {
        return "origX: "
                + origX
                + " origY: "
                + origY
                + "\nclipX: "
                + clipX
                + " clipY: "
                + clipY
                + " clipW: "
                + clipW
                + " clipH: "
                + clipH
                + "\nmaxClipX: "
                + maxClipX
                + " maxClipY: "
                + maxClipY
                + " maxClipW: "
                + maxClipW
                + " maxClipH: "
                + maxClipH;
    }

    /**
     * Starts with the whole surface as the clip and no origin shift. The clip is set directly
     * rather than through applyClip, so it is not recorded in the max clip.
     */
    public ClipContext(IntBitmap surface) throws IllegalArgumentException {
        if (surface == null) {
            throw new IllegalArgumentException();
        }

        this.surface = surface;
        this.clipX = 0;
        this.clipY = 0;
        this.clipW = this.surface.width;
        this.clipH = this.surface.height;
        this.origX = 0;
        this.origY = 0;
    }

    /**
     * Takes inclusive corner coordinates, so x0 = 2 and x1 = 5 give a clip 4 pixels wide. Corners
     * given in reverse order produce a width below 1, which applyClip turns into an empty clip.
     */
    public final void setClipBounds(int x0, int y0, int x1, int y1) {
        applyClip(x0, y0, x1 - x0 + 1, y1 - y0 + 1);
    }

    /**
     * Intersects the requested rectangle with the surface and stores it as the clip. A rectangle
     * that is empty or lies wholly outside the surface sets a zero clip and returns early, leaving
     * the max clip untouched.
     */
    private void applyClip(int x, int y, int w, int h) {
        if ((w < 1) || (h < 1) || (x >= this.surface.width) || (y >= this.surface.height) || ((x + w) < 0) || ((y + h) < 0)) {
            this.clipX = 0;
            this.clipY = 0;
            this.clipW = 0;
            this.clipH = 0;
            return;
        }

        // Trim the parts left of and above the surface first, so the right and bottom checks below
        // compare against the shifted start. For example, on a 100x80 surface, (-10, 5, 30, 200)
        // becomes x 0 with width 20, then height 75.
        if (x < 0) {
            w += x;
            x = 0;
        }
        if (y < 0) {
            h += y;
            y = 0;
        }
        if ((x + w) > this.surface.width) {
            w = this.surface.width - x;
        }
        if ((y + h) > this.surface.height) {
            h = this.surface.height - y;
        }

        this.clipX = x;
        this.clipY = y;
        this.clipW = w;
        this.clipH = h;
        // Only an accepted clip widens the recorded union.
        updateMaxClip();
    }

    /**
     * Tests the caller rectangle, shifted by the origin, for overlap with the clip using half-open
     * edges. A rectangle that only touches the clip edge does not count. No surface bounds are
     * checked here beyond the clip itself.
     */
    public final boolean intersects(int x, int y, int w, int h) {
        x += this.origX;
        y += this.origY;

        if (x >= (this.clipX + this.clipW)) return false;
        if (y >= (this.clipY + this.clipH)) return false;
        if ((x + w) <= this.clipX) return false;
        return (y + h) > this.clipY ? true : false;
    }

    /**
     * Restores the full-surface clip through applyClip, so unlike the constructor this also grows
     * the max clip to cover the whole surface.
     */
    public final void resetClip() {
        applyClip(0, 0, this.surface.width, this.surface.height);
    }

    /**
     * dst must hold at least four ints; they are written as x, y, width, height. Right after
     * resetMaxClip the values are Integer.MAX_VALUE, Integer.MAX_VALUE, 0, 0.
     */
    public final void readMaxClip(int[] dst) {
        dst[0] = this.maxClipX;
        dst[1] = this.maxClipY;
        dst[2] = this.maxClipW;
        dst[3] = this.maxClipH;
    }

    /**
     * applyClip(0, 0, 0, 0) is rejected as empty, which zeroes the current clip without touching
     * the max clip. The sentinel is then restored, so after this call every clipped draw is a
     * no-op until a new clip is set.
     */
    public final void resetMaxClip() {
        applyClip(0, 0, 0, 0);
        this.maxClipX = Integer.MAX_VALUE;
        this.maxClipY = Integer.MAX_VALUE;
        this.maxClipW = 0;
        this.maxClipH = 0;
    }

    /**
     * Grows the stored box to the bounding box of itself and the current clip. Left and top edges
     * move outward first, and each width or height is raised by the same amount so the far edge
     * stays put. Example: box (10,10,20,20) and clip (5,15,10,30) become (5,10,25,20), and then
     * the height grows to 45 - 10 = 35.
     */
    private void updateMaxClip() {
        if (this.maxClipX == Integer.MAX_VALUE) {
            this.maxClipX = this.clipX;
            this.maxClipY = this.clipY;
            this.maxClipW = this.clipW;
            this.maxClipH = this.clipH;
            return;
        }

        if (this.maxClipX > this.clipX) {
            this.maxClipW += this.maxClipX - this.clipX;
            this.maxClipX = this.clipX;
        }
        if (this.maxClipY > this.clipY) {
            this.maxClipH += this.maxClipY - this.clipY;
            this.maxClipY = this.clipY;
        }
        if ((this.maxClipX + this.maxClipW) < (this.clipX + this.clipW)) {
            this.maxClipW = (this.clipX + this.clipW) - this.maxClipX;
        }
        // The bottom edge is handled last; the early return skips the update when the box already
        // reaches the clip's bottom.
        if ((this.maxClipY + this.maxClipH) >= (this.clipY + this.clipH)) return;
        this.maxClipH = (this.clipY + this.clipH) - this.maxClipY;
    }

    /**
     * Replaces the offset rather than adding to it; the new value takes effect on the next draw
     * call.
     */
    public final void setOrigin(int x, int y) {
        this.origX = x;
        this.origY = y;
    }

    /**
     * Writes argb to every pixel of the clip, ignoring the origin and the alpha byte, so
     * translucent colours overwrite instead of blending. skip moves the index from the end of one
     * clip row to the start of the next.
     */
    public final void fill(int argb) {
        int clipStart = this.clipX + (this.clipY * this.surface.width);
        int skip = this.surface.width - this.clipW;
        int[] pixels = this.surface.pixels;

        for (int y = this.clipH; y-- > 0; ) {
            for (int x = this.clipW; x-- > 0; ) {
                pixels[clipStart++] = argb;
            }
            clipStart += skip;
        }
    }

    /**
     * Draws the row y between x0 and x1 inclusive, in either order, after shifting by the origin.
     * A colour with alpha 255 is written straight in; any other colour goes to fillPixels, which
     * skips alpha 0 and blends the rest.
     */
    public final void drawHorizontalLine(int x0, int x1, int y, int argb, boolean blend) {
        if ((this.clipW == 0) || (this.clipH == 0)) {
            return;
        }

        x0 += this.origX;
        x1 += this.origX;
        y += this.origY;

        if ((y < this.clipY) || (y >= (this.clipY + this.clipH))) {
            return;
        }

        int left = x0;
        int right = x1;
        if (left > right) {
            left = x1;
            right = x0;
        }

        // Drop the line if it ends left of the clip or starts past its right edge; only then clamp
        // the ends. Example: with a clip from 0 to 99, endpoints 120 and -5 are swapped, then
        // clamped to 0 and 99, giving 100 pixels.
        if ((right < this.clipX) || (left >= (this.clipX + this.clipW))) {
            return;
        }

        if (left < this.clipX) {
            left = this.clipX;
        }
        if (right > ((this.clipX + this.clipW) - 1)) {
            right = this.clipX + this.clipW - 1;
        }

        int[] pixels = this.surface.pixels;
        int idx = left + (y * this.surface.width);
        // Unsigned shift takes the alpha byte without sign extension, so only a colour whose alpha
        // is exactly 255 counts as opaque.
        boolean translucent = argb >>> 24 != 255;
        int width = (right - left) + 1;

        if (!translucent) {
            while (width-- != 0) {
                pixels[idx++] = argb;
            }
            return;
        }

        fillPixels(pixels, this.surface.width, argb, idx, width, 1);
    }

    /**
     * Column counterpart of drawHorizontalLine. y0 and y1 are inclusive and may come in either
     * order, and each step moves down one row by adding the surface width.
     */
    public final void drawVerticalLine(int x, int y0, int y1, int argb, boolean blend) {
        if ((this.clipW == 0) || (this.clipH == 0)) {
            return;
        }

        x += this.origX;
        y0 += this.origY;
        y1 += this.origY;

        if ((x < this.clipX) || (x >= (this.clipX + this.clipW))) {
            return;
        }

        int top = y0;
        int bottom = y1;
        if (top > bottom) {
            top = y1;
            bottom = y0;
        }

        if ((bottom < this.clipY) || (top >= (this.clipY + this.clipH))) {
            return;
        }

        if (top < this.clipY) {
            top = this.clipY;
        }
        if (bottom > ((this.clipY + this.clipH) - 1)) {
            bottom = (this.clipY + this.clipH) - 1;
        }

        int stride = this.surface.width;
        int[] pixels = this.surface.pixels;
        int idx = x + (top * stride);
        int height = bottom - top + 1;
        boolean translucent = argb >>> 24 != 255;

        if (!translucent) {
            while (height-- != 0) {
                pixels[idx] = argb;
                idx += stride;
            }
            return;
        }

        fillPixels(pixels, this.surface.width, argb, idx, 1, height);
    }

    /**
     * Fills a w-by-h rectangle, shifted by the origin and trimmed to the clip; the left and top
     * trims shrink the size by the amount cut off. With blend set, fillPixels blends translucent
     * colours; otherwise argb, alpha byte included, is copied raw.
     */
    public final void fillRect(int x, int y, int w, int h, int argb, boolean blend) {
        x += this.origX;
        y += this.origY;

        if (x < this.clipX) {
            w -= this.clipX - x;
            x = this.clipX;
        }
        if (y < this.clipY) {
            h -= this.clipY - y;
            y = this.clipY;
        }
        if ((x + w) > (this.clipX + this.clipW)) {
            w = this.clipW + this.clipX - x;
        }
        if ((y + h) > (this.clipY + this.clipH)) {
            h = this.clipH + this.clipY - y;
        }
        // Checked after clamping, because the trims can drive w or h to zero or below when the
        // rectangle lies wholly left of or above the clip.
        if ((w < 1) || (h < 1) || (x >= (this.clipX + this.clipW)) || (y >= (this.clipY + this.clipH))) {
            return;
        }

        int skip = this.surface.width - w;
        int idx = x + (y * this.surface.width);
        int[] pixels = this.surface.pixels;

        if (blend) {
            fillPixels(pixels, this.surface.width, argb, idx, w, h);
            return;
        }

        while (h-- > 0) {
            for (int x0 = w; x0-- > 0; ) {
                pixels[idx++] = argb;
            }
            idx += skip;
        }
    }

    /**
     * Outlines a w-by-h rectangle with four lines placed so that no corner pixel is drawn twice,
     * which keeps translucent colours from blending twice at the corners. When w > h the vertical
     * sides span the full height and the horizontal ones skip the corner columns; otherwise the
     * horizontal sides span the full width and the vertical ones skip the corner rows.
     */
    public final void drawRect(int x, int y, int w, int h, int argb, boolean blend) {
        if ((w == 0) || (h == 0)) {
            return;
        }

        if (w > h) {
            // With a width of 2 or less the two side columns already cover every pixel of the top
            // and bottom rows. The h > 1 and w > 1 tests keep a single row or column from being
            // drawn twice.
            if (w > 2) {
                drawHorizontalLine(x + 1, (x + w) - 2, y, argb, blend);
                if (h > 1) {
                    drawHorizontalLine(x + 1, (x + w) - 2, y + h - 1, argb, blend);
                }
            }

            drawVerticalLine(x, y, (y + h) - 1, argb, blend);
            if (w > 1) {
                drawVerticalLine(x + w - 1, y, (y + h) - 1, argb, blend);
            }
            return;
        }

        if (h > 2) {
            drawVerticalLine(x, y + 1, (y + h) - 2, argb, blend);
            if (w > 1) {
                drawVerticalLine(x + w - 1, y + 1, (y + h) - 2, argb, blend);
            }
        }

        drawHorizontalLine(x, (x + w) - 1, y, argb, blend);
        if (h > 1) {
            drawHorizontalLine(x, (x + w) - 1, y + h - 1, argb, blend);
        }
    }

    /**
     * Copies a region of a packed 16-bit image to the surface as opaque ARGB. No blending is done,
     * and the alpha byte is always set to 255.
     */
    public final void blit16(PackedImage src, int srcX, int srcY, int srcW, int srcH, int dstX, int dstY) {
        int imageWidth = src.width;
        int imageHeight = src.height;

        dstX += this.origX;
        dstY += this.origY;

        // A negative source start is cut off, and the destination moves right or down by the same
        // amount so the image stays aligned. For example, srcX = -3 adds 3 to dstX and removes 3
        // from srcW.
        if (srcX < 0) {
            dstX -= srcX;
            srcW += srcX;
            srcX = 0;
        }
        if (srcY < 0) {
            dstY -= srcY;
            srcH += srcY;
            srcY = 0;
        }
        if ((srcW <= 0) || (srcH <= 0)) {
            return;
        }

        if ((srcX + srcW - imageWidth) > 0) {
            srcW = imageWidth - srcX;
        }
        if ((srcY + srcH - imageHeight) > 0) {
            srcH = imageHeight - srcY;
        }
        if ((srcW <= 0) || (srcH <= 0)) {
            return;
        }

        // Destination pixels left of or above the clip are cut by moving the source start forward
        // by the same amount; the width and height checks after each stage stop work once nothing
        // is left.
        if (dstX - this.clipX < 0) {
            srcX += this.clipX - dstX;
            srcW -= this.clipX - dstX;
            dstX = this.clipX;
        }
        if (dstY - this.clipY < 0) {
            srcY += this.clipY - dstY;
            srcH -= this.clipY - dstY;
            dstY = this.clipY;
        }
        if ((srcW <= 0) || (srcH <= 0)) {
            return;
        }

        if ((dstX + srcW - (this.clipX + this.clipW)) > 0) {
            srcW = this.clipX + this.clipW - dstX;
        }
        if ((dstY + srcH - (this.clipY + this.clipH)) > 0) {
            srcH = this.clipY + this.clipH - dstY;
        }
        if ((srcW <= 0) || (srcH <= 0)) {
            return;
        }

        int srcIdx = srcX + (srcY * imageWidth);
        int dstIdx = dstX + (dstY * this.surface.width);
        int srcSkip = imageWidth - srcW;
        int dstSkip = this.surface.width - srcW;
        int[] packedSrc = src.data;
        int[] pixels = this.surface.pixels;

        for (int h = srcH; h != 0; h--) {
            for (int w = srcW; w != 0; w--) {
                // each int holds two 16-bit pixels, the even index in the high half
                int word = packedSrc[srcIdx >>> 1];
                // Java uses only the low five bits of an int shift count, so (srcIdx ^ 1) << 4 is
                // 16 for an even index and 0 for an odd one; only the parity of srcIdx matters.
                int channels = word >>> ((srcIdx ^ 1) << 4);
                int rgb = channels & 65535;
                // Expands the 16-bit value field by field: the top six bits go to the top of the
                // red byte, the next five to the top of green, and the low five to the top of
                // blue. Example: 0xFFFF becomes 0xFFFCF8F8.
                pixels[dstIdx++] =
                        0xFF000000
                                | (((rgb & 0xFC00) << 8) | ((rgb & 0x03E0) << 6)) | ((rgb & 0x001F) << 3);
                srcIdx++;
            }
            srcIdx += srcSkip;
            dstIdx += dstSkip;
        }
    }

    /**
     * Copies a region of another IntBitmap using the same source and clip trimming as blit16. With
     * blend set, pixels go through blendPixels; otherwise every word, alpha included, is copied
     * unchanged.
     */
    public final void blit(IntBitmap src, int srcX, int srcY, int srcW, int srcH, int dstX, int dstY, boolean blend) {
        int imageWidth = src.width;
        int imageHeight = src.height;

        dstX += this.origX;
        dstY += this.origY;

        if (srcX < 0) {
            dstX -= srcX;
            srcW += srcX;
            srcX = 0;
        }
        if (srcY < 0) {
            dstY -= srcY;
            srcH += srcY;
            srcY = 0;
        }

        if (srcW > 0 && srcH > 0) {
            if (srcX + srcW - imageWidth > 0) {
                srcW = imageWidth - srcX;
            }
            if (srcY + srcH - imageHeight > 0) {
                srcH = imageHeight - srcY;
            }

            if (srcW <= 0 || srcH <= 0) {
                return;
            }

            if (dstX - this.clipX < 0) {
                srcX += this.clipX - dstX;
                srcW -= this.clipX - dstX;
                dstX = this.clipX;
            }

            if (dstY - this.clipY < 0) {
                srcY += this.clipY - dstY;
                srcH -= this.clipY - dstY;
                dstY = this.clipY;
            }

            if (srcW > 0 && srcH > 0) {
                if (dstX + srcW - (this.clipX + this.clipW) > 0) {
                    srcW = this.clipX + this.clipW - dstX;
                }
                if (dstY + srcH - (this.clipY + this.clipH) > 0) {
                    srcH = this.clipY + this.clipH - dstY;
                }
                if (srcW <= 0 || srcH <= 0) {
                    return;
                }

                int srcIdx = srcX + (srcY * imageWidth);
                int dstIdx = dstX + (dstY * this.surface.width);
                int srcSkip = imageWidth - srcW;
                int dstSkip = this.surface.width - srcW;
                int[] srcPixels = src.pixels;
                int[] dstPixels = this.surface.pixels;

                if (blend) {
                    blendPixels(dstPixels, this.surface.width, srcPixels, imageWidth, dstIdx, srcIdx, srcW, srcH);
                } else {
                    for (int h = srcH; h-- != 0; ) {
                        for (int w = srcW; w-- != 0; ) {
                            dstPixels[dstIdx++] = srcPixels[srcIdx++];
                        }
                        srcIdx += srcSkip;
                        dstIdx += dstSkip;
                    }
                }
            }
        }
    }

    /**
     * Same trimming as blit, but always blends, scaling each source alpha by the global alpha in
     * blendPixelsAlpha. An alpha of 255 keeps the source alpha as it is.
     */
    public final void blitAlpha(IntBitmap src, int srcX, int srcY, int srcW, int srcH, int dstX, int dstY, int alpha) {
        int imageWidth = src.width;
        int imageHeight = src.height;

        dstX += this.origX;
        dstY += this.origY;

        if (srcX < 0) {
            dstX -= srcX;
            srcW += srcX;
            srcX = 0;
        }
        if (srcY < 0) {
            dstY -= srcY;
            srcH += srcY;
            srcY = 0;
        }

        if (srcW > 0 && srcH > 0) {
            if (srcX + srcW - imageWidth > 0) {
                srcW = imageWidth - srcX;
            }
            if (srcY + srcH - imageHeight > 0) {
                srcH = imageHeight - srcY;
            }

            if (srcW <= 0 || srcH <= 0) {
                return;
            }

            if (dstX - this.clipX < 0) {
                srcX += this.clipX - dstX;
                srcW -= this.clipX - dstX;
                dstX = this.clipX;
            }

            if (dstY - this.clipY < 0) {
                srcY += this.clipY - dstY;
                srcH -= this.clipY - dstY;
                dstY = this.clipY;
            }

            if (srcW > 0 && srcH > 0) {
                if (dstX + srcW - (this.clipX + this.clipW) > 0) {
                    srcW = this.clipX + this.clipW - dstX;
                }
                if (dstY + srcH - (this.clipY + this.clipH) > 0) {
                    srcH = this.clipY + this.clipH - dstY;
                }
                if (srcW <= 0 || srcH <= 0) {
                    return;
                }

                int srcIdx = srcX + (srcY * imageWidth);
                int dstIdx = dstX + (dstY * this.surface.width);
                int[] srcPixels = src.pixels;
                int[] dstPixels = this.surface.pixels;
                blendPixelsAlpha(dstPixels, this.surface.width, srcPixels, imageWidth, dstIdx, srcIdx, srcW, srcH, alpha);
            }
        }
    }

    /**
     * Same trimming as blit, then blends with blendPixelsTint. That loop mixes colour channels
     * separately, as a weighted average by alpha, rather than with the packed-channel arithmetic.
     */
    public final void blitColorAlpha(IntBitmap src, int srcX, int srcY, int srcW, int srcH, int dstX, int dstY, int alpha) {
        int imageWidth = src.width;
        int imageHeight = src.height;

        dstX += this.origX;
        dstY += this.origY;

        if (srcX < 0) {
            dstX -= srcX;
            srcW += srcX;
            srcX = 0;
        }
        if (srcY < 0) {
            dstY -= srcY;
            srcH += srcY;
            srcY = 0;
        }

        if (srcW > 0 && srcH > 0) {
            if (srcX + srcW - imageWidth > 0) {
                srcW = imageWidth - srcX;
            }
            if (srcY + srcH - imageHeight > 0) {
                srcH = imageHeight - srcY;
            }

            if (srcW <= 0 || srcH <= 0) {
                return;
            }

            if (dstX - this.clipX < 0) {
                srcX += this.clipX - dstX;
                srcW -= this.clipX - dstX;
                dstX = this.clipX;
            }

            if (dstY - this.clipY < 0) {
                srcY += this.clipY - dstY;
                srcH -= this.clipY - dstY;
                dstY = this.clipY;
            }

            if (srcW > 0 && srcH > 0) {
                if (dstX + srcW - (this.clipX + this.clipW) > 0) {
                    srcW = this.clipX + this.clipW - dstX;
                }
                if (dstY + srcH - (this.clipY + this.clipH) > 0) {
                    srcH = this.clipY + this.clipH - dstY;
                }
                if (srcW <= 0 || srcH <= 0) {
                    return;
                }

                int srcIdx = srcX + (srcY * imageWidth);
                int dstIdx = dstX + (dstY * this.surface.width);
                int[] srcPixels = src.pixels;
                int[] dstPixels = this.surface.pixels;
                blendPixelsTint(dstPixels, this.surface.width, srcPixels, imageWidth, dstIdx, srcIdx, srcW, srcH, alpha);
            }
        }
    }

    /**
     * Uses the source only as an alpha mask: each nonzero mask value, the source alpha scaled by
     * alpha, mixes black into the destination. The colour is scaled down and the alpha is raised.
     * Unlike blit, a negative srcX or srcY only shortens the region and does not move the
     * destination.
     */
    public final void blitCutout(IntBitmap src, int srcX, int srcY, int srcW, int srcH, int dstXInput, int dstYInput, int alpha) {
        int dstX = dstXInput + this.origX;
        int dstY = dstYInput + this.origY;

        // Quick rejection on the untrimmed destination rectangle, checked before any source
        // trimming.
        if ((dstX >= (this.clipX + this.clipW)) || (dstY >= (this.clipY + this.clipH)) || ((dstX + srcW) <= this.clipX) || ((dstY + srcH) <= this.clipY)) {
            return;
        }

        if (srcX < 0) {
            srcW += srcX;
            srcX = 0;
        }
        if (srcY < 0) {
            srcH += srcY;
            srcY = 0;
        }
        if ((srcX + srcW) > src.width) {
            srcW = src.width - srcX;
        }
        if ((srcY + srcH) > src.height) {
            srcH = src.height - srcY;
        }
        if (dstX < this.clipX) {
            srcX += this.clipX - dstX;
            srcW -= this.clipX - dstX;
            dstX = this.clipX;
        }
        if (dstY < this.clipY) {
            srcY += this.clipY - dstY;
            srcH -= this.clipY - dstY;
            dstY = this.clipY;
        }
        if ((dstX + srcW) > (this.clipX + this.clipW)) {
            srcW = this.clipW + this.clipX - dstX;
        }
        if ((dstY + srcH) > (this.clipY + this.clipH)) {
            srcH = this.clipH + this.clipY - dstY;
        }
        // After all the trims, a region that is empty or starts past the source edge draws
        // nothing.
        if ((srcW < 1) || (srcH < 1) || (srcX > (src.width - 1)) || (srcY > (src.height - 1))) {
            return;
        }

        int[] srcPixels = src.pixels;
        int[] dstPixels = this.surface.pixels;
        int outR = 0;
        int outG = 0;
        int outB = 0;

        for (int row = 0; row < srcH; row++) {
            int sourceIndex = srcX + ((srcY + row) * src.width);
            int targetIndex = dstX + ((dstY + row) * this.surface.width);

            for (int col = srcW; col-- > 0; ) {
                int srcPixel = srcPixels[sourceIndex];
                int maskAlpha = (srcPixel >>> 24) * alpha >>> 8;
                if (maskAlpha != 0) {
                    int dstPixel = dstPixels[targetIndex];
                    int dstAlpha = dstPixel >>> 24;
                    int dstRed = dstPixel >>> 16 & 255;
                    int dstGreen = dstPixel >>> 8 & 255;
                    int dstBlue = dstPixel & 255;

                    // Caps the destination weight so the two weights sum to at most 255. Example:
                    // dst 0x80FF0000 with mask 128 caps dstAlpha at 127, total 255, and red
                    // becomes 255 * 127 / 255 = 127, giving 0xFF7F0000.
                    if (dstAlpha + maskAlpha > 255) {
                        dstAlpha = 255 - maskAlpha;
                    }

                    // total is at least maskAlpha, which is nonzero in this branch, so the
                    // division is never by zero.
                    int total = dstAlpha + maskAlpha;
                    if (total > 0) {
                        outB = dstBlue * dstAlpha / total & 255;
                        outG = dstGreen * dstAlpha / total & 255;
                        outR = dstRed * dstAlpha / total & 255;
                    }

                    dstPixels[targetIndex] = total << 24 | (outR << 16) | (outG << 8) | outB;
                }
                sourceIndex++;
                targetIndex++;
            }
        }
    }

    /**
     * Like blitCutout, but the mixed-in colour is the RGB of tint instead of black, and the mask
     * is the source alpha scaled by tint's own alpha byte.
     */
    public final void blitTinted(IntBitmap src, int srcX, int srcY, int srcW, int srcH, int dstXInput, int dstYInput, int tint) throws IllegalArgumentException {
        int dstX = dstXInput + this.origX;
        int dstY = dstYInput + this.origY;

        if ((dstX >= (this.clipX + this.clipW)) || (dstY >= (this.clipY + this.clipH)) || ((dstX + srcW) <= this.clipX) || ((dstY + srcH) <= this.clipY)) {
            return;
        }

        if (srcX < 0) {
            srcW += srcX;
            srcX = 0;
        }
        if (srcY < 0) {
            srcH += srcY;
            srcY = 0;
        }
        if ((srcX + srcW) > src.width) {
            srcW = src.width - srcX;
        }
        if ((srcY + srcH) > src.height) {
            srcH = src.height - srcY;
        }
        if (dstX < this.clipX) {
            srcX += this.clipX - dstX;
            srcW -= this.clipX - dstX;
            dstX = this.clipX;
        }
        if (dstY < this.clipY) {
            srcY += this.clipY - dstY;
            srcH -= this.clipY - dstY;
            dstY = this.clipY;
        }
        if ((dstX + srcW) > (this.clipX + this.clipW)) {
            srcW = this.clipW + this.clipX - dstX;
        }
        if ((dstY + srcH) > (this.clipY + this.clipH)) {
            srcH = this.clipH + this.clipY - dstY;
        }
        if ((srcW < 1) || (srcH < 1) || (srcX > (src.width - 1)) || (srcY > (src.height - 1))) {
            return;
        }

        int[] srcPixels = src.pixels;
        int[] dstPixels = this.surface.pixels;
        int outR = 0;
        int outG = 0;
        int outB = 0;
        int tintR = tint >>> 16 & 255;
        int tintG = tint >>> 8 & 255;
        int tintB = tint & 255;
        int tintA = tint >>> 24;
        // RGB part of tint with the alpha byte cleared, used when a pixel is fully covered.
        int tintRgb = 16777215 & tint;

        for (int row = 0; row < srcH; row++) {
            int sourceIndex = srcX + ((srcY + row) * src.width);
            int targetIndex = dstX + ((dstY + row) * this.surface.width);

            for (int col = srcW; col-- > 0; ) {
                int srcPixel = srcPixels[sourceIndex];
                int maskAlpha = (srcPixel >>> 24 & 255) * tintA >>> 8;
                if (maskAlpha == 255) {
                    dstPixels[targetIndex] = -16777216 | tintRgb;
                } else if (maskAlpha != 0) {
                    int dstPixel = dstPixels[targetIndex];
                    int dstAlpha = dstPixel >>> 24 & 255;
                    int dstRed = dstPixel >>> 16 & 255;
                    int dstGreen = dstPixel >>> 8 & 255;
                    int dstBlue = dstPixel & 255;

                    // Weighted average of tint and destination colour, with the destination weight
                    // capped so total stays within 255. Example: tint 0xFF00FF00 and source alpha
                    // 128 give a mask of 127. Over opaque blue this caps dstAlpha at 128,
                    // producing green 127 and blue 128, or 0xFF007F80.
                    if (dstAlpha + maskAlpha > 255) {
                        dstAlpha = 255 - maskAlpha;
                    }

                    int total = dstAlpha + maskAlpha;
                    if (total > 0) {
                        outB = (tintB * maskAlpha + dstBlue * dstAlpha) / total & 255;
                        outG = (tintG * maskAlpha + dstGreen * dstAlpha) / total & 255;
                        outR = (tintR * maskAlpha + dstRed * dstAlpha) / total & 255;
                    }

                    dstPixels[targetIndex] = total << 24 | (outR << 16) | (outG << 8) | outB;
                }
                sourceIndex++;
                targetIndex++;
            }
        }
    }

    /**
     * Source-over blend for blit. An opaque source pixel replaces the destination, a transparent
     * one leaves it, and a transparent destination takes the source as is. Otherwise each side is
     * weighted by alpha + 1, with the destination weight capped so the two sum to at most 256.
     */
    private static void blendPixels(int[] dst, int dstStride, int[] src, int srcStride, int dstStart, int srcStart, int width, int height) {
        int dstSkip = dstStride - width;
        int srcSkip = srcStride - width;

        for (int y = height; y-- != 0; ) {
            for (int x = width; x-- != 0; ) {
                int dstPix = dst[dstStart];
                int srcPix = src[srcStart];
                int srcA = srcPix >>> 24;

                if (srcA == 255) {
                    dst[dstStart] = srcPix;
                } else if (srcA == 0) {
                    dst[dstStart] = dstPix;
                } else {
                    int dstA = dstPix >>> 24;
                    if (dstA == 0) {
                        dst[dstStart] = srcPix;
                    } else {
                        // Example: source alpha 127 over an opaque destination gives weights 128
                        // and 256. The destination weight is capped at 128, so each colour is
                        // halved and the result alpha is 254.
                        int srcScale = srcA + 1;
                        int dstScale = dstA + 1;
                        if (dstScale + srcScale > 256) dstScale = 256 - srcScale;
                        // Masking with 0xFF00FF scales red and blue together in one multiply,
                        // because the eight-bit gap between them absorbs the product; green is
                        // scaled on its own. Since the weights sum to at most 256, each channel
                        // sum stays within 255 and adding the two halves cannot carry into the
                        // next channel. The stored alpha is the sum of the weights minus 2.
                        dst[dstStart] =
                        (((dstPix & 16711935) * dstScale >>> 8 & 16711935 | (dstPix & 65280) * dstScale >>> 8 & 65280)
                                        + ((srcPix & 16711935) * srcScale >>> 8 & 16711935 | (srcPix & 65280) * srcScale >>> 8 & 65280))
                                | (dstScale + srcScale - 2 << 24);
                    }
                }

                srcStart++;
                dstStart++;
            }

            srcStart += srcSkip;
            dstStart += dstSkip;
        }
    }

    /**
     * Blend used by blitAlpha, the same as blendPixels except that the source alpha is first
     * multiplied by the global alpha.
     */
    private static void blendPixelsAlpha(int[] dst, int dstStride, int[] src, int srcStride, int dstStart, int srcStart, int width, int height, int alpha) {
        int dstSkip = dstStride - width;
        int srcSkip = srcStride - width;
        // Adding 1 lets a global alpha of 255 become 256, so srcA * 256 >>> 8 returns srcA
        // unchanged. For example, alpha 127 becomes 128 and halves an opaque source to 127.
        alpha++;

        for (int y = height; y-- != 0; ) {
            for (int x = width; x-- != 0; ) {
                int dstPix = dst[dstStart];
                int srcPix = src[srcStart];
                int srcA = srcPix >>> 24;
                int scaledSrcA = srcA * alpha >>> 8;

                if (scaledSrcA == 255) {
                    dst[dstStart] = srcPix;
                } else if (scaledSrcA == 0) {
                    dst[dstStart] = dstPix;
                } else {
                    int dstA = dstPix >>> 24;
                    if (dstA == 0) {
                        // A transparent destination receives the source pixel unscaled, with its
                        // original alpha, not the scaled one.
                        dst[dstStart] = srcPix;
                    } else {
                        int srcScale = scaledSrcA + 1;
                        int dstScale = dstA + 1;
                        if (dstScale + srcScale > 256) dstScale = 256 - srcScale;
                        dst[dstStart] =
                        (((dstPix & 16711935) * dstScale >>> 8 & 16711935 | (dstPix & 65280) * dstScale >>> 8 & 65280)
                                        + ((srcPix & 16711935) * srcScale >>> 8 & 16711935 | (srcPix & 65280) * srcScale >>> 8 & 65280))
                                | (dstScale + srcScale - 2 << 24);
                    }
                }

                srcStart++;
                dstStart++;
            }

            srcStart += srcSkip;
            dstStart += dstSkip;
        }
    }

    /**
     * Fills a width-by-height block with one colour. Alpha 0 writes nothing, alpha 255 overwrites,
     * and any other alpha uses the same packed-channel weighting as blendPixels, with the colour's
     * weight fixed at alpha + 1.
     */
    private static void fillPixels(int[] dst, int dstStride, int argb, int dstStart, int width, int height) {
        int dstSkip = dstStride - width;
        int alpha = argb >>> 24;

        if (alpha == 0) {
            return;
        }

        if (alpha == 255) {
            for (int y = height; y-- != 0; ) {
                for (int x = width; x-- != 0; ) {
                    dst[dstStart] = argb;
                    dstStart++;
                }
                dstStart += dstSkip;
            }
            return;
        }

        alpha++;
        for (int y = height; y-- != 0; ) {
            for (int x = width; x-- != 0; ) {
                int dstPix = dst[dstStart];
                int dstA = dstPix >>> 24;

                // The destination weight is its alpha + 1, capped so the two weights total at most
                // 256. Example: colour alpha 128 (weight 129) over alpha 255 caps the destination
                // weight at 127, and the result alpha is 127 + 129 - 2 = 254.
                if ((dstA + 1) + alpha > 256) {
                    dstA = 256 - alpha;
                } else {
                    dstA++;
                }

                dst[dstStart] =
                (((dstPix & 16711935) * dstA >>> 8 & 16711935 | (dstPix & 65280) * dstA >>> 8 & 65280)
                                + ((argb & 16711935) * alpha >>> 8 & 16711935 | (argb & 65280) * alpha >>> 8 & 65280))
                        | (dstA + alpha - 2 << 24);
                dstStart++;
            }
            dstStart += dstSkip;
        }
    }

    /**
     * Blend used by blitColorAlpha. It takes the source alpha times alpha, shifted right by 8, as
     * the source weight, without the +1 step, and computes each channel as a weighted average of
     * source and destination divided by the total weight.
     */
    private static void blendPixelsTint(int[] dst, int dstStride, int[] src, int srcStride, int dstStart, int srcStart, int width, int height, int alpha) {
        int dstSkip = dstStride - width;
        int srcSkip = srcStride - width;

        for (int y = height; y-- != 0; ) {
            for (int x = width; x-- != 0; ) {
                int srcPix = src[srcStart];
                int scaledSrcA = (srcPix >>> 24) * alpha >>> 8;

                if (scaledSrcA == 255) {
                    dst[dstStart] = srcPix;
                } else if (scaledSrcA <= 0) {
                    // leave destination unchanged
                } else {
                    int dstPix = dst[dstStart];
                    int dstA = dstPix >>> 24;
                    if (dstA == 0) {
                        dst[dstStart] = srcPix;
                    } else {
                        int dstR = dstPix >>> 16 & 255;
                        int dstG = dstPix >>> 8 & 255;
                        int dstB = dstPix & 255;
                        int srcR = srcPix >>> 16 & 255;
                        int srcG = srcPix >>> 8 & 255;
                        int srcB = srcPix & 255;

                        // Caps the destination weight so total stays within 255. total is at least
                        // scaledSrcA, which is positive here, so the division is never by zero.
                        if (dstA + scaledSrcA > 255) {
                            dstA = 255 - scaledSrcA;
                        }

                        int total = dstA + scaledSrcA;
                        int outR = (srcR * scaledSrcA + dstR * dstA) / total & 255;
                        int outG = (srcG * scaledSrcA + dstG * dstA) / total & 255;
                        int outB = (srcB * scaledSrcA + dstB * dstA) / total & 255;
                        dst[dstStart] = total << 24 | (outR << 16) | (outG << 8) | outB;
                    }
                }

                dstStart++;
                srcStart++;
            }

            srcStart += srcSkip;
            dstStart += dstSkip;
        }
    }
}
