/*
 * Maintains a tree of rectangular painters, each with up to 20 children, and repaints dirty areas
 * into the buffer of the nearest painter that owns one, held as root. Each painter keeps its
 * position relative to its parent in x and y, its absolute coordinates in originX, originY, right
 * and bottom, and a clip rectangle cut to its parent's clip. Insertion, removal, moving and
 * resizing keep these in step and then request a repaint. A repaint first removes opaque painters
 * above the area and queues translucent ones, then walks down through the painters below, painting
 * each remaining piece bottom to top. All painters share static scratch storage, created by the
 * first constructor and dropped by releaseShared.
 */
package unnamed;

public abstract class Painter extends EventListener
{
    /**
     * Absolute coordinates, with right and bottom inclusive: a painter at origin 10 with width 5
     * has right 14.
     */
    public int originX, originY, right, bottom;
    /**
     * x and y are relative to the parent. The clip fields hold the absolute rectangle intersected
     * with the parent's clip.
     */
    public int x, y, width, height, clipLeft, clipTop, clipRight, clipBottom;
    /**
     * An opaque painter (translucent false) hides everything under its clip rectangle, which lets
     * a repaint skip what lies beneath it.
     */
    public boolean translucent, hasBuffer;
    public ClipContext buffer;
    /**
     * Painter whose buffer receives this painter's drawing: itself when it has a buffer, otherwise
     * inherited from its parent, and null when it sits under no buffered painter.
     */
    public Painter root;
    public Painter[] children;
    public Painter parent;
    /**
     * indexInParent is -1 while detached. children[0..childCount-1] are kept in paint order, with
     * later ones drawn on top.
     */
    public int indexInParent, childCount;

    /**
     * Shared by all painters: the area still to paint, a stack of painters to draw, and rectangle
     * output in groups of four ints. In the stack, painters below grow from slot 0 and translucent
     * painters above grow down from slot 79.
     */
    private static RectSet sharedSurface;
    private static Painter[] dirtyPainters;
    private static int[] dirtyRects;

    public Painter()
    {
        this( 0, 0, 0, 0, false, null );
    }

    public static final void releaseShared()
    {
        sharedSurface = null;
        dirtyPainters = null;
        dirtyRects = null;
    }

    public Painter( int x, int y, int width, int height, boolean translucent, ClipContext buffer )
    {
        hasBuffer = false;
        this.buffer = null;
        root = null;
        this.children = new Painter[ 20 ];
        indexInParent = -1;
        childCount = 0;

        // Created lazily, so the shared storage also comes back after releaseShared.
        if( sharedSurface == null )
            sharedSurface = new RectSet( 0, 0, GameServices.screenWidth(), GameServices.screenHeight(), 100 );

        if( dirtyPainters == null )
            dirtyPainters = new Painter[ 80 ];

        if( dirtyRects == null )
            dirtyRects = new int[ 80 ];

        // A buffer dictates the size and overrides the width and height arguments, so setBuffer's
        // size check passes.
        if( buffer != null )
        {
            this.width  = width  = buffer.surface.width;
            this.height = height = buffer.surface.height;
        }

        // A new painter has no parent, so its absolute origin equals x and y and its clip is its
        // whole rectangle until it is inserted.
        this.originX = this.x = x;
        this.originY = this.y = y;
        this.width   = width;
        this.height  = height;
        this.right   = this.originX + this.width - 1;
        this.bottom  = this.originY + this.height - 1;
        this.clipLeft   = this.originX;
        this.clipTop    = this.originY;
        this.clipRight  = this.right;
        this.clipBottom = this.bottom;
        this.translucent = translucent;
        this.setBuffer( buffer );
    }

    public final void repaintClip()
    {
        repaintRegion( this.clipLeft, this.clipTop, this.clipRight, this.clipBottom );
    }

    /**
     * Repaints one area of the root buffer as seen at this painter's level; does nothing when the
     * painter has no root.
     */
    private void paintRegion( int x1, int y1, int x2, int y2 )
    {
        if( this.root == null )
            return;

        if( x1 < this.clipLeft )
            x1 = this.clipLeft;
        if( y1 < this.clipTop )
            y1 = this.clipTop;
        if( x2 > this.clipRight )
            x2 = this.clipRight;
        if( y2 > this.clipBottom )
            y2 = this.clipBottom;

        // An area that lies wholly outside this painter's clip leaves nothing to paint.
        if( x1 > x2 || y1 > y2 )
            return;

        Painter curPainter = this;
        int p, r;

        sharedSurface.clear();
        sharedSurface.addRect( x1, y1, x2, y2 );
        r = 0;
        // After the first walk, slots p+1..79 hold the translucent painters above this one, in
        // paint order.
        p = 79;

        // Painters above this one: opaque ones cut the area, the others are stacked from the end of the array
        while( curPainter != this.root.parent )
        {
            // Once all children of curPainter are handled, the walk steps up and continues with
            // the next sibling; leaving the root ends the walk.
            if( r == curPainter.childCount )
            {
                r = curPainter.indexInParent + 1;
                curPainter = curPainter.parent;
                continue;
            }

            curPainter = curPainter.children[ r ];
            r = 0;

            // A painter outside this clip cannot affect the area, and neither can its subtree.
            if( !this.overlaps( curPainter ) )
            {
                r = curPainter.childCount;
                continue;
            }

            // What lies under an opaque painter is fully hidden, so its clip is removed from the
            // area and its subtree is skipped.
            if( !curPainter.translucent )
                sharedSurface.subtractRect( curPainter.clipLeft, curPainter.clipTop, curPainter.clipRight, curPainter.clipBottom );
            else
            {
                dirtyPainters[ p-- ] = curPainter;

                // A translucent painter without its own buffer is descended into. One with a
                // buffer is queued alone and its subtree is skipped.
                if( !curPainter.hasBuffer )
                    continue;
            }

            r = curPainter.childCount;
        }

        int depth;

        curPainter = this;
        r = -1;
        // depth counts painters stacked from slot 0. The first is this painter, followed by the
        // painters met while walking backward through earlier siblings and up through ancestors,
        // topmost first.
        depth = 0;

        // Walk down towards the background, painting the remaining area until nothing is left
        while( curPainter != this.root.parent )
        {
            if( r == -1 )
            {
                // A painter is pushed only after all its children are visited, so children come
                // before their parent, which is reverse paint order.
                dirtyPainters[ depth++ ] = curPainter;

                if( !curPainter.translucent )
                {
                    // n counts ints, four per rectangle, in the order left, top, right, bottom.
                    int n = sharedSurface.getIntersections( curPainter.clipLeft, curPainter.clipTop, curPainter.clipRight, curPainter.clipBottom, dirtyRects );

                    // Each piece is painted bottom to top. First comes this opaque painter at slot
                    // depth-1, then the translucent painters stacked above it down to slot 0, then
                    // the translucent painters above this one from the first walk.
                    for( int d = depth; d > 0; --d )
                    {
                        for( int k = n; k > 0; k -= 4 )
                            dirtyPainters[ d - 1 ].paintOnto( this.root.buffer, dirtyRects[ k - 4 ], dirtyRects[ k - 3 ], dirtyRects[ k - 2 ], dirtyRects[ k - 1 ] );

                    }

                    for( int d = 79; d > p; --d )
                    {
                        for( int k = n; k > 0; k -= 4 )
                            dirtyPainters[ d ].paintOnto( this.root.buffer, dirtyRects[ k - 4 ], dirtyRects[ k - 3 ], dirtyRects[ k - 2 ], dirtyRects[ k - 1 ] );

                    }

                    // Pops the opaque painter. The translucent ones above it stay for the next
                    // opaque painter found further down.
                    --depth;

                    // The walk stops as soon as the area is used up, so painters further down are
                    // not touched.
                    if( sharedSurface.numRects == 0 )
                        break;
                }

                // Moves to the parent and continues with the sibling before this painter, going
                // downward in paint order.
                r = curPainter.indexInParent - 1;
                curPainter = curPainter.parent;
                continue;
            }

            if( !this.overlaps( curPainter.children[ r ] ) )
            {
                --r;
                continue;
            }

            curPainter = curPainter.children[ r ];
            // The subtree is entered at its last child, the topmost one. A childless painter gets
            // r of -1 and is pushed next.
            r = curPainter.childCount - 1;
        }

        this.clearCaches();
    }

    /**
     * The first paintRegion call skips the rectangles covered by opaque descendants. So each
     * opaque descendant, visited in pre-order, repaints the same area through its own paintRegion.
     */
    private void repaintRegion( int left, int top, int right, int bottom )
    {
        this.paintRegion( left, top, right, bottom );

        Painter painter = this;
        int index = 0;

        while( painter != this.parent )
        {
            if( index != painter.childCount )
            {
                painter = painter.children[ index ];
                index = 0;

                if( !painter.translucent )
                    painter.paintRegion( left, top, right, bottom );

                continue;
            }

            index = painter.indexInParent + 1;
            painter = painter.parent;
        }
    }

    /**
     * Bounds are inclusive: clips that share only an edge column still overlap.
     */
    private boolean overlaps( Painter p )
    {
        if( this.clipRight < p.clipLeft )
            return false;

        if( this.clipBottom < p.clipTop )
            return false;

        if( this.clipLeft > p.clipRight )
            return false;

        if( this.clipTop > p.clipBottom )
            return false;

        return true;
    }

    /**
     * Relative x and y change only on this painter. Every descendant shifts its absolute
     * coordinates and recomputes its clip against its parent, which pre-order has already updated.
     */
    private void moveBy( int dx, int dy )
    {
        this.x += dx;
        this.y += dy;
        this.originX += dx;
        this.originY += dy;
        this.right  += dx;
        this.bottom += dy;
        this.clipLeft   = this.originX;
        this.clipTop    = this.originY;
        this.clipRight  = this.right;
        this.clipBottom = this.bottom;
        Painter painter;

        if( this.parent != null )
        {
            if( this.clipLeft < this.parent.clipLeft )
                this.clipLeft = this.parent.clipLeft;
            if( this.clipTop < this.parent.clipTop )
                this.clipTop = this.parent.clipTop;
            if( this.clipRight > this.parent.clipRight )
                this.clipRight = this.parent.clipRight;
            if( this.clipBottom > this.parent.clipBottom )
                this.clipBottom = this.parent.clipBottom;
        }

        painter = this;
        int index = 0;

        while( painter != this.parent )
        {
            if( index != painter.childCount )
            {
                painter = painter.children[ index ];
                index = 0;
                painter.originX += dx;
                painter.originY += dy;
                painter.right  += dx;
                painter.bottom += dy;
                painter.clipLeft   = painter.originX;
                painter.clipTop    = painter.originY;
                painter.clipRight  = painter.right;
                painter.clipBottom = painter.bottom;
                if( painter.clipLeft < painter.parent.clipLeft )
                    painter.clipLeft = painter.parent.clipLeft;
                if( painter.clipTop < painter.parent.clipTop )
                    painter.clipTop = painter.parent.clipTop;
                if( painter.clipRight > painter.parent.clipRight )
                    painter.clipRight = painter.parent.clipRight;
                if( painter.clipBottom > painter.parent.clipBottom )
                    painter.clipBottom = painter.parent.clipBottom;
                continue;
            }

            index = painter.indexInParent + 1;
            painter = painter.parent;
        }
    }

    /**
     * Only the right and bottom edges move, so the left and top of every clip keep their values.
     * Descendants recompute their right and bottom clip against their parents.
     */
    private void resizeTo( int width, int height )
    {
        int dw = width - this.width;
        int dh = height - this.height;
        this.width  = width;
        this.height = height;
        this.right   += dw;
        this.bottom  += dh;
        this.clipRight  += dw;
        this.clipBottom += dh;

        if( this.parent != null )
        {
            if( this.clipRight > this.parent.clipRight )
                this.clipRight = this.parent.clipRight;
            if( this.clipBottom > this.parent.clipBottom )
                this.clipBottom = this.parent.clipBottom;
        }

        Painter painter = this;
        int index = 0;

        while( painter != this.parent )
        {
            if( index != painter.childCount )
            {
                painter = painter.children[ index ];
                index = 0;
                painter.clipRight  = painter.right;
                painter.clipBottom = painter.bottom;
                if( painter.clipRight > painter.parent.clipRight )
                    painter.clipRight = painter.parent.clipRight;
                if( painter.clipBottom > painter.parent.clipBottom )
                    painter.clipBottom = painter.parent.clipBottom;
                continue;
            }

            index = painter.indexInParent + 1;
            painter = painter.parent;
        }
    }

    /**
     * A descendant that owns a buffer stays its own root, so its subtree is skipped.
     */
    private void assignRoot( Painter root )
    {
        Painter painter = this;
        int index = 0;

        this.root = root;

        // Painters with their own buffer keep their root, together with their subtree
        while( painter != this.parent )
        {
            if( index != painter.childCount )
            {
                painter = painter.children[ index ];
                index = 0;

                if( !painter.hasBuffer )
                    painter.root = root;
                else
                {
                    index = painter.childCount;
                    continue;
                }
            }
            else
            {
                index = painter.indexInParent + 1;
                painter = painter.parent;
            }
        }
    }

    /**
     * Adds the offset to the absolute coordinates and clips of this subtree without clamping.
     * insertChild uses it to turn relative positions into absolute ones, and removeChild uses it
     * to turn them back.
     */
    private void shiftChildren( int dx, int dy )
    {
        Painter painter = this;
        int index = 0;

        this.originX += dx;
        this.originY += dy;
        this.right   += dx;
        this.bottom  += dy;
        this.clipLeft  += dx;
        this.clipTop   += dy;
        this.clipRight  += dx;
        this.clipBottom += dy;

        while( painter != this.parent )
        {
            if( index != painter.childCount )
            {
                painter = painter.children[ index ];
                index = 0;
                painter.originX += dx;
                painter.originY += dy;
                painter.right  += dx;
                painter.bottom += dy;
                painter.clipLeft   += dx;
                painter.clipTop    += dy;
                painter.clipRight  += dx;
                painter.clipBottom += dy;
                continue;
            }

            index = painter.indexInParent + 1;
            painter = painter.parent;
        }
    }

    /**
     * Origin and clip are given relative to the root's origin. For example, a root at (10, 20) and
     * a painter at (30, 50) give origin (20, 30), so paint works in painter-local coordinates.
     */
    private void paintOnto( ClipContext target, int left, int top, int right, int bottom )
    {
        // A root without a buffer yields a null target, and nothing is drawn.
        if( target == null )
            return;

        if( left < this.clipLeft )
            left = this.clipLeft;
        if( top < this.clipTop )
            top = this.clipTop;
        if( right > this.clipRight )
            right = this.clipRight;
        if( bottom > this.clipBottom )
            bottom = this.clipBottom;

        if( left > right || top > bottom )
            return;

        target.setOrigin( this.originX - this.root.originX, this.originY - this.root.originY );
        target.setClipBounds( left - this.root.originX, top - this.root.originY, right - this.root.originX, bottom - this.root.originY );
        paint( target );
    }

    public final void disposeTree() throws Throwable
    {
        Painter painter = this;
        int index = 0;

        // Descends to the first leaf, then destroys children while climbing back.
        while( painter != this.parent )
        {
            if( index != painter.childCount )
            {
                painter = painter.children[ index ];
                index = 0;
                continue;
            }

            // Children first: destroying one detaches it, and its next sibling takes its index
            index = painter.indexInParent;
            painter = painter.parent;

            // The walk ends at this painter's parent without destroying it; this painter itself is
            // destroyed last.
            if( painter != this.parent )
                painter.children[ index ].destroy();
        }

        this.destroy();
    }

    public final void moveTo( int x, int y )
    {
        // x and y are relative to the parent: a painter at x 5 moved to 8 is translated by 3.
        this.translate( x - this.x, y - this.y );
    }

    public void setSize( int width, int height )
    {
        if( width < 0 || height < 0 )
            return;

        // w and h hold the old right and bottom clip coordinates, not sizes.
        int w = this.clipRight;
        int h = this.clipBottom;

        this.resizeTo( width, height );
        this.repaintClip();

        if( this.parent != null )
        {
            // Repaints in the parent the strips freed by shrinking, to the right of the new edge
            // and below the new bottom. Growing makes them empty. For example, 100x50 at origin
            // (0,0) shrunk to 60x30 repaints (60,0)-(99,29) and (0,30)-(99,49).
            this.parent.repaintRegion( this.right  + 1, this.originY,     w, this.bottom );
            this.parent.repaintRegion( this.originX,     this.bottom + 1, w, h );
        }
    }

    public abstract void paint( ClipContext target );

    public final int getRight()
    {
        // Relative to the parent and inclusive.
        return this.x + this.width - 1;
    }

    public final void addChild( Painter p )
    {
        this.insertChild( p, Integer.MAX_VALUE );
    }

    public final void addChildAt( Painter p, int x, int y )
    {
        // p has no parent yet, so moveTo only sets its relative position and triggers no repaint.
        p.moveTo( x, y );
        this.insertChild( p, Integer.MAX_VALUE );
    }

    public final void insertChild( Painter p, int pos )
    {
        if( p == null )
            throw new IllegalArgumentException( "Painter::addChild: null is not a legal child" );

        if( p.parent != null )
            throw new IllegalArgumentException( "Painter::addChild: trying to add a child that already has a parent" );

        if( this.childCount >= 20 )
            throw new IllegalStateException( "Painter::addChild: overflow, numOfChildren >= CHILD_ARRAY_SIZE" );

        // pos is clamped to 0..childCount, so Integer.MAX_VALUE appends.
        if( pos < 0 )
            pos = 0;
        else if( pos > this.childCount )
            pos = this.childCount;

        p.parent = this;

        // Later children move up one slot and index. With 3 children and pos 1, slots 2 and 1 move
        // to 3 and 2.
        for( int i = this.childCount++; i > pos; i-- )
        {
            this.children[ i ] = this.children[ i - 1 ];
            this.children[ i ].indexInParent++;
        }

        this.children[ pos ] = p;
        p.indexInParent = pos;
        // Turns the child's coordinates into absolute ones under this painter and shares its root
        // before the newly covered area is repainted.
        p.shiftChildren( this.originX, this.originY );
        p.assignRoot( this.root );
        this.repaintRegion( p.clipLeft, p.clipTop, p.clipRight, p.clipBottom );
    }

    public final void removeAllChildren()
    {
        // Removing from the end means the remaining children never shift.
        for( int i = this.childCount; i-- > 0; )
            this.removeChild( i );
    }

    public final Painter removeChild( int index )
    {
        if( this.childCount == 0 )
            throw new IllegalArgumentException( "Painter::removeChild(int): painter has no children" );

        // Out-of-range indices are clamped, not rejected.
        if( index < 0 )
            index = 0;
        else if( index >= this.childCount )
            index = this.childCount - 1;

        Painter result = this.children[ index ];
        result.parent = null;

        for( int i = index; i < this.childCount - 1; i++ )
        {
            this.children[ i ] = this.children[ i + 1 ];
            this.children[ i ].indexInParent--;
        }

        this.children[ --this.childCount ] = null;
        result.indexInParent = -1;
        // The repaint runs while the child still has absolute coordinates and is already out of
        // the array, so the uncovered area is drawn without it. Only then is it turned back to
        // relative coordinates and its root dropped.
        this.repaintRegion( result.clipLeft, result.clipTop, result.clipRight, result.clipBottom );
        result.shiftChildren( -this.originX, -this.originY );
        result.assignRoot( null );
        return result;
    }

    public final void removeSelf()
    {
        if( this.parent == null )
            return;

        this.parent.removeChild( this.indexInParent );
    }

    public final void translate( int dx, int dy )
    {
        this.moveBy( dx, dy );

        // A detached painter only updates its coordinates.
        if( this.parent == null )
            return;

        // Paints this painter at its new place; the parent then repaints the part of the old area
        // left uncovered.
        this.repaintClip();

        // On a small move only the uncovered strips of the old area are repainted in the parent
        if( dx < this.width && dx > -this.width && dy < this.height && dy > -this.height )
        {
            // Coordinates are already moved, so the old rectangle is the current one minus (dx,
            // dy). For example, 20x10 at origin (100,50) moved by dx -5 gets right 114, and the
            // strip 115..119 over rows 50..59 is the old rightmost five columns.
            if( dx < 0 )
            {
                if( dy < 0 )
                {
                    this.parent.repaintRegion( this.right  + 1, this.originY     - dy, this.right     - dx, this.bottom);
                    this.parent.repaintRegion( this.originX     - dx, this.bottom + 1, this.right     - dx, this.bottom   - dy );
                    return;
                }

                if( dy > 0 )
                {
                    this.parent.repaintRegion( this.originX - dx, this.originY - dy, this.right     - dx, this.originY - 1  );
                    this.parent.repaintRegion( this.right  + 1, this.originY, this.right     - dx, this.bottom    - dy );
                    return;
                }

                if( dy == 0 )
                {
                    this.parent.repaintRegion( this.right  + 1, this.originY, this.right     - dx, this.bottom    );
                    return;
                }
            }

            if( dx > 0 )
            {
                if( dy < 0 )
                {
                    this.parent.repaintRegion( this.originX - dx, this.originY     - dy, this.originX - 1, this.bottom    - dy );
                    this.parent.repaintRegion( this.originX     - dx, this.bottom + 1,    this.right     - dx, this.bottom    - dy );
                    return;
                }

                if( dy > 0 )
                {
                    this.parent.repaintRegion( this.originX - dx, this.originY     - dy, this.right     - dx, this.originY - 1  );
                    this.parent.repaintRegion( this.originX - dx, this.originY,          this.originX - 1, this.bottom    - dy );
                    return;
                }

                if( dy == 0 )
                {
                    this.parent.repaintRegion( this.originX - dx, this.originY     - dy, this.originX - 1, this.bottom    );
                    return;
                }
            }

            if( dy < 0 )
            {
                this.parent.repaintRegion( this.originX,     this.bottom + 1, this.right, this.bottom - dy );
                return;
            }

            if( dy > 0 )
            {
                this.parent.repaintRegion( this.originX, this.originY - dy, this.right, this.originY - 1 );
                return;
            }

            // No movement, so nothing was uncovered.
            return;
        }

        // The old and new rectangles do not overlap, so the whole old rectangle is repainted.
        this.parent.repaintRegion( this.originX  - dx, this.originY - dy, this.right  - dx, this.bottom - dy );
    }

    public final void repaint()
    {
        this.repaintRegion( this.clipLeft, this.clipTop, this.clipRight, this.clipBottom );
    }

    public final void repaintRect( int left, int top, int right, int bottom )
    {
        // Arguments are relative to the painter's origin: origin (30,40) with (0,0,9,9) repaints
        // (30,40)-(39,49).
        this.repaintRegion( this.originX + left, this.originY + top, this.originX + right, this.originY + bottom );
    }

    public final void setBuffer( ClipContext buffer )
    {
        if( buffer == this.buffer )
            return;
        else
        {
            // A buffer must match the painter's size exactly.
            if( buffer != null && ( buffer.surface.width != this.width || buffer.surface.height != this.height ) )
                throw new IllegalArgumentException( "PiaPainter::setBuffer(PaintArea): Width and/or height of PaintArea not equal to painter" );

            Painter r;

            if( buffer != null )
            {
                // Narrower buffers are prefilled with a fixed ARGB value.
                if( buffer.surface.width < 170 )
                    buffer.fill( -65281 );

                this.hasBuffer = true;
                this.buffer = buffer;
                // The painter becomes the root of its subtree. Without a buffer it falls back to
                // its parent's root, or to none.
                r = this;
            }
            else
            {
                System.out.println( "Turn off buffer, not tested" );
                this.hasBuffer = false;

                if( this.parent != null )
                    r = this.parent.root;
                else
                    r = null;
            }

            this.assignRoot( r );
            this.repaintClip();
            return;
        }
    }

    /**
     * Clears every slot of the shared stack and the unused child slots, so no painter stays
     * referenced after a paint.
     */
    public final void clearCaches()
    {
        int i;
        for( i = 0; i < 80; ++i )
            dirtyPainters[ i ] = null;

        for( i = childCount; i < 20; ++i )
            children[ i ] = null;

    }


    public final void destroy() throws Throwable
    {
        // Detaches from the parent first, then from every child, before the base class cleanup.
        this.removeSelf();
        this.removeAllChildren();
        super.destroy();
    }
}
