/*
 * Keeps loaded bitmaps in a fixed table of 256 slots, addressed by the integer id that loadImage
 * returns. Ids are handed out in load order, and the getters return null or 0 for any id outside
 * the loaded range. memoryUsed adds up four bytes per pixel over the loads.
 */
package unnamed;

public final class ImageBank {
    
    private static final int MAX_NUM_IMAGES = 256;
    private static final IntBitmap[] images = new IntBitmap[MAX_NUM_IMAGES];
    private static int imageCount = 0;
    
    /**
     * These are the first loads, so okIcon gets id 0 and cancelIcon id 1.
     */
    public static final int okIcon = loadImage("/se/bitcycle/pia/gui/icons/ok.png");
    public static final int cancelIcon = loadImage("/se/bitcycle/pia/gui/icons/cancel.png");
    
    private static int memoryUsed = 0;
    
    public static final IntBitmap getImage(int id) {
        if (id >= 0 && id < imageCount) {
            return images[id];
        }
        
        return null;
    }
    
    public static final int getImageHeight(int id) {
        if (id >= 0 && id < imageCount) {
            return images[id].height;
        }
        
        return 0;
    }
    
    public static final int getImageWidth(int id) {
        if (id >= 0 && id < imageCount) {
            return images[id].width;
        }
        
        return 0;
    }
    
    public static final int loadImage(String name) {
        if (imageCount == MAX_NUM_IMAGES) {
            throw new IllegalStateException("ImageBank: max num images reached!");
        }
        
        IntBitmap image = GameServices.getSettings().resourceLoader().loadBitmap(name);
        images[imageCount] = image;
        // Counts four bytes per int pixel; a 16x16 image adds 1024.
        memoryUsed += image.pixels.length * 4;
        imageCount++;
        
        // Returns the slot index just filled, which is the new image's id.
        return imageCount - 1;
    }
    
    public static final void clear() {
        for (int i = 0; i < MAX_NUM_IMAGES; i++) {
            images[i] = null;
        }
        imageCount = 0;
    }
    
}
