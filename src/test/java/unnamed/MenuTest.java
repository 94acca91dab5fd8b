package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The main menu, its dialogs, pop-up help and the watermark. */
public class MenuTest
{
    private static Object animation(Phone phone) throws Exception
    {
        return phone.get(phone.controller(), "editor");
    }

    /** Opens the main menu (work, load, save, about, help, exit) and selects an item. */
    static void item(Phone phone, int index) throws Exception
    {
        phone.key(Phone.SOFT_LEFT);
        phone.waitFor("the main menu", () -> phone.get(animation(phone), "menu") != null);
        for (int i = 0; i < index; i++)
            phone.key(Phone.RIGHT);
        phone.key(Phone.FIRE);
    }

    static Object dialog(Phone phone) throws Exception
    {
        Object dialog = phone.get("GameController", "dialog");
        phone.waitFor("a dialog", () -> phone.get(dialog, "parent") != null);
        return phone.get(phone.get(dialog, "label"), "text");
    }

    private String message(Phone phone, int index) throws Exception
    {
        return (String) phone.call("Messages", "getMessage", index);
    }

    @Test(timeout = 60000)
    public void quitAskedAndConfirmedEndsTheLoopAndTheMidlet() throws Exception
    {
        Phone phone = Phone.startEditor();
        item(phone, 5);
        assertEquals(message(phone, 34), dialog(phone));
        phone.key(Phone.FIRE);
        phone.waitFor("the end", phone::ended);
        assertNull(phone.get("AppThread", "current"));
    }

    /** Waits for the dialog to go, then checks that the arrows move the editor's cursor again. */
    private void assertEditing(Phone phone) throws Exception
    {
        phone.waitFor("the dialog to go", () -> phone.get(phone.get("GameController", "dialog"), "parent") == null);
        Thread.sleep(300);
        int x = (Integer) phone.get(phone.get(animation(phone), "layer"), "posX");
        phone.hold(Phone.RIGHT, 300);
        assertTrue("the cursor moves again", (Integer) phone.get(phone.get(animation(phone), "layer"), "posX") > x);
        assertFalse(phone.ended());
    }

    @Test(timeout = 60000)
    public void cancelInTheDialogReturnsToEditingAndTheNextDialogOpensOnOk() throws Exception
    {
        Phone phone = Phone.startEditor();
        try
        {
            item(phone, 5);
            dialog(phone);
            phone.key(Phone.RIGHT);
            phone.key(Phone.FIRE);
            assertEditing(phone);
            item(phone, 3);
            assertEquals(message(phone, 32), dialog(phone));
            phone.key(Phone.FIRE);
            assertEditing(phone);
        }
        finally
        {
            phone.stop();
        }
    }

    @Test(timeout = 60000)
    public void loadAsksWhenThereAreEditsThenShowsTheLoadScreenAndBackKeepsThem() throws Exception
    {
        Phone phone = Phone.startEditor();
        try
        {
            phone.key(Phone.FIRE);
            phone.hold(Phone.DOWN, 300);
            phone.key(Phone.FIRE);
            Thread.sleep(300);
            int[] edited = phone.pixels();
            item(phone, 1);
            assertEquals(message(phone, 30), dialog(phone));
            phone.key(Phone.FIRE);
            phone.waitForState(40);
            phone.key(Phone.CLEAR);
            phone.waitForState(30);
            int[] back = phone.pixels();
            for (int i = 0; i < phone.width * 60; i++)
                assertEquals(edited[i], back[i]);
        }
        finally
        {
            phone.stop();
        }
    }

    @Test(timeout = 60000)
    public void popupHelpComesAfterATimeWithoutKeysAndCancelTurnsItOff() throws Exception
    {
        Phone phone = Phone.startEditor();
        try
        {
            Object timer = phone.get(animation(phone), "helpTimer");
            java.lang.reflect.Field duration = timer.getClass().getDeclaredField("duration");
            duration.setAccessible(true);
            duration.set(timer, 1500L);
            Object dialog = phone.get("GameController", "dialog");
            for (int i = 0; i < 10; i++)
            {
                phone.key(i % 2 == 0 ? Phone.LEFT : Phone.RIGHT);
                assertNull("no help while keys come", phone.get(dialog, "parent"));
            }
            assertEquals(message(phone, 27) + "\n\n" + message(phone, 29), dialog(phone));
            phone.key(Phone.RIGHT);
            phone.key(Phone.FIRE);
            phone.waitFor("pop-up help off", () -> !(Boolean) phone.get(animation(phone), "popupHelp"));
            assertArrayEquals(new byte[] { 0 }, (byte[]) phone.call(phone.call(phone.call("GameServices", "getSettings"), "openStore", "PullFacePopupHelp"), "readBytes"));
        }
        finally
        {
            phone.stop();
        }
    }

    @Test(timeout = 60000)
    public void theWatermarkIsShownOnlyWithItsChecksum() throws Exception
    {
        String mark = "Pullface for MicroEmulator";
        int sum = 0;
        for (byte b : mark.getBytes())
            sum += b;
        for (int checksum : new int[] { sum % 97, sum % 97 + 1 })
        {
            Phone phone = Phone.start(false, "PF_WM: " + mark, "PF_0_SCR: " + checksum);
            try
            {
                phone.waitFor("the app", () -> phone.get(phone.controller(), "canvas") != null);
                assertEquals(checksum == sum % 97 ? mark : null, phone.call("GameController", "loadWatermark"));
            }
            finally
            {
                phone.stop();
            }
        }
    }
}
