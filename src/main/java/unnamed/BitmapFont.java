/*
 * Loads a packed bitmap font from a stream and draws text with it onto a ClipContext.
 * loadFromStream fills parallel per-glyph arrays and one shared bit buffer, and sizes a scratch
 * atlas that can hold any glyph; drawGlyph unpacks one glyph into that atlas, tints it and blits
 * it out. Strings are walked through the shared text and textPos fields by setText, hasNextChar
 * and nextChar, which turn "[key]" sequences into negative codes for images registered with
 * setSpecialGlyphs. getStringWidth, drawString and wrapText each restart that cursor, so none of
 * them may be called while another is still walking a string.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class BitmapFont {
    private int glyphCount;
    private int bitDepth;
    private String fontName;
    /**
     * Per glyph, the character code sits in bits 8 to 23 and the signed advance in the low byte;
     * findGlyphIndex needs these sorted by that code.
     */
    private int[] glyphCodes;
    /**
     * Bit index in bitmapData where each glyph's pixels start, filled as a running sum of width ×
     * height × bitDepth.
     */
    private int[] glyphOffsets;
    /**
     * All glyph pixels back to back, bitDepth bits each, read from bit 0 upward within each int.
     */
    private int[] bitmapData;
    /**
     * Per glyph, signed x offset in the top byte, signed y offset in the next, then width and
     * height.
     */
    private int[] glyphMetrics;
    /**
     * Row bitDepth-1 maps a pixel level to an intensity; row d-1 has 2^d evenly spread values from
     * 0 to 255, so only bit depths 1 to 4 have a row.
     */
    public static final int[][] grayLevels = new int[][]{{0, 255}, {0, 85, 170, 255}, {0, 36, 73, 109, 146, 182, 218, 255}, {0, 17, 34, 51, 68, 85, 102, 119, 136, 153, 170, 187, 204, 221, 238, 255}};
    /**
     * Largest offsetY plus height over all glyphs, the reach below the origin row.
     */
    public int rightExtent;
    /**
     * Negated most negative offsetY over all glyphs, the reach above the origin row.
     */
    public int leftExtent;
    /**
     * Negated most negative offsetX over all glyphs.
     */
    public int topExtent;
    private int bottomExtent;
    /**
     * Scratch image reused by every drawGlyph call; each glyph is unpacked here before being
     * blitted.
     */
    private IntBitmap atlas;
    private static BitmapFont verdana10;
    private static BitmapFont verdana9;
    private IntBitmap[] glyphImages;
    /**
     * Keys recognised inside "[key]"; index i pairs with glyphImages[i] and specialIndices[i].
     */
    private String[] specialKeys;
    /**
     * Per special glyph, signed x offset in bits 16 to 23, signed y offset in bits 8 to 15 and the
     * advance in the low byte.
     */
    private int[] specialIndices;
    /**
     * Code of the first special glyph; key i maps to specialBase - i, so with -100 key 2 becomes
     * -102.
     */
    private static int specialBase;
    private String text;
    /**
     * Index in text of the next unread character.
     */
    private int textPos;
    private boolean shadowEnabled;
    private int shadowOffsetX;
    private int shadowOffsetY;
    private int shadowSpread;
    private int shadowColor;
    /**
     * Class object cached by the default-font getters for resource lookup.
     */
    public static Class fontClass;

    /**
     * Also drops both cached default fonts, so the next getter call loads them again.
     */
    private void reset() {
        fontName = null;
        glyphCount = -1;
        bitDepth = -1;
        glyphCodes = null;
        glyphOffsets = null;
        bitmapData = null;
        glyphMetrics = null;
        leftExtent = 0;
        rightExtent = 0;
        verdana10 = verdana9 = null;
    }

    /**
     * Throws IllegalArgumentException when the stream is null or its header does not match.
     */
    public BitmapFont(InputStream stream) {
        super();
        glyphCount = 0;
        bitDepth = 1;
        fontName = null;
        glyphCodes = null;
        glyphOffsets = null;
        bitmapData = null;
        glyphMetrics = null;
        rightExtent = 0;
        leftExtent = 0;
        topExtent = 0;
        bottomExtent = 0;
        atlas = null;
        glyphImages = null;
        specialKeys = null;
        specialIndices = null;
        text = null;
        textPos = 0;
        shadowEnabled = false;
        shadowOffsetX = 2;
        shadowOffsetY = 2;
        shadowSpread = 1;
        shadowColor = 805306368;
        try {
            if (this.loadFromStream(stream) == -1) {
                this.reset();
                throw new IllegalArgumentException("BitMapFont:: Unable to load font");
            }
        } finally {
            // The stream is closed whether loading succeeded or threw.
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException ex) {
            }
        }
    }

    /**
     * Loads the font from a classpath resource on first use and returns the same instance
     * afterwards, unless reset clears it.
     */
    public static BitmapFont getVerdana10() {
        if (verdana10 == null) {
            Class cls = BitmapFont.fontClass;
            if (cls == null) {
                try {
                    cls = Class.forName(BitmapFont.class.getName());
                    BitmapFont.fontClass = cls;
                } catch (ClassNotFoundException ex) {
                    throw new NoClassDefFoundError(ex.getMessage());
                }
            }

            verdana10 = new BitmapFont(cls.getResourceAsStream("/se/bitcycle/mia/bitmapfont/defaultfonts/verdana10.bmf"));
        }

        return verdana10;
    }

    /**
     * Same lazy load as getVerdana10 for the other bundled font, sharing the fontClass cache.
     */
    public static BitmapFont getVerdana9() {
        if (verdana9 == null) {
            Class cls = BitmapFont.fontClass;
            if (cls == null) {
                try {
                    cls = Class.forName(BitmapFont.class.getName());
                    BitmapFont.fontClass = cls;
                } catch (ClassNotFoundException ex) {
                    throw new NoClassDefFoundError(ex.getMessage());
                }
            }

            verdana9 = new BitmapFont(cls.getResourceAsStream("/se/bitcycle/mia/bitmapfont/defaultfonts/verdana9.bmf"));
        }

        return verdana9;
    }

    /**
     * Returns 1 on success and -1 when the stream is null or a header byte does not match; an
     * IOException resets the font and becomes an IllegalArgumentException. Every multi-byte number
     * is read big-endian.
     */
    public final int loadFromStream(InputStream stream) {
        try {
            if (stream == null) {
                return -1;
            }

            // The first four bytes must equal fixed values, checked one at a time.
            int value = stream.read();
            if (value != 66) {
                return -1;
            }

            value = stream.read();
            if (value != 77) {
                return -1;
            }

            value = stream.read();
            if (value != 70) {
                return -1;
            }

            value = stream.read();
            if (value != 1) {
                return -1;
            }

            // Glyph count is an unsigned 16-bit number, so at most 65535 glyphs.
            this.glyphCount = (stream.read() & 255) << 8 | stream.read() & 255;
            this.bitDepth = stream.read() & 255;
            this.fontName = "";

            // The name is a sequence of 16-bit characters ended by a zero
            int nameChar;
            while ((nameChar = (stream.read() & 255) << 8 | stream.read() & 255) != 0) {
                this.fontName = this.fontName + (char) nameChar;
            }

            value = (stream.read() & 255) << 24 | (stream.read() & 255) << 16 | (stream.read() & 255) << 8 | stream.read() & 255;

            int totalBits = 0;
            this.glyphCodes = new int[this.glyphCount];
            this.glyphMetrics = new int[this.glyphCount];

            for (int glyph = 0; glyph < this.glyphCount; ++glyph) {
                this.glyphCodes[glyph] = (stream.read() & 255) << 24 | (stream.read() & 255) << 16 | (stream.read() & 255) << 8 | stream.read() & 255;
                this.glyphMetrics[glyph] = (stream.read() & 255) << 24 | (stream.read() & 255) << 16 | (stream.read() & 255) << 8 | stream.read() & 255;
                // Width and height go through byte casts here; for example 3 glyphs of 5×7 at
                // depth 2 give 3 × 5 × 7 × 2 = 210 bits.
                totalBits += (byte) (this.glyphMetrics[glyph] >>> 8 & 255) * (byte) (this.glyphMetrics[glyph] & 255) * this.bitDepth;
            }

            // Round the bit count up to whole 32-bit words
            int wordCount = totalBits >>> 5;
            // With 210 bits, 210 >>> 5 is 6 words covering 192 bits, so a seventh word is added.
            if (totalBits > wordCount << 5) {
                ++wordCount;
            }

            this.bitmapData = new int[wordCount];

            for (int word = 0; word < wordCount; ++word) {
                this.bitmapData[word] = (stream.read() & 255) << 24 | (stream.read() & 255) << 16 | (stream.read() & 255) << 8 | stream.read() & 255;
            }

            this.glyphOffsets = new int[this.glyphCount];
            int bitOffset = 0;
            this.rightExtent = 0;
            this.leftExtent = 0;

            // Second pass: records where each glyph's bits start and widens the four extents so
            // that the atlas fits every glyph.
            for (int glyph = 0; glyph < this.glyphCount; ++glyph) {
                this.glyphOffsets[glyph] = bitOffset;
                byte offsetX = (byte) (this.glyphMetrics[glyph] >>> 24 & 255);
                byte offsetY = (byte) (this.glyphMetrics[glyph] >>> 16 & 255);
                int glyphWidth = this.glyphMetrics[glyph] >>> 8 & 255;
                int glyphHeight = this.glyphMetrics[glyph] & 255;
                // A glyph with offsetY -9 pushes leftExtent to at least 9.
                if (offsetY < 0 && this.leftExtent < -offsetY) {
                    this.leftExtent = -offsetY;
                }

                // The same glyph with height 11 reaches 2 below the origin, so rightExtent becomes
                // at least 2.
                if (offsetY + glyphHeight > 0 && this.rightExtent < offsetY + glyphHeight) {
                    this.rightExtent = offsetY + glyphHeight;
                }

                if (offsetX < 0 && this.topExtent < -offsetX) {
                    this.topExtent = -offsetX;
                }

                if (offsetX + glyphWidth > 0 && this.bottomExtent < offsetX + glyphWidth) {
                    this.bottomExtent = offsetX + glyphWidth;
                }

                bitOffset += glyphWidth * glyphHeight * this.bitDepth;
            }

            // The atlas is sized from the extents, so every glyph fits at (topExtent + offsetX,
            // leftExtent + offsetY).
            this.atlas = new IntBitmap(this.getMaxGlyphWidth(), this.getLineHeight());
            return 1;
        } catch (IOException ex) {
            this.reset();
            throw new IllegalArgumentException("BitMapFont::loadFromBMF: IO error");
        }
    }

    /**
     * Rows from the highest to the lowest glyph pixel, counting the origin row; leftExtent 9 and
     * rightExtent 2 give 12.
     */
    public final int getLineHeight() {
        return this.rightExtent + this.leftExtent + 1;
    }

    /**
     * Columns spanned by all glyphs together, counting the origin column.
     */
    public final int getMaxGlyphWidth() {
        return this.bottomExtent + this.topExtent + 1;
    }

    /**
     * Binary search over glyphCodes by the code held in bits 8 to 23; returns the glyph index, or
     * -1 for a negative or absent code. With codes 65, 66, 67 and code 67, middle 1 gives 66, so
     * low becomes 2 and index 2 matches.
     */
    public final int findGlyphIndex(int code) {
        if (code < 0) {
            return -1;
        }

        int low = 0;
        int high = this.glyphCount - 1;
        while (low <= high) {
            // Computes (low + high) >> 1, since + binds tighter than >>.
            int middle = (low + high >> 1) & 2147483647;
            int middleCode = (this.glyphCodes[middle] & 16776960) >>> 8;
            if (code == middleCode) {
                return middle;
            }

            if (code < middleCode) {
                high = middle - 1;
                continue;
            }

            low = middle + 1;
        }

        return -1;
    }

    /**
     * Returns the advance to the next pen position. A negative code draws its special image, or
     * returns -1 when none is registered; an unknown positive code draws a 10-pixel line at y and
     * returns 10.
     */
    public final int drawGlyph(int code, ClipContext context, int x, int y, int color) {
        if (code < 0) {
            IntBitmap image = this.specialImage(code);
            if (image != null) {
                // Code -101 gives index 1.
                int index = BitmapFont.specialBase - code;
                byte offsetX = (byte) (this.specialIndices[index] >>> 16 & 255);
                byte offsetY = (byte) (this.specialIndices[index] >>> 8 & 255);
                byte advance = (byte) (this.specialIndices[index] & 255);
                context.blit(image, 0, 0, image.width, image.height, x + offsetX, y + offsetY, true);
                return advance;
            }

            return -1;
        } else {
            int glyph = this.findGlyphIndex(code);
            int atlasWidth = this.atlas.width;
            int[] atlasPixels = this.atlas.pixels;
            if (glyph >= 0 && glyph <= this.glyphCount - 1) {
                byte advance = (byte) (this.glyphCodes[glyph] & 255);
                int metrics = this.glyphMetrics[glyph];
                byte offsetX = (byte) ((metrics & -16777216) >>> 24);
                byte offsetY = (byte) ((metrics & 16711680) >>> 16);
                byte glyphWidth = (byte) ((metrics & 65280) >>> 8);
                byte glyphHeight = (byte) (metrics & 255);
                // Because the atlas reserves topExtent and leftExtent on its low sides, these
                // coordinates are not negative for a loaded glyph.
                int atlasX = this.topExtent + offsetX;
                int atlasY = this.leftExtent + offsetY;
                int destX = x + offsetX;
                int destY = y + offsetY;
                // A glyph outside the clip is not unpacked, but its advance is still returned so
                // the pen keeps moving.
                if (!context.intersects(destX, destY, glyphWidth, glyphHeight)) {
                    return advance;
                } else {
                    int bitIndex = this.glyphOffsets[glyph];
                    int pixelIndex = atlasX + atlasY * atlasWidth;
                    // Adding 1 lets alpha 255 stay full: 256 × 255 >>> 8 = 255.
                    int alpha = (color >>> 24 & 255) + 1;
                    int rgb = color & 16777215;
                    // The color parameter is reused to hold the red channel from here on.
                    color = rgb >>> 16 & 255;
                    int green = rgb >>> 8;
                    int blue = rgb & 255;

                    // Unpack the glyph's bits into the atlas, tinted with the colour
                    for (int row = glyphHeight; row > 0; --row) {
                        for (int column = glyphWidth; column > 0; --column) {
                            int level = 0;
                            int bit = this.bitDepth;
                            while (bit != 0) {
                                // Bits run from bit 0 upward in each word; the first bit read
                                // becomes the top bit of the level, so bits 1 then 0 at depth 2
                                // give level 2.
                                int word = bitIndex >>> 5;
                                int shift = bitIndex - (word << 5);
                                level |= (this.bitmapData[word] & 1 << shift) >>> shift << bit - 1;
                                ++bitIndex;
                                --bit;
                            }

                            // Pixel alpha is the text alpha scaled by the gray level: alpha 128
                            // and level 255 give 129 × 255 >>> 8 = 128.
                            atlasPixels[pixelIndex] = alpha * BitmapFont.grayLevels[this.bitDepth - 1][level] >>> 8 << 24 | color << 16 | (green & 255) << 8 | blue & 255;
                            ++pixelIndex;
                        }

                        // Moves to the glyph's first column on the next atlas row.
                        pixelIndex += atlasWidth - glyphWidth;
                    }

                    // Copies only the glyph's rectangle, so pixels left from earlier glyphs
                    // elsewhere in the atlas are not drawn.
                    context.blit(this.atlas, atlasX, atlasY, glyphWidth, glyphHeight, destX, destY, true);
                    return advance;
                }
            } else {
                context.drawHorizontalLine(x, x + 10, y, color, true);
                return 10;
            }
        }
    }

    /**
     * Falls back to 10 for an unregistered special code or a glyph the font lacks.
     */
    public final int getCharAdvance(int code) {
        int index;
        if (code < 0) {
            index = this.specialIndex(code);
            return index == -1 ? 10 : this.specialIndices[index] & 255;
        }

        index = this.findGlyphIndex(code);
        return index < 0 || index >= this.glyphCount ? 10 : (byte) (this.glyphCodes[index] & 255);
    }

    /**
     * Sums advances of what nextChar yields, so "[[" counts once as '[' and a known "[key]" counts
     * as its special glyph.
     */
    public final int getStringWidth(String str) {
        int width = 0;
        this.setText(str);

        while (this.hasNextChar()) {
            width += this.getCharAdvance(this.nextChar());
        }

        return width;
    }

    /**
     * With the shadow on, the shadow is drawn first, then, if shadowSpread is above 0, four
     * outline copies shifted left, up, right and down around it, and the text itself last so it
     * lies on top. Each pass treats an advance of -1 as 10.
     */
    public final void drawString(ClipContext context, String str, int x, int y, int color) {
        int advance;
        int shadowY;
        int shadowX;
        if (this.shadowEnabled) {
            shadowX = x + this.shadowOffsetX;
            shadowY = y + this.shadowOffsetY;
            // Takes about three quarters of the shadow alpha: alpha 200 gives 200 - 50 = 150 after
            // masking.
            advance = (this.shadowColor >> 24) - (this.shadowColor >>> 26) & 255;
            // The outline keeps only that alpha, with red, green and blue all zero.
            int outlineColor = advance << 24;
            int cursor = 0;
            this.setText(str);

            while (this.hasNextChar()) {
                advance = this.drawGlyph(this.nextChar(), context, shadowX + cursor, shadowY, this.shadowColor);
                if (advance == -1) {
                    advance = 10;
                }

                cursor += advance;
            }

            if (this.shadowSpread > 0) {
                int outlineX = x + this.shadowOffsetX - this.shadowSpread;
                int outlineY = y + this.shadowOffsetY;
                int outlineCursor = 0;
                this.setText(str);

                while (this.hasNextChar()) {
                    advance = this.drawGlyph(this.nextChar(), context, outlineX + outlineCursor, outlineY, outlineColor);
                    if (advance == -1) {
                        advance = 10;
                    }

                    outlineCursor += advance;
                }

                outlineX = x + this.shadowOffsetX;
                outlineY = y + this.shadowOffsetY - this.shadowSpread;
                int passCursor = 0;
                this.setText(str);

                while (this.hasNextChar()) {
                    advance = this.drawGlyph(this.nextChar(), context, outlineX + passCursor, outlineY, outlineColor);
                    if (advance == -1) {
                        advance = 10;
                    }

                    passCursor += advance;
                }

                outlineX = x + this.shadowOffsetX + this.shadowSpread;
                outlineY = y + this.shadowOffsetY;
                passCursor = 0;
                this.setText(str);

                while (this.hasNextChar()) {
                    advance = this.drawGlyph(this.nextChar(), context, outlineX + passCursor, outlineY, outlineColor);
                    if (advance == -1) {
                        advance = 10;
                    }

                    passCursor += advance;
                }

                outlineX = x + this.shadowOffsetX;
                outlineY = y + this.shadowOffsetY + this.shadowSpread;
                passCursor = 0;
                this.setText(str);

                while (this.hasNextChar()) {
                    advance = this.drawGlyph(this.nextChar(), context, outlineX + passCursor, outlineY, outlineColor);
                    if (advance == -1) {
                        advance = 10;
                    }

                    passCursor += advance;
                }
            }
        }

        // The main pass reuses shadowX as the pen offset and shadowY as the advance.
        shadowX = 0;
        this.setText(str);

        while (true) {
            if (!this.hasNextChar()) {
                return;
            }

            shadowY = this.drawGlyph(this.nextChar(), context, x + shadowX, y, color);
            if (shadowY == -1) {
                shadowY = 10;
            }

            shadowX += shadowY;
        }
    }

    /**
     * Bit 4 right-aligns and bit 2 centres on x; bit 8 treats y as the top of the line, bit 32 as
     * its bottom and bit 64 as its middle. With leftExtent 10 and rightExtent 2, bit 64 moves y
     * down by 4.
     */
    public final void drawAligned(ClipContext context, String str, int x, int y, int color, int anchor) {
        int shifted;
        int width;
        if ((anchor & 4) != 0) {
            width = this.getStringWidth(str);
            shifted = x - width;
            x = shifted;
        } else if ((anchor & 2) != 0) {
            width = this.getStringWidth(str);
            shifted = x - width / 2;
            x = shifted;
        }

        if ((anchor & 8) != 0) {
            // Moves the origin row down so the tallest glyph's top lands on y.
            shifted = y + this.leftExtent;
            y = shifted;
        } else if ((anchor & 32) != 0) {
            shifted = y - this.rightExtent;
            y = shifted;
        } else if ((anchor & 64) != 0) {
            shifted = y + (this.leftExtent - this.rightExtent) / 2;
            y = shifted;
        }

        this.drawString(context, str, x, y, color);
    }

    /**
     * Splits the text to maxWidth, places the whole block by anchor and draws each line aligned by
     * alignment, where 2 centres and 4 right-aligns.
     */
    public final void drawWrapped(ClipContext context, String str, int x, int y, int maxWidth, double lineSpacing, int color, int alignment, int anchor) {
        String[] lines = this.wrapText(str, maxWidth);
        int lineCount = lines.length;
        // For line height 13, 3 lines and spacing 1.5 the block is 58 pixels tall.
        int blockHeight = (int) ((this.getLineHeight() * lineCount) * lineSpacing);
        int top = y;
        if ((anchor & 64) != 0) {
            top = y - (blockHeight >> 1);
        } else if ((anchor & 16) != 0) {
            // Bit 16 moves up by leftExtent, unlike drawAligned's bit 8, which moves down.
            top = y - this.leftExtent;
        } else if ((anchor & 32) != 0) {
            top = y - blockHeight;
        }

        int left = x;
        if ((anchor & 2) != 0) {
            left = x - maxWidth / 2;
        } else if ((anchor & 4) != 0) {
            left = x - maxWidth;
        }

        int lineX;
        if (alignment == 2) {
            lineX = left + maxWidth / 2;
        } else {
            lineX = left;
            if (alignment == 4) {
                lineX = left + maxWidth;
            }
        }

        for (int line = 0; line < lineCount; ++line) {
            // Adding bit 8 makes each line's y its top; each line's offset is computed and
            // truncated on its own, so rounding does not build up.
            this.drawAligned(context, lines[line], lineX, top + ((int) ((this.getLineHeight() * line) * lineSpacing)), color, alignment | 8);
        }
    }

    /**
     * Greedy wrap: each line takes characters until a newline or until the width passes maxWidth,
     * then breaks at that space or newline, at the last space seen, or else inside the word. A
     * trailing newline yields a last empty line, so "ab\n" gives "ab" and "".
     */
    public final String[] wrapText(String str, int maxWidth) {
        int length = str.length();
        int lineCount = 1;
        // One end index per line; a line needs at least one character, so at most length + 1
        // entries are used.
        int[] breaks = new int[length + 1];
        int end = length;
        int ch = 0;
        int lineWidth = 0;
        int charPos = 0;

        this.setText(str);
        while (this.hasNextChar()) {
            lineWidth = 0;
            int lastSpace = -1;
            int lineStart = this.textPos;
            while (this.hasNextChar()) {
                charPos = this.textPos;
                ch = this.nextChar();
                // A newline ends the line and is dropped, since the next line starts after it.
                if (ch == 10) {
                    break;
                }

                if (ch == 32) {
                    lastSpace = charPos;
                }

                lineWidth += this.getCharAdvance(ch);
                // A line keeps its first character even when that is wider than the line
                if (lineWidth > maxWidth && charPos != lineStart) {
                    break;
                }
            }

            // Breaks only when text is left, a newline ended the line, or the last character
            // overflowed; otherwise the text ended inside the line.
            if (this.hasNextChar() || ch == 10 || lineWidth > maxWidth && charPos != lineStart) {
                if (ch == 32 || ch == 10) {
                    breaks[lineCount - 1] = charPos;
                    ++lineCount;
                } else if (lastSpace != -1) {
                    // Break at the last space and continue after it
                    breaks[lineCount - 1] = lastSpace;
                    ++lineCount;
                    // For "ab cd" overflowing at 'c', the break is at index 2, giving "ab" and
                    // "cd".
                    this.textPos = lastSpace + 1;
                } else {
                    breaks[lineCount - 1] = charPos;
                    ++lineCount;
                    // No space was seen, so the overflowing character is read again as the first
                    // of the next line.
                    this.textPos = this.textPos - 1;
                }

                continue;
            }

            break;
        }

        // The last line runs to the end of the string.
        breaks[lineCount - 1] = end;
        int start = 0;
        String[] lines = new String[lineCount];
        int line = 0;

        while (line < lineCount) {
            lines[line] = str.substring(start, breaks[line]);
            start = breaks[line] + 1;
            // A break that fell on a word character keeps that character for the next line; a
            // space or newline is skipped.
            if (start - 1 < length && str.charAt(start - 1) != 10 && str.charAt(start - 1) != 32) {
                --start;
            }

            ++line;
        }

        // Clears the shared cursor after wrapping.
        this.text = null;
        this.textPos = 0;
        return lines;
    }

    public final void setSpecialGlyphs(String[] keys, IntBitmap[] images, int[] glyphData) {
        if (keys.length != images.length || keys.length != glyphData.length * 3) {
            this.glyphImages = null;
            this.specialKeys = null;
            this.specialIndices = null;
        }

        this.glyphImages = images;
        this.specialKeys = keys;
        int count = this.specialKeys.length;
        this.specialIndices = new int[count];

        for (int index = 0; index < count; ++index) {
            int base = index * 3;
            // Each key takes three consecutive glyphData entries, x offset, y offset and advance,
            // packed as signed bytes into one int that drawGlyph and getCharAdvance unpack.
            this.specialIndices[index] = (byte) glyphData[base + 0] << 16 | (byte) glyphData[base + 1] << 8 | (byte) glyphData[base + 2];
        }
    }

    private void setText(String str) {
        this.text = str;
        this.textPos = 0;
    }

    /**
     * Needs setText to have been called first, since text is read without a null check.
     */
    private boolean hasNextChar() {
        if (this.textPos < this.text.length()) {
            return true;
        } else {
            return false;
        }
    }

    // Returns the next character, or a negative code for a "[key]" special glyph
    private int nextChar() {
        char current = this.text.charAt(this.textPos);
        // '[' starts either an escaped "[[" or a "[key]".
        if (current == 91) {
            ++this.textPos;
            // A lone '[' at the end of the text yields -1.
            if (this.textPos >= this.text.length()) {
                return -1;
            } else if (this.text.charAt(this.textPos) == 91) {
                ++this.textPos;
                return 91;
            } else {
                int keyStart = this.textPos;
                int keyEnd = this.text.indexOf(93, keyStart);
                // With no closing ']', -1 is returned and reading carries on after the '['.
                if (keyEnd == -1) {
                    return -1;
                } else {
                    this.textPos = keyEnd + 1;
                    String key = this.text.substring(keyStart, keyEnd);
                    if (this.specialKeys == null) {
                        return -1;
                    } else {
                        // Searches from the last key down, so with duplicate keys the later one
                        // wins.
                        int keyIndex = this.specialKeys.length;
                        do {
                            if (keyIndex-- == 0) {
                                // An unknown key is not consumed: '[' is returned and the key's
                                // characters are read as ordinary text next.
                                this.textPos = keyStart;
                                return current;
                            }
                        } while (!key.equals(this.specialKeys[keyIndex]));

                        // Keys {"a", "b"} and "[b]" give -100 - 1 = -101.
                        return BitmapFont.specialBase - keyIndex;
                    }
                }
            }
        } else {
            ++this.textPos;
            return current;
        }
    }

    /**
     * Maps a special code back to its index in specialIndices, or -1 when none fits; a positive
     * code gives a negative index and so -1.
     */
    private int specialIndex(int code) {
        if (this.specialIndices == null) {
            return -1;
        } else {
            int index = BitmapFont.specialBase - code;
            return index >= 0 && index < this.specialIndices.length ? index : -1;
        }
    }

    private IntBitmap specialImage(int code) {
        if (this.glyphImages == null) {
            return null;
        } else {
            int index = BitmapFont.specialBase - code;
            return index >= 0 && index < this.glyphImages.length ? this.glyphImages[index] : null;
        }
    }

    static {
        BitmapFont.verdana10 = null;
        BitmapFont.verdana9 = null;
        BitmapFont.specialBase = -100;
    }
}
