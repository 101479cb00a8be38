/**
 * Texts of the About screen and the price of a life.
 */
public final class TextConstants {
    public static final String versionText = "Phi\u00ean b\u1ea3n 1.0";

    public static final String aboutText = "\u0110\u1ea1i chi\u1ebfn xe t\u0103ng: b\u1ea3o v\u1ec7 c\u0103n c\u1ee9, ph\u00e1 t\u01b0\u1eddng g\u1ea1ch v\u00e0 ti\u00eau di\u1ec7t xe t\u0103ng \u0111\u1ecbch, m\u1ed9t m\u00ecnh ho\u1eb7c hai ng\u01b0\u1eddi qua Bluetooth.\nTr\u00f2 ch\u01a1i kh\u00e1c t\u1ea1i http://games.example/tanks \u2013 ch\u00fac b\u1ea1n ch\u01a1i vui!";

    public static final int buylifeCost = 5000;
}
