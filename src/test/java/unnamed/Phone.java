package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs Pullface headless in MicroEmulator, in this JVM, with its JAD and the
 * JSR-75 file system under target/phone-home. The emulator loads the app's
 * classes with a class loader of its own for each start, so the test reaches
 * them by reflection.
 */
final class Phone
{
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7, CLEAR = -8;
    static final File HOME = new File("target/phone-home").getAbsoluteFile();

    final MIDlet midlet;
    final Canvas canvas;
    /** The screen's size, as the canvas gives it. */
    final int width, height;

    private Phone(MIDlet midlet, Canvas canvas)
    {
        this.midlet = midlet;
        this.canvas = canvas;
        width = canvas.getWidth();
        height = canvas.getHeight();
    }

    /** A folder of the phone's file system, made empty. */
    static File folder(String path) throws Exception
    {
        File dir = new File(HOME, ".microemulator/filesystem/" + path);
        if (dir.exists())
            for (File f : dir.listFiles())
                f.delete();
        dir.mkdirs();
        return dir;
    }

    /** Starts the MIDlet with the shipped JAD plus the given lines; "--rms file" keeps record stores. */
    static Phone start(boolean keepRecords, String... jadLines) throws Exception
    {
        System.setProperty("user.home", HOME.getPath());
        File jad = new File("target/test.jad");
        try (FileOutputStream out = new FileOutputStream(jad))
        {
            out.write(Files.readAllBytes(Paths.get("src/main/jad/Pullface.jad")));
            for (String line : jadLines)
                out.write((line + "\n").getBytes("UTF-8"));
        }
        org.microemu.log.Logger.removeAllAppenders();
        Headless.main(new String[] { "se.bitcycle.piaj2me.PiaMidlet", "--propertiesjad", jad.getPath(), "--impl",
                "org.microemu.cldc.file.FileSystem", "--rms", keepRecords ? "file" : "memory" });
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10))
        {
            MIDlet m = MIDletBridge.getCurrentMIDlet();
            Displayable d = m == null ? null : Display.getDisplay(m).getCurrent();
            if (m != null && m.getClass().getName().endsWith("PiaMidlet") && d instanceof Canvas && d.isShown())
                return new Phone(m, (Canvas) d);
        }
        throw new AssertionError("Pullface did not start");
    }

    /** Starts and chooses the language at the first start (English), then waits for the editor. */
    static Phone startEditor(String... jadLines) throws Exception
    {
        Phone phone = start(false, jadLines);
        phone.waitFor("language choice", () -> phone.get(phone.get(phone.controller(), "transition"), "selector") != null);
        phone.key(FIRE);
        phone.waitForState(30);
        return phone;
    }

    Class<?> type(String name) throws Exception
    {
        return Class.forName("unnamed." + name, true, midlet.getClass().getClassLoader());
    }

    /** A field, public or not, of an object of the app, or of a class (a name) for a static one. */
    Object get(Object target, String name) throws Exception
    {
        Class<?> c = target instanceof String ? type((String) target) : target.getClass();
        for (; ; c = c.getSuperclass())
            try
            {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target instanceof String ? null : target);
            }
            catch (NoSuchFieldException e)
            {
                if (c.getSuperclass() == null)
                    throw e;
            }
    }

    /** Calls a public method of an object of the app, or a static one of a class (a name). */
    Object call(Object target, String name, Object... args) throws Exception
    {
        Class<?> c = target instanceof String ? type((String) target) : target.getClass();
        for (Method m : c.getMethods())
            if (m.getName().equals(name) && m.getParameterCount() == args.length)
                return m.invoke(target instanceof String ? null : target, args);
        throw new NoSuchMethodException(name);
    }

    /** A new object of a class of the app. */
    Object make(String name, Object... args) throws Exception
    {
        for (java.lang.reflect.Constructor<?> k : type(name).getConstructors())
            if (k.getParameterCount() == args.length)
                return k.newInstance(args);
        throw new NoSuchMethodException(name);
    }

    Object controller() throws Exception
    {
        return get(call("AppThread", "getInstance"), "screen");
    }

    /** Presses and releases a key, as the canvas gets them. */
    void key(int code) throws Exception
    {
        hold(code, 0);
    }

    void hold(int code, long millis) throws Exception
    {
        canvas.getClass().getMethod("keyPressed", int.class).invoke(canvas, code);
        Thread.sleep(millis + 100);
        canvas.getClass().getMethod("keyReleased", int.class).invoke(canvas, code);
        Thread.sleep(100);
    }

    /** The screen buffer the app paints into. */
    int[] pixels() throws Exception
    {
        return ((int[]) get(get(canvas, "buffer"), "pixels")).clone();
    }

    interface Check
    {
        boolean holds() throws Exception;
    }

    void waitFor(String what, Check check) throws Exception
    {
        waitFor(what, 10000, check);
    }

    void waitFor(String what, long millis, Check check) throws Exception
    {
        Exception last = null;
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20))
            try
            {
                if (check.holds())
                    return;
            }
            catch (Exception e)
            {
                last = e;
            }
        throw new AssertionError("timed out waiting for " + what, last);
    }

    /** Waits for a state of GameController (Request codes: 30 editor, 40 load screen). */
    void waitForState(int state) throws Exception
    {
        waitFor("state " + state, () -> controller() != null && (Integer) get(controller(), "state") == state);
        Thread.sleep(300);
    }

    boolean ended()
    {
        MIDlet current = MIDletBridge.getCurrentMIDlet();
        return current == null || !current.getClass().getName().endsWith("PiaMidlet");
    }

    void stop() throws Exception
    {
        // a stop is heard once the loop runs (state 0 is before); the app's thread, whose repaints
        // MicroEmulator holds 5 s once destroyed, ends whichever MIDlet runs when it ends
        waitFor("the app's loop", () -> ended() || (Integer) get(controller(), "state") != 0);
        if (!ended())
            try
            {
                MIDletBridge.getMIDletAccess(midlet).destroyApp(true);
            }
            catch (java.util.ConcurrentModificationException e)
            {
                // destroyed; MicroEmulator's walk of its context map met the app thread's own end
            }
        waitFor("the end of the MIDlet", this::ended);
        waitFor("the end of the app's thread", 30000, () -> get("AppThread", "current") == null);
    }
}
