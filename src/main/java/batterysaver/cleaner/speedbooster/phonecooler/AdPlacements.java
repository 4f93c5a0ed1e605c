package batterysaver.cleaner.speedbooster.phonecooler;

/**
 * Ad placement ids, the "sid" of the transfer config, and the remote config tag of that config.
 */
public class AdPlacements {
    public static final int POSTINIT = 1;
    public static final int SELLINIT = 2;
    public static final int LOCKINIT = 3;
    public static final int LOCK2INIT = 4;
    public static final int PUSHINIT = 5;
    public static final int RESULTINIT = 6;
    public static final int FINISHINIT = 7;
    public static final int EXITINIT = 8;

    public static final String AD_INFO_TRANSFER = "ad_info_transfer";
}
