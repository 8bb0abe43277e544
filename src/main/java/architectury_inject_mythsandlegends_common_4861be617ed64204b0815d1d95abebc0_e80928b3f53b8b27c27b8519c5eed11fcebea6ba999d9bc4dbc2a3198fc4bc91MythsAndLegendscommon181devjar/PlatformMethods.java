/*
 * Reports the platform this build targets by always returning the fixed identifier string
 * neoforge.
 */
package architectury_inject_mythsandlegends_common_4861be617ed64204b0815d1d95abebc0_e80928b3f53b8b27c27b8519c5eed11fcebea6ba999d9bc4dbc2a3198fc4bc91MythsAndLegendscommon181devjar;

public final class PlatformMethods {
    public static String getCurrentTarget() {
        return "neoforge";
    }
}
