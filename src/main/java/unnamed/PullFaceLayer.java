/*
 * A full-screen layer that shows a ScaledRenderer's image and lets the user steer a cursor with
 * the direction keys, switching a pull or zoom tool on and off with fire. Key events set a
 * direction. A TickEvent that reposts itself with a shrinking delay then moves the cursor or
 * changes the zoom once per tick, feeds the tool to the renderer and repaints the touched area.
 * GameEvents choose tool and size, undo and redo, and refresh the picture. Tick and game events
 * are subscribed from construction; key events only between setActive(true) and setActive(false).
 */
package unnamed;

public final class PullFaceLayer extends Painter {

    private ScaledRenderer engine;

    /**
     * Set when a tick chain is started, and cleared when a tick finds no direction held.
     */
    private boolean repeating = false;

    /**
     * Whether fire has switched the tool on; while it is on, ticks edit the image instead of only
     * moving the cursor.
     */
    private boolean toolActive = false;

    private int posX = 0;

    private int posY = 0;

    /**
     * Cursor position at the moment the tool was switched on; pull edits use the vector from the
     * cursor back to it.
     */
    private int anchorX = 0;

    private int anchorY = 0;

    /**
     * Direction from the held keys, each -1, 0 or 1.
     */
    private int stepX = 0;
    
    private int stepY = 0;

    private IntBitmap background = null;

    /**
     * Filled by the renderer as left, top, right, bottom, with right and bottom treated as
     * inclusive in paint.
     */
    private final int[] bounds = new int[4];

    private KeyEvent keyEvent = null;

    private TickEvent tickEvent = null;

    /**
     * The count the next accepted TickEvent must carry; the reposted event is advanced in step
     * with it, so any other TickEvent is ignored.
     */
    private int tickCount = 0;

    /**
     * 1 selects pull and 2 selects zoom; variant 0, 1 or 2 selects big, medium or small, going by
     * the tool actions that set them.
     */
    private int mode = 1;

    private int variant = 1;
    
    /**
     * Zoom strength, kept between -100 and 100.
     */
    private int zoomAmount = 0;

    private IntBitmap sprite = null;
    
    /**
     * Hotspot inside the sprite that sits on the cursor position.
     */
    private int spriteOffsetX = 0;

    private int spriteOffsetY = 0;
    
    private boolean keysActive = false;

    /**
     * Class objects are looked up by name once, cached here and compared with event.getClass() in
     * onEvent; a failed lookup becomes NoClassDefFoundError.
     */
    public static Class keyEventClass;

    public static Class tickEventClass;
                                                
    public static Class commandEventClass;
    
    public PullFaceLayer(Painter root, PackedImage image, int[] steps) {
        // No parent is given to the super constructor; the layer joins root at the end, once the
        // renderer, sprite and subscriptions are ready.
        super(0, 0, root.width, root.height, false, null);
        this.engine = new ScaledRenderer();
        this.loadSource(image, steps);
        // Uses the defaults mode 1 and variant 1, so the medium pull cursor shows first.
        this.updateSprite();
        this.posX = this.width / 2;
        this.posY = this.height / 2;
        Class desiredClass = PullFaceLayer.tickEventClass;
        if (desiredClass == null) {
            try {
                desiredClass = Class.forName(TickEvent.class.getName());
            } catch (ClassNotFoundException ex) {
                throw new NoClassDefFoundError(ex.getMessage());
            }
            PullFaceLayer.tickEventClass = desiredClass;
        }
        this.subscribe(desiredClass);
        desiredClass = PullFaceLayer.commandEventClass;
        if (desiredClass == null) {
            try {
                desiredClass = Class.forName(GameEvent.class.getName());
            } catch (ClassNotFoundException ex) {
                throw new NoClassDefFoundError(ex.getMessage());
            }
            PullFaceLayer.commandEventClass = desiredClass;
        }
        this.subscribe(desiredClass);

        root.addChild(this);
    }
    
    private void loadSource(PackedImage image, int[] steps) {
        if (image == null) {
            // A null image falls back to a bundled start picture loaded through the settings'
            // resource loader.
            image = GameServices.getSettings().resourceLoader().loadPackedImage("/se/bitcycle/pullface/initimg.jpg");
        }
        this.engine.start(image, steps, this.width, this.height);
    }

    public final int[] getSteps() {
        // Null once release has dropped the renderer.
        return this.engine != null ? 
                this.engine.getSnapshot() : 
                null;
    }

    public final void restart() {
        if (this.engine != null &&
                this.engine.ready) {
            this.engine.repaintAll();
        }
    }

    public final void setActive(boolean active) {
        Class desiredClass;
        if (active) {
            this.keysActive = true;
            desiredClass = PullFaceLayer.keyEventClass;
            if (desiredClass == null) {
                try {
                    desiredClass = Class.forName(KeyEvent.class.getName());
                } catch (ClassNotFoundException ex) {
                    throw new NoClassDefFoundError(ex.getMessage());
                }
                PullFaceLayer.keyEventClass = desiredClass;
            }
            this.subscribe(desiredClass);
            this.repaint();
        } else {
            this.keysActive = false;
            desiredClass = PullFaceLayer.keyEventClass;
            if (desiredClass == null) {
                try {
                    desiredClass = Class.forName(KeyEvent.class.getName());
                } catch (ClassNotFoundException ex) {
                    throw new NoClassDefFoundError(ex.getMessage());
                }
                PullFaceLayer.keyEventClass = desiredClass;
            }
            this.unsubscribe(desiredClass);
            // Switching off turns an active tool off through cancelPending, whereas a second fire
            // press ends it with flushDirty.
            if (this.toolActive) {
                this.toolActive = false;
                this.engine.cancelPending();
            }
            this.repaint();
        }
    }

    public final void onEvent(AppEvent event) {
        // Cleared on each call so these fields only ever hold the event being handled.
        this.keyEvent = null;
        this.tickEvent = null;
        Class eventType = event.getClass();
        Class keyClass = PullFaceLayer.keyEventClass;
        if (keyClass == null) {
            try {
                keyClass = Class.forName(KeyEvent.class.getName());
            } catch (ClassNotFoundException ex) {
                throw new NoClassDefFoundError(ex.getMessage());
            }
            PullFaceLayer.keyEventClass = keyClass;
        }
        if (eventType == keyClass) {
            this.keyEvent = (KeyEvent)event;
            // Menu keys return at once, so the same press neither toggles the tool nor changes
            // direction.
            if (this.keyEvent.isSoftKeyLeftPressed() ||
                    this.keyEvent.isBackPressed()) {
                EventListener.post(new GameEvent(GameEvent.OPEN_MAIN_MENU, 0));
                return;
            }
            if (this.keyEvent.isSoftKeyRightPressed()) {
                EventListener.post(new GameEvent(GameEvent.OPEN_TOOL_MENU, 0));
                return;
            }
            if (this.keyEvent.isFirePressed()) {
                // Starting pins the anchor at the cursor and zeroes the zoom, so each edit begins
                // fresh.
                if (!this.toolActive) {
                    this.toolActive = true;
                    this.anchorX = this.posX;
                    this.anchorY = this.posY;
                    this.zoomAmount = 0;
                } else {
                    this.toolActive = false;
                    this.engine.flushDirty();
                }
                this.repaint();
            }
            // Up wins over down, and left wins over right, when both are held.
            if (this.keyEvent.isUp()) {
                this.stepY = -1;
            } else {
                this.stepY = this.keyEvent.isDown() ? 1 : 0;
            }
            if (this.keyEvent.isLeft()) {
                this.stepX = -1;
            } else {
                this.stepX = this.keyEvent.isRight() ? 1 : 0;
            }
            // A new chain starts with a TickEvent of count 0, matching tickCount, which is 0
            // whenever the previous chain stopped.
            if (!this.repeating && this.stepX != 0 || this.stepY != 0) {
                this.repeating = true;
                EventListener.post(new TickEvent(null, 0));
            }
        } else {
            Class eventClass = PullFaceLayer.tickEventClass;
            if (eventClass == null) {
                try {
                    eventClass = Class.forName(TickEvent.class.getName());
                } catch (ClassNotFoundException ex) {
                    throw new NoClassDefFoundError(ex.getMessage());
                }
                PullFaceLayer.tickEventClass = eventClass;
            }
            if (eventType == eventClass) {
                this.tickEvent = (TickEvent)event;
                // Ticks whose count doesn't match are dropped, keeping a single chain alive.
                if (this.tickEvent.count != this.tickCount) {
                    return;
                }
                // With no key held the chain stops here, but this last tick still repaints and
                // flushes below.
                if (this.stepX == 0 && this.stepY == 0) {
                    this.repeating = false;
                    this.tickCount = 0;
                } else {
                    this.tickEvent.count++;
                    this.tickCount++;
                    // repeat faster the longer the key is held, slower on diagonals
                    int delay = 200 / (this.tickCount * 2);
                    // Ticks 1, 2 and 5 give 100, 50 and 20 ms; from tick 10 on the delay stays at
                    // 10, and a diagonal adds half, e.g. 100 becomes 150.
                    if (delay < 10) {
                        delay = 10;
                    }
                    if (this.stepX != 0 && this.stepY != 0) {
                        delay += delay >>> 1;
                    }
                    // The same event object is reposted, with its count already advanced to match
                    // tickCount.
                    EventListener.postDelayed(this.tickEvent, delay);
                }
                if (this.toolActive && this.mode == 2) {
                    // Horizontal keys add stepX; vertical keys, which take priority, subtract
                    // stepY, so up (-1) raises the zoom by one per tick.
                    this.zoomAmount = this.stepY == 0 ? this.zoomAmount + this.stepX : this.zoomAmount - this.stepY;
                    if (this.zoomAmount < -100) {
                        this.zoomAmount = -100;
                    } else if (this.zoomAmount > 100) {
                        this.zoomAmount = 100;
                    }
                } else {
                    this.posX += this.stepX;
                    this.posY += this.stepY;
                    // Clamped to the layer: 0 to width-1 and 0 to height-1.
                    if (this.posX < 0) {
                        this.posX = 0;
                    } else if (this.posX > this.width - 1) {
                        this.posX = this.width - 1;
                    }
                     
                    if (this.posY < 0) {
                        this.posY = 0;
                    } else if (this.posY > this.height - 1) {
                        this.posY = this.height - 1;
                    }
                     
                }
                if (!this.toolActive) {
                    // The cursor moves at most one pixel per axis per tick, so a one-pixel border
                    // round the sprite also covers where it was. For example, posX 50, offset 8
                    // and width 16 give left 41 and right 58.
                    int left = this.posX - this.spriteOffsetX - 1;
                    int top = this.posY - this.spriteOffsetY - 1;
                    int right = left + this.sprite.width + 1;
                    int bottom = top + this.sprite.height + 1;
                    this.repaintRect(left, top, right, bottom);
                } else {
                    if (this.mode == 1) {
                        // The pull vector runs from the cursor back to the anchor.
                        this.engine.updateOffset(this.posX, this.posY, this.anchorX - this.posX, this.anchorY - this.posY, this.variant);
                    } else if (this.mode == 2) {
                        this.engine.updateWarp(this.posX, this.posY, this.zoomAmount, this.variant);
                    }
                    this.engine.getBounds(this.bounds);
                    // Repaints only the area the renderer reports.
                    this.repaintRect(this.bounds[0], this.bounds[1], this.bounds[2], this.bounds[3]);
                }
                // Wakes the app thread's dispatcher after every accepted tick.
                GameServices.flushScreen();
            } else {
                eventClass = PullFaceLayer.commandEventClass;
                if (eventClass == null) {
                    try {
                        eventClass = Class.forName(GameEvent.class.getName());
                    } catch (ClassNotFoundException ex) {
                        throw new NoClassDefFoundError(ex.getMessage());
                    }
                    PullFaceLayer.commandEventClass = eventClass;
                }
                if (eventType == eventClass) {
                    GameEvent commandEvent = (GameEvent)event;
                    // COVER and UNCOVER rebuild the renderer's picture through refreshAll or
                    // repaintAll, then repaint the whole layer.
                    if (commandEvent.code == GameEvent.COVER) {
                        this.engine.refreshAll();
                        this.repaint();
                        return;
                    }
                    if (commandEvent.code == GameEvent.UNCOVER) {
                        this.engine.repaintAll();
                        this.repaint();
                        return;
                    }
                    // Only TOOL_ACTION goes on; an unknown action returns before updateSprite and
                    // leaves the tool unchanged.
                    if (commandEvent.code != GameEvent.TOOL_ACTION) return;
                    if (commandEvent.action == GameEvent.UNDO) {
                        this.engine.undo();
                        this.repaint();
                    } else if (commandEvent.action == GameEvent.REDO) {
                        this.engine.redo();
                        this.repaint();
                    } else if (commandEvent.action == GameEvent.PULL_BIG) {
                        this.variant = 0;
                        this.mode = 1;
                    } else if (commandEvent.action == GameEvent.PULL_MEDIUM) {
                        this.variant = 1;
                        this.mode = 1;
                    } else if (commandEvent.action == GameEvent.PULL_SMALL) {
                        this.variant = 2;
                        this.mode = 1;
                    } else if (commandEvent.action == GameEvent.ZOOM_BIG) {
                        this.variant = 0;
                        this.mode = 2;
                    } else if (commandEvent.action == GameEvent.ZOOM_MEDIUM) {
                        this.variant = 1;
                        this.mode = 2;
                    } else {
                        if (commandEvent.action != GameEvent.ZOOM_SMALL) return;
                        this.variant = 2;
                        this.mode = 2;
                    }
                    // The cursor image follows the new tool and size.
                    this.updateSprite();
                }
            }
        }
    }

    public final void release() {
        // The renderer is dropped here, so getSteps returns null afterwards.
        this.engine.reset();
        this.engine = null;
    }

    public final void paint(ClipContext dst) {
        // Until the renderer is ready, the background bitmap is shown if one is set, otherwise a
        // flat fill colour.
        if (!this.engine.ready) {
            if (this.background != null) {
                dst.blit(this.background, 0, 0, this.background.width, this.background.height, 0, 0, false);
            } else {
                dst.fillRect(0, 0, this.width, this.height, -8355712, this.translucent);
            }
            return;
        }
        if (this.keysActive) {
            if (this.engine.hasRegion() && 
                    this.keysActive) {
                this.engine.getBounds(this.bounds);
                // A full redraw is needed only when the clip reaches outside the renderer's region
                // on some side; a clip lying wholly inside it is covered by drawDirty alone.
                if (this.bounds[0] > dst.clipX ||
                        this.bounds[1] > dst.clipY ||
                        this.bounds[2] < dst.clipX + dst.clipW - 1 ||
                        this.bounds[3] < dst.clipY + dst.clipH - 1) {
                    this.engine.draw(dst);
                }
                this.engine.drawDirty(dst);
            } else {
                this.engine.draw(dst);
            }
            // The cursor is drawn on top, and only while keys are active.
            this.paintSprite(dst);
        } else {
            this.engine.draw(dst);
        }
    }
    
    private void paintSprite(ClipContext dst) {
        // An active tool draws the cursor through blitColorAlpha at full 255; an idle one uses a
        // blended blit.
        if (this.toolActive) {
            dst.blitColorAlpha(this.sprite, 0, 0, this.sprite.width, this.sprite.height, this.posX - this.spriteOffsetX, this.posY - this.spriteOffsetY, 255);
        } else {
            dst.blit(this.sprite, 0, 0, this.sprite.width, this.sprite.height, this.posX - this.spriteOffsetX, this.posY - this.spriteOffsetY, true);
        }
    }
    
    private void updateSprite() {
        if (this.mode == 1) {
            int iconID = 0;
            if (this.variant == 0) {
                iconID = IconIds.pullBigCursor;
            } else if (this.variant == 1) {
                iconID = IconIds.pullMediumCursor;
            } else if (this.variant == 2) {
                iconID = IconIds.pullSmallCursor;
            }
            this.sprite = ImageBank.getImage(iconID);
            // Pull cursors centre on the cursor position, while zoom cursors sit a third in plus
            // one; a 30-pixel-wide sprite gives 15 for pull and 11 for zoom.
            this.spriteOffsetX = this.sprite.width >> 1;
            this.spriteOffsetY = this.sprite.height >> 1;
        } else if (this.mode == 2) {
            int iconID = 0;
            if (this.variant == 0) {
                iconID = IconIds.zoomBigCursor;
            } else if (this.variant == 1) {
                iconID = IconIds.zoomMediumCursor;
            } else if (this.variant == 2) {
                iconID = IconIds.zoomSmallCursor;
            }
            this.sprite = ImageBank.getImage(iconID);
            this.spriteOffsetX = this.sprite.width / 3 + 1;
            this.spriteOffsetY = this.sprite.height / 3 + 1;
        }
    }
    
    /**
     * These pass through to the renderer's source image, preview bitmap, save point and edit
     * count.
     */
    public final PackedImage getSource() {
        return this.engine.source;
    }

    public final IntBitmap getPreview() {
        return this.engine.target;
    }

    public final int getSavePoint() {
        return this.engine.getSavePoint();
    }

    public final int getEditCount() {
        return this.engine.getActionCount();
    }
}
