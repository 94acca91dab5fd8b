/*
 * Plays a sequence of Actor frames inside a Painter, advancing one frame each time its own
 * frameTask event comes back. play subscribes and posts frameTask; each onEvent then shows
 * nextFrame, reposts the task after that frame's frameDelay, wraps the index and repaints.
 * stopAtFrame arms a stop that ends the chain once that frame is shown, while stop ends it at
 * once. paint draws only currentFrame, shifted by the centering offsets.
 */
package unnamed;

public final class FrameAnimation extends Painter {
    
    public static Class cachedClass;
    
    public final boolean centered;
    public int offsetX = 0;
    public int offsetY = 0;
    public Actor[] frames = null;
    public int frameCount = 0;
    public int currentFrame = 0;
    public int nextFrame = 0;
    public boolean stopped = true;
    public boolean stopPending = false;
    public int stopFrame = 0;
    private AppEvent frameTask = new PlainWidget(); // dummy command
    
    public FrameAnimation(int width, int height, boolean centered) {
        super(0, 0, width, height, true, null);
        
        this.centered = centered;
        
        if (centered) {
            // Uses the size already stored by the super constructor; a 40x30 area shifts drawing
            // to (20, 15).
            offsetX = this.width / 2;
            offsetY = this.height / 2;
        } else {
            offsetX = 0;
            offsetY = 0;
        }
    }
    
    public final void setSize(int width, int height) {
        if (centered) {
            // Offsets are refreshed before the super call; a non-centered animation keeps its zero
            // offsets.
            offsetX = width / 2;
            offsetY = height / 2;
        }
        
        super.setSize(width, height);
    }
    
    public final void setFrames(Actor[] actors) {
        frames = actors;
        // frameCount comes from the array length, so a null array throws here.
        frameCount = frames.length;
    }
    
    public final void paint(ClipContext g) {
        g.setOrigin(g.origX + offsetX, g.origY + offsetY);
        
        if (frames != null) {
            frames[currentFrame].paint(g);
        }
        
        // Undoes the shift above, so the caller gets its origin back after the frame draws.
        g.setOrigin(g.origX - offsetX, g.origY - offsetY);
    }
    
    public final void onEvent(AppEvent timer) {
        if (timer == frameTask) {
            if (stopped) {
                return;
            }
            
            if (frames != null) {
                currentFrame = nextFrame;
            }
            
            // The stop takes effect only after the requested frame has become current; no repost
            // happens, so the timer chain ends here.
            if (stopPending && stopFrame == nextFrame) {
                stopped = true;
                stopPending = false;
                
                Class _cls = cachedClass;
                
                if (_cls == null) {
                    try {
                        _cls = Class.forName(PlainWidget.class.getName());
                    } catch (ClassNotFoundException ex) {
                        throw new NoClassDefFoundError(ex.getMessage());
                    }
                    
                    cachedClass = _cls;
                }
                
                unsubscribe(_cls);
            } else {
                // The delay is that of the frame just made current, so each frame stays on screen
                // for its own frameDelay.
                EventListener.postDelayed(timer, frames[nextFrame].frameDelay);
            }
            
            nextFrame++;
            
            // Wraps to loop the sequence; with frameCount 4, nextFrame goes 3, 4, then 0.
            if (nextFrame >= frameCount) {
                nextFrame = 0;
            }
            
            repaint();
        }
    }
    
    public final void release() {
        stop();
        // After this, paint draws nothing until setFrames is called again.
        frames = null;
    }
    
    public final void play(int fromFrame) {
        // Playing while a stop is pending just cancels that stop; the running sequence continues
        // and fromFrame is ignored.
        if (stopPending) {
            stopPending = false;
            return;
        }
        
        if (stopped) {
            // A queued frameTask is cancelled first, so a restart never leaves two timer chains
            // running.
            EventListener.cancel(frameTask);
            nextFrame = fromFrame;
            stopped = false;
            
            Class _cls = cachedClass;
            
            if (_cls == null) {
                try {
                    _cls = Class.forName(PlainWidget.class.getName());
                } catch (ClassNotFoundException ex) {
                    throw new NoClassDefFoundError(ex.getMessage());
                }
                
                cachedClass = _cls;
            }
            
            subscribe(_cls);
            EventListener.post(frameTask);
        }
    }
    
    public final void stopAtFrame(int frame) {
        // A stop is armed only while the animation is running.
        if (!stopped && stopFrame >= 0 && stopFrame < frameCount) {
            stopFrame = frame;
            stopPending = true;
        }
    }
    
    public final void stop() {
        if (!stopped) {
            stopped = true;
            stopPending = false;
            
            Class _cls = cachedClass;
            
            if (_cls == null) {
                try {
                    _cls = Class.forName(PlainWidget.class.getName());
                } catch (ClassNotFoundException ex) {
                    throw new NoClassDefFoundError(ex.getMessage());
                }
                
                cachedClass = _cls;
            }
            
            unsubscribe(_cls);
        }
    }
    
}
