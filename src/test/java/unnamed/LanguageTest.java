package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

/** The language chosen at the first start is kept in a record store and read back at the next. */
public class LanguageTest
{
    private static Object selector(Phone phone) throws Exception
    {
        return phone.get(phone.get(phone.controller(), "transition"), "selector");
    }

    @Test(timeout = 60000)
    public void germanChosenOnceIsReadBackAndAnEmptyRecordAsksAgain() throws Exception
    {
        File[] kept = new File(Phone.HOME, ".microemulator/suite-null").listFiles();
        for (int i = 0; kept != null && i < kept.length; i++)
            kept[i].delete();

        Phone phone = Phone.start(true);
        phone.waitFor("the language choice", () -> selector(phone) != null);
        phone.key(Phone.RIGHT);
        phone.key(Phone.FIRE);
        phone.waitForState(30);
        assertEquals("Beginnen Sie, das Bild zu ändern.", phone.call("Messages", "getMessage", 5));
        phone.stop();

        Phone again = Phone.start(true);
        again.waitForState(30);
        assertEquals(1, again.call("Messages", "getLanguage"));
        again.call("GameController", "saveRecord", "PullFaceLanguage", new byte[0]);
        again.stop();

        Phone asked = Phone.start(true);
        try
        {
            asked.waitFor("the language choice", () -> selector(asked) != null);
        }
        finally
        {
            asked.stop();
        }
    }
}
