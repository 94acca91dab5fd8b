/*
 * Draws a resizable frame from a source bitmap split around one centre pixel at (centerX,
 * centerY). The four corner blocks are copied as they are, and each edge row and column is
 * stretched as lines coloured from the centre row and column of the source. The inside is filled
 * with the centre pixel's colour when that colour has any alpha. Drawing can scale all alpha by an
 * opacity and enlarges the target rectangle outward by the offset given to setOffset.
 */
package unnamed;

public final class PatchFrame
{
    public final IntBitmap image;
    private final int[] pixelData;
    /**
     * leftWidth and topHeight count the source pixels before the centre, and rightWidth and
     * bottomHeight those after it. A 7-wide source with centre 3 gives 3 and 3.
     */
    public final int centerX, centerY, srcWidth, srcHeight, leftWidth, rightWidth, topHeight, bottomHeight;
    public final boolean isUniform, hasCenterFill;
    public final int centerColor;
    private int offsetX;
    private int offsetY;

    public PatchFrame( IntBitmap source, int innerX, int innerY )
    {
        this.offsetX = 0;
        this.offsetY = 0;
        this.image = source;
        this.pixelData = source.pixels;
        this.centerX = innerX;
        this.centerY = innerY;
        this.srcWidth = source.width;
        this.srcHeight = source.height;
        // True for a square source with the centre exactly in the middle, such as 7x7 with centre
        // (3,3).
        this.isUniform = innerX == innerY && this.srcWidth == this.srcHeight && innerX * 2 + 1 == this.srcWidth;
        this.centerColor = this.pixelData[ innerX + innerY * this.srcWidth ];
        // Any non-zero alpha byte enables the centre fill.
        this.hasCenterFill = ( this.centerColor & 0xFF000000 ) != 0;
        this.leftWidth = innerX;
        this.topHeight = innerY;
        this.rightWidth = this.srcWidth - innerX - 1;
        this.bottomHeight = this.srcHeight - innerY - 1;
    }

    public final void setOffset( int x, int y )
    {
        this.offsetX = x;
        this.offsetY = y;
    }

    public final void draw( ClipContext g, int x, int y, int right, int bottom )
    {
        drawPatch( g, x, y, right, bottom, 255, false );
    }

    public final void drawAlpha( ClipContext g, int x, int y, int right, int bottom, int opacity )
    {
        drawPatch( g, x, y, right, bottom, opacity, false );
    }

    private void drawPatch( ClipContext g, final int x, final int y, final int right, final int bottom, int opacity, final boolean tile )
    {
        // The offset grows the rectangle on every side, with right and bottom inclusive. An offset
        // of 2 turns x 10 and right 50 into 8 and 52.
        int px = x  - this.offsetX;
        int py = y  - this.offsetY;
        int pr = right  + this.offsetX;
        int pb = bottom + this.offsetY;

        if( opacity == 0 )
            return;

        if( hasCenterFill )
        {
            int argbColor = this.centerColor;

            if (opacity < 255)
                argbColor = ( argbColor & 0xFFFFFF | ( opacity + 1 ) * ( argbColor >>> 24 ) << 16 & 0xFF000000 );

            // Fills the span between the corner blocks, from px + leftWidth to pr - rightWidth
            // inclusive, and likewise vertically.
            g.fillRect( px + this.leftWidth, py + this.topHeight, pr - px - this.rightWidth - this.leftWidth + 1, pb - py - this.bottomHeight - this.topHeight + 1, argbColor, true );
        }

        // Both draw and drawAlpha pass tile as false, so neither reaches the flip.
        if( tile && this.isUniform )
            this.flipHorizontal();

        if( opacity < 255 )
        {
            g.blitAlpha( this.image, 0, 0, this.leftWidth, this.topHeight, px, py, opacity );
            // Right blocks start one past the centre column in the source and are placed so their
            // last column lands on pr; bottom blocks likewise end on pb.
            g.blitAlpha( this.image, this.leftWidth + 1, 0, this.rightWidth, this.topHeight, pr - this.rightWidth + 1, py, opacity );
            g.blitAlpha( this.image, 0, this.topHeight + 1, this.leftWidth, this.bottomHeight, px, pb - this.bottomHeight + 1, opacity );
            g.blitAlpha( this.image, this.leftWidth + 1, this.topHeight + 1, this.rightWidth, this.bottomHeight, pr - this.rightWidth + 1, pb - this.bottomHeight + 1, opacity );
        }

        else
        {
            g.blit( this.image, 0, 0, this.leftWidth, this.topHeight, px, py, true );
            g.blit( this.image, this.leftWidth + 1, 0, this.rightWidth, this.topHeight, pr - this.rightWidth + 1, py, true );
            g.blit( this.image, 0, this.topHeight + 1, this.leftWidth, this.bottomHeight, px, pb - this.bottomHeight + 1, true );
            g.blit( this.image, this.leftWidth + 1, this.topHeight + 1, this.rightWidth, this.bottomHeight, pr - this.rightWidth + 1, pb - this.bottomHeight + 1, true );
        }

        // Edges: the centre column and centre row of the source are stretched line by line
        int[] src = this.image.pixels;
        int idx = 0;
        int scan = this.centerX;

        // Top edge: each source row above the centre supplies its centre-column colour, drawn
        // across the gap between the top corners at row py + i.
        for( int x0 = px + this.leftWidth, x1 = pr - this.rightWidth, i = 0; i < this.topHeight; ++i, scan += this.srcWidth )
        {
            int c = src[ scan ];
            // Alpha times opacity, moved into the top byte: alpha 255 at opacity 128 gives 32640,
            // which is alpha 127.
            g.drawHorizontalLine( x0, x1, py + i, ( c & 0xFFFFFF | ( c >>> 24 ) * opacity << 16 & 0xFF000000 ), true );
        }

        int r;
        // The bottom edge works upward from the last source row, so that row lands on pb.
        idx = this.centerX + this.srcWidth * ( this.srcHeight - 1 );
        r = px + this.leftWidth;

        for( int n = pr - this.rightWidth, i = 0; i < this.bottomHeight; ++i, idx -= this.srcWidth )
        {
            int c = src[ idx ];
            g.drawHorizontalLine( r, n, pb - i, ( c & 0xFFFFFF | ( c >>> 24 ) * opacity << 16 & 0xFF000000 ), true );
        }

        // The left edge takes the centre row's pixels left of the centre, one vertical line per
        // column.
        idx = this.centerY * this.srcWidth;
        r = py + this.topHeight;

        for( int n = pb - this.bottomHeight, i = 0; i < this.leftWidth; ++i, ++idx )
        {
            int c = src[ idx ];
            g.drawVerticalLine( px + i, r, n, ( c & 0xFFFFFF | ( c >>> 24 ) * opacity << 16 & 0xFF000000 ), true );
        }

        // The right edge walks the centre row backward from its last pixel, so that pixel lands on
        // pr.
        idx = this.srcWidth - 1 + this.centerY * this.srcWidth;
        r = py + this.topHeight;

        for( int n = pb - this.bottomHeight, i = 0; i < this.rightWidth; ++i, --idx )
        {
            int c = src[ idx ];
            g.drawVerticalLine( pr - i, r, n, ( c & 0xFFFFFF | ( c >>> 24 ) * opacity << 16 & 0xFF000000 ), true );
        }

        // A second flip restores the source pixels.
        if( tile && this.isUniform )
            this.flipHorizontal();
    }

    /**
     * Swaps each pixel (col, row) with col < srcWidth - row - 1 for the pixel at (srcWidth - 1 -
     * col, srcHeight - 1 - row). For a square source the swapped pairs are disjoint, so calling it
     * twice restores the bitmap. It writes into the pixel array shared with image.
     */
    private final void flipHorizontal()
    {
        int last = this.srcWidth * this.srcHeight - 1;

        for( int x, y = this.srcHeight; y-- > 0; )
        {
            int index = y * this.srcWidth;

            for( x = this.srcWidth - y - 1; x-- > 0; ++index )
            {
                int tmp = this.pixelData[ index ];

                this.pixelData[ index ] = this.pixelData[ last - index ];
                this.pixelData[ last - index ] = tmp;
            }
        }
    }
}
