/*
 * Loads a named image through LCDUI Image.createImage and copies its ARGB pixels into an
 * IntBitmap, then returns either that bitmap or a PackedImage wrapping it. Both methods return
 * null when createImage throws IOException.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageLoader extends ResourceLoader
{
    public final IntBitmap loadBitmap( String name )
    {
        Image image;

        try
        {
            image = Image.createImage( name );
        }

        catch( IOException e )
        {
            image = null;
        }

        IntBitmap bitmap = null;

        if( image != null )
        {
            bitmap = new IntBitmap( image.getWidth(), image.getHeight() );
            // The scan length equals the width, so pixels are stored row-major without padding:
            // pixel (x, y) is at index x + y * width.
            image.getRGB( bitmap.pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight() );
        }

        return bitmap;
    }

    public final PackedImage loadPackedImage( String name )
    {
        Image image;

        try
        {
            image = Image.createImage( name );
        }

        catch( IOException e )
        {
            image = null;
        }

        PackedImage packed = null;

        if( image != null )
        {
            IntBitmap ib = new IntBitmap( image.getWidth(), image.getHeight() );
            image.getRGB( ib.pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight() );
            packed = new PackedImage( ib );
        }

        return packed;
    }
}
