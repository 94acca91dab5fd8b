/*
 * Builds lists of camera and save-folder URIs from application properties chosen by platform id,
 * and reports which of them exist. The constructor reads the properties once: the inherited
 * platformId selects the property names, the extra save-folder property is appended, and each
 * comma-separated string is split into an array. listFolderUris later opens each stored URI
 * through the settings connection factory and returns the base URIs of those that exist.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;

import se.bitcycle.piaj2me.PiaMidlet;

public final class PlatformUris extends PlatformBase {

    private String[] cameraUris;
    private String[] saveDirUris;
    private final PiaMidlet midlet;

    public PlatformUris(PiaMidlet midlet) {
        this.midlet = midlet;
        loadUris();
    }

    private void loadUris() {
        // These names stay in use for any platformId other than 1, 2 or 3.
        String camPropName = "PIA_URI_CAM_UNKNOWN";
        String saveDirPropName = "PIA_URI_SAVESUBDIR_UNKNOWN";
        if (platformId == 1) {
            camPropName = "PIA_URI_CAM_WTK";
            saveDirPropName = "PIA_URI_SAVESUBDIR_WTK";
        } else if (platformId == 2) {
            camPropName = "PIA_URI_CAM_SE";
            saveDirPropName = "PIA_URI_SAVESUBDIR_SE";
        } else if (platformId == 3) {
            camPropName = "PIA_URI_CAM_NOKIA";
            saveDirPropName = "PIA_URI_SAVESUBDIR_NOKIA";
        }

        String camDirs = this.readOption(camPropName);
        String saveDirs = this.readOption(saveDirPropName);

        String saveDirExtraValues = this.readOption("PIA_URI_SAVESUBDIR_EXTRA");
        if (saveDirExtraValues != null) {
            if (saveDirs != null) {
                // Joining with a comma makes the extra entries further list items, so "a,b" plus
                // "c" becomes "a,b,c".
                saveDirs = saveDirs + "," + saveDirExtraValues;
            } else {
                saveDirs = saveDirExtraValues;
            }
        }

        cameraUris = splitList(camDirs);
        saveDirUris = splitList(saveDirs);
    }

    private static String[] splitList(String list) {
        final Vector vec = new Vector();
        // A missing or empty list gives null rather than an empty array. Empty entries are kept,
        // so "a,,b" splits into "a", "" and "b".
        if (list == null || list.length() < 1) {
            return null;
        }
        while (true) {
            final int index = list.indexOf(',');
            if (index == -1) {
                break;
            }
            vec.addElement(list.substring(0, index));
            list = list.substring(index + 1);
        }
        vec.addElement(list);
        return toArray(vec);
    }

    public final int computePlatformId() {
        String platformProperty = System.getProperty("microedition.platform");
        // The order of checks matters: a platform string that contains both "j2me" and "nokia"
        // gives 1.
        if (platformProperty.toLowerCase().indexOf("j2me") > -1) {
            return 1;
        }

        if (System.getProperty("microedition.platform").toLowerCase().indexOf("ericsson") > -1) {
            return 2;
        }

        if (System.getProperty("microedition.platform").toLowerCase().indexOf("nokia") > -1) {
            return 3;
        }

        // MIN_VALUE marks that no name matched, and it selects none of the branches in loadUris.
        return Integer.MIN_VALUE;
    }

    public final String readSystemProperty(String key) {
        return System.getProperty(key);
    }

    public final String readOption(String key) {
        return this.midlet.getAppProperty(key);
    }

    public final String[] listFolderUris(int kind) throws SecurityException, IOException {
        String[] uris = null;
        final Vector vec = new Vector();
        // Kind 2 selects the camera list and kind 256 the save folders; any other kind returns
        // null. An unset list yields an empty array.
        if (kind == 2) {
            uris = cameraUris;
        } else if (kind == 256) {
            uris = saveDirUris;
        } else {
            return null;
        }
        Connection2 conn = null;

        for (int i = 0; uris != null && i < uris.length; i++) {
            // Failures on one URI are ignored so that the remaining entries are still checked.
            try {
                ConnectionUri uri = new ConnectionUri(uris[i], null);
                conn = GameServices.getSettings().openConnection(uri, Connector.READ);
                if (conn.exists()) {
                    vec.addElement(uri.baseUri);
                }
            } catch (Throwable e) {
            } finally {
                if (conn != null) {
                    try {
                        conn.closeConnection();
                    } catch (Throwable e) {
                    }
                }
            }
        }

        return toArray(vec);
    }

    /**
     * Copies the elements in insertion order; a null vector gives null.
     */
    private static String[] toArray(Vector vec) {
        if (vec == null) {
            return null;
        }
        String[] array = new String[vec.size()];
        int i = 0;
        Enumeration e = vec.elements();
        while (e.hasMoreElements()) {
            array[i++] = (String) e.nextElement();
        }
        return array;
    }
}
